package cz.dorvezo.softphone.message.handler;

import android.content.Context;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.NotificationHandler;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.Embryo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's handling of messages: keeps the unread messages of each conversation and shows them as
 * notifications, and carries the user's replies to the engine.
 */
public class MessageHandler extends ApplicationServices.ServiceImpl
        implements ApplicationServices.Service<MessageHandler>, Listeners.OnEventsChanged {

    private final Map<String, List<MessageEvent>> mUnread = new LinkedHashMap<>();
    /** The ids of the incoming messages already taken, so that a change the engine reports to one is not a new one. */
    private final Set<Long> mKnown = new HashSet<>();

    public static MessageHandler getInstance() {
        return Embryo.getService(MessageHandler.class);
    }

    @Override
    public void onServiceStarted(Context context) {
        Instance.addListeners(this);
    }

    @Override
    public void onServiceStopped() {
        Instance.removeListeners(this);
    }

    private static NotificationHandler notifications() {
        return GuiCallHandler.getInstance().getNotificationHandler();
    }

    @Override
    public void onEventsChanged(ChangedEvents events, ChangedStreams streams) {
        EventQuery query = new EventQuery();
        query.eventIds = new Long[events.eventIds.length];
        for (int i = 0; i < events.eventIds.length; i++) {
            query.eventIds[i] = events.eventIds[i];
        }
        MessageEvent newest = null;
        for (Event event : Instance.Events.fetch(query, new EventPaging()).events) {
            if (event instanceof MessageEvent && event.getDirection() == Event.Direction.Incoming && mKnown.add(event.getEventId())) {
                newest = (MessageEvent) event;
                mUnread.computeIfAbsent(newest.getStreamKey(), key -> new ArrayList<>()).add(newest);
            }
        }
        if (newest != null) {
            notifications().doNotification(newest, new UnreadMessagesInfo(mUnread.values()), NotificationHandler.ID_MESSAGE_GENERAL);
        }
    }

    /**
     * Marks the conversation read and removes its notification; the summary then tells what is still unread.
     */
    public void markMessagesRead(String streamKey) {
        if (mUnread.remove(streamKey) == null) {
            return;
        }
        notifications().cancelMessageNotification(streamKey);
        notifications().cancelNotification(NotificationHandler.ID_MESSAGE_GENERAL);
        if (mUnread.isEmpty()) {
            notifications().cancelAllMessageNotifications();
        } else {
            List<MessageEvent> last = new ArrayList<>(mUnread.values()).get(mUnread.size() - 1);
            notifications().doNotification(last.get(last.size() - 1), new UnreadMessagesInfo(mUnread.values()), NotificationHandler.ID_MESSAGE_GENERAL);
        }
    }

    /**
     * Sends the text to the conversation, which is then read.
     */
    public void reply(String streamKey, String text) {
        List<MessageEvent> unread = mUnread.get(streamKey);
        MessageEvent reply = new MessageEvent();
        reply.setStream(Instance.Events.getStream(streamKey));
        if (unread != null) {
            reply.setAccount(unread.get(0).getAccountId(), unread.get(0).getAccountName());
            reply.addRemoteUser(unread.get(0).getRemoteUser(0));
        }
        reply.setDirection(Event.Direction.Outgoing);
        reply.setMessage(text);
        Instance.Messages.send(reply);
        markMessagesRead(streamKey);
    }
}
