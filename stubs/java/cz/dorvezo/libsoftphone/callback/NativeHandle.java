/*
 * Stand-in for the engine's NativeHandle (native): the handle of an operation running in the engine; closing it
 * ends the operation, whose result then never comes.
 */
package cz.dorvezo.libsoftphone.callback;

public class NativeHandle implements AutoCloseable {
    private final Runnable mCancel;

    public NativeHandle(Runnable cancel) {
        mCancel = cancel;
    }

    @Override
    public void close() {
        mCancel.run();
    }
}
