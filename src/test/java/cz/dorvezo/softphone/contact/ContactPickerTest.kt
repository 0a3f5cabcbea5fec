/*
 * Drives the contact picker screen under Robolectric over a three-entry address book that is
 * seeded before each test. Each test builds a fresh activity through open(), then reads the
 * contact list, the participant strip and the toolbar's Done item through getters that look the
 * views up again on every access. The first test walks through search, selection, removal and
 * Done. The second checks the source filter and leaving with the home button.
 */
package cz.dorvezo.softphone.contact

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.AppTest
import cz.dorvezo.contact.Contact
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.contacts.ContactSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

class ContactPickerTest : AppTest() {
    private lateinit var activity: ContactPickerActivity
    /**
     * These getters go through the current activity on every read, so they keep working after
     * open() replaces it, as the second test does.
     */
    private val contacts get() = activity.findViewById<RecyclerView>(R.id.contactListView)
    private val strip get() = activity.findViewById<RecyclerView>(R.id.participants_list_view)
    private val done get() = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_action_done)

    @Before
    fun fillAddressBook() = addressBook(
        arrayOf("1", "Alice Smith", "+420111"), arrayOf("2", "Bob Brown", "+420222"), arrayOf("3", "Carol", "+420333"))

    private fun open() {
        activity = Robolectric.buildActivity(ContactPickerActivity::class.java).setup().get()
        idle()
    }

    /**
     * Reads the text view with the given id from each attached child, so it sees only rows the
     * RecyclerView has laid out, in display order.
     */
    private fun names(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun `lists the address book, searches it, picks participants into the strip and returns them with Done`() {
        open()
        assertEquals(listOf("Alice Smith", "Bob Brown", "Carol"), names(contacts, R.id.contact_name))
        assertEquals(View.GONE, strip.visibility)
        assertFalse(done.isVisible)

        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_search).actionView as SearchView
        // An upper-case query still narrows the three contacts to the single name holding those
        // letters, so matching ignores case.
        search.setQuery("BO", false)
        idle()
        assertEquals(listOf("Bob Brown"), names(contacts, R.id.contact_name))
        // The empty query restores all three rows, so the child indices used below again point at
        // the first and third contacts.
        search.setQuery("", false)
        idle()

        contacts.getChildAt(0).performClick()
        contacts.getChildAt(2).performClick()
        // Clicks first, third, then first again; the strip ends with two entries, so a repeated
        // click on a picked contact neither adds it twice nor removes it.
        contacts.getChildAt(0).performClick()
        idle()
        assertEquals(View.VISIBLE, strip.visibility)
        assertTrue(done.isVisible)
        assertEquals(listOf("Alice Smith", "Carol"), names(strip, R.id.participant_name))

        // Removal from the strip goes through the row's own delete button.
        strip.getChildAt(0).findViewById<View>(R.id.delete_participant).performClick()
        idle()
        assertEquals(listOf("Carol"), names(strip, R.id.participant_name))

        shadowOf(activity).clickMenuItem(R.id.menu_action_done)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result lists the picked participants' numbers, not their names or ids.
        assertEquals(listOf("+420333"), shadowOf(activity).resultIntent.getStringArrayListExtra(ContactPickerActivity.RESULT_EXTRA_PARTICIPANTS))
    }

    @Test
    fun `the source filter shows when there are several sources, and back returns nothing`() {
        open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_contact_filter).visibility)

        // A contact from another source gives the picker two sources; the screen is opened again
        // so the new activity is built with both.
        Instance.Contacts.add(Contact(ContactId(ContactSource("directory"), "d1"), "Dave Directory"))
        open()
        val filter = activity.findViewById<TextView>(R.id.button_contact_filter)
        assertEquals("Phone contacts", filter.text.toString())
        filter.performClick()
        // Invokes the popup item with id 1, after which the label and the list both switch to the
        // directory source.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        idle()
        assertEquals("directory", filter.text.toString())
        assertEquals(listOf("Dave Directory"), names(contacts, R.id.contact_name))

        // Leaving with home finishes with RESULT_CANCELED and no participants.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
