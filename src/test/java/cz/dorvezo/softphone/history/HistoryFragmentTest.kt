/*
 * Exercises the history tab of HomeActivity against calls and messages fed into Instance either
 * before or after the screen opens. call() builds a call event at an offset before today's noon.
 * It either adds the event straight to Events as outgoing, or passes it through Calls as received
 * and then set to a final state. rows() idles and then renders each visible row as "name |
 * details". Tests compare the list with engineHistory(), the engine's own record, to cover
 * grouping, paging, filtering, search, deletion, live refresh, notifications and the back-to-call
 * banner.
 */
package cz.dorvezo.softphone.history

import android.app.NotificationManager
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import cz.dorvezo.AppTest
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.softphone.app.HomeActivity
import cz.dorvezo.softphone.app.NotificationHandler
import cz.dorvezo.softphone.call.CallActivity
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import cz.dorvezo.softphone.widget.EditModeBar
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Calendar

class HistoryFragmentTest : AppTest() {
    private lateinit var screen: ActivityController<HomeActivity>
    private val activity get() = screen.get()
    private val list get() = activity.findViewById<HistoryListView>(R.id.list)
    private val editBar get() = activity.findViewById<EditModeBar>(R.id.edit_bar)
    /**
     * Today's noon in local time, so offsets of a few minutes stay on the same day and 24 * 60
     * minutes lands on noon of the day before; seconds and milliseconds are not reset.
     */
    private val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }.timeInMillis

    @Before
    fun start() = upgrade(StartupLifecycle.State.GUI)

    private fun open() {
        // Kept as an ActivityController so tests can pause the screen or deliver new intents to
        // it.
        screen = home()
    }

    /** The network: a call with [name] that ends as [result], [minutes] before today's noon (outgoing: no result). */
    private fun call(name: String, minutes: Int, result: Call.State? = Call.State.Terminated, recording: String? = null,
                     protected: Boolean = false) = callEvent("sip:${name.lowercase()}@pbx", name).apply {
        // Example: minutes = 3 gives noon minus 180000 ms.
        timestamp = Timestamp.fromMilliseconds(noon - minutes * 60_000L)
        setRecording(recording)
        isRecordingProtected = protected
        // A null result marks an outgoing call, which is added directly to the legacy call history
        // stream without going through Calls.
        if (result == null) {
            direction = Event.Direction.Outgoing
            streamKey = StreamQuery.legacyCallHistoryStreamKey()
            Instance.Events.add(this)
        } else {
            // Incoming calls are received and then moved to result through Calls, so missed or
            // terminated comes from that state change.
            Instance.Calls.receive(this, false)
            Instance.Calls.setState(this, result)
        }
    }

    private fun rows(): List<String> {
        // Idles first so pending adapter updates reach the list before its children are read.
        idle()
        return (0 until list.childCount).map { row ->
            listOf(R.id.name, R.id.details).joinToString(" | ") { list.getChildAt(row).findViewById<TextView>(it).text }
        }
    }

    /**
     * Lists the engine's call events, in the order the query returns them, by the first remote
     * user's display name.
     */
    private fun engineHistory() = Instance.Events.fetch(CallEventQuery()).events.map { it.getRemoteUser(0).displayName }

    private fun dialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which)

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /**
     * Treats the edit bar's second child as its title TextView.
     */
    private fun editBarTitle() = (editBar.getChildAt(1) as TextView).text.toString()

    /**
     * Finds the one button labelled with the given string resource; single() fails the test if
     * none or several match.
     */
    private fun editBarButton(text: Int) = (0 until editBar.childCount).map { editBar.getChildAt(it) }
        .single { it is Button && it.text == activity.getString(text) }

    @Test
    fun historyGroupsCallsOfTheSamePartyDirectionAndDay() {
        // Worked example: one missed call a day earlier, two missed calls today, then an outgoing
        // and an incoming call. Newest first, today's two missed calls merge into "Alice (2)",
        // while the day-old call and the outgoing call each stay separate rows.
        call("Alice", 24 * 60, Call.State.IncomingMissed)
        call("Alice", 4, Call.State.IncomingMissed)
        call("Alice", 3, Call.State.IncomingMissed)
        call("Alice", 2, null)
        call("Bob", 1)
        open()
        val tabs = activity.findViewById<ViewGroup>(R.id.tabs).getChildAt(0) as ViewGroup
        assertEquals("History", (tabs.getChildAt(0) as TextView).text.toString())
        assertEquals(listOf("Bob | Incoming", "Alice | Outgoing", "Alice (2) | Missed", "Alice | Missed"), rows())
    }

    @Test
    fun theNextPageComesAsTheListScrolls() {
        (1..120).forEach { call("Caller$it", it, null) }
        open()
        assertEquals(HistoryFragment.EVENTS_PER_REQUEST, list.adapter.count)
        // Scrolling to the last row of the first page fetches more, and scrolling to the new end
        // continues until all 120 are in the adapter.
        list.setSelection(HistoryFragment.EVENTS_PER_REQUEST - 1)
        idle()
        list.setSelection(list.adapter.count - 1)
        idle()
        assertEquals(120, list.adapter.count)
    }

    @Test
    fun filterShowsMissedOrRecordedCallsAndRecordedOnlyWhenRecordingIsOn() {
        // Three calls: one missed, one terminated incoming, and one outgoing with a recording.
        call("Alice", 3, Call.State.IncomingMissed)
        call("Bob", 2)
        call("Carol", 1, null, recording = "/rec/carol.wav")
        open()
        val filter = activity.findViewById<TextView>(R.id.button_history_filter)
        // Opens the filter popup and calls its click listener directly with the chosen item.
        fun choose(item: Int) {
            click(filter)
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        choose(R.id.missed_calls)
        assertEquals("Missed", filter.text.toString())
        assertEquals(listOf("Alice | Missed"), rows())
        choose(R.id.recorded_calls)
        assertEquals(listOf("Carol | Outgoing"), rows())
        // A recorded row shows its play button.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.play_recording).visibility)
        choose(R.id.all_calls)
        assertEquals(3, rows().size)

        // With recording disabled, the popup is built again without the recorded-calls item.
        SoftphoneGuiContext.instance().recordingDisabled.set(true)
        click(filter)
        assertNull(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.recorded_calls))
    }

    @Test
    fun searchBoxNarrowsTheHistoryAndClosingItShowsAll() {
        call("Alice", 2)
        call("Bob", 1)
        open()
        val searchIcon = activity.findViewById<View>(R.id.search_icon)
        click(searchIcon)
        // An upper-case query matches regardless of case and leaves one row.
        activity.findViewById<SearchView>(R.id.search_view).setQuery("BO", false)
        assertEquals(listOf("Bob | Incoming"), rows())
        // Tapping the search icon again closes the search and restores both rows.
        click(searchIcon)
        assertEquals(2, rows().size)
    }

    @Test
    fun editModeDeletesTheSelectedCallsAndAsksAboutProtectedRecordings() {
        call("Alice", 3)
        call("Bob", 2)
        call("Carol", 1, recording = "/rec/carol.wav", protected = true)
        open()
        // A long press starts edit mode with the second row selected; with one selection the bar's
        // title is that call's name.
        list.getChildAt(1).performLongClick()
        idle()
        assertEquals(View.VISIBLE, editBar.visibility)
        assertEquals("Bob", editBarTitle())
        click(editBarButton(R.string.delete))
        // None of the selected calls is protected, so confirming deletes them from the engine and
        // closes edit mode.
        click(dialogButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(listOf("Carol", "Alice"), engineHistory())
        assertEquals(listOf("Carol | Incoming", "Alice | Incoming"), rows())
        assertEquals(View.GONE, editBar.visibility)

        // This round selects the protected call plus the unprotected one, so the title shows a
        // count instead of a name.
        list.getChildAt(0).performLongClick()
        idle()
        click(list.getChildAt(1))
        assertEquals("2 selected", editBarTitle())
        click(editBarButton(R.string.delete))
        // With a protected recording in the selection, the negative button deletes only the
        // unprotected calls.
        assertEquals("Delete unprotected", dialogButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        click(dialogButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(listOf("Carol"), engineHistory())
        assertEquals(listOf("Carol | Incoming"), rows())
    }

    @Test
    fun clearHistoryDeletesAllOrOnlyUnprotectedCalls() {
        call("Alice", 2)
        call("Carol", 1, recording = "/rec/carol.wav", protected = true)
        open()
        // In the clear dialog, the negative button keeps protected calls; the positive button,
        // used next, removes them too.
        shadowOf(activity).clickMenuItem(HistoryFragment.MENU_CLEAR_HISTORY)
        click(dialogButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(listOf("Carol"), engineHistory())
        assertEquals(listOf("Carol | Incoming"), rows())

        shadowOf(activity).clickMenuItem(HistoryFragment.MENU_CLEAR_HISTORY)
        click(dialogButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(emptyList<String>(), engineHistory())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty).visibility)

        // With no protected call left, the dialog's positive button reads OK and clears
        // everything.
        call("Bob", 0)
        shadowOf(activity).clickMenuItem(HistoryFragment.MENU_CLEAR_HISTORY)
        assertEquals("OK", dialogButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        click(dialogButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(emptyList<String>(), engineHistory())
    }

    @Test
    fun changedEventsOfTheEngineRefreshTheList() {
        // Later calls arrive while the screen is open, so each check shows the list refreshing
        // from engine changes; the second missed call from the same party today joins the first as
        // "(2)".
        val alice = call("Alice", 3)
        open()
        call("Bob", 2, Call.State.IncomingMissed)
        assertEquals(listOf("Bob | Missed", "Alice | Incoming"), rows())
        call("Bob", 1, Call.State.IncomingMissed)
        assertEquals(listOf("Bob (2) | Missed", "Alice | Incoming"), rows())
        // Removing an event by its id drops its row as well.
        Instance.Events.remove(longArrayOf(alice.eventId))
        assertEquals(listOf("Bob (2) | Missed"), rows())
    }

    @Test
    fun selectingTheTabResetsMissedCallsAndLeavingItMarksTheVisibleStreamsRead() {
        val manager = embryo.getSystemService(NotificationManager::class.java)
        call("Alice", 1, Call.State.IncomingMissed)
        // The message notification is looked up by the hashCode of its stream key.
        Instance.Events.add(messageEvent("alice-chat", "sip:alice@pbx", "Call me"))
        assertEquals(1, SoftphoneGuiContext.instance().missedCount.get())
        assertNotNull(shadowOf(manager).getNotification(NotificationHandler.ID_MISSED_CALL))
        // useLegacyStream is turned off before the screen opens.
        SoftphoneGuiContext.instance().useLegacyStream.set(false)

        // Opening the history tab sets the missed count to zero and cancels the missed-call
        // notification, but leaves the message notification.
        open()
        assertEquals(0, SoftphoneGuiContext.instance().missedCount.get())
        assertNull(shadowOf(manager).getNotification(NotificationHandler.ID_MISSED_CALL))
        assertNotNull(shadowOf(manager).getNotification("alice-chat".hashCode()))

        // Pausing the screen removes the message notification, and the filter button is then no
        // longer shown.
        screen.pause()
        assertNull(shadowOf(manager).getNotification("alice-chat".hashCode()))
        assertFalse(activity.findViewById<View>(R.id.button_history_filter).isShown)
    }

    @Test
    fun backToCallShowsWhileACallIsInProgressAndOpensTheCallScreen() {
        open()
        val banner = activity.findViewById<View>(R.id.back_to_call)
        assertEquals(emptyList<String>(), texts(banner))
        val call = incomingCall("sip:alice@pbx", "Alice")
        started() // the call screen that the new call opened
        // Established makes the banner show; Terminated below hides it again.
        Instance.Calls.setState(call, Call.State.Established)
        assertEquals(listOf("Back to call"), texts(banner))
        // Tapping the banner starts CallActivity.
        click(banner)
        assertEquals(CallActivity::class.java.name, started()!!.component!!.className)
        Instance.Calls.setState(call, Call.State.Terminated)
        assertEquals(emptyList<String>(), texts(banner))
    }

    @Test
    fun missedCallNotificationShowsTheHistoryTabOfTheOpenHomeScreen() {
        open()
        // Switching to another tab hides the list first, so the notification's effect is visible.
        activity.showTab(R.string.tab_chime)
        assertFalse(list.isShown)
        call("Alice", 1, Call.State.IncomingMissed)
        val manager = embryo.getSystemService(NotificationManager::class.java)
        // The notification's PendingIntent is unwrapped to the intent it carries and delivered to
        // the open activity, which brings the history list back into view.
        screen.newIntent(shadowOf(shadowOf(manager).getNotification(NotificationHandler.ID_MISSED_CALL).contentIntent).savedIntent)
        assertTrue(list.isShown)
    }
}
