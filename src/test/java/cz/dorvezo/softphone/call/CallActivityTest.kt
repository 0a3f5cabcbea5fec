/*
 * Drives the call screen under Robolectric against the engine's in-process call API. Setup creates
 * a work account, raises startup to GUI and grants the microphone and the camera. It also
 * registers a front camera with id 0 and a back camera with id 1. Each test lets calls come in,
 * opens the activity with its start intent and clicks views by id, idling after each step so
 * posted work runs. Assertions compare the screen with the engine's state: call state, desired
 * media, mute, the current camera and the camera icon's resource.
 */
package cz.dorvezo.softphone.call

import android.Manifest
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.AppTest
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.VideoInstance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.CameraInfo
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

class CallActivityTest : AppTest() {
    /**
     * Kept so tests can drive the lifecycle, such as pause and resume, after opening the screen.
     */
    private lateinit var screen: ActivityController<CallActivity>
    private val activity get() = screen.get()

    @Before
    fun start() {
        account("work")
        upgrade(StartupLifecycle.State.GUI)
        shadowOf(embryo).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The list index becomes the camera id, so the front camera is 0 and the back one 1.
        listOf(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK).forEachIndexed { id, facing ->
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { this.facing = facing })
        }
    }

    /** The network: a call from [name] comes in. */
    private fun incoming(name: String, video: Boolean = false) = incomingCall("sip:${name.lowercase()}@pbx", name, "work", video)

    private fun open() {
        // setup takes the activity to resumed; idle lets its posted work run before the first
        // assertion.
        screen = Robolectric.buildActivity(CallActivity::class.java, CallActivity.getStartCallActivityIntent(embryo, true)).setup()
        idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun visible(id: Int) = activity.findViewById<View>(id).isShown

    /**
     * Pairs incoming with outgoing video, so false to false means voice only and true to false
     * means receiving video without sending any.
     */
    private fun media(call: CallEvent) = Instance.Calls.getDesiredMedia(call).let { it.incomingVideoEnabled to it.outgoingVideoEnabled }

    /**
     * The resource id the camera button's drawable was created from, which tells the front, rear
     * and video-off icons apart.
     */
    private fun cameraIcon() = shadowOf(activity.findViewById<ImageButton>(R.id.call_camera).drawable).createdFromResId

    /**
     * Null when no snackbar is on screen.
     */
    private fun snackText(): String? = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun incomingCallIsAnsweredMutedAndHungUp() {
        val call = incoming("Alice")
        open()
        assertEquals("Alice", text(R.id.call_name))
        assertEquals("Incoming call", text(R.id.call_state))
        // Hang up stays hidden until the call is answered.
        assertFalse(visible(R.id.call_hangup))

        click(R.id.call_answer)
        assertEquals(Call.State.Established, Instance.Calls.getState(call))
        // The plain answer button answers without video.
        assertEquals(false to false, media(call))
        assertEquals("In call", text(R.id.call_state))
        assertFalse(visible(R.id.call_answer))

        click(R.id.call_mute)
        assertTrue(Instance.Audio.isMuted())
        // The mute button mirrors the engine's mute state through its activated flag.
        assertTrue(activity.findViewById<View>(R.id.call_mute).isActivated)
        click(R.id.call_mute)
        assertFalse(Instance.Audio.isMuted())
        assertFalse(activity.findViewById<View>(R.id.call_mute).isActivated)

        click(R.id.call_hangup)
        assertEquals(Call.State.Terminated, Instance.Calls.getState(call))
        // Hanging up the only call finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun answerFollowsTheOfferedVideoAndRejectRejectsEverywhere() {
        val videoCall = incoming("Alice", video = true)
        open()
        click(R.id.call_answer)
        // Even when the call offers video, the plain answer button stays voice only.
        assertEquals(false to false, media(videoCall))

        // A second incoming call during a call takes over the screen.
        val bob = incoming("Bob")
        idle()
        assertEquals("Bob", text(R.id.call_name))
        click(R.id.call_answer_video)
        // Answering with video asks for both directions, although Bob's call was offered without
        // video.
        assertEquals(true to true, media(bob))

        val carol = incoming("Carol")
        idle()
        click(R.id.call_reject)
        // Rejecting the third call marks it IncomingRejected and brings the screen back to Bob's
        // established call.
        assertEquals(Call.State.IncomingRejected, Instance.Calls.getState(carol))
        assertEquals("Bob", text(R.id.call_name))
        assertEquals("In call", text(R.id.call_state))
    }

    @Test
    fun hangupEndsEveryCallOfTheConference() {
        val alice = incoming("Alice")
        Instance.Calls.answerIncoming(alice, Call.DesiredMedia.voiceOnly())
        val bob = incoming("Bob")
        Instance.Calls.answerIncoming(bob, Call.DesiredMedia.voiceOnly())
        val carol = incoming("Carol")
        Instance.Calls.answerIncoming(carol, Call.DesiredMedia.voiceOnly())
        // Bob and Carol form a conference while Alice stays a separate call.
        Instance.Calls.Conferences.join(carol, bob)
        open()
        click(R.id.call_hangup)
        // Hang up ends both conference members, leaving Alice's call up and on screen.
        assertEquals(Call.State.Terminated, Instance.Calls.getState(bob))
        assertEquals(Call.State.Terminated, Instance.Calls.getState(carol))
        assertEquals(Call.State.Established, Instance.Calls.getState(alice))
        assertEquals("Alice", text(R.id.call_name))
    }

    @Test
    fun cameraSwitchesAndOutgoingVideoStartsAndStopsWithTheIconInStep() {
        val call = incoming("Alice", video = true)
        open()
        click(R.id.call_answer_video)
        // A video answer starts on the front camera.
        assertEquals(CameraInfo.Position.Front, VideoInstance.getCurrentCamera()!!.position)
        assertEquals(R.drawable.ic_camera_front_24dp, cameraIcon())

        click(R.id.call_camera)
        assertEquals(CameraInfo.Position.Back, VideoInstance.getCurrentCamera()!!.position)
        assertEquals(R.drawable.ic_camera_rear_24dp, cameraIcon())

        // Turning video off stops only the outgoing side; incoming stays on and the icon switches
        // to video-off.
        click(R.id.call_video)
        assertEquals(true to false, media(call))
        assertFalse(Instance.Calls.isVideoAvailable(call).outgoing)
        assertEquals(R.drawable.ic_videocam_off_24dp, cameraIcon())

        click(R.id.call_video)
        // Turning it back on resumes the rear camera chosen earlier, not the front one.
        assertEquals(true to true, media(call))
        assertEquals(R.drawable.ic_camera_rear_24dp, cameraIcon())
    }

    @Test
    fun aRearCameraAloneCarriesTheVideo() {
        // Replaces the two cameras with a single rear camera at id 0.
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val call = incoming("Alice", video = true)
        open()
        click(R.id.call_answer_video)
        assertEquals(R.drawable.ic_camera_rear_24dp, cameraIcon())
        click(R.id.call_camera)
        // With no other camera, switching keeps the rear one and video stays on in both
        // directions.
        assertEquals(CameraInfo.Position.Back, VideoInstance.getCurrentCamera()!!.position)
        assertEquals(true to true, media(call))
        assertEquals(R.drawable.ic_camera_rear_24dp, cameraIcon())
    }

    private fun snackAction() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)

    @Test
    fun deniedMicrophoneShowsSnackWhoseGrantUnmutesOnceGranted() {
        shadowOf(embryo).denyPermissions(Manifest.permission.RECORD_AUDIO)
        incoming("Alice")
        open()
        click(R.id.call_answer)
        // With the microphone denied, the answer shows the permanently-denied snack and the mute
        // button is set.
        assertEquals(activity.getString(R.string.microphone_denied_permanently), snackText())
        assertTrue(activity.findViewById<View>(R.id.call_mute).isActivated)

        // mute without the microphone offers the app's settings
        click(R.id.call_mute)
        // The latest dialog explains the permission; its positive button opens the app's details
        // in the system settings.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.microphone_permission_required),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // "Grant" unmutes, so the engine asks for the microphone
        assertEquals("Grant", snackAction().text.toString())
        snackAction().performClick()
        // The request started by Grant asks for the microphone alone; once answered with true, the
        // unmute goes through, so the snack disappears and the button clears.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), answerPermissions(activity, true))
        assertNull(snackText())
        assertFalse(Instance.Audio.isMuted())
        assertFalse(activity.findViewById<View>(R.id.call_mute).isActivated)
    }

    @Test
    fun deniedCameraShowsSnackAndIsCheckedAgainOnResume() {
        shadowOf(embryo).denyPermissions(Manifest.permission.CAMERA)
        incoming("Alice", video = true)
        open()
        click(R.id.call_answer_video)
        assertEquals(activity.getString(R.string.camera_denied_permanently), snackText())
        // Without the camera, the video answer shows the video-off icon.
        assertEquals(R.drawable.ic_videocam_off_24dp, cameraIcon())

        // granted in the system's settings: back on the screen the snack goes
        shadowOf(embryo).grantPermissions(Manifest.permission.CAMERA)
        // Pause then resume runs the permission check again, so the snack disappears once the
        // camera has been granted.
        screen.pause().resume()
        idle()
        assertNull(snackText())
    }

    @Test
    fun coveredProximitySensorBlocksTheScreenOnlyWhileRingingWithTheSettingOn() {
        val sensorManager = embryo.getSystemService(SensorManager::class.java)
        // A maximum range of 5: a reading of 0 counts as covered and a reading of 5 as uncovered.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also { shadowOf(it).setMaximumRange(5f) }
        shadowOf(sensorManager).addSensor(sensor)
        fun proximity(cm: Float) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(cm)).build())
            idle()
        }
        // The blocking overlay is the DialogFragment tagged dialog; blocked means its dialog is
        // showing.
        fun blocked() = (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment?)?.dialog?.isShowing == true

        incoming("Alice")
        open()
        proximity(0f)
        // Covering the sensor while Alice's call rings shows the blocker, and uncovering it hides
        // it again.
        assertTrue(blocked())
        proximity(5f)
        assertFalse(blocked())

        Instance.preferences.useProximitySensorForIncomingCalls.set(false)
        val bob = incoming("Bob")
        idle()
        proximity(0f)
        // With the setting off, covering the sensor while Bob's call rings does nothing.
        assertFalse(blocked())

        Instance.preferences.useProximitySensorForIncomingCalls.set(true)
        Instance.Calls.answerIncoming(bob, Call.DesiredMedia.voiceOnly())
        proximity(5f)
        proximity(0f)
        // Once Bob's call is answered, covering no longer blocks, even with the setting back on.
        assertFalse(blocked())
    }
}
