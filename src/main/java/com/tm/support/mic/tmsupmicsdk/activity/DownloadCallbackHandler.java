/*
 * Connects FileDownloader callbacks for a preview video download to the RxJava emitter created in
 * DownloadSubscriber. Progress is ignored and errors go straight to the emitter. On completion
 * before Android Q the file is emitted and completed at once. On Q and later a new thread runs
 * MediaScanRunnable, and MediaScanResultHandler ends the emitter after the gallery insert.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Build;

import com.tm.support.mic.tmsupmicsdk.utils.FileDownloader;

import io.reactivex.ObservableEmitter;

import java.io.File;

// 预览视频页面的下载事件回调处理器（用于处理下载成功和失败的操作）
class DownloadCallbackHandler implements FileDownloader.DownloadListener2 {
    final DownloadSubscriber subscriber;
    final ObservableEmitter emitter;

    DownloadCallbackHandler(final DownloadSubscriber subClass, final ObservableEmitter observeClass) {
        this.subscriber = subClass;
        this.emitter = observeClass;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(Exception e) {
        emitter.onError(e);
    }

    @Override
    public void onComplete(File file) {
        // Android Q 以下直接回调；Q 及以上先在子线程把视频写入相册再回调
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            emitter.onNext(file);
            emitter.onComplete();
        } else {
            new Thread(new MediaScanRunnable(this, file)).start();
        }
    }
}
