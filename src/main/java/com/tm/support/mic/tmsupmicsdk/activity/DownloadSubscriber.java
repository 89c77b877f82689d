/*
 * Runs when saveVideo subscribes, on the io scheduler. It starts FileDownloader fetching the
 * bean's download path into the activity's preview directory under the bean's file name. The
 * download's outcome reaches the emitter through a DownloadCallbackHandler.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import androidx.annotation.NonNull;

import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.utils.FileDownloader;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

// 预览页面的视频下载订阅器：把视频下载到预览目录
class DownloadSubscriber implements ObservableOnSubscribe<File> {
    final ChatMediaPreViewActivity activity;
    final ImageMessageBean bean;

    DownloadSubscriber(final ChatMediaPreViewActivity outer, final ImageMessageBean cargo) {
        this.activity = outer;
        this.bean = cargo;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<File> emitter) throws Exception {
        // getDownloadDir creates the directory here on the worker thread if it does not exist yet.
        FileDownloader.getInstance().downloadFile(bean.getDownloadPath(), activity.getDownloadDir().getAbsolutePath(),
                bean.getFileName(), new DownloadCallbackHandler(this, emitter));
    }
}
