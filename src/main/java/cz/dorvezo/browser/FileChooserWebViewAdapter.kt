/*
 * Turns a page's file input request into options for the app's file chooser. The accepted types
 * are first reduced to MIME types. Inputs that may take images also get a camera option and a
 * gallery option. The chooser's result then goes unchanged to the web view's callback.
 */
package cz.dorvezo.browser

import android.content.Intent
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import cz.dorvezo.gui.R
import cz.dorvezo.util.FileChooser
import java.util.function.Consumer

/**
 * Opens the file chooser for a page's file input.
 */
object FileChooserWebViewAdapter {

    /**
     * Offers the camera and the gallery when the input takes images, and the files of the accepted types.
     */
    @JvmStatic
    fun launchFileChooserForWebView(
        fileChooser: FileChooser,
        callback: Consumer<FileChooser.Result>,
        params: WebViewFileChooserParams,
    ) {
        val mimeTypes = params.acceptTypes
            .flatMap { it.split(',') }
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { if (it.startsWith(".")) MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.substring(1)) ?: "*/*" else it }
            .distinct()
            .ifEmpty { listOf("*/*") }
        val options = mutableListOf<FileChooser.ChooseFileOption>()
        // A wildcard counts as accepting images, so an input with no accept types also offers the
        // camera and the gallery.
        if (mimeTypes.any { it == "*/*" || it.startsWith("image/") }) {
            options += FileChooser.ChooseFileOption.TakePhoto
            options += FileChooser.ChooseFileOption.CustomIntent(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                R.drawable.form_permissions_gallery,
                R.string.gallery
            )
        }
        // The typed-file option is always added last, and it allows several files only in
        // MODE_OPEN_MULTIPLE.
        options += FileChooser.ChooseFileOption.MimeTypes(
            mimeTypes,
            params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        )
        val chooseFileOptions = params.title?.let { FileChooser.ChooseFileOptions(options, title = it.toString()) }
            ?: FileChooser.ChooseFileOptions(options)
        fileChooser.chooseFile(chooseFileOptions) { callback.accept(it) }
    }
}
