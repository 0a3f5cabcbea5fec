package cz.dorvezo.browser

import android.webkit.WebView
import cz.dorvezo.ali.Log

/**
 * Logs of the web view classes, scoped under one "WebView" tag.
 */
object WebViewLogProvider {
    private val LOG = Log(WebView::class.java)

    @JvmStatic
    fun createLog(cls: Class<*>): Log = LOG.scopedFor(cls)
}
