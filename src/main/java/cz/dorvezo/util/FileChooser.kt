/*
 * Shows a bottom sheet of file-picking options and returns what the user picks through a callback.
 * chooseFile stores the options and callback, then shows the sheet. setupDialog adds one button
 * per option. A tap starts the matching activity through the queueing launcher, after asking for
 * camera permission if the option needs it. The nested Contract builds each option's Intent and
 * turns the activity result into a Result. The tapped path clears the stored callback before
 * dismissing, so only closing the sheet without a choice makes onDismiss report Canceled.
 */
package cz.dorvezo.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.dialog.PermissionDeniedPermanentlyDialog
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.util.file_chooser.FileChooserOptionView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileChooser(
    activityResultCaller: ActivityResultCaller,
    private val activityFragmentManager: FragmentManager,
) : BottomSheetDialogFragment() {

    /**
     * Holds the callback only while the sheet is open. launchDialog sets it to null once the
     * launcher owns it, so that onDismiss cannot also send Canceled.
     */
    private var filePathCallback: ((Result) -> Unit)? = null
    private var fileChooserParams: ChooseFileOptions? = null

    /**
     * Registered when this object is constructed. Each launch takes its own callback, so every
     * picked result reaches the callback that was stored when its button was tapped.
     */
    private val launcher: QueueingActivityResultLauncher<ChooseFileOption, Result> =
        QueueingActivityResultLauncher.registerForActivityResultQueueing(activityResultCaller, Contract())

    /**
     * Bottom sheet option
     */
    sealed interface ChooseFileOption {

        /**
         * Simply use mime types for a file chooser. The app can choose which app to use
         * Preferred when you need to access a file from disk
         */
        data class MimeTypes(val mimeTypes: List<String>, val allowMultiple: Boolean) :
            ChooseFileOption

        /**
         * When you need to use the camera to take a photo
         * Needs a camera permission
         */
        object TakePhoto : ChooseFileOption

        /**
         * This option is for special occasions (e.g. CaptureIntent or some other custom solution)
         * Use only if MimeTypes or TakePhoto doesnt satisfy your use case
         */
        data class CustomIntent(
            val intent: Intent,
            @DrawableRes val drawableRes: Int,
            @StringRes val titleRes: Int,
        ) : ChooseFileOption

    }

    data class ChooseFileOptions(
        val options: List<ChooseFileOption>,
        val allowMultiple: Boolean = false,
        val title: String = "File Browser",
    )

    /**
     * Success.Single is returned for exactly one Uri and Multiple for two or more.
     * Error.NoneSelected covers RESULT_OK when no usable Uri came back.
     */
    sealed interface Result {
        sealed class Success : Result {
            data class Single(val uri: Uri) : Success()
            data class Multiple(val uris: List<Uri>) : Success()
        }

        sealed interface Error : Result {
            data class Unknown(val resultCode: Int) : Error
            object Canceled : Error
            object NoneSelected : Error
        }
    }

    /**
     * Must run before the sheet is shown, because setupDialog reads fileChooserParams to build its
     * buttons and title.
     */
    fun chooseFile(fileChooserParams: ChooseFileOptions, filePathCallback: (Result) -> Unit) {
        this.filePathCallback = filePathCallback
        this.fileChooserParams = fileChooserParams
        show(activityFragmentManager, DIALOG_TAG)
    }

    /**
     * Sends Canceled only if the callback is still set. After launchDialog runs, the callback is
     * already null, so dismissing the sheet reports nothing here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        filePathCallback?.invoke(Result.Error.Canceled)
        super.onDismiss(dialog)
    }

    /**
     * If fileChooserParams is null, no buttons are added and the title keeps the layout's text.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(context, R.layout.file_picker_bottom_sheet, null)
        fileChooserParams?.also { fileChooserParams ->
            fileChooserParams.options.forEach { addButton(contentView, it) }
            contentView.findViewById<TextView>(R.id.file_chooser_title).text =
                fileChooserParams.title
        }
        // The parent container gets a transparent background, so only the inflated layout's own
        // background is visible.
        dialog.setContentView(contentView)
        (contentView.parent as View).setBackgroundColor(AndroidUtil.getColor(android.R.color.transparent))
    }


    private fun addButton(container: View, option: ChooseFileOption) {
        val (titleRes, drawable) = when (option) {
            is ChooseFileOption.MimeTypes -> Pair(
                R.string.files,
                R.drawable.form_permissions_storage
            )

            ChooseFileOption.TakePhoto -> Pair(
                R.string.camera,
                R.drawable.form_permissions_camera
            )

            is ChooseFileOption.CustomIntent -> Pair(option.titleRes, option.drawableRes)
        }

        // TakePhoto is the only option that needs a permission. MimeTypes and CustomIntent buttons
        // launch right away.
        val requiredPermission: Permission? = when (option) {
            ChooseFileOption.TakePhoto -> Permissions.CAMERA
            else -> null
        }

        val menu = container.findViewById<LinearLayout>(R.id.file_chooser_options_menu)
        val button = FileChooserOptionView(container.context)
        button.setText(titleRes)
        button.setIcon(drawable)
        button.setOnClickListener {
            when {
                // If the permission is missing, the launch is delayed until the request reports
                // that everything was granted.
                requiredPermission != null && !requiredPermission.isGranted -> {
                    requestPermission(requiredPermission) { launchDialog(option) }
                }

                else -> {
                    launchDialog(option)
                }
            }
        }
        menu.addView(button)
    }

    /**
     * The callback runs only when every permission is granted. A permanent denial shows an
     * explanatory dialog. Any other denial does nothing, so the sheet stays open and the user can
     * tap again.
     */
    private fun requestPermission(permission: Permission, callback: () -> Unit) {
        permission.request { result ->
            when {
                result.allGranted() -> callback()
                result.anyDeniedPermanently() -> {
                    PermissionDeniedPermanentlyDialog.show(
                        requireContext(),
                        result.deniedPermanentlyPermissions
                    )
                }
            }
        }
    }

    /**
     * Does nothing once the callback has been consumed, so a second tap cannot start another
     * activity. The stored state is cleared before dismiss() on purpose, so that onDismiss finds
     * no callback.
     */
    private fun launchDialog(option: ChooseFileOption) {
        filePathCallback?.also { callback ->
            launcher.launch(option, callback)
            filePathCallback = null
            fileChooserParams = null
            dismiss()
        }
    }

    class Contract : ActivityResultContract<ChooseFileOption, Result>() {
        /**
         * Set by toIntent for TakePhoto and read by parseResult. createIntent clears it first, so
         * a non-photo launch never reuses an earlier photo Uri.
         */
        private var currentTempPhotoPath: Uri? = null

        /**
         * Every read creates a new cache file, which is why toIntent reads it once and keeps the
         * result in currentTempPhotoPath.
         */
        private val tempPhotoPath: Uri
            get() = FileStorageManager.getInstance()
                .run { getUri(createCacheFile(createPhotoFileName())) }

        /**
         * The time stamp uses the yyyyMMdd_HHmmss pattern with Locale.US, so the digits stay ASCII
         * in any device locale. It is wrapped as JPEG_<stamp>_.jpg.
         */
        private fun createPhotoFileName(): String {
            val timeStamp: String =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            return String.format("JPEG_%s_.jpg", timeStamp)
        }

        override fun createIntent(context: Context, input: ChooseFileOption): Intent {
            // This reset must come before toIntent, because TakePhoto's toIntent sets the field
            // again.
            currentTempPhotoPath = null
            return input.toIntent()
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            return when (resultCode) {
                Activity.RESULT_CANCELED -> Result.Error.Canceled
                Activity.RESULT_OK -> {
                    // A photo launch is handled first. The cache file is passed to
                    // FileStorageManager.save, and the Uri it returns becomes the result. If save
                    // returns null, the result is NoneSelected and the returned Intent is not
                    // checked.
                    currentTempPhotoPath?.let {
                        FileStorageManager.getInstance()
                            .save(it, createPhotoFileName(), 0, 2)
                            ?.let { savedUri ->
                                currentTempPhotoPath = null
                                return Result.Success.Single(savedUri)
                            } ?: return Result.Error.NoneSelected
                    }

                    intent?.let {
                        val uris = mutableListOf<Uri>()

                        // When clipData exists, its items are used and intent.data is ignored. The
                        // forEach inside let returns Unit, which is not null, so the elvis branch
                        // runs only when clipData is null. Items whose Uri is null are skipped.
                        it.clipData?.let { clipData ->
                            (0 until clipData.itemCount).forEach { pos ->
                                clipData.getItemAt(pos)?.uri?.let { uri ->
                                    uris.add(uri)
                                }
                            }
                        } ?: it.data?.let { uri ->
                            uris.add(uri)
                        }

                        when {
                            // For example, clipData with three items gives Multiple of three Uris,
                            // one item gives Single, and no clipData and no data gives
                            // NoneSelected.
                            uris.isEmpty() -> Result.Error.NoneSelected
                            uris.size == 1 -> Result.Success.Single(uris.first())
                            else -> Result.Success.Multiple(uris)
                        }
                    } ?: Result.Error.NoneSelected
                }

                else -> Result.Error.Unknown(resultCode)
            }
        }

        private fun ChooseFileOption.toIntent(): Intent {
            return when (this) {
                is ChooseFileOption.MimeTypes -> {
                    Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        // Uses the option's own allowMultiple value.
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
                        if (mimeTypes.size == 1) {
                            type = mimeTypes.first()
                        } else {
                            type = "*/*"
                            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                        }
                    }
                }

                ChooseFileOption.TakePhoto -> {
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
                        currentTempPhotoPath = tempPhotoPath
                        // The camera app writes the photo to the cache Uri, which parseResult
                        // later reads through currentTempPhotoPath.
                        it.putExtra(MediaStore.EXTRA_OUTPUT, currentTempPhotoPath)
                    }
                }

                is ChooseFileOption.CustomIntent -> intent
            }
        }
    }

    private companion object {
        /**
         * The tag under which the sheet is shown in the activity's FragmentManager.
         */
        const val DIALOG_TAG = "file_picker"
    }
}
