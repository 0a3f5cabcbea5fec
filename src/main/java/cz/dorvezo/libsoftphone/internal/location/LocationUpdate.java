package cz.dorvezo.libsoftphone.internal.location;

/**
 * What {@link LocationService} reports: a {@link LocationData} fix, or {@link Unknown} when it has none.
 */
public interface LocationUpdate {
    /**
     * No fix: none came in time, or the last result held no location.
     */
    final class Unknown implements LocationUpdate {
    }
}
