/*
 * Lets callers mutate the current value object in place and then re-emit that same reference, so
 * observers are notified even though the reference is unchanged.
 */
package cz.dorvezo.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

public class InternalLiveData<T> extends MutableLiveData<T> {

    public InternalLiveData(T value) {
        super(value);
    }

    public InternalLiveData() {}

    public void notifyObservers() {
        if (hasObservers()) {
            // setValue must run on the main thread; the Worker variants use postValue instead,
            // which queues delivery.
            setValue(getValue());
        }
    }

    public void notifyObserversInWorker() {
        if (hasObservers()) {
            postValue(getValue());
        }
    }

    public void updateValue(@NonNull OnUpdateCallback<T> updateCallback) {
        // The callback receives null if no value was ever set.
        updateCallback.onUpdate(getValue());
        notifyObservers();
    }

    public void updateValueInWorker(@NonNull OnUpdateCallback<T> updateCallback) {
        updateCallback.onUpdate(getValue());
        notifyObserversInWorker();
    }

    @FunctionalInterface
    public interface OnUpdateCallback<T> {
        void onUpdate(T updateObject);
    }
}
