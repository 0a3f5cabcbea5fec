/*
 * Exercises the Bluetooth headset layer through its owner. initialize grants the connect
 * permission, hands a headset profile proxy to the shadow adapter and registers callbacks that all
 * append to one event list. Tests then connect a headset by broadcast, start or stop the audio
 * route and feed SCO audio state broadcasts. They check the audio manager's state and the exact
 * order of the callbacks. Each helper idles for a fixed time after its broadcast so that delayed
 * work in the layer has run before assertions; a last test checks the API 31 detector that tells a
 * lone Bluetooth watch from headsets.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import cz.dorvezo.AppTest
import cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth.compat.BluetoothWatchDetectorApi31Impl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers

class BluetoothTest : AppTest() {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val audio by lazy { embryo.getSystemService(AudioManager::class.java) }
    private val events = mutableListOf<String>()
    private val owner = BluetoothAPIOwner()
    /**
     * Proxy created through Robolectric and handed to the adapter, so the profile listener
     * receives it on initialize.
     */
    private val headset = Shadow.newInstanceOf(BluetoothHeadset::class.java)

    /**
     * Order matters: the permission and the proxy must be in place before initialize, which
     * returns false without the permission.
     */
    private fun initialize(): BluetoothAPI {
        shadowOf(embryo).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset)
        assertTrue(owner.initialize({ events += "connection changed" }, object : BluetoothAPI.BluetoothEventReceiver {
            override fun onBluetoothHeadsetConnected() { events += "headset connected" }
            override fun onAudioRouteStarted() { events += "route started" }
            override fun onAudioRouteStopped() { events += "route stopped" }
        }))
        // Lets the profile proxy connection and any posted setup run before the API is used.
        idleFor(200)
        return owner.bluetoothAPI
    }

    private fun connectHeadset() {
        // Sets both the adapter's profile connection state and sends the state-changed broadcast
        // carrying a device, so that availability checks and the connection receiver both see the
        // headset.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED)
        embryo.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55")))
        // Waits 700 ms, longer than the other helpers, so that delayed handling of the connection
        // has run.
        idleFor(700)
    }

    private fun sco(state: Int) {
        embryo.sendBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state))
        idleFor(200)
    }

    @Test
    fun aConnectedHeadsetCarriesTheCallAudio() {
        val bluetooth = initialize()
        connectHeadset()
        assertTrue(BluetoothAPI.isBluetoothHeadsetAvailable())
        // A connected headset alone already has the audio manager report SCO on, before any route
        // is started.
        assertTrue(audio.isBluetoothScoOn)

        bluetooth.startBluetoothRoute()
        // Starting the route switches the audio mode to in-communication before SCO reports
        // connected.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        sco(AudioManager.SCO_AUDIO_STATE_CONNECTED)
        assertTrue(bluetooth.isBluetoothRouteStarted)
        bluetooth.stopBluetoothRoute()
        sco(AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
        assertFalse(bluetooth.isBluetoothRouteStarted)
        // The callback order is part of the contract: connection changed follows the route start
        // and follows the route stop.
        assertEquals(listOf("headset connected", "route started", "connection changed", "route stopped", "connection changed"), events)
    }

    @Test
    fun aStopWhileScoIsStillConnectingIsKept() {
        val bluetooth = initialize()
        connectHeadset()
        bluetooth.startBluetoothRoute()
        idleFor(200)
        // The stop comes while SCO has not yet reported connected; the later CONNECTED broadcast
        // must not revive the route, and no route callbacks fire.
        bluetooth.stopBluetoothRoute()
        idleFor(200)
        sco(AudioManager.SCO_AUDIO_STATE_CONNECTED)
        assertFalse(bluetooth.isBluetoothRouteStarted)
        assertEquals(listOf("headset connected", "connection changed"), events)
    }

    @Test
    fun theReceiverGoesWithTheRouteAfterTheHeadsetServiceWentAway() {
        val bluetooth = initialize()
        adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset) // Robolectric tells the listeners the service went away
        // With the service gone the route is interrupted, then restored once a proxy is back; the
        // later connection must still be received, giving headset connected as the only event.
        bluetooth.interruptBluetoothRoute()
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset)
        bluetooth.restoreBluetoothRoute()
        idleFor(200)
        connectHeadset()
        assertEquals(listOf("headset connected"), events)
    }

    @Test
    fun theRouteGivesUpWhenScoDoesNotConnectInItsAttempts() {
        val bluetooth = initialize()
        connectHeadset()
        bluetooth.startBluetoothRoute()
        // Twenty 200 ms intervals pass without SCO connecting, so the route has given up and a
        // late CONNECTED broadcast no longer starts it.
        idleFor(20 * 200)
        sco(AudioManager.SCO_AUDIO_STATE_CONNECTED)
        assertFalse(bluetooth.isBluetoothRouteStarted)
        assertEquals(listOf("headset connected"), events)
    }

    @Test
    fun withoutThePermissionThereIsNoBluetooth() {
        // The headset is reported connected, yet without BLUETOOTH_CONNECT availability,
        // initialize and the owner's API all stay off.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED)
        assertFalse(BluetoothAPI.isBluetoothHeadsetAvailable())
        assertFalse(owner.initialize({}, object : BluetoothAPI.BluetoothEventReceiver {}))
        assertFalse(owner.hasBluetoothAPI())
    }

    /**
     * AudioDeviceInfoBuilder sets only the type, so the name is written into the device's private
     * port field by reflection; the two Bluetooth devices below share a type and differ only by
     * name.
     */
    private fun device(type: Int, name: String) = AudioDeviceInfoBuilder.newBuilder().setType(type).build().also {
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(it, "mPort"), "mName", name)
    }

    @Test
    fun watchesAloneAreToldApartFromHeadsets() {
        val detector = BluetoothWatchDetectorApi31Impl(audio)
        val watch = device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, "Galaxy Watch4")
        shadowOf(audio).setAvailableCommunicationDevices(listOf(watch, device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, "Earpiece")))
        // A watch plus the built-in earpiece counts as watch-only, since the earpiece is not a
        // Bluetooth device.
        assertTrue(detector.hasOnlyBluetoothWatch())
        shadowOf(audio).setAvailableCommunicationDevices(listOf(watch, device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, "WH-1000XM4")))
        // A second Bluetooth SCO device with another name means the watch is no longer alone.
        assertFalse(detector.hasOnlyBluetoothWatch())
    }
}
