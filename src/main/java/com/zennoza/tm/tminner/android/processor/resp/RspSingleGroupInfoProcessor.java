/*
 * Handles a single group's detail response by persisting it and refreshing the in-memory group
 * views. onMessage converts the response into a Group, caches it in MTDtManager, writes it to the
 * group database and requests the group's members. It then calls addGroupInfo and updateGroupInfo
 * in that order. Both work on the shared AllGroupDivideModel from MTCoreData: the first files the
 * group under its divide and announces the model, and the second replaces that entry and raises
 * conversation and refresh notices.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;

import com.prirator.frame.common.util.Logger2;

/**
 *
 * 描述：单个群组详细信息处理器
 * <p>
 */
public class RspSingleGroupInfoProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Builds a fresh GroupInfoModel and files it under the group's divide id. The IMidBizNotice
     * callback is told first, only when one is registered. The bus post with DataModel 2001
     * follows in either case.
     */
    private void addGroupInfo(Group group) {
        AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
        GroupInfoModel singleGroupInfo = new GroupInfoModel(group);
        singleGroupInfo.setGroupId(group.getGroupId());
        allGroupDivideModel.addGroupToDivide(singleGroupInfo, group.getGroupDivideId());
        IMidBizNotice bizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (bizNotice != null) {
            bizNotice.onPostAllGroupDivide(allGroupDivideModel);
        }
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDivideModel)));
        logger.info("RspSingleGroupInfoProcessor is post all data" + group.getGroupId());
    }
    /**
     * Runs right after addGroupInfo on the same group and replaces the entry just filed. It then
     * posts 303, updates this group's conversation through iMidUpdateConversation with the value
     * 1, and posts 208 and 1060, the last one carrying the group id.
     */
    private void updateGroupInfo(Group group) {
        AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
        GroupInfoModel singleGroupInfo = new GroupInfoModel(group);
        singleGroupInfo.setGroupId(group.getGroupId());
        allGroupDivideModel.updateGroupInfo(group.getGroupDivideId(), group.getGroupId(), singleGroupInfo);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(303)));
        MTCoreData.getDefault().getAllConversationInfoModel();
        iMidUpdateConversation.updateConversation(1, group.getGroupId());
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(208)));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(group.getGroupId(), 1060)));

    }
    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            packet.getHead().getCliSeqId();
            Messages.GroupInfoRsp rsp = Messages.GroupInfoRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), rsp);
            //数据存储群数据库、GroupInfoDB
            Group group = new Group();
            Pb2DbBean.toGroupInfo(group, rsp);
            // The owning account is set after conversion, so the stored row is tied to the
            // logged-in user.
            group.setUserId(getUserId());
            MTDtManager.getDefault().putGroupInfo(group);
            groupDb().addOrUpdateGroup(group);
            //发起获取群成员信息请求
            MTCmd.REQ_GroupUserInfo.getProcessor().doRequest(rsp.getGroupId());
            //加入内存中的群分组并通知
            addGroupInfo(group);
            //刷新已在群组列表的群组
            updateGroupInfo(group);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
