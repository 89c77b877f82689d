package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * The click on a merge-history row's exchange buttons: hands the row's message, both users and
 * the buyer-side flag to the adapter's onMergeClick through its static bridge.
 */
class MergeClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final MTMessageType msgType;
    final MessageInfo messageInfo;
    final ChatUserInfoBean self;
    final ChatUserInfoBean other;
    final boolean isShowRAndD;

    MergeClickListener(ChatMessageAdapter adapter, MTMessageType msgType, MessageInfo messageInfo,
                       ChatUserInfoBean self, ChatUserInfoBean other, boolean isShowRAndD) {
        this.adapter = adapter;
        this.msgType = msgType;
        this.messageInfo = messageInfo;
        this.self = self;
        this.other = other;
        this.isShowRAndD = isShowRAndD;
    }

    @Override
    public void onClick(View v) {
        ChatMessageAdapter.bindMessageView(adapter, msgType, messageInfo, self, other, isShowRAndD, v);
    }
}
