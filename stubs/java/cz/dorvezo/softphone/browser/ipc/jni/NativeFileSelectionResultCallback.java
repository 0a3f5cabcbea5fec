/*
 * Stand-in for the engine's NativeFileSelectionResultCallback (native): where the app answers the engine's request
 * to select files. No capability of the app selects files, so nothing calls it.
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import cz.dorvezo.ali.Pointer;

public class NativeFileSelectionResultCallback extends Pointer {
}
