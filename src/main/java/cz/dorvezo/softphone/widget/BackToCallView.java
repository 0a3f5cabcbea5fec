package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.call.CallActivity;

/**
 * The home bar's banner that leads back to the call in progress; hidden while there is none.
 */
public class BackToCallView extends LinearLayout implements Listeners.OnCallStateChanged {

    public BackToCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> getContext().startActivity(CallActivity.getStartCallActivityIntent(getContext(), false)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Instance.addListeners(this);
        onCallStateChanged(null, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        Instance.removeListeners(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCallStateChanged(CallEvent event, Call.State state) {
        setVisibility(Instance.Calls.getNonTerminalCount() > 0 ? VISIBLE : GONE);
    }
}
