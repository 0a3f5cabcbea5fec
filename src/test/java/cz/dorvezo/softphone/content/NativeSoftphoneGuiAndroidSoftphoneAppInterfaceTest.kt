/*
 * Checks how the app's GUI interface, fetched from Instance as
 * NativeSoftphoneGuiAndroidSoftphoneAppInterface, reacts when its callbacks are invoked directly.
 * Each test looks at which activity starts, which toast or dialog appears, or what is written to
 * contacts or cookies. Setup creates two accounts, of which only "work" sets
 * createCallthroughContact, and raises the startup lifecycle to the GUI state. The web callback
 * and call-through tests call home() partway through and check the callback again, because the
 * outcome changes once the home screen is open.
 */
package cz.dorvezo.softphone.content

import android.Manifest
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.view.View
import android.webkit.CookieManager
import cz.dorvezo.AppTest
import cz.dorvezo.forms.activity.LocationAlertActivity
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.app.WebCallbackActivity
import cz.dorvezo.softphone.call.CallActivity
import cz.dorvezo.softphone.message.MessageDetailActivity
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The engine calls the softphone's GUI interface, which the app gave it when it started. */
class NativeSoftphoneGuiAndroidSoftphoneAppInterfaceTest : AppTest() {
    /**
     * Read from Instance on each access rather than stored, so it is the interface the engine
     * holds after setup; the cast fails the test if it holds another type.
     */
    private val gui get() = Instance.getAppInterface() as NativeSoftphoneGuiAndroidSoftphoneAppInterface

    @Before
    fun start() {
        account("work", "createCallthroughContact" to "1")
        account("home")
        // The accounts are added before the upgrade, so they exist once the GUI state is reached.
        upgrade(StartupLifecycle.State.GUI)
    }

    @Test
    fun newCallOpensTheCallScreen() {
        val call = incomingCall("sip:alice@pbx")
        // An incoming call already opens the call screen by itself; the next line shows that
        // started() yields that intent once and then null.
        assertEquals(CallActivity::class.java.name, started()?.component?.className)
        assertNull(started())
        // An explicit showCallWithId for the same call starts the call screen again, flagged as
        // incoming.
        gui.showCallWithId(call)
        val screen = started()!!
        assertEquals(CallActivity::class.java.name, screen.component?.className)
        assertTrue(screen.getBooleanExtra(CallActivity.EXTRA_INCOMING, false))
    }

    @Test
    fun composingToACallOpensTheConversationWithItsRemoteParty() {
        gui.composeMessageTo(callEvent("sip:bob@pbx"))
        val conversation = started()!!
        assertEquals(MessageDetailActivity::class.java.name, conversation.component?.className)
        // The extra must equal the key of the stream for the call's remote party, as looked up
        // through Events.getStream.
        assertEquals(Instance.Events.getStream(StreamParty("sip:bob@pbx")).key,
            conversation.getStringExtra(MessageDetailActivity.Contract.EXTRA_STREAM_KEY))
        assertTrue(conversation.getBooleanExtra(MessageDetailActivity.Contract.EXTRA_SHOW_KEYBOARD, false))
    }

    @Test
    fun aFailedSendIsToldOnlyToAnOpenConversation() {
        // setup() brings the conversation screen to resumed, so it counts as open for the
        // callbacks below.
        val intent = MessageDetailActivity.Contract.displayConversation(StreamParty("sip:bob@pbx")).build(embryo)
        val conversation = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup()
        // A successful send shows no toast even with the conversation open.
        gui.messageSendingComplete("m1", true)
        assertNull(ShadowToast.getTextOfLatestToast())
        gui.messageSendingComplete("m2", false)
        assertEquals("The message could not be sent", ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        // After pause and stop the conversation no longer counts as open, so a further failure
        // shows nothing.
        conversation.pause().stop()
        gui.messageSendingComplete("m3", false)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webCallbackResultShowsAsItsScreenInTheAppElseAsAToast() {
        // With no home screen, the result arrives as a toast; the failure text ends with the
        // server's message, and no activity starts.
        gui.alertWebCallbackComplete("work", true, null)
        assertEquals("Your callback was requested. You will be called back shortly.", ShadowToast.getTextOfLatestToast())
        gui.alertWebCallbackComplete("work", false, "Busy")
        assertEquals("The web callback failed. Busy", ShadowToast.getTextOfLatestToast())
        assertNull(started())

        // Once home() has opened the home screen, the same callback starts WebCallbackActivity
        // instead, which is built from that intent to read its text.
        home()
        gui.alertWebCallbackComplete("work", true, null)
        val screen = Robolectric.buildActivity(WebCallbackActivity::class.java, started()).setup().get()
        assertEquals(listOf("Your callback was requested. You will be called back shortly."), texts(screen.findViewById(android.R.id.content)))
    }

    @Test
    fun locationAlertShowsTheSearchThenNoLocationThenCloses() {
        // The alert screen is fed by intents: each later callback starts an intent that is handed
        // to the same activity with newIntent.
        gui.showLocationFetchingAlert()
        val alert = Robolectric.buildActivity(LocationAlertActivity::class.java, started()).setup()
        val screen = alert.get().findViewById<View>(android.R.id.content)
        assertEquals(listOf("Fetching your location…"), texts(screen))

        gui.updateLocationFetchingAlertForNoLocationFound(true)
        alert.newIntent(started())
        assertEquals(listOf("Your location could not be found.", "OK"), texts(screen))

        // Dismissal arrives the same way and makes the alert activity finish.
        gui.dismissLocationFetchingAlert()
        alert.newIntent(started())
        assertTrue(alert.get().isFinishing)
    }

    @Test
    fun failedCallThroughShowsTheServersErrorOnlyWhenSetTo() {
        home()
        // By default the dialog shows a generic message, not the server's text.
        gui.alertCallThroughComplete("work", false, "No credit", null)
        assertEquals("Call-through failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals("The call could not be placed through the call-through number.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // With showCallthroughError set, the server's text becomes the dialog message.
        SoftphoneGuiContext.instance().showCallthroughError.set(true)
        gui.alertCallThroughComplete("work", false, "No credit", null)
        assertEquals("No credit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun callThroughSavesItsContactWhenTheDeviceCallsOverGsmAndTheAccountAsks() {
        // Contact permissions are granted up front, so the checks below depend only on telephony
        // and the account's setting.
        shadowOf(embryo).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // Reads the operations recorded against the contacts authority; an empty list means no
        // contact was written.
        val saved = { shadowOf(embryo.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY) }
        // Without the telephony feature nothing is saved, even for the account that asks for it.
        gui.alertCallThroughComplete("work", true, "", "+420800100200")
        assertTrue(saved().isEmpty())

        shadowOf(embryo.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // With telephony present, the "home" account, which lacks createCallthroughContact, still
        // saves nothing.
        gui.alertCallThroughComplete("home", true, "", "+420800100200")
        assertTrue(saved().isEmpty())
        // Only the "work" account on a telephony device writes a contact whose operations mention
        // the call-through label and number.
        gui.alertCallThroughComplete("work", true, "", "+420800100200")
        val contact = saved().joinToString()
        assertTrue(contact, contact.contains("Call-through") && contact.contains("+420800100200"))
    }

    @Test
    fun clearingTheWebCacheRemovesTheCookies() {
        CookieManager.getInstance().setCookie("https://portal.example/", "session=1")
        gui.clearWebCache()
        // The looper is idled before checking, so work posted by the clear has run.
        idle()
        assertNull(CookieManager.getInstance().getCookie("https://portal.example/"))
        assertEquals("The web cache and cookies were cleared", ShadowToast.getTextOfLatestToast())
    }
}
