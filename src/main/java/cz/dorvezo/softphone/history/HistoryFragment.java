/*
 * Shows the call history as a paged list of groups and keeps it in step with the event store.
 * loadStreams fetches one page of call events for the current search text and filter, and folds
 * consecutive events into HistoryGroup rows. The rows go into mEventList, which the HistoryAdapter
 * shares. Change callbacks reload single events or the whole list. Edit mode and the options menu
 * delete selected groups or the whole history, and can keep calls whose recordings are protected.
 * reloadAllEvents resets paging and clears the list, then fetches from the first page again. It is
 * called on first show, on filter or query change, after a full clear, and from the scroll-to-top
 * button.
 */
package cz.dorvezo.softphone.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.EditModeFragment;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.HomeActionBarAdapter;
import cz.dorvezo.util.DateTimeUtils;
import cz.dorvezo.util.ViewUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * History Fragment Controller.
 */
public class HistoryFragment extends EditModeFragment implements Listeners.OnEventsChanged, Listeners.OnContactsChanged, HistoryListView.HistoryViewListener
{
    /**
     * Group id for the clear-history menu item; 3 << 16 is 196608.
     */
    public static final int MENU_GROUP_CLEAR = 3 << 16;
    /**
     * Menu.FIRST is 1, so this item id is 2; onOptionsItemSelected matches on it.
     */
    public static final int MENU_CLEAR_HISTORY = Menu.FIRST << 1;

    /**
     * Page size passed both to the list view, via setPagingCount, and to each EventPaging fetch in
     * loadStreams.
     */
    public static final int STREAMS_PER_REQUEST = 15;
    public static final int EVENTS_PER_REQUEST = 50;
    public static final int FILTER_ALL = 0;
    public static final int FILTER_MISSED = 1;
    public static final int FILTER_RECORDED = 2;

    private static final Log LOG = new Log(HistoryFragment.class);

    /**
     * Restricts setFilter arguments to the three FILTER_ constants at compile time; the annotation
     * is not kept at run time.
     */
    @IntDef({FILTER_ALL,FILTER_MISSED,FILTER_RECORDED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Filter{}

    /**
     * Rows of the list, each a run of related call events; the adapter gets this same list in
     * onActivityCreated, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<HistoryGroup> mEventList;
    private HistoryListView mListView;
    private HistoryAdapter mHistoryAdapter;
    private DateTimeUtils mDateTimeUtils = new DateTimeUtils();
    private TextView mEmptyView;
    /**
     * Holds the totalCount of the last fetch, which is a count of events and not of pages;
     * loadStreams compares it with mPage.
     */
    private int mTotalPages;
    /**
     * Number of events already loaded, used as the offset of the next fetch; reloadAllEvents sets
     * it back to 0.
     */
    private int mPage;
    private String mQueryString = "";
    private int mFilter = FILTER_ALL;
    private TextView mFilterTextView;
    private FloatingActionButton mFabToHistoryStrart;

    /**
     * Rebinds all rows when the date changes, so day-based values shown by the adapter are
     * refreshed; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mDateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHistoryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventList = new ArrayList<>();
        // Paired with the unregister in onDestroy; both use the activity, so the receiver lives
        // exactly as long as this fragment.
        getActivity().registerReceiver(mDateChangeReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Override
    protected int getEditModeType()
    {
        return 3;
    }

    @Override
    protected int getSoftInputMode()
    {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.add(MENU_GROUP_CLEAR, MENU_CLEAR_HISTORY, Menu.NONE, getString(R.string.menu_clear_history));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_CLEAR_HISTORY:
                clearCallHistory();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        mListView = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(R.id.empty);
        mFabToHistoryStrart = view.findViewById(R.id.fab_to_start_history);
        mListView.setHistoryViewListener(this);
        mListView.setPagingCount(EVENTS_PER_REQUEST);
        setHasOptionsMenu(true);

        // Without the host interface the filter view and scroll button get no listeners, and
        // mFilterTextView stays null; onSelected and onDeselected check for that null.
        if (!(getActivity() instanceof HomeActionBarAdapter.HomeActionBarActivity))
        {
            LOG.fail("Host Activity does not implement HomeActionBarActivity interface");
            return view;
        }

        mFilterTextView = getHomeActionBarAdapter().getHistoryFilterTextView();
        mFilterTextView.setContentDescription(AndroidUtil.getString(R.string.histroy_filter_tb,mFilterTextView.getText()));
        mFilterTextView.setOnClickListener((View v) -> {
            if(isEditMode()) return;
            PopupMenu popup = new PopupMenu(getContext(), v);
            popup.getMenuInflater().inflate(R.menu.history_filter_menu, popup.getMenu());
            // The recorded-calls choice is only offered while recording is enabled.
            if(SoftphoneGuiContext.instance().recordingDisabled.get())
            {
                popup.getMenu().removeItem(R.id.recorded_calls);
            }
            popup.setOnMenuItemClickListener((MenuItem menuItem) -> {
                // The label shows the chosen item's title, and setFilter then starts a full reload
                // from the first page.
                mFilterTextView.setText(menuItem.getTitle());
                if (menuItem.getItemId() == R.id.all_calls)
                {
                    setFilter(FILTER_ALL);
                }
                else if (menuItem.getItemId() == R.id.missed_calls)
                {
                    setFilter(FILTER_MISSED);
                }
                else if (menuItem.getItemId() == R.id.recorded_calls)
                {
                    setFilter(FILTER_RECORDED);
                }
                mFilterTextView.setContentDescription(AndroidUtil.getString(R.string.histroy_filter_tb,mFilterTextView.getText()));
                return true;
            });
            ViewUtil.API.applyFontToMenu(popup.getMenu(), true);
            popup.show();
        });

        // Tapping the button reloads from the first page and scrolls to the top, so older pages
        // that were loaded earlier are dropped.
        mFabToHistoryStrart.setOnClickListener(v ->{
            reloadAllEvents();
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The adapter exists only from here on; loadStreams and reloadAllEvents check for null,
        // because list callbacks can come before this point.
        mHistoryAdapter = new HistoryAdapter(
                getActivity(),
                getActivity().getLayoutInflater(),
                mEventList,
                getOnCheckedChangedListener());
        mListView.setAdapter(mHistoryAdapter);
        reloadAllEvents();
    }

    @Override
    public void onDestroy()
    {
        Application.onFlushCache.remove(mHistoryAdapter);
        getActivity().unregisterReceiver(mDateChangeReceiver);
        super.onDestroy();
    }

    private void showHistory(boolean show)
    {
        mListView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Called for the first page and again by the list view to fetch more. Example with 120
     * matching events: the offsets are 0, 50 and 100, after which mPage is 120 and equals the
     * total, so the call returns at once.
     */
    @Override
    public void loadStreams()
    {
        // The offset-0 case is always allowed, so an empty history still runs a fetch and shows
        // the empty view.
        if(mPage != 0 && mPage == mTotalPages)
        {
            return;
        }
        CallEventQuery callEventQuery = new CallEventQuery();
        callEventQuery.remoteUserPattern = mQueryString;
        // FILTER_ALL leaves the query's default result and recording criteria, so all calls match.
        switch (mFilter)
        {
            case FILTER_MISSED:
                // missed calls only
                callEventQuery.resultMask = CallEventQuery.RESULT_MISSED;
                callEventQuery.withRecording = null;
                break;
            case FILTER_RECORDED:
                callEventQuery.withRecording = true;
                break;
        }
        EventPaging eventPaging = new EventPaging();
        eventPaging.offset = mPage;
        eventPaging.limit = EVENTS_PER_REQUEST;
        EventFetchResult result = Instance.Events.fetch(callEventQuery, eventPaging);
        // The total is read on every fetch, so the end-of-data check uses the latest count.
        mTotalPages = result.totalCount;
        Event prevEvent = null;
        String prevTransportUri = null;
        // Consecutive events with the same remote transport URI (case ignored) and the same
        // direction share a group unless they fall on different days. Example: A and B out to x on
        // one day, C in from x the same day, D in from x the next day give the groups [A, B], [C]
        // and [D].
        for (Event event:result.events) {
            // An event with no remote user is treated as having an empty URI, so such events group
            // with each other.
            String transportUri = event.getRemoteUserCount() > 0 ?event.getRemoteUser(0).getTransportUri():"";
            // Both prev values are reset at each call, so the first event of every page opens a
            // new group even if it matches the last group of the previous page.
            if(prevTransportUri != null && prevTransportUri.equalsIgnoreCase(transportUri) && event.getDirection() == prevEvent.getDirection()){
                //If two events are not in the same day, we add them to a new group
                if (!DateTimeUtils.isSameDay(prevEvent.getTimestamp().toDate(), event.getTimestamp().toDate())){
                    mEventList.add(new HistoryGroup());
                }
            } else {// if prev and curr transportUri or direction are different we add a new group.
                mEventList.add(new HistoryGroup());
                prevTransportUri = transportUri;
            }
            // The event always goes into the newest group, whether that group was just created or
            // carried over.
            mEventList.get(mEventList.size()-1).add((CallEvent)event);
            prevEvent = event;
        }
        mListView.finishLoading();
        if (mHistoryAdapter != null )
        {
            mHistoryAdapter.notifyDataSetChanged();
            if(mEventList.size() > 0)
            {
                showHistory(true);
                // The offset moves on only when rows exist and the adapter is set; otherwise the
                // same page is asked for next time.
                mPage = mPage+result.events.length;
                return;
            }
        }
        showHistory(false);
    }

    @Override
    public void onHistoryScrolling(boolean isScrolling)
    {
        // The scroll-to-top button is visible only while the list is scrolling.
        if(isScrolling){
            if(!mFabToHistoryStrart.isShown())mFabToHistoryStrart.show();
        }else{
            if(mFabToHistoryStrart.isShown())mFabToHistoryStrart.hide();
        }
    }

    /**
     * Changed event ids take priority: each is fetched again under the current filter. Changed
     * streams alone cause a full reload.
     */
    @Override
    public void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams) {
        if(events.eventIds != null && events.eventIds.length > 0){
            ArrayList<CallEvent> eventsToUpdate = new ArrayList<>();
            for(long eventId : events.eventIds)
            {
                EventFetchResult reloadedEvent = reloadEvent(eventId);
                // No result means the event was deleted or no longer matches the filter, so its
                // row entry is dropped instead of updated.
                if (reloadedEvent.totalCount > 0)
                {
                    eventsToUpdate.add((CallEvent)reloadedEvent.events[0]);
                } else
                {
                    removeEvent(eventId);
                }
            }
            if(!eventsToUpdate.isEmpty()) updateHistory(eventsToUpdate);
            // This runs unchecked, so the adapter must already exist when change callbacks arrive.
            mHistoryAdapter.notifyDataSetChanged();
        }else if(streams.streamKeys != null && streams.streamKeys.length > 0) {
           reloadAllEvents();
        }
    }

    private void removeEvent(long eventId)
    {
        HistoryGroup group = null;
        CallEvent event = null;
        // The label lets the inner loop leave both loops at the first event with this id; only
        // that first match is removed.
        search:
        for(HistoryGroup g : mEventList)
        {
            for (CallEvent e : g)
            {
                if(e.getEventId() == eventId)
                {
                    group = g;
                    event = e;
                    break search;
                }
            }
        }

        if(event != null)
        {
            group.remove(event);
            // A group that becomes empty is dropped, so no row with no events stays in the list.
            if(group.size() == 0) mEventList.remove(group);
        }
        notifyDataSetChanged();
    }

    private EventFetchResult reloadEvent(long eventId)
    {
        CallEventQuery callEventQuery = new CallEventQuery();
        // Fetches by id with the same filter rules as loadStreams, so an event that stops matching
        // returns no result.
        callEventQuery.eventIds = new Long[]{eventId};
        switch (mFilter)
        {
            case FILTER_MISSED:
                // missed calls only
                callEventQuery.resultMask = CallEventQuery.RESULT_MISSED;
                callEventQuery.withRecording = null;
                break;
            case FILTER_RECORDED:
                callEventQuery.withRecording = true;
                break;
        }
        return Instance.Events.fetch(callEventQuery);
    }

    private void reloadAllEvents()
    {
        // Offset and list are reset before the null check, so data is cleared even when the views
        // are not ready; onActivityCreated then loads the first page.
        mPage = 0;
        mEventList.clear();
        if(mListView == null || mHistoryAdapter == null) return;
        loadStreams();
        mListView.smoothScrollToPosition(0);
    }

    private void updateHistory(List<CallEvent> events) {
        // The adapter merges the reloaded events itself; the list view is made visible again if it
        // was hidden as empty.
        mHistoryAdapter.updateEventList(events);
        if (mListView.getVisibility() == View.GONE)
        {
            showHistory(true);
        }
    }

    @Override
    protected void onSelected()
    {
        super.onSelected();

        if(mFilterTextView != null) mFilterTextView.setVisibility(View.VISIBLE);
        // Opening the history tab clears the missed-call notification and resets the missed-call
        // counter to 0.
        GuiCallHandler.getInstance().cancelMissedCallNotification();
        SoftphoneGuiContext.instance().missedCount.set(0);
    }

    @Override
    protected void onDeselected()
    {
        super.onDeselected();

        if(mFilterTextView != null) mFilterTextView.setVisibility(View.GONE);
        // Leaving the tab marks the shown calls as seen and stops any recording playback.
        setStreamLastSeenTimestamp();
        RecordingPlayer.getInstance().stopRecording();
    }

    public void setStreamLastSeenTimestamp() {
        // In legacy mode all calls sit in one stream, which is marked read as a whole.
        if (SoftphoneGuiContext.instance().useLegacyStream.get())
            MessageHandler.getInstance().markMessagesRead(StreamQuery.legacyCallHistoryStreamKey());
        else {
            if (mListView != null && mListView.getAdapter() != null)
            {
                // Stops when the first visible position has no item, or when there are fewer items
                // than visible slots; this keeps the loop below inside the adapter's range.
                if(mListView.getAdapter().getItem(mListView.getFirstVisibleItem()) == null || mListView.getAdapter().getCount() < mListView.getVisibleItemCount()) return;
                ArrayList<HistoryGroup> visibleItems = new ArrayList<>();
                for (int i = mListView.getFirstVisibleItem(); i < mListView.getFirstVisibleItem() + mListView.getVisibleItemCount(); i++)
                    visibleItems.add((HistoryGroup) mListView.getAdapter().getItem(i));

                if(visibleItems.size() == 0) return;
                for (HistoryGroup historyGroup: visibleItems){
                    // Each visible group's remote party maps to its own stream, which is marked
                    // read.
                    MessageHandler.getInstance().markMessagesRead(Utils.getEventStream(historyGroup.getStreamParty()).key);
                }
            }
        }
    }

    /**
     * Any filter change, even to the current value, clears the list and fetches from the first
     * page.
     */
    public void setFilter(@Filter int filter)
    {
        mFilter = filter;
        reloadAllEvents();
    }

    @Override
    public void onContactsChanged(@NonNull ContactSource source) {
        // Contact edits only change how rows are shown, so a rebind is enough and no data is
        // fetched.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged()
    {
        if(mHistoryAdapter != null)
            mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public AlertDialog.Builder createDeleteDialog() {
        // When any selected group holds a call with a protected recording, three choices are
        // offered: delete everything, delete only unprotected groups, or cancel. Otherwise the
        // base dialog is used.
        ArrayList<CallEvent> callEventsToRemove = HistoryUtil.getCallEvents(mHistoryAdapter.getSelectedGroups());
        if(HistoryUtil.hasRecordingProtected(callEventsToRemove)){
            return super.createDeleteDialog().setTitle(R.string.delete_calls_title)
                    .setMessage(R.string.delete_selected_items_with_recording_protected)
                    .setPositiveButton(R.string.delete_anyway_option, (DialogInterface dialog, int which) -> {
                deleteSelectedItems();
                // The selection is cleared before edit mode ends, so no stale positions stay
                // selected.
                getAdapter().getSelectedEvents().clear();
                exitEditMode();
                dialog.dismiss();
            }).setNegativeButton(R.string.delete_unprotected_option, (DialogInterface dialog, int which) -> {
                deleteUnprotectedSelectedItems();
                getAdapter().getSelectedEvents().clear();
                exitEditMode();
                dialog.dismiss();
            }).setNeutralButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                dialog.dismiss();
            });
        } else {
            return super.createDeleteDialog();
        }
    }

    @Override
    public void deleteSelectedItems() {
        ArrayList<HistoryGroup> toRemove = new ArrayList<>();
        // Selected positions index mEventList. Groups are collected first and removed after the
        // loop, so positions stay valid while the loop runs.
        for (Integer position : mHistoryAdapter.getSelectedEvents())
        {
            HistoryGroup historyGroup = mEventList.get(position);
            toRemove.add(historyGroup);
            long[] eventsIds = new long[historyGroup.size()];
            for (int i = 0; i < historyGroup.size(); i++)
            {
                CallEvent callEvent = historyGroup.get(i);
                eventsIds[i] = callEvent.getEventId();
            }
            // All events of one group are removed from the store in a single call.
            Instance.Events.remove(eventsIds);
        }
        mEventList.removeAll(toRemove);
        // The empty view is shown once the last group is gone.
        showHistory(mEventList.size() > 0);
        mHistoryAdapter.getSelectedEvents().clear();
        mHistoryAdapter.notifyDataSetChanged();
    }

    public void deleteUnprotectedSelectedItems() {
        ArrayList<HistoryGroup> allItemsToRemove = new ArrayList<>(mHistoryAdapter.getSelectedGroups());
        ArrayList<HistoryGroup> protectedItems = new ArrayList<>();

        // Any group holding a protected recording is kept whole, even if some of its calls are
        // unprotected.
        for (HistoryGroup historyGroup:mHistoryAdapter.getSelectedGroups()) {
            if(HistoryUtil.hasRecordingProtected(historyGroup)){
                protectedItems.add(historyGroup);
            }
        }
        allItemsToRemove.removeAll(protectedItems);
        ArrayList<HistoryGroup> toRemove = new ArrayList<>();
        for (HistoryGroup historyGroup : allItemsToRemove)
        {
            toRemove.add(historyGroup);
            long[] eventsIds = new long[historyGroup.size()];
            for (int i = 0; i < historyGroup.size(); i++)
            {
                CallEvent callEvent = historyGroup.get(i);
                eventsIds[i] = callEvent.getEventId();
            }
            Instance.Events.remove(eventsIds);
        }
        mEventList.removeAll(toRemove);
        showHistory(mEventList.size() > 0);
        mHistoryAdapter.getSelectedEvents().clear();
        mHistoryAdapter.notifyDataSetChanged();
    }

    private void deleteAllItems()
    {
        CallEventQuery query = new CallEventQuery();
        // Deletes by query on the legacy call-history stream key, not by the rows currently
        // loaded.
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
        Instance.Events.remove(query);
    }

    private void deleteAllUnprotectedItems()
    {
        CallEventQuery query = new CallEventQuery();
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
        // Same query as deleteAllItems, limited to events without a protected recording.
        query.withRecordingProtected = false;
        Instance.Events.remove(query);
    }

    /**
     * Clears the store, not just the loaded pages. If a protected recording exists the user
     * chooses between all, unprotected only and cancel; otherwise a plain confirm is shown. Every
     * delete path ends with a full reload.
     */
    public void clearCallHistory(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if(HistoryUtil.hasRecordingProtectedInHistory()){
            builder.setTitle(R.string.delete_calls_title);
            builder.setMessage(R.string.delete_selected_items_with_recording_protected);
            builder.setPositiveButton(R.string.delete_anyway_option, (DialogInterface dialog, int which) -> {
                deleteAllItems();
                exitEditMode();
                dialog.dismiss();
                reloadAllEvents();
            });
            builder.setNegativeButton(R.string.delete_unprotected_option, (DialogInterface dialog, int which) -> {
                deleteAllUnprotectedItems();
                exitEditMode();
                dialog.dismiss();
                reloadAllEvents();
            });
            builder.setNeutralButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                dialog.dismiss();
            });
        } else {
            builder.setTitle(R.string.delete_selected_items);
            builder.setPositiveButton(R.string.ok, (DialogInterface dialog, int which) -> {
                deleteAllItems();
                exitEditMode();
                dialog.dismiss();
                reloadAllEvents();
            });
            builder.setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) ->
            {
                dialog.dismiss();
            });
        }
        AlertDialog dialog = builder.create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }

    @Override
    protected RemoteUser getEventForId(Integer position)
    {
        // A group's remote user is taken from its first event; groups are never left empty, so
        // index 0 exists.
        return mEventList.get(position).get(0).getRemoteUser();
    }

    @Override
    protected EditModeAdapter getAdapter() {
        return mHistoryAdapter;
    }

    @Override
    public void updateQueryString(String query)
    {
        // Unchanged text skips the reload. Otherwise the selection is cleared first, since its
        // positions refer to rows that the reload replaces.
        if(mQueryString.equals(query))
            return;
        mHistoryAdapter.getSelectedEvents().clear();
        mQueryString = query;
        reloadAllEvents();
    }
}
