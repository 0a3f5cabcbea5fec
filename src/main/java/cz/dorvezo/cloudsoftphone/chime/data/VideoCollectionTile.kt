/*
 * Pairs an SDK video tile state with its attendee and the broadcaster for that stream. Identity is
 * the attendee and tile id alone, so a copy holding a newer state still matches the existing tile
 * in sets and lists.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

/**
 * tileId defaults to the state's id, and equality uses this field rather than the state.
 */
internal data class VideoCollectionTile(
    val attendeeId: String,
    val attendeeName: String,
    val videoTileState: VideoTileState,
    val videoStreamBroadcaster: VideoStreamBroadcaster,
    val tileId: Int = videoTileState.tileId,
) {
    /**
     * Any pause state other than Unpaused counts as inactive.
     */
    val isActive: Boolean
        get() = this.videoTileState.pauseState == VideoPauseState.Unpaused
    val isContent: Boolean
        get() = videoTileState.isContent

    // A tile is identified by its attendee and tile id only.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoCollectionTile) return false
        return attendeeId == other.attendeeId && tileId == other.tileId
    }

    override fun hashCode(): Int {
        // The hash uses the same two fields as equals, so equal tiles hash alike.
        return attendeeId.hashCode() * 31 + tileId
    }
}
