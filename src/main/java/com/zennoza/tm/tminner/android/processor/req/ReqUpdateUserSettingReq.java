/*
 * Sends a ready-built user-setting request unchanged and registers it for timeout under the
 * command value. On timeout the result depends on MTDtManager's current user-setting type: type 2
 * posts notice 1105, while type 1 and any other value post nothing.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqUpdateUserSettingReq extends AbstractProcessor<Messages.UpdateUserSettingReq, Void> {
    @Override
    public Void doRequest(Messages.UpdateUserSettingReq updateUserSettingReq) {
        MTCmd cmd = MTCmd.REQ_UPDATE_USERSETTIN;
        // The same request object is also stored in the timeout entry and returned to onTimeout.
        asynSend(cmd.getValue(), updateUserSettingReq);
        AsynContent asynContent = new AsynContent<>(
                cmd.getValue(),30,10,1,updateUserSettingReq);
        AsynTimeoutChecker.getDefault().addAsynContent(cmd.getValue(),asynContent);

        return super.doRequest(updateUserSettingReq);
    }

    @Override
    public void onTimeout(Messages.UpdateUserSettingReq updateUserSettingReq) {
        super.onTimeout(updateUserSettingReq);

        // The type is read when the timeout fires, not when the request was sent, so a change in
        // between picks the other branch.
        switch (MTDtManager.getDefault().getUserSettingType()){
            case 1:
                break;
            case 2:
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1105)));
                break;
        }

    }



}
