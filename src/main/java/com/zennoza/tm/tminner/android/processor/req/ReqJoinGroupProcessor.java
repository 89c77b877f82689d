/*
 * Sends a JoinGroupReq built from the group id and timestamp of a JoinGroupData. It registers the
 * request with AsynTimeoutChecker under the key AddGroupReq, with a longer window than the login
 * and contact requests use. If that entry times out, onTimeout posts a notice carrying
 * MessageModel(1, 407) on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.JoinGroupData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqJoinGroupProcessor extends AbstractProcessor<JoinGroupData, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(JoinGroupData inputData) {
        Messages.JoinGroupReq.Builder builder = Messages.JoinGroupReq.newBuilder();
        builder.setGroupId(inputData.getGroupId());
        builder.setTimestamp(inputData.getTimestamp());

        String cmd = MTCmd.REQ_JOIN_GROUP.getValue();
        asynSend(cmd, builder.build());
        // The JoinGroupData is passed in as the entry's payload. The checker key AddGroupReq
        // differs from the command constant.
        AsynContent content = new AsynContent<>(cmd, 30, 30, 1, inputData);
        AsynTimeoutChecker.getDefault().addAsynContent("AddGroupReq", content);
        return super.doRequest(inputData);
    }

    @Override
    public void onTimeout(JoinGroupData req) {
        super.onTimeout(req);
        // Posted after the base timeout handling; no retry is attempted for a join.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1, 407)));
    }
}
