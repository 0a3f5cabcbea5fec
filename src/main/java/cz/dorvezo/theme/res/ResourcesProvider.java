/*
 * Wraps the packaged resources so that text lookups first ask the StringsLoader, keyed by the
 * resource's entry name, and fall back to the packaged text.
 */
package cz.dorvezo.theme.res;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.StringsLoader;

/**
 * The packaged resources with the dynamic strings of a {@link StringsLoader} over them.
 */
public class ResourcesProvider extends Resources {
    private final StringsLoader mStringsLoader;

    @SuppressWarnings("deprecation")
    private ResourcesProvider(Resources base, StringsLoader stringsLoader) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        mStringsLoader = stringsLoader;
    }

    public static ResourcesProvider create(Resources base, StringsLoader stringsLoader) {
        return new ResourcesProvider(base, stringsLoader);
    }

    @NonNull
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        // An unknown id makes getResourceEntryName throw NotFoundException before the loader is
        // asked; a null from the loader keeps the packaged text.
        String loaded = mStringsLoader.getString(getResourceEntryName(id));
        return loaded != null ? loaded : super.getText(id);
    }
}
