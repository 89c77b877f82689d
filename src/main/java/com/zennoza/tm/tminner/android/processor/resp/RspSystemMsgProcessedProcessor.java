/*
 * Applies a system-message-processed response to the stored verification record. The record is
 * looked up by current user, target user and server message id; its status is set from the
 * handling result and the record is saved, and then code 601 is posted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Verification;

import com.prirator.frame.common.util.Logger2;

/**
 *
 * 描述：验证消息被处理后更新其状态并通知
 * <p>
 */
public class RspSystemMsgProcessedProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.SystemMsgProcessedRsp rsp = Messages.SystemMsgProcessedRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), rsp);
            //更新VerificationDB
            Verification verification = DBHelper.getDefault().getVerificationService().getVerificationBySvrMsgId(getUserId(), rsp.getTargetUserId(), rsp.getSvrMsgId());
            // When no matching record exists, nothing is written and no notice is posted.
            if (verification != null) {
                // The status is stored as the decimal text of the enum's wire number; for example,
                // a result numbered 2 becomes "2".
                verification.setStatus(rsp.getHandleResult().getNumber() + "");
                DBHelper.getDefault().getVerificationService().addOrUpdate(getUserId(), verification);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(601)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
