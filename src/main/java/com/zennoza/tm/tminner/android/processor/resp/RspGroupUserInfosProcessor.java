/*
 * Stores the member list returned for one group. onMessage waits half a second, parses the
 * response, and converts each member entry into a GroupUser owned by the logged-in user. It then
 * passes the list, the group id and the current time to groupUserDump2Db, which hands the writes
 * to CmdWorker. Finally it asks the inherited iMidUpdateConversation to update the conversation
 * for that group.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupUser;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RspGroupUserInfosProcessor
 * @Description:查询群成员协议处理器
 */
public class RspGroupUserInfosProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * The timestamp is passed in, so it records when the response was handled, not when the rows
     * were written. Members are upserted one by one, and the group's LastTimestamp row is written
     * last. An empty list still writes the timestamp.
     */
    private void groupUserDump2Db(final List<GroupUser> users, final String groupId, final long ts) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                for (GroupUser groupUser : users) {
                    groupDb().addOrUpdateGroupUser(groupUser);
                }
                LastTimestamp timestamp = new LastTimestamp();
                timestamp.setUserId(getUserId());
                // 数据类型 ====> 群成员的timestamp
                timestamp.setType(10004L);
                // 对应的数据Id是群Id
                timestamp.setContactId(groupId);
                timestamp.setTimestamp(ts);
                lastTimestampDb().addOrUpdate(timestamp);
            }
        };
        CmdWorker.runnable(runner);
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            // Pauses the handling thread for 500 ms before the body is parsed.
            Thread.sleep(500);
            Messages.GroupUserInfosRsp groupUserInfosRsp = Messages.GroupUserInfosRsp
                    .parseFrom(packet.getBody());
            printReceived(packet.getHead(), groupUserInfosRsp);

            String groupId = groupUserInfosRsp.getGroupId();
            List<GroupUser> userList = new ArrayList<GroupUser>();

            for (Messages.GroupUserInfoRsp grouUserInfo : groupUserInfosRsp.getGroupUserInfosList()) {
                GroupUser user = new GroupUser();
                Pb2DbBean.toGroupUser(user, grouUserInfo);
                // The owner column is set to the logged-in user after conversion, so rows are
                // stored per local account.
                user.setUserId(getUserId());
                userList.add(user);
            }

            groupUserDump2Db(userList, groupId, TimeUtil.currentTime());

            // Runs on this thread right after the writes are handed to CmdWorker.runnable; the
            // first argument is passed as 1.
            iMidUpdateConversation.updateConversation(1, groupId);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
