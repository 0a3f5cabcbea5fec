package cz.dorvezo.libsoftphone.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A set of Android runtime permissions that are checked and requested together. Requests go through
 * {@link PermissionAPI}; the activity that asked hands the system's answer to
 * {@link #onRequestPermissionResult(int, String[], int[])}.
 */
public class Permission {

    /**
     * The state of one permission after a request.
     */
    public enum Status {
        Granted,
        /** Denied, but it can be requested again. */
        DeniedForNow,
        /** Denied, and the system won't ask the user again: only the app's settings can grant it. */
        DeniedPermanently;

        public boolean isGranted() {
            return this == Granted;
        }

        public boolean isDeniedPermanently() {
            return this == DeniedPermanently;
        }
    }

    /**
     * Receives the result of each permission of a request, one call per permission.
     */
    public interface OnResult {
        void onPermission(@NonNull String permission, @NonNull Status status);
    }

    /** The last answer of the user for each permission requested in this process. */
    private static final Map<String, Status> sLastStatus = new HashMap<>();

    private final List<String> mPermissions;

    private Permission(Collection<String> permissions) {
        mPermissions = new ArrayList<>(new LinkedHashSet<>(permissions));
    }

    public static Permission fromStrings(String... permissions) {
        return new Permission(Arrays.asList(permissions));
    }

    public static Permission fromStrings(Collection<String> permissions) {
        return new Permission(permissions);
    }

    /**
     * @return whether the permission is granted now
     */
    public static boolean check(String permission) {
        return PermissionAPI.check(permission);
    }

    public static boolean shouldShowPermissionRationale(String permission, Activity activity) {
        return PermissionAPI.shouldShowRationale(permission, activity);
    }

    /**
     * Hands the system's answer to a permission request to the callbacks waiting for it.
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionAPI.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * @return whether every permission of the set is granted
     */
    public boolean isGranted() {
        for (String permission : mPermissions) {
            if (!check(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return Granted when every permission is granted, DeniedPermanently when the user last denied one of
     * the missing ones permanently, else DeniedForNow
     */
    public Status checkCurrentStatus() {
        Status status = Status.Granted;
        for (String permission : mPermissions) {
            if (!check(permission)) {
                if (sLastStatus.get(permission) == Status.DeniedPermanently) {
                    return Status.DeniedPermanently;
                }
                status = Status.DeniedForNow;
            }
        }
        return status;
    }

    /**
     * Requests the permissions that are not granted yet; the callback gets each permission's result.
     */
    public void request(@NonNull OnResult callback) {
        for (String permission : mPermissions) {
            PermissionAPI.request(permission, status -> {
                sLastStatus.put(permission, status);
                callback.onPermission(permission, status);
            });
        }
    }

    /**
     * Requests the permissions that are not granted yet; the callback gets all results at once, when
     * the last one is known (at once for an empty set).
     */
    public void request(@NonNull OnPermissionResult callback) {
        Map<String, Status> results = new LinkedHashMap<>();
        if (mPermissions.isEmpty()) {
            callback.onPermission(new AggregatePermissionResult(results));
            return;
        }
        request((permission, status) -> {
            results.put(permission, status);
            if (results.size() == mPermissions.size()) {
                callback.onPermission(new AggregatePermissionResult(results));
            }
        });
    }
}
