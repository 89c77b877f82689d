/*
 * Sends a top-status update that wraps the given item, with no connection check. It registers a
 * timeout entry whose key is the command value rather than a request name. On timeout it posts
 * notice 3069 and only then runs the superclass handling.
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
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqUpdateTopStatesProcessor extends AbstractProcessor<Messages.TopItem, Void> {
    @Override
    public Void doRequest(Messages.TopItem topItem) {
        Messages.UpdateTopStatusReq.Builder builder = Messages.UpdateTopStatusReq.newBuilder();
        // The caller's TopItem is embedded as it is, and the same object is kept in the timeout
        // entry and handed back to onTimeout.
        builder.setTopItem(topItem);

        MTCmd cmd = MTCmd.REQ_UPDATE_TOP_STATUS;
        asynSend(cmd.getValue(), builder.build());

        AsynContent asynContent = new AsynContent<>(cmd.getValue(), 30, 20, 1, topItem);
        AsynTimeoutChecker.getDefault().addAsynContent(cmd.getValue(), asynContent);


        return super.doRequest(topItem);
    }

    @Override
    public void onTimeout(Messages.TopItem topItem) {
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(3069)));
        super.onTimeout(topItem);
    }
}
