package cz.dorvezo.ali;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's dynamic strings: texts loaded at run time that stand over the packaged string
 * resources of the same name.
 */
public class StringsLoader {
    private volatile Map<String, String> mStrings = new HashMap<>();
    private final List<Runnable> mOnResetListeners = new CopyOnWriteArrayList<>();

    /**
     * @return the loaded text for the string resource name, or null when none is loaded
     */
    public String getString(String name) {
        return mStrings.get(name);
    }

    /**
     * Replaces the loaded strings and tells the reset listeners.
     */
    public void load(Map<String, String> strings) {
        mStrings = new HashMap<>(strings);
        for (Runnable listener : mOnResetListeners) {
            listener.run();
        }
    }

    public void addOnResetListener(Runnable listener) {
        mOnResetListeners.add(listener);
    }
}
