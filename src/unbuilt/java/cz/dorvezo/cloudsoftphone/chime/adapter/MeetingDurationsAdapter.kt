/*
 * Shows a fixed set of meeting durations as selectable rows and highlights the one that matches
 * selectedDuration. A click passes that row's duration value to callback but does not move the
 * highlight itself. The highlight changes only when the owner calls updateSelectedDuration.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MeetingDurationItemBinding

class MeetingDurationsAdapter(val context: Context, val callback: (Int) -> Unit) : RecyclerView.Adapter<MeetingDurationsAdapter.DurationsHolder>() {

    private val durations = mutableListOf(15, 30, 45, 60, 90)
    /**
     * Starts at 30, so the second row is highlighted until updateSelectedDuration is called.
     */
    private var selectedDuration = 30

    /**
     * Rebinds every row so the old highlight is cleared and the new one is drawn. For example,
     * passing 45 gives the third row (index 2) the selected background and the others the plain
     * one. A value that is not in the list highlights no row.
     */
    fun updateSelectedDuration(duration: Int) {
        selectedDuration = duration
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DurationsHolder {
        val view = MeetingDurationItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return DurationsHolder(view)
    }

    override fun onBindViewHolder(holder: DurationsHolder, position: Int) {
        val durationItemBinding = holder.itemBinding as MeetingDurationItemBinding
        val duration = durations[position]
        // The duration is passed as the format argument of the chime_meeting_time_mins string.
        durationItemBinding.durationValue.text = AndroidUtil.getResources().getString(R.string.chime_meeting_time_mins, duration)
        durationItemBinding.root.background = if (duration == selectedDuration) {
            AndroidUtil.getDrawable(R.drawable.chime_meeting_duration_item_selected_bg)
        } else {
            AndroidUtil.getDrawable(R.drawable.chime_meeting_duration_item_bg)
        }
    }

    override fun getItemCount(): Int {
        return durations.size
    }

    inner class DurationsHolder(val itemBinding: ViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        init {
            itemView.setOnClickListener {
                // Sends the duration value rather than the row position, reading the holder's
                // current adapter position at the moment of the click.
                callback(durations[adapterPosition])
            }
        }
    }
}
