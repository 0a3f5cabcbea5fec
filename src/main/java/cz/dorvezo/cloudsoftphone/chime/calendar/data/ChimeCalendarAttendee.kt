/*
 * An invitee of a calendar event, known by email address only.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.data

data class ChimeCalendarAttendee(
    val email: String
)
