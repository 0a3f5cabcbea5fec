/*
 * Stand-in body for the native method of NativeGuiAppInterface: the engine's reset of the app on request. A
 * requested reset (requestReset, the engine side) is done at the next resetIfRequested: the engine forgets all
 * its state (accounts, history, calls), as after a fresh install.
 */
package cz.dorvezo.stubs;

import cz.dorvezo.appinterface.NativeGuiAppInterface;
import cz.dorvezo.libsoftphone.Instance;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeGuiAppInterface.class)
public class ShadowNativeGuiAppInterface {
    static boolean sResetRequested;

    /** Engine side: the user asked for the app to be reset. */
    public static void requestReset() {
        sResetRequested = true;
    }

    @Implementation
    protected static void resetIfRequested() {
        if (sResetRequested) {
            sResetRequested = false;
            Instance.reset();
        }
    }
}
