/*
 * Decides whether audio can be recorded by checking the app-wide RECORD_AUDIO permission. When the
 * permission is missing, it hands the request and the caller's PermissionCallback to the injected
 * request callback.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.record.compat;

import static android.Manifest.permission.RECORD_AUDIO;

import cz.dorvezo.libsoftphone.internal.voiceunit.api.record.RecordPermissionInterrogator;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit.VoiceUnitLogger;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionCallback;

import java.util.Objects;

/**
 * Checks only the RECORD_AUDIO permission granted to the whole app
 * and requests it when it is missing.
 */
public class RecordPermissionManagerAPI21 implements RecordPermissionInterrogator, VoiceUnitLogger {
    private final PermissionRequestCallback mPermissionRequestCallback;

    public RecordPermissionManagerAPI21(PermissionRequestCallback permissionRequestCallback) {
        // Rejecting null here lets canRecordAudio use the callback without a check.
        Objects.requireNonNull(permissionRequestCallback, "permissionRequestCallback must not be null");

        mPermissionRequestCallback = permissionRequestCallback;
    }

    /**
     * Returns true at once when granted. Otherwise it starts a request and returns false, and the
     * outcome reaches the PermissionCallback passed in.
     */
    @Override
    public boolean canRecordAudio(PermissionCallback callback) {
        boolean grantedToApp = grantedToApp();
        log().info("requestRecordPermission: grantedToApp=" + grantedToApp);
        if (grantedToApp) {
            log().info("requestRecordPermission: returning granted");
            return true;
        }

        log().warning("requestRecordPermission: requesting permission");
        // The caller's callback is passed through unchanged, and this class keeps no record of
        // pending requests.
        mPermissionRequestCallback.invokePermissionRequestCallback(RECORD_AUDIO, callback);
        return false;
    }

    /**
     * Nothing is held while recording, so there is nothing to release.
     */
    @Override
    public void recordingStopped() {
        // no-op
    }

    private boolean grantedToApp() {
        return Permission.check(RECORD_AUDIO);
    }
}
