/*
 * Formats dates relative to the current day and turns second counts into localized duration
 * strings. The object's day checks and date labels go to a FormatterContext that is built again on
 * each access, so its DateBoundaries are midnights taken from the clock at the moment of the call.
 * Duration formatting splits seconds into hours, minutes and seconds, then picks numeric string
 * templates or plural resources according to FormatType. Year and day comparisons read fields from
 * a default Calendar instance.
 */
package cz.dorvezo.util

import android.content.Context
import android.text.format.DateUtils
import android.text.format.DateUtils.FORMAT_NO_YEAR
import android.text.format.DateUtils.FORMAT_SHOW_YEAR
import androidx.annotation.PluralsRes
import cz.dorvezo.gui.R
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.SECOND
import java.util.Calendar.YEAR
import java.util.Calendar.getInstance
import java.util.Date

object DateTimeFormatter : Formatter {
    
    /**
     * Chooses the output of formatDuration: Number uses the numeric templates, while Text and
     * FullText both use plural resources and differ only in which plural set they pass.
     */
    enum class FormatType {
        Number,
        Text,
        FullText,
    }
    
    /**
     * Recomputed on every read and never cached, so each caller gets the boundaries of the day
     * that is current at that moment.
     */
    val dateBoundaries: DateBoundaries
        get() = DateBoundaries.now()
    
    val formatterContext: FormatterContext
        get() = FormatterContext(
            boundaries = dateBoundaries,
        )
    
    /**
     * Midnight of the current day. HOUR_OF_DAY is set last, so Calendar resolves the 24-hour field
     * and gives 00:00 even in the afternoon, when clearing HOUR alone would keep PM.
     */
    val currentTime: Date
        get() = getInstance().run {
            time = Date()
            set(HOUR, 0)
            set(MINUTE, 0)
            set(SECOND, 0)
            set(MILLISECOND, 0)
            set(HOUR_OF_DAY, 0)
            time
        }
    
    override fun isBetween(
        value: Date,
        start: Date,
        stop: Date,
    ): Boolean {
        // Each delegating method builds a fresh context, and with it fresh boundaries, so two
        // calls that span midnight can judge the same date differently.
        return formatterContext.isBetween(
            value = value,
            start = start,
            stop = stop,
        )
    }
    
    override fun isToday(value: Date): Boolean {
        return formatterContext.isToday(value)
    }
    
    override fun isTomorrow(value: Date): Boolean {
        return formatterContext.isTomorrow(value)
    }
    
    override fun isYesterday(value: Date): Boolean {
        return formatterContext.isYesterday(value)
    }
    
    override fun getFormattedDate(
        context: Context,
        date: Date,
    ): String = formatterContext.getFormattedDate(
        context = context,
        date = date,
    )
    
    override fun getShortenedFormattedDate(
        context: Context,
        date: Date,
    ): String = formatterContext.getShortenedFormattedDate(
        context = context,
        date = date,
    )
    
    override fun isSameYear(
        currentEventDate: Date,
        previousEventDate: Date,
    ): Boolean {
        // Only the YEAR fields are compared, so the time of day and the month play no part.
        val currentEventCalendar = getInstance().apply { time = currentEventDate }
        val previousEventCalendar = getInstance().apply { time = previousEventDate }
        return currentEventCalendar[YEAR] == previousEventCalendar[YEAR]
    }
    
    override fun isSameDay(
        currentEventDate: Date,
        previousEventDate: Date,
    ): Boolean {
        val currentEventCalendar = getInstance().apply { time = currentEventDate }
        val previousEventCalendar = getInstance().apply { time = previousEventDate }
        // All three fields must match; the same day and month in two different years fail on YEAR.
        return currentEventCalendar[DAY_OF_MONTH] == previousEventCalendar[DAY_OF_MONTH]
                && currentEventCalendar[MONTH] == previousEventCalendar[MONTH]
                && currentEventCalendar[YEAR] == previousEventCalendar[YEAR]
    }
    
    /**
     * Converts time in seconds to a formatted duration string split into
     * hours, minutes and seconds.
     */
    @JvmStatic
    @JvmOverloads
    fun formatDuration(
        context: Context,
        elapsedSeconds: Long,
        type: FormatType = FormatType.Number,
    ): String {
        // Worked example: 3725 seconds gives minutes 62 and seconds 5, then hours 1 and minutes 2.
        var elapsedSec = elapsedSeconds
        var hours = 0
        var minutes = 0
        
        // Values under 60, including negative ones, stay entirely in seconds with minutes left at
        // 0.
        if (elapsedSec >= 60) {
            minutes = elapsedSec.toInt() / 60
            elapsedSec %= 60
        }
        
        if (minutes >= 60) {
            hours = minutes / 60
            minutes %= 60
        }
        // The else branch is reached only by Number, the default type.
        return when (type) {
            FormatType.Text -> formatDurationToText(
                context = context,
                hour = hours,
                min = minutes,
                sec = elapsedSec.toInt(),
                resHour = R.plurals.hours,
                resMin = R.plurals.minutes,
                resSec = R.plurals.seconds,
            )
            
            FormatType.FullText -> formatDurationToText(
                context = context,
                hour = hours,
                min = minutes,
                sec = elapsedSec.toInt(),
                resHour = R.plurals.hours_tb,
                resMin = R.plurals.minutes_tb,
                resSec = R.plurals.seconds_tb,
            )
            
            else -> formatDurationToNumber(
                context = context,
                hours = hours,
                minutes = minutes,
                seconds = elapsedSec.toInt(),
            )
        }
    }
    
    private fun formatDurationToNumber(
        context: Context,
        hours: Int,
        minutes: Int,
        seconds: Int,
    ): String {
        // With no hours the hour field is dropped, so 125 seconds fills lbl_duration_ms with 2 and
        // 5.
        return if (hours > 0) {
            context.resources.getString(
                R.string.lbl_duration_hms,
                hours,
                minutes,
                seconds,
            )
        } else {
            context.resources.getString(
                R.string.lbl_duration_ms,
                minutes,
                seconds,
            )
        }
    }
    
    private fun formatDurationToText(
        context: Context,
        hour: Int,
        min: Int,
        sec: Int,
        @PluralsRes resHour: Int,
        @PluralsRes resMin: Int,
        @PluralsRes resSec: Int,
    ): String {
        // Only the largest non-zero unit and the one below it are shown, so 3725 seconds gives
        // hours and minutes and drops the 5 seconds. Zero seconds falls through to the seconds
        // plural with a count of 0.
        return when {
            hour > 0 -> getDuration(
                context = context,
                timeUnit = hour,
                timeUnitSmallest = min,
                res = resHour,
                resSmall = resMin,
            )
            
            min > 0 -> getDuration(
                context = context,
                timeUnit = min,
                timeUnitSmallest = sec,
                res = resMin,
                resSmall = resSec,
            )
            
            else -> context.resources.getQuantityString(resSec, sec, sec)
        }
    }
    
    private fun getDuration(
        context: Context,
        timeUnit: Int,
        timeUnitSmallest: Int,
        @PluralsRes res: Int,
        @PluralsRes resSmall: Int,
    ): String {
        // The trim removes the spaces and control characters left when one unit is empty. For
        // example, 3600 seconds yields an hour string plus an empty minutes string.
        return context.resources.getString(
            R.string.lbl_duration,
            getDurationUnit(context, timeUnit, res),
            getDurationUnit(context, timeUnitSmallest, resSmall),
        ).trim { it <= ' ' }
    }
    
    private fun getDurationUnit(
        context: Context,
        timeUnit: Int,
        @PluralsRes res: Int,
    ): String {
        // A zero count becomes an empty string so that the unit is left out of the combined text.
        return if (timeUnit > 0) {
            context.resources.getQuantityString(res, timeUnit, timeUnit)
        } else {
            ""
        }
    }
    
    /**
     * Holds the midnight instants that FormatterContext uses as range edges, all taken from one
     * calendar in now().
     */
    data class DateBoundaries(
        val today: Date,
        val yesterday: Date,
        val tomorrow: Date,
        val dayAfterTomorrow: Date,
        val weekAgo: Date
    ) {
        
        companion object {
            fun now(): DateBoundaries {
                val cal = getInstance()
                cal.time = Date()
                
                cal[HOUR] = 0
                cal[MINUTE] = 0
                cal[SECOND] = 0
                cal[MILLISECOND] = 0
                cal[HOUR_OF_DAY] = 0
                
                val today = cal.time
                
                // The offsets build on each other: today minus 1 is yesterday, plus 2 is tomorrow,
                // plus 1 is the day after tomorrow.
                cal.add(DAY_OF_MONTH, -1)
                val yesterday = cal.time
                
                cal.add(DAY_OF_MONTH, 2)
                val tomorrow = cal.time
                
                cal.add(DAY_OF_MONTH, 1)
                val dayAfterTomorrow = cal.time
                // Going back 9 days from the day after tomorrow (today plus 2) lands on today
                // minus 7.
                cal.add(DAY_OF_MONTH, -9)
                val weekAgo = cal.time
                
                return DateBoundaries(
                    today = today,
                    yesterday = yesterday,
                    tomorrow = tomorrow,
                    dayAfterTomorrow = dayAfterTomorrow,
                    weekAgo = weekAgo,
                )
            }
        }
    }
    
    class FormatterContext(
        val boundaries: DateBoundaries,
    ) : Formatter {
        /**
         * Inclusive at both ends, so a date that falls exactly on a boundary midnight matches two
         * adjacent day ranges.
         */
        override fun isBetween(
            value: Date,
            start: Date,
            stop: Date,
        ) = (value.after(start) || start == value) && (value.before(stop) || stop == value)
        
        override fun isToday(value: Date) = isBetween(value, boundaries.today, boundaries.tomorrow)
        
        override fun isTomorrow(value: Date) =
            isBetween(value, boundaries.tomorrow, boundaries.dayAfterTomorrow)
        
        override fun isYesterday(value: Date) = isBetween(value, boundaries.yesterday, boundaries.today)
        
        override fun getFormattedDate(
            context: Context,
            date: Date,
        ): String = if (isSameYear(boundaries.today, date)) {
            DateUtils.formatDateTime(context, date.time, FORMAT_NO_YEAR)
        } else {
            DateUtils.formatDateTime(context, date.time, FORMAT_SHOW_YEAR)
        }
        
        override fun getShortenedFormattedDate(
            context: Context,
            date: Date,
        ): String = when {
            // The order matters because of the inclusive ranges. Tomorrow's midnight matches both
            // isToday and isTomorrow and comes out as tomorrow, and today's midnight matches both
            // isToday and isYesterday and comes out as today.
            isTomorrow(date) -> context.getString(R.string.day_tomorrow)
            isToday(date) -> context.getString(R.string.today)
            isYesterday(date) -> context.getString(R.string.yesterday)
            else -> getFormattedDate(context, date)
        }
        
        /**
         * Year and day comparisons ignore the boundaries and use the object's Calendar-based
         * checks.
         */
        override fun isSameYear(
            currentEventDate: Date,
            previousEventDate: Date,
        ): Boolean = DateTimeFormatter.isSameYear(
            currentEventDate = currentEventDate,
            previousEventDate = previousEventDate,
        )
        
        override fun isSameDay(
            currentEventDate: Date,
            previousEventDate: Date,
        ): Boolean = DateTimeFormatter.isSameDay(
            currentEventDate = currentEventDate,
            previousEventDate = previousEventDate,
        )
        
    }
    
}
