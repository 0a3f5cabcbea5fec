package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;

/**
 * The bar of edit mode: a button that ends it, what is selected, and a button that deletes it.
 */
public class EditModeBar extends LinearLayout {
    private final Button mClose;
    private final TextView mTitle;
    private final Button mDelete;

    public EditModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mClose = new Button(context);
        mClose.setText(R.string.cancel);
        addView(mClose);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDelete = new Button(context);
        mDelete.setText(R.string.delete);
        addView(mDelete);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        mDelete.setOnClickListener(listener);
    }
}
