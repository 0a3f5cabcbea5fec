package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The events of call redirection that the SDK reports.
 */
public interface CallRedirectionManagerCallbacks extends SDKServices.Service {

    /**
     * The redirection of a call changed its state.
     */
    void onRedirectStateChanged(RedirectType type, RedirectState state);
}
