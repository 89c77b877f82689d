/*
 * Handles the HTTP result of an AudioDownloadTask. On success it records the local path in the
 * media meta, caches an AudioBean and reports it. On failure it reports the message id.
 * onCompleted clears the loading mark.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import com.prirator.android.lib.capability.request.file.FileRequestCallback;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;

class AudioDownloadCallback implements FileRequestCallback {

    final AudioDownloadTask downloadTask;
    final String filePath;
    final String fileId;
    final int second;

    /**
     * <p>Creates a new instance of AudioDownloadCallback.</p>
     */
    AudioDownloadCallback(AudioDownloadTask downloadTask, String filePath,String fileId,int second) {
      this.downloadTask = downloadTask;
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
        downloadTask.meta.setFile(filePath);
        AudioBean audioBean = new AudioBean(downloadTask.serMsgId, fileId, second, filePath, false);
        downloadTask.audioCache.audioBeans.put(downloadTask.serMsgId,audioBean);
        // Called directly on the callback's thread, unlike the main-thread post AudioDownloadTask
        // uses for cache hits.
        downloadTask.callBack.showAudioSuccess(audioBean);
      } catch (Exception e) {
        // Any exception in the steps above, including one thrown by the listener, is reported as a
        // download failure.
        downloadTask.callBack.downloadAudioFail(downloadTask.serMsgId);
      }
    }

    @Override
    public void onCompleted() {
      // Frees the file id so a later request can start a new download.
      downloadTask.audioCache.removeLoading(fileId);
    }

    @Override
    public void onFailure(String tag, int line, Object request) {
        downloadTask.callBack.downloadAudioFail(downloadTask.serMsgId);
    }

}
