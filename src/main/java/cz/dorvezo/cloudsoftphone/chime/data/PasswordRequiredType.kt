package cz.dorvezo.cloudsoftphone.chime.data

/**
 * Who needs the room's password to join.
 */
enum class PasswordRequiredType {
    Guests,
    All,
    NotRequired,
    Unknown;

    /**
     * @return the name the Chime cloud knows it by
     */
    fun displayName(): String = name
}
