package com.tm.support.mic.tmsupmicsdk.album.event;

import android.view.View;

/** A tap on a photo of the grid; withCamera tells that the grid's first cell is the camera. */
public interface OnPhotoItemClickListener {
    void onItemClick(View view, int index, boolean withCamera);
}
