package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The home bar's banner that leads back to the call in progress; hidden while there is none.
 */
public class BackToCallView extends LinearLayout {

    public BackToCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
