/*
 * Gives every item the same offsets whatever its position, so each gap is two neighbouring items'
 * offsets added together.
 */
package com.tm.support.mic.tmsupmicsdk.album.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps between grid cells: half of each spacing on every side; includeEdge gives the full horizontal spacing on both sides. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public SpacingDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer halves: with horizontal 10 and vertical 7 each item gets 5 left and right and 3
        // top and bottom, so neighbours sit 10 apart across and 6 apart down, and an odd spacing
        // loses a pixel.
        outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2);
        if (includeEdge) {
            // These replace the halves rather than add to them, so horizontal 10 puts neighbours
            // 20 apart.
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
        }
    }
}
