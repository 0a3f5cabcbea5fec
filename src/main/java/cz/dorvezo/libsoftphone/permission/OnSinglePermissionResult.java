package cz.dorvezo.libsoftphone.permission;

/**
 * Receives the result of a request of one permission.
 */
public interface OnSinglePermissionResult {
    void onPermission(Permission.Status status);
}
