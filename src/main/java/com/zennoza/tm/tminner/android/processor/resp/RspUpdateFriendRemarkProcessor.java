/*
 * Applies a friend remark change from the server. dowithProcessor loads the friend row and sets
 * the new remark. It then refreshes the cached friend detail and, when group data is cached, the
 * friend's entry in AllFriendGroupsModel. Finally it writes the remark to the database and posts
 * several MessageModel notices, plus the group-list notices when groups exist. A friend missing
 * from the database ends processing with nothing updated or posted, and exceptions are printed and
 * logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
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

/**
 * Description : 修改好友备注名
 * <p>
 *     逻辑: 1.更新本地缓存
 *         2.刷新好友列表并更新数据库
 *         3.发出MessageModel和DataModel通知好友备注修改
 */

public class RspUpdateFriendRemarkProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * hasGroups is computed once and reused, so the group-model update, the listener call and the
     * DataModel notice are skipped together when no group list is cached. The database save and
     * the MessageModel notices still happen in that case.
     */
    private void dowithProcessor(String friendId, String remark) {
        // The friend is read from the database, not the cache, so a friend absent there gets no
        // cache, database or notice update.
        Friend friend = DBHelper.getDefault().getFriendDb().getFriend(getUserId(),friendId);
        if(friend != null) {
            friend.setUserId(getUserId());
            friend.setFriendUserId(friendId);
            friend.setRemark(remark);
            // The FriendModel returned from the cache update is the object that the group model
            // and the notices below carry.
            FriendModel friendModel = MTDtManager.getDefault().addOrUpdateFriendDetail(friend);

            final AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
            // 分组列表为空时不处理
            final boolean hasGroups = !StringUtils2.isEmpty(allFriendGroupsModel) &&
                    !StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups());
            if(hasGroups) {
                // 找出的对应好友modify
                allFriendGroupsModel.updateFriend(friendId, friend.getFriendGroupId(), friendModel);
            }
            //数据库
            friendDb().updateRemark(getUserId(), friendId, remark);

            // 数据通知MessageModel
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(123, friendModel)));
            BizRxBus.getDefault().post(new BizMtNotice(
                    MTBIZTYPE.UNKNOWN, new MessageModel(400)));
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(901, friendModel)));
            //好友列表更新刷新
            IMidBizNotice iMidBizNotice = MTDtManager.getDefault().getMidBizNotice();
            if(iMidBizNotice != null && hasGroups) {
                iMidBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
            }
            // 数据通知DataModel
            if(hasGroups) {
                BizRxBus.getDefault().post(
                        new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(
                                2000, allFriendGroupsModel)));
            }

            // Unlike the earlier notices, this one carries the friend's user id instead of the
            // FriendModel.
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(friend.getFriendUserId(),1062)));
            // 处理逻辑，判断空指针
            if(StringUtils2.isEmpty(allFriendGroupsModel) ||
                    StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
                logger.v("friend group is null or list is null");
                return ;
            }
        }

    }

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        try {
            Messages.UpdateFriendRemarkRsp rsp = Messages.UpdateFriendRemarkRsp.parseFrom(message.getBody());
            this.printReceived(message.getHead(), rsp);
            this.getUserId();
            dowithProcessor(rsp.getFriendUserId(), rsp.getNewRemark());
        }catch (Exception e) {
            e.printStackTrace();
            logger.logError(e.getMessage());
        }
    }
}
