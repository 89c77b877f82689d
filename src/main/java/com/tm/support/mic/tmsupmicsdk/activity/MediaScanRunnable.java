/*
 * Started on a new thread by DownloadCallbackHandler on Android Q and later. It hands the file,
 * the application context and a MediaScanResultHandler to MediaStoreUtils.saveVideoToGallery, and
 * the emitter is ended through that handler.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.tm.support.mic.tmsupmicsdk.utils.MediaStoreUtils;

import java.io.File;

/**
 * 在子线程中把下载好的视频写入相册
 */
class MediaScanRunnable implements Runnable {
    final DownloadCallbackHandler handler;
    final File file;

    MediaScanRunnable(final DownloadCallbackHandler handlerClass, final File whereFileAt) {
        this.handler = handlerClass;
        this.file = whereFileAt;
    }

    @Override
    public void run() {
        MediaStoreUtils.saveVideoToGallery(MTSDKCore.getDefault().getAppContext(), file, new MediaScanResultHandler(this)
        );
    }
}
