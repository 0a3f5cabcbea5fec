package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.Set;

/**
 * Tracks when the SDK needs the device's location: runs the {@link LocationService} for the use cases that need it
 * and keeps the state it reports.
 */
public interface LocationStateManager extends SDKServices.Service {
    /**
     * Starts the location service, or updates the running one, for the use cases; its updates go to the listener.
     */
    void startLocationUpdates(Set<LocationUseCase> useCases, LocationService.LocationServiceListener listener);

    /**
     * Stops the location service. Does nothing when it does not run.
     */
    void stopLocationUpdates();

    /**
     * Called by the location service when it tracks the location for the use cases.
     */
    void onStateChanged(Set<LocationUseCase> useCases);

    /**
     * Called by the location service when it stops tracking.
     */
    void onLocationStateFinished();

    /**
     * @return the use cases the location is tracked for now, empty when it is not
     */
    Set<LocationUseCase> getUseCases();
}
