package cz.dorvezo.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Shows toasts from anywhere in the app.
 */
public class ToastUtil {
    private ToastUtil() {}

    public static void longToast(String message) {
        Toast.makeText(AndroidUtil.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void longToast(@StringRes int resId) {
        longToast(AndroidUtil.getString(resId));
    }
}
