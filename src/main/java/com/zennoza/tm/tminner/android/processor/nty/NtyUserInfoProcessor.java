/*
 * Applies a user info notice to a cached friend, copying the head id, head type and nickname into
 * the SDK cache and the friend table and posting code 123. If the grouped friend model has groups,
 * it also updates that entry, notifies the middle-layer listener and posts codes 2000 and 1062
 * with the user id. Notices about the current user, or about users who are not cached friends,
 * change nothing.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class NtyUserInfoProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.UserInfoNty nty = Messages.UserInfoNty.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), nty);

            String userid = nty.getUserId();
            // There is no branch for the current user, so their own info notice is only printed.
            if (!userid.equals(getUserId())) {    //更新好友信息

                Friend friend = MTDtManager.getDefault().findFriendByFriendUserId(nty.getUserId());
                if (null != friend) {
                    // Owner and friend ids are set explicitly so the saved row is keyed to the
                    // current user and the notified user.
                    friend.setUserId(getUserId());
                    friend.setFriendUserId(nty.getUserId());
                    friend.setUserHeadId(nty.getUserHeadId());
                    friend.setUserHeadType((long) nty.getUserHeadType().getNumber());
                    friend.setUserNickName(nty.getUserNickName());

                    // The cache update runs first and returns the model used by the 123 notice and
                    // the grouped-model update; the friend table is written after it.
                    FriendModel friendModel = MTDtManager.getDefault().addOrUpdateFriendDetail(friend);
                    friendDb().addOrUpdate(friend);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(123, friendModel)));
                    AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
                    // An empty grouped model or group list ends processing after the 123 notice,
                    // so 2000 and 1062 are not sent.
                    if (StringUtils2.isEmpty(allFriendGroupsModel) || StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
                        return;
                    }
                    // The friend's stored group id selects which group entry is replaced.
                    allFriendGroupsModel.updateFriend(userid, friend.getFriendGroupId(), friendModel);     // 通知SDK层的好友列表--更新好友
                    IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
                    if (midBizNotice != null) {
                        midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
                    }
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(userid, 1062)));
                }

            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a write that already happened stays in
            // place.
            logger.error(e);
        }
    }
}
