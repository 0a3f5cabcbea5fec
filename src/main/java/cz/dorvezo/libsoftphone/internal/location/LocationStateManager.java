package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Tracks when the SDK needs the device's location.
 */
public interface LocationStateManager extends SDKServices.Service {
}
