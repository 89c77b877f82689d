/*
 * Queues a file path with the inherited addUploadTask under the "online_file" type and turns the
 * upload's callbacks into UploadCallback calls on the main thread. Progress is posted as it
 * arrives. Success, cancel, error and failure all pass through finish, and so does an IOException
 * thrown while queuing.
 */
package com.tm.support.mic.tmsupmicsdk.uploadFile;

import android.os.Handler;
import android.os.Looper;

import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;

import java.io.IOException;

/**
 * Uploads a report's evidence files to the TM file service, one at a time, and reports the result
 * on the main thread.
 */
public class AppInitializer extends AbstractHttpOperationSupportProcessor<String, Void> {

    public static final AppInitializer instance = new AppInitializer();

    /** True from the start of an upload until its result is reported. */
    public volatile boolean isUploading;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void upload(String filePath, UploadCallback callback) {
        // Set before queuing, so even a queuing IOException leads to finish, which clears it
        // again.
        isUploading = true;
        try {
            addUploadTask(filePath, "online_file", new upload.UploadCallback() {
                @Override
                public void onProcess(String taskId, long total, long complete) {
                    // Progress leaves isUploading untouched; only the four result paths below
                    // reset it.
                    mainHandler.post(() -> callback.onProgress(total, complete));
                }

                @Override
                public void onSuccessful(String taskId, String fileId) {
                    finish(() -> callback.onSuccess(fileId));
                }

                @Override
                public void onCanceled(String taskId) {
                    finish(callback::onCancel);
                }

                @Override
                public void onError(String taskId, int code, String errorMsg) {
                    finish(() -> callback.onFailure(errorMsg));
                }

                @Override
                public void onFailure(String taskId, Throwable e) {
                    finish(() -> callback.onFailure(e.getMessage()));
                }
            });
        } catch (IOException e) {
            finish(() -> callback.onFailure(e.getMessage()));
        }
    }

    /**
     * The flag is cleared inside the same posted runnable, just before the report runs. A callback
     * that reads isUploading therefore already sees false and can start another upload.
     */
    private void finish(Runnable report) {
        mainHandler.post(() -> {
            isUploading = false;
            report.run();
        });
    }

    /** Result of one evidence upload. */
    public interface UploadCallback {
        void onSuccess(String fileId);

        void onFailure(String errorMsg);

        void onProgress(long totalBytes, long uploadedBytes);

        void onCancel();
    }
}
