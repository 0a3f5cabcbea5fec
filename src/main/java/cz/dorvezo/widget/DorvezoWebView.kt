/*
 * A WebView subclass that turns on JavaScript, zoom, DOM storage and third-party cookies when it
 * is built, and sets a custom user agent when one is available. Page callbacks go through a holder
 * of client wrappers rather than a single client. A back-stack observing client reports each URL
 * change to the registered listeners. A downloader handles downloads, including blob downloads
 * through the same interface the holder exposes. Each instance adds itself to a static tracker
 * when created and removes itself in destroy, so the companion functions can tear down every live
 * view and wipe its storage.
 */
package cz.dorvezo.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.WebViewContextWrapper
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import cz.dorvezo.ali.Log
import cz.dorvezo.browser.BackStackObservingWebViewClient
import cz.dorvezo.browser.BlobDownloaderInterface
import cz.dorvezo.browser.QRScannerInterface
import cz.dorvezo.browser.WebViewClientWrapper
import cz.dorvezo.browser.WebViewLogProvider
import cz.dorvezo.commons.Disposable
import cz.dorvezo.content.GuiContext
import cz.dorvezo.ext.asActivityResultCaller
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.internal.ListenerHolder
import cz.dorvezo.util.InstanceTracker
import cz.dorvezo.util.pdf_viewer.PdfViewer
import cz.dorvezo.widget.webview.DorvezoWebViewFileDownloader
import cz.dorvezo.widget.webview.WebViewInterfaceHolder
import java.util.function.Consumer

class DorvezoWebView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WebView(WebViewContextWrapper.wrap(context), attrs, defStyleAttr, defStyleRes), WebViewLifecycle {

    private val urlListeners = ListenerHolder<Consumer<String>>()
    // The View handler is null until the view is attached, which is always the case during
    // construction, so a main-looper Handler is used instead. Each URL change is passed to every
    // URL listener.
    private val backStackObservingWebViewClient = BackStackObservingWebViewClient(handler ?: Handler(Looper.getMainLooper())) { _, url ->
        urlListeners.apply { consumer -> consumer.accept(url) }
        if (VERBOSE_LOGGING) dumpCurrentState("urlChanged($url)")
    }
    private val blobDownloaderInterface = BlobDownloaderInterface()
    // Uses the wrapped context handed to the WebView
    private val qrScannerInterface = QRScannerInterface(this, this.context.asActivityResultCaller())
    // The holder gets a lambda that calls super.setWebViewClient because this class's own override
    // throws, so this is the only path that installs a client.
    private val webViewInterfaceHolder = WebViewInterfaceHolder(
        this,
        { client -> super.setWebViewClient(client) },
        backStackObservingWebViewClient,
        blobDownloaderInterface,
        qrScannerInterface
    )
    private val downloadListener = DorvezoWebViewFileDownloader(this, blobDownloaderInterface)

    // The returned Disposable removes the listener from the holder.
    fun addUrlListener(listener: Consumer<String>): Disposable {
        return urlListeners.add(listener)
    }

    fun addWebViewClientWrapper(wrapper: WebViewClientWrapper) {
        webViewInterfaceHolder.addWrapper(wrapper)
    }

    @Deprecated("Replaced by addWebViewClientWrapper", ReplaceWith("throw UnsupportedOperationException(\"Use addWebViewClientWrapper instead\")"))
    override fun setWebViewClient(client: WebViewClient) {
        throw UnsupportedOperationException("Use addWebViewClientWrapper instead")
    }

    override fun loadUrl(url: String) { logging("loadUrl($url)") { super.loadUrl(url) } }

    override fun goBack() { logging("goBack") { super.goBack() } }

    override fun goForward() { logging("goForward") { super.goForward() } }

    override fun goBackOrForward(steps: Int) { logging("goBackOrForward($steps)") { super.goBackOrForward(steps) } }

    fun setOnPdfRenderListener(listener: PdfViewer.OnPdfRenderListener?) {
        downloadListener.setPdfRenderListener(listener)
    }

    // History is cleared and the page is replaced with about:blank before pausing and teardown.
    // The holder is closed before super.destroy, and the view leaves the tracker last. The loadUrl
    // call here goes through the logging override.
    override fun destroy() {
        clearHistory()
        loadUrl("about:blank")
        onPause()
        removeAllViews()
        destroyDrawingCache()
        webViewInterfaceHolder.close()
        super.destroy()
        sInstances.remove(this)
    }

    // Lists every back-forward entry and marks the current one with "*". For example, with three
    // entries and currentIndex 1, the prefixes are blank, star, blank.
    private fun dumpCurrentState(message: String) {
        val sb = StringBuilder()
        sb.append("BackStack Session Dump:\n")
        sb.append("  message: $message\n")
        sb.append("  url: $url\n")
        sb.append("  lastUrl: ${backStackObservingWebViewClient.getLastUrl()}\n")
        sb.append("  backForwardList:\n")
        copyBackForwardList().also { list ->
            for (i in 0 until list.size) {
                list.getItemAtIndex(i)?.also { item ->
                    sb.append("    ${if (i == list.currentIndex) "*" else " "} ${item.url}\n")
                }
            }
        }
        sb.append("  canGoBack: ${canGoBack()}\n")
        sb.append("  canGoForward: ${canGoForward()}\n")
        LOG.debug(sb.toString())
    }

    // The finally block still writes the AFTER dump if the block throws. Because the function is
    // inline, the block's return value passes straight through.
    private inline fun <T> logging(message: String, block: () -> T): T {
        try {
            if (VERBOSE_LOGGING) dumpCurrentState("BEFORE: $message")
            return block()
        } finally {
            if (VERBOSE_LOGGING) dumpCurrentState("AFTER: $message")
        }
    }

    companion object {

        /**
         * Enables verbose logging which will log the entire webView state (such as history) before and after every
         * goBack, goForward, goBackOrForward, or loadUrl.
         */
        private const val VERBOSE_LOGGING = false

        val KNOWN_SUPPORTED_SCHEMES_BY_WEBVIEW = listOf(
            "http",
            "https",
            "file",
            "ftp",
            "ftps",
            "about",
            "javascript"
        )

        private val LOG = WebViewLogProvider.createLog(DorvezoWebView::class.java)

        private val sInstances = InstanceTracker<DorvezoWebView>()

        @JvmStatic
        fun destroyAllWebViews() {
            // Calls destroy on each tracked view, and each destroy also removes that view from the
            // tracker.
            sInstances.accept { it.destroy() }
        }

        @JvmStatic
        fun destroyAndWipeAllWebViews() {
            destroyAllWebViews()
            WebStorage.getInstance().deleteAllData()
            // flush runs in the removal callback, so it happens only after the cookies are gone.
            CookieManager.getInstance().removeAllCookies { CookieManager.getInstance().flush() }
        }
    }

    /**
     * Main constructor.
     */
    init {
        // The view is registered first so that destroyAllWebViews can reach it even if later setup
        // fails.
        sInstances.add(this)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        // The user agent is read only when the instance is initialized. An empty value keeps the
        // WebView default.
        if (Instance.isInitialized()) {
            val userAgent = GuiContext.instance().webUserAgent.get()
            if (!TextUtils.isEmpty(userAgent)) {
                settings.userAgentString = userAgent
            }
        }

        // Local files may not read or script other origins.
        settings.allowUniversalAccessFromFileURLs = false

        settings.domStorageEnabled = true
        // Compatibility mode lets some insecure subresources load on secure pages instead of
        // blocking them all.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        isFocusableInTouchMode = true
        isFocusable = true
        setDownloadListener(downloadListener)
    }
}
