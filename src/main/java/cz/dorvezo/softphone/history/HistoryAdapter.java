/*
 * Feeds the call history list from a caller's list of HistoryGroups, each keeping its newest call
 * at index 0. updateEventList merges new or changed CallEvents into those groups without
 * notifying, so notifyDataSetChanged must follow for the change to show, and that call also
 * empties the party cache. Selection is kept as row positions, which the edit-mode screen reads
 * through getSelectedEvents. Each toggle is reported to the OnCheckedChangedListener.
 */
package cz.dorvezo.softphone.history;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.app.EditModeFragment;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The rows of the call history, one per {@link HistoryGroup}: the party's name with the number of calls, their
 * direction or result, the time of the newest, and a button that plays its recording. While items are selected
 * (edit mode) the rows show check boxes; a long click selects a row, and then a click selects or unselects one.
 */
public class HistoryAdapter extends BaseAdapter implements EditModeFragment.EditModeAdapter, Application.CacheHolder {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The caller's list is changed in place here, so the caller sees the same groups.
     */
    private final ArrayList<HistoryGroup> mEventList;
    private final EditModeFragment.OnCheckedChangedListener mOnCheckedChangedListener;
    /**
     * Holds row positions, not event ids. The TreeSet keeps them ascending, so getSelectedGroups
     * returns groups top to bottom.
     */
    private final Set<Integer> mSelectedEvents = new TreeSet<>();
    /** The parties of the rows by address, matched to the address book once for each change of the data. */
    private final Map<String, StreamParty> mParties = new HashMap<>();

    public HistoryAdapter(Context context, LayoutInflater inflater, ArrayList<HistoryGroup> eventList,
                          EditModeFragment.OnCheckedChangedListener onCheckedChangedListener) {
        mContext = context;
        mInflater = inflater;
        mEventList = eventList;
        mOnCheckedChangedListener = onCheckedChangedListener;
        // Lets the application empty mParties through flushCache.
        Application.onFlushCache.add(this);
    }

    @Override
    public int getCount() {
        return mEventList.size();
    }

    /**
     * @return the group at that position, null past the end
     */
    @Override
    public HistoryGroup getItem(int position) {
        return position < mEventList.size() ? mEventList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row's id is that of its newest call, so a call added to the top group changes that
        // row's id.
        return mEventList.get(position).get(0).getEventId();
    }

    @Override
    public Set<Integer> getSelectedEvents() {
        return mSelectedEvents;
    }

    public List<HistoryGroup> getSelectedGroups() {
        List<HistoryGroup> groups = new ArrayList<>();
        for (int position : mSelectedEvents) {
            groups.add(mEventList.get(position));
        }
        return groups;
    }

    /**
     * Puts the changed calls in place of their old versions, and new calls at the top, in the newest group when
     * they belong to it.
     */
    public void updateEventList(List<CallEvent> events) {
        // The label lets a match in any group move straight on to the next event.
        search:
        for (CallEvent event : events) {
            for (HistoryGroup group : mEventList) {
                for (int i = 0; i < group.size(); i++) {
                    // An event already present replaces its old version in the same slot, keeping
                    // its group, its position and the selection.
                    if (group.get(i).getEventId() == event.getEventId()) {
                        group.set(i, event);
                        continue search;
                    }
                }
            }
            // A new event joins the top group only when it matches that group's newest call by
            // address, direction and day. Otherwise it starts a new group at the top.
            if (!mEventList.isEmpty() && isSameGroup(mEventList.get(0).get(0), event)) {
                // Inserting at 0 keeps the newest call first in the group.
                mEventList.get(0).add(0, event);
            } else {
                HistoryGroup group = new HistoryGroup();
                group.add(event);
                mEventList.add(0, group);
                // the selected rows moved down by one
                List<Integer> selected = new ArrayList<>(mSelectedEvents);
                // Copied first because the set is emptied before the shifted positions go back in.
                // For example, {0, 2} becomes {1, 3}.
                mSelectedEvents.clear();
                for (int position : selected) {
                    mSelectedEvents.add(position + 1);
                }
            }
        }
    }

    private static boolean isSameGroup(Event event, Event other) {
        // Uses the first remote user of each call, compares addresses ignoring case, and tests the
        // day on the timestamps as dates.
        return event.getRemoteUser(0).getTransportUri().equalsIgnoreCase(other.getRemoteUser(0).getTransportUri())
                && event.getDirection() == other.getDirection()
                && DateTimeUtils.isSameDay(event.getTimestamp().toDate(), other.getTimestamp().toDate());
    }

    @Override
    public void notifyDataSetChanged() {
        // Overridden so that every refresh of the data also drops cached parties. toggle calls the
        // base method directly to keep them.
        mParties.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void flushCache() {
        mParties.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.history_list_item, parent, false);
        HistoryGroup group = mEventList.get(position);
        CallEvent newest = group.get(0);

        // Parties are cached by the newest call's address, so rows with the same address share one
        // lookup until the cache is cleared.
        StreamParty party = mParties.get(newest.getRemoteUser().getTransportUri());
        if (party == null) {
            party = group.getStreamParty();
            mParties.put(newest.getRemoteUser().getTransportUri(), party);
        }
        // Without a display name, the row falls back to the party's current address.
        String name = TextUtils.isEmpty(party.displayName) ? party.getCurrentTransportUri() : party.displayName;
        ((TextView) view.findViewById(R.id.name)).setText(group.size() > 1 ? mContext.getString(R.string.history_group_name, name, group.size()) : name);

        int details;
        // A missed incoming call shows as missed; any other state shows its direction.
        if (Instance.Calls.getState(newest) == Call.State.IncomingMissed) {
            details = R.string.history_missed;
        } else {
            details = newest.getDirection() == Event.Direction.Incoming ? R.string.history_incoming : R.string.history_outgoing;
        }
        ((TextView) view.findViewById(R.id.details)).setText(details);

        // Shows the day relative to now in whole days, followed by the time in the device's 12- or
        // 24-hour format.
        Date date = newest.getTimestamp().toDate();
        ((TextView) view.findViewById(R.id.date)).setText(mContext.getString(R.string.history_date,
                DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS),
                DateFormat.getTimeFormat(mContext).format(date)));

        CheckBox check = view.findViewById(R.id.check);
        // Check boxes show on every row once anything is selected, so edit mode is simply a
        // non-empty selection.
        check.setVisibility(mSelectedEvents.isEmpty() ? View.GONE : View.VISIBLE);
        check.setChecked(mSelectedEvents.contains(position));
        // A long click always toggles. A plain click toggles only while something is already
        // selected.
        view.setOnLongClickListener(v -> {
            toggle(position);
            return true;
        });
        view.setOnClickListener(v -> {
            if (!mSelectedEvents.isEmpty()) {
                toggle(position);
            }
        });

        View play = view.findViewById(R.id.play_recording);
        // The play button follows only the newest call's recording; older calls in the group are
        // not offered.
        String recording = newest.getRecording();
        play.setVisibility(recording == null ? View.GONE : View.VISIBLE);
        play.setOnClickListener(v -> {
            // The same button stops playback when this recording is the one playing, and starts it
            // otherwise.
            if (RecordingPlayer.getInstance().isPlaying(recording)) {
                RecordingPlayer.getInstance().stopRecording();
            } else {
                RecordingPlayer.getInstance().playRecording(recording);
            }
        });
        return view;
    }

    private void toggle(int position) {
        // remove reports whether the position was selected, so checked is the new state. For
        // example, toggling unselected row 3 gives true and adds it.
        boolean checked = !mSelectedEvents.remove(position);
        if (checked) {
            mSelectedEvents.add(position);
        }
        // Calls the base refresh to redraw the check boxes without clearing the party cache.
        super.notifyDataSetChanged();
        mOnCheckedChangedListener.onCheckedChanged(position, checked);
    }
}
