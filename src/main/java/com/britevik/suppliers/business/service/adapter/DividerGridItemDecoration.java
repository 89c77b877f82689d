/*
 * Grid item decoration that spaces RecyclerView items and paints dividers in the gaps.
 * getItemOffsets reserves a strip of dividerSize on each item's right and bottom. It leaves out
 * the bottom strip for the last row and the right strip for the last column. onDraw then paints a
 * horizontal strip under, and a vertical strip to the right of, every attached child. Strips are
 * painted with a Drawable or a solid Paint, whichever the chosen constructor set up. Edge
 * detection works only with a GridLayoutManager; with any other layout every item gets both gaps.
 */
package com.britevik.suppliers.business.service.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Thickness in pixels of both the gaps and the painted strips; it stays 2 with the theme
     * constructor.
     */
    private int dividerSize = 2;
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private Paint dividerPaint;

    public DividerGridItemDecoration(Context context) {
        // Reads the theme's android:listDivider drawable; dividerSize is not taken from it.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerGridItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
        // The gap takes the drawable's intrinsic height, which also becomes the width of the
        // vertical strips.
        dividerSize = divider.getIntrinsicHeight();
    }

    public DividerGridItemDecoration(Context context, int dividerSize, int colorId) {
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(colorId));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        // -1 marks a non-grid layout; both edge checks return false before they would use it.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * The column is found from position alone, as if every item takes one span: with spanCount 3,
     * positions 2, 5 and 8 are on the right edge.
     */
    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        }
        return false;
    }

    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 10 items and spanCount 3, remainder is 1 and only position 9 is bottom. With 9
            // items, remainder is 0 and the last spanCount positions (6, 7, 8) match.
            int remainder = childCount % spanCount;
            if (remainder != 0) {
                if (pos >= childCount - remainder) {
                    return true;
                }
            } else if (childCount - pos <= spanCount) {
                // full last row: the last spanCount items count as the bottom row
                return true;
            }
        }
        return false;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extended by dividerSize so the strip also covers the corner where it meets the
            // vertical strip to its right.
            final int right = child.getRight() + params.rightMargin + dividerSize;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Starts at the child's right margin and runs only from its top margin to its bottom
            // margin; drawHorizontal covers the corner.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        // Uses the adapter's full item count, not the attached children, so the last row is judged
        // over the whole data set.
        int childCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        if (isBottomEdge(parent, pos, spanCount, childCount))// 如果是最后一行，则只需要绘制右部
        {
            // The bottom row is tested first, so the bottom-right item keeps a right gap: with 9
            // items in 3 columns, position 8 gets (0, 0, dividerSize, 0).
            outRect.set(0, 0, dividerSize, 0);
        } else if (isRightEdge(parent, pos, spanCount, childCount)) // 如果是最后一列，则只需要绘制底部
        {
            outRect.set(0, 0, 0, dividerSize);
        } else
            outRect.set(0, 0, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Item decoration onDraw runs before the children are drawn, so the strips sit beneath
        // item content; horizontal strips are drawn first.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }
}
