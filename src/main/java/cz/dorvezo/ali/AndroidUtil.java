package cz.dorvezo.ali;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide access to the application context and the main thread.
 */
public class AndroidUtil {
    /** The dynamic strings over the packaged resources. */
    public static final StringsLoader stringsLoader = new StringsLoader();

    /** Posts to the main thread. */
    public static Handler handler;

    private static Context sContext;

    private AndroidUtil() {}

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }
}
