package cz.dorvezo.commons.util;

import android.os.Looper;

public class ThreadUtil {
    private ThreadUtil() {}

    /**
     * @throws IllegalStateException when called off the main thread
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread: " + Thread.currentThread().getName());
        }
    }
}
