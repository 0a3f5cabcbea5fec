/*
 * A RecyclerView adapter that shows one row per meeting roster attendee. The host pushes the whole
 * roster through refreshData, which also finds the local user's attendee entry. onBindViewHolder
 * reads that entry for every row. It decides whether the local user may act on others (moderator
 * or owner), asks the Listener whether a video tile exists, styles the mic and video buttons, and
 * sizes the name label. Clicks go back through the Listener, but mic and video clicks only do so
 * when the local user is a moderator or owner.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.data.VideoCollectionTile
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MeetingParticipantItemBinding
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil
import cz.dorvezo.softphone.util.Utils
import cz.dorvezo.softphone.widget.FloatActionButton

class MeetingParticipantAdapter(private val context: Context, private val listener: Listener) : RecyclerView.Adapter<MeetingParticipantItemHolder>() {

    /**
     * Assigned only in refreshData. Items stays empty until then, so no row binds before this is
     * initialized.
     */
    private lateinit var selfAttendee: RosterAttendee
    private val items = mutableListOf<RosterAttendee>()

    private fun updateSelfAttendee() {
        // The !! throws if the supplied roster has no entry with isSelf, including an empty
        // roster. If several entries have isSelf set, the first one wins.
        selfAttendee = items.find { it.isSelf }!!
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingParticipantItemHolder {
        val view = MeetingParticipantItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return MeetingParticipantItemHolder(view)
    }

    override fun onBindViewHolder(holder: MeetingParticipantItemHolder, position: Int) {
        val item = items[position]
        val isModerator = item.role == UserRole.MODERATOR
        val selfIsModerator = selfAttendee.role == UserRole.MODERATOR
        // An owner gets the same mic, video and menu rights as a moderator.
        val selfIsModeratorOrOwner = selfIsModerator || (selfAttendee.role == UserRole.OWNER)
        val videoCollectionTile = listener.getVideoCollectionTile(item.attendeeId)
        val roleView = holder.participantBinding.roleView
        val nameView = holder.participantBinding.nameView
        val micView = holder.participantBinding.micView
        updateMicButton(micView, !item.isMuted)
        val videoView = holder.participantBinding.videoView
        // The video button shows as on exactly when the listener returns a tile for this attendee,
        // and off when it returns null.
        updateVideoButton(videoView, videoCollectionTile != null)
        updateRoleView(roleView, selfAttendee, item)
        // Holders are recycled, so the click handlers are replaced on every bind. They capture
        // this row's attendee and the permission flag as they were at bind time.
        micView.setOnClickListener { onMicClicked(item, selfIsModeratorOrOwner) }
        videoView.setOnClickListener { onVideoClicked(item, selfIsModeratorOrOwner) }
        holder.participantBinding.moreView.setOnClickListener { onMoreClicked(item) }

        nameView.text = item.attendeeName
        // The "more" menu is hidden for the owner, for moderators seen by a moderator, and for oneself
        holder.participantBinding.moreView.visibility = if (selfIsModeratorOrOwner) {
            // INVISIBLE keeps the button's space in rows where it is hidden. GONE is used only
            // when the local user has no rights, and then it applies to every row.
            if ((item.role == UserRole.OWNER) || (selfIsModerator && isModerator) || (item.attendeeId == selfAttendee.attendeeId)) View.INVISIBLE else View.VISIBLE
        } else {
            View.GONE
        }
        val nameTextWidth =
            Utils.getTextWidth(nameView.paint, nameView.text.toString(), nameView.textSize)
        // This depends on updateRoleView having already run above. A GONE role label adds no
        // width.
        val roleTextWidth = if (roleView.visibility == View.VISIBLE) {
            Utils.getTextWidth(
                roleView.paint,
                roleView.text.toString(),
                roleView.textSize
            )
        } else 0
        val occupiedSpace = roleTextWidth + AndroidUtil.getDimension(
            R.dimen.chime_meeting_participant_occupied_width
        )
        val availableSpace = AndroidUtil.getScreenWidth() - occupiedSpace
        // Example: a screen width of 1080 with an occupied dimension of 300 and a role width of
        // 120 leaves 660. A 700-wide name is then clamped to 660, while a 500-wide name keeps
        // WRAP_CONTENT. The width is measured against the whole screen, not against the parent.
        nameView.layoutParams.width = if (nameTextWidth <= availableSpace) ViewGroup.LayoutParams.WRAP_CONTENT else availableSpace
    }

    private fun onMicClicked(attendee: RosterAttendee, selfIsModeratorOrOwner: Boolean) {
        if (selfIsModeratorOrOwner) {
            listener.onMicClicked(attendee.attendeeId)
        }
    }

    private fun onVideoClicked(attendee: RosterAttendee, selfIsModeratorOrOwner: Boolean) {
        if (selfIsModeratorOrOwner) {
            listener.onVideoClicked(attendee.attendeeId)
        }
    }

    private fun onMoreClicked(attendee: RosterAttendee) {
        listener.onMoreClicked(attendee, selfAttendee.role)
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item diffing.
     */
    fun refreshData(attendees: Collection<RosterAttendee>) {
        items.clear()
        items.addAll(attendees)
        updateSelfAttendee()
        notifyDataSetChanged()
    }

    private fun updateRoleView(roleView: TextView, selfAttendee: RosterAttendee, attendee: RosterAttendee) {
        val sameAttendee: Boolean = selfAttendee.attendeeId == attendee.attendeeId
        when {
            // The self check runs first, so the local user's own row shows the "you" label even if
            // they are a moderator or owner.
            sameAttendee -> {
                updateRoleText(roleView, R.string.chime_meeting_participant_role_placeholder, R.string.you)
            }
            attendee.role == UserRole.MODERATOR -> {
                updateRoleText(roleView, R.string.chime_meeting_participant_role_placeholder, R.string.chime_meeting_participant_moderator)
            }
            attendee.role == UserRole.OWNER -> {
                updateRoleText(roleView, R.string.chime_meeting_participant_role_placeholder, R.string.owner)
            }
            else -> {
                roleView.visibility = View.GONE
            }
        }
    }

    private fun updateRoleText(roleView: TextView, placeHolder: Int, text: Int) {
        roleView.visibility = View.VISIBLE
        // The placeholder is a format string that takes the resolved role text as its single
        // argument.
        roleView.text = AndroidUtil.getResources().getString(placeHolder, AndroidUtil.getResources().getString(text))
    }

    private fun updateMicButton(button: FloatActionButton, micOn: Boolean) {
        updateButton(button, micOn, R.drawable.ic_mic_muted, R.drawable.ic_mic_unmuted_dark)
    }

    private fun updateVideoButton(button: FloatActionButton, videoOn: Boolean) {
        updateButton(button, videoOn, R.drawable.ic_video_off, R.drawable.ic_video_on_dark)
    }

    private fun updateButton(button: FloatActionButton, on: Boolean, normal: Int, selected: Int) {
        // The background is reset on every bind so that a recycled button tinted in its on state
        // does not keep the tint when it is off.
        button.background = AndroidUtil.getDrawable(
            R.drawable.chime_meeting_participant_item_btn_bg
        )
        if (on) {
            DrawableUtil.setDrawableColor(button.background, AndroidUtil.getColor(R.color.white_alpha))
        }
        FloatActionButton.setActionDrawable(
            button,
            AndroidUtil.getDrawable(getIconDrawable(on, normal, selected))!!
        )
    }

    /**
     * Example: on gives selected, such as ic_mic_unmuted_dark; off gives normal, such as
     * ic_mic_muted.
     */
    private fun getIconDrawable(on: Boolean, normal: Int, selected: Int) = if (on) selected else normal

    /**
     * Implemented by the host, which acts on the clicks and supplies the video tile lookup used
     * during binding.
     */
    interface Listener {
        fun onMicClicked(attendeeId: String)
        fun onVideoClicked(attendeeId: String)
        fun onMoreClicked(attendee: RosterAttendee, role: UserRole)
        fun getVideoCollectionTile(attendeeId: String): VideoCollectionTile?
    }
}
