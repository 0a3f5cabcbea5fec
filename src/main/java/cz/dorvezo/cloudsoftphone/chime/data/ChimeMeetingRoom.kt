package cz.dorvezo.cloudsoftphone.chime.data

/**
 * A Chime meeting room of the user, as the Chime cloud keeps it. [expiresAt] is a timestamp value, 0 for never.
 */
data class ChimeMeetingRoom(
    val id: Long,
    val name: String,
    val password: String,
    val passwordRequired: PasswordRequiredType,
    val moderatorRequired: Boolean,
    val personal: Boolean,
    val chatHistoryEnabled: Boolean,
    val lockedScreenSharing: Boolean,
    val expiresAt: Long,
    val moderators: List<ChimeMeetingModerator>,
    val pstnPhoneNumbers: List<ChimePstnPhoneNumberInfo>,
    val pstnPassword: Long,
    val pstnPin: Long,
    val invitationLink: String,
    val mediaRegion: String
)
