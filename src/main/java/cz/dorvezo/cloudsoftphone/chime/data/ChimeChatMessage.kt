/*
 * One chat message: id, sender's display name, text and creation time.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.libsoftphone.event.Timestamp

data class ChimeChatMessage(
    val id: String,
    val displayName: String,
    val content: String,
    val createdAt: Timestamp
)
