/*
 * Resolves a voice message's audio for a RecordMsgAudioDownloadCallBack on an AudioCache pool
 * thread. It checks the cached AudioBean, then the .amr file on disk, then whether the file is
 * already being fetched, and only then starts a download. The download's outcome reaches the
 * listener through AudioDownloadCallback.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.impl.RecordMsgAudioDownloadCallBack;
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils;
import com.tm.support.mic.tmsupmicsdk.http.FileProperty;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

class AudioDownloadTask implements Runnable {

    final MessageMeta.MultiMediaDescriptor meta;
    final  String serMsgId;
    final RecordMsgAudioDownloadCallBack callBack;

    /**
     * Shared singleton whose audioBeans, loadingFiles and lastToken this task reads and writes.
     */
    final AudioCache audioCache;


    /**
     * <p>Creates a new instance of AudioDownloadTask.</p>
     */
    AudioDownloadTask(AudioCache audioCache, MessageMeta.MultiMediaDescriptor meta, String serMsgId, RecordMsgAudioDownloadCallBack callBack) {
        this.audioCache = audioCache;
        this.meta = meta;
        this.serMsgId = serMsgId;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        String fileId = meta.getFileId();

        int second = meta.getSecond();
        String filePath = audioCache.getFilePath(fileId);
        // Rejects ids whose path resolves outside the voice directory, reporting failure directly
        // from the pool thread.
        if (!audioCache.isInVoiceDir(filePath)) {
            callBack.downloadAudioFail(serMsgId);
            return;
        }
        // 已缓存  否则
        if(audioCache.audioBeans.containsKey(serMsgId)){
            AudioBean audioBean =  audioCache.audioBeans.get(serMsgId);
            audioCache.notifyAudioSuccess(callBack,audioBean);
            return;
        }
        // The file exists from an earlier download or recording, so a bean is built and cached
        // without a network call.
        if (audioCache.isFileExists(filePath)) {
            AudioBean audioBean = new AudioBean(serMsgId, fileId, second, filePath, false);
            audioCache.audioBeans.put(serMsgId,audioBean);
            audioCache.notifyAudioSuccess(callBack,audioBean);
            return;
        } else {
            //是否正在下载中
            if (audioCache.isLoading(fileId)) {
                return;
            } else {
                audioCache.addLoading(fileId);
            }
        }
        // The token is refreshed before each download and put into the URL, while fileToken goes
        // in as a separate header string.
        audioCache.lastToken = audioCache.getLastToken();
        String voiceUrl = SdkBootstrap.buildVoiceDownloadUrl(fileId,audioCache.lastToken);
        // 下载
        AppOkHttpUtils.downloadFile( FileProperty.VOICE,
                ChatListActivity.class.getSimpleName(),
                voiceUrl, new AudioDownloadCallback(
                        this,
                        filePath,
                        fileId,
                        second), fileId, "fileToken="+ MTCoreData.getDefault().fileToken);
    }


}
