/*
 * Runs WebViewActivity under Robolectric, opened in @Before with a URL and a title, and checks how
 * it hosts a page. The tests cover history and back, popups, downloads, camera, microphone and
 * location requests, file inputs, console logging, and the calls an engine makes through the
 * mediator peer. The properties read the screen on each use: root is the content view's first
 * child, webView is root's first child, and chrome is the client the WebView was given. FileInput
 * opens the page's file chooser and records its answer. answerRequest returns a result to the
 * screen that an engine call started.
 */
package cz.dorvezo.forms.activity

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Environment
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.AppTest
import cz.dorvezo.ali.Deserializer
import cz.dorvezo.browser.BackStackObservingWebViewClient
import cz.dorvezo.browser.BlobDownloaderInterface
import cz.dorvezo.content.GuiContext
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.browser.ChromeClientHandler
import cz.dorvezo.softphone.browser.ipc.IPCInterface
import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.browser.ipc.jni.IPCFileOpenDescriptor
import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback
import cz.dorvezo.softphone.app.HomeActivity
import cz.dorvezo.softphone.browser.jni.NativeBrowserLoggingService
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.NativeContactsCallback
import cz.dorvezo.softphone.contact.NativeContactsContract
import cz.dorvezo.softphone.message.data.FileHandlingStrategy
import cz.dorvezo.stubs.ShadowNativeIPCMediator
import cz.dorvezo.util.FileChooser
import cz.dorvezo.widget.DorvezoWebView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

class WebViewActivityTest : AppTest() {
    /**
     * Kept so tests can drive the lifecycle (pause, stop, destroy) and so open() can replace it
     * with a fresh activity.
     */
    private lateinit var controller: ActivityController<WebViewActivity>
    private val activity get() = controller.get()
    private val root get() = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    private val webView get() = root.getChildAt(0) as DorvezoWebView
    private val chrome get() = shadowOf(webView).webChromeClient
    /**
     * single() fails unless exactly one peer exists, so every use also asserts that one mediator
     * was registered.
     */
    private val peer get() = ShadowNativeIPCMediator.getPeers().single()

    @Before
    fun open() {
        controller = Robolectric.buildActivity(WebViewActivity::class.java, Intent(embryo, WebViewActivity::class.java)
            .putExtra("extra_url", "https://example.com/app").putExtra("extra_title", "Example")).setup()
    }

    @Test
    fun showsTheIntentsPageFollowsItsUrlAndBackWalksItsHistoryThenLeaves() {
        assertEquals("https://example.com/app", shadowOf(webView).lastLoadedUrl)
        assertEquals("Example", activity.supportActionBar!!.title)
        assertFalse(webView.settings.allowUniversalAccessFromFileURLs)

        // the page starts, then moves within itself (history.pushState), as the WebView reports it
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://example.com/app", null)
        shadowOf(webView).pushEntryToHistory("https://example.com/app")
        idle()
        assertEquals("https://example.com/app", activity.supportActionBar!!.subtitle)
        // The client registers itself as a JavaScript interface under jsInterfaceName; the test
        // calls its onHistoryChanged as the page's script would, then adds the matching shadow
        // history entry.
        val observer = shadowOf(webView).webViewClient as BackStackObservingWebViewClient
        (shadowOf(webView).getJavascriptInterface(observer.jsInterfaceName) as BackStackObservingWebViewClient)
            .onHistoryChanged("pushState", "https://example.com/app#inbox")
        shadowOf(webView).pushEntryToHistory("https://example.com/app#inbox")
        idle()
        assertEquals("https://example.com/app#inbox", activity.supportActionBar!!.subtitle)

        // With history to go back to, the first back calls goBack once and keeps the activity; the
        // second back finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPopupOpensInATabAndClosesBackOnlyOnAUserGesture() {
        val transport = webView.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper()), 1, transport)
        // The third argument is isUserGesture: without a gesture the window is refused and false
        // is returned, and the same message is reused for the gesture case.
        assertFalse(chrome.onCreateWindow(webView, false, false, message))

        assertTrue(chrome.onCreateWindow(webView, false, true, message))
        // The client puts the new tab's WebView into the transport and shows it in a dialog, with
        // the dialog's web_view_container as its parent.
        val tab = transport.webView as DorvezoWebView
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertSame(dialog.findViewById(R.id.web_view_container), tab.parent)

        // Closing the window from the tab's own chrome client dismisses the dialog and destroys
        // the tab.
        shadowOf(tab).webChromeClient.onCloseWindow(tab)
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(tab).wasDestroyCalled())

        // where popups are not allowed, the popup's first address opens in the device's app for it, if there is one
        val popup = webView.WebViewTransport()
        assertTrue(ChromeClientHandler("token", null, activity).webChromeClient
            .onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 1, popup)))
        val client = shadowOf(popup.webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "https://example.com/other"))
        assertEquals(Uri.parse("https://example.com/other"), started()!!.data)
        // From here Robolectric throws for intents no activity resolves; nothing handles the
        // nowhere scheme, so no activity starts, yet the call must still return true.
        shadowOf(embryo).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "nowhere:1"))
        assertNull(started())
    }

    @Test
    fun aDownloadOnlyThePageCanReadIsSavedInTheDownloadsFolder() {
        shadowOf(webView).downloadListener.onDownloadStart("data:text/plain;base64,aGk=", null, null, "text/plain", 2)
        // A data URL download is passed to the page's script; the evaluated JavaScript ends with
        // the URL and true as arguments.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("base64,aGk=\", true)"))

        // the page hands the file over; its name keeps it in the folder
        val blobs = shadowOf(webView).getJavascriptInterface(BlobDownloaderInterface().jsInterfaceName) as BlobDownloaderInterface
        blobs.onBlobRead("data:text/plain;base64,aGk=", "../notes.txt")
        val downloads = embryo.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        assertEquals("hi", File(downloads, "notes.txt").readText())
        assertFalse(File(downloads.parentFile, "notes.txt").exists())
    }

    /**
     * PermissionRequest that records what the chrome client grants, or whether it denies, so tests
     * can check the page's answer after the user replies.
     */
    private class PageRequest(private vararg val resources: String) : PermissionRequest() {
        var granted: List<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse("https://example.com")
        override fun getResources() = arrayOf(*resources)
        override fun grant(resources: Array<String>) { granted = resources.toList() }
        override fun deny() { denied = true }
    }

    @Test
    fun aPagesCameraOrMicrophoneRequestGoesToTheUserWhenTheSettingAllowsIt() {
        val notAllowed = PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(notAllowed)
        assertTrue(notAllowed.denied)

        // allowWebViewPermissions is a global setting: while it is off the request is denied at
        // once; once it is on the request becomes a runtime permission prompt.
        GuiContext.instance().allowWebViewPermissions.set(true)
        val camera = PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(camera)
        // Granted by the user, the page gets exactly the resource it asked for, not more.
        answerPermissions(activity, true)
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), camera.granted)

        val microphone = PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(microphone)
        // The returned list shows that audio capture maps to RECORD_AUDIO; refusing it denies the
        // page and grants nothing.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), answerPermissions(activity, false))
        assertTrue(microphone.denied)
        assertNull(microphone.granted)
    }

    @Test
    fun aPagesRequestWaitsForTheScreenAndForTheDialogThatIsShowing() {
        GuiContext.instance().allowWebViewPermissions.set(true)
        controller.pause().stop()
        val camera = PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        // Made while the screen is stopped, this request prompts nothing until the activity
        // resumes.
        chrome.onPermissionRequest(camera)
        idleFor(400)
        controller.start().resume()
        val again = PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(again)
        idleFor(400)
        val microphone = PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(microphone)
        // Prompts come one at a time: both camera requests share one CAMERA prompt, and the
        // microphone prompt follows once that is answered. Each of the three requests is then
        // granted its own resource.
        assertEquals(listOf(Manifest.permission.CAMERA), answerPermissions(activity, true))
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), answerPermissions(activity, true))
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE,
            PermissionRequest.RESOURCE_AUDIO_CAPTURE).map(::listOf), listOf(camera, again, microphone).map { it.granted })

        // the screen that asked is closed before the user answers, so no answer comes: the next screen still asks
        var located: Boolean? = null
        // Each round finishes and destroys the activity before its location prompt is answered,
        // then opens a new one that asks again; after two rounds the final prompt's answer must
        // still reach the callback.
        repeat(2) {
            activity.finish()
            controller.pause().stop().destroy()
            open()
            chrome.onGeolocationPermissionsShowPrompt("https://example.com") { _, allow, _ -> located = allow }
            idleFor(400)
        }
        // One location prompt asks for both fine and coarse location.
        assertEquals(setOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            answerPermissions(activity, true).toSet())
        assertEquals(true, located)
    }

    /**
     * FileChooserParams in open mode with the given accept types, no capture, and a GET_CONTENT
     * intent from createIntent.
     */
    private fun params(vararg accept: String) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(*accept)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    /**
     * Opens the chooser as a page file input would, on construction; answered tells a null answer
     * (cancelled) apart from no answer at all.
     */
    private inner class FileInput(vararg accept: String) {
        var answer: Array<Uri>? = null
        var answered = false

        init {
            assertTrue(chrome.onShowFileChooser(webView, { answer = it; answered = true }, params(*accept)))
            idle()
        }

        /**
         * Found by its fragment tag; options holds one TextView per choice, in display order.
         */
        val sheet get() = activity.supportFragmentManager.findFragmentByTag("file_picker") as FileChooser
        val options get() = sheet.requireDialog().findViewById<LinearLayout>(R.id.file_chooser_options_menu)

        /** Picks the option with that title: it opens an app. */
        fun choose(title: String): Intent {
            (0 until options.childCount).map { options.getChildAt(it) as TextView }.single { it.text == title }.performClick()
            idle()
            // Taking the next started intent also consumes it, so each choose sees only the intent
            // its own click started.
            return shadowOf(activity).nextStartedActivityForResult.intent
        }

        /** Picks the option with that title; the app it opens answers. */
        fun pick(title: String, resultCode: Int, data: Intent? = null) = choose(title).also {
            shadowOf(activity).receiveResult(it, resultCode, data)
            idle()
        }
    }

    @Test
    fun aFileInputGetsTheFilesChosenInTheSheetAndNoneWhenCancelled() {
        // the user declines the camera: files can still be chosen
        val noCamera = FileInput("image/*")
        assertEquals(listOf(Manifest.permission.CAMERA), answerPermissions(activity, false))
        noCamera.pick("Files", RESULT_OK, Intent().setData(Uri.parse("content://docs/0")))
        assertArrayEquals(arrayOf(Uri.parse("content://docs/0")), noCamera.answer)

        shadowOf(embryo).grantPermissions(Manifest.permission.CAMERA)
        val input = FileInput("image/*", ".pdf")
        // With the camera granted and images accepted, the sheet offers exactly these three
        // choices in this order.
        assertEquals(listOf("Camera", "Gallery", "Files"), (0 until input.options.childCount).map { (input.options.getChildAt(it) as TextView).text })
        val started = input.pick("Files", RESULT_OK, Intent().setData(Uri.parse("content://docs/1")))
        assertArrayEquals(arrayOf("image/*", "application/pdf"), started.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertArrayEquals(arrayOf(Uri.parse("content://docs/1")), input.answer)

        val cancelled = FileInput()
        // Dismissing the sheet without a choice must still answer the page, with null.
        cancelled.sheet.dismiss()
        idle()
        assertTrue(cancelled.answered)
        assertNull(cancelled.answer)
    }

    @Test
    fun aCameraPhotoIsKeptForThePageAndACancelledOneSpoilsNoLaterPick() {
        shadowOf(embryo).grantPermissions(Manifest.permission.CAMERA)
        val cancelled = FileInput("image/*")
        // A cancelled photo answers null; the next input checks that a later Files pick still gets
        // its own URI.
        cancelled.pick("Camera", RESULT_CANCELED)
        assertTrue(cancelled.answered)
        assertNull(cancelled.answer)

        val files = FileInput("image/*")
        files.pick("Files", RESULT_OK, Intent().setData(Uri.parse("content://docs/2")))
        assertArrayEquals(arrayOf(Uri.parse("content://docs/2")), files.answer)

        val photo = FileInput("image/*")
        val started = photo.choose("Camera")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.action)
        // the camera app writes the photo where the app told it to
        val resolver = embryo.contentResolver
        // EXTRA_OUTPUT holds the URI the activity made for the photo; writing three bytes there
        // acts as the camera app, which then returns no data intent.
        resolver.openOutputStream(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(started, RESULT_OK, null)
        idle()
        // The page gets a URI that reads back those same three bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3), resolver.openInputStream(photo.answer!!.single())!!.use { it.readBytes() })
    }

    @Test
    fun consoleMessagesGoToTheEnginesLogOfThePage() {
        assertTrue(chrome.onConsoleMessage(ConsoleMessage("ready", "https://example.com/app.js", 12, ConsoleMessage.MessageLevel.WARNING)))
        assertEquals(listOf("Warning https://example.com/app.js:12 ready"), NativeBrowserLoggingService.getLogs(peer.webViewToken))
    }

    @Test
    fun thePageTalksToTheEngineThroughItsMediator() {
        assertEquals(ManagerUsecase.Browser, peer.usecase)
        // The page's nativeIPC object forwards posted strings to the peer unchanged.
        val ipc = shadowOf(webView).getJavascriptInterface("nativeIPC") as IPCInterface
        ipc.postMessage("""{"type":"hello"}""")
        assertEquals(listOf("""{"type":"hello"}"""), peer.received)

        // A reply from the peer reaches the page as a window message event, with the JSON escaped
        // inside a JavaScript string literal.
        peer.reply("""{"type":"welcome"}""")
        idle()
        assertEquals("""window.dispatchEvent(new MessageEvent('message', {data: "{\"type\":\"welcome\"}"}));""",
            shadowOf(webView).lastEvaluatedJavascript)

        // leaving the screen during a conference leaves its room
        peer.call("onJoiningConference")
        controller.pause().stop().destroy()
        assertTrue(peer.leftConferencingRoom)
    }

    /** The app's screen that the engine's request opened gives [answer] back. */
    private fun answerRequest(answer: (Intent) -> Pair<Int, Intent?>) {
        // Takes the intent the activity last started for a result, lets answer build the result
        // code and data, and delivers them as that screen's result.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val (code, data) = answer(started)
        shadowOf(activity).receiveResult(started, code, data)
        idle()
    }

    @Test
    fun thePagesContactPickerAnswersThePickedAddressesOrCancelsOnBack() {
        addressBook(arrayOf("1", "Alice Smith", "+420111"), arrayOf("2", "Bob Brown", "+420222"))
        val picked = NativeContactsCallback()
        peer.call("onOpenContactPicker", NativeContactsContract(), picked)
        answerRequest {
            val picker = Robolectric.buildActivity(ContactPickerActivity::class.java, it).setup().get()
            idle()
            // The second row is Bob Brown, so after Done the callback holds only his number.
            picker.findViewById<RecyclerView>(R.id.contactListView).getChildAt(1).performClick()
            idle()
            shadowOf(picker).clickMenuItem(R.id.menu_action_done)
            shadowOf(picker).resultCode to shadowOf(picker).resultIntent
        }
        assertArrayEquals(arrayOf("+420222"), picked.selected)
        assertTrue(picked.closed)

        val backedOut = NativeContactsCallback()
        peer.call("onOpenContactPicker", NativeContactsContract(), backedOut)
        answerRequest { RESULT_CANCELED to null }
        // Backing out marks the callback canceled and still closes it.
        assertTrue(backedOut.canceled && backedOut.closed)
    }

    @Test
    fun thePagesFileSelectionAnswersThePickedFilesOrNoneOnBack() {
        val picked = NativeFileSelectionResultCallback()
        peer.call("onSelectFiles", arrayOf("image/png", "application/pdf"), 1, picked)
        answerRequest {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, it.action)
            assertEquals(setOf("image/*", "application/*"), it.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toSet())
            assertFalse(it.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
            RESULT_OK to Intent().setData(Uri.parse("content://docs/1"))
        }
        assertArrayEquals(arrayOf("content://docs/1"), picked.files)

        val backedOut = NativeFileSelectionResultCallback()
        peer.call("onSelectFiles", arrayOf("*/*"), 5, backedOut)
        answerRequest { RESULT_CANCELED to null }
        // A cancelled pick answers an empty array, not null.
        assertArrayEquals(arrayOf<String>(), backedOut.files)
    }

    @Test
    fun aFileTheEngineHandsOverOpensInTheDevicesAppForItWhenThereIsOne() {
        val file = File(embryo.cacheDir, "report.pdf").apply { writeText("report") }
        // The file in cacheDir is opened with ACTION_VIEW through a content URI that the viewing
        // app can read, as the read-back below shows.
        peer.call("onOpenFile", Deserializer(), IPCFileOpenDescriptor(file.path, "application/pdf"), FileHandlingStrategy())
        val view = started()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("report", embryo.contentResolver.openInputStream(view.data!!)!!.use { it.reader().readText() })

        // no app of the device opens it
        shadowOf(embryo).checkActivities(true)
        // No activity resolves the unknown type, so nothing starts and the activity stays open.
        peer.call("onOpenFile", Deserializer(), IPCFileOpenDescriptor(file.path, "application/x-unknown"), FileHandlingStrategy())
        assertNull(started())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theEngineReadsTheDevicesCoresAndMemory() {
        // 3L shl 30 is 3,221,225,472 bytes; the profile must report that total and the runtime's
        // processor count.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 3L shl 30 })
        val profile = peer.call("getPerformanceProfile") as DevicePerformanceProfile
        assertEquals(Runtime.getRuntime().availableProcessors(), profile.cpuCores)
        assertEquals(3L shl 30, profile.totalMemoryBytes)
    }

    @Test
    fun anAppResetRestartsTheAppIntoTheLauncher() {
        // The reset starts the ProcessPhoenix activity with one restart intent: a launcher intent
        // that resolves to an entry whose target activity is HomeActivity.
        peer.call("onAppReset")
        val phoenix = started()!!
        assertEquals("com.jakewharton.processphoenix.PhoenixActivity", phoenix.component!!.className)
        val launcher = phoenix.getParcelableArrayListExtra("phoenix_restart_intents", Intent::class.java)!!.single()
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(HomeActivity::class.java.name, embryo.packageManager.resolveActivity(launcher, 0)!!.activityInfo.targetActivity)
    }

    @Test
    fun aFullScreenVideoHidesTheBarsUntilBack() {
        // Keeps only the system bar bits of the requested visible types, so 0 means all system
        // bars are hidden.
        val bars = { activity.window.insetsController!!.requestedVisibleTypes and WindowInsets.Type.systemBars() }
        val video = View(activity)
        var hidden = false
        // The lambda records when the chrome client dismisses the video; showing the video puts it
        // in root and hides the action bar.
        chrome.onShowCustomView(video) { hidden = true }
        assertSame(root, video.parent)
        assertEquals(0, bars())
        assertFalse(activity.supportActionBar!!.isShowing)

        // Back first leaves full screen: it calls the callback, removes the video and shows the
        // bars again, without finishing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(hidden)
        assertNull(video.parent)
        assertEquals(WindowInsets.Type.systemBars(), bars())
        assertFalse(activity.isFinishing)
    }
}
