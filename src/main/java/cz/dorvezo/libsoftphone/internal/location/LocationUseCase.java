package cz.dorvezo.libsoftphone.internal.location;

/**
 * What the SDK needs the device's location for.
 */
public enum LocationUseCase {
    /** The location is sent along with an emergency call. */
    EmergencyCall
}
