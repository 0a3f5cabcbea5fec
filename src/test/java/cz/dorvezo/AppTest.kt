package cz.dorvezo

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** The fixture of the tests: the app as the host started it, brought up as its screens bring it up. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val embryo: Embryo = ApplicationProvider.getApplicationContext()

    @After
    fun stopSdk() = SDKServices.terminate()

    protected fun upgrade(state: StartupLifecycle.State) =
        Embryo.startupHandler.requireLifecycleUpgrade(state, ComponentName(embryo, javaClass))

    /** Provisions an account into the engine, as its settings XML. */
    protected fun account(id: String, vararg settings: Pair<String, String>): AccountXml {
        val xml = Xml("account").setChildValue("id", id).setChildValue("title", id)
        settings.forEach { (key, value) -> xml.setChildValue(key, value) }
        return AccountXml(xml).also(Instance.Registration::saveAccount)
    }

    /** Fills Android's address book with phone rows of (contact id, name, number) and lets the app read it. */
    protected fun addressBook(vararg phones: Array<String>) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, AddressBook(phones.toList()))
        shadowOf(embryo).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    /** The contacts provider over the phone rows: phone queries and phone lookups (numbers compared by digits). */
    private class AddressBook(private val phones: List<Array<String>>) : ContentProvider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            val digits = { number: String -> number.filter { it.isDigit() } }
            val lookup = uri.pathSegments[0] == "phone_lookup"
            return MatrixCursor(projection).apply {
                phones.filter { !lookup || digits(it[2]) == digits(uri.lastPathSegment!!) }.forEach { (id, name, number) ->
                    addRow(projection!!.map {
                        when (it) {
                            "_id", ContactsContract.CommonDataKinds.Phone.CONTACT_ID -> id
                            ContactsContract.Contacts.DISPLAY_NAME -> name
                            ContactsContract.CommonDataKinds.Phone.NUMBER -> number
                            ContactsContract.CommonDataKinds.Phone.TYPE -> ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            else -> null
                        }
                    })
                }
            }
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
