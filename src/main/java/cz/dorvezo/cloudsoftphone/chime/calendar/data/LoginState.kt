package cz.dorvezo.cloudsoftphone.chime.calendar.data

/**
 * Whether the engine is logged in to a cloud calendar account.
 */
enum class LoginState {
    LoggedOut,
    LoggedIn
}
