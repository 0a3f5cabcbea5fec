/*
 * A meeting moderator: id, display name and cloud user name.
 */
package cz.dorvezo.cloudsoftphone.chime.data

data class ChimeMeetingModerator(
    val id: String,
    val displayName: String,
    val cloudUsername: String
)
