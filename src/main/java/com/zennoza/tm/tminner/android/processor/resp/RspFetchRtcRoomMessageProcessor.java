/*
 * Decodes a group-message fetch response, turns each message into a database bean tagged with the
 * current user, and publishes the batch as a view model on the bus. onMessage parses the response
 * and builds the list. Its finally block always passes the list, group id and request id to
 * asynDump2Db, even after an early return or a parse failure. asynDump2Db runs on the caller's
 * thread and writes no rows. For request id 1 it reverses the list, keys it by group id, stores
 * the MessageModel in MTCoreData and posts that stored model.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.GroupMessageDB;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RspFetchRtcRoomMessageProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        // These defaults are what the finally block sees if parsing throws: an empty list, an
        // empty group id and request id 0, for which asynDump2Db does nothing.
        List<GroupMessageDB> groupMessageList = new ArrayList<>();
        String groupId = "";
        int reqId = 0;
        try {
            Messages.FetchGroupMessageRsp fetchGroupMessageRsp = Messages.FetchGroupMessageRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), fetchGroupMessageRsp);
            groupId = fetchGroupMessageRsp.getGroupId();
            reqId = fetchGroupMessageRsp.getReqId();
            // The finally block still runs after this return, so a request id of 1 with an empty
            // group id still posts a model keyed by "" with an empty list.
            if (StringUtils2.isEmpty(groupId)) {
                return;
            }

            // Only request id 1 is converted; any other id leaves the list empty, and asynDump2Db
            // also ignores it.
            if (reqId == 1 && fetchGroupMessageRsp.getGroupMessageCount() > 0) {
                for (Messages.GroupMessage groupMessage : fetchGroupMessageRsp.getGroupMessageList()) {
                    GroupMessageDB dbGroupMessage = new GroupMessageDB();
                    Pb2DbBean.toGroupMessage(dbGroupMessage, groupMessage);
                    dbGroupMessage.setUserId(getUserId());
                    groupMessageList.add(dbGroupMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        } finally {
            logger.log("asynDump2Db" + groupId);
            asynDump2Db(groupMessageList, false, groupId, reqId);
        }
    }


    private void asynDump2Db(final List<GroupMessageDB> groupMessageList, final boolean flag, final String groupId, final int reqId) {
        if(reqId == 1){
            logger.v("asynDump2Db reqId = " + reqId);
            List<MessageInfo> messageInfoList = new ArrayList<>();
            // Walks backwards, so the published list reverses the response order: response [a, b,
            // c] becomes [c, b, a].
            for (int i = groupMessageList.size() - 1; i >= 0; i--){
                GroupMessageDB messageDB = groupMessageList.get(i);
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.parseFrom(messageDB);
                messageInfoList.add(messageInfo);
            }
            Map<String ,List<MessageInfo>> messageInfoMap = new HashMap<>();
            messageInfoMap.put(groupId,messageInfoList);
            // The model is stored in MTCoreData first, and the notice reads it back from there, so
            // both refer to the same instance.
            MessageModel messageModel = new MessageModel(messageInfoMap, 3026);
            MTCoreData.getDefault().setMessageModel(messageModel);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        }
    }
}
