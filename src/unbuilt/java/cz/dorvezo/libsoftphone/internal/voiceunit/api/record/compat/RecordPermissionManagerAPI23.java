/*
 * Manages the RECORD_AUDIO AppOp for recording. canRecordAudio first checks the app-wide
 * permission and, when it is missing, hands a request to the callback and returns false. Otherwise
 * it starts a RecordAudioContext through PrivilegedManager and then starts the op; Allowed returns
 * true at once, any other mode starts the observer, which retries startOp every poll and reports
 * Granted through the PermissionCallback. mAppOpRunning records whether a finishOp is owed and is
 * shared between the synchronous path, the observer lambda and finishAppOp. recordingStopped tears
 * down observer, op and context in that order, onPause only finishes the op and onStop only stops
 * polling.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.record.compat;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.app.AppOpsManager.OPSTR_RECORD_AUDIO;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.record.RecordAudioAppOpObserver;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.record.RecordAudioContext;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.record.RecordPermissionInterrogator;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit.DefaultVoiceUnitLifecycle;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit.VoiceUnitLogger;
import cz.dorvezo.libsoftphone.permission.AppOpsManagerUtil;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionCallback;

import java.time.Duration;
import java.util.Objects;

/**
 * Checks both the RECORD_AUDIO permission granted to the whole app
 * and the RECORD_AUDIO AppOp held by the process doing the recording.
 *
 * If the permission is denied then it is requested. If the AppOp is
 * denied then an observer keeps trying to gain it. The AppOp is released
 * when recording stops or the app is paused.
 */
@TargetApi(Build.VERSION_CODES.M)
public class RecordPermissionManagerAPI23 implements DefaultVoiceUnitLifecycle, RecordPermissionInterrogator, VoiceUnitLogger {
    private final Context mContext;
    private final AppOpsManager mAppOpsManager;
    /**
     * Set once the permission check passes in canRecordAudio and cleared by recordingStopped after
     * it is stopped; null while no context is held.
     */
    private RecordAudioContext mRecordAudioContext;
    private final PermissionRequestCallback mPermissionRequestCallback;
    private final RecordAudioAppOpObserver mRecordAudioAppOpObserver;
    /**
     * True only between a startOp that returned Allowed and the matching finishOp, so finishAppOp
     * never finishes an op that was not started.
     */
    private boolean mAppOpRunning = false;

    public RecordPermissionManagerAPI23(Context context, AppOpsManager appOpsManager, PermissionRequestCallback permissionRequestCallback) {
        Objects.requireNonNull(context, "context must not be null");
        Objects.requireNonNull(appOpsManager, "appOpsManager must not be null");
        Objects.requireNonNull(permissionRequestCallback, "permissionRequestCallback must not be null");

        mContext = context;
        mAppOpsManager = appOpsManager;
        mPermissionRequestCallback = permissionRequestCallback;

        // A 100 ms interval means up to ten startOp attempts per second while the op stays denied.
        mRecordAudioAppOpObserver = new RecordAudioAppOpObserver(context, appOpsManager, Duration.ofMillis(100));
    }

    @Override
    public boolean canRecordAudio(PermissionCallback permissionCallback) {
        boolean grantedPermission = grantedPermission();
        log().info("requestRecordPermission: grantedPermission=" + grantedPermission);
        if (!grantedPermission) {
            log().warning("requestRecordPermission: requesting permission");
            mPermissionRequestCallback.invokePermissionRequestCallback(RECORD_AUDIO, permissionCallback);

            // False here means a permission request is pending; the outcome is left to the
            // permissionCallback handed over with the request.
            return false;
        }

        // Start the record audio context before acquiring the AppOp.
        mRecordAudioContext = PrivilegedManager.getInstance().start(RecordAudioContext::new).get();

        // startOp rather than a check, so an Allowed result marks the op as in use and must later
        // be balanced by finishOp.
        AppOpsManagerUtil.OpMode opMode = AppOpsManagerUtil.startOpNoThrow(mContext, mAppOpsManager, OPSTR_RECORD_AUDIO, "RecordPermissionManagerAPI23");
        log().info("requestRecordPermission: OPSTR_RECORD_AUDIO=" + opMode);

        if (opMode == AppOpsManagerUtil.OpMode.Allowed) {
            mAppOpRunning = true;
            log().info("requestRecordPermission: returning granted");
            return true;
        }

        log().warning("requestRecordPermission: starting AppOp observer");
        // Each tick where the observer sees the op allowed, this lambda tries startOp itself; on
        // Allowed it sets the flag, reports Granted and returns false to end polling, otherwise it
        // returns true to keep trying.
        mRecordAudioAppOpObserver.start(() -> {
            AppOpsManagerUtil.OpMode opModeObserver = AppOpsManagerUtil.startOpNoThrow(mContext, mAppOpsManager, OPSTR_RECORD_AUDIO, "RecordPermissionManagerAPI23-AppOpObserver");
            log().info("requestRecordPermission: OPSTR_RECORD_AUDIO=" + opModeObserver + " (observer)");

            if (opModeObserver == AppOpsManagerUtil.OpMode.Allowed) {
                mAppOpRunning = true;

                log().info("requestRecordPermission: gained AppOp, stopping observer");
                permissionCallback.onResult(Permission.Status.Granted);

                // Stop the observer upon returning false
                return false;
            }

            log().info("requestRecordPermission: did not gain AppOp, not stopping observer");
            return true;
        });

        // False tells the caller to wait; a later grant arrives only through
        // permissionCallback.onResult from the observer.
        return false;
    }

    @Override
    public void recordingStopped() {
        // Stopping the observer before finishAppOp keeps a later poll from starting the op again
        // after it has been released.
        mRecordAudioAppOpObserver.stop();
        finishAppOp();
        if (mRecordAudioContext != null) {
            PrivilegedManager.getInstance().stop(mRecordAudioContext);
            mRecordAudioContext = null;
        }
    }

    @Override
    public void onPause() {
        // Release the AppOp while the app is paused
        finishAppOp();
    }

    @Override
    public void onStop() {
        // Unlike onPause, this leaves any running op alone and only halts the polling.
        log().info("onStop: stopping AppOp observer");
        // Stop polling for the AppOp while the app is stopped
        mRecordAudioAppOpObserver.stop();
    }

    private void finishAppOp() {
        if (!mAppOpRunning) {
            return;
        }

        log().info("finishAppOp: finishing AppOp");
        AppOpsManagerUtil.finishOp(mContext, mAppOpsManager, OPSTR_RECORD_AUDIO);
        // Clearing the flag after finishOp makes a second call, such as onPause followed by
        // recordingStopped, return early instead of finishing the op twice.
        mAppOpRunning = false;
    }

    private boolean grantedPermission() {
        // Covers only the app-wide permission; the per-process AppOp is checked separately in
        // canRecordAudio.
        return Permission.check(RECORD_AUDIO);
    }
}
