package cz.dorvezo.cloudsoftphone.chime

import android.os.Looper
import cz.dorvezo.AppTest
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ExternalCalendarProvider
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.stubs.ShadowExternalCalendarProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.sql.SQLException
import java.util.Date

class ChimeCalendarProvidersTest : AppTest() {
    private val providers = ChimeCalendarProviders()
    private val google = providers.findProvider(CalendarType.Google) as ExternalCalendarProvider

    private fun <T> await(query: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        query { result = it }
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            result?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("No answer")
    }

    @Test
    fun logsInAndOutAndPublishesItsState() {
        val states = mutableListOf<ProviderState?>()
        providers.calendarsStateInfo.observeForever { states += it.internal[CalendarType.Google] }
        google.logIn()
        assertTrue(google.hasAccess())
        google.logOut()
        assertFalse(google.hasAccess())
        assertEquals(listOf(ProviderState.LoggedOut, ProviderState.Ready, ProviderState.LoggedOut), states)
        assertEquals(ProviderState.LoggedOut, providers.calendarsStateInfo.value!!.internal[CalendarType.Office365])
    }

    @Test
    fun queriesTakeTheirArgumentsQuotedAndMissingArgumentsFail() {
        val now = Date()
        listOf("1" to "Ann's review", "2" to "Planning").forEach { (id, title) ->
            ShadowExternalCalendarProvider.addEvent(CalendarType.Google,
                ChimeCalendarEvent(id, 7, "a@example.com", title, null, now, now, null, null, emptyList()))
        }
        ShadowExternalCalendarProvider.addCalendar(CalendarType.Google, ChimeCalendar(7, "a@example.com", "Work"))
        google.logIn()

        val events = await<List<ChimeCalendarEvent>> { google.queryEvents("title = ? AND calendarId = ?", arrayOf("Ann's review", "7"), it) }
        assertEquals(listOf("1"), events.map { it.id })
        val calendars = await<List<ChimeCalendar>> { google.queryCalendars("calendarName = ?", arrayOf("Work"), it) }
        assertEquals(CalendarType.Google, calendars.single().calendarType)

        assertThrows(SQLException::class.java) { google.parseSelection("id = ? OR id = ?", arrayOf("1")) }
    }
}
