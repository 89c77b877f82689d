/*
 * Runs the delayed send outcomes of OfficialChatPresenter on the handler's thread. what 2 is the
 * five-second timeout queued by startTimeout. what 1 is a failed send, queued two seconds after
 * bus event 805. Any other what is ignored.
 */
package com.tm.support.mic.tmsupmicsdk.biz.official;

import android.os.Handler;
import android.os.Message;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

/**
 * 聊天Handler
 */
class ChatHandler extends Handler {
    final OfficialChatPresenter presenter;

    ChatHandler(final OfficialChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                //超时处理
                if (!presenter.view.isViewActive())
                    return;

                presenter.view.setSendingState(false, 0);
                presenter.view.showToastRes(R.string.Eh);
                break;
            case 1:
                if (presenter.view != null) {
                    presenter.view.setSendingState(false, R.string.ai);
                    presenter.view.showError(R.string.ci);
                }
                // msg.obj carries the MessageInfo from the 805 event, and it is handed to
                // MessageDataWatcher even when no view is attached.
                MessageInfo messageInfo = (MessageInfo) msg.obj;
                MessageDataWatcher.getInstance().dispatchMessage(messageInfo);
                break;
        }

    }

}
