/*
 * Answers the localConversationUnread command with one log line; the parameter is only passed on
 * to the base doRequest, which re-reads the notice sinks and returns null.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;

import com.prirator.frame.common.util.Logger2;

/**
 * localConversationUnread: nothing sends it; only logged.
 */
public class LocalConversationUnreadProcessor extends AbstractProcessor<Object, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Object param) {
        logger.v("localConversationUnread requested");
        return super.doRequest(param);
    }
}
