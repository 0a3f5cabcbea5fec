/*
 * Declares a per-device Bluetooth-watch test on AudioDeviceInfo and an argument-free only-watches
 * query; implementers inherit VoiceUnitLogger logging.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth;

import android.media.AudioDeviceInfo;

import cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit.VoiceUnitLogger;

public interface BluetoothWatchDetector extends VoiceUnitLogger {
	boolean hasOnlyBluetoothWatch();
	boolean isBluetoothWatch(AudioDeviceInfo audioDevice);
}
