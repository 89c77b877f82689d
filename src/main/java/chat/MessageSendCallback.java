package chat;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/** Hears of a chat message that was just handed to the IM service for sending. */
public interface MessageSendCallback {
    void onSend(MessageInfo msg);
}
