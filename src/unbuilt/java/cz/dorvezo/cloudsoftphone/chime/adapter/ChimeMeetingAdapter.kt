/*
 * Shows meeting rooms in two layouts: rooms flagged personal get the personal item layout, and all
 * others get the shared item layout. getItemViewType picks the type for each position,
 * createItemViewHolder inflates the matching binding, and bindItemViewHolder dispatches on that
 * binding's class. Both layouts fill a title and wire join, setup, schedule and share buttons to
 * the Listener. Join passes the room id, while the other three pass the adapter position.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingItemBinding
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingPersonalItemBinding

class ChimeMeetingAdapter(
    private val context: Context,
    private val listener: Listener
) : ChimeBaseMeetingAdapter<ChimeMeetingRoom>(context, listener) {

    /**
     * These callbacks add room actions beyond join and receive the list position rather than the
     * room id, so the receiver must look the room up itself.
     */
    interface Listener : ChimeBaseMeetingAdapter.Listener {
        fun onMeetingSetupClicked(position: Int)
        fun onMeetingScheduleClicked(position: Int)
        fun onShareMeetingClicked(position: Int)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        // Any view type other than VIEW_TYPE_PERSONAL_ITEM, including whatever the base adapter
        // returns, gets the shared layout.
        return if (viewType == VIEW_TYPE_PERSONAL_ITEM) {
            val itemBinding = ChimeMeetingPersonalItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ChimeBaseMeetingViewHolder(itemBinding)
        } else {
            val itemBinding = ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ChimeBaseMeetingViewHolder(itemBinding)
        }
    }

    override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        val meetingRoom = items[position]
        // An empty name falls back to the id, so a room with an empty name and id 7 is titled "7".
        val roomTitle = meetingRoom.name.ifEmpty {
            meetingRoom.id.toString()
        }
        // The dispatch goes by binding class so it matches the layout chosen at creation; a holder
        // with any other binding is left unbound.
        when (val binding = holder.viewBinding) {
            is ChimeMeetingPersonalItemBinding -> {
                binding.titleTextView.text = roomTitle
                binding.joinMeetingView.setOnClickListener {
                    listener.onJoinMeetingClicked(meetingRoom.id)
                }
                binding.setupMeetingView.setOnClickListener {
                    listener.onMeetingSetupClicked(position)
                }
                binding.scheduleMeetingView.setOnClickListener {
                    listener.onMeetingScheduleClicked(position)
                }
                binding.shareMeetingView.setOnClickListener {
                    listener.onShareMeetingClicked(position)
                }
            }

            is ChimeMeetingItemBinding -> {
                binding.mainTextView.text = roomTitle
                binding.joinMeetingView.setOnClickListener {
                    listener.onJoinMeetingClicked(meetingRoom.id)
                }
                binding.setupMeetingView.setOnClickListener {
                    listener.onMeetingSetupClicked(position)
                }
                binding.scheduleMeetingView.setOnClickListener {
                    listener.onMeetingScheduleClicked(position)
                }
                binding.shareMeetingView.setOnClickListener {
                    listener.onShareMeetingClicked(position)
                }
                // The shared layout's secondary line, which ChimeHistoryAdapter fills with a date,
                // is hidden for rooms, and the action container is shown instead.
                binding.secondaryTextView.visibility = View.GONE
                binding.rightContainerView.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions at or beyond getSize(), such as 5 when five rooms are held, skip the items
        // lookup and take the base view type.
        return if (position < getSize() && items[position].personal) {
            VIEW_TYPE_PERSONAL_ITEM
        } else {
            super.getItemViewType(position)
        }
    }

    companion object {
        /**
         * This value must differ from any view type the base adapter returns, or
         * createItemViewHolder would inflate the personal layout for those rows.
         */
        const val VIEW_TYPE_PERSONAL_ITEM = 2
    }
}
