package cz.dorvezo.browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import org.json.JSONObject

/**
 * Lets a page scan a QR code: `scan(callback)` opens a barcode scanner app, then calls the page's global
 * function named `callback` with the text read, or null when nothing was read.
 */
class QRScannerInterface(private val webView: WebView, caller: ActivityResultCaller) : WebViewClientWrapper() {

    override val jsInterfaceName: String = "QRScanner"

    private var callbackName: String? = null

    private val launcher = caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        answer(result.data?.getStringExtra(SCAN_RESULT)?.takeIf { result.resultCode == Activity.RESULT_OK })
    }

    @JavascriptInterface
    fun scan(callback: String) {
        webView.post {
            callbackName = callback
            try {
                launcher.launch(Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"))
            } catch (e: ActivityNotFoundException) {
                answer(null)
            }
        }
    }

    private fun answer(text: String?) {
        callbackName?.let { webView.evaluateJavascript("$it(${text?.let(JSONObject::quote) ?: "null"})", null) }
        callbackName = null
    }

    private companion object {
        const val ACTION_SCAN = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT = "SCAN_RESULT"
    }
}
