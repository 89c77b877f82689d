package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

/**
 * Runs the fragment's message codes on the looper of the thread that created it. It holds the
 * fragment strongly, which is why the fragment clears all pending messages in onDestroy.
 */
@NBSInstrumented
class MessageHandler2 extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final TMNewConversationFragment fragment;
    
    MessageHandler2(final TMNewConversationFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (msg.what) {
            case 1:
                fragment.logger.v("createFragment:HandlerLeak");
                AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
                fragment.setAdapterSource(vm);
                break;
            case 2:
                String otherInfoNeededByUserIds = (String) msg.obj;
                fragment.requestFriendInfo(otherInfoNeededByUserIds);
                break;

            // obj must be the AllConversationVm posted for mid-data type 103.
            case 3:
                AllConversationVm allMidConversation = (AllConversationVm) msg.obj;
                fragment.setAdapterSource(allMidConversation);
                break;
            case 4:
                fragment.checkEmptyAndShowTip();
                break;
            case 5:
                fragment.hideFetchLoading();
                break;
            case 6:
                fragment.loadConversationAsync();
                break;
            case 7:
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            // Runs two seconds after CONNECT_START unless the fetch began first.
            case 8:
                fragment.updateConnectStatus(true);
                break;
            default:
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
