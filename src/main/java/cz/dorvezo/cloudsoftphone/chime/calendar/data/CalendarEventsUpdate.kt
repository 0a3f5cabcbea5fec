package cz.dorvezo.cloudsoftphone.chime.calendar.data

/**
 * The result of a calendar sync: [recentIds] are the ids of the events that came with it.
 */
class CalendarEventsUpdate(
    val isSuccess: Boolean,
    val totalCount: Int,
    val recentIds: Array<String>
)
