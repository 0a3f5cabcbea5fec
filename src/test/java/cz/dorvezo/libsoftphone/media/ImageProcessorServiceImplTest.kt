package cz.dorvezo.libsoftphone.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import cz.dorvezo.libsoftphone.media.data.ImageFormat
import cz.dorvezo.libsoftphone.media.data.ImageProcessingParamsJNI
import cz.dorvezo.libsoftphone.media.data.MediaInfoJNI
import cz.dorvezo.libsoftphone.media.data.MediaProcessingResultData
import cz.dorvezo.libsoftphone.media.data.MediaSourceDescriptorJNI
import cz.dorvezo.startup.Embryo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageProcessorServiceImplTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val service = ImageProcessorServiceImpl()

    @After
    fun stop() = service.onServiceStopped()

    private fun compress(source: File, params: ImageProcessingParamsJNI): MediaProcessingResultData {
        var result: MediaProcessingResultData? = null
        service.compressImage(MediaInfoJNI(MediaSourceDescriptorJNI(source.path)), params) { result = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    @Test
    fun scalesAndCompressesAnImageFileOrReportsFailure() {
        Embryo.applicationCtx // the app is up, so results reach the main thread
        val photo = folder.newFile("photo.png")
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val result = compress(photo, ImageProcessingParamsJNI(100, 80, ImageFormat.JPEG))
        assertTrue(result.success)
        assertEquals("photo.jpg", result.originalName)
        val options = BitmapFactory.Options()
        BitmapFactory.decodeFile(result.file.path, options)
        assertEquals(100, options.outWidth)
        assertEquals(50, options.outHeight)
        assertEquals("image/jpeg", options.outMimeType)

        val notAnImage = folder.newFile("notes.txt").apply { writeText("not an image") }
        assertFalse(compress(notAnImage, ImageProcessingParamsJNI(100, 80, ImageFormat.JPEG)).success)
    }
}
