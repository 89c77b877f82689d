package com.tm.support.mic.tmsupmicsdk.inteface;

/** Told what a chat list image row shows now, by its list position. */
public interface ImageLoadCallback {
    void onLoaded(int position, String fid);

    void onPlaceholder(int position);

    void onError(int position);
}
