package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.utils.PopupHelper;

import commonutil.StringUtils2;

@NBSInstrumented
class MessageHandler2 extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final ContactFragment contactFragment;
    MessageHandler2(final ContactFragment contactFragment){
        this.contactFragment=contactFragment;
    }


    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (msg.what) {
            // 1 re-reads the cached groups, 3 shows the groups carried in obj (null is handled by
            // showFriendGroups), and 4 requests a local load.
            case 1:
                contactFragment.logger.v("ContactFragment:HandlerLeak");
                AllFriendGroupsVM allFriendGroupsVM = PopupHelper.getInstance().getFriendGroupsVm();
                contactFragment.showFriendGroups(allFriendGroupsVM);
                break;
            case 3:
                AllFriendGroupsVM mAllFriendGroupsVM = (AllFriendGroupsVM) msg.obj;
                contactFragment.showFriendGroups(mAllFriendGroupsVM);
                break;
            case 4:
              // The request is only sent once a current user id is set; otherwise message 4 does
              // nothing.
              if(StringUtils2.isNotEmpty(  PopupHelper.getInstance().getCurrentUserId()))
                  MTCmd.sendProcessor(MTCmd.LOCAL_LOAD_MIC_FRIENDINFO_GROUPS).getProcessor().doRequest(PopupHelper.getInstance().getCurrentUserId());
                break;
            default:
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
