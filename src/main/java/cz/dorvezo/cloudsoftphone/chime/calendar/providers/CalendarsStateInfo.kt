package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.softphone.contact.CalendarType

/**
 * The state of each calendar provider, as the providers publish it.
 */
class CalendarsStateInfo {
    val internal: MutableMap<CalendarType, ProviderState> = mutableMapOf()
}
