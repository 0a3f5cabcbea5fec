/*
 * Bridges requests from native code into Android UI. Each @JNI method forwards to a service looked
 * up from Embryo, which opens dialogs, notifications, browser views or share sheets, or runs URL
 * commands. The dialog methods wrap NativeAlertOption callbacks into dialog buttons. They return a
 * NativeDisposable whose disposal first closes those callbacks and then disposes the dialog's own
 * Disposable.
 */
package cz.dorvezo.appinterface

import android.content.Intent
import android.net.Uri
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Log
import cz.dorvezo.app.Activity
import cz.dorvezo.appinterface.GuiAppInterfaceService.DialogButton
import cz.dorvezo.browser.service.urlcommand.UrlCommandService
import cz.dorvezo.commons.Disposable
import cz.dorvezo.data.MimeType
import cz.dorvezo.dialog.ShareFileDialogService
import cz.dorvezo.forms.activity.WebViewActivity
import cz.dorvezo.libsoftphone.callback.NativeDisposable
import cz.dorvezo.libsoftphone.data.push.NotificationRequest
import cz.dorvezo.notification.GuiNotificationService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.Util
import java.io.File

class NativeGuiAppInterface @JNI private constructor() {
    /**
     * Each service property is a getter, so the Embryo lookup runs on every access, not once at
     * construction.
     */
    private val guiAppInterfaceService: GuiAppInterfaceService
        get() = Embryo.getService(GuiAppInterfaceService::class.java)

    private val urlCommandService: UrlCommandService
        get() = Embryo.getService(UrlCommandService::class.java)

    private val notificationService: GuiNotificationService
        get() = Embryo.getService(GuiNotificationService::class.java)

    private val shareFileDialogService: ShareFileDialogService
        get() = Embryo.getService(ShareFileDialogService::class.java)

    @JNI
    fun showOptionsAlert(
        title: String?, message: String?,
        positiveButton: NativeAlertOption?, negativeButton: NativeAlertOption?, neutralButton: NativeAlertOption?,
    ): NativeDisposable = guiAppInterfaceService.scheduleDialog(title, message,
        positiveButton?.let { DialogButton(it.name) { dialog ->
            it.onClick.invoke()
            // Each button runs its native callback before dismissing the dialog, and a null option
            // adds no button at all.
            dialog.dismiss()
        }},
        negativeButton?.let { DialogButton(it.name) { dialog ->
            it.onClick.invoke()
            dialog.dismiss()
        }},
        neutralButton?.let { DialogButton(it.name) { dialog ->
            it.onClick.invoke()
            dialog.dismiss()
        }})
        .alsoRun {
            // Runs when the returned handle is disposed, before the dialog's own Disposable, and
            // releases every option passed in, whether it was clicked or not.
            positiveButton?.close()
            negativeButton?.close()
            neutralButton?.close()
        }
        .toNative()

    /**
     * Names are mapped in the same order as options, so the index passed to the click handler
     * selects the callback of the option that was shown at that position.
     */
    @JNI
    fun showSelectDialog(title: String?, message: String?, options: Array<NativeAlertOption>): NativeDisposable =
        guiAppInterfaceService.scheduleOptionsDialog(title, message, options.map { it.name },
            { dialog, index ->
                options[index].onClick.invoke()
                dialog.dismiss()
            },
            { options.forEach { it.onClick.close() } } )
            .alsoRun { options.forEach { it.onClick.close() } }
            .toNative()

    @JNI
    fun onAppPathCalled(appPath: String) {
        val uri = Uri.parse(appPath)
        // A null parse result means the path is not a recognised command, and the call then does
        // nothing.
        urlCommandService.parseURLCommand(uri)?.let {
            // The command needs an activity context, so wait until one is active
            Activity.awaitAnyActive { activity ->
                urlCommandService.tryHandleCommand(activity!!, it)
            }
        }
    }

    /**
     * Returns a new Disposable and leaves the receiver unchanged. Disposing it runs onDispose
     * first and then disposes the original, so callers must keep and dispose the returned object.
     */
    private fun Disposable.alsoRun(onDispose: () -> Unit = {}): Disposable {
        return Disposable.fromRunnable {
            onDispose()
            this@alsoRun.dispose()
        }
    }

    private fun Disposable.toNative(): NativeDisposable {
        return NativeDisposable(this)
    }

    @JNI
    fun showNotification(notificationRequest: NotificationRequest) {
        notificationService.showNotificationRequest(notificationRequest)
    }

    @JNI
    fun openUrlInBrowser(url: String, title: String?, inAppBrowser: Boolean) {
        if (inAppBrowser) {
            Intent(AndroidUtil.getContext(), WebViewActivity::class.java).apply {
                // The context from AndroidUtil may not be an Activity, and Android requires this
                // flag to start an activity from a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("extra_url", url)
                putExtra("extra_title", title)
            }.let {
                AndroidUtil.getContext().startActivity(it)
            }
        } else {
            Util.openUrl(AndroidUtil.getContext(), url)
        }
    }

    @JNI
    fun showFileSharingDialog(title: String?, description: String?, contentType: String?, filePath: String?) {
        if (filePath == null) {
            LOG.error("File path is null")
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            LOG.error("File does not exist: $filePath")
            return
        }
        // A null contentType lets the share go ahead with no MIME type, while a non-null one that
        // MimeType.fromString cannot parse stops the share.
        val mimeType = if (contentType != null) {
            MimeType.fromString(contentType).also {
                if (it == null) {
                    LOG.error("Invalid mime type: $contentType")
                    // This return leaves showFileSharingDialog itself, because also takes an
                    // inline lambda.
                    return
                }
            }
        } else {
            null
        }

        shareFileDialogService.showShareFileDialog(
            ShareFileDialogService.ShareFileRequest(title, description, mimeType, file)
        )
    }


    companion object {
        private val LOG = Log(NativeGuiAppInterface::class.java)

        /**
         * Implemented in native code; the Kotlin side only declares it.
         */
        @JNI
        @JvmStatic external fun resetIfRequested()
    }
}
