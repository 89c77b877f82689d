/*
 * Sends nothing. doRequest only writes a verbose log line and returns the base doRequest result.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;

import com.prirator.frame.common.util.Logger2;

/**
 * GroupDividesReq: nothing sends it; only logged.
 */
public class ReqGroupDividesProcessor extends AbstractProcessor<Object, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Object param) {
        logger.v("GroupDividesReq requested");
        return super.doRequest(param);
    }
}
