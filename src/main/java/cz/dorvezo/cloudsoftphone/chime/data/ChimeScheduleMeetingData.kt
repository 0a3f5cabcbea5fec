package cz.dorvezo.cloudsoftphone.chime.data

/**
 * What a scheduled meeting's calendar event is made of: the room it takes place in and the user's own words.
 */
class ChimeScheduleMeetingData(
    val room: ChimeMeetingRoom?,
    val userDescription: String
) {
    fun isValid(): Boolean = room != null
}
