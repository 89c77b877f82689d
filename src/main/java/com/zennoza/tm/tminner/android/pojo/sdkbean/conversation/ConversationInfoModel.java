package com.zennoza.tm.tminner.android.pojo.sdkbean.conversation;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import greendao.gen.Conversation;
import greendao.gen.GroupUser;

/**
 * One conversation of the list: its stored row, the last message shown for it, its unread count
 * and whether its chat window is open.
 */
public class ConversationInfoModel implements AbstractModel {

    /** Members of the groups whose conversations are listed. */
    public static final List<GroupUser> groupUsers = new CopyOnWriteArrayList<>();

    private Conversation conversation;
    private MessageInfo conversationMessage;
    private int unread;
    private boolean windowOpend;
    /** Set while the model carries messages of the offline sync rather than a live push. */
    private boolean offline;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public MessageInfo getConversationMessage() {
        return conversationMessage;
    }

    public void setConversationMessage(MessageInfo conversationMessage) {
        this.conversationMessage = conversationMessage;
    }

    /** Time of the last message shown, else of the conversation row; 0 when neither has one. */
    public long getLastMessageTimestamp() {
        if (conversationMessage != null) {
            return conversationMessage.getTimestamp();
        }
        Long timestamp = conversation == null ? null : conversation.getTimestamp();
        return timestamp == null ? 0L : timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isWindowOpend() {
        return windowOpend;
    }

    public void setWindowOpend(boolean windowOpend) {
        this.windowOpend = windowOpend;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Shows messageInfo as the conversation's last message and moves the conversation's time to
     * it. A message from someone else, newer than the last-read time lastReadTimestamp, counts as
     * unread while the window is closed, unless ignoreUnread is set.
     */
    public void updateConversation(MessageInfo messageInfo, long lastReadTimestamp, boolean ignoreUnread) {
        if (messageInfo == null) {
            return;
        }
        conversationMessage = messageInfo;
        if (conversation != null) {
            Long current = conversation.getTimestamp();
            if (current == null || messageInfo.getTimestamp() > current) {
                conversation.setTimestamp(messageInfo.getTimestamp());
            }
        }
        String self = MTCoreData.getDefault().getUserid();
        boolean fromSelf = self != null && self.equals(messageInfo.getFromUserId());
        if (!ignoreUnread && !windowOpend && !fromSelf && messageInfo.getTimestamp() > lastReadTimestamp) {
            unread++;
        }
    }
}
