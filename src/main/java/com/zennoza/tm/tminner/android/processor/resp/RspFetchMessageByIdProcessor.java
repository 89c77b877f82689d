/*
 * Handles the response to fetching recent-chat messages by id. onMessage decodes the protobuf body
 * and routes it by its from field to the person branch or the group branch, and it ignores any
 * other type. Each branch turns the protobuf messages into database beans stamped with the current
 * user id. It then wraps them as MessageInfo in reverse order and records a file row for file-type
 * messages. Finally it stores a MessageModel with code 3043 under the key "FetchMessageByIdsRsp"
 * in MTCoreData and posts it on BizRxBus. Only person messages can rewrite stored history,
 * last-message state and the conversation, and only when the response sets its update-history
 * flag.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.FileInfo;
import greendao.gen.GroupFileInfo;
import greendao.gen.GroupMessageDB;
import greendao.gen.LastPersonMessage;
import greendao.gen.PersonMessage;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近聊天直接通过id获取信息
 * @see Messages.FetchMessageByIdsRsp
 */
public class RspFetchMessageByIdProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    /**
     * 处理群聊消息
     * @param rcMessagePb
     */
    private void processGroupMsg(Messages.FetchMessageByIdsRsp rcMessagePb) {
        // Holds every group message of the response in response order; unlike the person branch,
        // no processFlag filter is applied.
        List<GroupMessageDB> groupMsgs = new ArrayList<GroupMessageDB>();
        try {
            for (Messages.GroupMessage grpMessage : rcMessagePb.getGroupMessagesList()) {
                GroupMessageDB cpfm = new GroupMessageDB();
                Pb2DbBean.toGroupMessageForMerge(cpfm, grpMessage);
                // Stamps each bean with the logged-in user's id so the parsed MessageInfo carries
                // that owner.
                cpfm.setUserId(getUserId());
                groupMsgs.add(cpfm);
            }

            List<MessageInfo> msgList = new ArrayList<MessageInfo>();
            // Walks backwards, so msgList is in reverse response order; a response [a, b, c]
            // yields [c, b, a].
            for (int i = groupMsgs.size() - 1; i >= 0; --i) {
                //数据层普通信息和撤回信息是一样的处理方式
                GroupMessageDB message = groupMsgs.get(i);
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.parseFrom(message);
                // Each message is added to the UI list before its group file row is checked, so a
                // failure while recording the file aborts the rest of the batch and no notice is
                // posted.
                msgList.add(messageInfo);
                //处理群文件
                processGroupOfflineFile(messageInfo, false);
            }

            //通知UI展示
            Map<String, List<MessageInfo>> messages = new HashMap<>();
            messages.put("FetchMessageByIdsRsp", msgList);
            // The model is stored in MTCoreData first and the notice then carries the stored model
            // read back, so listeners and later readers of MTCoreData see the same object.
            MTCoreData.getDefault().setMessageModel(new MessageModel(messages, 3043));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                    MTCoreData.getDefault().getMessageModel()));
        }catch (Exception e){
            // Any exception here drops the whole batch, and nothing is posted to the bus.
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * 处理群聊离线文件消息
     * @param message
     */
    private void processGroupOfflineFile(MessageInfo message, boolean isRead) {
        // Records a group file only when the SDK config is enabled and the message type equals
        // GROUP_FILE. It takes the first multimedia descriptor from the metadata JSON, returns
        // early if a row already exists for this user, group and record id, and otherwise inserts
        // a row whose status depends on isRead.
        String groupId = message.getToGroupId();
        if (MTDtManager.getDefault().getSdkConfig().enabled
                && Messages.MessageType.GROUP_FILE.getNumber() == message.getMsgType().value()) {
            MessageMeta metaInfo = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = metaInfo.getCustomMeta();
            // The descriptor is null when the custom meta, its media list or the list's contents
            // are missing, and then nothing is stored.
            MessageMeta.MultiMediaDescriptor mmd = (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty())
                    ? customMeta.getMultiMedias().get(0) : null;
            if (null != mmd) {
                // The duplicate check keys on the record id, not the file id, so the same file
                // under two record ids gives two rows.
                if (groupFileInfoDb().getGroupFileInfo(getUserId(), groupId, mmd.getRecordId()) != null) {
                    System.out.println("processGroupOfflineFile " + mmd.getFileId());
                    return;
                }

                GroupFileInfo fileInfo = new GroupFileInfo();
                fileInfo.setUserId(getUserId());
                fileInfo.setGroupId(groupId);
                fileInfo.setRecId(mmd.getRecordId());
                fileInfo.setFileId(mmd.getFileId());
                fileInfo.setFileName(mmd.getFileName());
                fileInfo.setFileSize(Long.valueOf((long) mmd.getSize().intValue()));
                // The sender is stored as an empty string because the message info is not
                // consulted for it here.
                fileInfo.setFromUserId("");
                // The group caller always passes false, so rows written from this response start
                // as NOT_DOWNLOAD.
                if (isRead) {
                    fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode()+"");
                } else {
                    fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode()+"");
                }
                groupFileInfoDb().addOrUpdate(getUserId(), groupId, fileInfo);
            }
        }
    }

    /**
     * 处理设备间离线文件
     */
    private void processOfflineDeviceMsg(String msgId, MessageMeta.MultiMediaDescriptor messageUtil, boolean isRead) {
        if (fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), messageUtil.getFileId(), msgId)) {
            return;
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(messageUtil.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(messageUtil.getFileName());
        fileInfo.setFileSize(Long.valueOf((long) messageUtil.getSize().intValue()));
        fileInfo.setIndex(msgId);
        if (isRead) {
            fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode()+"");
        } else {
            fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode()+"");
        }
        fileInfoDb().addOrUpdate(getUserId(), messageUtil.getFileId(), fileInfo);
    }

    /**
     * 处理点到点离线文件消息
     * @param message
     */
    private void processOfflineFile(MessageInfo message, boolean isRead) {
        // Mirrors the group file logic for messages of type OFFLINE_FILE, but it stores a FileInfo
        // keyed by file id and checks duplicates by file id together with the server message id.
        if (MTDtManager.getDefault().getSdkConfig().enabled
                && Messages.MessageType.OFFLINE_FILE.getNumber() == message.getMsgType().value()) {
            MessageMeta metaInfo = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = metaInfo.getCustomMeta();
            MessageMeta.MultiMediaDescriptor mmd = (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty())
                    ? customMeta.getMultiMedias().get(0) : null;
            if (null != mmd) {
                // A second message with the same file id but a different server message id is not
                // treated as a duplicate and gets its own row.
                if (fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), mmd.getFileId(), message.getSvrMsgId())) {
                    System.out.println("getFileId" + mmd.getFileId());
                    return;
                }

                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileExt("");
                fileInfo.setFileId(mmd.getFileId());
                fileInfo.setUserId(getUserId());
                fileInfo.setFileName(mmd.getFileName());
                fileInfo.setFileSize(Long.valueOf((long) mmd.getSize().intValue()));
                // The index holds the server message id, the same value the existence check above
                // matches on.
                fileInfo.setIndex(message.getSvrMsgId());
                if (isRead) {
                    fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode()+"");
                } else {
                    fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode()+"");
                }
                fileInfoDb().addOrUpdate(getUserId(), mmd.getFileId(), fileInfo);
            }
        }
    }

    /**
     * 处理点到点消息
     */
    private void processPersonMsg(Messages.FetchMessageByIdsRsp rcMessagePb) {
        List<PersonMessage> personMsgs = new ArrayList<PersonMessage>();
        try {
            // Messages whose processFlag is false are dropped here, so they reach neither the
            // history update nor the UI list.
            for (Messages.Message message : rcMessagePb.getMessagesList()) {
                PersonMessage cpfm = new PersonMessage();
                Pb2DbBean.toFriendMessageForMerge(cpfm, message);
                cpfm.setUserId(getUserId());
                //true为需要update
                if (message.getProcessFlag()) {
                    personMsgs.add(cpfm);
                }
            }
            //重复拉
            if (rcMessagePb.getUpdateHistoryInquiryMsgFlag()) {
                // Runs before the UI list is built, so stored history and last-message state are
                // already updated when the notice is posted.
                processRepeatMsg(personMsgs);
            }

            List<MessageInfo> msgList = new ArrayList<MessageInfo>();
            // Same reverse ordering as the group branch; the update-history pass above used
            // forward order.
            for (int i = personMsgs.size() - 1; i >= 0; --i) {
                //数据层普通信息和撤回信息是一样的处理方式
                PersonMessage message = personMsgs.get(i);
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.parseFrom(message);
                msgList.add(messageInfo);
                //处理点到点离线文件
                processOfflineFile(messageInfo, false);
            }

            //通知UI处理
            Map<String, List<MessageInfo>> messages = new HashMap<>();
            messages.put("FetchMessageByIdsRsp", msgList);
            // Uses the same key and code 3043 as the group branch, so the posted model alone does
            // not tell a person response from a group one.
            MTCoreData.getDefault().setMessageModel(new MessageModel(messages, 3043));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                    MTCoreData.getDefault().getMessageModel()));
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * 处理重复信息
     * @param personMsgs
     */
    private void processRepeatMsg(List<PersonMessage> personMsgs) {
        // Parent type 0 is used for every last-message lookup and update in this pass.
        Integer targetParentType = 0;
        for (int i = 0; i < personMsgs.size(); i++) {
            PersonMessage personMessage = personMsgs.get(i);

            // Only messages already stored (found by server message id for the MTCoreData user)
            // are rewritten; unknown ids are not inserted here.
            if (personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(), personMessage.getSvrMsgId()) != null) {
                //更新历史信息
                personMsgDb().addOrUpdate(personMessage);

                //更新最新历史信息
                LastPersonMessage lastPersonMsg = MessageConverter.toLastPersonMessage(personMessage);
                // The last-person-message row is rewritten from the same bean, so the chat list
                // matches the corrected history row.
                lastPersonMessageDb().addOrUpdate(lastPersonMsg);

                //更新lastestmessage
                MessageInfo updateMessage = new MessageInfo();
                updateMessage.parseFrom(personMessage);
                // The decoder runs on the MessageInfo before it becomes a candidate last message.
                MessageDecoder.handleMessageInfo(getUserId(), updateMessage);

                String friendId = personMessage.getFriendUid();
                // When friendUid is empty or equals the current user id, toUserId is used as the
                // conversation key instead.
                if (StringUtils2.isEmpty(friendId) || friendId.equals(getUserId())) {
                    friendId = personMessage.getToUserId();
                }

                MessageInfo lastestM = MTDtManager.getDefault().lastestMessage(friendId, targetParentType);
                // All three conditions must hold. If the stored latest message is newer,
                // setLastMsg is never called because of short-circuiting, and while logging in the
                // conversation is not refreshed even though setLastMsg already ran.
                if ((lastestM == null || lastestM.getTimestamp() <= updateMessage.getTimestamp())
                        && MTDtManager.getDefault().setLastMsg(friendId, updateMessage, targetParentType)
                        && !MTDtManager.getDefault().isInLogining()) {
                    ConversationInfoModel conversationModel = updateConversation(updateMessage, true);
                    //会话窗口未打开时通知刷新
                    if (StringUtils2.isNotNull(conversationModel) && !conversationModel.isWindowOpend()) {
                        // Code 302 asks for a refresh only when the conversation window is not
                        // open.
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                    }
                }
            }
        }
    }


    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            // Parse failures land in the catch below, so this method never propagates them despite
            // declaring Throwable.
            Messages.FetchMessageByIdsRsp rcMessagePb = Messages.FetchMessageByIdsRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rcMessagePb);
            // Types other than PERSON and GROUP fall through, and no notice is posted for them.
            Messages.RecentContactType type = rcMessagePb.getFrom();
            if (type == Messages.RecentContactType.PERSON) {
                processPersonMsg(rcMessagePb);
            } else if (type == Messages.RecentContactType.GROUP){
                processGroupMsg(rcMessagePb);
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e);
        }
    }

}
