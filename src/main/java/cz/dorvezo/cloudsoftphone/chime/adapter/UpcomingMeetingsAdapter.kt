/*
 * Shows calendar events as rows of a list. refreshList replaces the whole list and redraws it, and
 * each row is bound from the event at its position. A row has three click targets, and each
 * reports that row's event to the Listener.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.databinding.ChimeScheduleMeetingItemBinding
import cz.dorvezo.util.DateTimeFormatter

import java.util.Date

/**
 * The upcoming calendar meetings: title, day and time; a meeting that is on now can be joined.
 */
class UpcomingMeetingsAdapter(private val context: Context, private val listener: Listener) :
    RecyclerView.Adapter<UpcomingMeetingsAdapter.MeetingHolder>() {

    /**
     * The adapter keeps its own list, filled by refreshList, so later changes to the caller's list
     * don't show until refreshList is called again.
     */
    private val meetings = mutableListOf<ChimeCalendarEvent>()

    fun refreshList(meetings: List<ChimeCalendarEvent>) {
        this.meetings.clear()
        this.meetings.addAll(meetings)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MeetingHolder(ChimeScheduleMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: MeetingHolder, position: Int) {
        val event = meetings[position]
        // The time format follows the device's 12/24-hour setting. It and the current time are
        // read on each bind, so the running mark only changes when a row is rebound.
        val timeFormat = DateFormat.getTimeFormat(context)
        val now = Date()
        with(holder.binding) {
            titleView.text = event.title
            dateView.text = DateTimeFormatter.getShortenedFormattedDate(context, event.eventStartDate)
            timeView.text = "${timeFormat.format(event.eventStartDate)} - ${timeFormat.format(event.eventEndDate)}"
            // The mark shows only while start <= now < end. For a meeting from 10:00 to 10:30, it
            // shows at 10:00 but not at 10:30.
            meetingRunningView.visibility =
                if (event.eventStartDate <= now && now < event.eventEndDate) View.VISIBLE else View.GONE
            // The listeners are set again on every bind, so a recycled holder reports the event
            // now at its position, not an earlier one.
            root.setOnClickListener { listener.onUpcomingEventClicked(event) }
            infoView.setOnClickListener { listener.onUpcomingEventInfoClicked(event) }
            meetingRunningView.setOnClickListener { listener.onUpcomingEventJoinClicked(event) }
        }
    }

    override fun getItemCount(): Int = meetings.size

    class MeetingHolder(val binding: ChimeScheduleMeetingItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface Listener {
        fun onUpcomingEventClicked(event: ChimeCalendarEvent)
        fun onUpcomingEventInfoClicked(event: ChimeCalendarEvent)
        fun onUpcomingEventJoinClicked(event: ChimeCalendarEvent)
    }
}
