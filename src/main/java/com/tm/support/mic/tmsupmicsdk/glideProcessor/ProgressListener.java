package com.tm.support.mic.tmsupmicsdk.glideProcessor;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.inteface.ImageLoadListener;

/** Shows the download percentage of an original image in its hint view while it loads. */
public class ProgressListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView progressView;
    private final ImageLoadListener callBack;

    public ProgressListener(TextView progressView, ImageLoadListener callBack) {
        this.progressView = progressView;
        this.callBack = callBack;
    }

    /** Called on the download thread for each chunk read; total is -1 when unknown. */
    public void onProgress(long read, long total) {
        if (total <= 0) {
            return;
        }
        final int percent = (int) (read * 100 / total);
        mainHandler.post(() -> {
            if (progressView != null) {
                progressView.setText(percent + "%");
            }
            if (callBack != null) {
                callBack.onProgress();
            }
        });
    }
}
