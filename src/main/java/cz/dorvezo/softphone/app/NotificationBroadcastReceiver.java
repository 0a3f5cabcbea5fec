/*
 * Handles the buttons of the app's notifications. Every broadcast first needs startup to reach its
 * GUI state, and is dropped if that fails. Message actions (mark as read, reply) are matched by
 * prefix, exit by its exact name, and every other action needs the call named by the "eventId"
 * extra to still exist before it is answered, declined or hung up.
 */
package cz.dorvezo.softphone.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.startup.StartupException;
import cz.dorvezo.startup.StartupLifecycle;

import java.util.ArrayList;

/**
 * Carries the actions of the app's notifications to the call and message handling.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final Log LOG = new Log(NotificationBroadcastReceiver.class);

    private static final String ACTION_MARK_AS_READ = "cz.dorvezo.gui.ACTION_MESSAGE_MARK_AS_READ";
    private static final String ACTION_REPLY = "cz.dorvezo.gui.ACTION_MESSAGE_REPLY";
    private static final String EXTRA_REPLY_TEXT = "cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action becomes the text "null", so the prefix checks and the switch below
        // never get null, which a switch on a String would throw on.
        String action = String.valueOf(intent.getAction());
        try {
            // No handler is fetched before startup reaches its GUI state; if it cannot, the
            // broadcast is logged and ignored.
            Embryo.getStartupHandler().requireLifecycleUpgrade(StartupLifecycle.State.GUI, new ComponentName(context, NotificationBroadcastReceiver.class));
        } catch (StartupException e) {
            LOG.error("Cannot handle %s: %s", action, e);
            return;
        }
        GuiCallHandler callHandler = GuiCallHandler.getInstance();
        // Any action that begins with this constant matches, whatever follows it.
        if (action.startsWith(ACTION_MARK_AS_READ)) {
            ArrayList<String> streamKeys = intent.getStringArrayListExtra("streamKey");
            // Each stream key in the list is marked read; without the list nothing happens.
            if (streamKeys != null) {
                streamKeys.forEach(MessageHandler.getInstance()::markMessagesRead);
            }
            return;
        }
        if (action.startsWith(ACTION_REPLY)) {
            // The text comes from the notification's inline reply; with no results or no text,
            // nothing is sent.
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            CharSequence text = results == null ? null : results.getCharSequence(EXTRA_REPLY_TEXT);
            if (text != null) {
                MessageHandler.getInstance().reply(intent.getStringExtra("streamKey"), text.toString());
            }
            return;
        }
        if (action.equals("cz.dorvezo.gui.ACTION_EXIT_APP_REQUEST")) {
            callHandler.exitApp();
            return;
        }

        // A missing "eventId" reads as 0, which finds a call only if one has that id.
        CallEvent call = callHandler.findCall(intent.getLongExtra("eventId", 0));
        // A button pressed after its call has ended finds no call and only logs.
        if (call == null) {
            LOG.warning("The call of %s has ended", action);
            return;
        }
        switch (action) {
            case "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL":
                callHandler.answerCallFromGui(call, Call.DesiredMedia.voiceOnly());
                context.startActivity(CallActivity.getStartCallActivityIntent(context, false));
                break;
            case "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL_VIDEO":
                // VideoBothWays makes the call handler answer with video both sent and received.
                callHandler.answerCallFromGui(call, Call.AnswerIntent.VideoBothWays);
                context.startActivity(CallActivity.getStartCallActivityIntent(context, false));
                break;
            case "cz.dorvezo.gui.ACTION_DECLINE_INCOMING_CALL":
                Instance.Calls.hangup(call, "Dismissed from the notification");
                break;
            case "cz.dorvezo.gui.ACTION_HANG_UP_ONGOING_CALL":
                // the action hangs up every call when there are several
                if (Instance.Calls.Conferences.count() > 1) {
                    // hangupAll ends the calls of every conference, not only this call's.
                    callHandler.hangupAll("Hung up from the notification");
                } else {
                    Instance.Calls.hangup(call, "Hung up from the notification");
                }
                break;
            default:
                // An action that matched none of the names above is only logged.
                LOG.warning("Unknown action %s", action);
        }
    }
}
