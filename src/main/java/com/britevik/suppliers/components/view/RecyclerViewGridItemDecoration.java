/*
 * Gives grid items horizontal gaps between columns and a bottom gap between rows, with no gap on
 * the outer left, right or bottom edges. Column and row are derived from the adapter position and
 * spanCount alone, which assumes each item fills one cell in order. spanCount must be nonzero,
 * because it is used as a divisor.
 */
package com.britevik.suppliers.components.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal spacing between grid columns and bottom spacing between rows,
 * without spacing at the outer edges.
 */
public class RecyclerViewGridItemDecoration extends RecyclerView.ItemDecoration {

  private int spanCount;
  private int spacing;
  private int bottomSpacing;

  public RecyclerViewGridItemDecoration(int spanCount, int spacing, int bottomSpacing) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.bottomSpacing = bottomSpacing;
  }

  /**
   * Example with spanCount 3: position 5 checks 6 % 3 == 0, so it is the last column.
   */
  boolean isLastColumn(int position) {
    return isFirstColumn(position + 1);
  }

  boolean isFirstColumn(int position) {
    return position % spanCount == 0;
  }

  boolean isFirstRow(int position) {
    return position < spanCount;
  }

  /**
   * Example with spanCount 3 and 7 items: (7 - 1) / 3 = 2, so only position 6 is in the last row.
   */
  boolean isLastRow(int position, int itemCount) {
    // Positions in the row holding the final item count as the last row and get no bottom spacing.
    return position / spanCount == (itemCount - 1) / spanCount;
  }

  boolean isBeforeLastColumn(int position) {
    return isLastColumn(position + 1);
  }

  boolean isSecondColumn(int position) {
    return isFirstColumn(position - 1);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildLayoutPosition(view);
    // The adapter is used without a null check, so one must be set on the RecyclerView before
    // layout.
    int totalCount = parent.getAdapter().getItemCount();

    outRect.top = 0;

    // Example with spacing 10 and spanCount 3: position 0 gets (0, 5), 1 gets (5, 5) and 2 gets
    // (5, 0); an odd spacing loses 1px to integer division. When spanCount is 1, every item takes
    // the first branch.
    if (isFirstColumn(position)) {
      outRect.left = 0;
      outRect.right = spacing / 2;
    } else if (isLastColumn(position)) {
      outRect.left = spacing / 2;
      outRect.right = 0;
    } else {
      outRect.left = spacing / 2;
      outRect.right = spacing / 2;
    }

    if (isLastRow(position, totalCount)) {
      outRect.bottom = 0;
    } else {
      outRect.bottom = bottomSpacing;
    }
  }

  private RecyclerViewGridItemDecoration() {
    spanCount = 3;
  }
}
