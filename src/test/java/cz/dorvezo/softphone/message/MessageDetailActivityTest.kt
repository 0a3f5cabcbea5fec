/*
 * Covers MessageDetailActivity both as a conversation view and as a new-message screen: opening
 * from a notification, sending, and building recipients in the address bar. Setup seeds an address
 * book in which one contact id has two numbers, adds an account and raises the lifecycle to GUI.
 * The bubbles getter reads recipient names from the address bar. messages() reads a stream's
 * events straight from the engine, so tests can check the screen against the engine.
 */
package cz.dorvezo.softphone.message

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.dorvezo.AppTest
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.imageloader.ImageLoader
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.EventAttachment
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.softphone.app.NotificationHandler
import cz.dorvezo.softphone.contact.ContactPickerFilters
import cz.dorvezo.softphone.contact.ContactsDataSource
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MessageDetailActivityTest : AppTest() {
    private lateinit var activity: MessageDetailActivity
    private val input get() = activity.findViewById<EditText>(R.id.address_input)
    private val contacts get() = activity.findViewById<RecyclerView>(R.id.contactListView)
    /**
     * Starts at index 1: the bar holds one child besides the bubbles, as the child count of 3 for
     * two recipients below shows.
     */
    private val bubbles
        get() = activity.findViewById<ViewGroup>(R.id.addressbar).let { bar ->
            (1 until bar.childCount).map { bar.getChildAt(it).findViewById<TextView>(R.id.name_view).text.toString() }
        }

    private val text get() = activity.findViewById<EditText>(R.id.message_input)
    private val send get() = activity.findViewById<View>(R.id.message_send)
    private val notifications by lazy { shadowOf(embryo.getSystemService(NotificationManager::class.java)) }

    @Before
    fun start() {
        // The two entries with id 2 form one contact with two numbers, which the last test chooses
        // between.
        addressBook(arrayOf("1", "Alice Smith", "+420111222"), arrayOf("2", "Bob Brown", "+420222"), arrayOf("2", "Bob Brown", "+420223"))
        account("work")
        upgrade(StartupLifecycle.State.GUI)
    }

    /** Opens the screen: a new message without [intent]. */
    private fun open(intent: Intent? = null) {
        // A null intent opens the screen for a new message.
        activity = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
    }

    private fun messages(streamKey: String) = Instance.Events.fetch(EventQuery().apply { this.streamKey = streamKey }).events.toList()

    @Test
    fun `the message notification opens its conversation, which shows the messages, reads them and sends the reply`() {
        Instance.Events.add(messageEvent("bob", "sip:+420222@pbx", "Call me", "work"))
        Instance.Events.add(messageEvent("alice", "sip:+420111222@pbx", "Hello", "work"))
        Instance.Events.add(messageEvent("alice", "sip:+420111222@pbx", "Look", "work").apply { addAttachment(EventAttachment("image/png", "photo.png")) })
        idle()
        // The notification keyed by the stream key's hashCode carries the intent that opens that
        // conversation.
        open(shadowOf(notifications.getNotification("alice".hashCode()).contentIntent).savedIntent)
        val list = activity.findViewById<ListView>(R.id.message_list)
        val shown = texts(list)
        // In the shown texts, entries 1 and 3 are the messages, with the attachment's file name on
        // a second line, and entry 0 is a header starting with the contact's name.
        assertEquals(listOf("Hello", "Look\nphoto.png"), listOf(shown[1], shown[3]))
        assertTrue(shown[0].startsWith("Alice Smith, "))
        // Opening the conversation clears its own notification and the general message one, but
        // keeps the other stream's.
        assertNull(notifications.getNotification("alice".hashCode()))
        assertNull(notifications.getNotification(NotificationHandler.ID_MESSAGE_GENERAL))
        assertNotNull(notifications.getNotification("bob".hashCode()))

        text.setText("Hi Alice")
        send.performClick()
        // Index 0 is the newest event in the stream, the reply just sent.
        val reply = messages("alice")[0] as MessageEvent
        assertEquals(listOf(Event.Direction.Outgoing, "Hi Alice"), listOf(reply.direction, reply.message))
        assertEquals("", text.text.toString())
        Instance.Events.add(messageEvent("alice", "sip:+420111222@pbx", "Thanks", "work"))
        idle()
        assertTrue(texts(list).containsAll(listOf("Hi Alice", "Thanks")))
        // The header above the sent reply starts with "Me, ".
        assertTrue(texts(list)[4].startsWith("Me, "))
    }

    @Test
    fun `a new message goes to the picked recipient and the screen then shows that conversation`() {
        open()
        // A comma and a space turn the typed number into a recipient.
        input.append("+420111222, ")
        text.setText("Hi Alice")
        send.performClick()
        // Sending the first message starts the conversation screen for the new stream and finishes
        // this one.
        val conversation = started()!!
        assertTrue(activity.isFinishing)
        val sent = messages(conversation.getStringExtra(MessageDetailActivity.Contract.EXTRA_STREAM_KEY)!!).single() as MessageEvent
        // The stream's party keeps the number as typed in its transport URI.
        assertEquals("+420111222", sent.stream.getStreamParty(0).currentTransportUri)
        open(conversation)
        assertTrue(texts(activity.findViewById(R.id.message_list)).contains("Hi Alice"))
    }

    @Test
    fun `without a recipient Send tells the user, and an empty text sends nothing`() {
        open()
        text.setText("Hi")
        send.performClick()
        assertEquals("Pick a recipient first", ShadowToast.getTextOfLatestToast())
        input.append("+420111222, ")
        // Blank text sends nothing even with a recipient: no screen starts and this one stays
        // open.
        text.setText(" ")
        send.performClick()
        assertNull(started())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun `typed numbers become bubbles on comma and Enter, a duplicate toggles off, the delete button removes the last in two steps`() {
        open()
        // Spaces in the number do not stop it matching the contact, so its bubble shows the name;
        // the unknown address keeps its case, and the last entry is closed by the Done action
        // instead of a comma.
        input.append("+420 111 222, ")
        input.append("bob@Example.org, ")
        input.append("+420333")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("Alice Smith", "bob@Example.org", "+420333"), bubbles)
        assertEquals("", input.text.toString())
        // While recipients are present, the contact list is hidden.
        assertEquals(View.GONE, contacts.visibility)

        // Typing an existing recipient again removes it.
        input.append("+420111222, ")
        assertEquals(listOf("bob@Example.org", "+420333"), bubbles)

        val delete = activity.findViewById<View>(R.id.delete_btn)
        // The first press leaves the bubbles unchanged and the second removes the last one, so
        // each removal takes two presses.
        delete.performClick()
        assertEquals(listOf("bob@Example.org", "+420333"), bubbles)
        delete.performClick()
        assertEquals(listOf("bob@Example.org"), bubbles)
        delete.performClick()
        delete.performClick()
        assertEquals(emptyList<String>(), bubbles)
        // With no bubbles left, the hint and the contact list come back.
        assertEquals("To:", input.hint.toString())
        assertEquals(View.VISIBLE, contacts.visibility)
    }

    @Test
    fun `pasted addresses each become a bubble, and preset recipients are bubbles that delete in step`() {
        open()
        // Pasted text splits on commas: complete entries become bubbles, and the last one, with no
        // trailing comma, stays in the input.
        input.append("+420111222, bob@Example.org, +420333")
        assertEquals(listOf("Alice Smith", "bob@Example.org"), bubbles)
        assertEquals("+420333", input.text.toString())

        val contacts = ContactsDataSource(activity)
        // Builds a standalone address view to check preset recipients apart from the activity's
        // own.
        val preset = AddressViewMvxImpl(activity, activity, FrameLayout(activity), contacts, ContactPickerFilters(contacts), ImageLoader(Glide.with(activity)))
        preset.setRecipientsList(listOf("+420111222", "bob@example.org"))
        assertEquals(3, preset.rootView.findViewById<ViewGroup>(R.id.addressbar).childCount)
        // Two presses remove only the last recipient, leaving the first.
        preset.rootView.findViewById<View>(R.id.delete_btn).apply { performClick(); performClick() }
        assertEquals(listOf("+420111222"), preset.recipientsList.value)
    }

    @Test
    fun `typed text searches the contacts after the delay, and a contact with several numbers offers them`() {
        open()
        input.append("bro")
        // Idling alone runs no search; idleFor(200) then passes the search delay and shows the
        // match.
        idle()
        assertEquals(0, contacts.childCount)
        idleFor(200)
        assertEquals("Bob Brown", contacts.getChildAt(0).findViewById<TextView>(R.id.contact_name).text.toString())

        contacts.getChildAt(0).performClick()
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        val numbers = chooser.findViewById<ListView>(R.id.phone_list)!!
        // Picks the contact's second number; the bubble shows the name and keeps the picked number
        // as its tag.
        numbers.performItemClick(null, 1, 1)
        assertEquals(listOf("Bob Brown"), bubbles)
        assertEquals("+420223", activity.findViewById<ViewGroup>(R.id.addressbar).getChildAt(1).tag)
        assertEquals(View.GONE, contacts.visibility)
    }
}
