package cz.dorvezo.util;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.libsoftphone.permission.Permission;

/**
 * The permission sets the app asks for.
 */
public class Permissions {
    public static final Permission CAMERA = Permission.fromStrings(Manifest.permission.CAMERA);
    public static final Permission LOCATION = Permission.fromStrings(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
    public static final Permission CONTACT = Permission.fromStrings(Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS);

    private Permissions() {}

    /**
     * @return whether the user should be told that the permission is denied, which is while the permission facade
     * finds it not granted (it takes the permissions that the system no longer has as granted)
     */
    public static boolean shouldShowPermissionDeniedSnack(String permission) {
        return !Permission.check(permission);
    }

    /**
     * Builds the snackbar that tells the user that a permission is denied and offers an action to grant it. It stays
     * until it is dismissed.
     */
    public static class PermissionDeniedSnackBarBuilder {
        private final Context mContext;
        private final View mView;
        private int mMessageResId;
        private String mActionText;
        private Runnable mAction;
        private BaseTransientBottomBar.BaseCallback<Snackbar> mCallback;

        public PermissionDeniedSnackBarBuilder(Context context, View view) {
            mContext = context;
            mView = view;
        }

        public PermissionDeniedSnackBarBuilder withMessage(@StringRes int messageResId) {
            mMessageResId = messageResId;
            return this;
        }

        public PermissionDeniedSnackBarBuilder withAction(String text, Runnable action) {
            mActionText = text;
            mAction = action;
            return this;
        }

        public PermissionDeniedSnackBarBuilder withCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
            mCallback = callback;
            return this;
        }

        public Snackbar buildAndShow() {
            Snackbar snackbar = Snackbar.make(mView, mContext.getString(mMessageResId), Snackbar.LENGTH_INDEFINITE)
                    .setAction(mActionText, v -> mAction.run())
                    .addCallback(mCallback);
            snackbar.show();
            return snackbar;
        }
    }
}
