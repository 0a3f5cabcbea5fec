package cz.dorvezo.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Reads typed values from the strings that settings and attributes are kept as.
 */
public class Types {
    private Types() {}

    public static boolean toBool(@Nullable String value, boolean defaultValue) {
        if ("1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * @return the value, or null when it is empty
     */
    @Nullable
    public static String toString(@Nullable String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
