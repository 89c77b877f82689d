/*
 * Sends the user's outgoing chat messages over the TCP connection and tracks whether each one went
 * through. doRequest picks a path by message type. Text-like and file messages are saved and sent
 * at once. Media messages are first uploaded over HTTP, and short videos are compressed on an IO
 * thread before upload; their actual send happens in the upload callbacks. Pending media messages
 * are kept per conversation in `map`, sorted by timestamp. Uploads that finish ahead of an earlier
 * message wait in `map_ready`, which lets the code send uploaded messages in timestamp order. A
 * send registers an AsynContent carrying the message. onReceipt uses it to mark the message sent,
 * while onTimeout and notifyMessageSendFail mark it failed and queue it with
 * FailedMessageResendManager.
 */
package com.zennoza.tm.tminner.android.processor.req;

import toolkit.CompressListener;
import toolkit.Log2;

import android.media.MediaMetadataRetriever;

import app.videocompress.VideoCompressor;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.VideoExtend;
import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.resend.FailedMessageResendManager;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.repository.MessageRepository;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.TmEvent;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.moshi.Types;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.FileInfo;
import greendao.gen.Group;
import greendao.gen.GroupMessageDB;
import greendao.gen.PersonMessage;
import greendao.gen.PersonalFileInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import json.JsonUtils;

import upload.UploadCallback;

import app.analytics.AnalyticsSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ReqSendMsgProcessor extends AbstractHttpOperationSupportProcessor<MessageInfo, Void>  {
    /**
     * Delay before the conversation-open check that updateConversationOpenStatus schedules after a
     * personal send; 500 ms.
     */
    private static final long CONVERSATION_STATUS_DELAY_MS = 500L;
    /**
     * One daemon thread named "TMConvStatus" runs every delayed conversation-status check, so
     * those checks never overlap one another. Being a daemon thread, it does not keep the process
     * alive on its own.
     */
    private static final ScheduledExecutorService CONVERSATION_STATUS_SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "TMConvStatus");
                thread.setDaemon(true);
                return thread;
            });
    /**
     * Pending media messages per conversation. The key is the recipient user id for contact type 0
     * and the group id for contact type 1. The value is a CopyOnWriteArrayList kept sorted by
     * ascending timestamp with msgComparator. doRequest adds entries; uploadSuccess and
     * notifyMessageSendFail take them out.
     */
    private Map<String, List<MessageInfo>> map;

    /**
     * Per-conversation messages whose upload already finished but which are held back because an
     * earlier message in `map` is still uploading. They are flushed in timestamp order once
     * nothing earlier is pending.
     */
    private Map<String, List<MessageInfo>> map_ready;

    /**
     * Scratch records that are overwritten every time a message is built for sending. Only the
     * most recent build is ever held here, so no caller can rely on them between calls.
     */
    private GroupMessageDB groupMessageDB_file;
    private PersonMessage personMessage_file;

    /**
     * Working lists that doRequest fetches from, or creates for, `map` while queueing a media
     * message. The same list object is then stored back in `map`, so these fields alias live map
     * entries.
     */
    private List<MessageInfo>list_upLoadFileTime_person;
    private List<MessageInfo>list_upLoadFileTime_Group;
    /**
     * A single comparator shared by every sort in this class; it orders by ascending timestamp.
     */
    private MessageVMComparator msgComparator;
    private final Logger2 logger;

    /**
     * Both queues are ConcurrentHashMaps. A ConcurrentHashMap rejects null keys, so any get, put
     * or remove with a null conversation id throws NullPointerException. That is why
     * notifyMessageSendFail checks the id before its lookup.
     */
    public ReqSendMsgProcessor() {
        logger = new Logger2(getClass().getSimpleName());
        personMessage_file = new PersonMessage();
        groupMessageDB_file = new GroupMessageDB();
        msgComparator = new MessageVMComparator();
        map = new ConcurrentHashMap<>();
        map_ready = new ConcurrentHashMap<>();
    }

    /**
     * Posts a SentryNotice with code 3039 for failed media messages, chosen by the numeric message
     * type. For type 1, a message text containing "b0" gets the tag "pic", one containing "voice"
     * gets "audio", and any other text posts nothing. Type 46 always posts "video", and other
     * types post nothing. Every exception, such as a null message text, is swallowed, so this
     * never disturbs the failure path that calls it.
     */
    private void dealWithSendSentry(MessageInfo model,String errorMsg){
        SentryNotice sentryNotice = null;
        try {
            switch (model.getMsgType().value()){
                case 1:
                    String remotePath = model.getMessage();
                    // "b0" is tested first, so a text containing both "b0" and "voice" is reported
                    // as "pic".
                    if (remotePath.contains("b0")){
                        //图片
                        sentryNotice = new SentryNotice(3039, "图片:" + model.getSvrMsgId() + "，错误原因：" + errorMsg,"pic");
                        sentryNotice.setMsgId(model.getSvrMsgId());
                        BizRxBus.getDefault().post(sentryNotice);
                    }else if (remotePath.contains("voice")){
                        //语音
                        sentryNotice = new SentryNotice(3039, "语音:" + model.getSvrMsgId() + "，错误原因：" + errorMsg,"audio");
                        sentryNotice.setMsgId(model.getSvrMsgId());
                        BizRxBus.getDefault().post(sentryNotice);
                    }
                    break;
                case 46:
                    //小视频
                    sentryNotice = new SentryNotice(3039, "小视频:" + model.getSvrMsgId() + "，错误原因：" + errorMsg,"video");
                    sentryNotice.setMsgId(model.getSvrMsgId());
                    BizRxBus.getDefault().post(sentryNotice);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Central failure path: it reports the failure, sets send status 0 and removes the message
     * from its pending queue. If that empties the queue, any parked ready messages are sent. It
     * then persists the failed state, publishes the message and queues it for resend. Upload
     * failures, send exceptions and an unconnected doRequest all end here.
     */
    private void notifyMessageSendFail(MessageInfo message) {
        TmTrackReporter.reportSendMessage(getUserId(), message);
        // The TCP-unconnected report is sent only for a first attempt, that is, when getResend()
        // is false. Resends skip it.
        if (!TmTrackReporter.isTmConnectedReady() && !message.getResend()) {
            int value = message.getMsgType().value();
            String msgTypeName = TmTrackReporter.getMsgTypeName(value, message.getMessage());
            TmTrackReporter.reportSendMsgTcpUnconnected("notifyMessageSendFail",message.getSvrMsgId(),msgTypeName);
        }
        TmTrackReporter.reportSendMsgFail(TmTrackReporter.getMessageTypeName(message),message.getSvrMsgId());
        // Contact type 0 is handled by recipient user id and type 1 by group id. Any other value
        // skips the queue and database work, but the message is still published and queued for
        // resend.
        Integer contactType = message.getContactType();
        List<MessageInfo> messageVMS2 = null;
        message.setSendStatus(0);
        if (contactType.equals(0)) {
            if (message.getToUserId() != null)
                messageVMS2 = map.get(message.getToUserId());
            if (messageVMS2 != null) {
                // Works on a copy: every entry with the same server id is dropped, and entries
                // with a null id are kept. The result is stored back as a fresh
                // CopyOnWriteArrayList. An empty result still stays in the map under this key.
                List<MessageInfo> sendMsg = new ArrayList<>(messageVMS2);
                Iterator<MessageInfo> it = sendMsg.iterator();
                while (it.hasNext()) {
                    MessageInfo temp = it.next();
                    if (temp != null && temp.getSvrMsgId() != null && temp.getSvrMsgId().equals(message.getSvrMsgId())) {
                        it.remove();
                    }
                }

                map.remove(message.getToUserId());
                map.put(message.getToUserId(), new CopyOnWriteArrayList<>(sendMsg));
                // With no earlier upload left pending for this recipient, parked messages have
                // nothing to wait for, so each one is sent in list order. The loop sleeps 1000 ms
                // between sends on the calling thread, so three parked messages block it for about
                // three seconds.
                if (sendMsg.isEmpty()) {
                    if(map_ready.containsKey(message.getToUserId())){
                        List<MessageInfo> ready = map_ready.remove(message.getToUserId());
                        if (ready != null && !ready.isEmpty()) {
                            for (MessageInfo model : ready) {
                                // The record is rebuilt with getPersonMessageModel, which does not
                                // write to the database. The parked message was already persisted
                                // when doRequest queued it.
                                personMessage_file = getPersonMessageModel(model);
                                sendPersonMsg(model, personMessage_file,false);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            map_ready.remove(ready.get(0).getToUserId());
                        }
                    }
                }
            }
            // Persists the failed state to the personal message table, the conversation preview
            // and the last-message cache. The UI then shows the message as unsent even after a
            // restart.
            PersonMessage personMessageDB = Pb2DbBean.messageToPersonDb(message);
            updateConversation(message,false);
            MTDtManager.getDefault().setLastMsg(message.getToUserId(),message, 0);
            personMsgDb().addOrUpdateSend(personMessageDB);
            lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(personMessageDB));
            // Only the personal branch stores the translation here; the group branch has no
            // translation step.
            saveTranslateMsg(message);
        } else if (contactType.equals(1)) {
            if (message.getToGroupId() != null)
                messageVMS2 = map.get(message.getToGroupId());
            if (messageVMS2 != null) {
                // This branch edits the stored list in place. Lists in `map` are always
                // CopyOnWriteArrayList, and their iterator walks a snapshot, so removing while
                // iterating does not throw.
                Iterator<MessageInfo> it = messageVMS2.iterator();
                while (it.hasNext()) {
                    MessageInfo temp = it.next();
                    if (temp.getSvrMsgId().equals(message.getSvrMsgId())) {
                        messageVMS2.remove(temp);
                    }
                }
                map.remove(message.getToGroupId());
                map.put(message.getToGroupId(), messageVMS2);
                // Same flush as in the personal branch: once the group has nothing pending, every
                // parked message is sent, with 1000 ms between sends.
                if (messageVMS2.size() == 0) {
                    if(map_ready.containsKey(message.getToGroupId())){
                        List<MessageInfo> ready = map_ready.remove(message.getToGroupId());
                        if (ready != null && ready.size() > 0) {
                            for (MessageInfo model : ready) {
                                groupMessageDB_file = getGroupMessageModel(model);
                                sendGroupMsg(model, groupMessageDB_file,false);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            map_ready.remove(ready.get(0).getToGroupId());
                        }
                    }
                }
            }
            GroupMessageDB groupMessageDB = Pb2DbBean.messageToGroupDb(message);
            updateConversation(message,false);
            MTDtManager.getDefault().setLastMsg(message.getToGroupId(),message, 1);
            groupMsgDb().addOrUpdateSend(groupMessageDB);
            lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(groupMessageDB));
        }
        // The message is wrapped in a model with code 104, stored as MTCoreData's current model
        // and posted on the bus. onReceipt, uploadVideoFail and markMessageFinalFailed repeat the
        // same three steps.
        MessageModel messageView = new MessageModel(104, message);
        MTCoreData.getDefault().setMessageModel(messageView);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageView));
        // Only messages with a server id go to the resend queue; a null id leaves the failure
        // final.
        if (message.getSvrMsgId() != null) {
            FailedMessageResendManager.getDefault().enqueueFailed(message);
        }
    }

    /**
     * Stores a FileInfo row for a sent offline file, keyed by user and file id. The extension is
     * empty, the status is NOT_DOWNLOAD and the index is the message's server id. A null size in
     * the descriptor throws NullPointerException at longValue().
     */
    private void processOfflineFile(String svrMsgId, MessageMeta.MultiMediaDescriptor mediaDescriptor){
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(mediaDescriptor.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(mediaDescriptor.getFileName());
        fileInfo.setFileSize(mediaDescriptor.getSize().longValue());
        fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
        fileInfo.setIndex(svrMsgId);
        fileInfoDb().addOrUpdate(getUserId(), mediaDescriptor.getFileId(), fileInfo);
    }

    /**
     * Links the uploaded file id to the message that carried it, recording server id, sender,
     * recipient and timestamp, so the file can be found from either side.
     */
    private void processPersonalFile(MessageMeta.MultiMediaDescriptor mediaDescriptor, MessageInfo message){
        PersonalFileInfo fileInfo = new PersonalFileInfo();
        fileInfo.setFileId(mediaDescriptor.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileTime(message.getTimestamp());
        fileInfo.setFromUserId(message.getFromUserId());
        fileInfo.setToUserId(message.getToUserId());
        fileInfo.setSvrMsgId(message.getSvrMsgId());
        DBHelper.getDefault().getPersonalFileInfoService().addOrUpdate(getUserId(), mediaDescriptor.getFileId(), message.getSvrMsgId(), fileInfo);
    }
    /**
     * Stores the original text of a translated outgoing message. Nothing happens when
     * AppTypeChecker says isNotSupplier, for a message type value other than 0, or when the
     * original text is empty. The metadata must carry both a non-empty source language and a
     * non-empty send-translated language.
     */
    private void saveTranslateMsg(MessageInfo model) {
        if(AppTypeChecker.INSTANCE.isNotSupplier()) return;
        if(model.getMsgType().value() != 0 || !StringUtils2.isNotEmpty(model.getOriMsg())) return;

        MessageMeta messageMeta = JsonUtils.convert(model.getMsgMeta(), MessageMeta.class);
        if (messageMeta == null || messageMeta.getCustomMeta() == null || !StringUtils2.isNotEmpty(messageMeta.getCustomMeta().getSourceLan()) || !StringUtils2.isNotEmpty(messageMeta.getCustomMeta().getSendTranslatedLan())) {
            return;
        }
        // originLang holds the send-translated language and sourceLang the source language, and
        // they are passed to saveTranslation in that order. For example, a source of "en" and a
        // send-translated language of "zh" saves the text, while "en" for both saves nothing.
        String originLang = messageMeta.getCustomMeta().getSendTranslatedLan();
        String sourceLang = messageMeta.getCustomMeta().getSourceLan();
        if (StringUtils2.isNotEmpty(sourceLang) && StringUtils2.isNotEmpty(originLang) && !sourceLang.equals(originLang)) {
            MessageRepository.INSTANCE.saveTranslation(getUserId(), model.getSvrMsgId(), originLang, sourceLang, model.getOriMsg());
        }
    }
    /**
     * Builds a protobuf GroupMessage from the database record, not from the MessageInfo, and sends
     * it. The return value is the client sequence id, or -1 after an exception; in that case
     * notifyMessageSendFail has already run.
     */
    private int sendGroupMsg(MessageInfo message, GroupMessageDB groupMessageDB,boolean isRedo) {
        int cliSeqId;
        try {
            // Within 30 minutes (1,800,000 ms) of the last app resume, measured as an absolute
            // difference, the record's timestamp minus 1 is compared. Otherwise MTDtManager's
            // second message time is used. If the chosen value is later than the stored data
            // timestamp, the conversation is marked open before sending. For example, a resume 10
            // minutes ago, a record timestamp of 5000 and a stored value of 4000 give 4999 > 4000,
            // so it opens. The personal path defers this same check; here it runs synchronously.
            long lastSecondTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), message.getToGroupId(), message.getContactType());
            long finalTimestamp = Math.abs(System.currentTimeMillis() - ApplicationLifecycleObserver.Companion.getLastResumeTime()) < 30 * 60 * 1000 ? groupMessageDB.getTimestamp() - 1: MTDtManager.getDefault().getSecondMessageTime(message.getToGroupId(), message.getContactType());
            if (finalTimestamp > lastSecondTimestamp) {
                MTSDKCore.getDefault().conversationOpenOrClosed(message.getContactType(),message.getToGroupId(), true);

            }
            // Every field comes from the record. Generated protobuf setters throw
            // NullPointerException on a null argument, so a null field is caught below and the
            // send ends as failed. One such case is a missing group name when findGroupInfoById
            // found nothing.
            Messages.GroupMessage.Builder build = Messages.GroupMessage.newBuilder()
                    .setMsg(groupMessageDB.getMsg())
                    .setMsgMeta(groupMessageDB.getMsgMeta())
                    .setMsgType(Messages.MessageType.valueOf(groupMessageDB.getMsgType()))
                    .setUserId(groupMessageDB.getUserId())
                    .setGroupId(groupMessageDB.getGroupId())
                    .setTimestamp(groupMessageDB.getTimestamp())
                    .setSvrMsgId(groupMessageDB.getSvrMsgId())
                    .setFromUserName(groupMessageDB.getFromUserName())
                    .setGroupName(groupMessageDB.getGroupName());
            // A first send registers an AsynContent holding the message. AsynTimeoutChecker later
            // finds it by sequence id for onReceipt and onTimeout.
            if(!isRedo){
                cliSeqId = asynSend("GroupMessage", build.build(),
                        new AsynContent("GroupMessage", 30, 30, 1,
                                message));
            }else{
                // A redo sends without registering anything new; redoRequest moves the existing
                // AsynContent to the new sequence id instead.
                cliSeqId = asynSend("GroupMessage", build.build());
            }
        } catch (Exception e) {
            notifyMessageSendFail(message);
            cliSeqId = -1;
            e.printStackTrace();
            logger.error(e);
        }

        return cliSeqId;
    }

    /**
     * Builds a protobuf Message from the personal record plus the MessageInfo's original text,
     * then sends it. It returns the client sequence id, or -1 after an exception, which also
     * triggers notifyMessageSendFail.
     */
    private int sendPersonMsg(MessageInfo message, PersonMessage personMessage,boolean isRedo) {
        int cliSeqId;
        try {

            Messages.Message.Builder builder = Messages.Message.newBuilder()
                    .setMsg(personMessage.getMsg())
                    .setMsgMeta(personMessage.getMsgMeta())
                    .setMsgType(Messages.MessageType.valueOf(personMessage.getMsgType()))
                    .setUserId(personMessage.getToUserId())
                    .setTimestamp(personMessage.getTimestamp())
                    .setSvrMsgId(personMessage.getSvrMsgId())
                    .setFromUserName(personMessage.getFromUserName())
                    .setOriMsg(message.getOriMsg());
            // The language code comes from the SDK locale when translation is enabled; otherwise
            // it is always "zh".
            if (AppConfig2.isTranslateEnabled()) {
                builder.setLangCode(MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage());
            } else {
                builder.setLangCode("zh");
            }
            // The device id is attached only when it is non-empty, so the pid field stays unset
            // otherwise.
            if (StringUtils2.isNotEmpty(DeviceIdHelper.getDeviceId())) {
                builder.setPid(DeviceIdHelper.getDeviceId());
            }
            // The translation is stored before sending, so it is kept even if asynSend throws; the
            // failure path then stores it again.
            saveTranslateMsg(message);
            String value = MTCmd.REQ_SENDMessage.getValue();
            if(!isRedo){
                cliSeqId = asynSend(value,builder.build(),
                        new AsynContent(value, 30, 30, 1,
                                message));
            }else{
                cliSeqId = asynSend(value,builder.build());
            }
            // Runs only after a send that did not throw. It schedules the conversation-open check
            // 500 ms later on the status thread, using the record's timestamp.
            updateConversationOpenStatus(message.getToUserId(), message.getContactType(), personMessage.getTimestamp());
        } catch (Exception e) {
            notifyMessageSendFail(message);
            cliSeqId = -1;
            e.printStackTrace();
            logger.error(e);
        }
        return cliSeqId;

    }

    /**
     * Uploads the local media file of a MULTI_MEDIA message and continues from the upload
     * callbacks. Success goes to uploadSuccess, which records the file id and sends in queue
     * order. Cancel and failure go through notifyMessageSendFail. doRequest passes the same
     * message as both model and sendGroupMsg. An empty media list throws at get(0), before the
     * try.
     */
    private void upLoad2HttpFileSrv(final MessageInfo model, final String svrMsgId, final MessageInfo sendGroupMsg) {
        MessageMeta messageMeta = model.getMsgMeta();
        final List<MessageMeta.MultiMediaDescriptor> media = messageMeta.getCustomMeta().getMultiMedias();
        final MessageMeta.MultiMediaDescriptor mediaDescriptor = media.get(0);
        if(StringUtils2.isNull(mediaDescriptor)) {
            logger.info("mediaDescriptor is null");
            uploadFailed(sendGroupMsg);
            return;
        }
        // The upload type is read from the first descriptor; the file itself is
        // model.getMediaUrl().
        String uploadFileType = mediaDescriptor.getUploadFileType();
        try {
            UploadCallback uploadCallback = new UploadCallback() {
                @Override
                public void onProcess(String taskId, long total, long complete) {
                }

                @Override
                public void onSuccessful(String taskId, String fileId) {
                    logger.info("taskId :" + taskId);
                    uploadSuccess(taskId, fileId, svrMsgId,sendGroupMsg);
                }

                @Override
                public void onCanceled(String taskId) {
                    logger.info("taskId 音频上传取消:" + taskId);
                    uploadCanceled(taskId, sendGroupMsg);
                }

                // onError only reports analytics through sendFlogUpLoadInfo and leaves the send
                // status untouched.
                @Override
                public void onError(String taskId, int code, String errorMsg) {
                    //上传出错，上报错误码
                    sendFlogUpLoadInfo(sendGroupMsg,code,errorMsg);

                }

                @Override
                public void onFailure(String taskId, Throwable e) {
                    logger.debug("taskId 音频上传失败:" + e.getMessage());
                    dealWithSendSentry(sendGroupMsg,e.getMessage());
                    uploadFailed(sendGroupMsg);
                }
            };
            // An exception while queueing the upload is treated as a failed upload, so the message
            // still reaches the failure path.
            addUploadTask(model.getMediaUrl(),uploadFileType,uploadCallback);
        } catch (Exception e) {
            logger.info("音频上传有异常:");
            uploadFailed(sendGroupMsg);
            e.printStackTrace();
            logger.error(e);
        }
    }
    /**
     * Uploads the link-preview image for a text message whose link field names a .jpg file, always
     * with upload type "picture". Success goes to upLoadLinkUrlSuccess, which sends the message.
     * Cancel and failure go through notifyMessageSendFail, and onError does nothing.
     */
    private void upLoadLinkUrl(final MessageInfo model, final String svrMsgId, final MessageInfo sendGroupMsg) {
        MessageMeta messageMeta = model.getMsgMeta();
        final MessageMeta.LinkUrlDescriptor linkUrlDescriptor = messageMeta.getCustomMeta().getMultiLinkUrl();
        if(StringUtils2.isNull(linkUrlDescriptor)) {
            logger.info("linkUrlDescriptor is null");
            uploadLinkUrlFailed(sendGroupMsg);
            return;
        }
        String field = linkUrlDescriptor.getField();
        try {
            UploadCallback uploadCallback = new UploadCallback() {
                @Override
                public void onProcess(String taskId, long total, long complete) {

                }

                @Override
                public void onSuccessful(String taskId, String fileId) {
                    logger.info("linkUrl taskId :" + taskId);
                    upLoadLinkUrlSuccess(taskId, fileId, svrMsgId,sendGroupMsg);
                }

                @Override
                public void onCanceled(String taskId) {
                    logger.info("linkUrl taskId 上传取消:" + taskId);
                    uploadLinkUrlCanceled(taskId, sendGroupMsg);
                }

                @Override
                public void onError(String taskId, int code, String errorMsg) {

                }

                @Override
                public void onFailure(String taskId, Throwable e) {
                    logger.info("linkUrl taskId 上传失败:" + taskId);
                    uploadLinkUrlFailed(sendGroupMsg);
                }
            };
            // The descriptor's field holds the local path here; on success upLoadLinkUrlSuccess
            // replaces it with the server file id.
            addUploadTask(field,"picture",uploadCallback);
        } catch (Exception e) {
            logger.info("linkUrl上传有异常:");
            uploadLinkUrlFailed(sendGroupMsg);
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * Swaps the link field for the uploaded file id, then persists and sends the message. The
     * message goes out by recipient for contact type 0 or by group for type 1. If the descriptor
     * is gone, nothing is sent and the message keeps its current state.
     */
    private void upLoadLinkUrlSuccess(String taskId, String fileId, String uuid,MessageInfo model) {
        logger.info("upLoadLinkUrlSuccess taskId:" + taskId + "\t fileId :" + fileId);
        MessageMeta messageMeta = model.getMsgMeta();
        MessageMeta.LinkUrlDescriptor linkUrlDescriptor = messageMeta.getCustomMeta().getMultiLinkUrl();
        if(StringUtils2.isNull(linkUrlDescriptor)) {
            return;
        }
        linkUrlDescriptor.setField(fileId);

        Integer contactType = model.getContactType();
        if (contactType.equals(0)) {
        	// getSendPersonMsg writes the record and conversation preview before the send, so the
        	// stored message already carries the file id.
        	sendPersonMsg(model,getSendPersonMsg(model),false);
        } else if (contactType.equals(1)) {
       		sendGroupMsg(model,getSendGroupMsg(model),false);
        }
    }


    /**
     * 上传视频文件
     */
    private void upLoadVideo2HttpFileSrv(final MessageInfo model, final String path) {

        // Two-stage upload. The thumbnail at videoImageUrl goes first as "picture", and its file
        // id is stored as videoImgId. Only then is the video at `path` uploaded as "online_file",
        // with a type derived from the descriptor's extend value. A failure in either stage, and a
        // cancel, goes to uploadVideoFail. An IOException when queueing the video goes to
        // uploadFailed instead.
        MessageMeta messageMeta = model.getMsgMeta();
        final MessageMeta.MultiMediaDescriptor mediaDescriptor = messageMeta.getCustomMeta().getMultiMedias().get(0);
        final MessageMeta.VideoInfo videoInfo = mediaDescriptor.getVideoInfo();
        if(StringUtils2.isNull(mediaDescriptor) || StringUtils2.isNull(videoInfo)) {
            logger.debug("mediaDescriptor is null");
            uploadVideoFail(model);
            return;
        }
        String uploadFileType = "picture";
        try {
            addUploadTask(videoInfo.getVideoImageUrl(), uploadFileType, new UploadCallback() {

                @Override
                public void onProcess(String taskId, long total, long complete) {

                }


                @Override
                public void onSuccessful(String taskId, String fileId) {
                    logger.debug("addUploadTask  缩略图上传成功");
                    videoInfo.setVideoImgId(fileId);
                    // The video's file type is derived only after the thumbnail succeeds, from the
                    // extend value that doRequest's compression step may have updated.
                    final String videoFileType = VideoExtend.getType(mediaDescriptor.getExtend());
                    try {
                        addVideoUploadTask(path, "online_file", videoFileType, new UploadCallback() {
                            @Override
                            public void onProcess(String taskId, long total, long complete) {
                                Log2.printer.print("进度  total:   " + total +
                                        "              complete:  " + complete +
                                        "              process:" + complete * 100 / total);
                                // Here extra holds the plain upload percent. During compression,
                                // doRequest also sets bit 10 in the same field.
                                model.setExtra((int)(complete * 100 / total));
                                MessageModel messageView = new MessageModel(104, model);
                                MTCoreData.getDefault().setMessageModel(messageView);
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageView));
                            }

                            @Override
                            public void onSuccessful(String taskId, String fileId) {
                                logger.debug("addUploadTask  视频上传成功");
                                // The server file id replaces the local reference before the
                                // record is rebuilt, so the sent message points at the uploaded
                                // video.
                                mediaDescriptor.setFileId(fileId);
                                // The record is rebuilt without a database write, since doRequest
                                // already persisted it. The message then goes out directly and
                                // does not pass through the ordering queues.
                                if (model.getContactType() == 0) {
                                    personMessage_file = getPersonMessageModel(model);
                                    sendPersonMsg(model, personMessage_file,false);
                                } else {
                                    groupMessageDB_file = getGroupMessageModel(model);
                                    sendGroupMsg(model, groupMessageDB_file,false);
                                }
                                // After the send, a model with code 3034 is posted with no message
                                // attached.
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3034)));
                            }

                            @Override
                            public void onCanceled(String taskId) {
                                logger.debug("taskId 音频上传取消:" + taskId);
                                uploadVideoCancel(model);
                            }

                            @Override
                            public void onError(String taskId,int code,String errorMsg) {

                            }

                            @Override
                            public void onFailure(String taskId, Throwable e) {
                                logger.debug("taskId 音频上传失败:" + taskId + "失败原因：" + e.getMessage());
                                //小视频上传失败，抛错误类型
                                dealWithSendSentry(model,e.getMessage());
                                uploadVideoFail(model);
                            }
                        });
                    } catch (IOException e) {
                        // This path uses the full failure route, with queue cleanup and resend,
                        // unlike the callback failures above, which only use uploadVideoFail.
                        uploadFailed(model);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCanceled(String taskId) {
                    logger.debug("taskId 音频上传取消:" + taskId);
                    uploadVideoCancel(model);
                }

                @Override
                public void onError(String taskId,int code,String errorMsg) {

                }

                @Override
                public void onFailure(String taskId, Throwable e) {
                    logger.debug("taskId 音频上传失败:" + taskId);
                    //小视频缩略图上传失败，抛错误类型
                    dealWithSendSentry(model,e.getMessage());
                    uploadVideoFail(model);
                }
            });
        } catch (Exception e) {
            logger.debug("音频上传有异常:");
            uploadFailed(model);
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * The same open-or-closed rule as in sendGroupMsg, but deferred by 500 ms onto the single
     * status thread. Exceptions are logged instead of propagating. triggerTimestamp minus 1 is
     * compared against the stored data timestamp when the app resumed within the last 30 minutes.
     */
    private void updateConversationOpenStatus(String conversationId, int contactType, long triggerTimestamp) {
        CONVERSATION_STATUS_SCHEDULER.schedule(() -> {
            try {
                long lastSecondTimestamp = lastTimestampDb().getDataTimestamp(getUserId(),
                        conversationId, contactType);
                long finalTimestamp = Math.abs(System.currentTimeMillis() - ApplicationLifecycleObserver.Companion.getLastResumeTime())
                        < 30 * 60 * 1000 ? triggerTimestamp - 1
                        : MTDtManager.getDefault().getSecondMessageTime(conversationId, contactType);
                if (finalTimestamp > lastSecondTimestamp) {
                    MTSDKCore.getDefault().conversationOpenOrClosed(contactType, conversationId, true);
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }, CONVERSATION_STATUS_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * A cancelled upload is treated exactly like a failed one.
     */
    private void uploadCanceled(String taskId, MessageInfo model) {
        logger.info("uploadCanceled taskId:" + taskId);
        uploadFailed(model);
    }

    /**
     * Full failure route: queue cleanup, persisted failed state, UI notice and the resend queue.
     */
    private void uploadFailed(MessageInfo model) {
        notifyMessageSendFail(model);
    }

    /**
     * Link-image cancel is also treated as failure.
     */
    private void uploadLinkUrlCanceled(String taskId, MessageInfo model) {
        logger.info("uploadCanceled taskId:" + taskId);
        uploadLinkUrlFailed(model);
    }

    private void uploadLinkUrlFailed(MessageInfo model) {
        notifyMessageSendFail(model);
    }

    /**
     * Called when a queued media upload finishes; it decides what to send now and what to park.
     * The earliest pending message is sent at once. A later one is parked in map_ready until
     * everything before it has finished. The lookups expect doRequest to have queued the message;
     * with no list for the conversation, map.get returns null and this throws from the upload
     * callback.
     */
    private void uploadSuccess(String taskId, String fileId, String uuid, MessageInfo model) {
        logger.info("uploadSuccess taskId:" + taskId + "\t fileId :" + fileId);

        MessageMeta messageMeta = model.getMsgMeta();
        final List<MessageMeta.MultiMediaDescriptor> media = messageMeta.getCustomMeta().getMultiMedias();
        MessageMeta.MultiMediaDescriptor mediaDescriptor = media.get(0);
        if(StringUtils2.isNull(mediaDescriptor)) {
            return;
        }
        mediaDescriptor.setFileId(fileId);
        Iterator<MessageInfo> iterator = null;
        List<MessageInfo> messageVMS_ = null;
        List<MessageInfo> messageVMS2 = null;

        Integer contactType = model.getContactType();
        // The queued entry with this server id is replaced by this instance and the list is
        // re-sorted, so the identity checks against get(0) below see timestamp order.
        if (contactType.equals(0)) {

            messageVMS2 = map.get(model.getToUserId());
            iterator = messageVMS2.iterator();
            while (iterator.hasNext()) {
                MessageInfo temp = iterator.next();

                if (temp.getSvrMsgId().equals(model.getSvrMsgId())) {
                    messageVMS2.remove(temp);
                    break;
                }
            }
            messageVMS2.add(model);
            Collections.sort(messageVMS2, msgComparator);

        } else if (contactType.equals(1)) {
            messageVMS2 = map.get(model.getToGroupId());
            iterator = messageVMS2.iterator();
            while (iterator.hasNext()) {
                MessageInfo temp = iterator.next();
                if (temp.getSvrMsgId().equals(model.getSvrMsgId())) {
                    messageVMS2.remove(temp);
                    break;
                }
            }
            messageVMS2.add(model);
            Collections.sort(messageVMS2, msgComparator);
        }

        if (contactType.equals(0)) {
            messageVMS2 = map.get(model.getToUserId());

            // The ready list comes from map_ready when one exists; otherwise it is a new list that
            // is stored only on the parking branch.
            if(map_ready.containsKey(model.getToUserId())){
                messageVMS_ = map_ready.get(model.getToUserId());
            }else{
                messageVMS_ = new CopyOnWriteArrayList<>();
            }
            // Compares by identity. Since this instance was just put into the sorted list, the
            // test asks whether it has the earliest timestamp still pending.
            if (model == messageVMS2.get(0)) {

                // Earlier than everything else pending: it is sent alone right away and the rest
                // stay queued. For example, with pending [A at 100, B at 200], A finishing sends A
                // and leaves [B].
                if (messageVMS2.size() > 1) {
                    messageVMS2.remove(model);
                    personMessage_file = getPersonMessageModel(model);
                    sendPersonMsg(model, personMessage_file,false);
                    map.remove(model.getToUserId());
                    map.put(model.getToUserId(), messageVMS2);
                    return;
                } else if (messageVMS2.size() == 1) {
                    messageVMS2.remove(model);
                    messageVMS_.add(model);
                }
                Collections.sort(messageVMS_, msgComparator);
                for (MessageInfo sendMsg : messageVMS_) {
                    personMessage_file = getPersonMessageModel(sendMsg);
                    sendPersonMsg(sendMsg, personMessage_file,false);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The ready list is non-empty here because this message was just added to it. Both
                // queues are then cleared for the conversation.
                map_ready.remove(messageVMS_.get(0).getToUserId());
                map.remove(model.getToUserId());
            }else{
                // Not the earliest: it leaves the pending list and is parked. Both lists are
                // re-sorted and stored back under the conversation id.
                messageVMS2.remove(model);
                messageVMS_.add(model);
                Collections.sort(messageVMS2, msgComparator);
                Collections.sort(messageVMS_, msgComparator);
                if(map.containsKey(model.getToUserId())){
                    map.remove(model.getToUserId());
                }
                map.put(model.getToUserId(), messageVMS2);
                if(map_ready.containsKey(model.getToUserId())){
                    map_ready.remove(model.getToUserId());
                }
                map_ready.put(model.getToUserId(), messageVMS_);
                // If nothing is left pending, all parked messages are sent in timestamp order,
                // 1000 ms apart, and the ready entry is removed.
                if(messageVMS2.isEmpty()){
                    for(MessageInfo sendMsg:messageVMS_){
                        personMessage_file = getPersonMessageModel(sendMsg);
                        sendPersonMsg(sendMsg, personMessage_file,false);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    map_ready.remove(messageVMS_.get(0).getToUserId());
                }else if(messageVMS_.get(0) == messageVMS2.get(0)){
                    String toUserId = messageVMS_.get(0).getToUserId();
                    personMessage_file = getPersonMessageModel(messageVMS_.get(0));
                    sendPersonMsg(messageVMS_.get(0), personMessage_file,false);
                    messageVMS_.remove(0);
                    map_ready.remove(toUserId);
                    map_ready.put(toUserId, messageVMS_);
                }

            }
        } else if (contactType.equals(1)) {

            // Group mirror of the personal flow above, keyed by group id. The add and remove
            // happen in the opposite order on the parking branch, with the same result.
            messageVMS2 = map.get(model.getToGroupId());

            if(map_ready.containsKey(model.getToGroupId())){
                messageVMS_ = map_ready.get(model.getToGroupId());
            }else{
                messageVMS_ = new CopyOnWriteArrayList<>();
            }
            // Same earliest-pending test as for personal messages.
            if (model == messageVMS2.get(0)) {

                if (messageVMS2.size() > 1) {
                    messageVMS2.remove(model);
                    groupMessageDB_file = getGroupMessageModel(model);
                    sendGroupMsg(model, groupMessageDB_file,false);
                    map.remove(model.getToGroupId());
                    map.put(model.getToGroupId(), messageVMS2);
                    return;
                } else if (messageVMS2.size() == 1) {
                    messageVMS2.remove(model);
                    messageVMS_.add(model);
                }
                Collections.sort(messageVMS_, msgComparator);
                for (MessageInfo sendMsg : messageVMS_) {
                    groupMessageDB_file = getGroupMessageModel(sendMsg);
                    sendGroupMsg(sendMsg, groupMessageDB_file,false);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                map_ready.remove(messageVMS_.get(0).getToGroupId());
                map.remove(model.getToGroupId());
            }else{
                messageVMS_.add(model);
                messageVMS2.remove(model);
                Collections.sort(messageVMS2, msgComparator);
                Collections.sort(messageVMS_, msgComparator);
                if(map.containsKey(model.getToGroupId())){
                    map.remove(model.getToGroupId());
                }
                map.put(model.getToGroupId(), messageVMS2);
                if(map_ready.containsKey(model.getToGroupId())){
                    map_ready.remove(model.getToGroupId());
                }
                map_ready.put(model.getToGroupId(), messageVMS_);
                // With no group upload left pending, every parked message is sent, 1000 ms apart.
                if(messageVMS2.size() == 0){
                    for(MessageInfo sendMsg:messageVMS_){
                        groupMessageDB_file = getGroupMessageModel(sendMsg);
                        sendGroupMsg(sendMsg, groupMessageDB_file,false);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    map_ready.remove(messageVMS_.get(0).getToGroupId());
                }else if(messageVMS_.get(0) == messageVMS2.get(0)){
                    String toGroupId = messageVMS_.get(0).getToGroupId();
                    groupMessageDB_file = getGroupMessageModel(messageVMS_.get(0));
                    sendGroupMsg(messageVMS_.get(0), groupMessageDB_file,false);
                    messageVMS_.remove(0);
                    map_ready.remove(toGroupId);
                    map_ready.put(toGroupId, messageVMS_);
                }

            }

        }


    }

    /**
     * A cancelled video upload is handled like a failed one.
     */
    private void uploadVideoCancel(MessageInfo model) {
        uploadVideoFail(model);
    }

    /**
     * Lighter failure route for video uploads. It sets status 0, persists the failed state and
     * publishes the message. Unlike notifyMessageSendFail, it sends no failure report, does not
     * touch the queues and does not enqueue a resend. All exceptions are swallowed.
     */
    private void uploadVideoFail(MessageInfo model) {
        try{
            model.setSendStatus(0);
            if (model.getContactType() == 0) {
                PersonMessage personMessageDB = Pb2DbBean.messageToPersonDb(model);
                //更改界面显示信息
                updateConversation(model,false);
                MTDtManager.getDefault().setLastMsg(model.getToUserId(),model, 0);
                personMsgDb().addOrUpdateSend(personMessageDB);
                lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(personMessageDB));
            } else if (model.getContactType() == 1) {
                GroupMessageDB groupMessageDB = Pb2DbBean.messageToGroupDb(model);
                //更改界面显示信息
                updateConversation(model,false);
                MTDtManager.getDefault().setLastMsg(model.getToGroupId(),model, 1);
                groupMsgDb().addOrUpdateSend(groupMessageDB);
                lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(groupMessageDB));
            }

            MessageModel messageView = new MessageModel(104, model);
            MTCoreData.getDefault().setMessageModel(messageView);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageView));
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * GroupMessageDB get
     */
    public GroupMessageDB getGroupMessageModel(MessageInfo model) {
        // Builds the group record in memory only; the resend and upload-completion paths use it,
        // which avoids a second database write. On an exception the partly filled record is still
        // returned. The group name is set only when the group is known locally.
        GroupMessageDB groupMessage = new GroupMessageDB();
        try {
            groupMessage.setGroupUserId(getUserId());
            groupMessage.setMsgType(model.getMsgType().value());
            groupMessage.setMsg(model.getMessage());
            groupMessage.setUserId(getUserId());
            groupMessage.setGroupId(model.getToGroupId());
            Group groupInfo = MTDtManager.getDefault().findGroupInfoById(model.getToGroupId());
            if (StringUtils2.isNotNull(groupInfo)) {
                groupMessage.setGroupName(groupInfo.getGroupName());
            }
            groupMessage.setMediaUrl(model.getMediaUrl());
            groupMessage.setSvrMsgId(model.getSvrMsgId());
            if (StringUtils2.isNotNull(model.getResend())) {
                groupMessage.setResend(model.getResend());
            }
            groupMessage.setTimestamp(model.getTimestamp());
            groupMessage.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName()); // 发送的时候为自己的用户名
            groupMessage.setMsgMeta(JsonUtils.toJson(MessageMeta.class, model.getMsgMeta()));
            groupMessage.setMediaPlayed(false);
            // The record's boolean status is true only for a send status above 0, so both 0 and
            // negative values read as not sent.
            groupMessage.setSendStatus(!(model.getSendStatus() <= 0));
        } catch (Exception e) {
            logger.warn("getGroupMessageModel " + e);
        }
        return groupMessage;
    }

    /**
     * PersonMessageDB get
     */
    public PersonMessage getPersonMessageModel(MessageInfo model) {
        // Builds the personal record in memory without writing it. The server id is stored both as
        // svrMsgId and as fromSvrMsgId, the sender id goes to friendUid, and the device is always
        // MOBILE_ANDROID.
        PersonMessage personalMsg = new PersonMessage();
        try {
            personalMsg.setTimestamp(model.getTimestamp());
            personalMsg.setUserId(getUserId());
            personalMsg.setSvrMsgId(model.getSvrMsgId());
            if (StringUtils2.isNotNull(model.getResend())) {
                personalMsg.setResend(model.getResend());
            }
            personalMsg.setExtra(model.getExtra());
            personalMsg.setFriendUid(model.getFromUserId());
            personalMsg.setToUserId(model.getToUserId());
            personalMsg.setFromSvrMsgId(model.getSvrMsgId());
            personalMsg.setFromEquipment(Messages.Equipment.MOBILE_ANDROID.name());

            // An empty or null own user name is stored as "", so the record never carries a null
            // name.
            if (StringUtils2.isNotEmpty(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName())) {
                personalMsg.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName());
            } else {
                personalMsg.setFromUserName("");
            }
            personalMsg.setMediaPlayed(false);
            personalMsg.setMediaUrl(model.getMediaUrl());
            personalMsg.setMsg(model.getMessage());
            MessageMeta metaData = model.getMsgMeta();
            String msgMetaDB = JsonUtils.toJson(MessageMeta.class, metaData);
            personalMsg.setMsgMeta(msgMetaDB);
            personalMsg.setMsgType(model.getMsgType().value());
            // As in the group record, only a send status above 0 becomes true.
            personalMsg.setSendStatus(model.getSendStatus() > 0 ? true : false);
        } catch (Exception e) {
            logger.warn("getPersonMessageModel failed " + e);
        }
        return personalMsg;
    }

    /**
     * Same fields as getGroupMessageModel, but it also updates the conversation and last message
     * and writes the group message and preview tables. doRequest calls it so the outgoing message
     * is stored before any send or upload. Exceptions are logged and the record is returned as
     * built so far.
     */
    public GroupMessageDB getSendGroupMsg(MessageInfo model) {
        GroupMessageDB groupMessage = new GroupMessageDB();
        try {

            groupMessage.setGroupUserId(getUserId());
            groupMessage.setMsgType(model.getMsgType().value());
            groupMessage.setMsg(model.getMessage());
            groupMessage.setUserId(getUserId());
            groupMessage.setGroupId(model.getToGroupId());
            Group groupInfo = MTDtManager.getDefault().findGroupInfoById(model.getToGroupId());
            if (StringUtils2.isNotNull(groupInfo)) {
                groupMessage.setGroupName(groupInfo.getGroupName());
            }
            groupMessage.setMediaUrl(model.getMediaUrl());
            groupMessage.setSvrMsgId(model.getSvrMsgId());
            if (StringUtils2.isNotNull(model.getResend())) {
                groupMessage.setResend(model.getResend());
            }
            groupMessage.setTimestamp(model.getTimestamp());
            // Prints the timestamp and text to standard output on every call.
            System.out.print("time:"+model.getTimestamp()+";msg："+model.getMessage());
            groupMessage.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName()); // 发送的时候为自己的用户名
            groupMessage.setMsgMeta(JsonUtils.toJson(MessageMeta.class, model.getMsgMeta()));
            groupMessage.setMediaPlayed(false);
            groupMessage.setSendStatus(!(model.getSendStatus() <= 0));
            //更改界面显示信息
            updateConversation(model,false);
            MTDtManager.getDefault().setLastMsg(model.getToGroupId(),model, 1);
            groupMsgDb().addOrUpdateSend(groupMessage);
            lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(groupMessage));
        } catch (Exception e) {
            logger.error(e);
        }
        return groupMessage;
    }

    /**
     * Same fields as getPersonMessageModel, plus the database writes: conversation update, last
     * message, personal message table and preview. That makes the outgoing message visible and
     * stored before it is sent.
     */
    public PersonMessage getSendPersonMsg(MessageInfo model) {
        PersonMessage personalMsg = new PersonMessage();
        try {
            personalMsg.setTimestamp(model.getTimestamp());
            personalMsg.setUserId(getUserId());
            personalMsg.setSvrMsgId(model.getSvrMsgId());
            if (StringUtils2.isNotNull(model.getResend())) {
                personalMsg.setResend(model.getResend());
            }
            personalMsg.setExtra(model.getExtra());
            personalMsg.setFriendUid(model.getFromUserId());
            personalMsg.setToUserId(model.getToUserId());
            personalMsg.setFromSvrMsgId(model.getSvrMsgId());
            personalMsg.setFromEquipment(Messages.Equipment.MOBILE_ANDROID.name());

            if (StringUtils2.isNotEmpty(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName())) {
                personalMsg.setFromUserName(MTCoreData.getDefault().getSelfInfo().getAccount().getUserName());
            } else {
                personalMsg.setFromUserName("");
            }
            personalMsg.setMediaPlayed(false);
            personalMsg.setMediaUrl(model.getMediaUrl());
            personalMsg.setMsg(model.getMessage());
            MessageMeta metaData = model.getMsgMeta();
            String msgMetaDB = JsonUtils.toJson(MessageMeta.class, metaData);
            personalMsg.setMsgMeta(msgMetaDB);
            personalMsg.setMsgType(model.getMsgType().value());
            personalMsg.setSendStatus(model.getSendStatus() > 0 ? true : false);
            //更改界面显示信息
            updateConversation(model,false);
            MTDtManager.getDefault().setLastMsg(model.getToUserId(),model, 0);
            personMsgDb().addOrUpdateSend(personalMsg);
            lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(personalMsg));
        } catch (Exception e) {
            logger.error(e);
        }
        return personalMsg;
    }

    /**
     * 将消息标记为发送失败，并通知界面。
     */
    public void markMessageFinalFailed(MessageInfo message) {
        // A null message is ignored. Unlike notifyMessageSendFail, this leaves the upload queues
        // and the resend queue alone; onTimeout enqueues the resend itself. It uses updateLastMsg
        // and posts a conversation-level model with code 1063 for contact type 0 and 1064 for type
        // 1. A null or other contact type only gets the 104 post.
        if (message == null) {
            return;
        }
        message.setSendStatus(0);
        if (message.getContactType() != null && message.getContactType().equals(0)) {
            PersonMessage personMessageDB = Pb2DbBean.messageToPersonDb(message);
            personMessageDB.setSendStatus(false);
            personMsgDb().addOrUpdateSend(personMessageDB);
            lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(personMessageDB));
            MTDtManager.getDefault().updateLastMsg(message.getToUserId(), message, 0);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                    new MessageModel(message.getToUserId(), 1063)));
        } else if (message.getContactType() != null && message.getContactType().equals(1)) {
            GroupMessageDB groupMessageDB = Pb2DbBean.messageToGroupDb(message);
            groupMessageDB.setSendStatus(false);
            groupMsgDb().addOrUpdateSend(groupMessageDB);
            lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(groupMessageDB));
            MTDtManager.getDefault().updateLastMsg(message.getToGroupId(), message, 1);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                    new MessageModel(message.getToGroupId(), 1064)));
        }

        MessageModel messageView = new MessageModel(104, message);
        MTCoreData.getDefault().setMessageModel(messageView);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageView));
    }

    /**
     * Orders messages by ascending timestamp. Equal timestamps give 0, as does a null argument. Being a raw
     * Comparator, it casts each element to MessageInfo.
     */
    public class MessageVMComparator implements Comparator {

        @Override
        public int compare(Object paramT1, Object paramT2) {
            // Uses > and < instead of subtracting the timestamps, so large long gaps cannot
            // overflow into a wrong sign.
            if (paramT1 != null && paramT2 != null) {
                MessageInfo msg1 = (MessageInfo) paramT1;
                MessageInfo msg2 = (MessageInfo) paramT2;
                if (msg1.getTimestamp() > msg2.getTimestamp()) {
                    return 1;
                } else if (msg1.getTimestamp() < msg2.getTimestamp()) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

    }

    @Override
    public boolean onReceipt(TMProtocol response) {
        // The client sequence id is formatted the same way as the key under which the AsynContent
        // was registered, so the lookup matches it.
        logger.info("onReceipt  getCliSeqId:" + IdGenerator.formatSeqId(response.getHead().getCliSeqId()));
        MessageInfo model;
        AsynContent asynContent = AsynTimeoutChecker.getDefault().findContent(IdGenerator.formatSeqId(response.getHead().getCliSeqId()));
        // A receipt with no registered content, or with content carrying no message, is left
        // entirely to the base class.
        if(asynContent == null) {
            logger.info("content == null");
            return super.onReceipt(response);
        }
        // The parameter is the message given to AsynContent at first send, or the content that
        // redoRequest moved under a resend's new id.
        model = (MessageInfo) asynContent.parameter;
        if(model == null) {
            logger.info("message1 == null");
            return super.onReceipt(response);
        }
        if(response.getBody() != null) {
            // The consume-time report is skipped with a miss reason when isConnectedFlag is false.
            // Parsing still goes ahead.
            if(!TmTrackReporter.isConnectedFlag) {
                TmTrackReporter.reportSendMsgConsumeTimeMiss("isOpenPerformancePoint == false",model != null ? model.getSvrMsgId() : "unknown");
            }
            try {
                // The body is parsed as a ReceptNty only to report the server receive time. Parse
                // errors are reported and logged, and the message is still marked sent.
                Messages.ReceptNty as = Messages.ReceptNty.parseFrom(response.getBody());
                TmTrackReporter.reportSendMessageConsume(model,as.getReceiveTms(), getUserId());
            } catch (Exception e) {
                TmTrackReporter.reportSendMsgConsumeTimeMiss("Exception",model != null ? model.getSvrMsgId() : "unknown");
                logger.warn(e.getMessage());
            }
        } else {
            TmTrackReporter.reportSendMsgConsumeTimeMiss("message.getBody() == null",model != null ? model.getSvrMsgId() : "unknown");
        }

        // Send status 1 marks the message delivered. The resend manager is told right away so it
        // drops any pending retry for this server id.
        model.setSendStatus(1);
        FailedMessageResendManager.getDefault().onSendSuccess(model.getSvrMsgId());
        MessageModel messageView = new MessageModel(104, model);
        MTCoreData.getDefault().setMessageModel(messageView);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageView));
        if (model.getContactType().equals(0)) {
            PersonMessage personMessageDB = Pb2DbBean.messageToPersonDb(model);

            personMessageDB.setSendStatus(true);
            personMsgDb().addOrUpdateSend(personMessageDB);
            lastPersonMessageDb().addOrUpdate(MessageConverter.toLastPersonMessage(personMessageDB));
            logger.info("time:" + personMessageDB.getTimestamp() + ";msg：" + personMessageDB.getMsg());
            // The last-timestamp table is not updated while login is in progress. A personal
            // message stores the own user id under 10100L and a group message the group id under
            // 10101L.
            if (!MTDtManager.getDefault().isInLogining()) {
                lastTimestampDb().addOrUpdate(getUserId(), getUserId(), 10100L, model.getTimestamp());
            }
            MTDtManager.getDefault().updateLastMsg(model.getToUserId(), model, 0);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(model.getToUserId(), 1063)));
            // For an offline file, the first media descriptor, when present, is saved as a file
            // record and as a personal file link, and a model with code 7010 is posted. A missing
            // descriptor skips all three steps.
            if (Messages.MessageType.OFFLINE_FILE.getNumber() == model.getMsgType().value()) {
                final MessageMeta mm;
                mm = JsonUtils.convert(model.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = mm.getCustomMeta();
                MessageMeta.MultiMediaDescriptor mediaDescriptor = null;
                if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                    mediaDescriptor = customMeta.getMultiMedias().get(0);
                }
                if (mediaDescriptor != null) {
                    processOfflineFile(model.getSvrMsgId(), mediaDescriptor);
                    processPersonalFile(mediaDescriptor, model);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(7010)));
                }
            }
        } else if (model.getContactType().equals(1)) {
            GroupMessageDB groupMessageDB = Pb2DbBean.messageToGroupDb(model);
            groupMessageDB.setSendStatus(true);
            groupMsgDb().addOrUpdateSend(groupMessageDB);
            lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(groupMessageDB));

            logger.info("time:"+groupMessageDB.getTimestamp()+";msg："+groupMessageDB.getMsg());

            if (!MTDtManager.getDefault().isInLogining()) {
                lastTimestampDb().addOrUpdate(getUserId(), model.getToGroupId(), 10101L, model.getTimestamp());
            }
            MTDtManager.getDefault().updateLastMsg(model.getToGroupId(), model, 1);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(model.getToGroupId(), 1064)));
        }
        // The base class is always given the receipt last, after local state is updated.
        return super.onReceipt(response);
    }

    /**
     * Reports an upload error to analytics for message types 1 and 46 only. The report is sent
     * only when the app is in the foreground, the network is available and the login status is 2.
     * A null media url is sent as the text "null", alongside the numeric code and error message.
     */
    public void sendFlogUpLoadInfo(MessageInfo model,int code,String errorMsg){
        int msgValue = model.getMsgType().value();
        if (msgValue == 1 || msgValue == 46) {
            boolean isBackRun = MTCoreService.getService().getTcpService().isAppRunInBackground;
            //后台或者无网不上报
            if (!isBackRun && NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().getAppContext())
                    && MTDtManager.getDefault().getLoginStatus() == 2) {
                Map<String,String> paramMap = new HashMap<>();
                paramMap.put("name",model.getMediaUrl() != null ? model.getMediaUrl() : "null");
                paramMap.put("code",code+"");
                paramMap.put("errorMsg",errorMsg);
                AnalyticsSdk.reportError(TmEvent.TM_UPLOAD_FAIL.getEventName(),
                        JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), paramMap),code+"");
            }
        }
    }
    @Override
    public Void doRequest(final MessageInfo model){
        // Without a connected TCP service and a successful reconnect, the message fails at once
        // through the full failure route and nothing is uploaded or sent.
        if(!tcpService().isConnected()
                || !MTCoreService.isReconnectSuccess()) {
            notifyMessageSendFail(model);
            return null;
        }
        // TEXT, FAQ_QUESTION and ORDER_MESSAGE share one path. A link-preview field containing
        // ".jpg" is uploaded first; any other message is persisted and sent at once.
        if (model.getMsgType().equals(MTMessageType.TEXT) || model.getMsgType().equals(MTMessageType.FAQ_QUESTION) ||
                model.getMsgType().equals(MTMessageType.ORDER_MESSAGE)) {
            Integer contactType = model.getContactType();
            if (contactType.equals(0)) {
                MessageMeta msgMeta = model.getMsgMeta();
                if (msgMeta != null && msgMeta.isLinkUrl()) {
                    // The metadata is converted through JsonUtils before the link descriptor is
                    // read; the upload later reads the descriptor from model.getMsgMeta() itself.
                    MessageMeta messageMeta = JsonUtils.convert(msgMeta, MessageMeta.class);
                    final MessageMeta.LinkUrlDescriptor linkUrlDescriptor = messageMeta.getCustomMeta().getMultiLinkUrl();
                    if (StringUtils2.isNotEmpty(linkUrlDescriptor.getField())) {
                        if (linkUrlDescriptor.getField().contains(".jpg")) {
                            upLoadLinkUrl(model,model.getSvrMsgId(),model);
                        } else {
                            sendPersonMsg(model, getSendPersonMsg(model),false);
                        }
                    } else {
                        sendPersonMsg(model, getSendPersonMsg(model),false);
                    }
                } else {
                    sendPersonMsg(model, getSendPersonMsg(model),false);
                }
            } else if (contactType.equals(1)) {
                MessageMeta msgMeta = model.getMsgMeta();
                if (msgMeta != null && msgMeta.isLinkUrl()) {
                    MessageMeta messageMeta = JsonUtils.convert(msgMeta, MessageMeta.class);
                    final MessageMeta.LinkUrlDescriptor linkUrlDescriptor = messageMeta.getCustomMeta().getMultiLinkUrl();
                    if (StringUtils2.isNotEmpty(linkUrlDescriptor.getField())) {
                        if (linkUrlDescriptor.getField().contains(".jpg")) {
                            upLoadLinkUrl(model,model.getSvrMsgId(),model);
                        } else {
                            sendGroupMsg(model, getSendGroupMsg(model),false);
                        }
                    } else {
                        sendGroupMsg(model, getSendGroupMsg(model),false);
                    }
                } else {
                    sendGroupMsg(model, getSendGroupMsg(model),false);
                }
            }
            // The send report runs right after the send or upload is started, not after the
            // receipt.
            TmTrackReporter.reportSendMessage(getUserId(), model);
        } else if (model.getMsgType().equals(MTMessageType.MULTI_MEDIA)) {
            Integer contactType = model.getContactType();
            if (contactType.equals(0)) {
                personMessage_file = getSendPersonMsg(model);
                if(map.containsKey(model.getToUserId())){
                    list_upLoadFileTime_person = map.get(model.getToUserId());
                }else{
                    list_upLoadFileTime_person = new CopyOnWriteArrayList<>();
                }
                list_upLoadFileTime_person.add(model);
                // Sorting right after each add keeps the list head the earliest pending message,
                // which uploadSuccess depends on.
                Collections.sort(list_upLoadFileTime_person, msgComparator);
                map.put(model.getToUserId(), list_upLoadFileTime_person);
            } else if (contactType.equals(1)) {
                groupMessageDB_file = getSendGroupMsg(model);
                if(map.containsKey(model.getToGroupId())){
                    list_upLoadFileTime_Group = map.get(model.getToGroupId());
                }else{
                    list_upLoadFileTime_Group = new CopyOnWriteArrayList<>();
                }
                list_upLoadFileTime_Group.add(model);
                Collections.sort(list_upLoadFileTime_Group, msgComparator);

                map.put(model.getToGroupId(), list_upLoadFileTime_Group);
            }

            upLoad2HttpFileSrv(model,model.getSvrMsgId(),model);
            TmTrackReporter.reportSendMessage(getUserId(), model);
        } else if (model.getMsgType().equals(MTMessageType.OFFLINE_FILE)) {
            PersonMessage sendPersonMsg = getSendPersonMsg(model);
            sendPersonMsg(model, sendPersonMsg,false);
            TmTrackReporter.reportSendMessage(getUserId(), model);
        } else if (model.getMsgType().equals(MTMessageType.GROUP_FILE)) {
            GroupMessageDB sendGroupMsg = getSendGroupMsg(model);
            sendGroupMsg(model, sendGroupMsg,false);
            TmTrackReporter.reportSendMessage(getUserId(), model);
        } else if(model.getMsgType().equals(MTMessageType.SHORT_VIDEO)) {
            if (model.getContactType().equals(0)) {
                personMessage_file = getSendPersonMsg(model);
            } else if (model.getContactType().equals(1)) {
                groupMessageDB_file = getSendGroupMsg(model);
            }
            TmTrackReporter.reportSendMessage(getUserId(), model);
            //开启子线程压缩视频
            Observable.<String>create(emitter->{
                final VideoCompressor.CompressProcessor videoCompressor = new VideoCompressor.CompressProcessor(MTSDKCore.getDefault().getAppContext(),
                        model.getMediaUrl());

                videoCompressor.compress(new CompressListener() {
                    @Override
                    public void compressError(@NotNull Exception e) {
                        //小视频压缩失败，抛错误类型
                        dealWithSendSentry(model,e.getMessage());
                        // On a compression error, the original file path is emitted, so the upload
                        // still goes ahead with the uncompressed video.
                        emitter.onNext(model.getMediaUrl());
                    }

                    @Override
                    public void compressProgress(float p) {
                        int progress = (int)(p * 100.0f);
                        Log2.printer.print("进度           " + progress);
                        // Bit 10 is set on top of the percent, so 0.42 gives 42 | 1024 = 1066.
                        // That keeps compression progress apart from the plain percent that the
                        // upload stage writes.
                        model.setExtra(progress | 1 << 10);
                        MessageModel messageView = new MessageModel(104, model);
                        MTCoreData.getDefault().setMessageModel(messageView);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageView));
                    }

                    @Override
                    public void compressSuccess(@NotNull String outputPath) {
                        emitter.onNext(outputPath);
                    }
                });
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<String, String>() {
                        @Override
                        public @NonNull String apply(@NonNull String path) throws Exception {
                            // Metadata is refreshed only when compression produced a new file. The
                            // original path passes through unchanged.
                            if (!model.getMediaUrl().equals(path)) {
                                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                                int width;
                                int height;
                                int rotation;
                                try {
                                    metadataRetriever.setDataSource(path);
                                    // Integer.parseInt throws on missing metadata; the exception
                                    // reaches onError below, which fails the message.
                                    width = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                    height = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                    rotation = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                } finally {
                                    metadataRetriever.release();
                                }
                                // 横屏视频录制默认是横的，旋转后是竖的，宽高要倒好
                                if (rotation == 90 || rotation == 270) {
                                    // XOR swap of the two values; for example, 1920x1080 with
                                    // rotation 90 becomes width 1080 and height 1920.
                                    width = width ^ height;
                                    height = width ^ height;
                                    width = width ^ height;
                                }
                                MessageMeta.CustomMeta customMeta = model.getMsgMeta().getCustomMeta();
                                List<MessageMeta.MultiMediaDescriptor> multiMedias = customMeta.getMultiMedias();
                                MessageMeta.MultiMediaDescriptor media = multiMedias.get(0);
                                media.setWidth(width);
                                media.setHeight(height);
                                media.setExtend(MessageConverter.getMediaTypeByPath(path).value());
                                // The file length is cast to int to fit the descriptor's size
                                // field.
                                media.setSize((int) new File(path).length());
                                media.setFileName(new File(path).getName());
                            }
                            return path;
                        }
                    }).subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull String path) {
                            // Every path the compressor emits starts one upload; nothing completes
                            // the stream.
                            upLoadVideo2HttpFileSrv(model,path);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            //小视频处理失败，抛错误类型
                            dealWithSendSentry(model,e.getMessage());
                            // Errors from the compression pipeline, such as unreadable metadata,
                            // end in the full failure route.
                            uploadFailed(model);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        return null;
    }

    @Override
    public void onTimeout(MessageInfo parameter) {
        // With no message there is nothing to persist; the base class handles the timeout and an
        // empty-type failure report is sent.
        if (parameter == null) {
            super.onTimeout(parameter);
            //没有消息时以空类型和当前时间戳上报发送失败
            TmTrackReporter.reportSendMsgFail("",System.currentTimeMillis()+"");
            
        } else {
            // A timed-out message is marked failed in storage and the UI, reported, and queued for
            // resend before the base class runs. The upload queues are not touched.
            markMessageFinalFailed(parameter);
            TmTrackReporter.reportSendMsgFail(TmTrackReporter.getMessageTypeName(parameter),parameter.getSvrMsgId());
            FailedMessageResendManager.getDefault().enqueueFailed(parameter);
            super.onTimeout(parameter);
        }
    }

    @Override
    public void redoRequest(String resultKey,MessageInfo parameter) {
        // Rebuilds the record without a database write and resends with isRedo true, so no second
        // AsynContent is registered. An unknown contact type gives -1, and so does a send that
        // threw; in those cases the content stays under the old key.
        int cliSeqId;
        Integer type = parameter.getContactType();
        if(type.equals(0)) {
            cliSeqId = sendPersonMsg(parameter, getPersonMessageModel(parameter),true);
        } else if(type.equals(1)) {
            cliSeqId = sendGroupMsg(parameter, getGroupMessageModel(parameter),true);
        } else {
            cliSeqId = -1;
        }
        if(cliSeqId != -1) {
            // remove old key(resultKey) and add new key(cliSeqId)
            AsynContent asyn = AsynTimeoutChecker.getDefault().removeContent(resultKey);
            AsynTimeoutChecker.getDefault().addAsynContent(IdGenerator.formatSeqId(cliSeqId), asyn);
            logger.info("resent message，and update content old key:" + resultKey + " to new key :" + cliSeqId);
        }
    }
}
