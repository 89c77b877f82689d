/*
 * Reacts to a new-system-notification push by ignoring its content and queueing the REQ_GETSYSNTY
 * request through CmdWorker with argument 0L, leaving retrieval to that request. The body is still
 * parsed, so a malformed push logs an exception and skips the request.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class NtyNewSysProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.NewSysNty msg;
            msg = Messages.NewSysNty.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), msg);
            CmdWorker.doRequest(MTCmd.REQ_GETSYSNTY.getProcessor(), 0L);
        } catch (Exception e) {
            e.printStackTrace();
            logger.exception(e);
        }
    }
}
