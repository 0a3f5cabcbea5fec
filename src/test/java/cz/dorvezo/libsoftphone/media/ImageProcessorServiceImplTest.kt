/*
 * Checks the SDK image processor's compress call on a real PNG written to the cache directory. The
 * result must be a JPEG of reduced size, named after the source with a .jpg extension. A file that
 * is not an image must give a failed result. The call reports through a callback, so the helper
 * waits until it has stored a result.
 */
package cz.dorvezo.libsoftphone.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cz.dorvezo.AppTest
import cz.dorvezo.libsoftphone.media.data.ImageFormat
import cz.dorvezo.libsoftphone.media.data.ImageProcessingParamsJNI
import cz.dorvezo.libsoftphone.media.data.MediaInfoJNI
import cz.dorvezo.libsoftphone.media.data.MediaProcessingResultData
import cz.dorvezo.libsoftphone.media.data.MediaSourceDescriptorJNI
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics mode makes Bitmap and BitmapFactory really encode and decode, so the output's
 * size and MIME type can be read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageProcessorServiceImplTest : AppTest() {
    /** The engine has the SDK's image processor compress the file. */
    private fun compress(source: File): MediaProcessingResultData {
        var result: MediaProcessingResultData? = null
        Embryo.getService(ImageProcessorService::class.java).compressImage(
            MediaInfoJNI(MediaSourceDescriptorJNI(source.path)), ImageProcessingParamsJNI(100, 80, ImageFormat.JPEG)) { result = it }
        // Keeps running queued work until the callback has stored a result, so the later !! cannot
        // see null.
        idle { result != null }
        return result!!
    }

    @Test
    fun scalesAndCompressesAnImageFileOrReportsFailure() {
        // The service is fetched only after startup reaches SDK.
        upgrade(StartupLifecycle.State.SDK)
        val photo = File(embryo.cacheDir, "photo.png")
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val result = compress(photo)
        assertTrue(result.success)
        // The reported name swaps the .png extension for .jpg.
        assertEquals("photo.jpg", result.originalName)
        val options = BitmapFactory.Options()
        BitmapFactory.decodeFile(result.file.path, options)
        // The 400x200 source comes back 100x50, so the aspect ratio is kept with a width of 100.
        assertEquals(100, options.outWidth)
        assertEquals(50, options.outHeight)
        assertEquals("image/jpeg", options.outMimeType)

        val notAnImage = File(embryo.cacheDir, "notes.txt").apply { writeText("not an image") }
        // Text that cannot be decoded gives success false rather than an exception.
        assertFalse(compress(notAnImage).success)
    }
}
