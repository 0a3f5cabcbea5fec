/*
 * Shows past meeting attempts as list rows. Each row gets the attempt's name, its creation time
 * formatted by the inherited dateTimeFormat, and a join button that passes the attempt's meeting
 * id to the listener.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingItemBinding

class ChimeHistoryAdapter(
    private val context: Context,
    private val listener: ChimeBaseMeetingAdapter.Listener
) : ChimeBaseMeetingAdapter<ChimeMeetingAttempt>(context, listener) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        // viewType is ignored, because every attempt uses the same item layout.
        val itemBinding = ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChimeBaseMeetingViewHolder(itemBinding)
    }

    override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        val meetingAttempt = items[position]
        // An empty name falls back to the id, so an empty meetingName with id 42 shows "42".
        val meetingName = meetingAttempt.meetingName.ifEmpty {
            meetingAttempt.meetingId.toString()
        }
        (holder.viewBinding as ChimeMeetingItemBinding).apply {
            mainTextView.text = meetingName
            secondaryTextView.text = dateTimeFormat.format(meetingAttempt.createdAt.toDate())
            joinMeetingView.setOnClickListener {
                listener.onJoinMeetingClicked(meetingAttempt.meetingId)
            }
        }
    }
}
