package cz.dorvezo.libsoftphone.call;

/**
 * Where a call is redirected to.
 */
public enum RedirectType {
    /** To the mobile network. */
    Gsm,
    /** To the softphone. */
    Sip
}
