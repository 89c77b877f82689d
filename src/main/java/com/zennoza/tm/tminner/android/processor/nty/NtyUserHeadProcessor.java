/*
 * Applies an avatar change notice. For the current user it upserts the head id and head type into
 * the account table, pushes the returned account into MTCoreData and posts a user-info refresh
 * plus code 204. For a cached friend it updates the head fields in the SDK cache and the friend
 * table and posts code 122. If the grouped friend model has groups, it also refreshes that entry,
 * notifies the middle-layer listener and posts codes 2000 and 1057. Users who are neither self nor
 * a cached friend are ignored.
 */
package com.zennoza.tm.tminner.android.processor.nty;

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

import greendao.gen.Account;
import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class NtyUserHeadProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {

            Messages.UserHeadNty nty = Messages.UserHeadNty.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), nty);


            String userid = nty.getUserId();
            if (userid.equals(getUserId())) {    //更新用户头像

                /**
                 * 添加自己account头像相关值
                 */
                Account newAccount = new Account();
                // Only the id and head fields are set; the account that addOrUpdate returns, not
                // this partial object, is what MTCoreData receives.
                newAccount.setUserId(userid);
                newAccount.setUserHeadId(nty.getUserHeadId());
                // Head type is saved as the enum's wire number widened to long.
                newAccount.setUserHeadType((long) nty.getUserHeadType().getNumber());
                Account account = DBHelper.getDefault().getAccountService().addOrUpdate(newAccount);
                MTCoreData.getDefault().updateUserAccount(account);
                // The refresh carries getSelfInfo read after updateUserAccount, so it reflects the
                // new head.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.USER_INFO_UPDATA, MTCoreData.getDefault().getSelfInfo()));//刷新用户信息显示
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(204)));

            } else {

                /**
                 *  更新好友,通知用户头像
                 */
                Friend friend = MTDtManager.getDefault().findFriendByFriendUserId(nty.getUserId());
                // A user not found among cached friends produces no update and no notice.
                if (null != friend) {
                    // Owner and friend ids are set explicitly so the saved row is keyed to the
                    // current user and the notified user.
                    friend.setUserId(getUserId());
                    friend.setFriendUserId(nty.getUserId());
                    friend.setUserHeadId(nty.getUserHeadId());
                    friend.setUserHeadType((long) nty.getUserHeadType().getNumber());
                    // The cache is updated first because its returned model is what the 122 notice
                    // and the grouped model receive; the database write follows.
                    FriendModel friendModel = MTDtManager.getDefault().addOrUpdateFriendDetail(friend);
                    friendDb().addOrUpdate(friend);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(122, friendModel)));
                    AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
                    // When the grouped model or its groups are empty, the method returns after the
                    // 122 notice, so 2000 and 1057 are not posted.
                    if (StringUtils2.isEmpty(allFriendGroupsModel)||StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())){
                        return;
                    }
                    allFriendGroupsModel.updateFriend(userid,friend.getFriendGroupId(),friendModel);     // 通知SDK层的好友列表--更新好友
                    IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
                    if (midBizNotice !=null){
                        midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
                    }
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(userid, 1057)));
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; a database or cache write that already happened
            // is not undone.
            logger.error(e);
        }
    }
}
