/*
 * Checks DateTimeFormatter against the English strings of the embryo context: near dates get day
 * names, and a date in another year shows that year. Durations appear either as clock digits or as
 * their largest units in words.
 */
package cz.dorvezo.util

import cz.dorvezo.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date

class DateTimeFormatterTest : AppTest() {
    /**
     * Calendar rolls over month and year ends, so -1 on the first of a month gives the last day of
     * the month before.
     */
    private fun daysFromNow(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time
    private val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.time

    @Test
    fun datesAreNamedNearTodayAndShowTheYearOnlyWhenItIsAnother() {
        assertEquals("Today", DateTimeFormatter.getShortenedFormattedDate(embryo, Date()))
        assertEquals("Tomorrow", DateTimeFormatter.getShortenedFormattedDate(embryo, daysFromNow(1)))
        assertEquals("Yesterday", DateTimeFormatter.getShortenedFormattedDate(embryo, daysFromNow(-1)))
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // A date in the current year leaves the year out.
        assertFalse(DateTimeFormatter.getFormattedDate(embryo, Date()).contains("$year"))
        assertTrue(DateTimeFormatter.getShortenedFormattedDate(embryo, lastYear).contains("${year - 1}"))
        assertTrue(DateTimeFormatter.isSameDay(Date(), Date()))
        assertFalse(DateTimeFormatter.isSameDay(Date(), daysFromNow(1)))
    }

    @Test
    fun durationsAreNumbersOrTheirTwoLargestUnits() {
        // 3725 s is 1 h 2 min 5 s, which gives "1:02:05". 125 s has no hours, so it is shown as
        // "2:05".
        assertEquals("1:02:05", DateTimeFormatter.formatDuration(embryo, 3725))
        assertEquals("2:05", DateTimeFormatter.formatDuration(embryo, 125))
        // Text keeps only the two largest non-zero units, so the 5 s of 3725 s is dropped.
        assertEquals("1 h 2 min", DateTimeFormatter.formatDuration(embryo, 3725, DateTimeFormatter.FormatType.Text))
        assertEquals("5 s", DateTimeFormatter.formatDuration(embryo, 5, DateTimeFormatter.FormatType.Text))
        // FullText writes the unit names in full: 65 s is 1 minute 5 seconds.
        assertEquals("1 minute 5 seconds", DateTimeFormatter.formatDuration(embryo, 65, DateTimeFormatter.FormatType.FullText))
    }
}
