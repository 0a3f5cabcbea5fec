package cz.dorvezo.libsoftphone.event.history;

public class EventPaging {
    /** The most events to fetch. */
    public int limit = Integer.MAX_VALUE;
    /** How many of the matching events to skip. */
    public int offset;
}
