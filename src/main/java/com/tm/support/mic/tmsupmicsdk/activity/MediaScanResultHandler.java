/*
 * Ends the download emitter after the gallery insert on Android Q and later. Success emits the
 * downloaded file and completes; failure passes the exception on as an error.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.tm.support.mic.tmsupmicsdk.inteface.MediaScanCallback;

/**
 * 视频写入相册的结果回调，把结果转发给下载的 emitter
 */
class MediaScanResultHandler implements MediaScanCallback {
    final MediaScanRunnable runnable;

    MediaScanResultHandler(final MediaScanRunnable mediaRun) {
        this.runnable = mediaRun;
    }

    @Override
    public void onError(Exception e) {
        runnable.handler.emitter.onError(e);
    }

    @Override
    public void onSuccess() {
        runnable.handler.emitter.onNext(runnable.file);
        runnable.handler.emitter.onComplete();
    }
}
