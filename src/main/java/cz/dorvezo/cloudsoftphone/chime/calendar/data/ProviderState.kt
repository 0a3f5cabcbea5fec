package cz.dorvezo.cloudsoftphone.chime.calendar.data

/**
 * The state of a calendar provider as the engine reports it.
 */
enum class ProviderState {
    LoggedOut,
    Ready
}
