/*
 * Handles a system notice asking for logs. It parses the body and posts a Notice built from the
 * log id to the bus.
 */
package com.zennoza.tm.tminner.android.processor.sys;

import com.zennoza.tm.tminner.android.pojo.sys.Notice;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class SysNtyPullLogProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol pac) throws Throwable {
        // Any parse error is printed and logged, and no notice is posted.
        try {

            Messages.PullLogSysNty rsp = Messages.PullLogSysNty.parseFrom(pac.getBody());
            printReceived(pac.getHead(), rsp);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new Notice(rsp.getLogId())));
        } catch (Exception e) {
            e.printStackTrace();
            this.logger.e(e);
        }
    }
}
