package cz.dorvezo.libsoftphone.internal.service.device;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * What the device is and can do.
 */
public interface DeviceCharacteristicsService extends SDKServices.Service {
}
