package cz.dorvezo.cloudsoftphone.chime.utils

/**
 * The kinds of the internal messages the meeting attendees' apps send each other.
 */
enum class MessageType(val type: String) {
    MODERATOR_PERMISSION_CHANGED("moderatorPermissionChanged")
}
