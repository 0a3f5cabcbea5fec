package cz.dorvezo.libsoftphone.data;

public class Call {

    public enum State {
        Trying,
        IncomingRinging,
        Established,
        Busy,
        Error,
        Unauthorized,
        Terminated,
        IncomingMissed,
        IncomingRejected,
        IncomingForwarded,
        IncomingAnsweredElsewhere;

        /**
         * @return whether the call is over
         */
        public boolean isTerminal() {
            return compareTo(Busy) >= 0;
        }
    }

    /** How the user answers a call. */
    public enum AnswerIntent {
        /** Video when the call offers it. */
        Auto,
        VideoBothWays
    }

    /** The media the user wants in a call. */
    public static class DesiredMedia {
        public final boolean incomingVideoEnabled;
        public final boolean outgoingVideoEnabled;

        public DesiredMedia(boolean incomingVideoEnabled, boolean outgoingVideoEnabled) {
            this.incomingVideoEnabled = incomingVideoEnabled;
            this.outgoingVideoEnabled = outgoingVideoEnabled;
        }

        public static DesiredMedia voiceOnly() {
            return new DesiredMedia(false, false);
        }
    }

    /** Whether video flows in a call, each way. */
    public static class VideoAvailability {
        public final boolean incoming;
        public final boolean outgoing;

        public VideoAvailability(boolean incoming, boolean outgoing) {
            this.incoming = incoming;
            this.outgoing = outgoing;
        }
    }

    /** Why the user rejected an incoming call. */
    public static class RejectReason {
        public enum Type {
            /** The user rejected it. */
            User
        }

        public final String message;
        public final Type type;

        public RejectReason(String message, Type type) {
            this.message = message;
            this.type = type;
        }
    }
}
