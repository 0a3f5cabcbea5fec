package cz.dorvezo.softphone.message;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.ArrayList;
import java.util.List;

public class MessageUtil {
    /** How long an abbreviated message is at most. */
    private static final int ABBREVIATED_LENGTH = 100;

    private MessageUtil() {}

    /**
     * @return the contact name of the event's remote user, or its address
     */
    public static String getEventAddress(Event event) {
        return getName(event.getRemoteUser(0).toStreamParty());
    }

    /**
     * @return the names of the conversation's parties
     */
    public static String getChatName(EventStream stream) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stream.getStreamPartyCount(); i++) {
            StreamParty party = stream.getStreamParty(i);
            party.match(null);
            names.add(getName(party));
        }
        return TextUtils.join(", ", names);
    }

    /**
     * @param grouped whether the message is shown among messages of other conversations, so that it
     *                names its sender
     */
    public static String getAbbreviatedMessage(MessageEvent message, boolean grouped) {
        String text = message.getMessage() == null ? "" : message.getMessage();
        if (text.length() > ABBREVIATED_LENGTH) {
            text = text.substring(0, ABBREVIATED_LENGTH) + "\u2026";
        }
        return grouped && !text.isEmpty() ? getEventAddress(message) + ": " + text : text;
    }

    private static String getName(StreamParty party) {
        return !TextUtils.isEmpty(party.displayName) ? party.displayName : party.getCurrentTransportUri();
    }
}
