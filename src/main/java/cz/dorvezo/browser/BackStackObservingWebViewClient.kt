/*
 * Keeps an observer informed of the URL a WebView shows by combining two sources. One is the
 * WebView's page start and finish callbacks; the other is a script, injected at each page start,
 * that reports history API calls and popstate events back through onHistoryChanged. Both paths go
 * through maybeTriggerUrlObserver, which drops a report whose URL equals the previous one and
 * otherwise posts the observer call to the handler. The last URL is shared state held in an
 * AtomicReference, because JavaScript bridge calls arrive on a different thread from the WebView
 * callbacks.
 */
package cz.dorvezo.browser

import android.graphics.Bitmap
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cz.dorvezo.ali.Log
import cz.dorvezo.util.digestSHA1ToHex
import java.util.concurrent.atomic.AtomicReference

/**
 * Injects JavaScript to monitor browser history changes (pushState, replaceState,
 * go/back/forward navigation, popstate) and page load events, and notifies the provided
 * observer with deduplicated URL updates posted through the given handler.
 */
class BackStackObservingWebViewClient(
    private val handler: Handler,
    private val currentUrlObserver: (HistoryOperation, String) -> Unit,
) : WebViewClientWrapper() {

    enum class HistoryOperation(val opName: String) {
        PUSH_STATE("pushState"),
        REPLACE_STATE("replaceState"),
        GO("go"),
        BACK("back"),
        FORWARD("forward"),
        POP_STATE("popstate"),
        PAGE_STARTED("pageStarted"),
        PAGE_FINISHED("pageFinished"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Any name without a matching opName, including an unexpected one sent by the script,
             * maps to UNKNOWN rather than throwing.
             */
            fun fromString(opName: String): HistoryOperation {
                return entries.find { it.opName == opName } ?: UNKNOWN
            }
        }
    }

    /**
     * The injected script reaches this object as window.<name>, so reports only arrive if an
     * object is exposed to the page under exactly this name.
     */
    override val jsInterfaceName: String = "_" + "BackStackObservingWebViewClient".digestSHA1ToHex() + "_android"

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // JS proxies for the history API methods and the popstate event
        val js = """
            (function() {
                window.history.pushState = new Proxy(window.history.pushState, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.${jsInterfaceName}.onHistoryChanged("pushState", window.location.href);
                    return result;
                  }
                });
                window.history.replaceState = new Proxy(window.history.replaceState, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.${jsInterfaceName}.onHistoryChanged("replaceState", window.location.href);
                    return result;
                  }
                });
                window.history.go = new Proxy(window.history.go, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.${jsInterfaceName}.onHistoryChanged("go", window.location.href);
                    return result;
                  }
                });
                window.history.back = new Proxy(window.history.back, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.${jsInterfaceName}.onHistoryChanged("back", window.location.href);
                    return result;
                  }
                });
                window.history.forward = new Proxy(window.history.forward, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.${jsInterfaceName}.onHistoryChanged("forward", window.location.href);
                    return result;
                  }
                });
                window.addEventListener("popstate", function() {
                    window.${jsInterfaceName}.onHistoryChanged("popstate", window.location.href);
                });
            })();
        """.trimIndent()

        LOG.info("Injecting JS history proxy")
        // The script must run on every page start because a new document discards the proxies
        // installed in the previous one. Each proxy calls the real method first and then reports
        // location.href. Because go, back and forward complete asynchronously, their immediate
        // report may carry the old URL, and the later popstate report carries the new one.
        view.evaluateJavascript(js, null)
        try {
            maybeTriggerUrlObserver(HistoryOperation.PAGE_STARTED, url)
        } catch (e: Throwable) {
            LOG.error("Exception in onPageStarted: %s", e)
        }
    }

    @JavascriptInterface
    fun onHistoryChanged(operation: String, url: String) {
        try {
            maybeTriggerUrlObserver(HistoryOperation.fromString(operation), url)
        } catch (e: Throwable) {
            LOG.error("Exception in onHistoryChanged($operation): %s", e)
        }
    }

    // Store the last reported URL to avoid duplicates from both Java and JS sources
    private val lastUrlRef = AtomicReference<String?>(null)

    /**
     * Returns the last URL reported to the observer.
     */
    fun getLastUrl(): String? = lastUrlRef.get()

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        try {
            maybeTriggerUrlObserver(HistoryOperation.PAGE_FINISHED, url)
        } catch (e: Throwable) {
            LOG.error("Exception in onPageFinished: %s", e)
        }
    }

    private fun maybeTriggerUrlObserver(operation: HistoryOperation, url: String) {
        // getAndSet swaps atomically, so when a JS report and a WebView callback race with the
        // same URL, only one of them sees a different previous value. For example, PAGE_STARTED
        // with a posts, PAGE_FINISHED with a is dropped, and pushState with b posts.
        val lastUrl = lastUrlRef.getAndSet(url)
        if (lastUrl == url) return
        // The observer always runs on the handler's thread, and getLastUrl already returns the new
        // URL before the posted call runs.
        handler.post { currentUrlObserver(operation, url) }
    }

    companion object {
        private val LOG = WebViewLogProvider.createLog(BackStackObservingWebViewClient::class.java)
    }
}
