package cz.dorvezo.libsoftphone.event;

import java.util.Date;

/**
 * A point in time as the engine gives it: seconds since the epoch.
 */
public class Timestamp {
    public final double value;

    public Timestamp(double value) {
        this.value = value;
    }

    public static Timestamp fromMilliseconds(long milliseconds) {
        return new Timestamp(milliseconds / 1000.0);
    }

    public Date toDate() {
        return new Date(Math.round(value * 1000));
    }
}
