package cz.dorvezo.libsoftphone.permission;

/**
 * Told when a permission it is registered for is denied.
 */
public interface OnPermissionDenied {
    void onPermissionDenied(String permission);
}
