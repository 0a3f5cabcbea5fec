package cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Interface with main purpose of describing all available functionalities when dealing with bluetooth connection
 */
public interface BluetoothAPI {
	/**
	 * Thrown by create when the bluetooth permission is missing, and by the BluetoothSCO
	 * constructor when the device has no bluetooth adapter.
	 */
	class BluetoothUnavailableException extends Exception {}

	/**
	 * Interface describing all properties and actions related to bluetooth devices
	 */
	interface BluetoothEventReceiver {
		/**
		 * Called soon after there is a headset connected
		 */
		default void onBluetoothHeadsetConnected() { }
		/**
		 * Called soon after there is a headset disconnected
		 */
		default void onBluetoothHeadsetDisconnected() { }
		/**
		 * Called when the bluetooth pipe is started
		 */
		default void onAudioRouteStarted() { }
		/**
		 * Called when the bluetooth pipe is stopped
		 */
		default void onAudioRouteStopped() { }
	}
	
	/**
	 * True only when at least one device is tracked and every tracked headset device has the wrist
	 * watch class; false when the adapter is disabled or nothing is connected.
	 */
	boolean hasOnlyBluetoothWatch();

	/**
	 * Starts the connection to the bluetooth device
	 */
	void startBluetoothRoute();
	/**
	 * Stops the connection to the bluetooth device
	 */
	void stopBluetoothRoute();
	
	/**
	 * Interrupts connection to bluetooth through shutting down the receiver, useful to call before application touches audio stuff outside of its control
	 */
	void interruptBluetoothRoute();
	/**
	 * Restores the receiver and starts it
	 */
	void restoreBluetoothRoute();
	/**
	 * Indicates whether an action to interrupt connection was done
	 * @return true if {@link #interruptBluetoothRoute()} had been called before
	 */
	boolean isBluetoothRouteInterrupted();
	/**
	 * Indicates whether the bluetooth route is currently open
	 * @return true if the bluetooth route is open
	 */
	boolean isBluetoothRouteStarted();
	
	/**
	 * Registers a bluetooth event receiver, which is called when bluetooth receiver starts or stops, or there is a headset plugged/unplugged
	 */
	void registerReceiver(BluetoothEventReceiver receiver);

	/**
	 * For cleaning up - remove all receivers and stop bluetooth route
	 */
	void tearDown();
	
	/**
	 * Property to determine whether there is currently a bluetooth headset available (plugged) - does not say anything about state of the route
	 * @return true if it sees a headset
	 */
	static boolean isBluetoothHeadsetAvailable() {
		// Without the permission the adapter is never queried and no headset is reported.
		if (!hasBluetoothPermission())
			return false;
		final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no bluetooth at all.
		return btAdapter != null
			&& BluetoothHeadset.STATE_CONNECTED == btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
	}

	static boolean hasBluetoothPermission() {
		// Android 12 (API 31) and later use BLUETOOTH_CONNECT
		final String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH : Manifest.permission.BLUETOOTH_CONNECT;
		return AndroidUtil.checkPermission(permission);
	}

	/**
	 * The permission is checked before construction, so the BluetoothSCO constructor only runs
	 * with the permission granted.
	 */
	static BluetoothAPI create(BluetoothSCO.Listener listener) throws BluetoothUnavailableException {
		if (!hasBluetoothPermission())
			throw new BluetoothUnavailableException();

		return new BluetoothSCO(listener);
	}
}
