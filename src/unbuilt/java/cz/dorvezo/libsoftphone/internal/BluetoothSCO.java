/*
 * Routes call audio to a Bluetooth headset over SCO on Android and reports headset and audio-route
 * changes to registered BluetoothEventReceivers. A headset profile proxy is requested first, and
 * the broadcast receiver is registered only 200 ms after that proxy connects. Its broadcasts then
 * update the connected-device set, the delayed headset-connection flag and the SCO-active flag.
 * ScoStateChanger drives SCO start or stop on a Handler, repeating the AudioManager request until
 * the broadcast-driven active flag matches the target. interruptBluetoothRoute disables the
 * receiver, and startBluetoothRoute refuses to act until restoreBluetoothRoute enables it again.
 */
package cz.dorvezo.libsoftphone.internal;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("MissingPermission")
class BluetoothSCO implements BluetoothAPI {
    public static final Log LOG = new Log(BluetoothSCO.class);
    private final VoiceUnit mVoiceUnit;
    private final BluetoothAdapter mBTAdapter;
    // devices currently connected over the headset profile
    private final Set<BluetoothDevice> mConnectedDevices = new HashSet<>();
    private BluetoothHeadset mBTHeadset;
    /**
     * Non-null exactly while the receiver is enabled, so isBluetoothRouteInterrupted reads its
     * nullness.
     */
    private BluetoothSCO.BluetoothReceiver mBTReceiver;

    /**
     * True while the SCO audio broadcast last reported a connected state. ScoStateChanger polls
     * this flag to decide whether a request has taken effect.
     */
    private boolean mIsAudioRouteActive;
    /**
     * Latest requested headset-connection state. It is set at once, while its effect is applied
     * only after a delay.
     */
    private boolean mIsAudioRouteConnected;
    private ArrayList<BluetoothEventReceiver> mReceivers;

    /**
     * Delay before a headset connect or disconnect is applied, so that a quicker opposite change
     * can supersede it.
     */
    private int mAudioRouteConnectionDelay = 700; // [ms]

    // SCO state changer handles the transitions of the SCO connection
    private final ScoStateChanger mStateChanger = new ScoStateChanger();

    /**
     * A missing adapter is fatal, but a disabled adapter only gets logged. The receiver is enabled
     * either way, so events can arrive once Bluetooth is turned on.
     */
    BluetoothSCO(VoiceUnit voiceUnit) throws BluetoothUnavailableException {
        mVoiceUnit = voiceUnit;
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBTAdapter == null) {
            // No Bluetooth
            LOG.warning("Bluetooth - Device does not support bluetooth!");
            throw new BluetoothUnavailableException();
        }
        if (!mBTAdapter.isEnabled()) {
            LOG.info("Bluetooth - Bluetooth adapter is not enabled");
        }

        mIsAudioRouteActive = false;
        mIsAudioRouteConnected = false;
        mReceivers = new ArrayList<>();

        enableReceiver(true);

        if (mBTAdapter.getState() == BluetoothAdapter.STATE_ON) {
            LOG.info(("Bluetooth - adapter was already running when the application was starting."));
            initializeConnectedDevices();
        }
    }

    /**
     * Opens a separate headset proxy just to seed mConnectedDevices. The devices are added
     * asynchronously when that service connects, so hasOnlyBluetoothWatch may see an empty set
     * until then.
     */
    private void initializeConnectedDevices() {
        mBTAdapter.getProfileProxy(AndroidUtil.getContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                LOG.info("Bluetooth - initialization found " + devices.size() + " connected devices");
                mConnectedDevices.addAll(devices);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                // nothing to do there
            }
        }, BluetoothProfile.HEADSET);
    }

    @Override
    public void registerReceiver(BluetoothEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    @Override
    public boolean isBluetoothRouteStarted() {
        return mIsAudioRouteActive;
    }

    /**
     * Idempotent in both directions. Enabling only requests the profile proxy, and the broadcast
     * registration follows later in onServiceConnected. Disabling catches IllegalArgumentException
     * because the receiver may not have been registered yet, for example within the 200 ms
     * registration delay.
     */
    private void enableReceiver(boolean enable) {
        if (mBTAdapter == null) {
            return;
        }

        if (enable) {
            if (mBTReceiver != null) {
                return;
            }
            mBTReceiver = new BluetoothReceiver();
            mBTAdapter.getProfileProxy(AndroidUtil.getContext(),
                    mBTReceiver, BluetoothProfile.HEADSET);
        } else {
            if (mBTReceiver == null) {
                return;
            }
            if (mBTHeadset != null) {
                mBTAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, mBTHeadset);
            }
            try {
                AndroidUtil.getApplicationContext().unregisterReceiver(mBTReceiver);
            } catch (IllegalArgumentException e) {
                LOG.warning("error when unregister BluetoothReceiver, reason : ", e.getMessage());
            }
            mBTHeadset = null;
            mBTReceiver = null;
        }
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        // Counts connected devices by class. For example, one watch plus one headset returns
        // false. An empty set also returns false because watchCount stays 0.
        if (!mBTAdapter.isEnabled()) {
            return false;
        }

        int watchCount = 0;
        int otherCount = 0;

        for (BluetoothDevice device : mConnectedDevices) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH) {
                ++watchCount;
            } else {
                ++otherCount;
            }
        }
        LOG.info("Bluetooth - hasOnlyBluetoothWatch stat: wc: " + watchCount + " oc: " + otherCount);
        return watchCount > 0 && otherCount == 0;
    }

    @Override
    public void interruptBluetoothRoute() {
        // Acts when a start is pending but not yet active, or when the route is active. interrupt
        // cancels queued attempts, and listeners are told the route stopped. stopBluetoothSco is
        // called only if the last request made was a start.
        if ((mStateChanger.isDesired() && !mIsAudioRouteActive) || isBluetoothRouteStarted()) {
            mStateChanger.interrupt();
            if (isBluetoothRouteStarted()) {
                setBTHeadsetScoConnection(false);
            }

            if (mStateChanger.mStartRequested) {
                mVoiceUnit.getAudioManager().stopBluetoothSco();
            }
        }

        // Even with delay 0 the disconnect is posted to the handler, so listeners hear about it
        // after this method returns.
        if (mIsAudioRouteConnected) {
            setBTHeadsetConnection(false, 0);
        }

        // Leaves mBTReceiver null, so startBluetoothRoute does nothing until
        // restoreBluetoothRoute.
        enableReceiver(false);
    }

    @Override
    public void restoreBluetoothRoute() {
        enableReceiver(true);
    }

    @Override
    public boolean isBluetoothRouteInterrupted() {
        return mBTReceiver == null;
    }

    @Override
    public void tearDown() {
        // The stop request goes out before the receiver and listeners are removed.
        stopBluetoothRoute();
        enableReceiver(false);
        mReceivers.clear();
    }

    @Override
    public void startBluetoothRoute() {
        LOG.info("Bluetooth - startBluetoothRoute()");

        // The audio mode is forced to MODE_IN_COMMUNICATION before SCO is requested.
        if (BluetoothAPI.isBluetoothHeadsetAvailable() && !isBluetoothRouteInterrupted()) {
            if (mVoiceUnit.getAudioManager().getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                LOG.warning("Bluetooth - AudioManager not in MODE_IN_COMMUNICATION! Setting now...");
                mVoiceUnit.getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            mStateChanger.change(true);
        } else {
            LOG.warning("Bluetooth - No headset connected or route interrupted");
        }
    }

    @Override
    public void stopBluetoothRoute() {
        LOG.info("Bluetooth - stopBluetoothRoute()");
        // Nothing to do when the route is inactive and no attempts are queued.
        if (!mIsAudioRouteActive && mStateChanger.mAttemptsLeft == 0) {
            return;
        }

        LOG.info("Bluetooth - stopping bluetooth route");
        mStateChanger.change(false);
    }

    /**
     * Last-wins debounce. For example, a connect at 0 ms and a disconnect at 300 ms with the 700
     * ms delay produce two runnables. The one at 700 ms sees the flag false, which differs from
     * true, and returns. The one at 1000 ms applies the disconnect.
     */
    private void setBTHeadsetConnection(final boolean isConnected, int delayMs) {
        LOG.info("Bluetooth - Headset " + (isConnected ? "CONNECTED" : "DISCONNECTED"));

        mIsAudioRouteConnected = isConnected;

        AndroidUtil.handler.postDelayed(() -> {
            if (isConnected != mIsAudioRouteConnected) {
                return; // a later change overrides this one
            }
            mVoiceUnit.getAudioManager().setBluetoothScoOn(isConnected);

            for (BluetoothEventReceiver receiver : mReceivers) {
                if (isConnected) {
                    receiver.onBluetoothHeadsetConnected();
                } else {
                    receiver.onBluetoothHeadsetDisconnected();
                }
            }
        }, delayMs);
    }

    /**
     * Updates the active flag synchronously before notifying, so listeners can query
     * isBluetoothRouteStarted.
     */
    private void setBTHeadsetScoConnection(final boolean isConnected) {
        mIsAudioRouteActive = isConnected;
        for (BluetoothEventReceiver receiver : mReceivers) {
            if (isConnected)
                receiver.onAudioRouteStarted();
            else
                receiver.onAudioRouteStopped();
        }
    }

    class BluetoothUnavailableException extends Exception {
    }

    /**
     * Serves both as the headset-profile service listener and as the broadcast receiver for
     * headset and SCO events.
     */
    private class BluetoothReceiver extends BroadcastReceiver
            implements BluetoothProfile.ServiceListener {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED: {
                    // A missing extra is treated as disconnected.
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);

                    // this event is expected after triggering startBluetoothSco which creates SCO audio connection between the phone
                    // and the bluetooth headset.

                    // SCO updates are ignored when the route is neither desired nor active
                    if (mStateChanger.isDesired() || mIsAudioRouteActive) {
                        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                            LOG.info("BluetoothReceiver - device SCO audio state connected - bluetooth route started");
                            // This is the only place the route becomes active. runConnectAttempts
                            // sees it on its next scheduled attempt.
                            setBTHeadsetScoConnection(true);
                        } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                            LOG.info("BluetoothReceiver - device SCO audio state disconnected - bluetooth route stopped");
                            setBTHeadsetScoConnection(false);
                        } else if (state == AudioManager.SCO_AUDIO_STATE_ERROR) {
                            LOG.info("BluetoothReceiver - device SCO audio state error - bluetooth route stopped");
                            setBTHeadsetScoConnection(false);
                        } else {
                            LOG.warning("BluetoothReceiver - device unknown SCO state changed: " + state);
                        }
                    }
                    break;
                }

                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // Connecting states are ignored silently. Other unexpected states, such as
                    // disconnecting, are only logged.
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        mConnectedDevices.add(device);
                        LOG.info("BluetoothReceiver - device connected");
                        setBTHeadsetConnection(true, mAudioRouteConnectionDelay);
                    } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                        mConnectedDevices.remove(device);
                        LOG.info("BluetoothReceiver - device disconnected");
                        setBTHeadsetConnection(false, mAudioRouteConnectionDelay);
                    } else if (state != BluetoothAdapter.STATE_CONNECTING) {
                        LOG.warning("BluetoothReceiver - device unknown state changed: " + state);
                    }
                    break;
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }

            LOG.info("Bluetooth - HEADSET profile disconnected");
            mBTHeadset = null;
            // Loss of the proxy marks the route inactive without notifying listeners.
            mIsAudioRouteActive = false;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }

            LOG.info("Bluetooth - HEADSET profile connected");
            mBTHeadset = (BluetoothHeadset) proxy;

            LOG.info("Bluetooth - Registering receiver");
            // initializeReceiver rechecks mBTHeadset because enableReceiver(false) may clear it
            // during the delay.
            AndroidUtil.handler.postDelayed(this::initializeReceiver, 200);
        }

        private IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            return intentFilter;
        }

        private void initializeReceiver() {
            if (mBTHeadset == null) {
                // headset profile proxy is no longer available
                return;
            }

            IntentFilter intentFilter = getIntentFilter();
            AndroidUtil.getApplicationContext().registerReceiver(mBTReceiver, intentFilter);

            // Devices connected before registration produce no broadcast, so their connection is
            // announced here.
            if (mBTHeadset.getConnectedDevices().size() > 0) {
                LOG.info("Bluetooth - From sticky state - bt headset connected");
                setBTHeadsetConnection(true, mAudioRouteConnectionDelay);
            }
        }
    }

    /**
     * Retry loop toward a target SCO state. mDesired is the target and mStartRequested records
     * whether the last AudioManager call was a start. mAttemptsLeft above 0 means an attempt is
     * queued or running.
     */
    private class ScoStateChanger {
        private static final int ATTEMPT_DELAY = 200; // [ms]
        private static final int NUMBER_OF_ATTEMPTS = 20;
        private boolean mDesired;
        private boolean mStartRequested;
        private int mAttemptsLeft = 0;
        private Handler mHandler = new Handler();
        /**
         * Keeping one Runnable instance lets removeCallbacks cancel the queued attempt.
         */
        private Runnable runnable = this::runConnectAttempts;

        public boolean isDesired() {
            return mDesired;
        }

        private void stopConnectAttempts(boolean success) {
            if (success) {
                // On first-call success mAttemptsLeft is still 20, so this logs 20 - 20 + 1 = 1
                // attempt.
                LOG.info("Bluetooth - SCO update finished successfully in " + (NUMBER_OF_ATTEMPTS - mAttemptsLeft + 1) + " attempts. Current state: " + mIsAudioRouteActive);
            } else {
                LOG.warning("Bluetooth - SCO update failed. Current state is: " + mIsAudioRouteActive);
            }
            mAttemptsLeft = 0;
            // The target falls back to the actual state. After a failed start, mDesired becomes
            // false, so later SCO broadcasts are ignored unless the route is active.
            mDesired = mIsAudioRouteActive;
            mHandler.removeCallbacks(runnable);
        }

        private void runConnectAttempts() {
            // The loop finishes only when target, actual state and last request all agree. For
            // example, with the target false and the route inactive but a start last requested,
            // stopBluetoothSco is still sent.
            if (mDesired == mIsAudioRouteActive && mDesired == mStartRequested) {
                // bluetooth route already in the desired state
                mVoiceUnit.onRouteChanged();
                stopConnectAttempts(true);
                return;
            }

            if (mDesired) {
                mVoiceUnit.getAudioManager().startBluetoothSco();
                mStartRequested = true;
            } else {
                mVoiceUnit.getAudioManager().stopBluetoothSco();
                mStartRequested = false;
            }

            // The active flag changes through a later broadcast, so a fresh request usually fails
            // this check and the loop retries, repeating the request.
            if (isBluetoothRouteStarted() == mDesired) {
                mVoiceUnit.onRouteChanged();
                stopConnectAttempts(true);
                return;
            }

            // Pre-decrement gives 20 calls in total, with counts 20 down to 1, spanning up to 19 ×
            // 200 ms = 3.8 s.
            if (--mAttemptsLeft > 0) {
                // try again after a short delay
                mHandler.postDelayed(runnable, ATTEMPT_DELAY);
            } else {
                stopConnectAttempts(false);
            }
        }

        private void change(boolean desired) {
            // Skips only when both the target and the actual state already equal the request.
            if (mDesired == desired && mIsAudioRouteActive == desired)
                return;

            mDesired = desired;

            // A new target gets the full budget, and the queued runnable reads the updated
            // mDesired.
            if (mAttemptsLeft > 0) {
                // runConnectAttempts will still be scheduled, change the attempts count and quit
                mAttemptsLeft = NUMBER_OF_ATTEMPTS;
                return;
            }

            mAttemptsLeft = NUMBER_OF_ATTEMPTS;
            runConnectAttempts();
        }

        /**
         * After stopConnectAttempts, mDesired ends equal to the current active flag rather than
         * staying false.
         */
        public void interrupt() {
            mDesired = false;
            mStateChanger.stopConnectAttempts(false);
        }
    }
}
