package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent

/**
 * The view of the Chime home: join by meeting id, the personal meeting, the meeting actions and the upcoming
 * meetings.
 */
interface ChimeHomeFragmentViewMvx {
    fun showUpcomingMeetings(meetings: List<ChimeCalendarEvent>)

    fun enableScheduleMeeting(enable: Boolean)

    /** Clears the meeting id the user joined. */
    fun onMeetingJoined()

    interface Listener {
        fun onJoinMeetingClicked(meetingId: String?)
        fun onCreateMeetingSetupClicked()
        fun onMeetingScheduleClicked()
        fun onPersonalMeetingClicked()
        fun onSharePersonalMeetingClicked()
        fun onUpcomingMeetingInfoClicked(event: ChimeCalendarEvent)
    }
}
