/*
 * Calls the engine-facing GUI interface from Instance.getGuiAppInterface and checks what the app
 * shows in response. It covers option and select dialogs seen through ShadowAlertDialog, app paths
 * that switch home tabs, a push notification, browser intents and the share chooser. Each test
 * first upgrades startup to the GUI state. Options record their names in chosen when run, so a
 * test can tell which one ran and that the others did not.
 */
package cz.dorvezo.appinterface

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import androidx.core.app.NotificationCompat
import cz.dorvezo.AppTest
import cz.dorvezo.forms.activity.WebViewActivity
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.push.NotificationRequest
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.softphone.app.NotificationHandler
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The engine calls the app's dialogs, app paths, notifications, browser and file sharing. */
class NativeGuiAppInterfaceTest : AppTest() {
    private val engine get() = Instance.getGuiAppInterface()
    /**
     * Read anew on each access, so after a later dialog shows, this refers to the newer one.
     */
    private val dialog: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()
    private val chosen = mutableListOf<String>()

    @Before
    fun start() = upgrade(StartupLifecycle.State.GUI)

    /**
     * Each option appends its name to chosen when run; tests compare chosen and check
     * onClick.isClosed on the options that were not picked.
     */
    private fun option(name: String) = NativeAlertOption(name) { chosen += name }

    @Test
    fun optionsAlertShowsWithAnActivityRunsTheChosenButtonAndDisposingClosesIt() {
        // Requested while no activity exists, the alert is not shown yet. Once home() brings an
        // activity up it appears, with the first option as the positive button and the second as
        // the negative one.
        engine.showOptionsAlert("Update", "Install it now?", option("Yes"), option("No"), null)
        idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        home()
        val alert = dialog
        assertEquals("Install it now?", shadowOf(alert).message)
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // Clicking the positive button must run only the first option and close the dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Yes"), chosen)
        assertFalse(alert.isShowing)

        val buttons = listOf(option("Retry"), option("Cancel"), option("Later"))
        // A null title and three options; disposing the returned handle must close the dialog and
        // close the onClick of all three options.
        val disposable = engine.showOptionsAlert(null, "Failed", buttons[0], buttons[1], buttons[2])
        idle()
        assertTrue(dialog.isShowing)
        disposable.dispose()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(buttons.all { it.onClick.isClosed })
    }

    @Test
    fun selectDialogRunsTheChosenOptionAndCancellingReleasesThem() {
        home()
        engine.showSelectDialog("Account", "Call from", arrayOf(option("Work"), option("Home")))
        idle()
        // The title and the message are expected joined into one title, separated by a newline.
        assertEquals("Account\nCall from", shadowOf(dialog).title)
        assertEquals(listOf("Work", "Home"), shadowOf(dialog).items.map { it.toString() })
        // Item 1 is the second option.
        shadowOf(dialog).clickOnItem(1)
        idle()
        assertEquals(listOf("Home"), chosen)
        assertFalse(dialog.isShowing)

        val options = arrayOf(option("A"), option("B"))
        engine.showSelectDialog(null, null, options)
        idle()
        // Cancelling runs no option, so chosen still holds only the earlier pick, yet every
        // option's onClick must end up closed.
        dialog.cancel()
        idle()
        assertTrue(options.all { it.onClick.isClosed })
        assertEquals(listOf("Home"), chosen)
    }

    @Test
    fun appPathShowsItsHomeTabOnceAnActivityIsActiveAndAnUnknownOneDoesNothing() {
        // Both paths are called before any activity exists. After home(), the tab at index 1 is
        // expected selected and the fragment tagged tab1 shown.
        engine.onAppPathCalled("app://settings")
        engine.onAppPathCalled("app://chime")
        idle()
        val home = home().get()
        val tabs = home.homeActionBarAdapter.tabs.getChildAt(0) as LinearLayout
        assertTrue(tabs.getChildAt(1).isSelected)
        assertFalse(home.supportFragmentManager.findFragmentByTag("tab1")!!.isHidden)

        // With the activity running, history selects the tab at index 0, and the unknown path must
        // start no activity.
        engine.onAppPathCalled("app://history")
        engine.onAppPathCalled("app://nothing")
        idle()
        assertTrue(tabs.getChildAt(0).isSelected)
        assertNull(started())
    }

    @Test
    fun notificationRequestIsShown() {
        // The notification is read right after the call, under NotificationHandler.ID_PUSH, so it
        // must be posted synchronously, with the request text as its EXTRA_TEXT.
        engine.showNotification(NotificationRequest("Your credit is low", emptyMap()))
        val notification = shadowOf(embryo.getSystemService(NotificationManager::class.java)).getNotification(NotificationHandler.ID_PUSH)
        assertEquals("Your credit is low", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun urlOpensInTheInAppBrowserOrTheExternalOne() {
        // True asks for the in-app browser: WebViewActivity is started with the URL and title as
        // extras. The false call further down yields a plain ACTION_VIEW intent on the URL.
        engine.openUrlInBrowser("https://help.example/", "Help", true)
        val inApp = started()!!
        assertEquals(WebViewActivity::class.java.name, inApp.component?.className)
        assertEquals("https://help.example/", inApp.getStringExtra(WebViewActivity.EXTRA_URL))
        assertEquals("Help", inApp.getStringExtra(WebViewActivity.EXTRA_TITLE))

        engine.openUrlInBrowser("https://shop.example/", null, false)
        val browser = started()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://shop.example/"), browser.data)
    }

    @Test
    fun fileSharingOpensTheChooserOnlyForAnExistingFileOfAValidType() {
        val file = File(embryo.cacheDir, "calls.csv").apply { writeText("alice,bob") }
        // Three calls that must start nothing: no path, a path to a file that does not exist, and
        // a type without a slash.
        engine.showFileSharingDialog("Calls", "Exported calls", "text/csv", null)
        engine.showFileSharingDialog("Calls", "Exported calls", "text/csv", File(embryo.cacheDir, "gone.csv").path)
        engine.showFileSharingDialog("Calls", "Exported calls", "text csv", file.path)
        assertNull(started())

        // The valid call wraps a send intent in a chooser titled with the first argument. The file
        // is shared as the URI FileStorageManager gives for it, and the second argument as the
        // text.
        engine.showFileSharingDialog("Calls", "Exported calls", "text/csv", file.path)
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Calls", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/csv", share.type)
        assertEquals("Exported calls", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(FileStorageManager.getInstance().getUri(file), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }
}
