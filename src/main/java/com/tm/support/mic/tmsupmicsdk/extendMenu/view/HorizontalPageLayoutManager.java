/*
 * Places every item in a rows x columns grid per page, with pages side by side, and shifts all
 * attached children horizontally as the list scrolls. onLayoutChildren recomputes totalWidth and
 * clamps the stored offset. scrollHorizontallyBy and the compute*Scroll methods read the same
 * offsetX and totalWidth. RecyclerView reports those values, and PagingScrollHelper reads them to
 * find pages.
 */
package com.tm.support.mic.tmsupmicsdk.extendMenu.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns, page after page to the right, and scrolls
 * horizontally. Each page is as wide as the RecyclerView.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    private int itemSize;
    private int offsetX;
    private int totalWidth;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    /** Height of one item in pixels; 0 splits the height evenly among the rows. */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int pageWidth = getPageWidth();
        int pageSize = rows * columns;
        // Pages round up: with 2 rows and 4 columns (8 per page), 10 items make 2 pages, and an
        // 800 px page gives totalWidth 1600.
        int pages = count == 0 ? 0 : (count + pageSize - 1) / pageSize;
        totalWidth = pages * pageWidth;
        // Keeps the offset within 0..totalWidth - pageWidth after items are removed or the view
        // shrinks; with 1600 and 800 it ranges 0 to 800.
        offsetX = Math.max(0, Math.min(offsetX, Math.max(0, totalWidth - pageWidth)));
        int itemWidth = pageWidth / columns;
        int itemHeight = itemSize > 0 ? itemSize : (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < count; i++) {
            int page = i / pageSize;
            int index = i % pageSize;
            // In that example item 9 is on page 1 at index 1, so with 200 px columns left is
            // padding + 800 + 200 - offsetX.
            int left = getPaddingLeft() + page * pageWidth + (index % columns) * itemWidth - offsetX;
            int top = getPaddingTop() + (index / columns) * itemHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Passing pageWidth - itemWidth as the used width leaves the child one column's width
            // to measure in. layoutDecorated then sizes it to the full cell anyway.
            measureChildWithMargins(child, pageWidth - itemWidth, 0);
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalWidth - getPageWidth());
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset));
        // Only the distance actually moved is returned, so RecyclerView can tell when an edge is
        // reached.
        int consumed = target - offsetX;
        offsetX = target;
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
