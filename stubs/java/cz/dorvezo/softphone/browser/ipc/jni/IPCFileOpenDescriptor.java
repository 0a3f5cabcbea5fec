/*
 * Stand-in for the engine's IPCFileOpenDescriptor (native): the file the engine asks the app to open, its path and
 * MIME type, as the engine stand-in (a test) hands them over.
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import cz.dorvezo.ali.Pointer;

public class IPCFileOpenDescriptor extends Pointer {
    private final String mPath;
    private final String mMimeType;

    public IPCFileOpenDescriptor(String path, String mimeType) {
        mPath = path;
        mMimeType = mimeType;
    }

    public String getPath() {
        return mPath;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
