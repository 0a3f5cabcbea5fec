/*
 * Shows long toasts through AndroidUtil, either of a given message or of a string resource that is
 * looked up first.
 */
package cz.dorvezo.util;

import androidx.annotation.StringRes;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Shows toasts from anywhere in the app.
 */
public class ToastUtil {
    private ToastUtil() {}

    public static void longToast(String message) {
        AndroidUtil.toast(true, message);
    }

    public static void longToast(@StringRes int resId) {
        longToast(AndroidUtil.getString(resId));
    }
}
