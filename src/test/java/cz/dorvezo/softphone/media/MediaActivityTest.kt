/*
 * Tests MediaActivity in its gallery, document and camera modes. Each test builds the activity
 * from an intent holding the source type and optional boolean extras, then answers the system
 * activity it launches. answer() takes the next activity started for result and returns RESULT_OK
 * with the given data. result() checks that the screen finished with RESULT_OK and unwraps the
 * GalleryItem URIs it returned. In the camera and crop tests, the preview's use button must be
 * clicked before the result exists.
 */
package cz.dorvezo.softphone.media

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import cz.dorvezo.AppTest
import cz.dorvezo.camera.CameraFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.message.data.GalleryItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

class MediaActivityTest : AppTest() {
    private lateinit var activity: MediaActivity
    /**
     * Content URIs used only as identities: the tests compare them or register content for them.
     */
    private val photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A1")
    private val video = Uri.parse("content://com.android.providers.media.documents/document/video%3A2")

    private fun open(type: Int, vararg extras: Pair<String, Boolean>) {
        val intent = Intent(embryo, MediaActivity::class.java).putExtra(MediaActivity.EXTRA_MEDIA_SOURCE_TYPE, type)
        // Each pair becomes a boolean extra, so callers can pass flags such as crop-after.
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        activity = Robolectric.buildActivity(MediaActivity::class.java, intent).setup().get()
        idle()
    }

    /** The system activity that the screen started answers. */
    private fun answer(data: Intent?): Intent {
        // Consumes the started intent, so the next call sees the following one; it is returned so
        // the caller can check what was requested.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data)
        idle()
        return started
    }

    private fun result(): List<Uri> {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The !! fails the test if the result holds no item array.
        return shadowOf(activity).resultIntent.getParcelableArrayExtra(MediaActivity.RESULT_EXTRA_GALLERY_ITEMS)!!.map { (it as GalleryItem).uri }
    }

    @Test
    fun `the gallery picks images and videos through the system picker and returns them`() {
        shadowOf(embryo).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        open(MediaActivity.TYPE_GALLERY)
        // The picker answers with two items in ClipData, as a multi-select does, and both come
        // back in the same order.
        val picker = answer(Intent().apply { clipData = ClipData.newRawUri(null, photo).apply { addItem(ClipData.Item(video)) } })
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals(setOf("image/*", "video/*"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toSet())
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        assertEquals(listOf(photo, video), result())
    }

    @Test
    fun `a denied permission ends the screen with no result`() {
        open(MediaActivity.TYPE_DOCUMENT)
        answerPermissions(activity, false)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Drains every intent started for result and asserts that none is the document picker, so
        // a denial stops before any picker is launched.
        assertNull(generateSequence { shadowOf(activity).nextStartedActivityForResult }.find { it.intent.action == Intent.ACTION_OPEN_DOCUMENT })
    }

    @Test
    fun `the camera captures a picture that the user takes`() {
        shadowOf(embryo).grantPermissions(Manifest.permission.CAMERA)
        open(MediaActivity.TYPE_CAMERA)
        // peek leaves the intent queued, so answer() below can still consume it.
        val capture = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A 4×3 PNG is written to the output URI, so the capture has content even though the
        // answer carries no data.
        embryo.contentResolver.openOutputStream(output)!!.use { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        answer(null)
        activity.findViewById<android.view.View>(R.id.media_preview_use).performClick()
        assertEquals(listOf(output), result())
    }

    @Test
    fun `a camera asked for a video alone captures a video`() {
        shadowOf(embryo).grantPermissions(Manifest.permission.CAMERA)
        open(MediaActivity.TYPE_CAMERA)
        // Consumes the picture capture that the screen starts on opening, so the next intent is
        // the fragment's.
        shadowOf(activity).nextStartedActivityForResult // the screen's own picture capture
        // A CameraFragment with the _capture_video argument set requests video capture as soon as
        // it is added.
        activity.supportFragmentManager.beginTransaction().add(CameraFragment().apply { arguments = Bundle().apply { putBoolean("_capture_video", true) } }, "video").commitNow()
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun `a picked picture is cropped first when asked`() {
        shadowOf(embryo).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Registers content for the photo URI so the screen can open it.
        shadowOf(embryo.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(16)))
        open(MediaActivity.TYPE_GALLERY, MediaActivity.EXTRA_CROP_AFTER to true, MediaActivity.EXTRA_SINGLE_IMAGE to true)
        answer(Intent().setData(photo))
        activity.findViewById<android.view.View>(R.id.media_preview_use).performClick()
        val cropped = result().single()
        // The cropped result is a new .jpg file, not the picked URI.
        assertTrue(cropped.path!!.endsWith(".jpg"))
        assertArrayEquals(arrayOf("image/jpeg"), arrayOf((shadowOf(activity).resultIntent.getParcelableArrayExtra(MediaActivity.RESULT_EXTRA_GALLERY_ITEMS)!![0] as GalleryItem).mimeType))
    }
}
