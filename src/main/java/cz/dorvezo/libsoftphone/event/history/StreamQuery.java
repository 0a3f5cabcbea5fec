package cz.dorvezo.libsoftphone.event.history;

public class StreamQuery {
    private StreamQuery() {}

    /**
     * @return the key of the stream that holds the call history
     */
    public static String legacyCallHistoryStreamKey() {
        return "callHistory";
    }
}
