package cz.dorvezo.libsoftphone.event.history;

/**
 * Which events of the history to fetch. Unset fields match every event.
 */
public class CallEventQuery {
    /** Result mask of missed calls. */
    public static final int RESULT_MISSED = 2;

    public String streamKey;
    /** The call results to match (e.g. {@link #RESULT_MISSED}), 0 for any. */
    public int resultMask;
    public Long[] eventIds;
}
