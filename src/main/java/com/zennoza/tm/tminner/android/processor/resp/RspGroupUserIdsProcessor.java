package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;

import com.prirator.frame.common.util.Logger2;

/**
 * Answer to GroupUserIdsReq, which the app does not send: only logged.
 */
public class RspGroupUserIdsProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        logger.v("GroupUserIdsRsp received");
    }
}
