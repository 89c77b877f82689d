/*
 * Sends the signed-in user's answer to a friend request. doRequest reads the requester id, an
 * answer code and a uuid from the map, and loads the stored verification record for them. It
 * builds an AddFriendAnswerReq from that record, sends it and saves the returned client id in
 * preferences. Being offline, or any exception while building or sending, posts code 40011 with
 * the requester id.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Verification;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqAddFriendAnswerProcessor extends AbstractMessageProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> arg) {

        // Keys friUid, answerCode and uuid are read here; a missing answerCode fails on unboxing,
        // before the connection check and outside the try.
        String friUid = (String) arg.get("friUid");
        int code = (Integer) arg.get("answerCode");
        String uuid = (String) arg.get("uuid");

        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {

            String defaultFroupId = DBHelper.getDefault().getFriendGroupDB().getDefaultGroupId(getUserId());
            // The record is looked up by the signed-in user, the requester and uuid; if none is
            // found, the getters below throw and the catch posts 40011.
            Verification verification = DBHelper.getDefault().getVerificationService().getVerification(getUserId(), friUid, uuid);
            try {
                Messages.AddFriendAnswerReq.Builder builder = Messages.AddFriendAnswerReq.newBuilder();
                // Only 1 agrees, and only then is the own default group id sent; 0 refuses, and
                // any other code leaves the answer unset.
                if (1 == code) {
                    builder.setAnswer(Messages.FriendAnswer.AGREE);
                    builder.setSelfFriendGroupId(defaultFroupId);
                } else if (code == 0) {
                    builder.setAnswer(Messages.FriendAnswer.REFUSE);
                }
                builder.setSrcFriendUserId(verification.getSrcUserId());
                builder.setSrcFriendGroupId(verification.getSrcFriendGroupId());
                builder.setSvrMsgId(verification.getSvrMsgId());

                int cliId = asynSend(MTCmd.REQ_ADDED_FRIEND.getValue(), builder.build());
                // Stored under the class name as key, so each answer overwrites the client id
                // saved by the one before.
                PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "ReqAddFriendAnswerProcessor", cliId);

            } catch (Exception e) {
                BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friUid, 40011));
                BizRxBus.getDefault().post(notice);
                e.printStackTrace();
                logger.error(e);
            }

        } else {
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friUid, 40011));
            BizRxBus.getDefault().post(notice);
        }

        // Reached on every path, including after a failure notice.
        return super.doRequest(arg);
    }

    @Override
    public void onTimeout(Map<String, Object> request) {
        super.onTimeout(request);
    }
}
