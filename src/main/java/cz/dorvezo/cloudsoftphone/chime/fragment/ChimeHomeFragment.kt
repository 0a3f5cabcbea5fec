/*
 * Drives the Chime home screen from its view's listener callbacks, using the engine and the
 * calendar providers owned by the parent ChimeFragment. Whenever the shared calendar state
 * changes, refresh enables scheduling only if some provider has access, and it reloads the
 * upcoming meetings. To schedule, the fragment builds an event for the personal room and hands it
 * to a provider, then opens the calendar app through scheduleLauncher. When the launcher returns,
 * each provider is asked for the scheduled event, and each answer triggers another refresh.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import cz.dorvezo.cloudsoftphone.chime.adapter.MeetingInfoAttendeesAdapter
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ChimeCalendarContract
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeHomeFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeHomeFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.utils.getLayoutManager
import cz.dorvezo.cloudsoftphone.chime.utils.getMeetingEventDescription
import cz.dorvezo.cloudsoftphone.databinding.ChimeUpcomingMeetingInfoBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.util.ToastUtil

import java.util.Date

/**
 * The Chime home: join a meeting by its id, start or share the personal meeting, make a meeting room, schedule the
 * personal meeting in a calendar, and the upcoming meetings of the calendars.
 */
class ChimeHomeFragment : Fragment(), ChimeHomeFragmentViewMvx.Listener {
    private lateinit var viewMvx: ChimeHomeFragmentViewMvxImpl

    /**
     * This is read from the parent on every access, so the fragment must be a child of
     * ChimeFragment, or the cast throws.
     */
    private val calendarProviders: ChimeCalendarProviders
        get() = (requireParentFragment() as ChimeFragment).calendarProviders

    /**
     * This is registered when the fragment is constructed, as the activity result API requires.
     * The contract finds the provider for a calendar type through the parent, so it can only work
     * once the fragment is attached.
     */
    private val scheduleLauncher = registerForActivityResult(
        ChimeCalendarContract.ScheduleEventWithNativeUIContract { calendarProviders.findProvider(it) }
    ) {
        // the calendar the event was scheduled in has it pending
        calendarProviders.providers.forEach { it.onEventScheduled { refresh() } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewMvx = ChimeHomeFragmentViewMvxImpl(inflater, container)
        viewMvx.registerListener(this)
        return viewMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each new state published by the providers refreshes the screen. The observer is tied to
        // the view's lifecycle, so it stops when the view is destroyed.
        calendarProviders.calendarsStateInfo.observe(viewLifecycleOwner) { refresh() }
    }

    private fun refresh() {
        viewMvx.enableScheduleMeeting(calendarProviders.hasAccess())
        // The list is replaced once, after every provider with access has answered.
        calendarProviders.queryUpcomingEvents { viewMvx.showUpcomingMeetings(it) }
    }

    override fun onJoinMeetingClicked(meetingId: String?) {
        // Spaces are removed, so "123 456 789" is joined as "123456789". A null id becomes an
        // empty string and goes to the engine as it is.
        if (joinMeeting(meetingId.orEmpty().replace(" ", ""))) viewMvx.onMeetingJoined()
    }

    override fun onCreateMeetingSetupClicked() {
        // The engine calls back with the new room, or with null on failure. The new room's setup
        // screen opens over the navigation.
        Instance.Chime.createMeetingRoom(getString(R.string.chime_meeting_new_room_name)) { status, room ->
            if (room == null) ToastUtil.longToast(status.message)
            else (requireParentFragment() as ChimeFragment).open(ChimeMeetingSetupFragment.forRoom(room.id))
        }
    }

    /** Schedules the personal meeting in the first calendar with access, through the calendar app's screen. */
    override fun onMeetingScheduleClicked() {
        val room = getPersonalRoom() ?: return
        // Nothing happens when there is no personal room, no provider with access, or the provider
        // lists no calendar.
        val provider = calendarProviders.providers.firstOrNull { it.hasAccess() } ?: return
        provider.queryCalendars(null, null) { calendars ->
            val calendar = calendars.firstOrNull() ?: return@queryCalendars
            val start = Date()
            // The event starts now and ends MEETING_DURATION later, so 10:00 to 10:30. Its other
            // fields come from the first calendar and the personal room.
            val event = ChimeCalendarEvent(
                "", calendar.id, calendar.ownerAccount, room.name,
                getMeetingEventDescription(ChimeScheduleMeetingData(room, "")),
                start, Date(start.time + MEETING_DURATION), room.invitationLink, room.id.toString(), emptyList()
            )
            // The provider must hold the event before the launch, because the launcher's result
            // asks each provider for the event it scheduled.
            provider.onScheduleEvent(event)
            scheduleLauncher.launch(ChimeCalendarProviders.ScheduleEventData(calendar, event))
        }
    }

    override fun onPersonalMeetingClicked() {
        // The result is ignored here, since joinMeeting already tells the user when joining fails.
        getPersonalRoom()?.let { joinMeeting(it.id.toString()) }
    }

    override fun onSharePersonalMeetingClicked() {
        getPersonalRoom()?.let { shareText(getAggregatedMeetingInfo(it)) }
    }

    override fun onUpcomingMeetingInfoClicked(event: ChimeCalendarEvent) {
        val binding = ChimeUpcomingMeetingInfoBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext()).setView(binding.root).create()
        binding.upcomingMeetingInfoTitle.text = event.title
        binding.upcomingMeetingInfoText.text = event.description
        // The dialog is built by hand around its binding, and the attendee section is hidden when
        // the event has no attendees.
        binding.upcomingMeetingAttendeesView.layoutManager = getLayoutManager(requireContext(), RecyclerView.VERTICAL)
        binding.upcomingMeetingAttendeesView.adapter =
            MeetingInfoAttendeesAdapter(requireContext()).apply { refreshList(event.attendees) }
        binding.upcomingMeetingInfoAttendeesLayout.visibility = if (event.attendees.isEmpty()) View.GONE else View.VISIBLE
        // Shares the event's description, or empty text when the event has none.
        binding.shareView.setOnClickListener { shareText(event.description.orEmpty()) }
        binding.cancelView.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    companion object {
        /**
         * Half an hour in milliseconds: 30 × 60 × 1000 = 1,800,000.
         */
        private const val MEETING_DURATION = 30 * 60 * 1000L
    }
}
