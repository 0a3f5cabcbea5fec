package cz.dorvezo.ali.res;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Reaches the app's resources by their names.
 */
public final class Resourceflector {
    private Resourceflector() {}

    /**
     * @return the text of the app's string resource of that name, or null when there is none
     */
    @Nullable
    public static String getString(Context context, String resourceName) {
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
