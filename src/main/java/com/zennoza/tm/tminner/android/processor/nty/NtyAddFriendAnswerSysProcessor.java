/*
 * Handles the friend-request-answered notice by logging its arrival and reads nothing from the
 * message. The class extends the raw AbstractProcessor type. It does not call the base onMessage,
 * so the notice sinks are not re-read on this path.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;

import com.prirator.frame.common.util.Logger2;

/**
 * Friend request answered: only logged; the outcome comes as AddFriendFailSysNty / AddFriendSucceededSysNty.
 */
public class NtyAddFriendAnswerSysProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        logger.v("AddFriendAnswerSysNty received");
    }
}
