/*
 * Answers questions about one request's per-permission results by filtering the map by status.
 */
package cz.dorvezo.libsoftphone.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The results of all permissions of one request.
 */
public class AggregatePermissionResult {
    private final Map<String, Permission.Status> mResults;

    AggregatePermissionResult(Map<String, Permission.Status> results) {
        // The map is kept as given rather than copied; Permission passes a LinkedHashMap, so lists
        // come out in request order.
        mResults = results;
    }

    public boolean allGranted() {
        // True for an empty request, since 0 granted equals 0 results; any DeniedForNow or
        // DeniedPermanently entry makes it false.
        return getGrantedPermissions().size() == mResults.size();
    }

    public boolean anyDeniedPermanently() {
        return !getDeniedPermanentlyPermissions().isEmpty();
    }

    public List<String> getGrantedPermissions() {
        return withStatus(Permission.Status.Granted);
    }

    public List<String> getDeniedPermanentlyPermissions() {
        return withStatus(Permission.Status.DeniedPermanently);
    }

    private List<String> withStatus(Permission.Status status) {
        List<String> permissions = new ArrayList<>();
        mResults.forEach((permission, result) -> {
            if (result == status) {
                permissions.add(permission);
            }
        });
        return permissions;
    }
}
