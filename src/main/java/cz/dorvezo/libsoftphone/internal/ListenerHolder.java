package cz.dorvezo.libsoftphone.internal;

import cz.dorvezo.commons.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Listeners that can be added from any thread and are called in the order added.
 */
public class ListenerHolder<T> {
    private final List<T> mListeners = new CopyOnWriteArrayList<>();

    /**
     * @return disposing removes the listener
     */
    public Disposable add(T listener) {
        mListeners.add(listener);
        return () -> mListeners.remove(listener);
    }

    /**
     * Runs the action on each listener.
     */
    public void apply(Consumer<T> action) {
        for (T listener : mListeners) {
            action.accept(listener);
        }
    }
}
