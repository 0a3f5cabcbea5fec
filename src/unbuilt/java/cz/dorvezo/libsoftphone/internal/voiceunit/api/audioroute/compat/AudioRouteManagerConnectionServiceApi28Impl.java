/*
 * Routes call audio through the Telecom ConnectionService instead of the AudioManager. Reads and
 * writes of the current route go to the service's current ConnectionAudioRouting, while the
 * available routes come from the last ConnectionAudioInfo that onChanged cached.
 * observeAudioRouteChanges waits for a service instance and registers this object as a forever
 * observer of its audio info; cancelObserveAudioRouteChanges, which deinitialize also calls,
 * undoes that. When no service or routing exists, reads fall back to Receiver and writes are
 * dropped.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.compat;

import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.audioroute.AudioRouteManagerApi;
import cz.dorvezo.libsoftphone.telecom.ConnectionAudioRouting;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;
import cz.dorvezo.libsoftphone.telecom.data.ConnectionAudioInfo;

import java.util.List;
import java.util.Objects;

public class AudioRouteManagerConnectionServiceApi28Impl extends AudioRouteManagerApi implements Observer<ConnectionAudioInfo> {

    /**
     * Last audio info pushed by the service; it starts as unknown() so that getAvailableRoutes and
     * the first onChanged comparison never see null.
     */
    @NonNull
    protected ConnectionAudioInfo mConnectionAudioInfo = ConnectionAudioInfo.unknown();

    /**
     * Handle for the awaitInstance wait; it starts disposed so that the first
     * observeAudioRouteChanges call registers.
     */
    @NonNull
    protected Disposable mServicesObserveHandle = Disposable.disposed();

    public AudioRouteManagerConnectionServiceApi28Impl(final AudioManager audioManager) {
        super(audioManager);
    }

    @Override
    public AudioRoute getCurrentRoute() {
        final ConnectionService connectionService = ConnectionService.getInstance();
        if (connectionService == null) {
            log().warning("Could not check real audio route, ConnectionService not available");
            // Receiver is the fallback both here and when the service has no active routing.
            return AudioRoute.Receiver;
        }

        final ConnectionAudioRouting routingInterface = connectionService.getCurrentAudioRouting();
        if (routingInterface == null) {
            log().info("Could not check real audio route, ConnectionService audio routing not currently available.");
            return AudioRoute.Receiver;
        }

        return routingInterface.getAudioType().toAudioRoute();
    }

    @Override
    public void setCurrentRoute(AudioRoute route, boolean isUserAction) {
        final ConnectionService connectionService = ConnectionService.getInstance();
        if (connectionService == null) {
            log().info("Could not set audio route, ConnectionService not available");
            return;
        }

        // An automatic request can be refused even while a service exists; see canChangeAudioRoute
        // for the cases.
        if (!canChangeAudioRoute(route, isUserAction)) {
            log().warning("Will not set auto-selected route, relying on Telecom subsystem.");
            return;
        }

        final ConnectionAudioRouting routingInterface = connectionService.getCurrentAudioRouting();
        if (routingInterface == null) {
            log().info("Could not set audio route, ConnectionService audio routing not currently available.");
            return;
        }

        log().info("Setting audio route %s", route.name());
        routingInterface.setAudioType(ConnectionAudioInfo.ConnectionAudioType.fromAudioRoute(route));
    }

    @Override
    protected void deinitialize() {
        cancelObserveAudioRouteChanges();
    }

    @Override
    public List<AudioRoute> getAvailableRoutes() {
        // The copy keeps callers from altering the cached list.
        return List.copyOf(mConnectionAudioInfo.getAvailableAudioRoutes());
    }

    @Override
    protected void initialize() {
        // no initialization needed
    }

    @Override
    protected void observeAudioRouteChanges() {
        // A live handle means an earlier call already set up observation, so repeated calls do not
        // register a second time.
        if (mServicesObserveHandle.isDisposed()) {
            mServicesObserveHandle = ConnectionService.awaitInstance(service -> service.observeConnectionAudioInfo().observeForever(this));
        }
    }

    @Override
    protected void cancelObserveAudioRouteChanges() {
        // Disposing stops a wait that has not fired yet, and removing the observer covers the case
        // where registration already happened.
        mServicesObserveHandle.dispose();

        final ConnectionService connectionService = ConnectionService.getInstance();
        if (connectionService != null) {
            connectionService.observeConnectionAudioInfo().removeObserver(this);
        }
    }

    @Override
    public void onChanged(ConnectionAudioInfo newValue) {
        final ConnectionAudioInfo oldValue = mConnectionAudioInfo;

        mConnectionAudioInfo = newValue;

        // notify listeners when the current route reported by ConnectionService changes
        if (oldValue.getCurrentAudioRoute() != newValue.getCurrentAudioRoute()) {
            notifyAudioRouteChanged();
        }

        // Objects.equals also treats two null lists as equal.
        if (!Objects.equals(oldValue.getAvailableAudioRoutes(), newValue.getAvailableAudioRoutes())) {
            notifyAvailableAudioRoutesChanged();
        }
    }

    /**
     * Example: with isUserAction false, the strict preference off and BLUETOOTH among the
     * available types, this returns false, so setCurrentRoute leaves the route to Telecom.
     */
    private boolean canChangeAudioRoute(AudioRoute route, boolean isUserAction) {
        if (isUserAction) return true;

        final boolean strictAudioRoutePriority = Instance.preferences.strictAudioRoutePriorityLists.get();
        if (strictAudioRoutePriority) return true;

        // Auto-selected routes are applied only when no Bluetooth route is available.
        return !mConnectionAudioInfo.availableAudioTypes.contains(ConnectionAudioInfo.ConnectionAudioType.BLUETOOTH);
    }
}
