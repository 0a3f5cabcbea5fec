package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.Event;

public class EventFetchResult {
    /** Newest first. */
    public final Event[] events;
    /** How many events match the query, on every page. */
    public final int totalCount;

    public EventFetchResult(Event[] events, int totalCount) {
        this.events = events;
        this.totalCount = totalCount;
    }
}
