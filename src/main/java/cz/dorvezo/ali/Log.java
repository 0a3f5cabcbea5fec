package cz.dorvezo.ali;

import java.util.Locale;

/**
 * Scoped logging over android.util.Log. Messages with arguments are formatted with String.format.
 */
public class Log {
    public final String tag;

    public Log(Class<?> cls) {
        this(cls.getSimpleName());
    }

    private Log(String tag) {
        this.tag = tag;
    }

    /**
     * Creates a log whose tag names both this log's scope and the given class.
     */
    public Log scopedFor(Class<?> cls) {
        return new Log(tag + "/" + cls.getSimpleName());
    }

    public void debug(String message, Object... args) {
        android.util.Log.d(tag, format(message, args));
    }

    public void info(String message, Object... args) {
        android.util.Log.i(tag, format(message, args));
    }

    public void warning(String message, Object... args) {
        android.util.Log.w(tag, format(message, args));
    }

    public void error(String message, Object... args) {
        android.util.Log.e(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(Locale.ROOT, message, args);
    }

    public String getTag() {
        return tag;
    }

    /**
     * Logs a broken assumption of the code as an error, with the stack trace of where it broke.
     */
    public void fail(String message) {
        android.util.Log.e(tag, message, new IllegalStateException(message));
    }

    /**
     * Logs a state that the code should never reach.
     */
    public void bug(String message, Object... args) {
        android.util.Log.e(tag, "BUG: " + format(message, args));
    }
}
