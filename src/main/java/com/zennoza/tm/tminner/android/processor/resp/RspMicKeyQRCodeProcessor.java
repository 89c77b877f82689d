/*
 * On the answer, drops the pending wait registered under "MicKeyQrCodeReq" and logs. The message
 * body is not read.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.network.codec.TMProtocol;

import com.prirator.frame.common.util.Logger2;

/**
 * Answer to MicKeyQrCodeReq: ends its wait and is logged.
 */
public class RspMicKeyQRCodeProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        // The key must equal the one the request used when it registered its wait; otherwise that
        // wait is not cleared.
        AsynTimeoutChecker.getDefault().removeContent("MicKeyQrCodeReq");
        logger.v("MicKeyQrCodeRsp received");
    }
}
