package cz.dorvezo.softphone.call;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.NotificationHandler;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.notification.channel.ChannelManager;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.Embryo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's handling of calls: follows the engine's calls with notifications, and carries the user's
 * call actions to the engine.
 */
public class GuiCallHandler extends ApplicationServices.ServiceImpl
        implements ApplicationServices.Service<GuiCallHandler>, Listeners.OnCallStateChanged, Listeners.OnNewCall {

    private NotificationHandler mNotificationHandler;

    public static GuiCallHandler getInstance() {
        return Embryo.getService(GuiCallHandler.class);
    }

    @Override
    public void onServiceStarted(Context context) {
        mNotificationHandler = new NotificationHandler();
        // the channels the notification handler made are not the channel manager's to remove
        ChannelManager channelManager = Embryo.getService(ChannelManager.class);
        channelManager.addPersistentChannel(Instance.Notifications.CHANNEL_ID);
        AndroidUtil.getSystemService(NotificationManager.class).getNotificationChannels()
                .forEach(channel -> channelManager.addPersistentChannel(channel.getId()));
        Instance.addListeners(this);
    }

    @Override
    public void onServiceStopped() {
        Instance.removeListeners(this);
    }

    public NotificationHandler getNotificationHandler() {
        return mNotificationHandler;
    }

    @Override
    public void onCallStateChanged(CallEvent event, Call.State state) {
        if (state == Call.State.IncomingMissed) {
            SoftphoneGuiContext.instance().missedCount.set(SoftphoneGuiContext.instance().missedCount.get() + 1);
        }
        mNotificationHandler.doNotification(event, state);
    }

    /**
     * @return the engine's current call with that id, or null when it has ended
     */
    @Nullable
    public CallEvent findCall(long eventId) {
        for (CallEvent call : getCalls()) {
            if (call.getEventId() == eventId) {
                return call;
            }
        }
        return null;
    }

    /**
     * @return the engine's current calls, those of every conference
     */
    private List<CallEvent> getCalls() {
        List<CallEvent> calls = new ArrayList<>();
        for (String conference : Instance.Calls.Conferences.list()) {
            calls.addAll(Arrays.asList(Instance.Calls.Conferences.getCalls(conference)));
        }
        return calls;
    }

    public void answerCallFromGui(CallEvent call, Call.DesiredMedia desiredMedia) {
        Instance.Calls.answerIncoming(call, desiredMedia);
    }

    public void answerCallFromGui(CallEvent call, Call.AnswerIntent intent) {
        boolean video = intent == Call.AnswerIntent.VideoBothWays
                || (intent == Call.AnswerIntent.Auto && Instance.Calls.offersIncomingVideo(call));
        answerCallFromGui(call, new Call.DesiredMedia(video, video));
    }

    public void hangupAll(String reason) {
        for (CallEvent call : getCalls()) {
            Instance.Calls.hangup(call, reason);
        }
    }

    /**
     * Ends every call, removes the app's notifications and closes its screens.
     */
    public void exitApp() {
        hangupAll("Exit");
        mNotificationHandler.cancelAllNotifications();
        Activity.finishAllStarted();
    }

    public void cancelMissedCallNotification() {
        mNotificationHandler.cancelNotification(NotificationHandler.ID_MISSED_CALL);
    }

    private final ControlledCallLiveData mControlledCallLiveData = new ControlledCallLiveData();

    /**
     * @return the controlled call, updated as the engine's calls change while it is observed
     */
    public LiveData<ControlledCallInfo> getControlledCallLiveData() {
        return mControlledCallLiveData;
    }

    /**
     * @return the call the call screen controls: the newest of the engine's current calls
     */
    public ControlledCallInfo getControlledCall() {
        CallEvent controlled = null;
        for (CallEvent call : getCalls()) {
            if (controlled == null || call.getEventId() > controlled.getEventId()) {
                controlled = call;
            }
        }
        return new ControlledCallInfo(controlled);
    }

    /**
     * @return whether the controlled call is in a conference with other calls
     */
    public boolean shouldPresentConference() {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        return controlledCallInfo.hasControlledCall()
                && Instance.Calls.Conferences.getCalls(controlledCallInfo.requireControlledCall()).length > 1;
    }

    /**
     * Follows the engine's calls while it has observers.
     */
    private class ControlledCallLiveData extends MutableLiveData<ControlledCallInfo>
            implements Listeners.OnNewCall, Listeners.OnCallStateChanged {

        @Override
        protected void onActive() {
            Instance.addListeners(this);
            setValue(getControlledCall());
        }

        @Override
        protected void onInactive() {
            Instance.removeListeners(this);
        }

        @Override
        public void onNewCall(CallEvent event) {
            postValue(getControlledCall());
        }

        @Override
        public void onCallStateChanged(CallEvent event, Call.State state) {
            postValue(getControlledCall());
        }
    }

    /**
     * Shows the call screen for the call that the engine hands to the app.
     */
    @Override
    public void onNewCall(CallEvent event) {
        Context context = AndroidUtil.getContext();
        context.startActivity(CallActivity.getStartCallActivityIntent(context,
                Instance.Calls.getState(event) == Call.State.IncomingRinging));
    }
}
