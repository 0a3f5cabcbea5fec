package cz.dorvezo.cloudsoftphone.chime.calendar.data

import java.util.Date

/**
 * An event of a synced calendar. [meetingId] is the Chime meeting the event takes place in, if any.
 */
data class ChimeCalendarEvent(
    val id: String,
    val calendarId: Long,
    val ownerAccount: String?,
    val title: String?,
    val description: String?,
    val eventStartDate: Date,
    val eventEndDate: Date,
    val meetingLink: String?,
    val meetingId: String?,
    val attendees: List<ChimeCalendarAttendee>
)
