/*
 * Holds one meeting participant as an immutable roster entry, built from the Chime SDK's
 * AttendeeInfo through create. create derives four things from the SDK data: the attendee id, the
 * display name, the user id and the role. A content-share attendee, whose id ends in "#content",
 * is folded back to its sharer's id and gets a content suffix on its name. Dial-in (PSTN) roles
 * have their name wrapped in a localized string resource.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.gui.softphone.R

internal data class RosterAttendee(
    val attendeeId: String,
    val attendeeName: String = "",
    val userId: String,
    val role: UserRole,
    val volumeLevel: VolumeLevel = VolumeLevel.NotSpeaking,
    val signalStrength: SignalStrength = SignalStrength.High,
    val isActiveSpeaker: Boolean = false,
    val isMuted: Boolean = false,
    val isSelf: Boolean,
    val isPinned: Boolean = false,
    val isWeb: Boolean = false
) {
    companion object {
        /**
         * getUserIdFromExternalUserId cuts at the first "-", so "abc-12-x" gives "abc". An id with
         * no "-" is returned whole.
         */
        private const val USERID_DELIMITER = "-"
        private const val CONTENT_DELIMITER = "#content"
        private const val CONTENT_NAME_SUFFIX = "<<Content>>"

        fun create(displayName: String, isSelf: Boolean, info: AttendeeInfo): RosterAttendee {
            return RosterAttendee(
                attendeeId = getAttendeeId(info.attendeeId),
                attendeeName = parseAttendeeName(displayName, info),
                userId = getUserIdFromExternalUserId(info.externalUserId),
                role = UserRole.from(info.externalUserId),
                isSelf = isSelf
            )
        }

        fun getUserIdFromExternalUserId(externalUserId: String): String {
            return externalUserId.substringBefore(USERID_DELIMITER)
        }

        fun getAttendeeId(attendeeId: String): String {
            // A content stream "A1#content" maps to "A1", grouping it with the sharer's own entry.
            return if (attendeeId.endsWith(CONTENT_DELIMITER))
                attendeeId.substringBefore(CONTENT_DELIMITER)
            else
                attendeeId
        }

        private fun parseAttendeeName(
            displayName: String,
            attendeeInfo: AttendeeInfo
        ): String {
            var name = displayName

            // The content check runs first, so a content stream never gets PSTN formatting,
            // whatever its role.
            if (attendeeInfo.attendeeId.endsWith(CONTENT_DELIMITER)) {
                name += " $CONTENT_NAME_SUFFIX"
            } else {
                // Any of the four PSTN roles replaces the name with the resource string, with the
                // display name passed in as its argument; every other role keeps displayName
                // unchanged.
                when (UserRole.from(attendeeInfo.externalUserId)) {
                    UserRole.PSTN_OWNER,
                    UserRole.PSTN_MODERATOR,
                    UserRole.PSTN_AUTHORIZED_USER,
                    UserRole.PSTN_GUEST -> name =
                        AndroidUtil.getResources().getString(R.string.chime_meeting_pstn_attendee_name, name)

                    else -> {}
                }
            }

            return name
        }
    }
}
