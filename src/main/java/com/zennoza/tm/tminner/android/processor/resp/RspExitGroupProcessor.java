/*
 * Handles the reply to a group exit, where the member who left is either the current user or
 * someone else. After parsing, the work runs on a CmdWorker task. When the current user left, the
 * group's conversation, cached grouping entry, stored messages and last message are removed, and
 * the group is marked as exited. In both cases the member row is deleted and two per-group
 * timestamps are rewritten: type 10004 is set to the current time, and type 10101 is reset to 0.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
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
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Conversation;
import greendao.gen.Group;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class RspExitGroupProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Writes a type 10101 timestamp of 0 for the given contact under the current user, replacing
     * whatever value was kept for that key.
     */
    private void updateFetchMsgTime(String contactId){
        LastTimestamp lastTimestamp = new LastTimestamp();
        lastTimestamp.setContactId(contactId);
        lastTimestamp.setTimestamp(0L);
        lastTimestamp.setUserId(getUserId());
        lastTimestamp.setType(10101L);
        lastTimestampDb().addOrUpdate(lastTimestamp);
    }

    @Override
    public void onMessage(final TMProtocol message) throws Throwable {
        try {
            final Messages.ExitGroupRsp rsp = Messages.ExitGroupRsp.parseFrom(message.getBody());
            printReceived(message.getHead(), rsp);
            // The current user id is read once on the receiving thread and then used inside the
            // task to tell whether the exit was this user's own.
            final String userId = getUserId();

            CmdWorker.runnable(new Runnable(){
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    // Protobuf string getters return an empty string rather than null, so this
                    // comparison cannot throw on a missing user id.
                    if(rsp.getUserId().equals(userId)){
                        // The delete is keyed by user id, group id and recent contact type 1. Only
                        // those fields are set on this probe object.
                        Conversation conversationDb = new Conversation();
                        conversationDb.setUserId(userId);
                        conversationDb.setRecentId(rsp.getGroupId());
                        conversationDb.setRecentContactType(1);
                        conversationDb().deleteOne(conversationDb);

                        Group groupDb = DBHelper.getDefault().getGroupService().get(getUserId(),
                                rsp.getGroupId());
                        // The cached grouping can be updated only when the group row exists,
                        // because the divide id to remove from comes from that row. If the row is
                        // missing, no 2001 notice is posted.
                        if(StringUtils2.isNotNull(groupDb)) {
                            AllGroupDivideModel data = MTCoreData.getDefault().getAllGroupDivideModel();
                            data.removeGroup(rsp.getGroupId(),groupDb.getGroupDivideId());

                            IMidBizNotice midBizNotice =
                                    MTDtManager.getDefault().getMidBizNotice();
                            // The middle-layer listener is optional. When none is registered, only
                            // the bus notice is posted.
                            if (midBizNotice != null) {
                                midBizNotice.onPostAllGroupDivide(data);
                            }

                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new DataModel(2001,data)));
                            logger.logTrace("RspDeleteGroupUserProcessor is post all data"+ rsp.getGroupId());
                        }

                        // The stored status is the enum constant's name string, GROUP_EXITED.
                        groupDb().updateGroupStatusOfMine(getUserId(), rsp.getGroupId(),
                                Messages.MyGroupStatus.GROUP_EXITED.name());

                        // Exit requested by this client: report completion, otherwise report removal
                        int clientId = PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(),"ExitGroupReqCliId");
                        // The client sequence id saved when the exit request was sent is compared
                        // with this reply's. A match means this client asked to leave and posts
                        // code 1076. Otherwise, for example when another device made the request,
                        // code 119 is posted.
                        if(clientId == message.getHead().getCliSeqId())
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(rsp.getGroupId(), 1076)));
                        else
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(rsp.getGroupId(), 119)));


                        // The group's messages and last message are removed only in the
                        // current-user branch. When another member leaves, history is kept.
                        groupMsgDb().deleteMessage(userId,rsp.getGroupId());
                        lastGroupMessageDb().deleteLastMsgHasGoneConverstation(userId, rsp.getGroupId());
                    }else{
                        // Another member left. Only code 401 with the group id is posted, and the
                        // conversation and messages are left untouched.
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(rsp.getGroupId(),401)));
                    }

                    // The leaving member's row is deleted in both branches.
                    groupDb().deleteGroupUser(userId,rsp.getGroupId(),rsp.getUserId());

                    LastTimestamp timestamp = new LastTimestamp();
                    timestamp.setUserId(getUserId());
                    timestamp.setType(10004L);
                    timestamp.setContactId(rsp.getGroupId());
                    timestamp.setTimestamp(TimeUtil.currentTime());
                    // The type 10004 timestamp for this group is set to the current time.
                    lastTimestampDb().addOrUpdate(timestamp);
                    updateFetchMsgTime(rsp.getGroupId());
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        } catch (final Exception e) {
            // This catch covers only parsing and scheduling. Exceptions thrown inside the task are
            // not caught here.
            e.printStackTrace();
            logger.logException(e);
        }

    }
}
