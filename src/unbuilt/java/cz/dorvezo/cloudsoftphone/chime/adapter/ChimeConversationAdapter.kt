/*
 * Binds a chat conversation into a list, with an optional loading row above the messages. When the
 * listener reports that an older page exists, position 0 is taken by a progress row and every
 * message shifts down by one. Because of that shift, the bind code converts adapter positions back
 * to list indexes. refreshData replaces the message list as a whole. Each bind reads the message
 * before it in that list to decide whether to show a day header.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.MessageStatus
import cz.dorvezo.cloudsoftphone.databinding.ChimeConversationItemBinding
import cz.dorvezo.cloudsoftphone.databinding.ChimeItemProgressBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import cz.dorvezo.util.DateTimeFormatter

class ChimeConversationAdapter(
    private val context: Context,
    private val getAttendeeName: (attendeeId: String) -> String?,
    private val listener: ChimeBaseAdapter.Listener
) : ChimeBaseAdapter<ChimeConversationHolder>(){

    /**
     * Text size for the avatar initials, read once when the adapter is built.
     */
    private val iconNameInitialTextSize = AndroidUtil.getDimension(R.dimen.chime_meeting_chat_icon_name_initial_text_size)
    /**
     * Set from the preceding list entry, or cleared for the first message, just before the
     * day-header check in onBindViewHolder.
     */
    private var previousTimestamp: Timestamp? = null
    private val messages: MutableList<ChimeChatMessage> = mutableListOf()

    override fun getSize(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChimeConversationHolder {
        // View type 1 gets a message row; any other type gets the progress row.
        return when (viewType) {
            1 -> {
                val itemBinding = ChimeConversationItemBinding.inflate(LayoutInflater.from(context), parent, false)
                ChimeConversationItemHolder(itemBinding)
            }
            else -> {
                val progressViewBinding = ChimeItemProgressBinding.inflate(LayoutInflater.from(context), parent, false)
                ConversationProgressViewHolder(progressViewBinding.root)
            }
        }
    }

    override fun onBindViewHolder(holder: ChimeConversationHolder, position: Int) {
        // Progress rows carry no message data, so there is nothing to bind.
        if (holder !is ChimeConversationItemHolder) return

        // Follows the device 12/24-hour setting; the 12-hour pattern adds an AM/PM marker.
        val timeFormat = if (DateFormat.is24HourFormat(context)) "kk:mm" else "hh:mm a"
        // Removes the progress-row offset: with an older page pending, adapter position 3 maps to
        // messages[2].
        val notMarginPosition = if (isNextPageAvailable()) position - 1 else position
        val message = messages[notMarginPosition]


        // Prefers the name the lookup returns for the sender's account id and falls back to the
        // name carried on the message.
        val senderName = getAttendeeName(message.senderAccountId) ?: message.displayName
        holder.conversationItemBinding.attendeeAvatar.apply {
            setImageDrawable(
                AvatarDrawable.getDefaultImage(
                    senderName,
                    senderName,
                    iconNameInitialTextSize,
                    true
                )
            )
        }
        holder.conversationItemBinding.messageView.text = message.content
        holder.conversationItemBinding.nameView.text = senderName
        holder.conversationItemBinding.timeView.text = DateFormat.format(timeFormat, message.createdAt.toDate())

        val messageStatus = MessageStatus.from(message.status)
        // While sending, the time label is replaced by a spinner, and after a failed send by a
        // failure marker; only one of the three is visible.
        updateViewsVisibility(holder, messageStatus)

        // Trace with a pending page: position 3 is messages[2], and its predecessor is messages[3
        // - 1 - 1] = messages[1]. Position 1 is the first message, so it has no predecessor and
        // always gets the header.
        val numberOfMarginItems = if (isNextPageAvailable()) 1 else 0
        if (position > numberOfMarginItems) {
            previousTimestamp = messages[position - numberOfMarginItems - 1].createdAt
        } else if (position == numberOfMarginItems) {
            previousTimestamp = null
        }

        // The date header is shown only when the day differs from the previous message
        if (previousTimestamp == null || !DateTimeFormatter.isSameDay(message.createdAt.toDate(), previousTimestamp!!.toDate())) {
            holder.conversationItemBinding.chatDateView.visibility = View.VISIBLE
            holder.conversationItemBinding.chatDateView.date = DateTimeFormatter.getShortenedFormattedDate(context, message.createdAt.toDate())
        } else {
            holder.conversationItemBinding.chatDateView.visibility = View.GONE
        }
    }

    override fun itemViewCondition(position: Int): Boolean {
        return isNextPageAvailable() && position == 0
    }

    override fun isNextPageAvailable(): Boolean {
        return listener.isNextPageAvailable()
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is computed.
     */
    fun refreshData(chatMessages: Collection<ChimeChatMessage>) {
        messages.clear()
        messages.addAll(chatMessages)
        notifyDataSetChanged()
    }

    override fun loadOnScrollingDown(): Boolean {
        return false
    }

    /**
     * SENDING shows only the progress bar, FAILED only the failure view, and any other status only
     * the time.
     */
    private fun updateViewsVisibility(holder: ChimeConversationItemHolder, status: MessageStatus) {
        updateViewsVisibility(holder.conversationItemBinding.progressbar, status == MessageStatus.SENDING)
        updateViewsVisibility(holder.conversationItemBinding.failedView, status == MessageStatus.FAILED)
        updateViewsVisibility(holder.conversationItemBinding.timeView, status != MessageStatus.SENDING && status != MessageStatus.FAILED)
    }

    private fun updateViewsVisibility(view: View, visible: Boolean) {
        when (visible) {
            true -> view.visibility = View.VISIBLE
            false -> view.visibility = View.GONE
        }
    }

}
