package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;

import com.prirator.frame.common.util.Logger2;

/**
 * Group members lookup: the app never asks for it (MTSDKCore.getGroupUserById has no caller); only logged. MTDtManager.getGroupUserById reads the members directly.
 */
public class LocalGroupUserProcessor extends AbstractProcessor<Object, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Object param) {
        logger.v("LocalGetGroupUser requested");
        return super.doRequest(param);
    }
}
