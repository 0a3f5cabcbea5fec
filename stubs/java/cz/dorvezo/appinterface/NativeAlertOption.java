/*
 * Stand-in for the engine's NativeAlertOption (a native peer): an option of a dialog the engine asks the app to
 * show, with its label and the engine's callback for a click on it; closing it releases the callback.
 */
package cz.dorvezo.appinterface;

import cz.dorvezo.libsoftphone.callback.NativeCallback;

public class NativeAlertOption implements AutoCloseable {
    public final String name;
    public final NativeCallback onClick;

    public NativeAlertOption(String name, Runnable onClick) {
        this.name = name;
        this.onClick = new NativeCallback(onClick);
    }

    @Override
    public void close() {
        onClick.close();
    }
}
