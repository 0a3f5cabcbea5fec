/*
 * Describes Bluetooth audio routing for calls: implementations start, stop, interrupt and restore
 * a Bluetooth audio route, report its state, and notify a registered receiver of route and headset
 * changes.
 */
package cz.dorvezo.libsoftphone.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

interface BluetoothAPI {
    /**
     * Returns false when the device has no adapter; otherwise true only while the HEADSET profile
     * is connected.
     */
    static boolean isBluetoothHeadsetAvailable() {
        // Get the default adapter
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return btAdapter != null && BluetoothProfile.STATE_CONNECTED == btAdapter
                .getProfileConnectionState(BluetoothProfile.HEADSET);
    }

    void registerReceiver(BluetoothEventReceiver receiver);

    boolean isBluetoothRouteStarted();

    boolean hasOnlyBluetoothWatch();

    void interruptBluetoothRoute();

    void restoreBluetoothRoute();

    boolean isBluetoothRouteInterrupted();

    void tearDown();

    void startBluetoothRoute();

    void stopBluetoothRoute();

    /**
     * Every callback defaults to a no-op, so receivers override only the events they need.
     */
    abstract class BluetoothEventReceiver {
        void onAudioRouteStarted() {
        }

        void onAudioRouteStopped() {
        }

        void onBluetoothHeadsetConnected() {
        }

        void onBluetoothHeadsetDisconnected() {
        }
    }
}
