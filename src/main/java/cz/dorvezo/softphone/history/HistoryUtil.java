/*
 * Static helpers over the call history. They flatten history groups back into their calls, and
 * they check whether a protected recording exists, either among given calls or in the stored
 * history through a query to Instance.Events.
 */
package cz.dorvezo.softphone.history;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HistoryUtil {
    private HistoryUtil() {}

    /**
     * @return the calls of the groups
     */
    public static ArrayList<CallEvent> getCallEvents(Collection<HistoryGroup> groups) {
        // Calls keep the groups' iteration order and each group's own order, and an empty
        // collection gives an empty list.
        ArrayList<CallEvent> events = new ArrayList<>();
        for (HistoryGroup group : groups) {
            events.addAll(group);
        }
        return events;
    }

    /**
     * @return whether one of the calls has a protected recording
     */
    public static boolean hasRecordingProtected(List<CallEvent> events) {
        // Stops at the first protected call, and an empty list gives false.
        for (CallEvent event : events) {
            if (event.isRecordingProtected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether a call of the call history has a protected recording
     */
    public static boolean hasRecordingProtectedInHistory() {
        CallEventQuery query = new CallEventQuery();
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
        query.withRecordingProtected = true;
        EventPaging paging = new EventPaging();
        // Only one event is asked for, because the answer is read from totalCount rather than from
        // the fetched events.
        paging.limit = 1;
        return Instance.Events.fetch(query, paging).totalCount > 0;
    }
}
