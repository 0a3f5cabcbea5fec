/*
 * Lists room moderators by display name, each with a remove button that reports the moderator's id
 * to the Listener. The button is hidden on the row whose cloud username matches the one given to
 * the adapter.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.gui.softphone.databinding.RoomModeratorItemBinding

class RoomModeratorsAdapter(private val context: Context, private val cloudUsername: String?, private val listener: Listener) : BaseModeratorAdapter<ChimeMeetingModerator>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseModeratorViewHolder {
        val binding = RoomModeratorItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseModeratorViewHolder(binding)
    }

    override fun bindItemViewHolder(holder: BaseModeratorViewHolder, position: Int) {
        val moderator = getItems()[position]
        val moderatorItemBinding = holder.viewBinding as RoomModeratorItemBinding
        moderatorItemBinding.nameView.text = moderator.displayName
        // The click listener is set again on every bind, so a recycled holder reports the
        // moderator currently shown in it.
        moderatorItemBinding.removeModerator.setOnClickListener {
            listener.onRemoveModerator(moderator.id)
        }
        // If both usernames are null, they compare as equal and the button is hidden as well.
        moderatorItemBinding.removeModerator.visibility = if (moderator.cloudUsername == cloudUsername) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    interface Listener {
        fun onRemoveModerator(userId: String)
    }
}
