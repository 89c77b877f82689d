/*
 * Handles the server's answer to an add-friend request. It parses the response and clears the
 * pending "AddFriendReq" timeout. It posts a 4002 notice only when two conditions hold: the source
 * user id is non-empty and already a friend in MTCoreData, and the header's client sequence id
 * equals the int stored under "ReqAddFriendAnswerProcessor" in preferences. Any other response
 * only clears the timeout.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * apply for adding friend
 *
 */
public class RspAddFriendAnswerProcessed extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            Messages.AddFriendAnswerProcessedRsp addFriendAnswerProcessed = Messages.AddFriendAnswerProcessedRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), addFriendAnswerProcessed);
            /**
             * remove timeout
             */
            AsynTimeoutChecker.getDefault().removeContent("AddFriendReq");

            String srcFriendUserId = addFriendAnswerProcessed.getSrcFriendUserId();
            int curSeqId = data.getHead().getCliSeqId();
            if (StringUtils2.hasText(srcFriendUserId) && MTCoreData.getDefault().getIsFriend(getUserId(), srcFriendUserId)) {
                // Compares this response's client sequence id with the int stored under this
                // preference key. Only an equal value lets the notice through, so an answer
                // carrying any other sequence id is dropped silently.
                if(PrefsCompat.
                        getInt(MTSDKCore.getDefault().getAppContext(), "ReqAddFriendAnswerProcessor") == curSeqId){
                    /**
                     * remove timeout
                     */
                    AsynTimeoutChecker.getDefault().removeContent("AddFriendReq");
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(srcFriendUserId, 4002)));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }


}
