/*
 * Refreshes the friend-groups model by reloading Friend rows for friends already held in memory.
 * It runs only while the TCP service is connected and the reconnect has succeeded; otherwise it
 * does nothing. On a new thread it reads the group rows, optionally puts the device group in front
 * and skips type-1 groups. For each remaining group it takes that group's FriendModels from the
 * cached AllFriendGroupsModel, reloads each Friend from the database and updates the friend-info
 * cache. Groups missing from the cache and friends missing from the database are dropped. The list
 * then replaces the shared model's groups, goes to the listener and is posted under code 2000.
 */
package com.zennoza.tm.tminner.android.processor.local;

import androidx.annotation.NonNull;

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
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;

import greendao.gen.Friend;
import greendao.gen.FriendGroup;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组通信录；
 */
public class LocalMicFriendGroupsProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Always returns null at once; the refresh, if it runs, finishes later on its own thread.
     */
    @Override
    public Void doRequest(final String req) {
        //判断连接状态，并且判断是否重连成功
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // This catch covers only creating and starting the thread; an exception thrown inside
            // run() does not reach it.
            try {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                //person friend  list
                                List<FriendGroup> friendGroups = friendGroupDb().getAll(req);
                                List<FriendGroupsModel> allGroupsModels = new ArrayList<>();
                                //自己的设备分组
                                if (MTDtManager.getDefault().getSdkConfig().deviceGroupEnabled) {
                                    FriendGroupsModel myDevicesModel = structureDeviceDivide();
                                    allGroupsModels.add(myDevicesModel);
                                }
                                //好友分组
                                for (FriendGroup friendGroup : friendGroups) {
                                    if (friendGroup.getFriendGroupType() == 1L) {
                                        //陌生人
                                        logger.log("ignore stranger friend group ");
                                        continue;
                                    }
                                    FriendGroupsModel dividePersonModel = new FriendGroupsModel();
                                    dividePersonModel.setFriendGroup(friendGroup);
                                    List<FriendModel> friendModels =new ArrayList<>();
                                    // The lookup uses the model already in MTCoreData, so the
                                    // refresh depends on an earlier full load having filled it.
                                    FriendGroupsModel oldModel = MTCoreData.getDefault().getAllFriendGroupsModel().getGroupByGroupId(friendGroup.getFriendGroupId());
                                    // A group with no cached entry is skipped entirely, so a group
                                    // added since the last full load does not appear after this
                                    // refresh.
                                    if(oldModel == null)
                                        continue;

                                    //基于内存中已有的好友列表
                                    List<FriendModel> friendGroupsModel =  new ArrayList<>(oldModel.getFriendsList());
                                    // The loop walks a copy of the cached list, so later updates
                                    // to the shared model do not disturb it. The FriendModel
                                    // objects themselves are the cached ones and are changed in
                                    // place.
                                    for (FriendModel friendModel : friendGroupsModel) {
                                        if(friendModel == null)
                                            continue;
                                        //更新数据

                                        //根据好友id查数据
                                        Friend friend = DBHelper.getDefault().getFriendDb().getFriend(req,friendModel.getFriend().getFriendUserId());
                                        // A friend whose row is gone is left out of the rebuilt
                                        // group, so removals in the database show up here.
                                        if(friend == null)
                                            continue;
                                        // The existing FriendModel gets the fresh Friend row, so
                                        // code still holding this model sees the update.
                                        friendModel.setFriend(friend);
                                        friendModels.add(friendModel);
                                        //写内存
                                        MTDtManager.getDefault().addOrUpdateFriendInfoModel(
                                                friend.getFriendUserId(), friendModel);
                                    }
                                    // Only friends that were both cached and found in the database
                                    // end up in the group.
                                    dividePersonModel.setFriendsList(friendModels);
                                    //group
                                    allGroupsModels.add(dividePersonModel);
                                }
                                //整体设置
                                AllFriendGroupsModel allFriendGroups = MTCoreData.getDefault().getAllFriendGroupsModel();
                                // The shared model is updated in place, the same way as in the
                                // full local load.
                                allFriendGroups.setFriendGroups(allGroupsModels);
                                IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
                                if (midBizNotice != null) {
                                    //开放给外部
                                    midBizNotice.onPostAllFriendDivide(allFriendGroups);
                                }
                                //内部统一处理
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroups)));
                                // Logged after the listener and the bus have both been given the
                                // model.
                                logger.v("ContactFragment:将数据抛置app上层");
                            }
                        }
                ).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the synthetic device group in the same way as the full local load. The ids are
     * getUserId() plus "_device", and the single entry uses the user's own id and is flagged as a
     * device.
     */
    @NonNull
    private FriendGroupsModel structureDeviceDivide() {
        FriendGroupsModel divideDeviceModel = new FriendGroupsModel();
        FriendGroup friendGroup = new FriendGroup();
        friendGroup.setUserId(getUserId());

        //本地写~~
        friendGroup.setFriendGroupName("我的设备");
        friendGroup.setFriendGroupType(ContactTypes.DEVICE_GROUP_TYPE);
        friendGroup.setFriendGroupId(getUserId() + "_device");
        List<FriendModel> friendsList = new ArrayList<>();

        Friend friend = new Friend();
        friend.setFriendGroupId(getUserId() + "_device");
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
