package cz.dorvezo.softphone.message.data;

import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The unread messages of every conversation.
 */
public class UnreadMessagesInfo {
    private final List<MessageEvent> mUnreadMessages = new ArrayList<>();
    private final int mConversationCount;

    public UnreadMessagesInfo(Collection<List<MessageEvent>> conversations) {
        for (List<MessageEvent> conversation : conversations) {
            mUnreadMessages.addAll(conversation);
        }
        mConversationCount = conversations.size();
    }

    public int getConversationCount() {
        return mConversationCount;
    }

    public List<MessageEvent> getUnreadMessageList() {
        return mUnreadMessages;
    }

    public boolean isOnlyOneConversationUnread() {
        return mConversationCount == 1;
    }
}
