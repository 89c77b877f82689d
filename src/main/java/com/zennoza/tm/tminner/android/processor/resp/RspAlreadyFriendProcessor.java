/*
 * Handles the server's reply that the requested user is already a friend. It parses the response,
 * clears the pending "AddFriendReq" timeout and posts a 1051 notice carrying the friend's user id.
 * The id is not checked, so an unset field is posted as an empty string.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * apply for adding friend
 *
 */
public class RspAlreadyFriendProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            Messages.AlreadyFriendRsp alreadyFriendRsp = Messages.AlreadyFriendRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), alreadyFriendRsp);

            /**
             * remove timeout
             */
            AsynTimeoutChecker.getDefault().removeContent("AddFriendReq");
            String userId = alreadyFriendRsp.getFriendUserId();
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(userId, 1051)));

        } catch (Exception e) {
            // The logger receives only the exception's message as a warning, without the
            // throwable, so no stack trace reaches it.
            e.printStackTrace();
            logger.warn(e.getMessage());
        }
    }

}
