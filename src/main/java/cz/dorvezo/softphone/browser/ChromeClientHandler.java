package cz.dorvezo.softphone.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.browser.FileChooserWebViewAdapter;
import cz.dorvezo.browser.WebViewFileChooserParams;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.permission.AggregatePermissionResult;
import cz.dorvezo.libsoftphone.permission.OnPermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.softphone.browser.jni.NativeBrowserLoggingService;
import cz.dorvezo.util.FileChooser;
import cz.dorvezo.util.FileChooserOwner;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.widget.DorvezoWebView;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * Utility class for handling calls the {@link WebChromeClient}. See {@link #getWebChromeClient()},
 * {@link #ChromeClientHandler(String, FileChooserOwner, ClientHandlerCallback)},
 * {@link #setAllowPopups(boolean)}
 */
public class ChromeClientHandler {
    /**
     * Implement to get notified about when WebView wants to be fullscreen
     */
    @SuppressWarnings("EmptyMethod")
    public interface CustomViewCallback {
        /**
         * Called when a custom view (such as a video) needs to be displayed.
         *
         * @param view the view to present on screen
         */
        void onShowCustomView(View view);

        /**
         * Called when a custom view that was previously displayed needs to be removed.
         */
        void onHideCustomView();
    }

    /**
     * Implement to get notified about when WebView's {@code window.open(..)} method is used.
     */
    @SuppressWarnings("EmptyMethod")
    public interface CustomTabCallback {
        /**
         * Called when a new tab is opened.
         * <p>
         * The client should add the new WebView to their view hierarchy.
         * <p>
         * Note: The system WebView requires multi-window support to be turned on
         * in order for a WebView to display which worked correctly.
         *
         * @param createWebView   This method should return the a valid supplier of the new
         *                        tab's WebView every time, even if you display the view in single-tab
         *                         fashion.
         * @param isDialog        True if the new tab should be created as a dialog
         * @param resultMsg       The message to send when once a new WebView has been created.
         *                        resultMsg.obj is a
         *                        {@link WebView.WebViewTransport} object. This should be
         *                        used to transport the new WebView, by calling
         *                        {@link WebView.WebViewTransport#setWebView(WebView)
         *                        WebView.WebViewTransport.setWebView(WebView)}.
         * @return This method should return {@code true} if a new tab was created or
         * {@code false} if opening a new window is not requested or not supported. It is
         * save to call method {@link Message#sendToTarget()} on given {@code resultMsg}
         * on any returned value.
         */
        boolean onShowCustomTab(Supplier<WebView> createWebView,
                                boolean isDialog,
                                Message resultMsg);

        /**
         * Called when subsequently opened custom tab is requested to close
         */
        void onHideCustomTab(WebView view);
    }

    /**
     * A union of {@link CustomViewCallback} and {@link CustomTabCallback}
     */
    public interface ClientHandlerCallback extends CustomViewCallback, CustomTabCallback {

    }

    /**
     * Requested together before any file chooser opens.
     */
    private static final Permission PERMISSIONS = Permission.fromStrings(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final ClientHandlerCallback mClientHandlerListener;
    private final FileChooserOwner mFileChooserOwner;
    private final ChromeClient mChromeClient;
    /**
     * Main-looper handler, so posted work such as destroying the throwaway popup WebView runs on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on every onCreateWindow, so a change affects only windows requested afterwards.
     */
    private boolean mAllowPopups = false;


    /**
     * Default constructor.
     *
     * @param webViewToken     Token identifying the WebView, used for console logging
     * @param fileChooserOwner Provider of the file chooser, file choosing is not supported when null
     * @param callback         An object to receive important events
     */
    @SuppressWarnings("NullableProblems")
    public ChromeClientHandler(@NonNull String webViewToken,
                               FileChooserOwner fileChooserOwner,
                               @NonNull ClientHandlerCallback callback) {
        mClientHandlerListener = callback;
        mFileChooserOwner = fileChooserOwner;

        mChromeClient = new ChromeClient(webViewToken);
    }

    /**
     * Set whether Javascript can open new window or tab with {@code window.open(..)}.
     * By default, the Javascript is not allowed to do so.
     *
     * @param allowPopups If popups should be allowed to be opened by scripts
     * @return This instance for chaining.
     */
    public ChromeClientHandler setAllowPopups(boolean allowPopups) {
        mAllowPopups = allowPopups;
        return this;
    }

    /**
     * Get {@link WebChromeClient}.
     *
     * @return A WebChromeClient
     * @see WebView#setWebChromeClient(WebChromeClient)
     */
    public WebChromeClient getWebChromeClient() {
        return mChromeClient;
    }

    private class ChromeClient extends WebChromeClient {
        private final String mWebViewToken;
        /**
         * Non-null exactly while a custom view is shown. Its onCustomViewHidden is called once,
         * when that view is hidden.
         */
        @Nullable
        private CustomViewCallback mCustomViewCallback;

        public ChromeClient(String webViewToken) {
            mWebViewToken = webViewToken;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Windows requested without a user gesture are refused, whatever mAllowPopups says.
            if (!isUserGesture) {
                return false;
            }

            // With popups off, the page still gets a window through the transport and message.
            // That window's first navigation is diverted to an external app, and the window is
            // then thrown away.
            if (!mAllowPopups) {
                // Popups are not allowed: catch the first URL of the new window and open it externally
                final WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Destruction is posted rather than done here, because this callback is
                        // still running on newWebView; the handler runs it after the callback
                        // returns.
                        postDestroySelf();
                        sniffUrl(request.getUrl());
                        // Returning true cancels the load inside the throwaway WebView, so it
                        // never shows the page.
                        return true;
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        postDestroySelf();
                        // A null or empty URL still destroys the window, but nothing is opened.
                        if (url != null && !url.isEmpty()) {
                            sniffUrl(Uri.parse(url));
                        }
                        return true;
                    }

                    private void sniffUrl(@Nullable Uri url) {
                        if (url == null) {
                            return;
                        }
                        // ACTION_VIEW goes to whichever app handles the URI.
                        try {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
                        } catch (ActivityNotFoundException e) {
                            // No app of the device opens this address
                        }
                    }

                    private void postDestroySelf() {
                        mHandler.post(newWebView::destroy);
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            // Builds a fresh WebView on each get(), with JavaScript and multiple windows on and
            // the opener's user agent. Nested window.open calls from it reach onCreateWindow again
            // through its own ChromeClient, which shares mAllowPopups and the listener.
            var supplier = (Supplier<WebView>) () -> {
                var webView = new DorvezoWebView(view.getContext());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setUserAgentString(view.getSettings().getUserAgentString());
                webView.setWebChromeClient(new ChromeClient(mWebViewToken));
                return webView;
            };

            // The listener decides, and per CustomTabCallback it may send resultMsg whatever it
            // returns.
            return mClientHandlerListener.onShowCustomTab(supplier, isDialog, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            mClientHandlerListener.onHideCustomTab(window);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only one custom view at a time. A second request hides the current one and
            // immediately rejects the new view through its own callback.
            if (mCustomViewCallback != null) {
                onHideCustomView();
                callback.onCustomViewHidden();
                return;
            }

            mCustomViewCallback = callback;
            mClientHandlerListener.onShowCustomView(view);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }

            // The listener is told to hide even when no view was being tracked.
            mClientHandlerListener.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                    FileChooserParams params) {
            // Returning false leaves the chooser to WebView when no owner was given.
            if (mFileChooserOwner == null) {
                return false;
            }

            // Every path below ends in exactly one onReceiveValue call. Denial, error, an unknown
            // result and a null result all answer with null.
            PERMISSIONS.request(result -> {
                // Without the camera the files can still be chosen; the sheet's camera option asks for it again
                if (!result.getGrantedPermissions().contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    callback.onReceiveValue(null);
                    return;
                }

                Intent intent = params.createIntent();
                // Prefer the MIME types the intent resolved, and fall back to the raw accept types
                // when it has none.
                String[] mimetypes = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);

                WebViewFileChooserParams chooserParams = new WebViewFileChooserParams(
                        mimetypes != null ? mimetypes : params.getAcceptTypes(),
                        params.getMode(),
                        params.getTitle()
                );

                FileChooserWebViewAdapter.launchFileChooserForWebView(
                        mFileChooserOwner.getFileChooser(), (final FileChooser.Result chosen) -> {
                            if (chosen == null) {
                                callback.onReceiveValue(null);
                            } else if (chosen instanceof FileChooser.Result.Error) {
                                callback.onReceiveValue(null);
                            } else if (chosen instanceof FileChooser.Result.Success.Single) {
                                callback.onReceiveValue(new Uri[]{((FileChooser.Result.Success.Single) chosen).getUri()});
                            } else if (chosen instanceof FileChooser.Result.Success.Multiple) {
                                callback.onReceiveValue(((FileChooser.Result.Success.Multiple) chosen).getUris().toArray(new Uri[0]));
                            } else {
                                callback.onReceiveValue(null);
                            }
                }, chooserParams);
            });

            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Without an initialized instance, or with WebView permissions switched off, the
            // default handling applies, which denies the request.
            if (!Instance.isInitialized() || !GuiContext.instance().allowWebViewPermissions.get()) {
                super.onPermissionRequest(request);
            } else {
                // Only video and audio capture map to Android permissions; the protected media ID
                // and any other resource add nothing to the list.
                Permission permissionRequest = Permission.fromStrings(getPermissionList(request));

                permissionRequest.request(new OnPermissionResult() {
                    // Guards against answering the request more than once if results are delivered
                    // again.
                    boolean requestProcessed = false;

                    @Override
                    public void onPermission(@NonNull AggregatePermissionResult results) {
                        if (requestProcessed)
                            return;
                        if (results.allGranted()) {
                            if (permissionRequest.isGranted()) {
                                // Grants every resource the page asked for, including ones that
                                // map to no Android permission.
                                request.grant(request.getResources());
                                requestProcessed = true;
                            }
                        } else {
                            request.deny();
                            requestProcessed = true;
                        }
                    }
                });
            }
        }

        private ArrayList<String> getPermissionList(PermissionRequest request) {
            ArrayList<String> permissionList = new ArrayList<>();
            String[] resources = request.getResources();

            for (String resource : resources) {
                switch (resource) {
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        permissionList.add(android.Manifest.permission.CAMERA);
                        break;
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        permissionList.add(android.Manifest.permission.RECORD_AUDIO);
                        break;
                    case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                        break;
                }
            }
            return permissionList;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (!Instance.isInitialized() || !GuiContext.instance().allowWebViewPermissions.get()) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                // Retain is false, so WebView does not store the decision for the origin.
                Permissions.LOCATION.request((results) -> {
                    callback.invoke(origin, results.allGranted(), false);
                });
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Messages the native logging service accepts are consumed; the rest fall through to
            // the default handling.
            boolean handled = NativeBrowserLoggingService.log(
                    mWebViewToken,
                    NativeBrowserLoggingService.LogLevel.fromWebViewLevel(consoleMessage.messageLevel()),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber(),
                    consoleMessage.message());
            if (handled) {
                return true;
            }

            return super.onConsoleMessage(consoleMessage);
        }
    }
}
