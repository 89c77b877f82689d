/*
 * Runs fragment work on the handler's thread, chosen by message code. Code 1 rebuilds the list
 * from a copy of the watcher's current conversations. Code 2 fetches extra info for the chat id in
 * obj, 3 shows a sorted list of the conversation set in obj, 4 runs the empty-list check and 5
 * hides the fetch spinner. Unknown codes do nothing.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import java.util.List;

@NBSInstrumented
class ConversationHandler extends Handler {
  public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
  final ConversationOldFragment fragment;

  ConversationHandler(final ConversationOldFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    NBSRunnableInstrumentation.preRunMethod(this);
    int type = msg.what;

    switch (type) {
      case 1: {
        fragment.logger.v("createFragment:HandlerLeak");
        AllConversationVm conversationsVO = MessageDataWatcher.getInstance().getConversationVm();
        // A null set leaves list null, and both still go to setAdapterSource, which treats a null
        // set as an empty list.
        List<ConversationVm> list = null;
        if (conversationsVO != null) {
          list = conversationsVO.getConversations();
        }
        List<ConversationVm> newList = ConversationUtils.copyConversations(list);
        fragment.setAdapterSource(conversationsVO, newList);
        break;
      }

      case 2:
        // obj must be a String here; the fragment's 1052 path posts the chat id in it.
        String uid = (String) msg.obj;
        fragment.loadConversationByUid(uid);

        break;

      case 3:
        AllConversationVm allConversationVm = (AllConversationVm) msg.obj;
        List<ConversationVm> list1 = ConversationUtils.getSortedConversations(allConversationVm);
        fragment.setAdapterSource(allConversationVm, list1);
        break;
      case 4:
        fragment.checkEmptyConversationState();
        break;
      case 5:
        fragment.showFetchEnd();
        break;
    }

    NBSRunnableInstrumentation.sufRunMethod(this);
  }
}
