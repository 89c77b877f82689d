package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * Progress of an operation on one message (translation, sending, loading), keyed by its server
 * id. Listeners override the steps they show.
 */
public interface MessageCallback {
    default void onStart(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onProgress(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onSuccess(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onFailure(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onError(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onTranslateStart(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onTranslateUpdated(String svrMsgId, MessageInfo messageInfo) {
    }

    default void onTranslateCleared(String svrMsgId, MessageInfo messageInfo) {
    }
}
