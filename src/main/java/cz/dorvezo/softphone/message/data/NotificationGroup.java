/*
 * Holds the unread messages of one conversation as one notification. The inbox style, title, text,
 * stream key and party are fixed when the group is made. Only the message count changes after
 * that.
 */
package cz.dorvezo.softphone.message.data;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.libsoftphone.event.StreamParty;

/**
 * The unread messages of one conversation, as one notification.
 */
public class NotificationGroup {
    private final NotificationCompat.InboxStyle mStyle;
    private final String mTitle;
    private final String mText;
    private final String mStreamKey;
    private final StreamParty mStreamParty;
    /**
     * Starts at 1 for the message that creates the group; incrementCount adds one for each later
     * message, so three messages give 3.
     */
    private int mCount = 1;

    public NotificationGroup(NotificationCompat.InboxStyle style, String title, String text, String streamKey, StreamParty streamParty) {
        mStyle = style;
        mTitle = title;
        mText = text;
        mStreamKey = streamKey;
        mStreamParty = streamParty;
    }

    public void incrementCount() {
        mCount++;
    }

    public NotificationCompat.InboxStyle getStyle() {
        return mStyle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getStreamKey() {
        return mStreamKey;
    }

    public StreamParty getStreamParty() {
        return mStreamParty;
    }
}
