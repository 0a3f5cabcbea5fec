/*
 * Drives RECORD_AUDIO AppOp polling through a Heartbeat that is given a main-looper handler, poll
 * as its callback and the poll interval. start passes the listener to the heartbeat and stop ends
 * it. Each poll checks the op without throwing, and the listener is only reached when the check
 * reads Allowed, so its return value alone decides when polling ends.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.record;

import static android.app.AppOpsManager.OPSTR_RECORD_AUDIO;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cz.dorvezo.commons.Heartbeat;
import cz.dorvezo.libsoftphone.permission.AppOpsManagerUtil;

import java.time.Duration;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Polls the RECORD_AUDIO AppOp.
 * The listener is passed to start() method and will be called
 * while the RECORD_AUDIO AppOp is allowed.
 * The listener should stop the observer by returning false.
 */
@TargetApi(Build.VERSION_CODES.M)
public class RecordAudioAppOpObserver {
    private final Context mContext;
    private final AppOpsManager mAppOpsManager;
    private final Heartbeat<Supplier<Boolean>> mHeartbeat;

    public RecordAudioAppOpObserver(Context context, AppOpsManager appOpsManager, Duration pollInterval) {
        Objects.requireNonNull(context, "context must not be null");
        Objects.requireNonNull(appOpsManager, "appOpsManager must not be null");

        mContext = context;
        mAppOpsManager = appOpsManager;

        // Poll's boolean is what the heartbeat receives each tick; true means keep polling, false
        // means stop, matching the listener contract above.
        mHeartbeat = new Heartbeat<>(new Handler(Looper.getMainLooper()), this::poll, pollInterval);
    }

    private boolean poll(Supplier<Boolean> onOpGranted) {
        AppOpsManagerUtil.OpMode opMode = AppOpsManagerUtil.checkOpNoThrow(mContext, mAppOpsManager, OPSTR_RECORD_AUDIO);
        if (opMode == AppOpsManagerUtil.OpMode.Allowed) {
            return onOpGranted.get();
        } else {
            // A denied or other mode keeps polling without calling the listener, so the listener
            // only ever runs while the op is allowed.
            return true;
        }
    }

    public void start(Supplier<Boolean> onOpGranted) {
        // Rejecting null here fails at start rather than at a later poll on the main thread.
        Objects.requireNonNull(onOpGranted, "onOpGranted must not be null");
        mHeartbeat.start(onOpGranted);
    }

    public void stop() {
        mHeartbeat.stop();
    }
}
