package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * Told when a FAQ question in a row is tapped, and when a message's detail is opened or the
 * message is selected.
 */
public interface ChatActionCallback {
    void onFaqQuestionClick(MessageMeta.FaqQuestion faqQuestion, String currentUserId);

    void onMessageDetail(MessageInfo msg);

    void onMessageSelected(MessageInfo msg);
}
