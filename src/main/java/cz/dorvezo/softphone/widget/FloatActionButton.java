package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round action button floating over a screen.
 */
public class FloatActionButton extends ImageButton {
    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
