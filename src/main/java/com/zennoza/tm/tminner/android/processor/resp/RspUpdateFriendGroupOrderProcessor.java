/*
 * Rebuilds the cached friend-group order from the server's list of group ids. dowithProcessor
 * starts a new list with a local device group for the current user. It then appends each cached
 * group whose id appears in the response, in response order, and swaps that list into MTCoreData's
 * AllFriendGroupsModel. After that it notifies the mid-biz listener and posts a DataModel on
 * BizRxBus. Nothing happens when no group list is cached, and parse or processing errors are
 * printed and logged rather than thrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;
import greendao.gen.FriendGroup;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * 描述: 更改分组排序的响应
 * <p>
 * 逻辑: 更新好友列表的排序, 发通知
 */

public class RspUpdateFriendGroupOrderProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Cached groups missing from the response are dropped from the new list, and response ids with
     * no cached group are skipped. Example: the cache holds groups A, B and C and the response
     * lists C then A, so the result is the device group, C, A.
     */
    private void dowithProcessor(Messages.UpdateFriendGroupOrderRsp rsp) {
        final AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault()
                .getAllFriendGroupsModel();
        // 分组列表为空时不处理
        if (StringUtils2.isEmpty(allFriendGroupsModel) ||
                StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
            return;
        }

        // A fresh list is built and set on the model, and this code does not change the old list
        // object.
        List<FriendGroupsModel> modelList = new ArrayList<FriendGroupsModel>();

        // 本地"我的设备"分组放在首位
        FriendGroupsModel localGroup = new FriendGroupsModel();
        FriendGroup group = new FriendGroup();
        group.setUserId(getUserId());
        group.setFriendGroupName("我的设备");
        group.setFriendGroupType(ContactTypes.DEVICE_GROUP);
        // The device group id and its only friend entry both use the user id plus "_device", so
        // user "u1" gives "u1_device". That single friend is the current user, marked as a device.
        group.setFriendGroupId(getUserId() + "_device");
        List<FriendModel> device = new ArrayList<>();
        Friend friend = new Friend();
        friend.setFriendGroupId(getUserId() + "_device");
        friend.setFriendUserId(getUserId());
        FriendModel friendModel = new FriendModel(friend);
        friendModel.setDevice(true);
        device.add(friendModel);
        localGroup.setFriendGroup(group);
        localGroup.setFriendsList(device);
        modelList.add(localGroup);

        // The outer loop follows the response order, so that order decides the result. The inner
        // break keeps only the first cached match for each id, so an id repeated in the response
        // adds the same model again.
        for (String groupId : rsp.getNewFriendGroupIdsList()) {
            for (FriendGroupsModel groupsModel : allFriendGroupsModel.getFriendGroups()) {
                FriendGroup fGroup = groupsModel.getFriendGroup();
                // isNotEmpty skips cached entries that hold no FriendGroup.
                if (StringUtils2.isNotEmpty(fGroup) && fGroup.getFriendGroupId().equals(groupId)) {
                    modelList.add(groupsModel);
                    break;
                }
            }
        }

        // The list is replaced before either notice is sent, so both receivers see the new order.
        allFriendGroupsModel.setFriendGroups(modelList);
        IMidBizNotice iMidBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (iMidBizNotice != null) {
            iMidBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
        }
        // 数据通知DataModel
        BizRxBus.getDefault().post(
                new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(
                        2000, allFriendGroupsModel)));

        // 处理逻辑，判断空指针
        if (StringUtils2.isEmpty(allFriendGroupsModel) ||
                StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
            logger.v("friend group is null or list is null");
            return;
        }
    }

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        try {
            Messages.UpdateFriendGroupOrderRsp rsp = Messages.UpdateFriendGroupOrderRsp.parseFrom(message.getBody());
            this.printReceived(message.getHead(), rsp);
            dowithProcessor(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
