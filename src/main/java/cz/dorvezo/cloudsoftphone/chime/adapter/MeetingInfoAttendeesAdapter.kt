/*
 * Shows a meeting's attendees as rows that contain only their email addresses. refreshList
 * replaces the contents of a private list, and the RecyclerView reads that list through
 * getItemCount and onBindViewHolder.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarAttendee
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingInfoAttendeeItemBinding

class MeetingInfoAttendeesAdapter(private val context: Context) : RecyclerView.Adapter<MeetingInfoAttendeesAdapter.AttendeesHolder>() {

    private val attendees = mutableListOf<ChimeCalendarAttendee>()

    /**
     * Copies the given attendees into the adapter's own list, so later changes to the caller's
     * collection have no effect until the next call. An empty collection leaves zero rows, and
     * notifyDataSetChanged redraws every row because no finer change is tracked.
     */
    fun refreshList(attendees: Collection<ChimeCalendarAttendee>) {
        this.attendees.clear()
        this.attendees.addAll(attendees)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeesHolder {
        val view = ChimeMeetingInfoAttendeeItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return AttendeesHolder(view)
    }

    override fun onBindViewHolder(holder: AttendeesHolder, position: Int) {
        val attendeeItemBinding = holder.itemBinding as ChimeMeetingInfoAttendeeItemBinding
        attendeeItemBinding.attendeeEmail.text = attendees[position].email
    }

    override fun getItemCount(): Int {
        return attendees.size
    }

    /**
     * Keeps the binding as a plain ViewBinding, so onBindViewHolder casts it back to the attendee
     * item type.
     */
    inner class AttendeesHolder(val itemBinding: ViewBinding) : RecyclerView.ViewHolder(itemBinding.root)
}
