/*
 * Receives progress and outcome events for one file upload and mirrors them into local upload
 * records, the chat message state and the event bus. The file being tracked is the first
 * multimedia descriptor of the MessageInfo given at construction. onProcess stores each progress
 * step as an UploadFile row and posts an update. onSuccessful writes the server file id into the
 * descriptor and sends the message. onCanceled and onFailure mark the record "7" and queue the
 * message for resend; onFailure also caches it in UploadManager and cancels the task, while
 * onError only reports analytics.
 */
package com.tm.support.mic.tmsupmicsdk.uploadFile;

import android.util.Log;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.req.resend.FailedMessageResendManager;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.TmEvent;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import app.analytics.AnalyticsSdk;
import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;
import greendao.gen.FileInfo;
import greendao.gen.UploadFile;
import json.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import upload.UploadListener;

public class UploadCallback implements UploadListener {

    /**
     * Mutated in place by the callbacks (file id, progress extra, send status), so any holder of
     * the same object, including UploadManager's cache, sees these changes.
     */
    private MessageInfo messageInfo;

    public UploadCallback(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    @Override
    public void onUpdateDataVersion(String taskId) {

        // Only refreshes the data version when a local upload record already exists for this task
        // id; no row is created here.
        if (MTCoreData.getDefault().judgeFileIsExist(MessageDataWatcher.getInstance().getCurrentUserId(), taskId)) {
            MTCoreData.getDefault().updateUploadDataVision(MessageDataWatcher.getInstance().getCurrentUserId(), taskId);
        }
    }

    /**
     * Only contactType 0 messages are finished here. For other types the callback just drops the
     * task.
     */
    @Override
    public void onSuccessful(String taskId, String fileId, String recId) {
        Log.i("taskId onSuccessful :", fileId + ";recid" + recId);
        int contactType = messageInfo.getContactType();
        if (contactType == 0) {
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = messageInfo.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
            if (StringUtils2.isEmpty(multiMediaDescriptor)) {
                return;
            }
            if (MTCoreData.getDefault().judgeFileIsExist(MessageDataWatcher.getInstance().getCurrentUserId(), multiMediaDescriptor.getFileId())) {
                MTCoreData.getDefault().deleteUploadFileByfileId(MessageDataWatcher.getInstance().getCurrentUserId(), fileId);

            }
            // Set before saveFileInfo and sendMessageAndMark so both use the server file id.
            multiMediaDescriptor.setFileId(fileId);
            MTMessageType msgType = messageInfo.getMsgType();

            // Only offline files get a FileInfo row, indexed by the server message id.
            if (msgType.equals(MTMessageType.OFFLINE_FILE)) {
                saveFileInfo(multiMediaDescriptor, messageInfo.getSvrMsgId());
            }

            ChatSdkFacade.sendMessageAndMark(messageInfo);
        }
        // Skipped when the descriptor check above returns early. Otherwise this drops the
        // manager's handle, so a later cancelTask for this id does nothing.
        UploadManager.getInstance().removeTask(taskId);
    }

    /**
     * Called repeatedly while bytes are sent. contactType 1 keeps the server recId in the stored
     * row; other types store an empty one. Example: 2,500 of 10,000 bytes gives progress 25. That
     * value goes into the message extra with send status -1, then the shared message model is
     * replaced and posted on the bus.
     */
    @Override
    public void onProcess(String taskId, long totalSize, long uploadedSize, String fileId, String recId, String dataVersion) {
        Log.i("taskId onProcess:", uploadedSize + "");
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = messageInfo.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
        if (StringUtils2.isEmpty(multiMediaDescriptor)) {
            return;
        }
        if (messageInfo.getContactType() == 1) {
            saveUploadFile(multiMediaDescriptor, taskId, totalSize, uploadedSize, fileId, recId, dataVersion);
        } else {
            saveUploadFile(multiMediaDescriptor, taskId, totalSize, uploadedSize, fileId, "", dataVersion);
        }

        int progress = calcProgress(uploadedSize, totalSize);
        messageInfo.setExtra(progress);
        messageInfo.setSendStatus(-1);
        MTCoreData.getDefault().setMessageModel(new MessageModel(104, messageInfo));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));

    }


    /**
     * Notifies the chat of the failure, marks an existing record "7" and queues messages that
     * already have a server id for resend. Unlike onFailure, it neither caches the message in
     * UploadManager nor cancels the task.
     */
    @Override
    public void onCanceled(String taskId) {
        Log.i("taskId onCanceled:", taskId);
        ChatSdkFacade.sendUpdateFileFailMsg(messageInfo);
        if (MTCoreData.getDefault().judgeFileIsExist(MessageDataWatcher.getInstance().getCurrentUserId(), taskId)) {
            MTCoreData.getDefault().updateFileUploadStatus(MessageDataWatcher.getInstance().getCurrentUserId(), taskId, "7");
        }
        if (messageInfo != null && messageInfo.getSvrMsgId() != null) {
            FailedMessageResendManager.getDefault().enqueueFailed(messageInfo);
        }
    }

    /**
     * Changes no status or message state; it only reports. The report is sent only when the app is
     * in the foreground, the network is up and login status is 2.
     */
    @Override
    public void onError(String taskId, int code, String message) {
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = messageInfo.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
        if (StringUtils2.isEmpty(multiMediaDescriptor)) {
            return;
        }
        if (!MTCoreService.getService().getTcpService().isAppRunInBackground) {
            if (NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().getAppContext())) {
                // 2: logged in
                if (MTDtManager.getDefault().getLoginStatus() == 2) {

                    Map<String, String> map = new HashMap<>();
                    map.put("name", multiMediaDescriptor.getFileName());
                    map.put("size", multiMediaDescriptor.getSize() + "");
                    map.put("code", code + "");
                    map.put("errorMsg", message);
                    // Built with Moshi's parameterized type so the JSON adapter knows the map's
                    // key and value types.
                    Type type = Types.newParameterizedType(HashMap.class, String.class, String.class);
                    AnalyticsSdk.reportError(TmEvent.TM_UPLOAD_FAIL.getEventName(), JsonUtils.toJsonByType(type, map), code + "");
                }
            }
        }
    }

    /**
     * Caches the message under the task id first so UploadManager.resendAllPending can retry it.
     * It then marks an existing record "7", cancels and drops the task, and queues the message for
     * resend if it has a server id.
     */
    @Override
    public void onFailure(String taskId, Throwable e) {
        Log.i("taskId onFailure:", taskId);
        UploadManager.getInstance().cacheMessageInfo(taskId, messageInfo);
        ChatSdkFacade.sendUpdateFileFailMsg(messageInfo);
        if (MTCoreData.getDefault().judgeFileIsExist(MessageDataWatcher.getInstance().getCurrentUserId(), taskId)) {
            MTCoreData.getDefault().updateFileUploadStatus(MessageDataWatcher.getInstance().getCurrentUserId(), taskId, "7");
        }

        UploadManager.getInstance().cancelTask(taskId);

        if (messageInfo != null && messageInfo.getSvrMsgId() != null) {
            FailedMessageResendManager.getDefault().enqueueFailed(messageInfo);
        }
    }


    /**
     * Divides as double so the fraction is not truncated before scaling. Example: 3 of 8 bytes
     * gives 0.375 * 100 = 37.5, which the int cast lowers to 37.
     */
    private int calcProgress(long length, long totalSize) {
        return (int) ((double) length / totalSize * 100);
    }

    /**
     * Returns early when a FileInfo already exists for this file id, so a repeat success callback
     * does not overwrite it. Otherwise it writes a SEND_COMPLETE row with an empty extension for
     * the current user.
     */
    private void saveFileInfo(MessageMeta.MultiMediaDescriptor mediaMessage, String index) {
        if (MTCoreData.getDefault().isExitFileInfo(MessageDataWatcher.getInstance().getCurrentUserId(), mediaMessage.getFileId()))
            return;
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(mediaMessage.getFileId());
        fileInfo.setUserId(MessageDataWatcher.getInstance().getCurrentUserId());
        fileInfo.setFileName(mediaMessage.getFileName());
        fileInfo.setFileSize((long) mediaMessage.getSize().intValue());
        fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode() + "");
        fileInfo.setIndex(index);
        MTCoreData.getDefault().addOrUpdateFileInfo(MessageDataWatcher.getInstance().getCurrentUserId(), mediaMessage.getFileId(), fileInfo);
    }


    /**
     * Builds a fresh row on each progress step, with status "6" and the current user, and passes
     * it to addOrUpdateForUploadFile every time.
     */
    private void saveUploadFile(MessageMeta.MultiMediaDescriptor mediaMessage, String d, long totalSize, long currentSize, String fileId, String recId, String dataVersion) {
        UploadFile uploadFile = new UploadFile();
        uploadFile.setFileName(mediaMessage.getFileName());
        uploadFile.setFileSize(totalSize);
        uploadFile.setTempFileId(d);
        uploadFile.setHasUploadSize(currentSize);
        uploadFile.setFileId(fileId);
        uploadFile.setRecId(recId);
        uploadFile.setFileStatus("6");
        uploadFile.setDataVersion(dataVersion);
        uploadFile.setUserId(MessageDataWatcher.getInstance().getCurrentUserId());
        MTCoreData.getDefault().addOrUpdateForUploadFile(uploadFile);
    }

}
