package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Told how loading a chat image (ChatImageLoader) goes: started, progress, and the result
 * (true when the image was just downloaded and can now be shown from the local copy).
 */
public interface ImageLoadListener {
    void onResult(boolean result, String msgId);

    void onRetry();

    void onProgress();

    void onLoading();
}
