package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.Event;

public class EventFetchResult {
    /** Newest first. */
    public final Event[] events;

    public EventFetchResult(Event[] events) {
        this.events = events;
    }
}
