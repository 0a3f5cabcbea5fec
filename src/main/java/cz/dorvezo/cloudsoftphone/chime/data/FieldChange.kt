package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.Json

/**
 * A changed field of a meeting room: its name as the Chime cloud knows it, and its new value.
 */
data class FieldChange(
    val name: String,
    val value: Json
)
