package cz.dorvezo.app;

import android.content.res.TypedArray;
import android.graphics.Typeface;

import cz.dorvezo.ali.AndroidUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's process-wide look and caches (the process's {@link android.app.Application} is
 * {@code cz.dorvezo.startup.Embryo}).
 */
public class Application {
    /**
     * Something that keeps a cache which can be built again.
     */
    public interface CacheHolder {
        void flushCache();
    }

    /** The caches that {@link #flushCache()} flushes; their holders add and remove themselves. */
    public static final Set<CacheHolder> onFlushCache = new CopyOnWriteArraySet<>();

    private static final Application sInstance = new Application();

    private Typeface mDefaultFont;

    private Application() {}

    public static Application instance() {
        return sInstance;
    }

    /**
     * Flushes every registered cache, e.g. when the system runs low on memory.
     */
    public static void flushCache() {
        for (CacheHolder holder : onFlushCache) {
            holder.flushCache();
        }
    }

    /**
     * @return the font of the app's texts: the font family its theme names, else the system's
     */
    public Typeface getDefaultFont() {
        if (mDefaultFont == null) {
            TypedArray a = AndroidUtil.getContext().obtainStyledAttributes(new int[]{android.R.attr.fontFamily});
            mDefaultFont = Typeface.create(a.getString(0), Typeface.NORMAL);
            a.recycle();
        }
        return mDefaultFont;
    }
}
