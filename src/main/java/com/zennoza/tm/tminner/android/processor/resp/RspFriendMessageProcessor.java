/*
 * Handles incoming one-to-one chat messages. onMessage parses a Message protobuf and passes it to
 * processFriMessage, which converts it into a PersonMessage entity and a MessageInfo view model.
 * It then updates the cached last message, the local conversation, offline and personal file
 * records, and several BizRxBus notices before writing the message and last-message tables.
 * Command messages and older customise messages return early, before the normal storage path.
 * MTCoreData holds a shared message model that the branches set and a single post near the end
 * publishes.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.ReqSendMsgProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.Conversation;
import greendao.gen.FileInfo;
import greendao.gen.LastPersonMessage;
import greendao.gen.PersonMessage;
import greendao.gen.PersonalFileInfo;
import greendao.gen.TranslateMsg;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Relies on the inherited updateConversation, getUserId and the database accessors such as
 * personMsgDb and lastTimestampDb.
 */
public class RspFriendMessageProcessor extends ReqSendMsgProcessor{
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    public RspFriendMessageProcessor() {
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.Message fmsg =  Messages.Message.parseFrom(packet.getBody());
            // Logs the received head and message before processing, so a message that later fails
            // still shows up in the log.
            printReceived(packet.getHead(), fmsg);
            processFriMessage(fmsg,true);
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Runs the full receive pipeline for one parsed message, and a message whose processFlag is
     * false is ignored entirely. Any exception stops the pipeline at that step and is only logged.
     * Cache updates and notices made before the failure remain, while the later database writes do
     * not happen.
     */
    public void processFriMessage(Messages.Message fmsg, boolean flag){
        if(!fmsg.getProcessFlag()){
            return;
        }
        PersonMessage pm = new PersonMessage();
        try {
            Pb2DbBean.toFriendMessage(pm, fmsg);
            pm.setUserId(getUserId());
            MessageInfo mi = Pb2DbBean.friendDBToMesssageVM(pm);
            // The order type is copied from the protobuf onto the view model after the entity
            // conversion.
            mi.setOrderType(fmsg.getOrderMessageType().getNumber());

            //埋点上报
            TmTrackReporter.reportFetchMergeMessageList(mi,fmsg);
            // The merge-list report is always sent, while the receive report is sent only when the
            // reporter's connected flag is set.
            if (TmTrackReporter.isConnectedFlag) {
                TmTrackReporter.reportMsgReceive(fmsg, "1");
            }

            //++++++++++++++++++特殊指令类消息处理start+++++++++++++++++++++
            if(MessageDecoder.isCommandMessage(mi)){
                // Command messages only set the shared model with code 103 and the current time
                // and post it. They are not stored, do not become the last message and do not
                // touch the conversation.
                MTCoreData.getDefault().setMessageModel( new MessageModel(mi, 103, true, System.currentTimeMillis()));
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
                return;
            }
            //++++++++++++++++++特殊指令类消息处理end+++++++++++++++++
            // 如果是定制类的消息 需要先去查询下数据库中有没有已经存在
            if(fmsg.getMsgType() == Messages.MessageType.CUSTOMISE){
                // Reads the newest stored message time for this user. A customise message strictly
                // older than that goes to processCustomiseMessage instead of the normal path.
                // Example: stored 1000 and incoming 900 is diverted, while incoming 1000 or 1100
                // continues below.
                long nowMsgTime = DBHelper.getDefault().getPersonMessagService().getLastMsgTimeFromDb(getUserId());
                logger.debug("remove processFriMessage :" + nowMsgTime);
                if(nowMsgTime > mi.getTimestamp()){
                    logger.debug("remove processFriMessage :" + mi.getSvrMsgId());
                    processCustomiseMessage(pm, mi);
                    return;
                }
            }

            // 更新消息的最后一条
            if (!Objects.isNull(MTDtManager.getDefault().lastestMessage(pm.getFriendUid(),0))) {
                logger.debug("last issue 1:" + mi.getSvrMsgId());
                // The cached last message for this friend (type 0) is replaced only when the
                // incoming timestamp is equal or newer, so an older message arriving late never
                // moves it back. With no cached entry, the branch below makes this message the
                // last one.
                if (MTDtManager.getDefault().lastestMessage(pm.getFriendUid(),0).getTimestamp() <= mi.getTimestamp()) {
                    logger.debug("last issue 2:" + mi.getSvrMsgId());
                    MTDtManager.getDefault().setLastMsg(pm.getFriendUid(),mi,0);
                }
            } else {
                MTDtManager.getDefault().setLastMsg(pm.getFriendUid(),mi,0);
                logger.debug("last issue 3:" + mi.getSvrMsgId());
            }

            //更新本地会话，没有会话时通知前端刷新会话列表
            ConversationInfoModel ftm = updateConversation(mi, false);
            // A null result means no local conversation was updated, so code 302 is posted to have
            // the front end reload its conversation list. ftm stays null, and the window and
            // refresh block further down is skipped.
            if (Objects.isNull(ftm)) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
            }

            //处理离线文件消息
            if (Messages.MessageType.OFFLINE_FILE.getNumber() == mi.getMsgType().value()) {
                //解析fileid
                MessageMeta.CustomMeta custommeta = JsonUtils.convert(mi.getMsgMeta(), MessageMeta.class).getCustomMeta();
                // Only the first multimedia descriptor is used. A missing custom meta or a null or
                // empty list leaves mulDesc null and skips all file handling and the 7010 notice.
                MessageMeta.MultiMediaDescriptor mulDesc = null;
                if (custommeta != null && custommeta.getMultiMedias() != null && !custommeta.getMultiMedias().isEmpty()) {
                    mulDesc = custommeta.getMultiMedias().get(0);
                }
                if (mulDesc != null) {
                    // The offline file row is written before the personal file row, and the 7010
                    // notice is posted after both.
                    processOfflineFile(mi.getSvrMsgId(),mulDesc);
                    processPersonalFile(mulDesc, mi);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(7010)));
                }
            }
            //处理视频 语音通话消息
            if (Messages.MessageType.RTC_A.getNumber() == mi.getMsgType().value() || Messages.MessageType.RTC_V.getNumber() == mi.getMsgType().value()) {
                System.out.println("WHAT_RTC_MSG_STATUS");
                // Audio and video call messages both post code 1300 carrying the message itself,
                // in addition to the normal flow that follows.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1300, mi)));
            }

            //校验消息里面公共资源信息
            MessageDecoder.handleMessageInfo(getUserId(), mi);

            /**
             * 通知UI 消息撤销
             */
            if (fmsg.getRevoke()){
                // A revoked message posts 1028 with its server id and sets the shared model with
                // code 104 and no timestamp. It is still stored below like any other message.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(mi.getSvrMsgId(), 1028)));
                MTCoreData.getDefault().setMessageModel(new MessageModel(mi, 104, true));
            }else {
                if(Messages.MessageType.INQUIRY_EXTRACTION_RESULT.getNumber() == mi.getMsgType().value()){
                    // If this server id is already in the known-ids map, the extraction result was
                    // seen before. In that case only a 3044 reload notice is posted and the shared
                    // model is not replaced. Otherwise the result is treated as a new message.
                    boolean isQueryMsg = MTDtManager.getDefault()
                            .getPersonMsgIds()
                            .containsKey(mi.getSvrMsgId());
                    if(isQueryMsg){
                        Map<String, Object> r = new HashMap<>();
                        r.put("svrMsgId",mi.getSvrMsgId());
                        r.put("isReload",true);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3044, r)));
                    }else{
                        MTCoreData.getDefault().setMessageModel(new MessageModel(mi, 103, true, System.currentTimeMillis()));
                    }
                }else{
                    MTCoreData.getDefault().setMessageModel(new MessageModel(mi, 103, true, System.currentTimeMillis()));
                }

                /**
                 * 接待收到AI接待消息,整个生命周期只处理一次
                 */
                if (MessageDecoder.isAiMessage(mi) && !MTCoreData.getDefault().isFirstAiMsg) {
                    // The MTCoreData flag is set here and never cleared in this code. So only the
                    // first AI message handled while it is false posts 3061 and records its server
                    // id.
                    MTCoreData.getDefault().isFirstAiMsg = true;
                    MTCoreData.getDefault().isFirstAiMsgId = mi.getSvrMsgId();
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(mi.getSvrMsgId(),3061)));
                }
            }
            // Posts whatever model MTCoreData holds at this point. In the reload branch above,
            // that is the model left there by an earlier message.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));

            // The message row and its last-message row are written only after the notices above
            // have been posted.
            personMsgDb().addOrUpdate(pm);

            LastPersonMessage lastFriendPm = MessageConverter.toLastPersonMessage(pm);

            lastPersonMessageDb().addOrUpdate(lastFriendPm);

            // Putting the server id with a null value marks it as known, which is what the
            // extraction-result check above looks up.
            MTDtManager.getDefault().getPersonMsgIds().put(pm.getSvrMsgId(), null);

            boolean isLogining = MTDtManager.getDefault().isInLogining();
            logger.info("isInLogining :" + isLogining);

            // 没有开窗并且已登录时，通知刷新会话
            if (StringUtils2.isNotEmpty(ftm)) {
                // The refresh runs only when the conversation window is closed and the login
                // status is positive. For a revoke, the conversation is refreshed locally and its
                // unread count is recounted from the last-message table since the stored data
                // timestamp. Then 1059 is posted with the conversation, the message and that
                // timestamp. The general 302 refresh follows in both cases.
                if (!ftm.isWindowOpend() && MTDtManager.getDefault().getLoginStatus() > 0) {
                    if(fmsg.getRevoke()){
                        MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).getProcessor().doRequest(ftm);
                        Conversation con = ftm.getConversation();
                        long dataTimestamp = lastTimestampDb().getDataTimestamp(con.getUserId(), con.getRecentId(), con.getRecentContactType().intValue());
                        ftm.setUnread(lastPersonMessageDb().getUnreadCountByUserId(con.getUserId(), con.getRecentId(), dataTimestamp));
                        MessageModel mm = new MessageModel(1059,ftm);
                        mm.setMessage(mi);
                        mm.setLastUnreadTimeStamp(dataTimestamp);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, mm));
                    }
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                }
            }

            if(!isLogining){
                // Outside login, the user's stored timestamp under key 10100 is moved to this
                // message's time. During login this step is skipped.
                lastTimestampDb().addOrUpdate(getUserId(),getUserId(),10100L,mi.getTimestamp());
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * 定制类消息处理
     */
    private void processCustomiseMessage(PersonMessage pm, MessageInfo msg) {
        // Acts only when a message with the same server id is already stored for the current user;
        // otherwise the incoming message is dropped. If both copies carry the same fromInquiryId
        // meta value, the incoming copy is discarded. If the values differ, it overwrites the
        // stored row and the last-message row, is marked known, and 3073 is posted with the
        // receiver id.
        PersonMessage persionMesssage  = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(),msg.getSvrMsgId());
        if (Objects.nonNull(persionMesssage)) {
            MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(persionMesssage);
            String fromInquiryId = MessageDecoder.getMetaValue(messageInfo.getMsgMeta(), "fromInquiryId");
            String incomingFromInquiryId = MessageDecoder.getMetaValue(msg.getMsgMeta(), "fromInquiryId");
            if (fromInquiryId.equals(incomingFromInquiryId)) {
                return;
            }
            personMsgDb().addOrUpdate(pm);
            LastPersonMessage lastFriendPm = MessageConverter.toLastPersonMessage(pm);
            lastPersonMessageDb().addOrUpdate(lastFriendPm);

            MTDtManager.getDefault().getPersonMsgIds().put(pm.getSvrMsgId(), null);

            /**通知前端处理消息 操作 **/
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(msg.getToUserId(), 3073)));
        }
    }

    private void processOfflineFile(String svrMsgid, MessageMeta.MultiMediaDescriptor mulDesc) {
        // An existing row for this user, file id and server message id ends the method, so a
        // repeated delivery adds no second file row.
        if(fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), mulDesc.getFileId(), svrMsgid)){
            return;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(mulDesc.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(mulDesc.getFileName());
        fileInfo.setFileSize((long) mulDesc.getSize().intValue());
        // The server message id is kept as the index, and new rows start as not downloaded with an
        // empty extension.
        fileInfo.setIndex(svrMsgid);
        fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
        fileInfoDb().addOrUpdate(this.getUserId(), mulDesc.getFileId(), fileInfo);
    }

    private void processPersonalFile(MessageMeta.MultiMediaDescriptor mulDesc, MessageInfo msg) {
        // Personal file rows are written only when the SDK config enables them. The row is keyed
        // by user, file id and server message id, with the current user as receiver.
        if(!MTDtManager.getDefault().getSdkConfig().personalFileEnabled){
            return;
        }
        PersonalFileInfo pfi = new PersonalFileInfo();
        pfi.setFileId(mulDesc.getFileId());
        pfi.setUserId(this.getUserId());
        pfi.setFileTime(msg.getTimestamp());
        pfi.setFromUserId(msg.getFromUserId());
        pfi.setToUserId(this.getUserId());
        pfi.setSvrMsgId(msg.getSvrMsgId());
        DBHelper.getDefault().getPersonalFileInfoService().addOrUpdate(this.getUserId(), mulDesc.getFileId(), msg.getSvrMsgId(),pfi);
    }

    /**
     * Stores a translation keyed by user and server message id, with the target language taken
     * from the custom meta and an empty source language. Messages without meta or custom meta are
     * skipped, and storage errors are only printed.
     */
    private void processTransMsg(MessageInfo msg, String transMsg){
        MessageMeta meta = JsonUtils.convert(msg.getMsgMeta(), MessageMeta.class);
        if (meta == null || meta.getCustomMeta() == null) {
            return;
        }
        try {
            TranslateMsg transMsgEntity = new TranslateMsg();
            transMsgEntity.setUserId(getUserId());
            transMsgEntity.setSvrMsgId(msg.getSvrMsgId());
            transMsgEntity.setSourceLan("");
            transMsgEntity.setTargetLan(meta.getCustomMeta().getSendTranslatedLan());
            transMsgEntity.setTranslateMsg(transMsg);
            DBHelper.getDefault().getTranslateMsgService().insertOrUpdate(transMsgEntity);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
