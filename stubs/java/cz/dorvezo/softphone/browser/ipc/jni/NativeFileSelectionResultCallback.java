/*
 * Stand-in for the engine's NativeFileSelectionResultCallback (native): where the app answers the engine's request
 * to select files. It keeps what the app answered: the URIs of the picked files (none when the user backed out).
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import cz.dorvezo.ali.Pointer;

public class NativeFileSelectionResultCallback extends Pointer {
    public String[] files;

    public void onFilesSelected(String[] uris) {
        files = uris;
    }
}
