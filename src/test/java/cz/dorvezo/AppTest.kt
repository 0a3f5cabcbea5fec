package cz.dorvezo

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.softphone.app.HomeActivity
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowSettings
import java.net.InetSocketAddress
import java.time.Duration

/** The fixture of the tests: the app as the host started it, brought up as its screens bring it up. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The cast holds only because the application under test is an Embryo.
     */
    protected val embryo: Embryo = ApplicationProvider.getApplicationContext()
    /**
     * The servers made by server(). They are stopped after each test so their ports are freed.
     */
    private val servers = mutableListOf<HttpServer>()

    /** The user let the app show calls over other apps, so the wizard has no page to show unless a test takes it back. */
    @Before
    fun allowOverlays() = ShadowSettings.setCanDrawOverlays(true)

    @After
    fun stop() {
        // Servers stop with no delay, then the engine's services are terminated so they do not
        // outlive the test.
        servers.forEach { it.stop(0) }
        SDKServices.terminate()
    }

    /**
     * Asks the startup handler for state, with this test class named as the component that asks.
     */
    protected fun upgrade(state: StartupLifecycle.State) =
        Embryo.startupHandler.requireLifecycleUpgrade(state, ComponentName(embryo, javaClass))

    /** Runs what the main thread has to do; with [until], also waits for the app's other threads until it holds. */
    protected fun idle(until: () -> Boolean = { true }) {
        // Up to 1000 rounds with a 10 ms sleep each: about ten seconds before giving up. The main
        // looper is drained every round because the other threads post their results to it.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            // With the default condition this returns after the first drain.
            if (until()) return
            Thread.sleep(10)
        }
        throw AssertionError("The app did not get there")
    }

    /** Lets [ms] milliseconds pass on the main thread. */
    protected fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The user opens the app: its launcher. */
    protected fun home(): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }

    /** @return the next activity the app started, null when there is none */
    protected fun started(): Intent? = shadowOf(embryo).nextStartedActivity

    /** The texts that [view] shows. */
    protected fun texts(view: View): List<String> = when {
        // INVISIBLE and GONE views show nothing, and neither do their children.
        view.visibility != View.VISIBLE -> emptyList()
        // Empty texts are left out. Buttons and edit fields are TextViews too, so their texts are
        // listed.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        // Children are read in layout order, depth first.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The user answers the permission request that [activity] made (the permission facade asks 400 ms after it is
     * called).
     *
     * @return the permissions asked for
     */
    protected fun answerPermissions(activity: Activity, granted: Boolean): List<String> {
        // Lets the 400 ms pass, so the request has been made before it is read.
        idleFor(400)
        val asked = shadowOf(activity).lastRequestedPermission
        // The grant is also recorded on the application, so later permission checks agree with the
        // answer.
        if (granted) shadowOf(embryo).grantPermissions(*asked.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every permission asked for gets the same answer.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        idle()
        return asked.requestedPermissions.toList()
    }

    /** Provisions an account into the engine, as its settings XML. */
    protected fun account(id: String, vararg settings: Pair<String, String>): AccountXml {
        // The id is also used as the title.
        val xml = Xml("account").setChildValue("id", id).setChildValue("title", id)
        settings.forEach { (key, value) -> xml.setChildValue(key, value) }
        // Saved into the engine before it is returned.
        return AccountXml(xml).also(Instance.Registration::saveAccount)
    }

    /** A call with the remote party at [uri], named [name], of the [account]. */
    protected fun callEvent(uri: String, name: String? = null, account: String? = null) = CallEvent().apply {
        // Without an account, the event gets none set.
        account?.let { setAccount(it, it) }
        addRemoteUser(RemoteUser().apply { displayName = name; transportUri = uri })
    }

    /** The network: a call from the party at [uri], named [name], comes in to the [account]. */
    protected fun incomingCall(uri: String, name: String? = null, account: String? = null, video: Boolean = false) =
        callEvent(uri, name, account).also { Instance.Calls.receive(it, video) }

    /** A message [text] from [from] in the conversation [streamKey], of the [account]. */
    protected fun messageEvent(streamKey: String, from: String, text: String, account: String? = null) = MessageEvent().apply {
        account?.let { setAccount(it, it) }
        stream = EventStream(streamKey).apply { addStreamParty(StreamParty(from)) }
        addRemoteUser(RemoteUser().apply { transportUri = from })
        message = text
    }

    /** A web server on this machine that serves the [routes] (path to handler) until the test ends; @return its URL. */
    protected fun server(vararg routes: Pair<String, HttpHandler>): String {
        // Port 0 lets the system pick a free port, which is read back for the URL. A backlog of 0
        // means the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        routes.forEach { (path, handler) -> server.createContext(path, handler) }
        // Started before the URL is returned, so the test can call it at once.
        servers += server.apply { start() }
        return "http://127.0.0.1:${server.address.port}"
    }

    /** Fills Android's address book with phone rows of (contact id, name, number) and lets the app read it. */
    protected fun addressBook(vararg phones: Array<String>) {
        // Registered under the contacts authority, so the app's queries of the address book reach
        // AddressBook.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, AddressBook(phones.toList()))
        // READ_CONTACTS is granted as well, so the app's permission check passes.
        shadowOf(embryo).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    /** The contacts provider over the phone rows: phone queries and phone lookups (numbers compared by digits). */
    private class AddressBook(private val phones: List<Array<String>>) : ContentProvider() {
        /**
         * Selection, arguments and sort order are not applied. Every row that matches is returned,
         * in the order given.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            val digits = { number: String -> number.filter { it.isDigit() } }
            // A phone_lookup URI ends with the number looked up; any other query returns every
            // row.
            val lookup = uri.pathSegments[0] == "phone_lookup"
            return MatrixCursor(projection).apply {
                // Numbers match by digits alone: "+1 555-0100" and "15550100" both give 15550100.
                phones.filter { !lookup || digits(it[2]) == digits(uri.lastPathSegment!!) }.forEach { (id, name, number) ->
                    addRow(projection!!.map {
                        when (it) {
                            "_id", ContactsContract.CommonDataKinds.Phone.CONTACT_ID -> id
                            // Columns the provider doesn't know come back null.
                            ContactsContract.Contacts.DISPLAY_NAME -> name
                            ContactsContract.CommonDataKinds.Phone.NUMBER -> number
                            // Every number is reported as a mobile one.
                            ContactsContract.CommonDataKinds.Phone.TYPE -> ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            else -> null
                        }
                    })
                }
            }
        }

        /**
         * The provider is read-only: writes change nothing and report no URI or 0 rows.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
