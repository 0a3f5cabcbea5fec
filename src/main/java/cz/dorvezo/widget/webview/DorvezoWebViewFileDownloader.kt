/*
 * Handles a web view's downloads by taking the first route that fits: PDFs go to the render
 * listener when one is set, non-network URLs such as blob: or data: go to a script the page runs,
 * and the rest go to the system DownloadManager with the page's user agent and cookies.
 */
package cz.dorvezo.widget.webview

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import cz.dorvezo.browser.BlobDownloaderInterface
import cz.dorvezo.util.pdf_viewer.PdfViewer
import cz.dorvezo.widget.DorvezoWebView

/**
 * Downloads what the pages of a web view offer: through the system's download manager, other than HTTP(S) URLs
 * (blob:, data:) through the page itself, and PDF documents go to the PDF listener when there is one.
 */
class DorvezoWebViewFileDownloader(
    private val webView: DorvezoWebView,
    private val blobDownloaderInterface: BlobDownloaderInterface,
) : DownloadListener {

    /**
     * While null, PDFs take the same routes as any other file.
     */
    private var pdfRenderListener: PdfViewer.OnPdfRenderListener? = null

    fun setPdfRenderListener(listener: PdfViewer.OnPdfRenderListener?) {
        pdfRenderListener = listener
    }

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        // A local copy lets the null check smart-cast and keeps the field from changing between
        // the check and the call.
        val pdfRenderListener = pdfRenderListener
        when {
            mimetype == "application/pdf" && pdfRenderListener != null -> pdfRenderListener.onRenderPdf(url)
            // DownloadManager takes only HTTP(S) URLs, so other schemes are saved by the page's
            // own script under the guessed file name.
            !URLUtil.isNetworkUrl(url) -> webView.evaluateJavascript(blobDownloaderInterface.downloadScript(url, fileName), null)
            else -> webView.context.getSystemService(DownloadManager::class.java).enqueue(
                DownloadManager.Request(Uri.parse(url))
                    .setMimeType(mimetype)
                    .addRequestHeader("User-Agent", userAgent)
                    .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(webView.context, Environment.DIRECTORY_DOWNLOADS, fileName)
            )
        }
    }
}
