package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Redirects calls between the SDK and other apps.
 */
public interface CallRedirectionManager extends SDKServices.Service {
}
