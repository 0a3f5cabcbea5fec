/*
 * Holds a conversation's fixed key together with mutable attributes and an ordered list of
 * parties. MessageEvent.setStream copies the key into the event's stream key.
 */
package cz.dorvezo.libsoftphone.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation: the events exchanged with the same parties.
 */
public class EventStream {
    public final String key;
    private final Map<String, String> mAttributes = new HashMap<>();
    private final List<StreamParty> mParties = new ArrayList<>();

    public EventStream(String key) {
        this.key = key;
    }

    public String getAttribute(String name) {
        // Null for a name that was never set.
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public int getStreamPartyCount() {
        return mParties.size();
    }

    public StreamParty getStreamParty(int index) {
        // Throws outside 0 to getStreamPartyCount() - 1.
        return mParties.get(index);
    }

    public void addStreamParty(StreamParty party) {
        // Appends without checking for a party already in the list.
        mParties.add(party);
    }
}
