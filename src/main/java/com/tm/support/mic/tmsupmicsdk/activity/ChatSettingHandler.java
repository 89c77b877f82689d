/*
 * Runs on the main thread the delayed work that ChatSettingActivity posts from its bus
 * subscription. what 1 finishes the activity with RESULT_OK when the carried id still matches the
 * page's peer; what 2 rebuilds the widgets.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class ChatSettingHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler;
    /**
     * Strong reference to the activity, which clears this handler's queue in onDestroy.
     */
    final ChatSettingActivity owner;

    ChatSettingHandler(final ChatSettingActivity activity) {
        nbsHandler = new NBSRunnableInspect();
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each path, including the early return, ends with the matching post-run hook.
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                Intent intent = new Intent();

                String changedId = (String) msg.obj;
                // An id for another peer ends the message without closing the page.
                if (!changedId.equals(owner.friendUserId)) {
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
                owner.dismissLoading();

                owner.setResult(Activity.RESULT_OK, intent);
                owner.finish();
                break;

            case 2:
                owner.refreshFriendState(owner.friendUserId);
                break;

            default:
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
