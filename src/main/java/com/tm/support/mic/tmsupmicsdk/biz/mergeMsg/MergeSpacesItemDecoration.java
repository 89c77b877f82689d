package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap of space pixels below every item of a message list.
 */
public class MergeSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public MergeSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
