package com.tm.support.mic.tmsupmicsdk.inteface;

import java.util.List;

/**
 * Receives the images the host app picked (product pictures to send).
 */
public interface ImageListCallback {
    void onImageListSelected(List<String> imgList);
}
