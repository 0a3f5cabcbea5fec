/*
 * Builds the call screen from the call_view layout and turns taps on its buttons into calls to
 * every registered Listener, passing a fixed origin text for hang-up and reject. The owner pushes
 * state back in through showCall, setMuted and setCameraIcon. showCall swaps between the ringing
 * controls and the in-call controls, so only one set shows at a time.
 */
package cz.dorvezo.softphone.call.mvxview;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.util.Units;

/**
 * The call screen: who the call is with, its state, and its controls (answer and reject while it rings; mute,
 * camera, video and hang up otherwise).
 */
public class CallViewMvxImpl extends BaseObservableViewMvx<BaseCallViewMvx.Listener> implements BaseCallViewMvx {
    private final TextView mName;
    private final TextView mState;
    private final View mControls;
    private final View mIncomingControls;
    private final ImageButton mMute;
    private final ImageButton mCamera;

    public CallViewMvxImpl(LayoutInflater inflater, @Nullable ViewGroup parent) {
        setRootView(inflater.inflate(R.layout.call_view, parent, false));
        mName = findViewById(R.id.call_name);
        mState = findViewById(R.id.call_state);
        mControls = findViewById(R.id.call_controls);
        mIncomingControls = findViewById(R.id.call_incoming_controls);
        mMute = findViewById(R.id.call_mute);
        mCamera = findViewById(R.id.call_camera);

        // Each click goes to all listeners registered at that moment. The view keeps no mute or
        // camera state of its own, so a listener must call setMuted or setCameraIcon to show the
        // result.
        mMute.setOnClickListener(v -> getListeners().forEach(Listener::onMuteClicked));
        mCamera.setOnClickListener(v -> getListeners().forEach(Listener::onCameraClicked));
        findViewById(R.id.call_video).setOnClickListener(v -> getListeners().forEach(Listener::onVideoClicked));
        // The fixed origin text is what reaches onHangupClicked and onRejectClicked from these two
        // buttons, so the listener can tell them apart from other origins.
        findViewById(R.id.call_hangup).setOnClickListener(v -> getListeners().forEach(l -> l.onHangupClicked("hangup button")));
        findViewById(R.id.call_reject).setOnClickListener(v -> getListeners().forEach(l -> l.onRejectClicked("reject button")));
        findViewById(R.id.call_answer).setOnClickListener(v -> getListeners().forEach(Listener::onAnswerClicked));
        findViewById(R.id.call_answer_video).setOnClickListener(v -> getListeners().forEach(Listener::onAnswerVideoClicked));
    }

    /**
     * @param ringing whether the call rings, so that it can be answered or rejected
     */
    public void showCall(String name, String state, boolean ringing) {
        mName.setText(name);
        mState.setText(state);
        // GONE rather than INVISIBLE, so the hidden set takes no space. For example,
        // showCall(name, state, true) shows only answer and reject, while false hides them and
        // shows the in-call controls.
        mIncomingControls.setVisibility(ringing ? View.VISIBLE : View.GONE);
        mControls.setVisibility(ringing ? View.GONE : View.VISIBLE);
    }

    public void setCameraIcon(Drawable drawable) {
        mCamera.setImageDrawable(drawable);
    }

    public void setMuted(boolean muted) {
        // The activated state carries the muted look. The content description names what a tap
        // would do next, so a muted button reads as unmute.
        mMute.setActivated(muted);
        mMute.setContentDescription(getString(muted ? R.string.unmute : R.string.mute));
    }

    /**
     * Lifts the controls above the snackbar that shows at the bottom.
     */
    @Override
    public void prepareLayoutForSnackBar() {
        View root = getRootView();
        // Only the bottom padding is replaced, with 48 dp converted by Units.dp; the other sides
        // keep theirs. Calling it again sets the same value rather than adding to it.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), Units.dp(48));
    }
}
