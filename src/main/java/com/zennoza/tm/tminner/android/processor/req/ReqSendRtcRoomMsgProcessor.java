/*
 * Sends RTC room messages for group contacts (contact type 1) over the TCP channel, and holds back
 * messages that carry a local media file until their upload finishes, so that each group's
 * messages leave in timestamp order. doRequest either sends a message at once or adds it to the
 * group's list in map and starts an upload. The upload callbacks lead to uploadSuccess or
 * notifyMessageSendFail, which move messages between map (uploads still pending) and map_ready
 * (uploaded but waiting for older ones) and send them through sendRtcRoomMsg. onReceipt, onTimeout
 * and the failure path set the message's send status and post a notice on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.req;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.RtcRoomTextMsg;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupMessageDB;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import upload.UploadCallback;

import json.JsonUtils;

import commonutil.StringUtils2;

public class ReqSendRtcRoomMsgProcessor extends AbstractHttpOperationSupportProcessor<MessageInfo,Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Scratch record that is overwritten before each send; it carries no state from one call to
     * the next.
     */
    private GroupMessageDB groupMessageDB_file = new GroupMessageDB();

    /**
     * Used by every sort of the pending and ready lists, so both stay in ascending timestamp
     * order.
     */
    private MessageVMComparator msgComparator = new MessageVMComparator();

    /**
     * Orders by ascending timestamp. Equal timestamps or a null argument give 0.
     */
    public class MessageVMComparator implements Comparator {
        /**
         * Both arguments are cast to MessageInfo, so any list sorted with this comparator must
         * hold only MessageInfo objects.
         */
        public int compare(Object o1, Object o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }
            MessageInfo vm1 = (MessageInfo)o1;
            MessageInfo vm2 = (MessageInfo)o2;
            if (vm1.getTimestamp() > vm2.getTimestamp()) {
                return 1;
            }
            return vm1.getTimestamp() < vm2.getTimestamp() ? -1 : 0;
        }
    }
    /**
     * Maps a group id to the media messages whose upload has started but not finished, in
     * ascending timestamp order, so the head is the group's oldest pending upload.
     */
    private Map<String, List<MessageInfo>> map = new ConcurrentHashMap<String, List<MessageInfo>>();
    /**
     * Maps a group id to messages whose upload finished while an older upload of the same group
     * was still pending; they are sent in sorted order once the pending list drains or its head
     * completes.
     */
    private Map<String,List<MessageInfo>> map_ready = new ConcurrentHashMap<String,List<MessageInfo>>();
    /**
     * Scratch references shared by doRequest, uploadSuccess and notifyMessageSendFail and
     * overwritten on each call; every use reloads them from map or map_ready first.
     */
    private List<MessageInfo> list_upLoadFileTime_Group;
    private List<MessageInfo> list_upLoadFileTime_ready_Group;

    /**
     * Marks the message unsent (status 0) and drops it by server id from its group's pending list.
     * If that empties the list, it flushes the group's ready queue. Finally it posts the message
     * model so listeners see the new status.
     */
    private void notifyMessageSendFail(MessageInfo messageInfo) {
        Integer type = messageInfo.getContactType();
        messageInfo.setSendStatus(0);
        // Only group contacts (type 1) take part in the pending and ready queues.
        if(type.equals(1)) {
            List<MessageInfo> resendMessageList = null;
            if (messageInfo.getToGroupId() != null) {
                resendMessageList = map.get(messageInfo.getToGroupId());
            }
            if(resendMessageList != null) {
                Iterator<MessageInfo> it = resendMessageList.iterator();
                while(it.hasNext()) {
                    MessageInfo messageVM = it.next();
                    // Every entry with the same server id is removed, not only the first.
                    if (messageVM.getSvrMsgId().equals(messageInfo.getSvrMsgId())) {
                        it.remove();
                    }
                }
                // The list is put back under the same key even when it is empty, so the group
                // stays in map.
                map.remove(messageInfo.getToGroupId());
                map.put(messageInfo.getToGroupId(), resendMessageList);
                // With no uploads left pending, nothing older can block the ready messages, so all
                // of them are sent now.
                if(resendMessageList.size() == 0){
                    if(map_ready.containsKey(messageInfo.getToGroupId())){
                        list_upLoadFileTime_ready_Group = map_ready.remove(messageInfo.getToGroupId());
                        if(list_upLoadFileTime_ready_Group != null && list_upLoadFileTime_ready_Group.size() > 0) {
                            // Each send is tracked with an AsynContent, and the thread sleeps one
                            // second between sends, so flushing n ready messages blocks the
                            // calling thread for about n seconds.
                            for (MessageInfo messageVM : list_upLoadFileTime_ready_Group) {
                                groupMessageDB_file = getGroupMessageModel(messageVM);
                                sendRtcRoomMsg(messageVM,groupMessageDB_file,false);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            map_ready.remove(list_upLoadFileTime_ready_Group.get(0).getToGroupId());
                        }
                    }
                }
            }
        }
        // Posted for every contact type, with the same model code that onReceipt and onTimeout
        // use.
        MTCoreData.getDefault().setMessageModel(new MessageModel(3024, messageInfo));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
    }

    /**
     * Copies the stored record into a GroupMessage protobuf and sends it on RTC_ROOM_MESSAGE. With
     * reSend false, the send carries an AsynContent whose parameter is messageVM, which onReceipt
     * later casts back to MessageInfo; with reSend true, no content is attached. Each call in this
     * file passes false. Any exception, such as a null field rejected by a protobuf setter, is
     * reported through notifyMessageSendFail and gives -1; otherwise the result of asynSend is
     * returned.
     */
    private int sendRtcRoomMsg(MessageInfo messageVM, GroupMessageDB groupMessageDB, boolean reSend) {
        try {
            Messages.GroupMessage.Builder builder = Messages.GroupMessage.newBuilder();
            builder.setMsg(groupMessageDB.getMsg());
            builder.setMsgMeta(groupMessageDB.getMsgMeta());
            // valueOf maps the stored int type back to the protobuf enum; an unknown value yields
            // null, which the setter rejects and the catch handles.
            builder.setMsgType(Messages.MessageType.valueOf(groupMessageDB.getMsgType()));
            builder.setUserId(groupMessageDB.getUserId());
            builder.setGroupId(groupMessageDB.getGroupId());
            builder.setTimestamp(groupMessageDB.getTimestamp());
            builder.setSvrMsgId(groupMessageDB.getSvrMsgId());
            builder.setFromUserName(groupMessageDB.getFromUserName());
            builder.setGroupName(groupMessageDB.getGroupName());
            String cmd = MTCmd.RTC_ROOM_MESSAGE.getValue();
            if(!reSend) {
                return asynSend(cmd, builder.build(), new AsynContent(cmd, 30, 30, 1, messageVM));
            } else {
                return asynSend(cmd, builder.build());
            }
        } catch (Exception e) {
            notifyMessageSendFail(messageVM);
            e.printStackTrace();
            logger.error(e);
            return -1;
        }
    }


    /**
     * Starts uploading the local file at messageVM's media URL. Success goes to uploadSuccess.
     * Cancel, failure, and an exception thrown by addUploadTask all end in notifyMessageSendFail
     * through uploadFailed. onProcess and onError have empty bodies, so an error reported only
     * through onError changes no state here.
     */
    private void upLoad2HttpFileSrv(MessageInfo messageVM, final String svrMsgId, final MessageInfo messageVM2) {
        try {
            addUploadTask(messageVM.getMediaUrl(), "picture", new UploadCallback() {

                @Override
                public void onProcess(String taskName, long progress, long max) {
                }

                @Override
                public void onSuccessful(String taskId, String mediaUrl) {
                    logger.info("taskId :" + taskId);
                    uploadSuccess(taskId, mediaUrl, svrMsgId, messageVM2);
                }

                @Override
                public void onError(String taskName, int error, String detail) {
                }

                @Override
                public void onCanceled(String taskId) {
                    logger.info("taskId 音频上传取消:" + taskId);
                    uploadCanceled(taskId,messageVM2);
                }

                @Override
                public void onFailure(String taskId,Throwable error) {
                    logger.info("taskId 音频上传失败:" + taskId);
                    uploadFailed(messageVM2);
                }
            });
        } catch (Exception e) {
            logger.info("音频上传有异常:");
            uploadFailed(messageVM2);
            e.printStackTrace();
            logger.error(e);
        }
    }

    private void uploadCanceled(String taskId,MessageInfo messageVM2) {
        logger.info("uploadCanceled taskId:" + taskId);
        uploadFailed(messageVM2);
    }

    private void uploadFailed(MessageInfo messageVM2) {
        notifyMessageSendFail(messageVM2);
    }

    /**
     * Points the message content at the uploaded file, then decides whether the message can be
     * sent now without overtaking an older upload from the same group. The local file is decoded
     * only to read its width and height for AppConfig2.buildImageContent; if decoding fails, the
     * message is treated as failed. Only contact type 1 is queued or sent here.
     */
    private void uploadSuccess(String taskId, String fileId, String svrMsgId,MessageInfo messageVM) {
        logger.info("uploadSuccess taskId:" + taskId + "\t fileId :" + fileId);
        Bitmap bitmap = BitmapFactory.decodeFile(messageVM.getMediaUrl());
        if (bitmap == null) {
            uploadFailed(messageVM);
            return;
        }
        String content = AppConfig2.buildImageContent(fileId, bitmap.getWidth(), bitmap.getHeight());
        // The stored message JSON is parsed, its content replaced and serialised back, so the
        // other fields of RtcRoomTextMsg are kept.
        RtcRoomTextMsg groupmsgContent = JsonUtils.fromJson(messageVM.getMessage(), RtcRoomTextMsg.class);
        groupmsgContent.setContent(content);
        messageVM.setMessage(JsonUtils.toJson(RtcRoomTextMsg.class, groupmsgContent));
        Integer type = messageVM.getContactType();
        if(type.equals(1)) {
            List<MessageInfo> resendMessageList = map.get(messageVM.getToGroupId());
            Iterator<MessageInfo> it = resendMessageList.iterator();
            // If no entry matches, index reaches the list size and the add below appends messageVM
            // at the end.
            int index = 0;
            while (it.hasNext()) {
                MessageInfo messageVM2 = it.next();
                if (messageVM2.getSvrMsgId().equals(messageVM.getSvrMsgId())) {
                    it.remove();
                    break;
                }
                index++;
            }
            // The entry with the same server id is replaced at its position, so the list keeps
            // timestamp order after this.
            resendMessageList.add(index, messageVM);
        }
        boolean reSend = false;
        if(type.equals(1)) {
            // The ready list is loaded or created here, but it is stored back into map_ready only
            // in the branch where messageVM is not the head.
            List<MessageInfo> resendListUpdateTime = map.get(messageVM.getToGroupId());
            if(map_ready.containsKey(messageVM.getToGroupId())){
                list_upLoadFileTime_ready_Group = map_ready.get(messageVM.getToGroupId());
            }else{
                list_upLoadFileTime_ready_Group = new ArrayList<MessageInfo>();
            }
            // The block above keeps messageVM at its position, so it is the head when it is the
            // group's oldest pending message.
            if(messageVM == resendListUpdateTime.get(0)) {
                // the oldest pending upload finished: send it right away if more uploads are still pending
                if (resendListUpdateTime.size() > 1) {
                    // Example: pending is [A(t=1), B(t=2)] and A finishes first. A is removed and
                    // sent at once, pending becomes [B], and later messages wait for B.
                    resendListUpdateTime.remove(messageVM);
                    groupMessageDB_file = getGroupMessageModel(messageVM);
                    sendRtcRoomMsg(messageVM, groupMessageDB_file, reSend);
                    map.remove(messageVM.getToGroupId());
                    map.put(messageVM.getToGroupId(), resendListUpdateTime);
                    return;
                }
                else if(resendListUpdateTime.size() == 1){
                    // Example from the other side: pending is [A, B] and B finished earlier, so
                    // ready is [B]. When A finishes, pending drops to [] and ready becomes [B, A],
                    // which the sort turns into [A, B], so A is sent before B.
                    resendListUpdateTime.remove(messageVM);
                    list_upLoadFileTime_ready_Group.add(messageVM);
                }

                Collections.sort(list_upLoadFileTime_ready_Group,msgComparator);
                for (MessageInfo messageVM2 : list_upLoadFileTime_ready_Group) {
                    groupMessageDB_file = getGroupMessageModel(messageVM2);
                    sendRtcRoomMsg(messageVM2,groupMessageDB_file,reSend);
                }
                // Once its messages are sent, the group is cleared from both maps.
                map_ready.remove(list_upLoadFileTime_ready_Group.get(0).getToGroupId());
                map.remove(messageVM.getToGroupId());
            }else {
                // an older upload is still pending: keep this message in the ready queue to preserve order
                resendListUpdateTime.remove(messageVM);
                list_upLoadFileTime_ready_Group.add(messageVM);
                // Both lists are re-sorted to keep timestamp order.
                Collections.sort(resendListUpdateTime,msgComparator);
                Collections.sort(list_upLoadFileTime_ready_Group,msgComparator);
                if (map.containsKey(messageVM.getToGroupId())) {
                    map.remove(messageVM.getToGroupId());
                }
                map.put(messageVM.getToGroupId(), resendListUpdateTime);
                if(map_ready.containsKey(messageVM.getToGroupId())) {
                    map_ready.remove(messageVM.getToGroupId());
                }
                map_ready.put(messageVM.getToGroupId(),list_upLoadFileTime_ready_Group);
                // If this removal emptied the pending list, nothing older remains, so every ready
                // message goes out in timestamp order.
                if(resendListUpdateTime.size() == 0){
                    for (MessageInfo messageVM2 : list_upLoadFileTime_ready_Group) {
                        groupMessageDB_file = getGroupMessageModel(messageVM2);
                        sendRtcRoomMsg(messageVM2, groupMessageDB_file, reSend);
                    }
                    map_ready.remove(list_upLoadFileTime_ready_Group.get(0).getToGroupId());
                }
                else{
                    // Otherwise the ready head is sent only if it is the very same object as the
                    // pending head; it is then removed from the ready list, and that list is
                    // stored back under its group id.
                    if(list_upLoadFileTime_ready_Group.get(0) == resendListUpdateTime.get(0)){
                        // toUserId holds a group id, read before the head is removed.
                        String toUserId = list_upLoadFileTime_ready_Group.get(0).getToGroupId();
                        groupMessageDB_file = getGroupMessageModel(list_upLoadFileTime_ready_Group.get(0));
                        sendRtcRoomMsg(list_upLoadFileTime_ready_Group.get(0),groupMessageDB_file,reSend);
                        list_upLoadFileTime_ready_Group.remove(0);
                        map_ready.remove(toUserId);
                        map_ready.put(toUserId,list_upLoadFileTime_ready_Group);
                    }
                }
            }
        }
    }

    /**
     * Builds a GroupMessageDB record from a MessageInfo. The current user id fills both
     * groupUserId and userId, the sender name comes from the signed-in account, msgMeta is stored
     * as JSON, mediaPlayed starts false, and sendStatus is true only for a status above 0. Resend
     * is copied only when it has a value. Any exception is logged and the partly filled record is
     * still returned, so the fields after the failing step stay unset.
     */
    public GroupMessageDB getGroupMessageModel(MessageInfo messageTransport) {
        GroupMessageDB messageVM = new GroupMessageDB();

        try {
        messageVM.setGroupUserId(getUserId());
        messageVM.setMsgType(messageTransport.getMsgType().value());
        messageVM.setMsg(messageTransport.getMessage());
        messageVM.setUserId(getUserId());
        messageVM.setGroupId(messageTransport.getToGroupId());
        messageVM.setGroupName(messageTransport.getGroupName());
        messageVM.setMediaUrl(messageTransport.getMediaUrl());
        messageVM.setSvrMsgId(messageTransport.getSvrMsgId());
        if (StringUtils2.hasValue(messageTransport.getResend())) {
            messageVM.setResend(messageTransport.getResend());
        }
        messageVM.setTimestamp(messageTransport.getTimestamp());
        messageVM.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName());
        messageVM.setMsgMeta(JsonUtils.toJson(MessageMeta.class, messageTransport.getMsgMeta()));
        messageVM.setMediaPlayed(Boolean.FALSE);
        messageVM.setSendStatus(messageTransport.getSendStatus()>0);
       } catch(Exception e) {
            logger.warn("getGroupMessageModel " + e);

       }
        return messageVM;
    }

    /**
     * Same mapping as getGroupMessageModel, but it also prints the timestamp and message to
     * standard output and logs failures at error level; doRequest uses it for the first send.
     */
    public GroupMessageDB getSendRtcRoomMsg(MessageInfo messageTransport) {
        GroupMessageDB messageVM = new GroupMessageDB();
            try {

            messageVM.setGroupUserId(getUserId());
            messageVM.setMsgType(messageTransport.getMsgType().value());
            messageVM.setMsg(messageTransport.getMessage());
            messageVM.setUserId(getUserId());
            messageVM.setGroupId(messageTransport.getToGroupId());
            messageVM.setGroupName(messageTransport.getGroupName());
            messageVM.setMediaUrl(messageTransport.getMediaUrl());
            messageVM.setSvrMsgId(messageTransport.getSvrMsgId());
            if (StringUtils2.hasValue(messageTransport.getResend())) {
                messageVM.setResend(messageTransport.getResend());
            }
            messageVM.setTimestamp(messageTransport.getTimestamp());
            System.out.print("time:" + messageTransport.getTimestamp() + ";msg：" + messageTransport.getMessage());
            messageVM.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName());
            messageVM.setMsgMeta(JsonUtils.toJson(MessageMeta.class, messageTransport.getMsgMeta()));
            messageVM.setMediaPlayed(Boolean.FALSE);
            messageVM.setSendStatus(messageTransport.getSendStatus()>0);
    } catch(Exception e) {
        logger.error(e);
    }
        return messageVM;
    }

    /**
     * Matches a server receipt to its tracked send by the sequence id decoded from the header's
     * cliSeqId. A receipt with no tracked content goes straight to the superclass. Otherwise the
     * carried MessageInfo is marked sent (status 1) and, for group contacts, posted on the bus.
     * super.onReceipt runs in both cases.
     */
    @Override
    public boolean onReceipt(TMProtocol protocol) {
        logger.info("onReceipt  getCliSeqId:" + IdGenerator.getSeqId(protocol.getHead().getCliSeqId()));
        AsynContent content = AsynTimeoutChecker.getDefault().findContent(IdGenerator.getSeqId(protocol.getHead().getCliSeqId()));
        if (content == null) {
            logger.info("content == null");
            return super.onReceipt(protocol);
        }
        MessageInfo message = (MessageInfo)content.parameter;
        if (message == null) {
            logger.info("message1 == null");
        }
        message.setSendStatus(1);
        if(message.getContactType().equals(1)) {
            MTCoreData.getDefault().setMessageModel(new MessageModel(3024, message));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        }
        return super.onReceipt(protocol);
    }

    /**
     * Sends only when the TCP link is up and the last reconnect succeeded; otherwise the message
     * is reported failed at once. Only TEXT, ENTRY_ROOM and LEAVE_ROOM messages to group contacts
     * (type 1) are handled; any other type or contact type returns without sending or reporting.
     */
    @Override
    public Void doRequest(MessageInfo messageInfo) {

        if(tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            MTMessageType mType = messageInfo.getMsgType();
            if (mType.equals(MTMessageType.TEXT) || mType.equals(MTMessageType.ENTRY_ROOM) || mType.equals(MTMessageType.LEAVE_ROOM)) {
                Integer type = messageInfo.getContactType();
                if (type.equals(1)) {
                    // A message with a local media URL waits for its upload: it joins its group's
                    // pending list in map, sorted by timestamp, and uploadSuccess sends it later.
                    if (StringUtils2.isNotEmpty(messageInfo.getMediaUrl())) {
                        groupMessageDB_file = getSendRtcRoomMsg(messageInfo);
                        if(map.containsKey(messageInfo.getToGroupId())) {
                            list_upLoadFileTime_Group =  map.get(messageInfo.getToGroupId());
                        }else{
                            list_upLoadFileTime_Group = new ArrayList<MessageInfo>();
                        }
                        list_upLoadFileTime_Group.add(messageInfo);
                        Collections.sort(list_upLoadFileTime_Group,msgComparator);
                        map.put(messageInfo.getToGroupId(),list_upLoadFileTime_Group);
                        upLoad2HttpFileSrv(messageInfo, messageInfo.getSvrMsgId(), messageInfo);
                        return null;
                    } else {

                        // A message without media is sent at once and tracked, so onReceipt can
                        // mark it sent.
                        sendRtcRoomMsg(messageInfo, getSendRtcRoomMsg(messageInfo), false);
                    }
                }
            }
        }else {
            notifyMessageSendFail(messageInfo);
        }
        return null;
    }

    /**
     * Resending under a new client sequence id does nothing in this processor.
     */
    @Override
    public void redoRequest(String oldCliSeqId,MessageInfo messageInfo) {
    }



    /**
     * Runs when a tracked send gets no receipt in time. It marks the message unsent and posts it
     * as a failure does, but unlike notifyMessageSendFail it leaves the pending and ready queues
     * untouched.
     */
    @Override
    public void onTimeout(MessageInfo messageInfo) {
        messageInfo.setSendStatus(0);
        MTCoreData.getDefault().setMessageModel(new MessageModel(3024, messageInfo));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        super.onTimeout(messageInfo);
    }

}
