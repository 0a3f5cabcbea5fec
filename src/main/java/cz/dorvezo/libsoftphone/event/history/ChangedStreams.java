/*
 * Carries the keys of conversation streams that have changed.
 */
package cz.dorvezo.libsoftphone.event.history;

public class ChangedStreams {
    public final String[] streamKeys;

    public ChangedStreams(String[] streamKeys) {
        this.streamKeys = streamKeys;
    }
}
