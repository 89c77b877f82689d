/*
 * Sends a group message-setting update taken from a GroupSetting row. It passes an AsynContent
 * holding the row straight to asynSend instead of registering it with AsynTimeoutChecker, and it
 * does not check the connection. Any exception while building or sending is logged and swallowed,
 * so the caller gets null and no notice is posted.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupSetting;

import com.prirator.frame.common.util.Logger2;

public class ReqUpdateGroupUserSetting extends AbstractProcessor<GroupSetting, Void> {


    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        return true;
    }

    @Override
    public Void doRequest(GroupSetting o) {
        try {

            Messages.UpdateGroupUserSettingReq.Builder builder = Messages.UpdateGroupUserSettingReq.newBuilder();
            builder.setGroupId(o.getGroupId());
            builder.setMessageSetting(Messages.MessageSetting.valueOf(o.getMessageSetting()));

            String cmd = MTCmd.REQ_UpdateGroupUserSetting.getValue();

            // The command string is used both as the send command and inside the AsynContent.
            asynSend(cmd, builder.build(), new AsynContent(cmd, o));

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return null;
    }

    @Override
    public void onTimeout(GroupSetting groupSetting) {
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(202)));
    }


}
