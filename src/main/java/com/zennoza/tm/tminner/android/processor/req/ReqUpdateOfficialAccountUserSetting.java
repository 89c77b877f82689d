/*
 * Sends an official-account message-setting update without checking the connection. It then
 * registers a timeout entry under "UpdateOfficialAccountUserSettingReq" that holds the request
 * data. On timeout it posts notice 706 tagged with the account id, then calls MTCoreData's
 * getAllConversationInfoModel.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.UpdateOfficialAccountUserSettingData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqUpdateOfficialAccountUserSetting extends AbstractProcessor<UpdateOfficialAccountUserSettingData, Void> {

    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        return super.onReceipt(tmProtocol);
    }

    @Override
    public Void doRequest(UpdateOfficialAccountUserSettingData data) {

        Messages.UpdateOfficialAccountUserSettingReq.Builder builder = Messages.UpdateOfficialAccountUserSettingReq.newBuilder();
        builder.setOfficialAccountId(data.getOfficialAccountId());
        builder.setMessageSetting(Messages.MessageSetting.valueOf(data.getMessageSetting()));

        MTCmd cmd = MTCmd.REQ_UPDATE_OFFICIALACCOUNTUSER_SETTING;

        // The send happens before the timeout entry is added.
        asynSend(cmd.getValue(), builder.build());

        AsynContent asynContent = new AsynContent<>(
                cmd.getValue(), 30, 30, 1, data
        );
        AsynTimeoutChecker.getDefault().addAsynContent("UpdateOfficialAccountUserSettingReq", asynContent);

        return super.doRequest(data);
    }

    @Override
    public void onTimeout(UpdateOfficialAccountUserSettingData data) {
        // The order is fixed: superclass handling first, then the notice, then the conversation
        // query.
        super.onTimeout(data);
        int errCode = 706;
        // The notice carries both the account id and the error code, not the code alone.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(data.getOfficialAccountId(), errCode)));

        /* 刷新会话列表 */
        MTCoreData.getDefault().getAllConversationInfoModel();
    }
}
