/*
 * Stand-in for a callback into the engine (a native peer): invoking it runs the engine's code until it is closed
 * (released); after that invoking does nothing. Closing it again does nothing.
 */
package cz.dorvezo.libsoftphone.callback;

public class NativeCallback implements AutoCloseable {
    private Runnable mCallback;

    public NativeCallback(Runnable callback) {
        mCallback = callback;
    }

    public synchronized void invoke() {
        if (mCallback != null) {
            mCallback.run();
        }
    }

    @Override
    public synchronized void close() {
        mCallback = null;
    }

    /** @return whether the app released the callback */
    public synchronized boolean isClosed() {
        return mCallback == null;
    }
}
