/*
 * Stand-in for Google Play services' fused location provider, which the host (Robolectric) does not have: there
 * the library's own client fails with "LocationServices.API is not available on this device". This shadow of
 * LocationServices.getFusedLocationProviderClient gives a client that takes its fixes from the platform
 * LocationManager instead (GPS for high accuracy, else the network provider), for the members the app calls.
 */
package cz.dorvezo.stubs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestLocationUpdates": { // (LocationRequest, LocationCallback, Looper)
                            LocationRequest request = (LocationRequest) args[0];
                            LocationListener listener = listeners.computeIfAbsent((LocationCallback) args[1],
                                    callback -> location -> callback.onLocationResult(LocationResult.create(List.of(location))));
                            // Only the priority, interval and minimum distance of the request are
                            // passed on, and its other fields, such as the maximum number of
                            // updates, are ignored, unlike the real client.
                            locationManager.requestLocationUpdates(provider(request.getPriority()), request.getIntervalMillis(),
                                    request.getMinUpdateDistanceMeters(), listener, (Looper) args[2]);
                            return Tasks.forResult(null);
                        }
                        case "removeLocationUpdates": { // (LocationCallback)
                            LocationListener listener = listeners.remove((LocationCallback) args[0]);
                            if (listener != null) {
                                locationManager.removeUpdates(listener);
                            }
                            return Tasks.forResult(null);
                        }
                        case "getCurrentLocation": { // (int priority, CancellationToken)
                            TaskCompletionSource<Location> result = new TaskCompletionSource<>();
                            // The cancellation token in args[1] is ignored, unlike the real
                            // client, which drops the request when it is cancelled.
                            locationManager.getCurrentLocation(provider((Integer) args[0]), null, context.getMainExecutor(), result::setResult);
                            return result.getTask();
                        }
                        default:
                            // Every other member throws here, unlike the real client.
                            throw new UnsupportedOperationException("Not in the stand-in: " + method);
                    }
                });
    }

    private static String provider(int priority) {
        return priority == Priority.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
