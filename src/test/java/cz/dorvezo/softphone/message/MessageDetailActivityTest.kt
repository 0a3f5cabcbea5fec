package cz.dorvezo.softphone.message

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.AppTest
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class MessageDetailActivityTest : AppTest() {
    private lateinit var activity: MessageDetailActivity
    private val input get() = activity.findViewById<EditText>(R.id.address_input)
    private val contacts get() = activity.findViewById<RecyclerView>(R.id.contactListView)
    private val bubbles
        get() = activity.findViewById<ViewGroup>(R.id.addressbar).let { bar ->
            (1 until bar.childCount).map { bar.getChildAt(it).findViewById<TextView>(R.id.name_view).text.toString() }
        }

    @Before
    fun openNewMessage() {
        addressBook(arrayOf("1", "Alice Smith", "+420111222"), arrayOf("2", "Bob Brown", "+420222"), arrayOf("2", "Bob Brown", "+420223"))
        activity = Robolectric.buildActivity(MessageDetailActivity::class.java).setup().get()
    }

    @Test
    fun `typed numbers become bubbles on comma and Enter, a duplicate toggles off, the delete button removes the last in two steps`() {
        input.append("+420 111 222, ")
        input.append("bob@Example.org, ")
        input.append("+420333")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("Alice Smith", "bob@Example.org", "+420333"), bubbles)
        assertEquals("", input.text.toString())
        assertEquals(View.GONE, contacts.visibility)

        input.append("+420111222, ")
        assertEquals(listOf("bob@Example.org", "+420333"), bubbles)

        val delete = activity.findViewById<View>(R.id.delete_btn)
        delete.performClick()
        assertEquals(listOf("bob@Example.org", "+420333"), bubbles)
        delete.performClick()
        assertEquals(listOf("bob@Example.org"), bubbles)
        delete.performClick()
        delete.performClick()
        assertEquals(emptyList<String>(), bubbles)
        assertEquals("To:", input.hint.toString())
        assertEquals(View.VISIBLE, contacts.visibility)
    }

    @Test
    fun `typed text searches the contacts after the delay, and a contact with several numbers offers them`() {
        input.append("bro")
        idle()
        assertEquals(0, contacts.childCount)
        idleFor(200)
        assertEquals("Bob Brown", contacts.getChildAt(0).findViewById<TextView>(R.id.contact_name).text.toString())

        contacts.getChildAt(0).performClick()
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        val numbers = chooser.findViewById<ListView>(R.id.phone_list)!!
        numbers.performItemClick(null, 1, 1)
        assertEquals(listOf("Bob Brown"), bubbles)
        assertEquals("+420223", activity.findViewById<ViewGroup>(R.id.addressbar).getChildAt(1).tag)
        assertEquals(View.GONE, contacts.visibility)
    }
}
