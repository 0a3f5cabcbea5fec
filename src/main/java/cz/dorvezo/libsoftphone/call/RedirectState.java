package cz.dorvezo.libsoftphone.call;

/**
 * How the redirection of a call goes.
 */
public enum RedirectState {
    Started,
    Succeeded,
    Failed
}
