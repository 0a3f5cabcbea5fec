package cz.dorvezo.libsoftphone.permission;

import androidx.annotation.NonNull;

/**
 * Receives the results of all permissions of a request at once.
 */
public interface OnPermissionResult {
    void onPermission(@NonNull AggregatePermissionResult results);
}
