package cz.dorvezo.cloudsoftphone.chime.role

/**
 * The role of a meeting attendee, carried in its external user id after the user id: "<userId>-<role>".
 */
enum class UserRole {
    OWNER,
    MODERATOR,
    AUTHORIZED_USER,
    GUEST,
    PSTN_OWNER,
    PSTN_MODERATOR,
    PSTN_AUTHORIZED_USER,
    PSTN_GUEST;

    companion object {
        fun from(externalUserId: String): UserRole {
            val role = externalUserId.substringAfter('-', "")
            return values().find { it.name.equals(role, ignoreCase = true) } ?: GUEST
        }
    }
}
