/*
 * Handles the token answer by writing one verbose log line. It removes no pending wait and reads
 * nothing from the protocol message.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;

import com.prirator.frame.common.util.Logger2;

/**
 * Answer to EnableMicKeyTokenReq: only logged; the mic key flow reads EnableMicKeyRsp.
 */
public class RspEnableMicKeyTokenProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        logger.v("EnableMicKeyTokenRsp received");
    }
}
