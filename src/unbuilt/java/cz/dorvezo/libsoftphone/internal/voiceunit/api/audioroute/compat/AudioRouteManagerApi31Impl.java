/*
 * Manages call audio routing through the AudioManager communication-device calls, mapping devices
 * to AudioRoute values through the injected provider. A route is read by mapping the current
 * communication device, and set by trying each available device of the route's supported types
 * until one is accepted; if none is, routing is cleared. For some OEMs a Bluetooth SCO selection
 * is repeated after a delay on the shared main handler, posted with this instance as token so that
 * clearing cancels it. One inner observer is registered as both communication-device listener and
 * device callback, and it forwards events to the base class notify methods.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.compat;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.internal.oem.NeedsDelayedAudioRouteRegistration;
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider;
import cz.dorvezo.libsoftphone.internal.voiceunit.AudioUtil;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.AudioDevicesProvider;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.AudioRouteManagerApi;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class AudioRouteManagerApi31Impl extends AudioRouteManagerApi {

    /**
     * A single object serves both registrations, so the same instance can be passed to both
     * removal calls when observation is cancelled.
     */
    private final AudioRouteChangeObserver mOnAudioRouteChangeObserver = new AudioRouteChangeObserver();

    protected final AudioDevicesProvider mAudioDevicesProvider;

    /**
     * Makes observe and cancel idempotent, and the device callbacks also check it so events
     * arriving after cancellation are dropped.
     */
    private boolean mObserverRegistered;

    public AudioRouteManagerApi31Impl(final AudioManager audioManager, final AudioDevicesProvider audioDevicesProvider) {
        super(audioManager);

        mAudioDevicesProvider = audioDevicesProvider;
    }

    // region AudioRouteManagerApi implementation

    @Override
    public AudioRoute getCurrentRoute() {
        // A null device means nothing is selected, which is reported as Unselected rather than
        // resolved through the provider.
        final AudioDeviceInfo info = mAudioManager.getCommunicationDevice();
        if (info == null) {
            log().info("No communication device is currently set.");
            return AudioRoute.Unselected;
        }

        log().info("Current audio route is: %s, type %s", AudioUtil.formatAudioDeviceProductName(info), AudioUtil.formatDeviceInfoType(info.getType()));
        return mAudioDevicesProvider.resolveAudioRoute(info);
    }

    @Override
    public void setCurrentRoute(AudioRoute audioRoute, boolean isUserAction) {
        if (audioRoute == AudioRoute.Unselected) {
            log().info("Unselecting audio route");
            clearAudioRoute();
            return;
        }

        // Setting the same route again is skipped, which also avoids posting another delayed SCO
        // re-set.
        if (getCurrentRoute() == audioRoute) {
            log().info("Route %s is already set ignoring...", audioRoute.name());
            return;
        }

        // When no device of the requested route is accepted, the communication device is cleared,
        // so the route active before the request does not stay in effect.
        if (!setAudioRoute(audioRoute)) {
            log().info("Setting audio route %s failed, resetting routing configuration.", audioRoute.name());
            clearAudioRoute();
        }
    }

    @Override
    public List<AudioRoute> getAvailableRoutes() {
        // Same filtering rules as the API 23 listing, with duplicates removed before filtering;
        // the first occurrence of each route decides its position.
        return mAudioDevicesProvider.getAvailableAudioDevices().stream()
                .map(mAudioDevicesProvider::resolveAudioRoute)
                .distinct()
                .filter(audioRoute -> {
                    if (audioRoute == AudioRoute.Unselected) return false;

                    // AudioRoute.BluetoothA2DP is never offered as a selectable route.
                    if (audioRoute == AudioRoute.BluetoothA2DP) return false;

                    return true;
                })
                .collect(Collectors.toList());
    }

    @Override
    protected void deinitialize() {
        // Clearing first also removes any pending delayed SCO re-set posted by this instance, so
        // it cannot reselect a device after deinitialization.
        clearAudioRoute();
        cancelObserveAudioRouteChanges();
    }

    // endregion

    // region AudioRouteManagerApi abstract methods

    @Override
    protected void initialize() {
        // no initialization needed.
    }

    @Override
    protected void observeAudioRouteChanges() {
        if (mObserverRegistered) return;

        log().info("Registering audio route listener");
        // Communication-device changes arrive on the main executor, while device add and remove
        // events arrive on the base class handler.
        mAudioManager.addOnCommunicationDeviceChangedListener(AndroidUtil.getContext().getMainExecutor(), mOnAudioRouteChangeObserver);
        mAudioManager.registerAudioDeviceCallback(mOnAudioRouteChangeObserver, mHandler);
        mObserverRegistered = true;
    }

    @Override
    protected void cancelObserveAudioRouteChanges() {
        if (!mObserverRegistered) return;

        log().info("Unregistering audio route listener");
        mAudioManager.removeOnCommunicationDeviceChangedListener(mOnAudioRouteChangeObserver);
        mAudioManager.unregisterAudioDeviceCallback(mOnAudioRouteChangeObserver);
        mObserverRegistered = false;
    }

    // endregion

    // region AudioRouteManager methods

    private boolean setAudioRoute(AudioRoute audioRouteToSet) {
        final List<AudioDeviceInfo> availableAudioDevices = mAudioDevicesProvider.getAvailableAudioDevices();
        // A route with no entry in the supported-devices map throws NullPointerException here
        // instead of returning false.
        final Collection<Integer> possibleAudioDeviceTypes = Objects.requireNonNull(mAudioDevicesProvider.getSupportedAudioDevices().get(audioRouteToSet));

        // Candidates are grouped by the order of the supported types; for example, supported types
        // [A, B] with available devices [B1, A1] are tried as A1, then B1.
        final List<AudioDeviceInfo> devicesToSet = possibleAudioDeviceTypes.stream()
                .flatMap(supportedDevice -> availableAudioDevices.stream().filter(availableInfo -> availableInfo.getType() == supportedDevice)).collect(Collectors.toList());

        if (devicesToSet.isEmpty()) {
            log().info("Could not set audio route %s, no any supported audio devices available.", audioRouteToSet.name());
            return false;
        }

        // The first device the AudioManager accepts wins, and the remaining candidates are not
        // tried.
        for (final AudioDeviceInfo deviceToSet : devicesToSet) {
            log().info("Setting audio route %s to type %s, name %s", audioRouteToSet.name(), AudioUtil.formatDeviceInfoType(deviceToSet.getType()), AudioUtil.formatAudioDeviceProductName(deviceToSet));

            if (setCommunicationDeviceOEMCompat(deviceToSet)) {
                log().info("Audio route %s successfully set to type %s, name %s", audioRouteToSet.name(), AudioUtil.formatDeviceInfoType(deviceToSet.getType()), AudioUtil.formatAudioDeviceProductName(deviceToSet));
                return true;
            } else {
                log().info("Can't set audio route %s to type %s, name %s, proceed with next type...", audioRouteToSet.name(), AudioUtil.formatDeviceInfoType(deviceToSet.getType()), AudioUtil.formatAudioDeviceProductName(deviceToSet));
            }
        }

        log().info("Failed set audio route %s", audioRouteToSet.name());
        return false;
    }

    private void clearAudioRoute(){
        log().info("Resetting communication device");
        // Removes every callback posted with this instance as token, so a pending delayed set from
        // postCommunicationDevice cannot reapply the device after it is cleared.
        AndroidUtil.handler.removeCallbacksAndMessages(this); // a delayed setting would set it again
        mAudioManager.clearCommunicationDevice();
    }

    // endregion

    // region AudioRouteManager private

    private boolean setCommunicationDeviceOEMCompat(final AudioDeviceInfo info) {
        // The return value depends only on the immediate call; the delayed repeat below only logs
        // its own result.
        if (setCommunicationDevice(info)) {
            final NeedsDelayedAudioRouteRegistration delayedAudioRouteRegistration = OEMProvider.get().needsDelayedAudioRouteRegistration();
            // The repeat happens only when the OEM reports Probably and the device is Bluetooth
            // SCO, and it reselects the same device after 200 ms.
            if (delayedAudioRouteRegistration == NeedsDelayedAudioRouteRegistration.Probably
                    && info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                postCommunicationDevice(info, 200, success ->
                        log().info("Set delayed audio route to type  %s, name %s, result %b, oem: %s", AudioUtil.formatDeviceInfoType(info.getType()), AudioUtil.formatAudioDeviceProductName(info), success, OEMProvider.get().getOem()));
            }

            return true;
        }

        return false;
    }

    private boolean setCommunicationDevice(final AudioDeviceInfo info) {
        log().info("Setting communication device %s", info);
        return mAudioManager.setCommunicationDevice(info);
    }

    // endregion

    private void postCommunicationDevice(AudioDeviceInfo info, long delayMs, @Nullable final Consumer<Boolean> callback) {
        // The callback gets the result of the delayed set; passing this as token lets
        // clearAudioRoute cancel the pending runnable.
        AndroidUtil.handler.postDelayed(() -> {
            boolean success = setCommunicationDevice(info);
            if (callback != null) {
                callback.accept(success);
            }
        }, this, delayMs);
    }

    private class AudioRouteChangeObserver extends AudioDeviceCallback implements AudioManager.OnCommunicationDeviceChangedListener {

        @Override
        public void onCommunicationDeviceChanged(@Nullable final AudioDeviceInfo info) {
            // A null device means the selection was cleared; both cases notify listeners, which
            // then query getCurrentRoute for the new state.
            if (info == null) {
                log().info("Communication device setting has been reset.");
            } else {
                log().info("Communication device changed to type %s, name %s", AudioUtil.formatDeviceInfoType(info.getType()), AudioUtil.formatAudioDeviceProductName(info));
            }

            notifyAudioRouteChanged();
        }

        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            // Device events are dropped while the flag is false, for example when they arrive
            // after cancellation.
            if (!mObserverRegistered) return;

            for (final AudioDeviceInfo info : addedDevices) {
                log().info("Communication device added type %s, name: %s ", AudioUtil.formatDeviceInfoType(info.getType()), AudioUtil.formatAudioDeviceProductName(info));
            }

            // Any added device may change the route list, so listeners are notified to call
            // getAvailableRoutes again.
            notifyAvailableAudioRoutesChanged();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            if (!mObserverRegistered) return;

            for (final AudioDeviceInfo info : removedDevices) {
                log().info("Communication device removed type %s, name: %s ", AudioUtil.formatDeviceInfoType(info.getType()), AudioUtil.formatAudioDeviceProductName(info));
            }

            notifyAvailableAudioRoutesChanged();
        }
    }
}
