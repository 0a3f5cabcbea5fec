/*
 * Stand-in for the engine's NativeContactsCallback (native): where the app answers the engine's request for
 * contacts. It keeps what the app answered.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.ali.Pointer;

public class NativeContactsCallback extends Pointer implements AutoCloseable {
    public boolean canceled;
    public boolean closed;

    public void onSelectionCanceled() {
        canceled = true;
    }

    @Override
    public void close() {
        closed = true;
    }
}
