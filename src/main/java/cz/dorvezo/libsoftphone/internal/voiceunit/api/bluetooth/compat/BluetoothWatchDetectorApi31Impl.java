/*
 * Decides whether every Bluetooth SCO device currently offered for communication is a watch.
 * hasOnlyBluetoothWatch keeps only the SCO entries from the audio manager's device list, returns
 * false when there are none, and otherwise compares the watch count against the SCO count and logs
 * the result, with isBluetoothWatch doing the per-device test.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth.compat;

import android.annotation.TargetApi;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth.BluetoothWatchDetector;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@TargetApi(Build.VERSION_CODES.S)
public class BluetoothWatchDetectorApi31Impl implements BluetoothWatchDetector {

    private final AudioManager mAudioManager;

    public BluetoothWatchDetectorApi31Impl(AudioManager audioManager) {
        mAudioManager = audioManager;
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        List<AudioDeviceInfo> availableBluetoothScos = mAudioManager
            .getAvailableCommunicationDevices()
            .stream()
            .filter(i -> i.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
            .collect(Collectors.toList());

        int availableBluetoothDevicesCount = availableBluetoothScos.size();

        if (availableBluetoothDevicesCount == 0) {
            // With no SCO devices both counts would be zero and compare equal, so this early
            // return stops an empty list from reading as only watches.
            return false;
        }

        long bluetoothWatchesCount = availableBluetoothScos.stream().filter(this::isBluetoothWatch).count();

        boolean deviceHasOnlyBluetoothWatch = bluetoothWatchesCount == availableBluetoothDevicesCount;
        log().info("Device has only Bluetooth watch status: %b", deviceHasOnlyBluetoothWatch);
        return deviceHasOnlyBluetoothWatch;
    }

    @Override
    public boolean isBluetoothWatch(AudioDeviceInfo bluetoothDeviceInfo) {
        // Lowercasing with Locale.ROOT makes the match ignore case in any default locale, so a
        // product name such as "My Watch 2" counts as a watch.
        return bluetoothDeviceInfo.getProductName().toString().toLowerCase(Locale.ROOT).contains("watch");
    }
}
