/*
 * Gives a WebView a WebChromeClient that turns page file-upload requests into an activity chooser
 * offering a file picker and, when allowed, the camera. It maps web camera, microphone and
 * geolocation requests onto the app's runtime permissions. It also hands popup windows and
 * full-screen custom views to a ClientHandlerListener. A chooser is started through the listener,
 * and the host must pass the result back to onActivityResult. The pending page callback in
 * mFileUriCallback is shared between starting and finishing, and only one is held at a time.
 */
package cz.dorvezo.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.permission.Permission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChromeClientHandler {
    /**
     * Passed to the listener with every chooser launch; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1001;

    /**
     * The page's pending upload callback. It is set when a chooser opens and cleared once a
     * result, or null, has been delivered.
     */
    private ValueCallback<Uri> mFileUriCallback;
    /**
     * The file the camera was told to write into. It is used when the activity result carries no
     * data string.
     */
    private File mTempPhotoFile;
    private ClientHandlerListener mClientHandlerListener;
    private ChromeClient19 mChromeClient;
    /**
     * Counts permission answers for the current chooser request, so the chooser opens only after
     * all of them have arrived.
     */
    private int mAskedPermissionCount;
    /**
     * Requested before every chooser from onShowFileChooser; only the camera grant decides whether
     * a photo option is offered.
     */
    private static final Permission PERMISSIONS = Permission.fromStrings(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    );

    public ChromeClientHandler(ClientHandlerListener clientHandlerListener) {
        mClientHandlerListener = clientHandlerListener;
        // Always the newer subclass, stored under its base type.
        mChromeClient = new ChromeClient21();
    }

    public WebChromeClient getWebChromeClient() {
        return mChromeClient;
    }

    /**
     * A cancelled result delivers null. An OK result with no data string is treated as a camera
     * capture and delivers the saved photo, if the temp file is non-empty. Any other result is
     * parsed as the picked URI. The callback is cleared afterwards so that a repeated result
     * cannot fire it twice.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFileUriCallback != null) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
                    if (!FileStorageManager.get().isEmpty(mTempPhotoFile)) {
                        result = FileStorageManager.get().save(mTempPhotoFile, 0, 0);
                    }
                } else {
                    result = Uri.parse(intent.getDataString());
                }
            }
            mFileUriCallback.onReceiveValue(result);
            mFileUriCallback = null;
        }
    }

    /**
     * With the defaults, no new window is created and custom views and chooser launches are
     * ignored.
     */
    public interface ClientHandlerListener {
        default boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            return false;
        }

        default void onHideCustomView() {}

        default void onShowCustomView(View view) {}

        default void onStartActivityForResult(Intent intent, int requestCode) {}
    }

    @SuppressLint("JavascriptInterface")
    private class ChromeClient21 extends ChromeClient19 {

        /**
         * Returning true tells the WebView the app owns this chooser, so callBack must later
         * receive a value. An older pending callback is first answered with null so that page is
         * not left waiting. The new single-URI callback is wrapped to give the array form this API
         * expects.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callBack, final FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, callBack, fileChooserParams);

            if (mFileUriCallback != null) {
                mFileUriCallback.onReceiveValue(null);
                mFileUriCallback = null;
            }
            mFileUriCallback = uri -> callBack.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mAskedPermissionCount = 0;

            final String[] perms = PERMISSIONS.getPermissionStrings();
            PERMISSIONS.request((permission, status) -> {
                // every permission answered, granted or not
                ++mAskedPermissionCount;

                // Each permission reports separately. For example, the chooser opens on the third
                // of three answers, whether or not any were granted.
                if (mAskedPermissionCount != perms.length)
                    return;

                Context context = AndroidUtil.getContext();

                // the camera only when it is granted and an app takes photos; the files in any case
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is offered only when its permission is granted and some app can
                // handle image capture.
                if (Permission.check(Manifest.permission.CAMERA) && intent.resolveActivity(context.getPackageManager()) != null) {
                    // take photo
                    File photoFile;
                    try {
                        photoFile = createImageFile();
                        intent.putExtra("PhotoPath", FileStorageManager.get().getUri(photoFile));
                    } catch (IOException ex) {
                        Toast.makeText(context, "Exception creating file", Toast.LENGTH_SHORT).show();
                        photoFile = null;
                    }

                    if (photoFile != null) {
                        mTempPhotoFile = photoFile;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileStorageManager.get().getUri(mTempPhotoFile));
                    } else {
                        // If the temp file could not be created, the camera option is dropped and
                        // only the file picker remains.
                        intent = null;
                    }
                } else {
                    intent = null;
                }

                // The openable content picker is the main target, and the camera intent, if any,
                // is added as an extra initial choice.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                Intent[] intentArray;
                if (intent != null) {
                    intentArray = new Intent[]{intent};
                }
                else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Browser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
            });
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Acts only when preferences are loaded and the user allows WebView permissions;
            // otherwise WebChromeClient's default handling applies.
            if (Instance.preferences != null && GuiContext.instance().allowWebViewPermissions.get()) {
                List<String> permissions = new ArrayList<>();
                for (String permission : request.getResources()) {
                    switch (permission) {
                        case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                            permissions.add(android.Manifest.permission.CAMERA);
                            break;
                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            permissions.add(android.Manifest.permission.RECORD_AUDIO);
                            break;
                    }
                }
                // Only video and audio capture are mapped; other requested resource types add no
                // runtime permission.
                final Permission permissionRequest = Permission.fromStrings(permissions.toArray(new String[0]));

                permissionRequest.request(new Permission.OnResult() {
                    // Ensures the request is answered once. The first denial denies it, and it is
                    // granted only when every mapped permission is held. For example, with camera
                    // and microphone, a camera grant alone waits, and the microphone grant then
                    // completes it.
                    boolean requestProcessed = false;
                    @Override
                    public void onPermission(@NonNull String permission, @NonNull Permission.Status status) {
                        if (requestProcessed) {
                            return;       // we are interested only in final result
                        }
                        if (status.isGranted()) {
                            if (permissionRequest.isGranted()) {
                                request.grant(request.getResources());  //TODO change to actually requested
                                requestProcessed = true;
                            }
                        } else {
                            request.deny();
                            requestProcessed = true;
                        }
                    }
                });
            } else {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Instance.preferences != null && GuiContext.instance().allowWebViewPermissions.get()) {
                // Passing false means the decision is not kept, so the WebView asks again on the
                // next prompt.
                Permissions.LOCATION.request((permission, status) -> callback.invoke(origin, status == Permission.Status.Granted, false));
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        /**
         * Creates an empty file in the default temporary directory, named from the current time,
         * for example JPEG_20240101_120000_ followed by a random part and ".jpg". Locale.US keeps
         * the digits in ASCII.
         */
        private File createImageFile() throws IOException {
            @SuppressLint("SimpleDateFormat")
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            return File.createTempFile(imageFileName, ".jpg");
        }
    }

    private class ChromeClient19 extends WebChromeClient {

        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        /**
         * Handles the older single-file upload signature. A null accept type falls back to any
         * type.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mFileUriCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType == null ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(i, "File Browser"), INPUT_FILE_REQUEST_CODE);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            if (mClientHandlerListener != null) {
                return mClientHandlerListener.onCreateWindow(view, dialog, userGesture, resultMsg);
            } else {
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }
        }

        /**
         * Without a listener, nothing is started.
         */
        public void startActivityForResult(Intent intent, int requestCode) {
            if (mClientHandlerListener != null) {
                mClientHandlerListener.onStartActivityForResult(intent, requestCode);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // if a view is already shown then hide it instead of showing the new one
            if (mCustomViewCallback != null) {
                // A second show request while one view is already up hides the current view
                // instead of showing the new one.
                onHideCustomView();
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

            mClientHandlerListener.onHideCustomView();
        }
    }

}
