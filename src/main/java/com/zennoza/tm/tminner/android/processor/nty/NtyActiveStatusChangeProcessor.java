/*
 * Decodes an ActiveStatusChangeNty and rebroadcasts its isActive flag on the BizRxBus, wrapped in
 * a MessageModel tagged with code 203.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 接收的活动状态改变通知
 */
public class NtyActiveStatusChangeProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {

        // Unlike the other processors here, this one has no try block, so a parse failure
        // propagates out of onMessage to whoever dispatched the frame.
        Messages.ActiveStatusChangeNty activeStatusChangeNty = Messages.ActiveStatusChangeNty
                .parseFrom(nty.getBody());
        boolean isActive = activeStatusChangeNty.getIsActive();
        int marker = 203;
        BizRxBus.getDefault().post(
                new BizMtNotice(MTBIZTYPE.UNKNOWN,
                        new MessageModel(isActive, marker)));
    }
}
