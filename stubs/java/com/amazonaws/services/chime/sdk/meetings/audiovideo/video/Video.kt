/*
 * Stand-ins for the Amazon Chime SDK's video tile types (com.amazonaws.services.chime.sdk.meetings.audiovideo.video),
 * which are not served here: plain data, as the built files use them. A content (screen share) tile's attendee id
 * ends with "#content".
 */
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

enum class VideoPauseState { Unpaused, PausedByUserRequest, PausedForPoorConnection }

data class VideoTileState(val tileId: Int, val attendeeId: String, val pauseState: VideoPauseState) {
    val isContent: Boolean = attendeeId.endsWith("#content")
}
