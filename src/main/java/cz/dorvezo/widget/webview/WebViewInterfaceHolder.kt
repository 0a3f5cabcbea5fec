package cz.dorvezo.widget.webview

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import cz.dorvezo.browser.WebViewClientWrapper

/**
 * Chains the client wrappers of a web view, in the order added, into its one client, and gives the page the
 * JavaScript interface of each wrapper that has one.
 *
 * @param setWebViewClient sets the client of the web view
 */
class WebViewInterfaceHolder(
    private val webView: WebView,
    private val setWebViewClient: (WebViewClient) -> Unit,
    vararg wrappers: WebViewClientWrapper,
) {
    private val chain = mutableListOf<WebViewClientWrapper>()

    init {
        wrappers.forEach(::addWrapper)
    }

    @SuppressLint("JavascriptInterface")
    fun addWrapper(wrapper: WebViewClientWrapper) {
        if (chain.isEmpty()) {
            setWebViewClient(wrapper)
        } else {
            chain.last().next = wrapper
        }
        chain.add(wrapper)
        wrapper.jsInterfaceName?.let { webView.addJavascriptInterface(wrapper, it) }
    }

    /**
     * Takes the JavaScript interfaces away from the page.
     */
    fun close() {
        chain.forEach { wrapper -> wrapper.jsInterfaceName?.let(webView::removeJavascriptInterface) }
    }
}
