/*
 * Handles a TransferGroupRsp after the base message handling has run, and acts only when the
 * response's client sequence id equals the id saved in preferences under TransferGroupReqCliId.
 * For such a response, code 1 posts MessageModel 1085 and code 6 posts 1086 on BizRxBus; any other
 * code is ignored.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class RspTransferGroupProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        super.onMessage(protocol);
        // Parsing is not guarded, so a malformed body throws out of onMessage after the base
        // handling has already run.
        Messages.TransferGroupRsp transferGroupRsp =
                Messages.TransferGroupRsp.parseFrom(protocol.getBody());
        printReceived(protocol.getHead(), transferGroupRsp);
        //判断请求是否为本机发送 true 则进行业务处理 false不做处理
        int clientId = PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(),
                "TransferGroupReqCliId");
        int messageID = protocol.getHead().getCliSeqId();
        boolean result = false;
        if (clientId == messageID) {
            result = true;
        }

        if (result) {
            // Example: a matching response with code 6 posts 1086; a code of 3, or any response
            // whose ids differ, posts nothing.
            switch (transferGroupRsp.getCode().getNumber()) {
                case 1:
                    MessageModel messageModel = new MessageModel(1085);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
                    break;
                case 6:
                    MessageModel messageModel1 = new MessageModel(1086);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel1));
                    break;
            }
        }

    }
}
