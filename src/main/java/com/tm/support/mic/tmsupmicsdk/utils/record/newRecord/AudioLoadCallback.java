/*
 * Handles the HTTP result of an AudioLoadTask for the chat list. On success it stores the local
 * path in the meta, caches an AudioBean and tells the AudioPlayListener. On failure it posts a
 * notice on BizRxBus and reports the failure. onCompleted clears the loading mark.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.prirator.android.lib.capability.request.file.FileRequestCallback;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;

/**
 * 音频 回调
 */
class AudioLoadCallback implements FileRequestCallback {

    final AudioLoadTask loadTask;
    final String filePath;
    final String fileId;
    final int second;

    /**
     * <p>Creates a new instance of AudioLoadCallback.</p>
     */
    AudioLoadCallback(AudioLoadTask loadTask,String filePath,String fileId,int second) {
      this.loadTask = loadTask;
      this.filePath = filePath;
      this.fileId = fileId;
      this.second = second;
    }

    @Override
    public void onProgress(long curSize, long totalSize, boolean loadFlag) {

    }

    @Override
    public void onSuccess(Object request) {
      try {
        // 设置meta信息
        loadTask.meta.setFile(filePath);
        // 回调
        AudioBean audioBean = new AudioBean(loadTask.serMsgId, fileId, second, filePath, loadTask.isSend);
        loadTask.audioCache.audioBeans.put(loadTask.serMsgId,audioBean);
        // The listener is called on the callback's thread here, not posted through
        // notifyAudioResult.
        loadTask.callBack.onAudioReady(loadTask.isSend, loadTask.sendStatus, audioBean,loadTask.viewHolder);
      } catch (Exception e) {
        // Any exception while recording the result, including one from onAudioReady, becomes
        // onAudioFail.
        loadTask.callBack.onAudioFail(loadTask.serMsgId, loadTask.isSend, loadTask.sendStatus);
      }
    }

    @Override
    public void onCompleted() {
      // Clears the in-flight mark so another load can retry this file.
      loadTask.audioCache.removeLoading(fileId);
    }

    @Override
    public void onFailure(String tag, int line, Object request) {
      // The failure tag is appended to the notice text so the bus receiver can see the cause.
      BizRxBus.getDefault().post(
              new SentryNotice(
                      3040,
                      "com.zennoza.library_common.util.net.download.downloadFile VOICE，错误原因：" + tag,
                      "audio"));
      loadTask.callBack.onAudioFail(loadTask.serMsgId,loadTask.isSend, loadTask.sendStatus);

    }
}
