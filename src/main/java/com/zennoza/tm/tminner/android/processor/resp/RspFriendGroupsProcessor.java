/*
 * Rebuilds the complete friend-group list from a full friend-groups response. dealwithProcessor
 * puts the synthetic device group first when the SDK config's isDeviceDivide is set. It then adds
 * each non-STRANGER group with the friends that exist locally, replaces the groups in MTCoreData's
 * AllFriendGroupsModel, calls the optional listener, and posts two bus notices. onMessage then
 * saves the response timestamp as a LastTimestamp row of type 10002. Last, it passes the
 * unfiltered group list to friendGroupDb().reset. The friends' new group ids are set only on the
 * loaded entities and cached models here; this processor makes no friend-table write.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import androidx.annotation.NonNull;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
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
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.Friend;
import greendao.gen.FriendGroup;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class RspFriendGroupsProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            logger.v("Enter RspFriendGroupsProcessor");
            Messages.FriendGroupsRsp friendGroupsRsp = Messages.FriendGroupsRsp.parseFrom(tmProtocol.getBody());
            // In-memory state and notices are updated first. If this throws, the catch skips both
            // the timestamp save and the reset.
            dealwithProcessor(friendGroupsRsp);
            /////////store the new fetch timestamp/////////
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setTimestamp(friendGroupsRsp.getTimestamp());
            lastTimestamp.setType(10002L);
            lastTimestamp.setUserId(getUserId());
            // Both the user id and the contact id of the row are the current user's id.
            lastTimestamp.setContactId(getUserId());
            lastTimestampDb().addOrUpdate(lastTimestamp);
            ///////////////////////////////////////////////////
            List<FriendGroupsModel> friendGroupsModels = new ArrayList<>();
            // reset receives the raw response list, including STRANGER groups that were left out
            // of the in-memory model.
            friendGroupDb().reset(getUserId(), friendGroupsRsp.getFriendGroupsList());
            ///////////////////////////////////////////////////
            logger.v("Leave RspFriendGroupsProcessor");
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }


    private void dealwithProcessor(Messages.FriendGroupsRsp friendGroupsRsp) {
        List<FriendGroupsModel> friendGroupsModels = new ArrayList<>();
        //host是否要聚合设备
        if (MTDtManager.getDefault().getSdkConfig().isDeviceDivide) {
            friendGroupsModels.add(structureDeviceDivide());
        }
        for (Messages.FriendGroupRsp friendGroupRsp : friendGroupsRsp.getFriendGroupsList()) {
            if (friendGroupRsp.getFriendGroupType().equals(Messages.FriendGroupType.STRANGER)) {
                continue;
            }
            FriendGroupsModel model = new FriendGroupsModel();
            FriendGroup friendGroup = new FriendGroup();
            friendGroup.setUserId(getUserId());
            friendGroup.setFriendGroupName(friendGroupRsp.getFriendGroupName());
            friendGroup.setFriendGroupType(friendGroupRsp.getFriendGroupType().getNumber());
            friendGroup.setFriendGroupId(friendGroupRsp.getFriendGroupId());
            model.setFriendGroup(friendGroup);
            //////////////////////////////////////////////////////////////////
            List<FriendModel> friendsList = new ArrayList<>();
            for (Messages.FriendStatusRsp friendStatusRsp : friendGroupRsp.getFriendsList()) {
                // Friends missing from the local database are skipped. A group whose friends are
                // all missing is still added, with an empty list.
                Friend friend = DBHelper.getDefault().getFriendDb().getFriend(getUserId(), friendStatusRsp.getFriendUserId());
                if (StringUtils2.isNullOrEmpty(friend)) {
                    continue;
                }
                friend.setFriendGroupId(friendGroupRsp.getFriendGroupId());
                FriendModel friendModel = new FriendModel(friend);
                friendModel.setStatusList(friendStatusRsp.getStatusList());
                MTDtManager.getDefault().addOrUpdateFriendInfoModel(friend.getFriendUserId(), friendModel);
                friendsList.add(friendModel);
            }
            model.setFriendsList(friendsList);
            friendGroupsModels.add(model);
        }
        AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
        // Unlike the single-group processor's addFriendGroup, this replaces the whole group list.
        allFriendGroupsModel.setFriendGroups(friendGroupsModels);

        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
        }

        // Both notices go out in this order: the DataModel with code 2000 carrying the groups,
        // then a MessageModel with code 3019.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3019)));

        // Runs after both notices, so it only logs.
        if (StringUtils2.isNullOrEmpty(allFriendGroupsModel) || StringUtils2.isNullOrEmpty(allFriendGroupsModel.getFriendGroups())) {
            logger.v("friend group is null or list is null");

            return;
        }
    }

    /**
     * Builds a synthetic group that is not read from the database. Its id is the user id plus
     * "_device" ("u1" becomes "u1_device"), its name is fixed and its type is
     * FRIENDGROUPTYPE_DEVICE. It holds one new Friend whose friend user id is the current user,
     * marked with setDevice(true).
     */
    @NonNull
    private FriendGroupsModel structureDeviceDivide() {
        FriendGroupsModel model = new FriendGroupsModel();
        FriendGroup friendGroup = new FriendGroup();
        friendGroup.setUserId(getUserId());
        //DEVICE_DIVIDE命名
        friendGroup.setFriendGroupName("我的设备");
        friendGroup.setFriendGroupType(ContactTypes.FRIENDGROUPTYPE_DEVICE);
        friendGroup.setFriendGroupId(getUserId() + "_device");
        List<FriendModel> friendsList = new ArrayList<>();
        Friend friend = new Friend();
        friend.setFriendGroupId(getUserId() + "_device");
        friend.setFriendUserId(getUserId());
        FriendModel friendModel = new FriendModel(friend);
        friendModel.setDevice(true);
        friendsList.add(friendModel);
        model.setFriendGroup(friendGroup);
        model.setFriendsList(friendsList);
        return model;
    }
}
