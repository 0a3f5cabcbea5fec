package cz.dorvezo.browser

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A link of the chain of clients of a web view (see WebViewInterfaceHolder): it handles the callbacks it
 * overrides and passes each on to the next link through `super`. A wrapper with a [jsInterfaceName] is also
 * given to the page as a JavaScript interface of that name.
 */
open class WebViewClientWrapper : WebViewClient() {

    open val jsInterfaceName: String? = null

    /** The next link of the chain. */
    internal var next: WebViewClient? = null

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        next?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        next?.onPageFinished(view, url)
    }
}
