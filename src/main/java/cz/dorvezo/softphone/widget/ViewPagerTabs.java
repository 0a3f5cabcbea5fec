/*
 * Horizontally scrollable strip of text tabs held in one LinearLayout, where each tab is
 * identified by the order in which addTab appended it. A click selects the tab visually and then
 * tells the listener. selectTab alone only changes the look, so callers can sync the strip without
 * echoing a selection back.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The strip of tab titles of the home screen; one tab is selected, and a click on another selects it.
 */
public class ViewPagerTabs extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final LinearLayout mStrip;
    private OnTabSelectedListener mListener;

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrip = new LinearLayout(context);
        addView(mStrip);
    }

    public void addTab(CharSequence title) {
        // The new tab's position is its index at the time it is added, captured by its click
        // handler. This class only appends tabs, so that index stays valid.
        int position = mStrip.getChildCount();
        // 12 dp converted to pixels: at density 2.0 the padding is 24 px on each side.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(v -> {
            selectTab(position);
            if (mListener != null) {
                mListener.onTabSelected(position);
            }
        });
        mStrip.addView(tab);
    }

    /**
     * Shows the tab as the selected one (without telling the listener).
     */
    public void selectTab(int position) {
        // Every tab is restyled, so exactly one is bold and selected when position is in range,
        // and none when it is not.
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            TextView tab = (TextView) mStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }
}
