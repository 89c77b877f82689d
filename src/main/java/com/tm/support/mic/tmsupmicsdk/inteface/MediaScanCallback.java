package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Result of saving a file into the MediaStore.
 */
public interface MediaScanCallback {
    void onSuccess();

    void onError(Exception e);
}
