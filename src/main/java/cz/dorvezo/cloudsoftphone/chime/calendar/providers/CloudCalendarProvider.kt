package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.Intent
import android.provider.CalendarContract

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData

/**
 * A cloud calendar account that the engine syncs. New events are made in the device's calendar app.
 */
internal class CloudCalendarProvider(
    calendarType: CalendarType,
    calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?
) : ExternalCalendarProvider(calendarType, calendarsStateInfo) {

    override fun getEventIntent(event: ChimeCalendarEvent): Intent =
        Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
}
