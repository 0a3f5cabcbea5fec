package cz.dorvezo.libsoftphone.event;

import java.util.Date;

/**
 * A point in time as the engine keeps it: whole seconds since the epoch.
 */
public class Timestamp {
    private final long mValue;

    public Timestamp(long value) {
        mValue = value;
    }

    public static Timestamp fromMilliseconds(long milliseconds) {
        return new Timestamp(milliseconds / 1000);
    }

    public long getValue() {
        return mValue;
    }

    public Date toDate() {
        return new Date(mValue * 1000);
    }
}
