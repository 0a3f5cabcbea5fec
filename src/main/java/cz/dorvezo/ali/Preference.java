/*
 * Reads and writes one setting under a key in the private "settings" preferences of the current
 * context. Reads fall back to the default while the key is unset.
 */
package cz.dorvezo.ali;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A setting of the app, kept in its "settings" shared preferences.
 */
public class Preference<T> {
    private final String mKey;
    private final T mDefaultValue;

    public Preference(String key, T defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    private static SharedPreferences prefs() {
        return AndroidUtil.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        // Going through getAll lets one method read any stored type; the cast to T is unchecked.
        Object value = prefs().getAll().get(mKey);
        return value != null ? (T) value : mDefaultValue;
    }

    public void set(T value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(mKey, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(mKey, (Integer) value);
        } else {
            // Every value other than Boolean or Integer is cast to String, so only those three
            // types can be stored.
            editor.putString(mKey, (String) value);
        }
        editor.apply();
    }
}
