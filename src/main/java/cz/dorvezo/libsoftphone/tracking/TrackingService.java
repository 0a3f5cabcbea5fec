package cz.dorvezo.libsoftphone.tracking;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Tracking of the app's use.
 */
public interface TrackingService extends SDKServices.Service {

    /**
     * Records that something happened in the app.
     */
    void trackEvent(String category, String action, @Nullable String label);

    /**
     * The service where the build does not support it.
     */
    class Unsupported extends ServiceImpl<SDKServices.Service> implements TrackingService {
        @Override
        public void trackEvent(String category, String action, @Nullable String label) {
        }
    }
}
