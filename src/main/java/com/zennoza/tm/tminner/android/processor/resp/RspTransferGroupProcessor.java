/*
 * Handles the transfer-group response. After the base handling, it parses the body and posts a
 * MessageModel notice on BizRxBus for result codes 1 and 6. It does this only when the header's
 * client sequence id equals the one saved under TransferGroupReqCliId.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class RspTransferGroupProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        // The base handling runs before parsing here, so it happens even when parseFrom throws.
        super.onMessage(message);
        Messages.TransferGroupRsp msg = Messages.TransferGroupRsp.parseFrom(message.getBody());
        printReceived(message.getHead(), msg);
        // A response whose sequence id does not match, or whose code is not 1 or 6, posts nothing.
        if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "TransferGroupReqCliId") == message.getHead().getCliSeqId()) {
            if (msg.getCode().getNumber() == 1) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1085)));
            } else if (msg.getCode().getNumber() == 6) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1086)));
            }
        }
    }
}
