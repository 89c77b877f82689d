/*
 * Applies a group avatar change pushed by the server. The new head id is written onto the stored
 * Group row for the current user. That same Group is then wrapped in a GroupInfoModel to update
 * the in-memory group-divide model, and put into the MTDtManager group cache, so database, divide
 * model and cache hold the same head id. Notices 902 and 1058, carrying the group id, are posted
 * whenever nothing throws, even when no local group exists.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;

import commonutil.StringUtils2;

/**
 * 群头像更新
 */
public class NtyGroupHeadProcessor extends AbstractMessageProcessor{

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            final Messages.GroupHeadNty msg = Messages.GroupHeadNty.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), msg);

            final String groupId = msg.getGroupId();
            final String headId = msg.getHeadId();
            final String userId = getUserId();
            // 更新下group db
            Group group = DBHelper.getDefault().getGroupService().get(userId, groupId);
            // A group missing from the local database is not created here, and the divide-model
            // and cache updates below are skipped for it.
            if (StringUtils2.isNotNull(group)){
                group.setHeadId(headId);
                groupDb().addOrUpdateGroup(group);
            }

            if (StringUtils2.isNotNull(group)){
                //更新下groupdivide
                AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
                GroupInfoModel groupInfoModel = new GroupInfoModel(group);
                // Sets the group id from the notification on the view model that replaces the
                // entry in the group's divide.
                groupInfoModel.setGroupId(groupId);
                allGroupDivideModel.updateGroupInfo(group.getGroupDivideId(), groupId, groupInfoModel);

                //将当前群写入缓存
                MTDtManager.getDefault().putGroupInfo(group);
            }

            MTCoreData.getDefault().getAllConversationInfoModel();

            //发送通知
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(groupId, 902)));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(groupId, 1058)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
