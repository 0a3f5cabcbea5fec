/*
 * Stand-in body for the native method of NativeGuiAppInterface: the engine's reset of the app on request. The
 * engine resets the app when the user asked for it; nothing asks for a reset here, so there is nothing to do.
 */
package cz.dorvezo.stubs;

import cz.dorvezo.appinterface.NativeGuiAppInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeGuiAppInterface.class)
public class ShadowNativeGuiAppInterface {

    @Implementation
    protected static void resetIfRequested() {
    }
}
