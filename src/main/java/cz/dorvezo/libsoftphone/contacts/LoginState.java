package cz.dorvezo.libsoftphone.contacts;

/**
 * Whether the app is logged in to a contact source.
 */
public enum LoginState {
    LoggedOut,
    LoggedIn
}
