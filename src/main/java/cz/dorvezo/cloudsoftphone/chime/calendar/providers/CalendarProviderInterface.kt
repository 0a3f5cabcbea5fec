package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.Intent

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData

/**
 * A calendar the meetings can be scheduled in and read from. Queries take a selection over the columns of
 * [ChimeCalendarContract] with '?' placeholders for [args], and call back on the main thread.
 */
interface CalendarProviderInterface {
    val calendarType: CalendarType
    var calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?

    fun queryEvents(selection: String?, args: Array<String>?, callback: (List<ChimeCalendarEvent>) -> Unit)

    fun queryCalendars(selection: String?, args: Array<String>?, callback: (List<ChimeCalendar>) -> Unit)

    fun hasAccess(): Boolean

    /** Remembers the event about to be scheduled through the calendar's own screen. */
    fun onScheduleEvent(event: ChimeCalendarEvent)

    /** Calls back with the scheduled event once the calendar has it, or null. */
    fun onEventScheduled(callback: (ChimeCalendarEvent?) -> Unit)

    fun release()

    /** @return the intent of the calendar's screen that creates an event, null when there is none */
    fun getEventIntent(event: ChimeCalendarEvent): Intent?
}
