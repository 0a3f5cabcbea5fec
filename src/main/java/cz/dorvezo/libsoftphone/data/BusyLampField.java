package cz.dorvezo.libsoftphone.data;

/**
 * The presence of a contact as its server reports it.
 */
public class BusyLampField {
    public enum State { Unknown, Idle, Ringing, Busy }

    public final State state;

    public BusyLampField(State state) {
        this.state = state;
    }
}
