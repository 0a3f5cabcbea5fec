/*
 * Holds one location fix, its coordinates and accuracy radius, as a LocationUpdate that cannot
 * change after construction.
 */
package cz.dorvezo.libsoftphone.internal.location;

/**
 * A location fix.
 */
public class LocationData implements LocationUpdate {
    private final double mLatitude;
    private final double mLongitude;
    /**
     * The radius in meters within which the true position lies with 68% confidence; a smaller
     * value means a better fix.
     */
    private final float mAccuracy;

    /**
     * @param accuracy the radius of 68% confidence, in meters
     */
    public LocationData(double latitude, double longitude, float accuracy) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracy = accuracy;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }
}
