/*
 * Handles the full list of the user's groups. Each group in the response is converted to a Group
 * owned by the logged-in user and pushed into any matching group-divide models held in MTCoreData.
 * It is also looked up among the cached conversations. The collected list is then handed to
 * dump2Db on CmdWorker. That step upserts every group and records a type-10003 timestamp, and the
 * first time for each user it also triggers a recent-contacts request.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.Group;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * 群信息处理器
 */
public class RspGroupsInfoProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Each group is converted and tagged with the owner before updateAllDivideGroup sees it, so
     * the divide models receive complete data. The database write happens once, after the loop.
     */
    private void dealWithProcessor(Messages.GroupsInfoRsp rsp) throws Throwable {
        List<Group> dumpList = new ArrayList<>();
        for (Messages.MyGroupInfoRsp myGroupInfoRsp : rsp.getMyGroupInfoRspList()) {
            Group group = new Group();
            Pb2DbBean.toGroupInfo(group, myGroupInfoRsp);
            group.setUserId(getUserId());
            updateAllDivideGroup(group);
            dumpList.add(group);
            updateConversation(group);
        }
        dump2Db(dumpList);
    }

    /**
     * 全量保存群信息
     */
    private void dump2Db(final List<Group> groupList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The SharedPreferences flag in file "loginuser" is keyed by the user id plus
                // "isGetRspGroups". The recent-contacts request is sent only while that flag is
                // false, and the flag is then set to true on every run.
                if (!SpHelper.getBoolean("loginuser", getUserId() + "isGetRspGroups", false)) {
                    // 通知更新会话，但是只执行一次
                    MTCmd.sendProcessor(MTCmd.REQ_RecentContacts).getProcessor().doRequest(getUserId());
                }
                SpHelper.putBoolean("loginuser", getUserId() + "isGetRspGroups", true);
                for (Group group : groupList) {
                    groupDb().addOrUpdateGroup(group);
                }
                // The timestamp row uses the user's own id as contact id, so there is a single row
                // per user for the whole group list.
                LastTimestamp timestamp = new LastTimestamp();
                timestamp.setTimestamp(TimeUtil.currentTime());
                timestamp.setUserId(getUserId());
                timestamp.setContactId(getUserId());
                timestamp.setType(10003L);
                lastTimestampDb().addOrUpdate(timestamp);
            }
        };
        CmdWorker.runnable(runnable);
    }

    /**
     * 根据群信息来更新会话
     */
    private void updateConversation(Group group) {
        // Returns quietly when no conversation cache or list exists. On finding a type-1
        // conversation whose recent id equals the group id, it writes a debug log and stops
        // searching, without changing the conversation.
        AllConversationInfoModel allConversationInfoModel = MTCoreData.getDefault()
                .getAllConversationInfoModel();
        if (StringUtils2.isEmpty(allConversationInfoModel)
                || StringUtils2.isEmpty(allConversationInfoModel.getConversationList())) {
            return;
        }
        for (ConversationInfoModel conversationInfoModel : allConversationInfoModel
                .getConversationList()) {
            Conversation conversation = conversationInfoModel.getConversation();
            if (StringUtils2.isEmpty(conversation)) {
                continue;
            }
            if (conversation.getRecentContactType().equals(1)
                    && conversation.getRecentId().equals(group.getGroupId())) {
                logger.debug("GroupInfo for conversation ");
                break;
            }
        }
    }

    /**
     * 全量更新群列表
     */
    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        // There is no try/catch here, so parse failures propagate to the caller through the throws
        // clause.
        final Messages.GroupsInfoRsp rsp = Messages.GroupsInfoRsp
                .parseFrom(packet.getBody());
        printReceived(packet.getHead(), rsp);
        dealWithProcessor(rsp);
    }

    /**
     * 更新所有的分组群
     */
    public void updateAllDivideGroup(Group group) {
        // Does nothing when the divide list is empty. One GroupInfoModel built from the group
        // replaces the entry in every divide that lists the group id. The break exits only the
        // inner loop, so a group listed in two divides is updated in both.
        List<GroupDivideModel> divideModels = MTCoreData.getDefault().getAllGroupDivideModel
                ().getDivideModels();
        if (StringUtils2.isEmpty(divideModels) || divideModels.size() == 0) {
            return;
        }
        GroupInfoModel groupInfoModel = new GroupInfoModel(group);
        for (GroupDivideModel divideModel : divideModels) {
            if (divideModel.getGroupsInfo() == null) {
                continue;
            }
            for (GroupInfoModel model : divideModel.getGroupsInfo()) {
                if (model.getGroupId().equals(group.getGroupId())) {
                    divideModel.updateGroupInfo(group.getGroupId(), groupInfoModel);
                    break;
                }
            }
        }
    }
}
