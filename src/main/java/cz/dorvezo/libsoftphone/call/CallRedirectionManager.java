package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Redirects calls between the SDK and other apps.
 */
public interface CallRedirectionManager extends SDKServices.Service {

    interface OnStateChangedCallback {
        void onStateChanged(RedirectType type, RedirectState state);
    }

    /**
     * @return what unregisters the callback
     */
    Disposable registerOnStateChangedCallback(OnStateChangedCallback callback);
}
