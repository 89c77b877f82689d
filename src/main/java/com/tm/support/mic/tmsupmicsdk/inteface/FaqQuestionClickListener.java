package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * Clicks on FAQ questions and replies in a chat.
 */
public interface FaqQuestionClickListener {
    void onFaqQuestionClick(MessageMeta.FaqQuestion faqQuestion, String chatId);

    void onQuestionClick(MessageInfo messageInfo);

    void onReplyClick(MessageInfo messageInfo);
}
