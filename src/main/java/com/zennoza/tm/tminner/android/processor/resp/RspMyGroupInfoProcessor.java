/*
 * Handles a group-info reply that follows either creating a group or updating one. onMessage
 * rebuilds a Group from the reply, remembers the stored copy's status, caches and saves the new
 * data, and requests the group's files. The reply's client sequence id, checked against ids kept
 * in preferences, and that earlier status choose the path. A created, new or not-enabled group is
 * added to the divide model, and its recent messages and members are fetched. An enabled known
 * group is updated in place by updateGroupInfo.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class RspMyGroupInfoProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * 增加数据
     */
    private void addGroupInfo(Group group) {

        AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();

        GroupInfoModel groupInfoModel = new GroupInfoModel(group);
        groupInfoModel.setGroupId(group.getGroupId());

        allGroupDivideModel.addGroupToDivide(groupInfoModel, group.getGroupDivideId());

        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllGroupDivide(allGroupDivideModel);
        }
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDivideModel)));

        logger.info("RspMoveGroupToProcessor is post all data" + group.getGroupId());

    }

    /**
     * 部分消息获取
     */
    private void doFetchPartMessage(String groupId) {
        long curTimestamp = TimeUtil.now();

        // 从当前时间往前 3000 毫秒开始请求
        final long timestamp = 3000;
        final long t = curTimestamp - timestamp;
        // 请求指定会话的消息
        LoadMessage loadMessage = new LoadMessage();
        loadMessage.setContactType(1);
        loadMessage.setRecentId(groupId);
        loadMessage.setTimeStamp(t);
        loadMessage.setUserId(getUserId());
        MTCmd.RSP_FECTH_GROUP_MESSAGE_FOR_PART.getProcessor().doRequest(loadMessage);
        LastTimestamp lastTimestampModel = new LastTimestamp();
        lastTimestampModel.setContactId(groupId);
        lastTimestampModel.setType(1L);
        lastTimestampModel.setTimestamp(t);
        lastTimestampModel.setUserId(getUserId());
        lastTimestampDb().addOrUpdate(lastTimestampModel);
        logger.v("RspMyGroupInfoProcessor 最后阅读时间：" + t);

    }

    /**
     * 更新群信息
     */
    private void updateGroupInfo(final TMProtocol protocol, final Group group) {

        AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();

        GroupInfoModel groupInfoModel = new GroupInfoModel(group);
        groupInfoModel.setGroupId(group.getGroupId());

        //更新数据
        allGroupDivideModel.updateGroupInfo(group.getGroupDivideId(), group.getGroupId(), groupInfoModel);

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(303)));

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(group.getGroupId(), 208)));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(group.getGroupId(), 1060)));

        // 本次响应对应保存的更新群信息请求
        if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "ReqUpdateGroupInfoCliId") == protocol.getHead().getCliSeqId()) {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1068)));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(group.getGroupId(), 1079)));
        }

    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            //remove request log
            AsynTimeoutChecker.getDefault().removeContent("UpdateGroupInfoReq");

            long cliSeqId = protocol.getHead().getCliSeqId();

            //数据解析
            Messages.MyGroupInfoRsp rsp = Messages.MyGroupInfoRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);

            Group group = new Group();
            Pb2DbBean.toGroupInfo(group, rsp);
            group.setUserId(getUserId());

            boolean isFind = false;
            String myGroupStatus = "";
            Group findGroup = null;

            // The lookup must precede addOrUpdateGroup below, because it reads the status the
            // group had before this reply overwrote the row.
            findGroup = DBHelper.getDefault().getGroupService().get(getUserId(), group.getGroupId());
            if (StringUtils2.isNotNull(findGroup)) {
                myGroupStatus = findGroup.getMyGroupStatus();
                isFind = true;
            }

            MTDtManager.getDefault().putGroupInfo(group);

            groupDb().addOrUpdateGroup(group);

            // 获取群文件
            MTCmd.sendProcessor(MTCmd.REQ_GROUP_FILES)
                    .getProcessor()
                    .doRequest(group.getGroupId());

            //创建群
            if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "creategroupid") == cliSeqId) {
                // 部分消息的获取
                doFetchPartMessage(group.getGroupId());

                //获取群成员
                MTCmd.REQ_GroupUserInfo.getProcessor().doRequest(rsp.getGroupInfoRsp().getGroupId());

                //增加数据
                addGroupInfo(group);

                // A reply matching the saved creategroupid sequence id posts 404 and returns here,
                // so the status check below never runs for it.
                groupDb().addOrUpdateGroup(group);

                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(404, group)));

                return;
            }


            // Only a group already stored with status GROUP_ENABLE is updated in place, with the
            // stored status compared to the enum's name. A new group, or one with any other
            // status, takes the add path, which mirrors creation but posts 403.
            if (isFind && myGroupStatus.equals(Messages.MyGroupStatus.GROUP_ENABLE.name())) {
                //更新数据
                updateGroupInfo(protocol, group);

            } else {

                // 部分消息的获取
                doFetchPartMessage(group.getGroupId());

                //获取群成员
                MTCmd.REQ_GroupUserInfo.getProcessor().doRequest(rsp.getGroupInfoRsp().getGroupId());

                //增加数据
                addGroupInfo(group);

                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(403, group)));
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are logged and swallowed.
            logger.error(ex);
        }
    }
}
