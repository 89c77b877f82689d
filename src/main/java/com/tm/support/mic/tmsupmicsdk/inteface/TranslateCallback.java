/*
 * Exactly one method ends a request; success also passes a MessageInfo, failure only the message
 * string.
 */
package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * Result of translating one message.
 */
public interface TranslateCallback {
    void translateSuccess(String message, MessageInfo replace);

    void translateFailure(String message);
}
