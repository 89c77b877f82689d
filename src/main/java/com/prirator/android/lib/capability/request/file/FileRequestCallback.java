package com.prirator.android.lib.capability.request.file;

/**
 * Progress and result of one file download. onCompleted follows onSuccess and onFailure.
 */
public interface FileRequestCallback {

    void onProgress(long curSize, long totalSize, boolean loadFlag);

    void onSuccess(Object request);

    void onCompleted();

    void onFailure(String tag, int line, Object request);
}
