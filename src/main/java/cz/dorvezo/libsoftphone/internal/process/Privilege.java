package cz.dorvezo.libsoftphone.internal.process;

/**
 * What a {@link PrivilegedContext} uses the device for.
 */
public enum Privilege {
    Location
}
