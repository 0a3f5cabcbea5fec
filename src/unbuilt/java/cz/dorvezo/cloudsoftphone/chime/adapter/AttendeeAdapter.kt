/*
 * Shows meeting attendees as tiles in a RecyclerView, either as a vertical two-column grid
 * (gallery) or a horizontal strip (speaker), and can collapse the list to just the current active
 * speaker. Callers push data through refreshData, updateItem and updateVideos; the list is kept
 * sorted so attendees with an active video come first, and onBindViewHolder asks the
 * MeetingViewBinder for each attendee's active or paused video to lay out the tile.
 * currentViewType and showOnlyActiveSpeaker are shared by nearly every method: they choose the
 * layout manager, the item view type, the video priority and the item count. The adapter must be
 * attached before switchViewType or getItemVisibility is called, and the list must contain the
 * self attendee before a context menu opens. Touching a tile shows its signal indicator for three
 * seconds, and a long press opens a moderator menu whose choices go to the ContextMenuListener.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewbinding.ViewBinding
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView
import cz.dorvezo.cloudsoftphone.chime.interfaces.ContextMenuListener
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.cloudsoftphone.chime.utils.ViewType
import cz.dorvezo.cloudsoftphone.chime.utils.showLargeViewAtPosition
import cz.dorvezo.cloudsoftphone.databinding.ChimeAttendeeTileItemBinding
import cz.dorvezo.cloudsoftphone.databinding.ChimeGalleryTileItemBinding
import cz.dorvezo.gui.softphone.R

/**
 * personalMeeting removes the assign and unassign moderator entries from the context menu; context
 * may be null and is passed as given to the inflater and layout managers.
 */
class AttendeeAdapter(
    private val viewBinder: MeetingViewBinder,
    private val context: Context?,
    private val listener: ContextMenuListener,
    private val personalMeeting: Boolean
) :
    RecyclerView.Adapter<AttendeeAdapter.AttendeeHolder>() {

    /**
     * SPAN_COUNT is the number of grid columns, GALLERY_VIEW and SPEAKER_VIEW are the item view
     * types, and the remaining constants are context menu item ids that the menu click listener
     * dispatches on.
     */
    companion object {
        private const val SPAN_COUNT = 2
        private const val GALLERY_VIEW = 0
        private const val SPEAKER_VIEW = 1

        private const val MUTE_MIC = 0
        private const val DISABLE_CAMERA = 1
        private const val ASSIGN_MODERATOR_ACCESS = 2
        private const val UN_ASSIGN_MODERATOR_ACCESS = 3
        private const val KICK_USER = 4
        private const val PIN_ATTENDEE = 5
        private const val UNPIN_ATTENDEE = 6
    }

    /**
     * Set in onAttachedToRecyclerView; switchViewType and getItemVisibility read it outside any
     * try block, so calling them before attachment throws.
     */
    private lateinit var parentView: RecyclerView
    /**
     * Assigned by updateSelfAttendee and read in onCreateContextMenu to decide whether the local
     * user holds moderator rights.
     */
    private lateinit var selfAttendee: RosterAttendee
    private var showOnlyActiveSpeaker = false
    private var currentViewType = ViewType.GALLERY_VIEW
    private val galleryItemDecoration = GalleryItemDecoration()
    private val items = mutableListOf<RosterAttendee>()
    private val reorderAnimation = getReorderAnimation()
    /**
     * Id of the attendee whose context menu was built last; the menu click listener resolves its
     * target from this id and resets it after every click.
     */
    private var attendeeIdCreatedContextMenu = ""
    /**
     * Runs on the main looper, so its delayed timeout calls notifyItemChanged on the UI thread.
     */
    private val signalStrengthDisplay = DisplayHandler(Looper.getMainLooper())

    /**
     * Throws NoSuchElementException if no item has isSelf, so callers run it only on a non-empty
     * list that includes the local attendee.
     */
    private fun updateSelfAttendee() {
        selfAttendee = items.first { it.isSelf }
    }

    /**
     * Removing the item animator keeps RecyclerView from animating changes itself; visible
     * reordering comes only from the TransitionManager calls that precede each notify.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        parentView = recyclerView
        parentView.itemAnimator = null
        parentView.layoutManager = getLayoutManager(currentViewType)
        if (currentViewType == ViewType.GALLERY_VIEW) {
            parentView.addItemDecoration(galleryItemDecoration)
        }
    }

    /**
     * Every row shares one view type chosen by the current mode, so a mode change needs a full
     * notifyDataSetChanged to recreate holders with the other binding.
     */
    override fun getItemViewType(position: Int): Int {
        return when (currentViewType) {
            ViewType.GALLERY_VIEW -> GALLERY_VIEW
            ViewType.SPEAKER_VIEW -> SPEAKER_VIEW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeHolder {
        return if (viewType == GALLERY_VIEW) {
            AttendeeHolder(
                ChimeGalleryTileItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent, false
                )
            )
        } else {
            AttendeeHolder(
                ChimeAttendeeTileItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent, false
                )
            )
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it swaps in a new layout manager, adds or
     * removes the grid decoration, starts the reorder transition, and rebinds everything so
     * holders are recreated with the matching layout.
     */
    fun switchViewType(viewType: ViewType) {
        if (currentViewType == viewType) {
            return
        }
        currentViewType = viewType
        parentView.layoutManager = getLayoutManager(viewType)
        when (viewType) {
            ViewType.GALLERY_VIEW -> {
                // The count checks assume galleryItemDecoration is the only decoration on the
                // list; the guard stops it being added a second time after
                // onAttachedToRecyclerView already added it.
                if (parentView.itemDecorationCount == 0) {
                    parentView.addItemDecoration(galleryItemDecoration)
                }
            }
            ViewType.SPEAKER_VIEW -> {
                if (parentView.itemDecorationCount > 0) {
                    parentView.removeItemDecoration(galleryItemDecoration)
                }
            }
        }
        // Any exception from starting the transition, such as a root view that is not a ViewGroup,
        // is ignored so the data change below still happens.
        try {
            TransitionManager.beginDelayedTransition(
                parentView.rootView as ViewGroup,
                reorderAnimation
            )
        } catch (e: Exception) {
        }
        notifyDataSetChanged()
    }

    /**
     * Switching this flag changes getItemCount between the full list and at most one row, so the
     * whole dataset is rebound.
     */
    fun showOnlyActiveSpeaker(show: Boolean) {
        if (showOnlyActiveSpeaker == show) {
            return
        }
        showOnlyActiveSpeaker = show
        try {
            TransitionManager.beginDelayedTransition(
                parentView.rootView as ViewGroup,
                reorderAnimation
            )
        } catch (e: Exception) {
        }
        notifyDataSetChanged()
    }

    /**
     * In gallery mode video lookups use DEFAULT priority and in speaker mode ATTENDEE; sorting,
     * binding and the low-signal check all pass this same value.
     */
    private fun getVideoPriority(): MeetingViewBinder.VideoPriority {
        return when (currentViewType) {
            ViewType.GALLERY_VIEW -> MeetingViewBinder.VideoPriority.DEFAULT
            ViewType.SPEAKER_VIEW -> MeetingViewBinder.VideoPriority.ATTENDEE
        }
    }

    /**
     * With five attendees and one marked active speaker, active-speaker mode reports 1 row; with
     * no active speaker it reports 0, and otherwise it reports 5.
     */
    override fun getItemCount(): Int {
        return if (showOnlyActiveSpeaker) {
            if (hasActiveSpeakerItem()) {
                1
            } else {
                0
            }
        } else {
            items.size
        }
    }

    /**
     * Replaces the whole list with the incoming attendees sorted by video state. The self attendee
     * is refreshed only when the list is non-empty; the transition failure is ignored, and the
     * rebind always runs.
     */
    fun refreshData(attendees: Collection<RosterAttendee>) {
        items.clear()
        items.addAll(sortByVideoActive(attendees))
        if (items.size > 0){
            updateSelfAttendee()
        }

        try {
            TransitionManager.beginDelayedTransition(
                parentView.rootView as ViewGroup,
                reorderAnimation
            )
        } catch (e: Exception) {
        }
        notifyDataSetChanged()
    }

    /**
     * True when no current attendee matches the id recorded for the open menu, for example after
     * that attendee left in a refreshData or after a menu click reset the id.
     */
    fun shouldHideContextMenu(): Boolean {
        return items.none { attendeeIdCreatedContextMenu == it.attendeeId }
    }

    /**
     * Re-sorts the existing attendees after video tiles change and rebinds rows in place. In
     * active-speaker mode itemCount is 0 or 1, so at most the single row is refreshed.
     */
    fun updateVideos() {
        val sortedItems = sortByVideoActive(items)
        items.clear()
        items.addAll(sortedItems)
        try {
            TransitionManager.beginDelayedTransition(
                parentView.rootView as ViewGroup,
                reorderAnimation
            )
        } catch (e: Exception) {
        }
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Only attendees already in the list are updated, and the list is not re-sorted. In
     * active-speaker mode row 0 shows whichever attendee is the active speaker, not the one at the
     * list index, so all visible rows are refreshed instead of one position.
     */
    fun updateItem(attendee: RosterAttendee) {
        val position = replaceItem(attendee)
        if (position >= 0) {
            if (showOnlyActiveSpeaker){
                notifyItemRangeChanged(0, itemCount)
            } else {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Matches by attendeeId and overwrites that entry in place, returning its index, or -1 when no
     * entry matches.
     */
    private fun replaceItem(attendee: RosterAttendee): Int {
        val position = items.indexOfFirst { it.attendeeId == attendee.attendeeId }
        if (position >= 0 && position < items.size) {
            items[position] = attendee
        } else {
            return -1
        }
        return position
    }

    /**
     * Orders attendees into two groups, those with an active video first. sortedWith is stable, so
     * [A no video, B video, C no video, D video] becomes [B, D, A, C]. Each comparison makes two
     * findActiveVideo calls with the current mode's priority.
     */
    private fun sortByVideoActive(items: Collection<RosterAttendee>): Collection<RosterAttendee> {
        return items.sortedWith(Comparator { attendee1, attendee2 ->
            val hasVideo1 =
                viewBinder.findActiveVideo(attendee1.attendeeId, getVideoPriority()) != null
            val hasVideo2 =
                viewBinder.findActiveVideo(attendee2.attendeeId, getVideoPriority()) != null
            when {
                hasVideo1 && !hasVideo2 -> -1
                !hasVideo1 && hasVideo2 -> 1
                else -> 0
            }
        })
    }

    /**
     * In active-speaker mode the position is ignored and the first active speaker is bound;
     * getItemCount reports 0 when none exists, so the lookup has a match whenever this row is
     * requested.
     */
    override fun onBindViewHolder(holder: AttendeeHolder, position: Int) {
        val attendee = if (showOnlyActiveSpeaker) {
            items.first { it.isActiveSpeaker }
        } else {
            items[position]
        }
        var videoTile: VideoStreamView? = null
        val activeVideo = viewBinder.findActiveVideo(attendee.attendeeId, getVideoPriority())
        val isVideoActive = activeVideo != null
        // The name is hidden only over the local video tile; with no video, or with a remote
        // video, it stays visible.
        val showAttendeeName = activeVideo?.videoTileState?.isLocalTile != true
        val micIconResId =
            if (attendee.isMuted) R.drawable.ic_mic_muted_chime else R.drawable.ic_mic_unmute_chime
        // A low video signal means the attendee has no active video but the binder still holds a
        // paused video for them.
        val isLowVideoSignal =
            !isVideoActive && viewBinder.findPausedVideo(
                attendee.attendeeId,
                getVideoPriority()
            ) != null
        // A high signal is only shown while it is being displayed for this position
        val showSignalIndicator = if (attendee.signalStrength == SignalStrength.High && !isLowVideoSignal) {
            // For example, an attendee with High strength shows the indicator only within the
            // three seconds after their tile at this position was touched; Low strength, or a
            // paused video, shows it permanently.
            signalStrengthDisplay.displayPosition == position
        } else {
            true
        }
        when (val binding = holder.itemBinding) {
            is ChimeGalleryTileItemBinding -> {
                // The size is recomputed on every bind because whether a tile spans both columns
                // depends on its position and on how many videos are active.
                val galleryViewSize = getGalleryViewSize(position, isVideoActive)
                binding.galleryTileContainerView.layoutParams.width =
                    galleryViewSize.width
                binding.galleryTileContainerView.layoutParams.height =
                    galleryViewSize.height

                videoTile = binding.galleryVideoTileView
                binding.galleryAttendeeNameView.text = attendee.attendeeName
                binding.gallerySignalIndicatorView.setLowVideoSignal(isLowVideoSignal)
                binding.gallerySignalIndicatorView.setSignalStrength(attendee.signalStrength)
                binding.gallerySignalIndicatorView.visibility =
                    if (showSignalIndicator) View.VISIBLE else View.GONE
                binding.galleryMicViewVideo.setImageResource(micIconResId)
                binding.galleryMicViewAudio.setImageResource(micIconResId)
                binding.galleryActiveStateHighlight.visibility =
                    if (attendee.isActiveSpeaker) View.VISIBLE else View.GONE
                binding.galleryVideoTileView.visibility =
                    if (isVideoActive) View.VISIBLE else View.GONE
                binding.galleryAttendeeNameView.visibility =
                    if (showAttendeeName) View.VISIBLE else View.GONE
                // Over video the overlay mic appears only when muted; without video the audio mic
                // is always shown and its icon alone tells muted from unmuted.
                if (isVideoActive) {
                    binding.galleryMicViewVideo.visibility =
                        if (attendee.isMuted) View.VISIBLE else View.INVISIBLE
                    binding.galleryMicViewAudio.visibility = View.INVISIBLE
                } else {
                    binding.galleryMicViewVideo.visibility = View.INVISIBLE
                    binding.galleryMicViewAudio.visibility = View.VISIBLE
                }
                binding.galleryTileBottomShadow.visibility =
                    if (showAttendeeName && isVideoActive) View.VISIBLE else View.GONE
                // The top shadow sits under the signal indicator and mic overlay, so it is shown
                // only over video when one of them is visible.
                binding.galleryTileTopShadow.visibility =
                    if (isVideoActive && (showSignalIndicator || attendee.isMuted)) View.VISIBLE else View.GONE
            }
            is ChimeAttendeeTileItemBinding -> {
                videoTile = binding.videoTileView
                binding.attendeeNameView.text = attendee.attendeeName
                binding.signalIndicatorView.setLowVideoSignal(isLowVideoSignal)
                binding.signalIndicatorView.setSignalStrength(attendee.signalStrength)
                binding.signalIndicatorView.visibility =
                    if (showSignalIndicator) View.VISIBLE else View.GONE
                binding.micView.setImageResource(micIconResId)
                binding.activeStateHighlight.visibility =
                    if (attendee.isActiveSpeaker) View.VISIBLE else View.GONE
                binding.videoTileView.visibility =
                    if (isVideoActive) View.VISIBLE else View.GONE
                binding.attendeeNameView.visibility =
                    if (showAttendeeName) View.VISIBLE else View.GONE
                // The speaker tile has a single mic view, shown only while the attendee is muted.
                binding.micView.visibility =
                    if (attendee.isMuted) View.VISIBLE else View.INVISIBLE
                binding.attendeeTileBottomShadow.visibility =
                    if (showAttendeeName && isVideoActive) View.VISIBLE else View.GONE
                binding.attendeeTileTopShadow.visibility =
                    if (isVideoActive && (showSignalIndicator || attendee.isMuted)) View.VISIBLE else View.GONE
            }
        }
        // The stream is bound only when the tile has a video view and an active video exists;
        // without video the view was set to GONE above and is left unbound.
        videoTile?.let {
            activeVideo?.let { activeVideoTile ->
                viewBinder.bindView(it, activeVideoTile)
                it.contentDescription = if (activeVideoTile.isContent) {
                    AndroidUtil.getResources().getString(R.string.chime_screen_share_cd)
                } else {
                    AndroidUtil.getResources().getString(R.string.chime_video_view_cd)
                }
            }
        }
    }

    private fun hasActiveSpeakerItem() = items.any { it.isActiveSpeaker }

    /**
     * Returns 1 when the attendee's list index is fully visible, 0 when it is not or the id is
     * unknown, and NO_POSITION when no item is fully visible. GridLayoutManager extends
     * LinearLayoutManager, so both branches share the same lookups; the casts rely on
     * switchViewType keeping the layout manager in step with currentViewType.
     */
    fun getItemVisibility(attendeeId: String): Int {
        val position = items.indexOfFirst { it.attendeeId == attendeeId }
        if (position < 0 || position >= items.size) {
            return 0
        }
        val layoutManager = when (currentViewType) {
            ViewType.GALLERY_VIEW -> parentView.layoutManager as GridLayoutManager
            ViewType.SPEAKER_VIEW -> parentView.layoutManager as LinearLayoutManager
        }
        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        if (firstPosition == -1 && lastPosition == -1) {
            return RecyclerView.NO_POSITION
        }
        return if (position in firstPosition..lastPosition) 1 else 0
    }

    /**
     * Holds either a gallery or a speaker tile binding and handles touches and long-press context
     * menus on the tile root.
     */
    inner class AttendeeHolder(val itemBinding: ViewBinding) :
        RecyclerView.ViewHolder(itemBinding.root), View.OnCreateContextMenuListener {

        private var onMenuItemClickListener: MenuItem.OnMenuItemClickListener
        init {
            // On ACTION_DOWN the tile's signal indicator starts a 3000 ms display window, and
            // ACTION_UP triggers performClick. The event is then passed to the view's own
            // onTouchEvent, whose result is returned, so long presses still reach the context
            // menu.
            val touchListener = View.OnTouchListener { view, motionEvent ->
                when (motionEvent?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Touching the tile that is already showing does not restart its timer;
                        // touching another tile moves the display there.
                        if (signalStrengthDisplay.displayPosition == null || adapterPosition != signalStrengthDisplay.displayPosition) {
                            signalStrengthDisplay.displayAtPosition(
                                adapterPosition,
                                3000L
                            )
                        }
                    }
                    MotionEvent.ACTION_UP -> view.performClick()
                }
                view.onTouchEvent(motionEvent)
            }

            itemBinding.root.setOnTouchListener(touchListener)
            itemBinding.root.setOnCreateContextMenuListener(this)
            // One listener serves every item in this holder's menus. It finds the target by the
            // recorded id rather than by position, so no action is sent if that attendee has since
            // left. It always resets the id and returns true to consume the click.
            onMenuItemClickListener = MenuItem.OnMenuItemClickListener { item ->
                item?.let {
                    items.firstOrNull { attendee ->
                        attendee.attendeeId == attendeeIdCreatedContextMenu
                    }?.let {
                        val attendeeId = it.attendeeId
                        when (item.itemId) {
                            MUTE_MIC -> listener.onMuteMicClicked(attendeeId)
                            DISABLE_CAMERA -> listener.onDisableCameraClicked(attendeeId)
                            ASSIGN_MODERATOR_ACCESS -> listener.onAssignModeratorClicked(
                                attendeeId
                            )
                            UN_ASSIGN_MODERATOR_ACCESS -> listener.onUnAssignModeratorClicked(
                                attendeeId
                            )
                            KICK_USER -> listener.onKickUserClicked(attendeeId)
                            // Pinning passes true explicitly, while unpinning calls the same
                            // listener method without the second argument.
                            PIN_ATTENDEE -> listener.onPinAttendeeClicked(attendeeId, true)
                            UNPIN_ATTENDEE -> listener.onPinAttendeeClicked(attendeeId)
                        }
                    }
                }
                attendeeIdCreatedContextMenu = ""
                true
            }
        }

        /**
         * Records the target id before any permission check. Nothing is added for the self tile or
         * when the local user is neither MODERATOR nor OWNER. For an unmuted, unpinned attendee
         * with no video and no content share, in a non-personal meeting, the menu reads Pin, Mute,
         * Assign moderator, Kick at indexes 0 to 3.
         */
        override fun onCreateContextMenu(
            menu: ContextMenu?,
            v: View?,
            menuInfo: ContextMenu.ContextMenuInfo?
        ) {
            val currentItem = if (showOnlyActiveSpeaker) items.first { it.isActiveSpeaker } else items[adapterPosition]
            // Non-null only when the list entry for this attendee is marked isPinned, which
            // chooses between the unpin and pin entries.
            val pinnedItem = items.firstOrNull { currentItem.attendeeId == it.attendeeId && it.isPinned}
            attendeeIdCreatedContextMenu = currentItem.attendeeId
            val hasModeratorAccess = selfAttendee.role == UserRole.MODERATOR || selfAttendee.role == UserRole.OWNER

            val videoTile = viewBinder.findActiveVideo(currentItem.attendeeId)
            val isVideoActive = videoTile != null
            val isContentShare = videoTile?.isContent ?: false
            // While any content share video is active, the pin and unpin entries are left out.
            val isContentShareActive = viewBinder.getActiveVideoCount(MeetingViewBinder.VideoPriority.CONTENT).let { it > 0 }

            if (!hasModeratorAccess || currentItem.isSelf) {
                return
            }
            // index counts the entries added so far, so createMenu can fetch each new entry by
            // position and attach the click listener.
            var index = 0
            if (!isContentShareActive) {
                if (pinnedItem != null) {
                    menu?.createMenu(UNPIN_ATTENDEE, R.string.chime_meeting_unpin_attendee, adapterPosition, index)
                }else{
                    menu?.createMenu(PIN_ATTENDEE, R.string.chime_meeting_pin_attendee, adapterPosition, index)
                }
                index++
            }

            if (!currentItem.isMuted) {
                menu?.createMenu(MUTE_MIC, R.string.lbl_mute, adapterPosition, index)
                index++
            }

            if (isVideoActive && !isContentShare) {
                menu?.createMenu(
                    DISABLE_CAMERA,
                    R.string.chime_meeting_switch_off_camera,
                    adapterPosition,
                    index
                )
                index++
            }

            // Only an OWNER can revoke moderator rights, and only from an attendee whose role is
            // MODERATOR.
            if (!personalMeeting && selfAttendee.role == UserRole.OWNER && currentItem.role == UserRole.MODERATOR) {
                menu?.createMenu(
                    UN_ASSIGN_MODERATOR_ACCESS,
                    R.string.chime_meeting_un_assign_moderator,
                    adapterPosition,
                    index
                )
                index++
            }

            // The assign option is offered to any attendee whose role is not MODERATOR, whatever
            // the local user's role.
            if (!personalMeeting && currentItem.role != UserRole.MODERATOR) {
                menu?.createMenu(
                    ASSIGN_MODERATOR_ACCESS,
                    R.string.chime_meeting_assign_moderator,
                    adapterPosition,
                    index
                )
                index++
            }

            // Kick is added for every attendee that reaches this point, always as the last entry.
            menu?.createMenu(KICK_USER, R.string.chime_meeting_kick_user, adapterPosition, index)
        }

        /**
         * Adds an entry with the adapter position as its group id and Menu.NONE as its order, so
         * entries keep insertion order and getItem(itemPosition) returns the entry just added.
         */
        private fun ContextMenu.createMenu(
            itemId: Int,
            titleRes: Int,
            adapterPosition: Int,
            itemPosition: Int
        ) {
            this.add(adapterPosition, itemId, Menu.NONE, titleRes)
            getItem(itemPosition).setOnMenuItemClickListener(onMenuItemClickListener)
        }
    }

    /**
     * With a 1080 px screen and a 16 px margin, a half-width tile uses a 24 px side margin, giving
     * (1080 - 48) / 2 = 516 wide and 516 * 0.85 = 438 high. A full-width tile uses 16 px, giving
     * 1048 wide and 733 high. Without video the height is WRAP_CONTENT.
     */
    private fun getGalleryViewSize(position: Int, isVideoActive: Boolean): Size {
        val isFullWidth = isFullWidthItem(position)
        val spanCount = if (isFullWidth) 1 else SPAN_COUNT
        val tileMargin =
            if (isFullWidth) galleryItemDecoration.margin else galleryItemDecoration.margin + galleryItemDecoration.margin / 2
        val tileWidth = (AndroidUtil.getScreenWidth() - tileMargin * 2) / spanCount

        val aspectRatio = if (isFullWidth) 0.7f else 0.85f
        val galleryTileHeight = if (isVideoActive) {
            (tileWidth * aspectRatio).toInt()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return Size(tileWidth, galleryTileHeight)
    }

    /**
     * Matches the half-width gallery tile with video, using the same margins, two columns and 0.85
     * ratio.
     */
    fun getGallerySpeakerViewSize(): Size {
        val tileMargin = galleryItemDecoration.margin + galleryItemDecoration.margin / 2
        val tileWidth = (AndroidUtil.getScreenWidth() - tileMargin * 2) / SPAN_COUNT
        val tileHeight = (tileWidth * 0.85f).toInt()
        return Size(tileWidth, tileHeight)
    }

    /**
     * Only an attendee with an active video can span the row; which one does is decided by
     * showLargeViewAtPosition from the total active video count and the position. In
     * active-speaker mode the active speaker is checked whatever the position.
     */
    private fun isFullWidthItem(position: Int): Boolean {
        val attendee = if (showOnlyActiveSpeaker) items.first { it.isActiveSpeaker } else items[position]
        return if (viewBinder.findActiveVideo(attendee.attendeeId) != null) {
            showLargeViewAtPosition(
                viewBinder.getActiveVideoCount(),
                position
            )
        } else {
            false
        }
    }

    /**
     * A new manager is created on every switch. Gallery mode uses a vertical grid whose span
     * lookup makes full-width tiles take both columns; speaker mode uses a horizontal list.
     */
    private fun getLayoutManager(type: ViewType): RecyclerView.LayoutManager {
        when (type) {
            ViewType.GALLERY_VIEW -> {
                val layoutManager = GridLayoutManager(context, SPAN_COUNT, RecyclerView.VERTICAL, false)
                layoutManager.spanSizeLookup = getGalleryLookUp()
                return layoutManager
            }
            ViewType.SPEAKER_VIEW -> {
                return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    private fun getGalleryLookUp(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val isFullWidth = isFullWidthItem(position)
                return if (isFullWidth) SPAN_COUNT else 1
            }
        }
    }

    /**
     * Tracks at most one position whose signal indicator is shown. It stores an adapter position,
     * not an attendee, so if the list reorders during the window the indicator stays with the row
     * position.
     */
    private inner class DisplayHandler(looper: Looper) : Handler(looper) {
        var displayPosition: Int? = null
            private set
        private val displayRunnable = Runnable {
            cancelDisplay()
        }

        /**
         * The pending timeout is removed and the previous position is rebound hidden before the
         * new position is recorded, scheduled to clear after displayTime, and rebound to show its
         * indicator.
         */
        fun displayAtPosition(position: Int, displayTime: Long) {
            removeCallbacks(displayRunnable)
            cancelDisplay()
            displayPosition = position
            postDelayed(displayRunnable, displayTime)
            notifyItemChanged(position)
        }

        /**
         * Clears the position first, so the rebind of the old row sees no display and hides its
         * high-signal indicator.
         */
        fun cancelDisplay() {
            val oldPosition = displayPosition
            displayPosition = null
            if (oldPosition != null) {
                notifyItemChanged(oldPosition)
            }
        }
    }

    /**
     * Outer edges get the full margin and the gap between columns gets two half margins.
     * hasFullWidthItem is captured while measuring position 0 and used for every later item,
     * because a full-width first tile moves the remaining tiles into the other column parity.
     */
    private inner class GalleryItemDecoration() : RecyclerView.ItemDecoration() {

        var hasFullWidthItem = false
        val margin =
            AndroidUtil.getDimension(R.dimen.chime_meeting_gallery_tile_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val fullWidthItem = isFullWidthItem(itemPosition)
            if (itemPosition == 0) {
                hasFullWidthItem = fullWidthItem
            }

            when {
                fullWidthItem -> {
                    outRect.top = margin
                    outRect.bottom = margin
                    outRect.right = margin
                    outRect.left = margin
                }
                // After a full-width first tile, odd positions are left-column tiles: with a 16 px
                // margin, item 1 gets left 16 and right 8, and item 2 gets left 8 and right 16.
                hasFullWidthItem -> {
                    outRect.top = 0
                    outRect.bottom = margin
                    outRect.left = if (itemPosition % 2 == 0) margin / 2 else margin
                    outRect.right = if (itemPosition % 2 == 0) margin else margin / 2
                }
                else -> {
                    outRect.top = if (itemPosition == 0 || itemPosition == 1) margin else 0
                    outRect.bottom = margin
                    outRect.left = if (itemPosition % 2 != 0) margin / 2 else margin
                    outRect.right = if (itemPosition % 2 != 0) margin else margin / 2
                }
            }
        }
    }

    /**
     * Bounds and transform changes run together for 250 ms each with a linear interpolator; the
     * set is built once and reused for every transition.
     */
    private fun getReorderAnimation() = TransitionSet().apply {
        val transformAnimation = ChangeTransform().apply {
            duration = 250L
        }
        val boundsAnimation = ChangeBounds().apply {
            duration = 250L
        }

        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(transformAnimation)
        addTransition(boundsAnimation)

        interpolator = LinearInterpolator()
    }
}
