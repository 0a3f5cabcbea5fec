/*
 * Extends Event with a message's text, its attachments in the order they were added, and the
 * conversation stream it belongs to.
 */
package cz.dorvezo.libsoftphone.event;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent extends Event {
    private EventStream mStream;
    private String mMessage;
    private final List<EventAttachment> mAttachments = new ArrayList<>();

    public EventStream getStream() {
        return mStream;
    }

    public void setStream(EventStream stream) {
        mStream = stream;
        // Keeps the inherited stream key in step with the stream, so stream must not be null.
        setStreamKey(stream.key);
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getAttachmentCount() {
        return mAttachments.size();
    }

    public EventAttachment getAttachmentAt(int index) {
        // Throws outside 0 to getAttachmentCount() - 1.
        return mAttachments.get(index);
    }

    public void addAttachment(EventAttachment attachment) {
        mAttachments.add(attachment);
    }
}
