package cz.dorvezo.softphone.browser.ipc.jni;

import androidx.annotation.Nullable;

/**
 * Receives the logs the engine exported.
 */
public interface NativeExportLogsResultCallback {
    /**
     * @param logsPath the file holding the logs, or null when the export failed
     */
    void onResult(@Nullable String logsPath);
}
