/*
 * Applies a friend-group rename from the server. The body is parsed, logged and passed to
 * dealwithProcessor. That method renames the cached group whose id matches, writes the group
 * through friendGroupDb, and then publishes the whole group model to the mid-biz listener and as a
 * DataModel on BizRxBus. Nothing is changed or posted when no group list is cached, and any
 * exception is printed and logged instead of propagating.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.FriendGroup;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * Description : 修改好友分组名称
 * <p>
 * 修改分组名称后，通知页面刷新分组列表
 */

public class RspUpdateFriendGroupNameProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Only the first group with a matching id is renamed. If no id matches, the cache and database
     * stay unchanged, but both notifications are still sent.
     */
    private void dealwithProcessor(final Messages.UpdateFriendGroupNameRsp rsp) {
        final AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault()
                .getAllFriendGroupsModel();
        // 分组列表为空时不处理
        if (StringUtils2.isEmpty(allFriendGroupsModel) ||
                StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
            return;
        }
        // 修改对应的分组名称
        for (FriendGroupsModel gFriendGroup : allFriendGroupsModel.getFriendGroups()) {
            FriendGroup group = gFriendGroup.getFriendGroup();
            // isNotEmpty skips entries whose FriendGroup is null. A group with a null id would
            // throw here, and the exception ends up in onMessage's catch.
            if (StringUtils2.isNotEmpty(group) && group.getFriendGroupId().equals(rsp.getFriendGroupId())) {
                // 更新缓存中的分组名称
                group.setFriendGroupName(rsp.getNewFriendGroupName());
                // 更新数据库中的分组名称
                friendGroupDb().addOrUpdate(group);
                break;
            }
        }

        // Notifications go out after the cache update, so receivers get the model with the new
        // name already in place.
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
            Messages.UpdateFriendGroupNameRsp rsp = Messages.UpdateFriendGroupNameRsp
                    .parseFrom(message.getBody());
            this.printReceived(message.getHead(), rsp);
            dealwithProcessor(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
