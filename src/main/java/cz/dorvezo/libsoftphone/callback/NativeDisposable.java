package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.commons.Disposable;

/**
 * Hands a {@link Disposable} of the app to the engine, which disposes it once; later calls do nothing.
 */
public class NativeDisposable {
    private Disposable mDisposable;

    public NativeDisposable(Disposable disposable) {
        mDisposable = disposable;
    }

    @JNI
    public void dispose() {
        Disposable disposable;
        synchronized (this) {
            disposable = mDisposable;
            mDisposable = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
