package cz.dorvezo.softphone.history;

import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.ArrayList;

/**
 * One row of the call history: calls that follow each other with the same remote address, in the same direction
 * and on the same day, newest first.
 */
public class HistoryGroup extends ArrayList<CallEvent> {

    /**
     * @return the party of the group's calls, matched to the address book
     */
    public StreamParty getStreamParty() {
        return get(0).getRemoteUser().toStreamParty();
    }
}
