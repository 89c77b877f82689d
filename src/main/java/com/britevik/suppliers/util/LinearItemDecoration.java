/*
 * Adds spacing below list items, and with includeEdge also at the left, at the right and above the
 * first item.
 */
package com.britevik.suppliers.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public LinearItemDecoration(Context context, @DimenRes int spacingRes, boolean includeEdge) {
        this.spacing = context.getResources().getDimensionPixelSize(spacingRes);
        this.includeEdge = includeEdge;
    }

    public LinearItemDecoration(Context context, @DimenRes int spacingRes) {
        this(context, spacingRes, false);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // With edges, every item gets left, right and bottom spacing, and only position 0 gets top
        // spacing. This keeps the gap between items at one spacing, not two.
        if (includeEdge) {
            outRect.left = spacing;
            outRect.right = spacing;
            if (position == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, only the space below each item except the last is set. With no
            // adapter, nothing is added.
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter != null && position != adapter.getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }
}
