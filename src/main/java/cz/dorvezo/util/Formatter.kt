package cz.dorvezo.util

import android.content.Context

import java.util.Date

/**
 * Tells where dates fall relative to now and formats them for display.
 */
interface Formatter {
    fun isBetween(value: Date, start: Date, stop: Date): Boolean

    fun isToday(value: Date): Boolean

    fun isTomorrow(value: Date): Boolean

    fun isYesterday(value: Date): Boolean

    /** The date with the year only when it is not this year. */
    fun getFormattedDate(context: Context, date: Date): String

    /** "Today", "Tomorrow" or "Yesterday", else the formatted date. */
    fun getShortenedFormattedDate(context: Context, date: Date): String

    fun isSameYear(currentEventDate: Date, previousEventDate: Date): Boolean

    fun isSameDay(currentEventDate: Date, previousEventDate: Date): Boolean
}
