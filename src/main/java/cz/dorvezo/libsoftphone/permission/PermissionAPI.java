package cz.dorvezo.libsoftphone.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.support.features.SystemFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Internal static API class for permission checks and requests. This class detects the Android API
 * version and delegates to an appropriate implementation.
 */
final class PermissionAPI {

    /**
     * The implementation is chosen once, when the class loads: 33 and up get Api33, 30 to 32 get
     * Api30, and lower levels get Api23. Api21 is only the base type and is never picked here.
     */
    private static final Api21 API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new Api33() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new Api30() : new Api23();
    private static final Log LOG = new Log(PermissionAPI.class);

    static {
        LOG.info("Using permission API %s", API.getClass().getSimpleName());
    }

    /**
     * Registered on permission denied callbacks.
     */
    private static final HashMap<String, ArrayList<OnPermissionDenied>> sOnDenied = new HashMap<>();

    /**
     * Listeners run in registration order. A permission with no listeners is a no-op.
     */
    private static void notifyDenied(String permission) {
        ArrayList<OnPermissionDenied> list = sOnDenied.get(permission);
        if (list != null) {
            for (OnPermissionDenied onPermissionDenied : list) {
                onPermissionDenied.onPermissionDenied(permission);
            }
        }
    }

    public static boolean check(String permission) {
        return API.check(permission);
    }

    public static void request(String permission, OnSinglePermissionResult callback) {
        API.request(permission, callback);
    }

    /**
     * Handle asynchronous result of permission request.
     *
     * @param requestCode  request code requested with the request
     * @param permissions  granted or denied permission list
     * @param grantResults list of granted result. It has a same length as permission list.
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        API.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks whether the user should be shown a rationale for the given permission.
     *
     * @param permission Required permission
     * @param activity   The activity requesting for this permission
     * @return true if the permission should show rationale.
     */
    @SuppressWarnings("deprecation")
    public static boolean shouldShowRationale(String permission, Activity activity) {
        return API.shouldShowRationale(permission, activity);
    }

    /**
     * Checks whether the given permission can be granted only for a limited time, so that it may
     * need to be requested again later.
     */
    public static boolean isOneTimePermission(String permission) {
        return API.isOneTimePermission(permission);
    }

    /**
     * Duplicates are allowed, so registering the same instance twice makes it fire twice. With now
     * set and the permission not granted, the callback also runs right away on the caller's
     * thread.
     */
    static void register(OnPermissionDenied onPermissionDenied, String permission, boolean now) {
        //noinspection ConstantConditions
        sOnDenied.compute(permission, (k, v) -> {
            // This will create this list if it doesn't exist yet both
            // add new callback and put it back to the map.
            if (v == null) v = new ArrayList<>();

            // No need to check has-ness in the list. If it's a
            // same instance, it doesn't matter. If it's different
            // instance in anonymous or non-anonymous class, we
            // notify on the callback method anyway.
            v.add(onPermissionDenied);
            return v;
        });

        // immediately execute callback for already denied permissions if demanded
        if (now && !check(permission)) {
            onPermissionDenied.onPermissionDenied(permission);
        }
    }

    /**
     * Removes one occurrence of the callback. The list stays in the map even when it becomes
     * empty, and an unknown permission is ignored.
     */
    static void unregister(OnPermissionDenied onPermissionDenied, String permission) {
        //noinspection ConstantConditions
        sOnDenied.computeIfPresent(permission, (k, v) -> {
            v.remove(onPermissionDenied);
            return v;
        });
    }

    public static class Api21 {

        /**
         * Check whether the permission is granted.
         *
         * @return true if the permission is granted
         */
        public boolean check(String permission) {
            int granted = ContextCompat.checkSelfPermission(AndroidUtil.getContext(), permission);
            return granted == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * This level has no runtime request, so the current state is reported at once. A denial is
         * always DeniedPermanently because nothing can be asked.
         */
        public void request(String permission, OnSinglePermissionResult callback) {
            Permission.Status status;
            if (AndroidUtil.checkPermission(permission)) {
                status = Permission.Status.Granted;
            } else {
                status = Permission.Status.DeniedPermanently;
            }
            if (callback != null) callback.onPermission(status);
        }

        /**
         * Handle asynchronous result of permission request.
         *
         * @param requestCode  request code requested with the request
         * @param permissions  granted or denied permission list
         * @param grantResults list of granted result. It has a same length as permission list.
         */
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            // This implementation never issues a request, so any result reaching it is unexpected.
            LOG.bug("Unexpected asynchronous result for permission %s", Arrays.toString(permissions));
        }

        /* API level compatibility code */

        public boolean shouldShowRationale(String permission, Activity activity) {
            return false;
        }

        public boolean isOneTimePermission(String permission) {
            return false;
        }

    }

    public static class Api23 extends Api21 {

        /**
         * The request state is static, so it is shared by every instance and by every subclass.
         */
        static boolean sRequestScheduled = false;
        /** The screen whose system request is showing; when it finishes before the user answers, no answer comes. */
        static Activity sRequestingActivity;
        static HashSet<String> sPermissionsToRequest = new HashSet<>();
        static int REQUEST_CODE = 0;
        static HashMap<String, ArrayList<OnSinglePermissionResult>> sPermissionCallbacks = new HashMap<>();


        /**
         * Without an Activity the result is dropped, and that permission's callbacks stay
         * registered. A one-time permission, or one whose rationale should still be shown, counts
         * as DeniedForNow. Anything else that is not granted counts as DeniedPermanently.
         */
        public void handleResult(String permission, int result) {
            Context context = AndroidUtil.getContext();
            if (!(context instanceof Activity)) {
                LOG.bug("Can't handle permission result without activity");
                return;
            }
            Activity activity = ((Activity) context);
            Permission.Status status;

            // Anything other than granted is treated as a denial
            if (result == PackageManager.PERMISSION_GRANTED) {
                status = Permission.Status.Granted;
            } else if (isOneTimePermission(permission) || Permission.shouldShowPermissionRationale(permission, activity)) {
                // Use strategy of a given permission or fallback
                status = Permission.Status.DeniedForNow;
            } else {
                status = Permission.Status.DeniedPermanently;
            }
            if (status != Permission.Status.Granted) {
                LOG.warning("Permission %s denied%s", permission, status == Permission.Status.DeniedPermanently ? " permanently" : "");
            }
            invokeCallbacks(permission, status);
            // The callbacks are removed after they run, so each callback hears at most one result
            // per request.
            sPermissionCallbacks.remove(permission);

        }

        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            sRequestingActivity = null;
            // Results are matched to permissions by index, and the request code is not looked at.
            // When both arrays are empty, no callback fires and the registrations stay in
            // sPermissionCallbacks until that permission is requested again.
            for (int i = 0; i < permissions.length; i++) {
                handleResult(permissions[i], grantResults[i]);
            }


            // Permissions queued while the system request was showing are asked for in the next
            // run. sRequestScheduled stays true until then, so request() does not post another run
            // in the meantime.
            if (!sPermissionsToRequest.isEmpty()) {
                // if there are more permissions to request schedule it for a next request, this request
                // should be in a UI thread too.
                AndroidUtil.handler.post(this::requestPermissions);
            } else {
                sRequestScheduled = false;
            }
        }

        @Override
        public void request(String permission, OnSinglePermissionResult callback) {

            // An already granted permission is answered at once on the caller's thread and is
            // never queued.
            if (Permission.check(permission)) {
                // Already have this permission
                if (callback != null) callback.onPermission(Permission.Status.Granted);
                return;
            }

            // As soon as we will have permission we will call callback.
            ArrayList<OnSinglePermissionResult> permissionCallbacks = sPermissionCallbacks.get(permission);
            // The entry is created even for a null callback, so handleResult and invokeCallbacks
            // find a list to work with.
            if (permissionCallbacks == null) {
                permissionCallbacks = new ArrayList<>();
                sPermissionCallbacks.put(permission, permissionCallbacks);
            }
            if (callback != null) {
                permissionCallbacks.add(callback);
            }

            // The queue is a set, so a permission requested twice before the run is asked for
            // once, and every callback registered for it gets that single result.
            sPermissionsToRequest.add(permission);
            // Schedule a permission request so that multiple requests made in a short time
            // are requested together.
            if (!sRequestScheduled || sRequestingActivity != null && sRequestingActivity.isFinishing()) {
                sRequestScheduled = true;
                sRequestingActivity = null;
                AndroidUtil.handler.postDelayed(this::requestPermissions, 400);
            }
        }

        /**
         * Request permissions in a request queue. This method should be call only when activity is
         * available.
         */
        public void requestPermissions() {
            // Without an Activity the queue and callbacks are kept and only the scheduling flag is
            // reset, so the next request() posts a new run.
            Context context = AndroidUtil.getContext();
            if (!(context instanceof Activity)) {
                LOG.warning("Activity context required to process permission request. Request ignored.");
                sRequestScheduled = false;
                return;
            }

            Activity activity = (Activity) context;

            ArrayList<String> permissions = new ArrayList<>();

            // List where we will store if the permission is already granted.
            ArrayList<String> alreadyGrantedList = new ArrayList<>();

            // Sort permissions to granted and not yet granted list.
            for (String permission : sPermissionsToRequest) {
                if (Permission.check(permission)) {
                    alreadyGrantedList.add(permission);
                } else {
                    permissions.add(permission);
                }
            }
            // The queue is cleared before the system request is made, so anything added while it
            // is showing goes into the next batch.
            sPermissionsToRequest.clear();

            // Handle granted permissions. Execute callbacks.
            for (String permission : alreadyGrantedList) {
                invokeCallbacks(permission, Permission.Status.Granted);
                sPermissionCallbacks.remove(permission);
            }

            if (!permissions.isEmpty()) {
                String[] array = permissions.toArray(new String[permissions.size()]);
                sRequestingActivity = activity;
                ActivityCompat.requestPermissions(activity, array, REQUEST_CODE);
                // The code is incremented for every system request, but results are not matched
                // against it.
                REQUEST_CODE++;
            } else {
                // Nothing is left to ask, so the next request() may schedule a new run.
                sRequestScheduled = false;
            }
        }

        /**
         * Checks whether we should explain to the user why we need the permission.
         *
         * @param permission Required permission
         * @param activity   The activity requesting for this permission
         * @return true if the rationale should be shown
         */
        @Override
        public boolean shouldShowRationale(String permission, Activity activity) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }

        /**
         * Invoke all callbacks registered for this concrete permission.
         *
         * @param permission Permission to notify
         * @param result     Result to provide for registered callbacks.
         */
        private void invokeCallbacks(String permission, Permission.Status result) {
            // Request callbacks fire before the denied listeners. The listeners fire for both
            // DeniedForNow and DeniedPermanently.
            ArrayList<OnSinglePermissionResult> calbacks = sPermissionCallbacks.get(permission);
            if (calbacks != null) {
                for (OnSinglePermissionResult calbackFromlist : calbacks) {
                    calbackFromlist.onPermission(result);
                }
            }
            if(!result.isGranted()) {
                notifyDenied(permission);
            }
        }
    }

    /**
     * Implementation for Android SDK 30 {@link Build.VERSION_CODES#R}. On this version some
     * permissions are checked via app ops instead of the default permission check.
     */
    public static class Api30 extends Api23 {

        private static final Map<String, String> checkFailurePermissions = new HashMap<>();

        static {
            checkFailurePermissions.put(Manifest.permission.READ_PHONE_STATE, AppOpsManager.OPSTR_READ_PHONE_STATE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean check(String permission) {
            // The app-ops path is taken only when SDK_INT is exactly 30. On 31 and 32 this class
            // is still in use, but these permissions go through the plain framework check, and the
            // same holds for Api33.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && checkFailurePermissions.containsKey(permission)) {
                try {
                    // On Android 11 these permissions are checked via app ops.
                    String op = checkFailurePermissions.get(permission);
                    return checkWithAppOps(op);
                } catch (IllegalStateException e) {
                    LOG.error("Failed to confirm app ops permission for : %s due to %s", permission, e.getMessage());
                    // Since this permission check fails, we need to grant this permission a new way.
                    return testPermission(permission);
                }
            }
            // Use default permission check for other permissions
            return super.check(permission);
        }

        /**
         * Check if the given ops permission was granted.
         *
         * @param op App ops permission name provided also by {@link AppOpsManager}.
         * @return true if the permission was granted
         * @throws IllegalStateException if the App ops permission checking failed
         */
        private boolean checkWithAppOps(String op) throws IllegalStateException {
            AppOpsManager manager = AndroidUtil.getSystemService(AppOpsManager.class);
            if (manager == null) {
                throw new IllegalStateException("Missing app ops manager.");
            }
            // Only MODE_ALLOWED counts as granted; every other mode is reported as not granted.
            return manager.unsafeCheckOpNoThrow(op, AndroidUtil.getApplicationUid(), AndroidUtil.getApplicationId()) == AppOpsManager.MODE_ALLOWED;
        }

        /**
         * Fallback check used when the app ops check fails. First the permission is checked with the
         * framework as usual, then it is tested by calling a method that requires it.
         *
         * @param permission Permission to test
         * @return true if the permission check and test succeeded
         */
        private boolean testPermission(String permission) {
            // The framework check must pass first. For READ_PHONE_STATE the permission is then
            // exercised, and any Throwable, including a missing TelecomManager, counts as not
            // granted. Other permissions rely on the framework check alone.
            boolean success = super.check(permission);
            if (!success) {
                // Permission is not granted.
                return false;
            }
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    // Test the phone permission by calling a method that requires it.
                    try {
                        TelecomManager systemService = SystemFeatures.getTelecomManager(AndroidUtil.getContext());
                        Objects.requireNonNull(systemService, "TelecomManager is null");
                        systemService.getSelfManagedPhoneAccounts();
                    } catch (Throwable e) {
                        success = false;
                    }
                    break;
            }
            if (!success) {
                LOG.warning("Permission granted test failed : %s ", permission);
            }
            return success;
        }

        @Override
        public boolean isOneTimePermission(String permission) {
            // The listed permissions are the ones the platform can grant for one session only from
            // API 30 on. handleResult therefore reports their denial as DeniedForNow, never
            // DeniedPermanently.
            if (super.isOneTimePermission(permission)) {
                return true;
            }
            List<String> apiOneTimePermissions = List.of(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            );
            return apiOneTimePermissions.contains(permission);
        }
    }

    /**
     * Implementation for Android SDK 33 Tiramisu.
     * <ul>
     *     <li><b>Notifications</b> - checked by whether notifications are enabled</li>
     *     <li><b>Storage permissions</b> - {@code android.permission.READ_EXTERNAL_STORAGE} and
     *     {@code android.permission.WRITE_EXTERNAL_STORAGE} are treated as always granted</li>
     * </ul>
     */
    public static class Api33 extends Api30 {

        // Notification is not included, it's solved independently.
        static final Set<String> deprecatedPermissions = new HashSet<>();

        static {
            deprecatedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            deprecatedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("MissingPermission")
        @Override
        public boolean check(String permission) {
            // Notifications are granted exactly when the user has them enabled, so turning them
            // off in settings reads as a denial. A missing NotificationManager throws
            // NullPointerException.
            if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
                // Unlike all other permissions
                return Objects.requireNonNull(ContextCompat.getSystemService(AndroidUtil.getContext(), NotificationManager.class)).areNotificationsEnabled();
            }

            // On this level the storage permissions are reported as granted without asking the
            // framework.
            if (isDeprecated(permission)) {
                return true;
            }

            return super.check(permission);

        }

        private boolean isDeprecated(String permission) {
            // Compared by equals, so a null permission is never treated as deprecated.
            return deprecatedPermissions.stream().anyMatch(s -> s.equals(permission));
        }
    }
}
