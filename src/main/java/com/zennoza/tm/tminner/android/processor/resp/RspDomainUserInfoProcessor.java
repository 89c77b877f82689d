/*
 * Parses a domain user info response and converts it into a Friend row owned by the current user.
 * The row is written both to MTDtManager's friend detail store and to the friend database. Two
 * notices are then posted: code 1049 carrying a FriendModel built from the row, and code 603
 * carrying the friend's user id. All of this runs on the receiving thread, and any exception is
 * printed and logged rather than rethrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

public class RspDomainUserInfoProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.DomainUserInfoRsp response =
                    Messages.DomainUserInfoRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), response);
            Friend friendDb = new Friend();
            Pb2DbBean.toFriendInfoByDomainUser(friendDb, response);
            // The owner user id is set after the mapping step, so the current user is what gets
            // stored.
            friendDb.setUserId(getUserId());
            MTDtManager.getDefault().addOrUpdateFriendDetail(friendDb);
            friendDb().addOrUpdate(friendDb);
            FriendModel friendModel = new FriendModel(friendDb);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1049, friendModel)));
            // This second notice carries only the friend user id, so a listener can react to the
            // change without the full model.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friendDb.getFriendUserId(), 603)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logErrorMessage(e.getMessage());
        }
    }
}
