/*
 * Lists the audio routes that can be offered for selection, using an injected devices provider
 * instead of the listing inherited from the API 21 manager, which still gets the audio manager and
 * Bluetooth owner. Each device the provider reports is mapped to a route, and each route is kept
 * once, in first-seen order.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.compat;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.AudioDevicesProvider;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth.BluetoothAPIOwner;

import java.util.ArrayList;
import java.util.List;

public class AudioRouteManagerApi23Impl extends AudioRouteManagerApi21Impl {
    protected final AudioDevicesProvider mAudioDevicesProvider;

    public AudioRouteManagerApi23Impl(AudioManager audioManager, AudioDevicesProvider audioDevicesProvider, BluetoothAPIOwner bluetoothAPIOwner) {
        super(audioManager, bluetoothAPIOwner);

        mAudioDevicesProvider = audioDevicesProvider;
    }

    @Override
    public List<AudioRoute> getAvailableRoutes() {
        final List<AudioDeviceInfo> availableAudioDevices = mAudioDevicesProvider.getAvailableAudioDevices();
        final List<AudioRoute> availableAudioRoutes = new ArrayList<>();
        for (AudioDeviceInfo audioDeviceInfo : availableAudioDevices) {
            final AudioRoute audioRoute = mAudioDevicesProvider.resolveAudioRoute(audioDeviceInfo);
            // Devices that the provider maps to Unselected have no route to offer and are dropped
            // before the duplicate check.
            if (audioRoute == AudioRoute.Unselected) continue;

            // AudioRoute.BluetoothA2DP is never offered as a selectable route.
            if (audioRoute == AudioRoute.BluetoothA2DP) continue;

            // The contains check drops duplicates while keeping the order in which routes first
            // appear; for example, devices resolving to [Speaker, Earpiece, Speaker] yield
            // [Speaker, Earpiece].
            if (!availableAudioRoutes.contains(audioRoute)) availableAudioRoutes.add(audioRoute);
        }
        return availableAudioRoutes;
    }

}
