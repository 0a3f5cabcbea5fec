/*
 * Translates the app's own calendar field names into Android CalendarContract column names, and
 * builds the intent that opens a provider's event screen. Events and Calendars each keep a private
 * name map and pass it, with a caller's selection string, to the shared convertSelection in the
 * outer companion. ScheduleEventWithNativeUIContract picks a provider by calendar type, fills its
 * intent with the event's fields and returns the result intent's text.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import androidx.activity.result.contract.ActivityResultContract

import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.softphone.contact.CalendarType

class ChimeCalendarContract {
    class Events {
        companion object {
            const val ID = "id"
            const val DESCRIPTION = "description"
            const val TITLE = "title"
            const val DTSTART = "eventStartDate"
            const val DTEND = "eventEndDate"
            const val OWNER_ACCOUNT = "ownerAccount"
            const val CALENDAR_ID = "calendarId"

            /**
             * Keys are the names callers write in selection strings; values are the native column
             * names put in their place.
             */
            private val nativeContractMapping =
                    mapOf(
                            ID to CalendarContract.Events._ID,
                            CALENDAR_ID to CalendarContract.Events.CALENDAR_ID,
                            OWNER_ACCOUNT to CalendarContract.Events.OWNER_ACCOUNT,
                            TITLE to CalendarContract.Events.TITLE,
                            DESCRIPTION to CalendarContract.Events.DESCRIPTION,
                            DTSTART to CalendarContract.Events.DTSTART,
                            DTEND to CalendarContract.Events.DTEND,
                    )

            /**
             * For example, "eventStartDate >= 5" comes back with the native DTSTART column name in
             * place of eventStartDate.
             */
            fun convertSelectionToNative(chimeSelectionString: String): String {
                return convertSelection(nativeContractMapping, chimeSelectionString)
            }
        }
    }

    class Calendars {
        companion object {
            const val ID = "id"
            const val OWNER_ACCOUNT = "ownerAccount"
            const val CALENDAR_DISPLAY_NAME = "calendarName"
            private val nativeContractMapping =
                    mapOf(
                            ID to CalendarContract.Calendars._ID,
                            OWNER_ACCOUNT to CalendarContract.Calendars.OWNER_ACCOUNT,
                            CALENDAR_DISPLAY_NAME to CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    )

            fun convertSelectionToNative(chimeSelectionString: String): String {
                return convertSelection(nativeContractMapping, chimeSelectionString)
            }
        }
    }

    /**
     * findProvider is called on each launch to get the provider for the input's calendar type.
     */
    class ScheduleEventWithNativeUIContract(
            private val findProvider: (CalendarType) -> CalendarProviderInterface
    ) : ActivityResultContract<ChimeCalendarProviders.ScheduleEventData, String?>() {

        override fun createIntent(context: Context, input: ChimeCalendarProviders.ScheduleEventData): Intent {
            val eventIntent = findProvider(input.calendar.calendarType).getEventIntent(input.event)
            // Extras are added only when the provider returned an intent; the start and end dates
            // go in as epoch milliseconds.
            eventIntent?.apply {
                putExtra(CalendarContract.Events.OWNER_ACCOUNT, input.event.ownerAccount)
                putExtra(CalendarContract.Events.CALENDAR_ID, input.event.calendarId)
                putExtra(CalendarContract.Events.TITLE, input.event.title)
                putExtra(CalendarContract.Events.DESCRIPTION, input.event.description)
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, input.event.eventStartDate.time)
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, input.event.eventEndDate.time)
            }

            return when {
                eventIntent != null -> {
                    eventIntent
                }
                else -> {
                    // createIntent must return a non-null Intent, so a bare Intent with no action
                    // or extras is used when the provider has none.
                    Intent()
                }
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            // resultCode is ignored; the result is the returned intent's string form, or null when
            // no intent came back.
            return intent?.toString()
        }
    }

    companion object {
        /**
         * Convert the selection string to use native contract fields instead of chime ones.
         * e.g. convertSelection(mapping, "id >= 99") returns "_id >= 99" (for native)
         */
        private fun convertSelection(
                adapterMap: Map<String, String>,
                chimeSelectionString: String
        ): String {
            val builder = StringBuilder(chimeSelectionString)

            // Entries are applied in map order, each to the text already rewritten by the earlier
            // ones.
            adapterMap.forEach { (key, value) ->
                val factRegex = "(^| )$key( |\$)".toRegex()
                val result = factRegex.find(builder)?.value

                if (!result.isNullOrEmpty()) {
                    // The matched text, spaces included, becomes a regex, and every occurrence of
                    // it is replaced: "id >= 99" matches "id ", which becomes "_id ", giving "_id
                    // >= 99".
                    val replacement = result.replace(key, value)
                    val newSelectionString = result.toRegex().replace(builder, replacement)
                    builder.clear()
                    builder.append(newSelectionString)
                }
            }

            return builder.toString()
        }
    }
}
