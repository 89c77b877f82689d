/*
 * On a pushed delete notice, removes the friend from three places in turn: the in-memory friend
 * group model, the friend cache and the database. The cached FriendModel is looked up first
 * because both the group model and the database delete need its friend group id. If
 * StringUtils2.isNull reports no cached model, nothing is removed. Errors are printed and logged,
 * not rethrown.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * <p/>
 * 推送删除好友
 *
 */
public class NtyDeleteFriendProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @SuppressWarnings("CheckStyle")
    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.DeleteFriendNty response = Messages.DeleteFriendNty.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);
            String userId = response.getFriendUserId();
            // Read before any deletion, because the cache entry is deleted before the database
            // call, which still needs this model's friend group id.
            FriendModel dbWrapper = MTDtManager.getDefault().findFriendModelByFriendUid(userId);
            if (StringUtils2.isNull(dbWrapper)) {
                return;
            }

            //好友盒子
            MTCoreData.getDefault().getAllFriendGroupsModel().deleteFriend(userId,
                    dbWrapper.getFriend().getFriendGroupId());

            //cache
            MTDtManager.getDefault().deleteFriendModelById(userId);

            //数据库中删除数据
            friendDb().deleteFriend(getUserId(), userId, dbWrapper.getFriend().getFriendGroupId());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

}
