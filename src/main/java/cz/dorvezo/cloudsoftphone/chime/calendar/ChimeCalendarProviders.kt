/*
 * Makes one provider for each calendar type, and all of them publish into one shared state live
 * data. This class also combines their answers. queryUpcomingEvents asks every provider that has
 * access and calls back once, after the last one answers, with the merged list. release passes on
 * to every provider.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar

import cz.dorvezo.ali.Log
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarProviderInterface
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ChimeCalendarContract
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CloudCalendarProvider
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData

/**
 * The calendar providers the engine has, with the state they publish.
 */
class ChimeCalendarProviders {
    val calendarsStateInfo = InternalLiveData(CalendarsStateInfo())

    /**
     * When a provider's constructor throws IllegalStateException, that type is logged and left
     * out, so providers can be shorter than CalendarType.values().
     */
    val providers: List<CalendarProviderInterface> = CalendarType.values().mapNotNull {
        try {
            CloudCalendarProvider(it, calendarsStateInfo)
        } catch (e: IllegalStateException) {
            LOG.warning("No %s calendar: %s", it, e.message)
            null
        }
    }

    /**
     * This throws NoSuchElementException for a type whose provider was left out at construction.
     */
    fun findProvider(type: CalendarType): CalendarProviderInterface = providers.first { it.calendarType == type }

    fun hasAccess(): Boolean = providers.any { it.hasAccess() }

    /**
     * Calls back with the events of every calendar with access that have not ended yet, the earliest first.
     */
    fun queryUpcomingEvents(callback: (List<ChimeCalendarEvent>) -> Unit) {
        val withAccess = providers.filter { it.hasAccess() }
        // With no provider having access, the callback runs at once with an empty list; otherwise
        // the count below would never reach zero.
        if (withAccess.isEmpty()) return callback(emptyList())

        val events = mutableListOf<ChimeCalendarEvent>()
        // This counts the providers still to answer, and the callback fires only when the count
        // hits zero. A provider that never answers leaves the caller waiting. The decrement relies
        // on the answers arriving on the main thread, as the interface states.
        var pending = withAccess.size
        withAccess.forEach { provider ->
            val now = "${System.currentTimeMillis()}:date"
            provider.queryEvents("${ChimeCalendarContract.Events.DTEND} >= ?", arrayOf(now)) {
                events += it
                if (--pending == 0) callback(events.sortedBy { event -> event.eventStartDate })
            }
        }
    }

    fun release() = providers.forEach { it.release() }

    /** A new event to be made in a calendar. */
    data class ScheduleEventData(val calendar: ChimeCalendar, val event: ChimeCalendarEvent)

    companion object {
        private val LOG = Log(ChimeCalendarProviders::class.java)
    }
}
