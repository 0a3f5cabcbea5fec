package cz.dorvezo.browser

import android.app.DownloadManager
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.util.digestSHA1ToHex
import org.json.JSONObject
import java.io.File

/**
 * Downloads the files that a page offers as blob: URLs, which only the page can read: the page runs
 * [downloadScript], which reads the blob and hands it to [onBlobRead]; the file is saved with the other
 * downloads.
 */
class BlobDownloaderInterface : WebViewClientWrapper() {

    override val jsInterfaceName: String = "_" + "BlobDownloaderInterface".digestSHA1ToHex() + "_android"

    /**
     * @return the script that makes the page read the blob and hand it over
     */
    fun downloadScript(url: String, fileName: String): String = """
        (function() {
            var xhr = new XMLHttpRequest();
            xhr.open('GET', ${JSONObject.quote(url)}, true);
            xhr.responseType = 'blob';
            xhr.onload = function() {
                var reader = new FileReader();
                reader.onloadend = function() {
                    window.$jsInterfaceName.onBlobRead(reader.result, ${JSONObject.quote(fileName)});
                };
                reader.readAsDataURL(xhr.response);
            };
            xhr.send();
        })();
    """.trimIndent()

    /**
     * @param dataUrl the blob as a data: URL ("data:<mime type>;base64,<data>")
     */
    @JavascriptInterface
    @Suppress("DEPRECATION")
    fun onBlobRead(dataUrl: String, fileName: String) {
        val context = AndroidUtil.getApplicationContext()
        val mimeType = dataUrl.substringAfter("data:").substringBefore(";")
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File(fileName).name)
        file.writeBytes(Base64.decode(dataUrl.substringAfter(","), Base64.DEFAULT))
        LOG.info("Saved $fileName")
        context.getSystemService(DownloadManager::class.java)
            .addCompletedDownload(fileName, fileName, true, mimeType, file.path, file.length(), true)
    }

    companion object {
        private val LOG = WebViewLogProvider.createLog(BlobDownloaderInterface::class.java)
    }
}
