package cz.dorvezo.libsoftphone.internal.sensors;

import androidx.lifecycle.LiveData;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The device's sensors, such as the proximity sensor.
 */
public interface SensorsService extends SDKServices.Service {

    enum ProximityState {
        /** Something (such as the user's ear) is near the screen. */
        Covered,
        Uncovered
    }

    /**
     * @return the state of the proximity sensor, followed while observed; Uncovered on a device without one
     */
    LiveData<ProximityState> getProximityState();
}
