/*
 * A two-column vertical staggered grid that catches exceptions thrown by the base class and prints
 * their stack traces instead of letting them propagate. The layout and prefetch overrides catch
 * any Exception. The scroll overrides catch only IndexOutOfBoundsException and then report 0
 * pixels scrolled. Predictive item animations are turned off, and getSpanSize reads 1 or 2 columns
 * from an attached view's layout params.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class TmStaggeredGridLayoutManager : StaggeredGridLayoutManager(
    2,
    StaggeredGridLayoutManager.VERTICAL
) {
    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State?,
        layoutPrefetchRegistry: LayoutPrefetchRegistry?,
    ) {
        // If prefetch fails, the exception is printed and that prefetch pass simply registers
        // fewer positions.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun collectInitialPrefetchPositions(
        adapterItemCount: Int,
        layoutPrefetchRegistry: LayoutPrefetchRegistry?,
    ) {
        try {
            super.collectInitialPrefetchPositions(adapterItemCount, layoutPrefetchRegistry)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works only for positions with an attached view. If findViewByPosition returns null, or the
     * params are not staggered ones, the result is 2, the same as for a full-span item.
     */
    fun getSpanSize(position: Int): Int {
        val view = findViewByPosition(position)
        val layoutParams = view?.layoutParams as? LayoutParams
        // 对于 full-span 的 ItemView，设置跨两列
        return if (layoutParams != null && !layoutParams.isFullSpan) {
            1  // 普通类型的 ItemView，正常显示一列
        } else {
            2  // full-span 的 ItemView，显示两列
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        // Returning 0 after a failure makes RecyclerView treat the step as having moved nothing.
        return try {
            super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            0
        }
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * With predictive animations off, RecyclerView skips the pre-layout pass that such animations
     * need.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
