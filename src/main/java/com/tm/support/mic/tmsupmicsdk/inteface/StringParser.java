package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.util.List;

/**
 * Result of loading a page of chat messages.
 */
public interface StringParser {
    void onSuccess(List<MessageInfo> messages);

    void onLoadFailed();

    void onLoadFinish();
}
