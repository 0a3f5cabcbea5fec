package cz.dorvezo.libsoftphone.event.history;

/**
 * Which call events of the history to fetch. Unset fields match every call event.
 */
public class CallEventQuery extends EventQuery {
    /** Result mask of missed calls. */
    public static final int RESULT_MISSED = 2;

    /** The call results to match (e.g. {@link #RESULT_MISSED}), 0 for any. */
    public int resultMask;
    /** Text that a remote user's address or name contains, case aside; empty for any. */
    public String remoteUserPattern;
    /** Whether the calls have a recording, null for any. */
    public Boolean withRecording;
    /** Whether the calls' recordings are protected from deletion, null for any. */
    public Boolean withRecordingProtected;
}
