package cz.dorvezo.theme;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.res.Resourceflector;

/**
 * The app's theme: its values are referenced by keys of the form "@name", which name the app's resources.
 */
public class Theme {
    private Theme() {}

    /**
     * @return the color of that key, null when the theme has none
     */
    @Nullable
    public static Integer getColor(String key) {
        int resId = AndroidUtil.getResources().getIdentifier(key.substring(1), "color", AndroidUtil.getApplicationId());
        return resId == 0 ? null : AndroidUtil.getColor(resId);
    }

    /**
     * @return the string of that key, null when the theme has none
     */
    @Nullable
    public static String getString(String key) {
        return Resourceflector.getString(AndroidUtil.getApplicationContext(), key.substring(1));
    }
}
