package com.tm.support.mic.tmsupmicsdk.album.event;

import com.tm.support.mic.tmsupmicsdk.album.mediastore.Photo;

/** Asked before a photo's check box changes: isSelect is its current state, preSelectCount the photos checked so far. */
public interface PhotoCheckFilter {
    boolean isCheckAllowed(int index, Photo photo, boolean isSelect, int preSelectCount);
}
