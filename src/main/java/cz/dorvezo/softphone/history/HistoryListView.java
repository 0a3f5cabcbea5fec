package cz.dorvezo.softphone.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list of the call history. Once it is scrolled away from its start it tells its listener so, and asks it for
 * the next page of the history as the user scrolls towards its end.
 */
public class HistoryListView extends ListView implements AbsListView.OnScrollListener {

    public interface HistoryViewListener {
        /** Loads the next page of the history, then calls {@link #finishLoading()}. */
        void loadStreams();

        /** @param isScrolling whether the list is scrolled away from its start */
        void onHistoryScrolling(boolean isScrolling);
    }

    private HistoryViewListener mListener;
    private int mPagingCount;
    private boolean mLoading;
    private boolean mScrolling;

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHistoryViewListener(HistoryViewListener listener) {
        mListener = listener;
    }

    /**
     * @param count how many rows may be left below the visible ones before the next page is asked for
     */
    public void setPagingCount(int count) {
        mPagingCount = count;
    }

    /**
     * Tells the list that the page it asked for is in, so that it may ask for the next one.
     */
    public void finishLoading() {
        mLoading = false;
    }

    public int getFirstVisibleItem() {
        return getFirstVisiblePosition();
    }

    public int getVisibleItemCount() {
        return getChildCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListener == null) {
            return;
        }
        boolean scrolling = firstVisibleItem > 0;
        if (scrolling != mScrolling) {
            mScrolling = scrolling;
            mListener.onHistoryScrolling(scrolling);
        }
        if (scrolling && !mLoading && firstVisibleItem + visibleItemCount + mPagingCount >= totalItemCount) {
            mLoading = true;
            // not while the list lays its rows out
            post(mListener::loadStreams);
        }
    }
}
