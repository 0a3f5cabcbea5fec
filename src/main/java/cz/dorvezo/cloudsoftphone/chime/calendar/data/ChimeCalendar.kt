package cz.dorvezo.cloudsoftphone.chime.calendar.data

import cz.dorvezo.softphone.contact.CalendarType

/**
 * A calendar of a synced cloud calendar account; its provider stamps its [calendarType].
 */
class ChimeCalendar(
    val id: Long,
    val ownerAccount: String,
    val name: String
) {
    lateinit var calendarType: CalendarType
}
