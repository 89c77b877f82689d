/*
 * A single shared registry of running upload tasks and of messages whose upload failed, keyed by
 * task or temp file id. Tasks are registered with addUploadTask before they run on CmdWorker. They
 * are removed by removeTask on success and cancelled by cancelTask or cancelAllTasks. Messages
 * cached by UploadCallback.onFailure are retried by resendAllPending through resendFileMessage,
 * which resumes from any stored UploadFile progress. Both maps are plain HashMaps; only instance
 * creation is locked.
 */
package com.tm.support.mic.tmsupmicsdk.uploadFile;

import android.util.Log;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarConstants;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import greendao.gen.UploadFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.prirator.frame.common.util.Logger2;
import upload.UploadParam;
import upload.UploadTask;

public class UploadManager {
    private static UploadManager instance;
    private final Logger2 logger = new Logger2(getClass().getSimpleName());


    /**
     * Maps each task id to its running task; this handle is what cancelTask needs.
     */
    private HashMap<String, UploadTask> uploadTasks = new HashMap<>();
    /**
     * Maps each temp id to the message to retry, with at most one entry per id.
     */
    private HashMap<String, MessageInfo> pendingMessages = new HashMap<>();

    /**
     * Creation happens inside a class lock, so concurrent first calls share a single instance.
     */
    public static UploadManager getInstance() {
        synchronized (UploadManager.class) {
            if (instance == null) {
                instance = new UploadManager();
            }
            return instance;
        }
    }

    private UploadManager() {

    }


    /**
     * The latest message cached for a temp id replaces any earlier one.
     */
    public void cacheMessageInfo(String tempId, MessageInfo messageInfo) {
        Log.e("tempId", tempId);
        if (pendingMessages.containsKey(tempId)) {
            pendingMessages.remove(tempId);
        }
        pendingMessages.put(tempId, messageInfo);
    }

    public void addUploadTask(UploadTask task) {
        Log.e("pauseUploadFile", "add");
        uploadTasks.put(task.getTaskId(), task);
    }

    /**
     * Unknown ids are ignored. A known task is cancelled, then removed, so a second call for the
     * same id does nothing.
     */
    public void cancelTask(String taskId) {
        Log.e("pauseUploadFile", taskId + "cancel 1");
        UploadTask task = uploadTasks.get(taskId);
        if (task != null) {
            Log.e("pauseUploadFile", taskId + "cancel 2");
            task.cancel();
            uploadTasks.remove(taskId);
        }
    }

    /**
     * Removes entries through the iterator, which lets the loop delete from the HashMap without a
     * ConcurrentModificationException.
     */
    public void cancelAllTasks() {
        if (uploadTasks != null && uploadTasks.size() > 0) {
            for (Iterator<Map.Entry<String, UploadTask>> iterator = uploadTasks.entrySet().iterator(); iterator.hasNext(); ) {
                Object next = iterator.next().getKey();
                UploadTask uploadTask = uploadTasks.get(next);
                uploadTask.cancel();
                iterator.remove();
            }
        }
    }

    /**
     * Returns the id the upload is tracked under: the file id for contact types 0 and 4, and the
     * record id for 1. Any other type, or a missing descriptor, returns null.
     */
    public String getFileIdForSend(MessageInfo messageInfoData) {
        String tempfileId;
        int contactType = messageInfoData.getContactType();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = messageInfoData.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
        if (commonutil.StringUtils2.isEmpty(multiMediaDescriptor)) {
            return null;
        }
        if (contactType == 0) {
            tempfileId = multiMediaDescriptor.getFileId();
        } else if (contactType == 1) {
            tempfileId = multiMediaDescriptor.getRecordId();
        } else if (contactType == 4) {
            tempfileId = multiMediaDescriptor.getFileId();
        } else {
            return null;
        }
        return tempfileId;
    }

    /**
     * Only contactType 0 is uploaded again, but every type gets the 1034 model posted. When an
     * UploadFile row exists for the temp id, its uploaded size, server file id and data version
     * seed the new task; otherwise it starts at 0 with empty ids. An interrupt during the sleep
     * skips both the task and the post.
     */
    public void resendFileMessage(MessageInfo messageInfo) {
        logger.v("taskId：reSendFileMsgMsg " + messageInfo.getSendStatus() + "msgid:");
        String tempfileId;
        int contactType = messageInfo.getContactType();
        String CurrentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        DateUtil.getServerTime();
        try {
            if (contactType == 0) {
                messageInfo.setResend(Boolean.TRUE);
                messageInfo.setSendStatus(-1);
                ChatSdkFacade.sendUpdateFileMsg(messageInfo);
                tempfileId = getFileIdForSend(messageInfo);
                // Writes the same "6" status that saveUploadFile stores on each progress step,
                // before the new task starts.
                MTCoreData.getDefault().updateFileUploadStatus(MessageDataWatcher.getInstance().getCurrentUserId(), tempfileId, "6");
                long hasUploadSize = 0;
                String fileId = "";
                String dataVersion = "";
                if (MTCoreData.getDefault().judgeFileIsExist(CurrentUserId, tempfileId)) {
                    UploadFile uploadFile = MTCoreData.getDefault().findUploadFileByTempId(CurrentUserId, tempfileId);
                    if (uploadFile != null) {
                        hasUploadSize = uploadFile.getHasUploadSize();
                        fileId = uploadFile.getFileId();
                        dataVersion = uploadFile.getDataVersion();
                    }
                }
                // Blocks the calling thread for 500 ms before the task is built.
                Thread.sleep(500);
                List<UploadParam> params = new ArrayList<>();
                params.add(new UploadParam("type", "online_file"));
                // A fresh UploadCallback wraps the same MessageInfo, so progress and outcome flow
                // back into it.
                UploadTask task = new UploadTask(tempfileId, AvatarConstants.UPLOAD_URL, messageInfo.getMediaUrl(), "file", params, new UploadCallback(messageInfo), hasUploadSize, fileId, "", dataVersion, true);
                // Registered before it runs so cancelTask can reach it as soon as it starts.
                UploadManager.getInstance().addUploadTask(task);
                CmdWorker.runnable(task);
            }
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1034, messageInfo)));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resends every cached message but leaves the cache in place; clearMessageCache empties it.
     */
    public void resendAllPending() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            Set<String> keys = pendingMessages.keySet();
            if (keys != null) {
                for (String key : keys) {
                    MessageInfo messageInfo = pendingMessages.get(key);
                    resendFileMessage(messageInfo);
                }
            }
        }
    }


    /**
     * Drops the handle without cancelling the task; onSuccessful calls this once the upload has
     * finished.
     */
    public void removeTask(String taskId) {
        Log.e("pauseUploadFile", taskId + "removeTask 1");

        uploadTasks.remove(taskId);
    }

    public void clearMessageCache() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            this.pendingMessages.clear();
        }
    }

}
