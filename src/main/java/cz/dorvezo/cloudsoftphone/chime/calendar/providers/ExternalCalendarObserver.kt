/*
 * Pairs each native-facing two-argument callback with a one-argument handler that the implementer
 * writes. The default methods turn the provider name into a CalendarType, compare it with
 * getCalendarType(), and call the matching handler. Updates from any other provider are dropped
 * without notice.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.calendar.data.CalendarEventsUpdate
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.softphone.contact.CalendarType

// Called from native code; notifications are forwarded only when the provider matches
// this observer's calendar type.
interface ExternalCalendarObserver {

    fun getCalendarType(): CalendarType

    @JNI
    fun onEventsUpdated(provider: String, update: CalendarEventsUpdate) {
        if (getCalendarType() == CalendarType.from(provider)) {
            onEventsUpdated(update)
        }
    }

    fun onEventsUpdated(update: CalendarEventsUpdate)

    @JNI
    fun onStateChanged(provider: String, state: ProviderState) {
        if (getCalendarType() == CalendarType.from(provider)) {
            onStateChanged(state)
        }
    }

    fun onStateChanged(state: ProviderState)
}
