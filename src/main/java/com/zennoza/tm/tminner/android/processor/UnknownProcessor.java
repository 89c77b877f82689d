package com.zennoza.tm.tminner.android.processor;

import com.zennoza.tm.tminner.network.codec.TMProtocol;

import com.prirator.frame.common.util.Logger2;

/** Handles a command no processor knows (or of a disabled module): it is logged and dropped. */
public class UnknownProcessor extends AbstractProcessor<Object, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        logger.v("unknown cmd received: " + message.getCmd());
    }
}
