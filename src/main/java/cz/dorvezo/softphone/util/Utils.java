package cz.dorvezo.softphone.util;

import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;

public class Utils {
    private Utils() {}

    /**
     * @return whether texts name the account, which they do when there are several
     */
    public static boolean showAccountTitle() {
        return Instance.Registration.getAccountCount() > 1;
    }

    public static boolean isAppInBackground() {
        return Activity.isNoneStarted();
    }

    /**
     * @return a notification id that stays the same for the same string
     */
    public static int getUniqueIdFromString(String value) {
        return value.hashCode();
    }

    /**
     * @return the engine's conversation with the party
     */
    public static EventStream getEventStream(StreamParty party) {
        return Instance.Events.getStream(party);
    }

    /**
     * @return the phone number without the characters that only group its digits (spaces, dashes, dots, slashes,
     * brackets), or the fallback when it is no phone number (e.g. a SIP address)
     */
    public static String stripNumber(String number, String fallback) {
        String stripped = number.replaceAll("[\\s\\-./()]", "");
        return stripped.matches("\\+?[0-9*#]+") ? stripped : fallback;
    }
}
