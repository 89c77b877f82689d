/*
 * Applies a server notice that users joined a group. Each member in the payload is converted into
 * a GroupUser, marked enabled under the current account and upserted. When that member is the
 * current account, the group's own status is set to GROUP_ENABLE and the cached Group in
 * MTDtManager is refreshed. The payload timestamp is then saved as a LastTimestamp of type 10004
 * for the group, and codes 208 and 209 are posted. Code 405 is also posted with the header's
 * client sequence id when it matches the id saved under JoinGroupCliId.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;
import greendao.gen.GroupUser;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

/**
 * 群组邀请通知
 */
public class NtyAddedGroupUserInfosProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {

        try {
            Messages.AddedGroupUserInfosNty addedGroupUserInfosNty = Messages.AddedGroupUserInfosNty
                    .parseFrom(nty.getBody());
            this.printReceived(nty.getHead(), addedGroupUserInfosNty);

            List<Messages.GroupUserInfoRsp> grouUserInforsps = addedGroupUserInfosNty
                    .getGroupUserInfos().getGroupUserInfosList();
            // groupId is read from the wrapper and used for the timestamp row and the 208 event.
            // The per-member status update uses each entry's own group id instead.
            String groupId = addedGroupUserInfosNty.getGroupUserInfos().getGroupId();
            GroupUser user;
            for (Messages.GroupUserInfoRsp groupUserInfoRsp : grouUserInforsps) {
                user = new GroupUser();
                // setUserId runs after the conversion, so the current account id replaces any
                // userId the converter may have set.
                Pb2DbBean.toGroupUser(user, groupUserInfoRsp);
                user.setUserId(getUserId());
                user.setEnable(true);
                groupDb().addOrUpdateGroupUser(user);
                // 个人 加入 群,修改Group 属性
                if (groupUserInfoRsp.getUserId().equals(getUserId())) {
                    groupDb().updateGroupStatusOfMine(getUserId(),
                            groupUserInfoRsp.getGroupId(),
                            Messages.MyGroupStatus.GROUP_ENABLE.name());
                    // The group is reloaded after the status update, so the cache receives the
                    // updated row. If no group exists locally, the cache is left as it was.
                    final Group group = groupDb().get(getUserId(), groupUserInfoRsp.getGroupId());
                    if (StringUtils2.isNotNull(group)) {
                        MTDtManager.getDefault().putGroupInfo(group);
                    }
                }
            }
            // 群成员变化记录最新时间
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setUserId(getUserId());
            lastTimestamp.setType(10004L);
            lastTimestamp.setContactId(groupId);
            lastTimestamp.setTimestamp(addedGroupUserInfosNty.getGroupUserInfos().getTimestamp());
            lastTimestampDb().addOrUpdate(lastTimestamp);
            // 更新群组成员
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupId, 208)));
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(209)));
            // 本端发起的加群请求对应的通知
            int cliSeqId = PrefsCompat.getInt(MTSDKCore.getDefault()
                    .getAppContext(), "JoinGroupCliId");
            if (cliSeqId == nty.getHead().getCliSeqId()) {
                BizRxBus.getDefault().post(
                        new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(nty.getHead().getCliSeqId(),
                                405)));
            }
        } catch (Exception e) {
            // Errors are both printed and logged. Members upserted before the failure stay saved,
            // and the timestamp row and events may be missing.
            e.printStackTrace();
            this.logger.error(e);
        }
    }
}
