package cz.dorvezo.libsoftphone.internal.sensors;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The device's sensors, such as the proximity sensor.
 */
public interface SensorsService extends SDKServices.Service {
}
