package cz.dorvezo.util;

import java.util.Date;

public class DateTimeUtils {

    /**
     * @return whether both times fall on the same day of the device's time zone
     */
    public static boolean isSameDay(Date first, Date second) {
        return DateTimeFormatter.INSTANCE.isSameDay(first, second);
    }
}
