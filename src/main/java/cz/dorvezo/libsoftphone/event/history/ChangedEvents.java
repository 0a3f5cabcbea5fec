/*
 * Carries the ids of history events that have changed.
 */
package cz.dorvezo.libsoftphone.event.history;

public class ChangedEvents {
    public final long[] eventIds;

    public ChangedEvents(long[] eventIds) {
        this.eventIds = eventIds;
    }
}
