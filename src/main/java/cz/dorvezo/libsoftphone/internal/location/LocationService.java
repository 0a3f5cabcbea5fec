/*
 * Runs fused location tracking as a service that needs the Location privilege and forwards each
 * fix to one registered listener. onCreate obtains the location client and the state manager.
 * onStart reports the current use cases and starts tracking, and onStop reports completion and
 * tears tracking down. Updates are requested on a dedicated HandlerThread, while delivery to the
 * listener and a 15-second watchdog both run on AndroidUtil.handler. Each received result restarts
 * the watchdog; if it expires, the listener gets an Unknown update and the watchdog rearms itself.
 */
package cz.dorvezo.libsoftphone.internal.location;

import android.location.Location;
import android.os.HandlerThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.process.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.EnumSet;
import java.util.Set;

public  class LocationService extends PrivilegedContext {
    private static final Log LOG = new Log(LocationService.class);
    public static final int DEFAULT_UPDATE_INTERVAL_MS = 1000;
    public static final int MIN_UPDATE_INTERVAL_MS = 250;
    public static final int LOCATION_TIMEOUT_MS = 15_000;
    /**
     * Set in onCreate and cleared in onDestroy; while it is null, updateLocationRequest does
     * nothing, so interval changes are not applied.
     */
    private FusedLocationProviderClient mClient;
    private Set<LocationUseCase> mUseCases;
    private LocationStateManager mLocationStateManager;
    private HandlerThread mServiceThread;
    private LocationServiceListener mServiceListener;

    public LocationService() {
        super(EnumSet.of(Privilege.Location));
    }

    /**
     * Watchdog that fires when no location result has arrived within LOCATION_TIMEOUT_MS. Because
     * it reposts itself, the listener gets an Unknown update every 15000 ms until a result arrives
     * or stopLocationTracking removes it.
     */
    private final Runnable mLocationTimeoutCb = () -> {
            LOG.warning("Location update timeout ran out.");
            if (mServiceListener != null) {
                mServiceListener.onLocationUpdate(new LocationUpdate.Unknown());
            }
            postLocationTimeoutCallback(); // Schedule the next one
        };

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Without a listener the result is dropped and the watchdog is not restarted, so it
            // fires on schedule.
            if (mServiceListener != null) {
                postLocationTimeoutCallback(); // Successful location update restarts timeout
                Location lastLocation = locationResult.getLastLocation();
                // The listener is called on AndroidUtil.handler rather than on the service thread,
                // so real fixes and watchdog Unknown updates reach it through the same handler.
                AndroidUtil.handler.post(() -> {
                    LocationUpdate locationUpdate =
                            lastLocation != null
                                    ? new LocationData(
                                    lastLocation.getLatitude(),
                                    lastLocation.getLongitude(),
                                    lastLocation.getAccuracy())
                                    : new LocationUpdate.Unknown();
                    mServiceListener.onLocationUpdate(locationUpdate);
                });
            }
        }
    };
    private int mClientUpdateIntervalMs = DEFAULT_UPDATE_INTERVAL_MS;

    /**
     * Sets the update interval requested by the client and re-requests location updates.
     */
    public void setClientUpdateIntervalMs(int newInterval) {
        // Skips a second requestLocationUpdates call with the same interval.
        if (mClientUpdateIntervalMs == newInterval) {
            return;
        }
        mClientUpdateIntervalMs = newInterval;
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, mClientUpdateIntervalMs).build();
        // Before tracking starts, this call returns early, and startLocationTracking picks up the
        // stored interval instead.
        updateLocationRequest(request);
    }

    public void setUseCases(Set<LocationUseCase> useCases) {
        // Sets are compared by reference, so a new set with equal contents still notifies the
        // state manager; null keeps the current use cases.
        if (useCases == null || useCases == mUseCases) {
            return;
        }
        mUseCases = useCases;
        if (mLocationStateManager != null) {
            mLocationStateManager.onStateChanged(useCases);
        }
    }

    public void setServiceListener(LocationServiceListener serviceListener) {
        mServiceListener = serviceListener;
    }

    @Override
    public void onCreate() {
        mClient = LocationServices.getFusedLocationProviderClient(this);
        // Every use of the state manager is null-checked, so tracking still runs if this lookup
        // yields null.
        mLocationStateManager = SDKServices.get(LocationStateManager.class);
    }

    @Override
    public void onStart() {
        if (mLocationStateManager != null) {
            mLocationStateManager.onStateChanged(mUseCases);
        }
        startLocationTracking();
    }

    @Override
    public void onStop() {
        if (mLocationStateManager != null) {
            mLocationStateManager.onLocationStateFinished();
        }
        stopLocationTracking();
    }

    @Override
    public void onDestroy() {
        mClient = null;
    }

    private void startLocationTracking() {
        // The thread must be running before updateLocationRequest, which will not register without
        // a live thread and uses its looper for callbacks.
        mServiceThread = new HandlerThread(LOG.getTag());
        mServiceThread.start();
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, mClientUpdateIntervalMs).build();
        updateLocationRequest(request);

        if (mClient != null) {
            mClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null);
        }
        // Arms the first watchdog, so a missing initial fix still produces an Unknown update after
        // 15000 ms.
        postLocationTimeoutCallback();
    }

    public void stopLocationTracking() {
        // Undoes startLocationTracking: it stops result delivery, cancels the pending watchdog and
        // ends the service thread.
        mClient.removeLocationUpdates(mLocationCallback);
        AndroidUtil.handler.removeCallbacks(mLocationTimeoutCb);
        mServiceThread.quitSafely();
        mServiceThread = null;
    }

    private void updateLocationRequest(LocationRequest request) {
        // Do nothing if location was never initialized, or is already destroyed.
        if (mClient == null) {
            return;
        }
        if (mServiceThread == null || !mServiceThread.isAlive()) {
            return;
        }
        mClient.requestLocationUpdates(request, mLocationCallback, mServiceThread.getLooper());
    }

    private void postLocationTimeoutCallback() {
        // Removing first keeps at most one watchdog pending, so each result moves the deadline to
        // 15000 ms after the latest fix; with results every 1000 ms the watchdog does not fire.
        AndroidUtil.handler.removeCallbacks(mLocationTimeoutCb);
        AndroidUtil.handler.postDelayed(mLocationTimeoutCb, LOCATION_TIMEOUT_MS);
    }

    @FunctionalInterface
    public interface LocationServiceListener {
        void onLocationUpdate(LocationUpdate locationUpdate);
    }
}
