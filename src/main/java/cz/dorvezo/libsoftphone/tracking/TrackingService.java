package cz.dorvezo.libsoftphone.tracking;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Tracking of the app's use.
 */
public interface TrackingService extends SDKServices.Service {

    /**
     * The service where the build does not support it.
     */
    class Unsupported extends ServiceImpl<SDKServices.Service> implements TrackingService {
    }
}
