package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input of the recipients bar. It reports the keys typed into it (Del and Enter, also when the keyboard sends
 * Enter as an editor action) to its soft key listener before it handles them.
 */
public class AddressEditText extends AppCompatEditText {
    private OnSoftKeyListener mOnSoftKeyListener;

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyListener(OnSoftKeyListener listener) {
        mOnSoftKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOnSoftKeyListener != null) {
            mOnSoftKeyListener.onSoftKey(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (mOnSoftKeyListener != null) {
            mOnSoftKeyListener.onSoftKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        super.onEditorAction(actionCode);
    }

    public interface OnSoftKeyListener {
        void onSoftKey(KeyEvent event);
    }
}
