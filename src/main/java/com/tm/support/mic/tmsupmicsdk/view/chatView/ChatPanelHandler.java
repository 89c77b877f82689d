/*
 * Runs the delayed work that ChatOperationPanelView posts to it, on the looper of the thread that
 * built it. Code 1 passes non-empty translate-box text to textCallback.onInputFinished; code 2
 * dismisses the PopupWindow in obj; code 0 sends pendingAiMessage to textCallback.sendAiMessage
 * and then empties it. The senders of codes 0 and 1 remove the pending message first, so only the
 * latest one runs.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import commonutil.StringUtils2;

@NBSInstrumented
class ChatPanelHandler extends Handler {

    final ChatOperationPanelView panelView;

    ChatPanelHandler(ChatOperationPanelView panelView) {
        super();
        this.panelView = panelView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (1 == msg.what) {
            String text = (String) msg.obj;
            if (StringUtils2.isNotEmpty(text)) {
                Log.d("ddddd", "handleMessage() returned:输入完成 ");
                panelView.textCallback.onInputFinished(text);
            }
        } else if (2 == msg.what) {
            PopupWindow popupWindow = (PopupWindow) msg.obj;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (0 == msg.what) {
            Log.i("ddddd", "handleAIMessage() 开始发送AI消息 " + panelView.pendingAiMessage);
            panelView.textCallback.sendAiMessage(panelView.pendingAiMessage);
            panelView.pendingAiMessage = "";
        }
    }
}
