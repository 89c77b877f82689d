/*
 * Snaps a horizontally scrolling RecyclerView to whole pages. The scroll listener records the
 * offset when a drag starts. The fling listener picks the page from that start and the fling
 * direction. When scrolling goes idle off a page boundary, the idle handler smooth-scrolls to the
 * nearest page. Once it idles on a boundary, the page index is stored and reported only if it
 * changed. Paging works only between attachToRecyclerView and release, which add and remove both
 * listeners.
 */
package com.tm.support.mic.tmsupmicsdk.extendMenu.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a horizontally scrolling RecyclerView stop on whole pages (one page = the view's width)
 * and reports the page it settles on.
 */
public class PagingScrollHelper {

    public interface OnPageChangeListener2 {
        void onPageChanged(int index);
    }

    private RecyclerView recyclerView;
    private OnPageChangeListener2 pageChangeListener;
    private int startOffset;
    private int currentPage;

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int width = pageWidth();
            if (width <= 0) {
                return false;
            }
            // With width 1000 and a drag started at 2000, a positive velocity goes to page 3 and a
            // negative one to page 1. Started at 2300, a negative velocity stays at page 2, which
            // already lies on that side of the start.
            int page = startOffset / width;
            if (velocityX > 0) {
                page++;
            } else if (velocityX < 0 && startOffset % width == 0) {
                page--;
            }
            smoothScrollToPage(page);
            // Returning true stops RecyclerView from running its own fling, so only the page
            // scroll moves the list.
            return true;
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            int width = pageWidth();
            if (width <= 0) {
                return;
            }
            int offset = rv.computeHorizontalScrollOffset();
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startOffset = offset;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (offset % width != 0) {
                    // An offset of 2600 with width 1000 rounds to page 3. That scroll ends in
                    // another idle state on the boundary, which then reports the page.
                    smoothScrollToPage(Math.round(offset / (float) width));
                } else {
                    setCurrentPage(offset / width);
                }
            }
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        release();
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.setOnFlingListener(flingListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /** Re-reads the current page after the layout manager or its items changed. */
    public void updateLayoutManager() {
        int width = pageWidth();
        if (recyclerView != null && width > 0) {
            setCurrentPage(recyclerView.computeHorizontalScrollOffset() / width);
        }
    }

    /** Jumps to the page with this index. */
    public void scrollToPosition(int page) {
        if (recyclerView == null) {
            return;
        }
        // The page is clamped to 0..pageCount - 1, and the jump is made at once with scrollBy, by
        // the difference from the current offset.
        int target = Math.max(0, Math.min(page, pageCount() - 1)) * pageWidth();
        recyclerView.scrollBy(target - recyclerView.computeHorizontalScrollOffset(), 0);
        setCurrentPage(Math.max(0, Math.min(page, pageCount() - 1)));
    }

    public void setOnPageChangeListener(OnPageChangeListener2 listener) {
        pageChangeListener = listener;
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.setOnFlingListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    private void smoothScrollToPage(int page) {
        int pages = pageCount();
        int target = Math.max(0, Math.min(page, pages - 1));
        recyclerView.smoothScrollBy(target * pageWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    private void setCurrentPage(int page) {
        // currentPage starts at 0, so first settling on page 0 reports nothing.
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page);
            }
        }
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth();
    }

    private int pageCount() {
        int width = pageWidth();
        if (recyclerView == null || width <= 0) {
            return 1;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        return Math.max(1, (range + width - 1) / width);
    }
}
