/*
 * Builds the user's friend-groups contact list from local storage and publishes it. doRequest
 * reads the user's friend group rows. When the SDK config enables it, a synthetic device group is
 * put in front. Groups of type 1 are dropped. For every other group, member ids from the
 * relationship table are resolved to Friend rows. Each Friend is wrapped in a FriendModel and also
 * written into the MTDtManager friend-info cache. The finished list replaces the groups inside the
 * shared AllFriendGroupsModel from MTCoreData. That model then goes to the optional external
 * listener and is posted on BizRxBus under code 2000.
 */
package com.zennoza.tm.tminner.android.processor.local;

import androidx.annotation.NonNull;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;

import greendao.gen.Friend;
import greendao.gen.FriendGroup;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本地数据
 * 好友分组通信录；
 */

public class LocalFriendGroupsProcessor extends AbstractProcessor<String,Void>{

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Runs synchronously on the caller's thread and always returns null; the result is delivered
     * only through the shared model, the listener and the bus.
     */
    @Override
    public Void doRequest(String userId) {
        //person friend  list
        List<FriendGroup> friendGroups = friendGroupDb().getAll(userId);
        // The device group is added before the loop, so when enabled it is always at index 0 of
        // the published list.
        List<FriendGroupsModel> allGroupsModels = new ArrayList<>();
        //自己的设备分组
        if(MTDtManager.getDefault().getSdkConfig().deviceGroupEnabled){
            FriendGroupsModel myDevicesModel = structureDeviceDivide();
            allGroupsModels.add(myDevicesModel);
        }
        //好友分组
        int allFriendCount = 0;
        for (FriendGroup friendGroup : friendGroups) {
            if(friendGroup.getFriendGroupType() == 1L){
                //陌生人
                logger.log("ignore stranger friend group ");
                continue;
            }
            FriendGroupsModel dividePersonModel = new FriendGroupsModel();
            dividePersonModel.setFriendGroup(friendGroup);
            // Only member ids come from the relationship table; the Friend details are loaded one
            // by one below.
            List<String> personIdByGroupId = friendRelationshipDb()
                    .getGroupFriendByUserIdAndGroupId(userId, friendGroup.getFriendGroupId());
            List<Friend> friendsList = new ArrayList<>();

            for (String friendUserId:personIdByGroupId){
                Friend friend = friendDb().getFriend(userId, friendUserId);
                // An id with no Friend row is dropped silently, so a group can list fewer friends
                // than it has relationship rows.
                if(friend != null)
                    friendsList.add(friend);
            }
            List<FriendModel> friendModels = new ArrayList<>();
            for (Friend friend:friendsList){
                FriendModel friendModel = new FriendModel(friend);
                friendModels.add(friendModel);
                // Counts resolved friends over all groups; a friend who sits in two groups is
                // counted twice.
                allFriendCount++;
                //写内存
                MTDtManager.getDefault().addOrUpdateFriendInfoModel(friend.getFriendUserId(), friendModel);
            }
            dividePersonModel.setFriendsList(friendModels);
            //group
            allGroupsModels.add(dividePersonModel);
        }
        //整体设置
        AllFriendGroupsModel allFriendGroups = MTCoreData.getDefault().getAllFriendGroupsModel();
        // The shared model is updated in place, so any code already holding it sees the new list
        // without refetching.
        allFriendGroups.setFriendGroups(allGroupsModels);
        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if(midBizNotice != null){
            //开放给外部
            midBizNotice.onPostAllFriendDivide(allFriendGroups);
        }
        //内部统一处理
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroups)));
        // Logs only the friend count; the device entry is not included.
        logger.v("friendCount:"+allFriendCount);
        return null;
    }

    /**
     * Builds a one-entry group for the user's own device. Both the group id and the friend's group
     * id are getUserId() plus "_device", so user "u1" gives "u1_device". The single FriendModel
     * uses the user's own id as its friend id and is flagged as a device. Ids come from
     * getUserId(), not from the userId passed to doRequest.
     */
    @NonNull
    private FriendGroupsModel structureDeviceDivide() {
        FriendGroupsModel divideDeviceModel = new FriendGroupsModel();
        FriendGroup friendGroup = new FriendGroup();
        friendGroup.setUserId(getUserId());
        //本地写~~
        friendGroup.setFriendGroupName("我的设备");
        friendGroup.setFriendGroupType(ContactTypes.DEVICE_GROUP_TYPE);
        friendGroup.setFriendGroupId(getUserId()+"_device");
        List<FriendModel> friendsList = new ArrayList<>();

        Friend friend = new Friend();
        friend.setFriendGroupId(getUserId()+"_device");
        //设备会话id id==userId
        friend.setFriendUserId(getUserId());
        FriendModel friendModel = new FriendModel(friend);
        friendModel.setDevice(true);
        friendsList.add(friendModel);

        divideDeviceModel.setFriendGroup(friendGroup);
        divideDeviceModel.setFriendsList(friendsList);
        return divideDeviceModel;
    }
}
