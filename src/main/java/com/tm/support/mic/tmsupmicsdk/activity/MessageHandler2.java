/*
 * Routes message codes posted to it onto actions of a ChatListActivity. Code 1 closes the bottom
 * panel, 2 revokes a message, 3 dispatches inquiries and 4 shows the retry state, while any other
 * code is ignored. Every message is bracketed by the instrumentation pre-run and post-run calls.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;

@NBSInstrumented
class MessageHandler2 extends Handler {
    final ChatListActivity activity;

    MessageHandler2(ChatListActivity chatListActivity) {
        this.activity = chatListActivity;
    }


    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    @Override
    public void handleMessage(Message message) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (message.what) {
            case 1:
                this.activity.onBottomPanelClosed();
                break;
            case 2:
                MessageInfo messageInfo = (MessageInfo) message.obj;
                // message.obj must hold the MessageInfo, and the current time is sent as the
                // revoke time.
                ChatSdkFacade.revokeMsg(messageInfo.getSvrMsgId(), messageInfo.getContactType(), System.currentTimeMillis());
                break;
            case 3:
                this.activity.dispatchInquiries();
                break;
            case 4:
                this.activity.showRetry();
                break;
            default:
        }

        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
