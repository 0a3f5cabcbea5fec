package cz.dorvezo.libsoftphone.event.history;

/**
 * Which events of the history to fetch, of any kind. Unset fields match every event.
 */
public class EventQuery {
    public String streamKey;
    public Long[] eventIds;
}
