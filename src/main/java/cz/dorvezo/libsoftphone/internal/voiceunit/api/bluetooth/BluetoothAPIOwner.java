/*
 * Keeps at most one BluetoothAPI instance: initialize builds it from a SCO listener, registers the
 * event receiver, and stores it only if both steps succeed, while destroy tears it down and clears
 * it. If Bluetooth is unavailable, initialize logs a warning, returns false and leaves the holder
 * empty, so callers can retry later.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth;

import cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit.VoiceUnitLogger;

public class BluetoothAPIOwner implements VoiceUnitLogger {
	private BluetoothAPI mBluetoothAPI;
	
	public BluetoothAPI getBluetoothAPI() {
		return mBluetoothAPI;
	}
	
	public boolean hasBluetoothAPI() {
		return mBluetoothAPI != null;
	}
	
	private BluetoothAPI getInitializedBt(final BluetoothSCO.Listener listener, final BluetoothAPI.BluetoothEventReceiver receiver) {
		try {
			BluetoothAPI bt = BluetoothAPI.create(listener);
			bt.registerReceiver(receiver);
			return bt;
		} catch (BluetoothAPI.BluetoothUnavailableException e) {
			log().warning("getInitializedBt: Failed to initialize bluetooth API, bluetooth is unavailable...");
		}
		
		return null;
	}
	
	public boolean initialize(final BluetoothSCO.Listener listener, final BluetoothAPI.BluetoothEventReceiver receiver) {
		// Repeated calls keep the first instance; the new listener and receiver are then ignored.
		if (mBluetoothAPI != null)
			return true;
		
		BluetoothAPI bluetoothAPI = getInitializedBt(listener, receiver);
		if (bluetoothAPI == null) {
			return false;
		}
		
		mBluetoothAPI = bluetoothAPI;
		return true;
	}
	
	public void destroy() {
		if (mBluetoothAPI != null) {
			mBluetoothAPI.tearDown();
		}
		
		mBluetoothAPI = null;
	}
}
