/*
 * Starts and stops location tracking by binding the in-process LocationService and passing it the
 * requested use cases and listener, and separately records which use cases are tracked as reported
 * through onStateChanged and onLocationStateFinished. startLocationUpdates stores the request
 * before binding so onServiceConnected can apply it once the connection arrives, or applies it at
 * once when already connected. stopLocationUpdates stops the service's work before unbinding and
 * also runs when the SDK service stops. onServiceStarted must run before any start, as it supplies
 * the context used to bind.
 */
package cz.dorvezo.libsoftphone.internal.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.Collections;
import java.util.Set;

public class LocationStateManagerImpl extends ServiceImpl<SDKServices.Service> implements LocationStateManager, ServiceConnection {
    private static final Log LOG = new Log(LocationStateManagerImpl.class);

    private Context mContext;
    private Set<LocationUseCase> mUseCases = Collections.emptySet();
    /**
     * The last request, kept so a connection that completes later still receives it; null until
     * the first start.
     */
    private Set<LocationUseCase> mRequestedUseCases;
    private LocationService.LocationServiceListener mListener;
    private LocationService mLocationService;
    /**
     * True from a successful bindService until unbind, including while the connection is still
     * pending, so repeated starts don't bind twice.
     */
    private boolean mBound;

    @Override
    public void onServiceStarted(Context context) {
        mContext = context;
    }

    @Override
    public void onServiceStopped() {
        stopLocationUpdates();
    }

    @Override
    public void startLocationUpdates(Set<LocationUseCase> useCases, LocationService.LocationServiceListener listener) {
        mRequestedUseCases = useCases;
        mListener = listener;
        // Already connected: the running service is updated in place without rebinding.
        if (mLocationService != null) {
            mLocationService.setServiceListener(listener);
            mLocationService.setUseCases(useCases);
        } else if (!mBound) {
            // bindService returns false when binding fails, which leaves mBound false so the next
            // start tries again.
            mBound = mContext.bindService(new Intent(mContext, LocationService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void stopLocationUpdates() {
        if (mLocationService != null) {
            // The work is stopped before unbinding, as PrivilegedContext expects of its owner.
            mLocationService.onStop();
            mLocationService = null;
        }
        if (mBound) {
            mContext.unbindService(this);
            mBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is a PrivilegedContext.Binder, which hands back the service object itself in
        // this process, so the calls below go straight to it.
        mLocationService = (LocationService) ((PrivilegedContext.Binder) binder).getContext();
        mLocationService.setServiceListener(mListener);
        mLocationService.setUseCases(mRequestedUseCases);
        mLocationService.onStart();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding itself stays, so mBound is left set; if Android reconnects,
        // onServiceConnected applies the stored request again.
        mLocationService = null;
    }

    @Override
    public void onStateChanged(Set<LocationUseCase> useCases) {
        LOG.info("Location tracked for %s", useCases);
        // A null report is stored as an empty set, so getUseCases never returns null.
        mUseCases = useCases != null ? useCases : Collections.emptySet();
    }

    @Override
    public void onLocationStateFinished() {
        LOG.info("Location tracking finished");
        mUseCases = Collections.emptySet();
    }

    @Override
    public Set<LocationUseCase> getUseCases() {
        return mUseCases;
    }
}
