/*
 * Handles fetch-message responses for one-to-one chats. onMessage parses the protobuf body and
 * routes it by reqId to one of three filters, which turn wire messages into PersonMessage rows in
 * a shared list. Its finally block then either posts that list as a global search result (reqId 3)
 * or persists it through dump2Db, which also records offline-file metadata and posts the notice
 * matching the reqId. Deduplication rests on the in-memory id map in MTDtManager, which the
 * filters and dump2Db both fill, and on a response timestamp that savePersonRspTime stores and
 * dump2Db reads once paging ends.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.manager.InitialFriendMsgPullManager;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.CustomMeta;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.MultiMediaDescriptor;
import com.zennoza.tm.tminner.android.pojo.req.FirstFetchRecord;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.local.LocalFetchMessageMonitorProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.prirator.tm.open.sdk.messages.protobuf.Messages.FetchMessageRsp;
import com.prirator.tm.open.sdk.messages.protobuf.Messages.Message;
import com.prirator.tm.open.sdk.messages.protobuf.Messages.MessageType;

import greendao.gen.FileInfo;
import greendao.gen.LastPersonMessage;
import greendao.gen.LastTimestamp;
import greendao.gen.PersonMessage;
import greendao.gen.PersonalFileInfo;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

import json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import static com.prirator.tm.open.sdk.messages.protobuf.Messages.MessageType.CUSTOMISE;

/**
 * Keeps no per-response state in fields; everything shared between calls lives in MTDtManager,
 * MTCoreData and the static fields of TmTrackReporter.
 */
public class RspFetchMessageProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Filter for the reqId 0 fetch: it requests the next page when more exists, then adds each new
     * processed message to personList and refreshes the conversation's last message. Already-known
     * ids are not added; they may only rewrite the stored row through processRepeatMsg.
     */
    private void dealwithFetchMsg(List<PersonMessage> personList, Boolean hasMore, FetchMessageRsp rsp) throws Exception {
        long timestamp = 0l;
        if (rsp.getMessageCount() > 0) {
            // The last message's timestamp is the paging cursor: for a page stamped 100, 200, 300
            // the follow-up request is built from 300.
            timestamp = rsp.getMessageList().get(rsp.getMessageCount() - 1).getTimestamp();

            if (hasMore) {
                // The next page is requested before this page is processed, so the two can
                // overlap; the shared id map keeps ids that are already known out of personList.
                ReqFetchMessageProcessor reqProcessor = (ReqFetchMessageProcessor) MTCmd.REQ_FETCHMESSAGES.getProcessor();
                reqProcessor.updateFetchBeforeTimestamp("", timestamp);
                CmdWorker.doRequest(reqProcessor, "");
            }
            // Runs only when the page is non-empty, since savePersonRspTime reads the first
            // message unconditionally.
            savePersonRspTime(rsp);
            //单聊
            for (Message m : rsp.getMessageList()){
                // Each wire Message is copied into a fresh DB bean and stamped with the logged-in
                // user as owner, so rows are kept per account.
                PersonMessage m_p1 = new PersonMessage();
                Pb2DbBean.toFriendMessage(m_p1, m);
                m_p1.setUserId(getUserId());
                // For the three inquiry-assign types, friendUid is set to whichever side is not
                // the current user: the sender when someone else sent it, otherwise the recipient.
                if (m.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2N||m.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2A || m.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2O){
                    if (!m.getUserId().equals(getUserId())){
                        m_p1.setFriendUid(m.getUserId());
                    }else{
                        m_p1.setFriendUid(m.getToUserId());
                    }
                }

                // Messages without the process flag are dropped entirely: they are not stored,
                // counted or shown.
                if (m.getProcessFlag()) {
                    // A known id means the row was stored before. A stateful message still in its
                    // pending state is skipped. Otherwise the stored row is overwritten only if
                    // the stored copy is pending, so a later state replaces a pending one but
                    // never the reverse.
                    if (isExist(m_p1.getSvrMsgId())) {
                        logger.v("RxBusManager  isExist PersonMessage ");
                    if (MessageDecoder.isStatefulMessage(m_p1)){
                        if (MessageDecoder.isPendingState(m_p1)){
                            continue;
                        }else{
                            PersonMessage personMessage = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(),m_p1.getSvrMsgId());
                            if (MessageDecoder.isPendingState(personMessage))
                                processRepeatMsg(m_p1);
                        }
                    }
                    // CUSTOMISE messages that repeat always overwrite the stored row. The old and
                    // new fromInquiryId values are read from both copies only to log them.
                    if (m_p1.getMsgType()  == CUSTOMISE.getNumber()){
                        PersonMessage personMessage_o = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(),m_p1.getSvrMsgId());
                        MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(personMessage_o);
                        MessageMeta meta = messageInfo.getMsgMeta();
                        String oid =  MessageDecoder.getMetaValue(meta, "fromInquiryId");
                        logger.v("PersonMessage  oldFromInquiryId" + oid);

                        MessageInfo messageInfo_n = Pb2DbBean.friendDBToMesssageVM(m_p1);
                        meta = messageInfo_n.getMsgMeta();
                        String nid =  MessageDecoder.getMetaValue(meta, "fromInquiryId");
                        logger.v("PersonMessage  newFromInquiryId" + nid);
                        processRepeatMsg(m_p1);
                    }
                        // Closes the known-id branch: a repeated id never reaches personList,
                        // whatever happened above.
                        continue;
                    }

                    // A message whose friendUid equals its own recipient is treated as sent to
                    // oneself and skipped, except for the B2N, B2O and N2B inquiry-assign types,
                    // which still pass.
                    if (m_p1.getFriendUid().equals(m_p1.getToUserId()) && (m_p1.getMsgType() != MTMessageType.INQUIRY_ASSIGN_B2N.value()&& m_p1.getMsgType() != MTMessageType.INQUIRY_ASSIGN_B2O.value()&& m_p1.getMsgType() != MTMessageType.INQUIRY_ASSIGN_N2B.value())) {//接收自己发送的给自己分配人接待消息
                        logger.v("RxBusManager  isExist 自己发给自己的 PersonMessage ");
                        continue;
                    }

                    // On first login, CUSTOMISE messages stamped at or before the record's
                    // after-timestamp are skipped; for example, with afterTimestamp 1000, a
                    // message at 1000 is dropped and one at 1001 is kept.
                    FirstFetchRecord record = MTCoreData.getDefault().getFirstFetchRecord();
                    if (record != null && record.isFirstLogin() && m_p1.getMsgType() == CUSTOMISE.getNumber()&&
                            m_p1.getTimestamp() <= record.getAfterTimestamp()) {
                        logger.v("RxBusManager  msg time======" + m_p1.getTimestamp());
                        logger.v("RxBusManager  firstFetchRecord time======" + record.getAfterTimestamp());
                        logger.v("RxBusManager  FirstFetchRecord 询盘消息比拉去的时间，还要晚 ");
                        continue;
                    }

                    // Registering the id here, before dump2Db runs, means a second copy of the
                    // same id later in this response takes the known-id branch instead of being
                    // added twice.
                    MTDtManager.getDefault().getPersonMsgIds().put(m_p1.getSvrMsgId(), null);

                    personList.add(m_p1);
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.parseFrom(m_p1);
                    // The conversation key is friendUid, or toUserId when friendUid is empty or is
                    // the current user, so messages in both directions land in the same
                    // conversation.
                    String fromUserId = m_p1.getFriendUid();
                    if (StringUtils2.isEmpty(fromUserId) || fromUserId.equals(getUserId())){
                        fromUserId = m_p1.getToUserId();
                    }
                    //以时间戳比较
                    boolean isSet = false;
                    MessageInfo lastMessageInfo = MTDtManager.getDefault().lastestMessage(fromUserId, 0);
                    // The cached last message is replaced when it is missing or not newer: with a
                    // cached timestamp of 500, an incoming 500 replaces it and an incoming 499
                    // does not.
                    if (lastMessageInfo == null || lastMessageInfo.getTimestamp() <= messageInfo.getTimestamp()) {
                        isSet = MTDtManager.getDefault().setLastMsg(fromUserId, messageInfo, 0);
                    }
                   if (isSet){
                        // The conversation refresh and its notice are skipped while login is in
                        // progress; only a successful setLastMsg leads here.
                        if (!MTDtManager.getDefault().isInLogining()) {
                            ConversationInfoModel model =  updateConversation(messageInfo, true);
                            // The 302 notice is posted only when the conversation's window is not
                            // open.
                            if (StringUtils2.isNotNull(model) && !model.isWindowOpend()){
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Filter for the reqId 2 initial pull. It applies the same dedupe, repeat and self-message
     * rules as dealwithFetchMsg, but it does no paging and no first-login filtering, and it
     * updates the cached last message without refreshing the conversation or posting a notice.
     */
    private void dealwithInitialPullMsg(List<PersonMessage> personList, FetchMessageRsp rsp) throws Exception {
        if (rsp.getMessageCount() <= 0) return;

        for (Message m : rsp.getMessageList()) {
            PersonMessage m_p1 = new PersonMessage();
            Pb2DbBean.toFriendMessage(m_p1, m);
            m_p1.setUserId(getUserId());
            if (m.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2N||m.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2A || m.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2O){
                if (!m.getUserId().equals(getUserId())){
                    m_p1.setFriendUid(m.getUserId());
                }else{
                    m_p1.setFriendUid(m.getToUserId());
                }
            }
            if (m.getProcessFlag()) {
                if (isExist(m_p1.getSvrMsgId())) {
                    if (MessageDecoder.isStatefulMessage(m_p1)){
                        if (MessageDecoder.isPendingState(m_p1)){
                            continue;
                        }else{
                            PersonMessage personMessage = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(),m_p1.getSvrMsgId());
                            if (MessageDecoder.isPendingState(personMessage))
                                processRepeatMsg(m_p1);
                        }
                    }
                    // A repeated CUSTOMISE id overwrites the stored row; unlike the fetch path,
                    // nothing is logged here.
                    if (m_p1.getMsgType()  == CUSTOMISE.getNumber())
                        processRepeatMsg(m_p1);
                    continue;
                }
                if (m_p1.getFriendUid().equals(m_p1.getToUserId()) && (m_p1.getMsgType() != MTMessageType.INQUIRY_ASSIGN_B2N.value()&& m_p1.getMsgType() != MTMessageType.INQUIRY_ASSIGN_B2O.value()&& m_p1.getMsgType() != MTMessageType.INQUIRY_ASSIGN_N2B.value())) {//接收自己发送的给自己分配人接待消息
                    continue;
                }
                MTDtManager.getDefault().getPersonMsgIds().put(m_p1.getSvrMsgId(), null);

                personList.add(m_p1);
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.parseFrom(m_p1);
                String fromUserId = m_p1.getFriendUid();
                if (StringUtils2.isEmpty(fromUserId) || fromUserId.equals(getUserId())){
                    fromUserId = m_p1.getToUserId();
                }
                //以时间戳比较
                MessageInfo lastMessageInfo = MTDtManager.getDefault().lastestMessage(fromUserId, 0);
                if (lastMessageInfo == null || lastMessageInfo.getTimestamp() <= messageInfo.getTimestamp()) {
                    MTDtManager.getDefault().setLastMsg(fromUserId, messageInfo, 0);
                }

            }
        }
    }

    /**
     * Filter for reqId 1 and reqId 3. It has no id dedupe and no last-message or conversation
     * updates. It only drops self-addressed messages and keeps processed ones, in response order.
     */
    private void dealwithPullMsgByMic(List<PersonMessage> personList, FetchMessageRsp rsp) throws Exception {
        if (rsp.getMessageCount() > 0) {

            for (Message value : rsp.getMessageList()) {
                PersonMessage m_p1 = new PersonMessage();
                Pb2DbBean.toFriendMessage(m_p1, value);
                m_p1.setUserId(getUserId());
                if (value.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2N||value.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2A || value.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2O){
                    // Unlike the other filters, inquiry-assign messages here always take the
                    // sender's uid as friendUid, even when the sender is the current user.
                    m_p1.setFriendUid(value.getUserId());
                }
                // This self-message check applies to every type, including the inquiry-assign
                // ones, and runs before the process-flag check.
                if (m_p1.getFriendUid().equals(m_p1.getToUserId())) {
                    logger.v("RxBusManager  isExist 自己发给自己的 PersonMessage  dealwithPullMsgByMic");
                    continue;
                }
                if (value.getProcessFlag()) {
                    personList.add(m_p1);
                }
            }

        }
    }

    /**
     * Checks the in-memory id map, whose values are all null, so it works as a set. It only knows
     * ids added during this process's lifetime.
     */
    public boolean isExist(String msgId) {
        return MTDtManager.getDefault().getPersonMsgIds().containsKey(msgId);
    }

    /**
     * A response whose reqId is not 0 to 3 matches no branch, so an empty list goes to dump2Db,
     * which then does nothing beyond its empty inserts.
     */
    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        List<PersonMessage> personList = new ArrayList<>();
        // hasMore stays false except for reqId 0 and 3. With reqId 1 and 2, dump2Db and search
        // callers see false.
        Boolean hasMore = false;
        int reqId = 0;
        String targetId = "";
        try {
            FetchMessageRsp rsp = FetchMessageRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), rsp);
            reqId = rsp.getReqId();
            targetId = rsp.getTargetId();
            // Only the reqId 0 path measures fetch latency, pages and reports receive metrics;
            // sendSensosEvent runs before parsing, while the first-fetch timing is still fresh.
            if (reqId == 0) {
                sendSensosEvent();
                hasMore = rsp.getHasMore();
                dealwithFetchMsg(personList, hasMore, rsp);
                onSensorsData(rsp,hasMore);
            } else if (reqId == 1) {
                dealwithPullMsgByMic(personList, rsp);
            } else if (reqId == 2) {
                dealwithInitialPullMsg(personList, rsp);
            } else if (reqId == 3) {
                hasMore = rsp.getHasMore();
                dealwithPullMsgByMic(personList, rsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        } finally {
            // The finally block guarantees a result for every response: even when an exception
            // cuts the list short, the caller gets whatever rows were gathered.
            if (reqId == 3) {
                // 全局搜索请求的返回 发出通知
                postGlobalSearchResult(personList, targetId, hasMore);
            } else {
                logger.v("RxBusManager  asynDump2Db PersonMessage ");
                dump2Db(personList, hasMore, reqId, targetId);
            }
        }
    }

    /**
     * 全局搜索请求的回调
     *
     * @param personList List<PersonMessage>
     * @param targetId String
     * @param hasMore boolean
     */
    private void postGlobalSearchResult(List<PersonMessage> personList, String targetId, boolean hasMore) {
        // Converts the search hits to view models and records their file metadata, but the hits
        // themselves are not written to the message table. Order is kept as received, unlike the
        // reversed reqId 1 list.
        List<MessageInfo> messageInfos = new ArrayList<>();
        MessageInfo messageInfo;
        if (null != personList) {
            for (PersonMessage pm : personList) {
                messageInfo = new MessageInfo();
                messageInfo.parseFrom(pm);
                saveFileInfoOnly(messageInfo);
                messageInfos.add(messageInfo);
            }
        }
        logger.v("globalSearch rsp targetId=" + targetId + ", size=" + messageInfos.size() + ", hasMore=" + hasMore);
        // The result map has one entry keyed by targetId. hasMore travels in the model's
        // map_micKey under the key "hasMore", and the model is both stored in MTCoreData and
        // posted with code 3105.
        Map<String, List<MessageInfo>> infoList = new HashMap<>();
        infoList.put(targetId, messageInfos);
        MessageModel messageModel = new MessageModel(infoList, 3105);
        Map<String, Object> data = new HashMap<>();
        data.put("hasMore", hasMore);
        messageModel.setMap_micKey(data);
        MTCoreData.getDefault().setMessageModel(messageModel);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
    }

    /**
     * 离线文件保存到DB
     */
    private void processOfflineFile(final String svrMsgId, final MultiMediaDescriptor mediaDescriptor, boolean isYouSend) {
        // A descriptor without a file id is ignored. A row that already exists for this user, file
        // id and server message id is left untouched, so reprocessing the same message does not
        // reset its download status.
        if (mediaDescriptor.getFileId() == null) return;

        if (fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), mediaDescriptor.getFileId(), svrMsgId)) {
            return;
        }
        FileInfo fileInfo = new FileInfo();
        // The extension is stored empty. The size comes from the descriptor through intValue, and
        // the server message id is used as the row's index.
        fileInfo.setFileExt("");
        fileInfo.setFileId(mediaDescriptor.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(mediaDescriptor.getFileName());
        fileInfo.setFileSize((long) mediaDescriptor.getSize().intValue());
        fileInfo.setIndex(svrMsgId);
        // Files the current user sent start as send-complete; received files start as
        // not-downloaded. Both status codes are stored as strings.
        if (isYouSend) {//如果是自己发的
            fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode() + "");
        } else {
            fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
        }
        fileInfoDb().addOrUpdate(getUserId(), mediaDescriptor.getFileId(), fileInfo);
    }

    /**
     * 个人文件保存到DB
     */
    private void processPersonalFile(final MultiMediaDescriptor mediaDescriptor, MessageInfo messageInfo) {
        // Personal-file rows are written only when the SDK config enables them, and only once per
        // user, file id and server message id.
        if (!MTDtManager.getDefault().getSdkConfig().enablePersonalFile) {
            return;
        }
        if (DBHelper.getDefault().getPersonalFileInfoService().isExitPersonFileInfo(getUserId(), mediaDescriptor.getFileId(), messageInfo.getSvrMsgId())) {
            return;
        }
        PersonalFileInfo personalFileInfo = new PersonalFileInfo();
        personalFileInfo.setFileId(mediaDescriptor.getFileId());
        personalFileInfo.setUserId(getUserId());
        personalFileInfo.setFileTime(messageInfo.getTimestamp());
        personalFileInfo.setFromUserId(messageInfo.getFromUserId());
        personalFileInfo.setToUserId(messageInfo.getToUserId());
        personalFileInfo.setSvrMsgId(messageInfo.getSvrMsgId());
        DBHelper.getDefault().getPersonalFileInfoService().addOrUpdate(getUserId(), mediaDescriptor.getFileId(), messageInfo.getSvrMsgId(), personalFileInfo);
    }

    /**
     * 消息重复处理
     */
    private void processRepeatMsg(PersonMessage m_p1) {
        // The stored row decides everything: with no prior row, the repeat is ignored and nothing
        // is written, refreshed or posted.
        PersonMessage persistMsg = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(), m_p1.getSvrMsgId());

        if (persistMsg == null) {
            return;//说明之前不存在，此时认为是正常的
        }

        // The new copy replaces the stored message and its log-table entry, then handleMessageInfo
        // decides the red-dot state from the new content.
        personMsgDb().addOrUpdate(m_p1);
        //刷logs表
        LastPersonMessage lastPersonMessage = MessageConverter.toLastPersonMessage(m_p1);

        lastPersonMessageDb().addOrUpdate(lastPersonMessage);

        //判断是否需要显示红点
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.parseFrom(m_p1);
        MessageDecoder.handleMessageInfo(getUserId(), messageInfo);
        //产生红点
        String fromUserId = m_p1.getFriendUid();
        if (StringUtils2.isEmpty(fromUserId)|| fromUserId.equals(getUserId())){
            fromUserId = m_p1.getToUserId();
        }
        MessageInfo lastMessageInfo = MTDtManager.getDefault().lastestMessage(fromUserId, 0);
        boolean isSet = false;
        if (lastMessageInfo == null || lastMessageInfo.getTimestamp() <= messageInfo.getTimestamp()) {
            isSet = MTDtManager.getDefault().setLastMsg(fromUserId, messageInfo, 0);
        }
        if (isSet){
            if (!MTDtManager.getDefault().isInLogining()) {
                ConversationInfoModel model =  updateConversation(messageInfo, true);
                if (StringUtils2.isNotNull(model) && !model.isWindowOpend()){
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                }
            }
        }

    }

    /**
     * Persists the list in one transaction, mirrors each row into the log table in a second one,
     * and registers every id so later responses see them as known. For OFFLINE_FILE messages, only
     * the first multimedia descriptor is recorded. It then performs the follow-up for the reqId;
     * reqId 3 never arrives here.
     */
    protected void dump2Db(List<PersonMessage> list, boolean hashMore, int reqId, String targetId) {
        personMsgDb().insertOrReplaceTX(list);
        List<LastPersonMessage> logList = new ArrayList<>();
        for (PersonMessage pm : list) {
            MTDtManager.getDefault().getPersonMsgIds().put(pm.getSvrMsgId(), null);
            logList.add(MessageConverter.toLastPersonMessage(pm));
            //接收离线文件
            MessageInfo tmpMsg = new MessageInfo();
            tmpMsg.parseFrom(pm);
            // The type is compared by its protobuf number because MessageInfo carries its own type
            // enum.
            if (Messages.MessageType.OFFLINE_FILE.getNumber() == tmpMsg.getMsgType().value()) {
                // The meta is converted into MessageMeta through JsonUtils. A descriptor is chosen
                // only when the custom meta has a non-empty multimedia list, and then it is index
                // 0.
                MessageMeta msgMeta = JsonUtils.convert(tmpMsg.getMsgMeta(), MessageMeta.class);
                CustomMeta customMeta = msgMeta.getCustomMeta();
                MultiMediaDescriptor multiMediaDescriptor = null;
                if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {//多媒体
                    multiMediaDescriptor = customMeta.getMultiMedias().get(0);
                }
                if (multiMediaDescriptor != null) {
                    // The send-complete or not-downloaded status depends only on whether the
                    // sender is the current user.
                    if (isSendMsg(tmpMsg)) {
                        processOfflineFile(tmpMsg.getSvrMsgId(), multiMediaDescriptor, true);
                    } else {
                        processOfflineFile(tmpMsg.getSvrMsgId(), multiMediaDescriptor, false);
                    }
                    //个人文件保存
                    processPersonalFile(multiMediaDescriptor, tmpMsg);
                }
            }
            //判断是否需要显示红点
            MessageDecoder.handleMessageInfo(getUserId(), tmpMsg);
        }
        //log表
        lastPersonMessageDb().insertOrReplaceTX(logList);
        // For reqId 0, work waits for the last page (hasMore false). The monitor processor is told
        // that the PERSON fetch finished, the stored response time becomes the friend fetch
        // timestamp, and notice 3078 is posted if this page held any rows.
        if (reqId == 0) {
            if (!hashMore) {
                logger.v("RspFetchMessageProcessor isHasMore");
                LocalFetchMessageMonitorProcessor monitorProcessor = (LocalFetchMessageMonitorProcessor) MTCmd.LOCAL_FETCHMESSAGEMONITOR.getProcessor();
                monitorProcessor.onFetchResp(Messages.RecentContactType.PERSON, "", hashMore);
            }
            if (!hashMore) {
                long time = getPersonRspTime();
                logger.v("插入个人离线消息 时间戳 1----" + time);
                // A stored time of 0 means no non-empty page ever set it, so no timestamp row is
                // written.
                if (time != 0){
                    updateFetchFriendTimestamp(time);
                }
                if (!list.isEmpty())
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3078)));
            }
        } else if (reqId == 1) {
            logger.v("dump2Db reqId = " + reqId);
            List<MessageInfo> list1 = new ArrayList<>();
            // The rows are walked from last to first, so the posted list is in reverse response
            // order.
            for (int i = list.size() - 1; i >= 0; i--) {
                PersonMessage pm = list.get(i);
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.parseFrom(pm);
                list1.add(messageInfo);
            }

            Map<String, List<MessageInfo>> infoList = new HashMap<>();
            infoList.put(targetId, list1);
            // The model is stored in MTCoreData before posting, and the posted notice reads it
            // back from there.
            MTCoreData.getDefault().setMessageModel(new MessageModel(infoList, 106));

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        } else if (reqId == 2) {
            logger.v("InitialFriendMsgPullManager dump2Db reqId = 2, targetId=" + targetId + ", size=" + list.size());
            // Tells the initial-pull manager that this contact's pull finished, even when the list
            // is empty or parsing failed.
            InitialFriendMsgPullManager.getInstance().onOneContactDone(targetId);
        }

    }

    /**
     * Keeps the largest first-message timestamp seen across fetch pages under the key "personMap".
     * With a stored 150, a page starting at 100 leaves 150; with a stored 50 it becomes 100.
     */
    private void savePersonRspTime(FetchMessageRsp rsp){
        long timestamp = rsp.getMessageList().get(0).getTimestamp();
        logger.v("插入个人离线消息 时间戳  savePersonRspTime 0----" + timestamp);
        Map<String, Long> maps = MTDtManager.getDefault().getMapFetchRspTime();
        if (maps.containsKey("personMap")) {
            long time = maps.get("personMap");
            logger.v("插入个人离线消息 时间戳 savePersonRspTime 1----" + time);
            if (time < timestamp) {
                logger.v("插入个人离线消息 时间戳  savePersonRspTime 3----");
                maps.put("personMap", timestamp);//覆盖之前的时间
            }
        } else {
            logger.v("插入个人离线消息 时间戳 savePersonRspTime 4-----" + timestamp);
            maps.put("personMap", timestamp);//存储时间戳
        }
        // The map is written back through setFetchRspTime after the update, even though it was
        // updated in place.
        MTDtManager.getDefault().setFetchRspTime(maps);
    }
    /**
     * Returns 0 when no fetch page has stored a time yet; dump2Db treats 0 as "do not persist".
     */
    private long getPersonRspTime() {
        Map<String, Long> maps = MTDtManager.getDefault().getMapFetchRspTime();
        if (maps.containsKey("personMap")) {
            long time = maps.get("personMap");
            logger.v("插入个人离线消息 时间戳  getPersonRspTime 1-----" + time);
            return time;
        } else {
            logger.v("插入个人离线消息 时间戳  getPersonRspTime 2----");
            return 0;
        }
    }
    /**
     * Writes the timestamp as a LastTimestamp row of type 10100 whose contact and owner are both
     * the current user. Any failure is logged and swallowed, so it never aborts dump2Db.
     */
    private void updateFetchFriendTimestamp( long time){
        try {
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setContactId(getUserId());
            lastTimestamp.setTimestamp(time);
            lastTimestamp.setUserId(getUserId());
            lastTimestamp.setType(10100L);
            lastTimestampDb().addOrUpdate(lastTimestamp);
        }catch (Throwable e){
            e.printStackTrace();
            logger.trace(e);
        }
    }
    /**
     * True only when both the sender and the current user id are non-empty and equal; a null
     * message is treated as not sent.
     */
    private boolean isSendMsg(MessageInfo messageInfo) {
        if (messageInfo != null) {
            String fromUserId = messageInfo.getFromUserId();
            if (StringUtils2.isNotEmpty(fromUserId) && StringUtils2.isNotEmpty(getUserId()) && fromUserId.equals(getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * only save the OFFLINE_FILE type without downloading.
     *
     * @param messageInfo
     */
    private void saveFileInfoOnly(MessageInfo messageInfo) {
        // Each guard returns quietly: non-file types, missing meta, an empty multimedia list or a
        // null first descriptor all end with nothing saved.
        if (null == messageInfo || null == messageInfo.getMsgType()) {
            return;
        }
        if (MessageType.OFFLINE_FILE.getNumber() != messageInfo.getMsgType().value()) {
            return;
        }
        // Conversion or DB errors are only logged as warnings, so one bad hit does not stop
        // postGlobalSearchResult from posting the rest.
        try {
            MessageMeta msgMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            if (null == msgMeta) {
                return;
            }
            CustomMeta customMeta = msgMeta.getCustomMeta();
            if (null == customMeta || null == customMeta.getMultiMedias()
                    || customMeta.getMultiMedias().isEmpty()) {
                return;
            }
            MultiMediaDescriptor md = customMeta.getMultiMedias().get(0);
            if (null == md) {
                return;
            }
            //离线文件保存
            processOfflineFile(messageInfo.getSvrMsgId(), md, isSendMsg(messageInfo));
            //个人文件保存
            processPersonalFile(md, messageInfo);
        } catch (Exception e) {
            logger.warn("saveFileInfoOnly " + e);
        }
    }

    /*
     * 监控实时消息的准时性
     */
    public void onSensorsData(FetchMessageRsp rsp,Boolean hasMore){
        if (!TmTrackReporter.isConnectedFlag) return;
        if (rsp.getMessageCount() > 0) {
            for (Message message : rsp.getMessageList()) {
                if (message.getProcessFlag()){
                    // The equality test runs first, but an empty session id never counts as a
                    // match because of the emptiness check.
                    if ( message.getSvrMsgId().equals(TmTrackReporter.currentSessionId)&& StringUtils2.isNotEmpty(TmTrackReporter.currentSessionId)) {
                        onSensorsPushClick(message);
                    }
                    TmTrackReporter.cacheE2EPerfMetric(message.getSvrMsgId(),message.getE2EPerfMetric());
                    TmTrackReporter.reportMsgReceive(message,"2");
                }
            }
        }
        // On the last page the fetch start time is cleared and the connected flag is reset from
        // MTCoreData's e2e metric switch, which decides whether later responses are tracked.
        if (!hasMore){
            TmTrackReporter.fetchStartTime = 0;
            TmTrackReporter.isConnectedFlag = MTCoreData.getDefault().e2eMetricSwitch;
        }

    }
    /**
     * The click result is reported only when both the session id and the stored message params are
     * non-empty. The session id is then cleared, so later pages cannot report it again.
     */
    public void onSensorsPushClick(Message message){
        String params = MTDtManager.getDefault().messageParams;
        if (StringUtils2.isNotEmpty(TmTrackReporter.currentSessionId) && StringUtils2.isNotEmpty(params)){
            TmTrackReporter.reportPushClickResult(message);
            TmTrackReporter.currentSessionId = "";
        }
    }

    /**
     * 拉取离线消息的耗时
     */
    private void sendSensosEvent(){
        // Measures the first fetch only once: it needs a recorded send start time, and
        // MTCoreData's flag blocks later runs.
        if(TmTrackReporter.sendStartTime == 0){
            return;
        }
        if (MTCoreData.getDefault().isFetchPersonTime){
            return;
        }
        // The flag is set before the range check, so a measurement outside the range is dropped
        // and never retried.
        MTCoreData.getDefault().isFetchPersonTime = true;
        TmTrackReporter.receiveStartTime = TimeUtil.currentTime();
        logger.v("sendSensoesData fetchMessageConsumeTime_end:"+TmTrackReporter.receiveStartTime);
        try {
            // The elapsed value is received minus sent; for example, a send at 1000 and a receipt
            // at 1800 give 800, which is reported, while 0 or 3000 and above are skipped and leave
            // sendStartTime set.
            long time = TmTrackReporter.receiveStartTime - TmTrackReporter.sendStartTime;
            if (time > 0 && time < 3000) {
                TmTrackReporter.sendStartTime = 0;
                JSONObject messageParams = new JSONObject();
                messageParams.put("period", (double) time);
                messageParams.put("report_time", TimeUtil.currentTime());
                // The event carries the period, report time, TCP channel, a fixed SDK version
                // string and the logged-in user id. A JSONException from building it is only
                // printed.
                messageParams.put("channel", MTCoreService.getService().getTcpService().getChannel());
                messageParams.put("sdkVersion", "8.0.7.0");
                messageParams.put("tm_login_user_id", getUserId());
                TmTrackReporter.trackEvent(ReportEventType.FetchOfflineMsgTime.eventName, messageParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
