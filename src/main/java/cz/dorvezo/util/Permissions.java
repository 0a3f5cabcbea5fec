package cz.dorvezo.util;

import android.Manifest;

import cz.dorvezo.libsoftphone.permission.Permission;

/**
 * The permission sets the app asks for.
 */
public class Permissions {
    public static final Permission CAMERA = Permission.fromStrings(Manifest.permission.CAMERA);
    public static final Permission LOCATION = Permission.fromStrings(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
    public static final Permission CONTACT = Permission.fromStrings(Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS);

    private Permissions() {}
}
