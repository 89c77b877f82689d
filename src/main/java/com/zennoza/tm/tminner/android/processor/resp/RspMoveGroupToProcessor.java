/*
 * Handles the server's reply to moving a group from one group divide to another. dealwithProcessor
 * loads the group from the database and moves its entry in the shared AllGroupDivideModel. It then
 * refreshes the cached group info, notifies listeners with code 2001 and finally saves the new
 * divide id. If the group is not stored locally, nothing changes.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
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

import greendao.gen.Group;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * 将群从 组A 移动到 组B
 */
public class RspMoveGroupToProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());


    private void dealwithProcessor(Messages.MoveGroupToRsp rsp) {

        //群id
        String groupId = rsp.getGroupId();
        //新的组id
        String newGroupDivideId = rsp.getNewGroupDivideId();

        AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
        Group group = DBHelper.getDefault().getGroupService().get(getUserId(), groupId);

        if(StringUtils2.isNotNull(group)) {
            // Removal uses the stored divide id, so it must run before setGroupDivideId overwrites
            // it.
            allGroupDivideModel.removeGroup(groupId, group.getGroupDivideId());

            group.setGroupDivideId(newGroupDivideId);

            GroupInfoModel groupInfoModel = new GroupInfoModel(group);
            groupInfoModel.setGroupId(group.getGroupId());

            // A fresh GroupInfoModel is built from the updated row, so the new divide's entry
            // already carries the new divide id.
            allGroupDivideModel.addGroupToDivide(groupInfoModel, newGroupDivideId);

            IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
            if (midBizNotice != null) {
                midBizNotice.onPostAllGroupDivide(allGroupDivideModel);
            }

            MTDtManager.getDefault().putGroupInfo(group);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDivideModel)));

            logger.info("RspMoveGroupToProcessor is post all data" + rsp.getGroupId());
        }

        // 更新group
        if (StringUtils2.isNotNull(group)) {
            // The database write comes last, after the in-memory model, the cache and the notices
            // are updated.
            group.setGroupDivideId(newGroupDivideId);
            groupDb().addOrUpdateGroup(group);
        }

    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            //数据解析
            Messages.MoveGroupToRsp rsp = Messages.MoveGroupToRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);

            dealwithProcessor(rsp);


        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are logged and not rethrown.
            logger.error(ex);
        }
    }
}
