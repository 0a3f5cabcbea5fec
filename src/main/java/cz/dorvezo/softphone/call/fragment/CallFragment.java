/*
 * Shows the controlled call's name and state in a CallViewMvxImpl, which it creates in
 * onCreateView, registers itself on as listener and hands to the base fragment. The view is
 * dropped in onDestroyView, so each method that touches it checks for null first. Call states come
 * from the base's mLiveCallState and the call itself from getControlledCall; once no controlled
 * call is left, the activity finishes.
 */
package cz.dorvezo.softphone.call.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.mvxview.CallViewMvxImpl;

/**
 * The call screen's fragment: shows the controlled call and its state, and closes the screen when no call is left.
 */
public class CallFragment extends BaseCallFragment {
    private CallViewMvxImpl mViewMvx;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewMvx = new CallViewMvxImpl(inflater, container);
        mViewMvx.registerListener(this);
        mViewMvx.setMuted(Instance.Audio.isMuted());
        setBaseView(mViewMvx);
        // The mute state is set at creation, since changeMuteState only reaches a view that
        // exists.
        return mViewMvx.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and
        // mViewMvx is cleared.
        mLiveCallState.observe(getViewLifecycleOwner(), this::showCall);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later callbacks, such as setCameraIcon or changeMuteState, skip the gone
        // view.
        mViewMvx = null;
    }

    @Override
    protected void onControlledCallChanged(ControlledCallInfo callInfo) {
        super.onControlledCallChanged(callInfo);
        // No call is left to show, so the call screen closes.
        if (!callInfo.hasControlledCall()) {
            requireActivity().finish();
        }
    }

    private void showCall(Call.State state) {
        ControlledCallInfo callInfo = getControlledCall();
        // A state that arrives without a view or without a call is ignored.
        if (mViewMvx == null || !callInfo.hasControlledCall()) {
            return;
        }
        CallEvent call = callInfo.requireControlledCall();
        RemoteUser user = call.getRemoteUser();
        // No remote user gives an empty name; otherwise the display name, or the transport URI
        // when that name is null.
        String name = user == null ? "" : user.getDisplayName() != null ? user.getDisplayName() : user.getTransportUri();
        final int stateResId;
        switch (state) {
            case Trying:
                stateResId = R.string.call_state_trying;
                break;
            case IncomingRinging:
                stateResId = R.string.call_state_incoming;
                break;
            case Established:
                stateResId = R.string.call_state_established;
                break;
            // Every state other than trying, ringing and established shows as ended.
            default:
                stateResId = R.string.call_state_ended;
        }
        // The last argument is true only while an incoming call rings.
        mViewMvx.showCall(name, getString(stateResId), state == Call.State.IncomingRinging);
    }

    @Override
    public void onVideoClicked() {
        ControlledCallInfo callInfo = getControlledCall();
        // Video that is already going out is stopped; otherwise, and also when there is no
        // controlled call, starting it is asked for.
        if (callInfo.hasControlledCall() && Instance.Calls.isVideoAvailable(callInfo.requireControlledCall()).outgoing) {
            onStopVideoClicked();
        } else {
            onStartVideoClicked();
        }
    }

    /**
     * Shows the microphone's mute state again, as granting the microphone unmutes it.
     */
    @Override
    protected void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        changeMuteState(Instance.Audio.isMuted());
    }

    @Override
    public void setCameraIcon(Drawable drawable) {
        if (mViewMvx != null) {
            mViewMvx.setCameraIcon(drawable);
        }
    }

    @Override
    public void changeMuteState(boolean muting) {
        if (mViewMvx != null) {
            mViewMvx.setMuted(muting);
        }
    }
}
