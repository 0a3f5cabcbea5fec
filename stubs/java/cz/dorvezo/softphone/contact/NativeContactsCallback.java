/*
 * Stand-in for the engine's NativeContactsCallback (native): where the app answers the engine's request for
 * contacts (the page's contact picker). It keeps what the app answered: the addresses of the picked contacts, or
 * that the user cancelled, and whether the app closed it.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.ali.Pointer;

public class NativeContactsCallback extends Pointer implements AutoCloseable {
    public String[] selected;
    public boolean canceled;
    public boolean closed;

    public void onContactsSelected(String[] addresses) {
        selected = addresses;
    }

    public void onSelectionCanceled() {
        canceled = true;
    }

    @Override
    public void close() {
        closed = true;
    }
}
