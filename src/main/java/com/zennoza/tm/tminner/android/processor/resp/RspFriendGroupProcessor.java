/*
 * Applies an update for a single friend group, skipping groups of type STRANGER. It builds a
 * FriendGroup entity and looks up each listed friend in the local database. Friends with no local
 * row are dropped. Each friend found gets the group's id and its status list, is cached in
 * MTDtManager, and is added to the group model. The group model is appended to the shared
 * AllFriendGroupsModel held by MTCoreData. After that, the optional listener is called and a
 * DataModel with code 2000 is posted. Only then does toDB write the relationship, friend and group
 * rows, so listeners are notified before anything is persisted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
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

import commonutil.StringUtils2;

import greendao.gen.Friend;
import greendao.gen.FriendGroup;
import greendao.gen.FriendRelationship;

import com.prirator.frame.common.util.Logger2;

public class RspFriendGroupProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable{
        try {
            Messages.FriendGroupRsp friendGroupRsp = Messages.FriendGroupRsp.parseFrom(tmProtocol.getBody());
            // STRANGER groups are neither published nor stored.
            if (friendGroupRsp.getFriendGroupType().equals(Messages.FriendGroupType.STRANGER)) {
                logger.log("ignore strager friend group");
                return;
            }
            dealwithFriendGroupInfo(friendGroupRsp);
        }catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }


    private void dealwithFriendGroupInfo(Messages.FriendGroupRsp friendGroupRsp) {
        //朋友分组的返回数据
        FriendGroup friendGroup = new FriendGroup();
        friendGroup.setUserId(getUserId());
        friendGroup.setFriendGroupId(friendGroupRsp.getFriendGroupId());
        friendGroup.setFriendGroupName(friendGroupRsp.getFriendGroupName());
        friendGroup.setFriendGroupType(friendGroupRsp.getFriendGroupType().getNumber());

        FriendGroupsModel firendGroupsModel = new FriendGroupsModel(friendGroup);

        // 数据库读取到的好友列表。
        for (Messages.FriendStatusRsp friendStatusRsp : friendGroupRsp.getFriendsList()) {
            // The lookup is keyed by the current user and the friend's user id. A friend with no
            // local row is skipped and appears nowhere in this update.
            Friend friend = DBHelper.getDefault().getFriendDb().getFriend(getUserId(), friendStatusRsp.getFriendUserId());
            if (StringUtils2.isNullOrEmpty(friend)) {
                continue;
            }
            // The loaded entity is changed in place. The new group id reaches the database only
            // when toDB writes this same object.
            friend.setFriendGroupId(friendGroupRsp.getFriendGroupId());
            FriendModel friendModel = new FriendModel(friend);
            friendModel.setStatusList(friendStatusRsp.getStatusList());
            MTDtManager.getDefault().addOrUpdateFriendInfoModel(friendStatusRsp.getFriendUserId(), friendModel);
            firendGroupsModel.addNewFriend(friendModel);
        }

        // This instance is held by MTCoreData, so appending to it changes the group list every
        // other holder sees.
        AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
        // 将朋友分组数据放入目标存储列表。
        allFriendGroupsModel.addFriendGroup(firendGroupsModel);

        // The listener is optional; when none is registered, only the bus notice is sent.
        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
        }

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));

        toDB(firendGroupsModel, friendGroup);

        // Runs after the notices and database writes, so it only adds a log line.
        if (StringUtils2.isNullOrEmpty(allFriendGroupsModel) || StringUtils2.isNullOrEmpty(allFriendGroupsModel.getFriendGroups())) {
            logger.v("friend group is null or list is null");

            return;
        }

    }


    /**
     * For each friend it writes a FriendRelationship holding the user, friend and group ids, then
     * the Friend itself. It writes the group row last, even when the group has no friends.
     */
    private void toDB(FriendGroupsModel firendGroupsModel, FriendGroup friendGroup) {
        if (StringUtils2.isNotNullOrEmpty(firendGroupsModel.getFriendsList()) && firendGroupsModel.getFriendsList().size() > 0) {

            for (FriendModel friendModel : firendGroupsModel.getFriendsList()) {
                // A model without a Friend entity gets no relationship or friend row.
                if (null == friendModel.getFriend()) {
                    continue;
                }
                Friend friend = friendModel.getFriend();
                FriendRelationship friendRelationship = new FriendRelationship();
                friendRelationship.setUserId(friend.getUserId());
                friendRelationship.setFriendUserId(friend.getFriendUserId());
                friendRelationship.setFriendGroupId(friend.getFriendGroupId());
                friendRelationshipDb().addOrUpdate(friendRelationship);
                friendDb().addOrUpdate(friend);
            }
        }
        friendGroupDb().addOrUpdate(friendGroup);
    }

}
