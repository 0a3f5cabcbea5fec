/*
 * Holds one history event as mutable state that callers fill through setters and read back through
 * getters. Attributes are a free-form name-to-value map. Remote users keep the order they were
 * added in, so index 0 is the first one added, which CallEvent.getRemoteUser() relies on.
 */
package cz.dorvezo.libsoftphone.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An event of the history: a call or a message, with the remote users taking part in it.
 */
public class Event {
    public enum Direction { Incoming, Outgoing }

    private long mEventId;
    /**
     * Stays Incoming until setDirection is called.
     */
    private Direction mDirection = Direction.Incoming;
    private String mAccountId;
    private String mAccountName;
    private String mStreamKey;
    private final Map<String, String> mAttributes = new HashMap<>();
    private final List<RemoteUser> mRemoteUsers = new ArrayList<>();

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        mEventId = eventId;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * Takes the id and the name together; neither has a setter of its own.
     */
    public void setAccount(String accountId, String accountName) {
        mAccountId = accountId;
        mAccountName = accountName;
    }

    public String getStreamKey() {
        return mStreamKey;
    }

    public void setStreamKey(String streamKey) {
        mStreamKey = streamKey;
    }

    public String getAttribute(String name) {
        // Null for a name that was never set.
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        // Replaces any earlier value under the same name.
        mAttributes.put(name, value);
    }

    public int getRemoteUserCount() {
        return mRemoteUsers.size();
    }

    public RemoteUser getRemoteUser(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getRemoteUserCount() - 1, including on an
        // event with no remote users.
        return mRemoteUsers.get(index);
    }

    public void addRemoteUser(RemoteUser remoteUser) {
        mRemoteUsers.add(remoteUser);
    }

    /**
     * Null until setTimestamp is called.
     */
    private Timestamp mTimestamp;

    /**
     * @return when the event happened (a call: when it began)
     */
    public Timestamp getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        mTimestamp = timestamp;
    }
}
