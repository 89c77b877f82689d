package com.tm.support.mic.tmsupmicsdk.album.event;

import com.tm.support.mic.tmsupmicsdk.album.mediastore.Photo;

/** A photo's check box changed; isCheck is its new state. */
public interface OnPhotoSelectedListener {
    void onPhotoSelected(int index, Photo photo, boolean isCheck, boolean isPreView);
}
