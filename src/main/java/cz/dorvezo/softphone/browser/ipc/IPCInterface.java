package cz.dorvezo.softphone.browser.ipc;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cz.dorvezo.browser.WebViewClientWrapper;
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCMediator;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediatorScope;

import org.json.JSONObject;

/**
 * The IPC between a page and the engine, through the page's {@link NativeIPCMediator}: the page sends with
 * {@code window.nativeIPC.postMessage(payload)}, and the engine's messages come to the page as "message"
 * events of its window.
 */
public class IPCInterface extends WebViewClientWrapper {
    private final NativeIPCMediator mMediator;

    public IPCInterface(IPCMediatorScope scope, WebView webView) {
        mMediator = new NativeIPCMediator(scope, payload -> webView.post(() -> webView.evaluateJavascript(
                "window.dispatchEvent(new MessageEvent('message', {data: " + JSONObject.quote(payload) + "}));", null)));
    }

    @Override
    public String getJsInterfaceName() {
        return "nativeIPC";
    }

    @JavascriptInterface
    public void postMessage(String payload) {
        mMediator.receive(payload);
    }

    public NativeIPCMediator getMediator() {
        return mMediator;
    }
}
