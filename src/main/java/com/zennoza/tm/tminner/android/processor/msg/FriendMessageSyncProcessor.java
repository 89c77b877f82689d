/*
 * Takes a MessageSync frame for a person message and processes it on the caller's thread. When the
 * target status is 2 or 3 it first updates the bottom list. processSysMessage then builds a
 * PersonMessage and its view model, and fixes the friend and sender ids by message type. The rest
 * runs only when setLastMsg accepts the message. It records offline and personal files, posts bus
 * notices, picks model code 103 or 104, saves the message and last message, refreshes revoked
 * conversations and may store a last timestamp.
 */
package com.zennoza.tm.tminner.android.processor.msg;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.Conversation;
import greendao.gen.FileInfo;
import greendao.gen.LastPersonMessage;
import greendao.gen.PersonMessage;
import greendao.gen.PersonalFileInfo;

import com.prirator.frame.common.util.Logger2;

import json.JsonUtils;

public class FriendMessageSyncProcessor extends AbstractMessageProcessor<Void,Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        try {

            Messages.MessageSync messageSync = Messages.MessageSync.parseFrom(message.getBody());
            printReceived(message.getHead(), messageSync);
            Messages.Message source = messageSync.getSource();

            // Only target status values 2 and 3 trigger the bottom-list update for the source
            // user; any other value skips it.
            if(messageSync.getToUserStatus() == 2||messageSync.getToUserStatus() == 3){
                MTDtManager.getDefault().updateBottomList(source.getUserId());
            }
            final Messages.Message message1 = source;
            processSysMessage(message1,false);
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e);
        }
    }


    /**
     * Unlike the device and group processors, this runs synchronously. Login state is captured at
     * entry, before any processing, and it decides whether the last timestamp is written at the
     * end.
     */
    protected void processSysMessage(Messages.Message message1 , boolean appstart) {
        boolean isupdateLastReadFlag = MTDtManager.getDefault().isInLogining();

            // A message whose process flag is false is dropped before any conversion or database
            // access.
            if(!message1.getProcessFlag()){
                return;
            }

            PersonMessage msg = new PersonMessage();
            try {
                Pb2DbBean.toFriendMessage(msg, message1);
                msg.setUserId(getUserId());
                // For the three INQUIRY_ASSIGN types the friend uid is the message's user id. For
                // every other type it is the current user.
                if (message1.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2N || message1.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2A || message1.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2O) {
                    msg.setFriendUid(message1.getUserId());
                } else {
                    msg.setFriendUid(getUserId());
                }
                msg.setToUserId(message1.getUserId());
                msg.setSync(Boolean.valueOf(true));
                // A revoked message is saved with the SELF_REVOKE_MESSAGE type, so the view model
                // built next carries that type too.
                if(message1.getRevoke()){
                    msg.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
                }
                MessageInfo lastMessage = Pb2DbBean.friendDBToMesssageVM(msg);

                lastMessage.setToUserId(message1.getUserId());

                // For inquiry types, the sender is the message's user id unless that equals the
                // current user. In that case it is the message's target. Example: current user A,
                // userId A, toUserId B gives sender B. Every other type uses the current user as
                // sender.
                if (message1.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2N || message1.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2A || message1.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2O) {
                    if(!message1.getUserId().equals(getUserId())) {
                        lastMessage.setFromUserId(message1.getUserId());
                    } else {
                        lastMessage.setFromUserId(message1.getToUserId());
                    }
                } else {
                    lastMessage.setFromUserId(getUserId());
                }



                // The last message is keyed by the message's user id with type 0, and nothing
                // below runs when the call returns false.
                if (MTDtManager.getDefault().setLastMsg(msg.getToUserId(), lastMessage, 0)) {

                    ConversationInfoModel conversationInfoModel = updateConversation(lastMessage, false);
                    // An offline file writes a file record, a personal file entry and a 7010
                    // notice, but only when a first descriptor exists.
                    if (Messages.MessageType.OFFLINE_FILE.getNumber() == lastMessage.getMsgType().value() ) {
                        MessageMeta msgMeta = JsonUtils.convert(lastMessage.getMsgMeta(), MessageMeta.class);
                        MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();
                        final MessageMeta.MultiMediaDescriptor descriptor = customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty() ? customMeta.getMultiMedias().get(0) : null;

                        if (descriptor != null) {
                            processOfflineFile(message1.getSvrMsgId(), descriptor);

                            processPersonalFile(descriptor , message1);

                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(7010)));
                        }
                    }

                    // Audio and video RTC types post a 1300 notice that carries the view model.
                    if(Messages.MessageType.RTC_A.getNumber() == lastMessage.getMsgType().value() || Messages.MessageType.RTC_V.getNumber() == lastMessage.getMsgType().value()){
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(1300,lastMessage)));
                    }

                    // The decoder sees every accepted message before the model code is chosen
                    // below.
                    MessageDecoder.handleMessageInfo(getUserId(), lastMessage);


                    // A revoked message posts 1028 with its server id and sets code 104. It never
                    // reaches the CUSTOMISE branch, because this check comes first.
                    if(message1.getRevoke()){
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(lastMessage.getSvrMsgId(),1028)));
                        MTCoreData.getDefault().setMessageModel(new MessageModel(lastMessage,104,true));
                    } else if (lastMessage.getMsgType() == MTMessageType.CUSTOMISE) {
                        // message is null exactly when a person message with this server id is
                        // already stored. That case gets code 104 and a check of the stored copy,
                        // while a new id gets code 103.
                        PersonMessage message = DBHelper.getDefault().getPersonMessagService().isExist(lastMessage.getSvrMsgId())?null:msg;
                        if(message == null){
                            MTCoreData.getDefault().setMessageModel(new MessageModel(lastMessage, 104, true));
                            processCustomiseMessage(msg,lastMessage);
                        } else {
                            MTCoreData.getDefault().setMessageModel(new MessageModel(lastMessage, 103, true));
                        }
                    } else if(lastMessage.getExtra() != null && (lastMessage.getExtra() == 5 || lastMessage.getExtra() == 19 || lastMessage.getExtra() == 18||lastMessage.getExtra() == 17||lastMessage.getExtra() == 20||lastMessage.getExtra() == 12 || lastMessage.getExtra() == 22 || lastMessage.getExtra() == 23 || lastMessage.getExtra() == 24)) {
                        MTCoreData.getDefault().setMessageModel(new MessageModel(lastMessage, 104, true));
                    }else {
                        MTCoreData.getDefault().setMessageModel(new MessageModel(lastMessage, 103, true));
                    }

                    // This posts whichever model one of the branches above stored.
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,MTCoreData.getDefault().getMessageModel()));
                    // The incoming message overwrites the stored one after the notices, so
                    // processCustomiseMessage has already compared against the earlier copy.
                    personMsgDb().addOrUpdate(msg);
                    lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(msg));


                   // The server id is recorded with a null value in the shared person message id
                   // map.
                   MTDtManager.getDefault().getPersonMsgIds().put(msg.getSvrMsgId(),null);
                    // The same gate as the 302 notice applies here: a conversation model exists,
                    // its window is closed and the login status is positive. A revoke also
                    // refreshes the conversation and recounts unread messages.
                    if (StringUtils2.isNotNull(conversationInfoModel) && !conversationInfoModel.isWindowOpend() && MTDtManager.getDefault().getLoginStatus() > 0) {
                        if(message1.getRevoke()){
                            MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).getProcessor().doRequest(conversationInfoModel);
                            final Conversation conversation = conversationInfoModel.getConversation();

                            // Unread messages are counted after the stored last-read timestamp for
                            // this conversation, and that timestamp is sent in the 1059 notice.
                            long timestamp = lastTimestampDb().getDataTimestamp(conversation.getUserId(), conversation.getRecentId(), conversation.getRecentContactType().intValue());
                            int unread = lastPersonMessageDb().getUnreadCountByUserId(conversation.getUserId(), conversation.getRecentId(), timestamp);
                            conversationInfoModel.setUnread(unread);

                            conversationInfoModel.setOffline(true);
                            MessageModel messageModel = new MessageModel(1059,conversationInfoModel);
                            messageModel.setMessage(lastMessage);
                            messageModel.setLastUnreadTimeStamp(timestamp);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,messageModel));
                        }
                        //通知刷新
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                    }

                    // The timestamp is stored under the current user for both ids with key 10100,
                    // and only if login was not in progress at entry.
                    if(!isupdateLastReadFlag) {
                        lastTimestampDb().addOrUpdate(getUserId(), getUserId(), Long.valueOf(10100), lastMessage.getTimestamp());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Loads the stored message with the same server id for the MTCoreData user. The incoming
     * message replaces it only when their fromInquiryId meta values differ. It then rewrites the
     * last message, records the id and posts 3073 with the target user. When nothing is stored or
     * the inquiry ids match, it does nothing.
     */
    private void processCustomiseMessage(PersonMessage msg , MessageInfo lastMessage) {
        PersonMessage msg1 = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(), lastMessage.getSvrMsgId());


        if (null != msg1 && !MessageDecoder.getMetaValue( Pb2DbBean.friendDBToMesssageVM(msg1).getMsgMeta(),"fromInquiryId").equals(MessageDecoder.getMetaValue(lastMessage.getMsgMeta(),"fromInquiryId"))) {
            personMsgDb().addOrUpdate(msg);
            LastPersonMessage lastPersonMessage = MessageConverter.toLastPersonMessage(msg);
            lastPersonMessageDb().addOrUpdate(lastPersonMessage);


            MTDtManager.getDefault().getPersonMsgIds().put(msg.getSvrMsgId(), null);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(lastMessage.getToUserId(), 3073)));
        }
    }

    /**
     * Works like the device processor's version, but new records start as SEND_COMPLETE instead of
     * NOT_DOWNLOAD. An existing record for the same user, file and server id is left untouched.
     */
    private void processOfflineFile(String serverId, MessageMeta.MultiMediaDescriptor data) {
        boolean exitFileInfoWithSvrMsgId = this.fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), data.getFileId(), serverId);
        if (exitFileInfoWithSvrMsgId) {
            return;
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(data.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(data.getFileName());
        // The meta holds the size as an Integer; longValue only widens it.
        fileInfo.setFileSize(Long.valueOf(data.getSize().longValue()));
        fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode() + "");
        fileInfo.setIndex(serverId);
        this.fileInfoDb().addOrUpdate(getUserId(), data.getFileId(), fileInfo);
    }

    /**
     * Runs only with full features on, and writes nothing if an entry already exists for this
     * user, file id and server message id.
     */
    private void processPersonalFile(MessageMeta.MultiMediaDescriptor data , Messages.Message message1){
        if(!MTDtManager.getDefault().getSdkConfig().fullFeatures){
            return;
        }
        boolean exitPersonFileInfo = DBHelper.getDefault().getPersonalFileInfoService().isExitPersonFileInfo(getUserId(),data.getFileId(),message1.getSvrMsgId());
        if(exitPersonFileInfo){
            return;
        }

        PersonalFileInfo personalFileInfo = new PersonalFileInfo();
        personalFileInfo.setFileId(data.getFileId());
        personalFileInfo.setUserId(getUserId());
        personalFileInfo.setFileTime(message1.getTimestamp());
        // The sender is always the current user, while the recipient and file time come from the
        // protobuf message.
        personalFileInfo.setFromUserId(getUserId());
        personalFileInfo.setToUserId(message1.getUserId());
        personalFileInfo.setSvrMsgId(message1.getSvrMsgId());

        DBHelper.getDefault().getPersonalFileInfoService().addOrUpdate(getUserId(),data.getFileId(),message1.getSvrMsgId(),personalFileInfo);
    }
}
