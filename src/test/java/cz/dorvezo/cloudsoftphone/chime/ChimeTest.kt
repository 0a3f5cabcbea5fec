/*
 * Exercises the meeting feature of the home screen: its tab, joining by ID, the personal room,
 * calendar-backed upcoming meetings, room setup and editing, moderators and the dial-in PIN.
 * Before each test, an account, the personal room, two media regions, one user and one calendar of
 * the CalendarType.Google kind are fed into the engine and the shadow calendar provider. open()
 * then starts HomeActivity and clicks the second tab. Room edits are read back from
 * Instance.Chime.getRoomChanges, one list of changed fields per save, so tests check exactly which
 * fields went out. Uncaught exceptions on the test thread are collected and rethrown after the
 * test.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.dorvezo.AppTest
import cz.dorvezo.cloudsoftphone.R
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarAttendee
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ExternalCalendarProvider
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimePstnPhoneNumberInfo
import cz.dorvezo.cloudsoftphone.chime.data.PasswordRequiredType
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.app.HomeActivity
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.stubs.ShadowExternalCalendarProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.sql.SQLException
import java.util.Date

class ChimeTest : AppTest() {
    /**
     * The personal room. Its ID 1000000000 is what the tests expect in joins, in the grouped form
     * in the shared text, and as the key for engine lookups. Its password is what the copy test
     * expects on the clipboard, and its media region is the first one added.
     */
    private val personalRoom = ChimeMeetingRoom(
        1000000000, "Alice's room", "secret12", PasswordRequiredType.Guests, false, true, false, false, 0,
        emptyList(), listOf(ChimePstnPhoneNumberInfo("+15550100", "US")), 12345, 0, "https://chime.invalid/1000000000",
        "us-east-1"
    )
    /**
     * Set by open(); touching it before open() throws because the property is not yet initialized.
     */
    private lateinit var activity: HomeActivity
    private val crashes = mutableListOf<Throwable>()
    /**
     * Looked up anew on each access among the activity's fragments; first throws when no
     * ChimeFragment is attached.
     */
    private val chime get() = activity.supportFragmentManager.fragments.first { it is ChimeFragment } as ChimeFragment

    @Before
    fun cloud() {
        account("work", "username" to "alice")
        Instance.Chime.addMeetingRoom(personalRoom)
        Instance.Chime.addMediaRegion("us-east-1", "US East")
        Instance.Chime.addMediaRegion("eu-central-1", "Europe")
        Instance.Chime.addUser("u-bob", "Bob", "bob")
        // Calendar id 7 matches the calendar id that event() gives, so the shadow's events belong
        // to this calendar.
        ShadowExternalCalendarProvider.addCalendar(CalendarType.Google, ChimeCalendar(7, "alice@example.com", "Work"))
        // Replaces the handler for the current thread only; exceptions on other threads are not
        // collected here.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    /** A crash of the app fails the test. */
    @After
    fun noCrash() {
        // Reset before rethrowing so the handler does not carry over into later tests; only the
        // first collected throwable is rethrown.
        Thread.currentThread().uncaughtExceptionHandler = null
        crashes.firstOrNull()?.let { throw it }
    }

    /**
     * Returns the controller so a test can drive the activity's lifecycle later, as the leaving
     * test does.
     */
    private fun open() = home().also {
        activity = it.get()
        (activity.findViewById<ViewGroup>(R.id.tabs).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        idle()
    }

    /**
     * Looks the id up under parent, by default the home's main view. A test passes fragment_view
     * to tell the same id in the room setup overlay apart from the one in the tab.
     */
    private fun <T : View> view(id: Int, parent: Int = R.id.home_main_view): T =
        activity.findViewById<View>(parent).findViewById(id)

    private fun click(id: Int, parent: Int = R.id.home_main_view) {
        view<View>(id, parent).performClick()
        idle()
    }

    /**
     * The field ids name compound views; their text sits in the inner edit_text.
     */
    private fun type(field: Int, text: String, parent: Int = R.id.home_main_view) =
        view<View>(field, parent).findViewById<EditText>(R.id.edit_text).setText(text)

    private fun fieldText(field: Int, parent: Int = R.id.home_main_view) =
        view<View>(field, parent).findViewById<EditText>(R.id.edit_text).text.toString()

    private fun select(item: Int) {
        view<BottomNavigationView>(R.id.navigation_view).selectedItemId = item
        idle()
    }

    /**
     * Measures the list and lays it out in a 1000 by 1000 box so its child rows exist. Each row's
     * text view is its name_view or, when it has none, its title_view.
     */
    private fun rows(list: Int, parent: Int = R.id.home_main_view): List<TextView> {
        val recycler = view<RecyclerView>(list, parent)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 1000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.name_view) ?: recycler.getChildAt(it).findViewById(R.id.title_view) }
    }

    private fun googleCalendar() = chime.calendarProviders.findProvider(CalendarType.Google) as ExternalCalendarProvider

    /**
     * startsIn is milliseconds from now, and the event lasts one hour with one attendee. For
     * example, startsIn -7200_000 gives an event that began two hours ago and ended one hour ago.
     */
    private fun event(id: String, title: String, startsIn: Long) = ChimeCalendarEvent(
        id, 7, "alice@example.com", title, "Agenda of $title", Date(System.currentTimeMillis() + startsIn),
        Date(System.currentTimeMillis() + startsIn + 3600_000), "https://chime.invalid/$id", id, listOf(ChimeCalendarAttendee("bob@example.com"))
    )

    @Test
    fun theNavigationSwitchesBetweenHomeAndTheRoomHomeFirst() {
        open()
        assertEquals(View.VISIBLE, view<View>(R.id.meeting_id_view).visibility)
        select(R.id.meeting_room)
        assertEquals("Alice's room", fieldText(R.id.room_name_view))
        select(R.id.home)
        assertEquals(View.VISIBLE, view<View>(R.id.chime_join_button).visibility)
    }

    @Test
    fun joinByIdShowsTheIdGroupedJoinsItsDigitsAndClearsTheField() {
        open()
        type(R.id.meeting_id_view, "1234567890")
        // Ten digits are expected grouped 3, 3 and 4 in the field, while the join receives the
        // digits alone and the field is cleared afterwards.
        assertEquals("123 456 7890", fieldText(R.id.meeting_id_view))
        click(R.id.chime_join_button)
        assertEquals(listOf("1234567890"), Instance.Chime.getJoinedMeetings())
        assertEquals("", fieldText(R.id.meeting_id_view))

        // Input with letters is not joined: a toast names it and the field keeps the text.
        type(R.id.meeting_id_view, "12ab")
        click(R.id.chime_join_button)
        assertEquals("No meeting 12ab", ShadowToast.getTextOfLatestToast())
        assertEquals("12ab", fieldText(R.id.meeting_id_view))
    }

    @Test
    fun thePersonalMeetingStartsAndShares() {
        open()
        // In the dual button, left joins the personal room and right shares it; the share is read
        // as a started chooser whose inner intent carries the text.
        click(R.id.left_button, R.id.dual_button_view)
        assertEquals(listOf("1000000000"), Instance.Chime.getJoinedMeetings())
        click(R.id.right_button, R.id.dual_button_view)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Meeting ID: 100 000 0000\nName: Alice's room\nJoin: https://chime.invalid/1000000000"))
    }

    @Test
    fun upcomingMeetingsOfTheCalendarShowAndTheTitleOnlyWithoutThem() {
        // One event ended an hour ago and one starts in an hour; only the second is expected in
        // the list once the calendar is logged in.
        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("1", "Past", -7200_000))
        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("2", "Standup", 3600_000))
        open()
        // While logged out, the upcoming list is hidden, the title shows and scheduling is
        // disabled.
        assertEquals(View.GONE, view<View>(R.id.upcoming_meetings_view_layout).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.meeting_actions_title).visibility)
        assertFalse(view<View>(R.id.schedule_meeting_button).isEnabled)

        googleCalendar().logIn()
        // Loading after login finishes off the main thread, so idle polls until the list becomes
        // visible.
        idle { view<View>(R.id.upcoming_meetings_view_layout).visibility == View.VISIBLE }
        assertEquals(listOf("Standup"), rows(R.id.upcoming_meetings_view).map { it.text.toString() })
        assertEquals(View.GONE, view<View>(R.id.meeting_actions_title).visibility)
        assertTrue(view<View>(R.id.schedule_meeting_button).isEnabled)
        // The state map covers both calendar kinds: the logged-in one as Ready and the other as
        // LoggedOut.
        assertEquals(mapOf(CalendarType.Google to ProviderState.Ready, CalendarType.Office365 to ProviderState.LoggedOut),
            chime.calendarProviders.calendarsStateInfo.value!!.internal)

        // The first row's info button opens a dialog with the agenda and the attendee list. The
        // attendee list is laid out by hand so that its row exists before it is read.
        view<RecyclerView>(R.id.upcoming_meetings_view).getChildAt(0).findViewById<View>(R.id.info_view).performClick()
        val info = ShadowDialog.getLatestDialog()
        assertEquals("Agenda of Standup", info.findViewById<TextView>(R.id.upcoming_meeting_info_text).text.toString())
        assertEquals("bob@example.com", info.findViewById<RecyclerView>(R.id.upcoming_meeting_attendees_view).run {
            measure(0, 0); layout(0, 0, 500, 500); getChildAt(0).findViewById<TextView>(R.id.attendee_email).text.toString()
        })

        googleCalendar().logOut()
        idle { view<View>(R.id.upcoming_meetings_view_layout).visibility == View.GONE }
        assertEquals(View.VISIBLE, view<View>(R.id.meeting_actions_title).visibility)
        assertFalse(view<View>(R.id.schedule_meeting_button).isEnabled)
    }

    @Test
    fun calendarQueriesQuoteTheirArgumentsAndMissingArgumentsFail() {
        // Titles with an apostrophe and a question mark check that arguments are quoted, and that
        // a ? inside an argument is not taken as a placeholder.
        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("1", "Ann's review", 0))
        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("2", "Planning", 0))
        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("3", "Why?", 0))
        open()
        googleCalendar().logIn()
        var events: List<ChimeCalendarEvent>? = null
        googleCalendar().queryEvents("title = ? AND calendarId = ?", arrayOf("Ann's review", "7")) { events = it }
        idle { events != null }
        assertEquals(listOf("1"), events!!.map { it.id })
        events = null
        googleCalendar().queryEvents("title = ? AND calendarId = ?", arrayOf("Why?", "7")) { events = it }
        idle { events != null }
        assertEquals(listOf("3"), events!!.map { it.id })

        // Two placeholders with only one argument must fail with SQLException.
        assertThrows(SQLException::class.java) { googleCalendar().parseSelection("id = ? OR id = ?", arrayOf("1")) }
    }

    @Test
    fun scheduleOpensTheCalendarAndTheScheduledMeetingComesBackUpcoming() {
        open()
        googleCalendar().logIn()
        idle()
        // Scheduling starts an insert intent for a result, titled with the room name. Before
        // RESULT_OK comes back, the test adds an event carrying the room's invitation link and
        // then expects it among the upcoming rows.
        click(R.id.schedule_meeting_button)
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_INSERT, request.intent.action)
        assertEquals("Alice's room", request.intent.getStringExtra("title"))

        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("9", "Alice's room", 0)
            .copy(meetingLink = personalRoom.invitationLink))
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent())
        idle { rows(R.id.upcoming_meetings_view).isNotEmpty() }
        assertEquals("Alice's room", rows(R.id.upcoming_meetings_view)[0].text.toString())
    }

    @Test
    fun leavingWhileTheScheduledMeetingIsLookedUpIsNoCrash() {
        val home = open()
        val calendar = googleCalendar()
        calendar.logIn()
        idle()
        click(R.id.schedule_meeting_button)
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        ShadowExternalCalendarProvider.addEvent(CalendarType.Google, event("9", "Alice's room", 0).copy(meetingLink = personalRoom.invitationLink))
        // Holding the calendar's mutex keeps the lookup that follows the result waiting. The
        // activity is destroyed before the mutex is released, and noCrash fails the test if the
        // late lookup throws.
        calendar.mutex.tryLock() // the engine is busy
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent())
        idle()
        home.pause().stop().destroy()
        calendar.mutex.unlock()
        // tryLock succeeds only once the lookup has released the mutex; the sleep and the idle
        // then let any work posted after it run before the test ends.
        idle { calendar.mutex.tryLock() } // the engine answered
        Thread.sleep(100)
        idle()
    }

    @Test
    fun createRoomOpensItsSetupOverTheTabsAndDeleteClosesIt() {
        open()
        // The setup opens over the tabs in fragment_view for a room added last to the engine's
        // rooms; deleting it removes that room and hides the overlay.
        click(R.id.create_meeting_setup_button)
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_view).visibility)
        val room = Instance.Chime.getMeetingRooms().last()
        assertEquals("New meeting room", fieldText(R.id.room_name_view, R.id.fragment_view))
        click(R.id.delete_button, R.id.fragment_view)
        assertEquals(null, Instance.Chime.getMeetingRoom(room.id))
        assertEquals(View.GONE, view<View>(R.id.fragment_view).visibility)
    }

    @Test
    fun joinAndCancelReportExactlyTheChangedFields() {
        open()
        select(R.id.meeting_room)
        type(R.id.room_name_view, "Team room")
        view<android.widget.CheckBox>(R.id.enable_history_checkbox).isChecked = true
        // The right button saves and joins. The one change list must hold only the name and the
        // history flag, with text values quoted and booleans bare.
        click(R.id.right_button, R.id.dual_button_view)
        assertEquals(listOf("name" to "\"Team room\"", "chatHistoryEnabled" to "true"),
            Instance.Chime.getRoomChanges().single().map { it.name to it.value.toString() })
        assertEquals(listOf("1000000000"), Instance.Chime.getJoinedMeetings())

        view<View>(R.id.host_region_view).findViewById<View>(R.id.edit_text).performClick()
        // Item 1 of the region dialog is the second region added, whose name the field then shows.
        ShadowDialog.getLatestDialog().let { it as androidx.appcompat.app.AlertDialog }.listView.performItemClick(null, 1, 1)
        view<View>(R.id.required_all_radio_button).performClick()
        // Cancel still sends the edits: the region and the password requirement form the second
        // change list.
        click(R.id.cancel_button)
        assertEquals(listOf("mediaRegion" to "\"eu-central-1\"", "passwordRequired" to "\"All\""),
            Instance.Chime.getRoomChanges()[1].map { it.name to it.value.toString() })
        assertEquals("Europe", fieldText(R.id.host_region_view))

        // Clearing the dial-in password and cancelling adds no change list, because drop(2) must
        // leave exactly one. Setting 54321 adds that one, with its value unquoted.
        type(R.id.dial_in_password_edit_text, "")
        click(R.id.cancel_button)
        type(R.id.dial_in_password_edit_text, "54321")
        click(R.id.cancel_button)
        assertEquals(listOf("pstnPassword" to "54321"), Instance.Chime.getRoomChanges().drop(2).single().map { it.name to it.value.toString() })
    }

    @Test
    @Config(qualifiers = "ar")
    fun theExpiryDateGoesToTheCloudInLatinDigits() {
        open()
        click(R.id.create_meeting_setup_button)
        view<android.widget.CheckBox>(R.id.enable_expiry_date_checkbox, R.id.fragment_view).isChecked = true
        view<View>(R.id.expiry_date_view, R.id.fragment_view).findViewById<View>(R.id.edit_text).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2030, 0, 15); getButton(DatePickerDialog.BUTTON_POSITIVE).performClick() }
        idle()
        click(R.id.cancel_button, R.id.fragment_view)
        val expiresAt = Instance.Chime.getRoomChanges().single().single().value.toString()
        assertTrue(expiresAt, expiresAt.matches(Regex("\"2030-01-1[45]T[0-9:]+Z\"")))
    }

    @Test
    fun moderatorsAreAddedAndRemovedButNotOneself() {
        open()
        select(R.id.meeting_room)
        // Adding needs the moderator checkbox. A known user name adds that user's display name and
        // clears the field, while an unknown name gives a toast.
        view<android.widget.CheckBox>(R.id.moderator_checkbox).isChecked = true
        type(R.id.moderator_edit_text, "bob")
        click(R.id.add_moderator_button)
        assertEquals(listOf("Bob"), rows(R.id.moderators_list_view).map { it.text.toString() })
        assertEquals("", fieldText(R.id.moderator_edit_text))

        type(R.id.moderator_edit_text, "carol")
        click(R.id.add_moderator_button)
        assertEquals("No user carol", ShadowToast.getTextOfLatestToast())

        Instance.Chime.addUser("u-alice", "Alice", "alice")
        type(R.id.moderator_edit_text, "alice")
        click(R.id.add_moderator_button)
        val removes = { view<RecyclerView>(R.id.moderators_list_view).run { (0 until childCount).map { getChildAt(it).findViewById<View>(R.id.remove_moderator) } } }
        // Called for its layout, so the rows' remove buttons exist before removes reads them.
        rows(R.id.moderators_list_view)
        // After the current user's own name is added, only the first row shows a remove button, so
        // oneself cannot be removed; removing the first row leaves only the current user.
        assertEquals(listOf(View.VISIBLE, View.GONE), removes().map { it.visibility })
        removes()[0].performClick()
        idle()
        assertEquals(listOf("Alice"), rows(R.id.moderators_list_view).map { it.text.toString() })
    }

    @Test
    fun dialInPinIsAssignedAndUnassignedAndPasswordsCopy() {
        open()
        select(R.id.meeting_room)
        assertEquals("", fieldText(R.id.dial_in_pin_edit_text))
        // Assigning stores a positive PIN in the engine's room and shows it; unassigning clears
        // the field and brings the assign button back.
        click(R.id.pstn_assign_pin_button)
        val pin = Instance.Chime.getMeetingRoom(personalRoom.id)!!.pstnPin
        assertTrue(pin > 0)
        assertEquals(pin.toString(), fieldText(R.id.dial_in_pin_edit_text))
        assertEquals(View.VISIBLE, view<View>(R.id.pstn_unassign_pin_button).visibility)
        click(R.id.pstn_unassign_pin_button)
        assertEquals("", fieldText(R.id.dial_in_pin_edit_text))
        assertEquals(View.VISIBLE, view<View>(R.id.pstn_assign_pin_button).visibility)

        // Clicking the password field copies the room password to the clipboard, and the main view
        // shows no delete button for this room.
        view<View>(R.id.security_password_view).findViewById<View>(R.id.edit_text).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("secret12", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(View.GONE, view<View>(R.id.delete_button).visibility)
    }
}
