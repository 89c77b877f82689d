/*
 * A swipe-refresh layout that also blocks the pull gesture while its first direct
 * ParentRecyclerView child can still scroll up, so a refresh starts only when that list is at its
 * top.
 */
package com.britevik.suppliers.business.sns

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class StoreSwipeRefreshLayout : SwipeRefreshLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var recyclerView: ParentRecyclerView? = null

    /**
     * 是否可以上拉
     */
    override fun canChildScrollUp(): Boolean {
        return super.canChildScrollUp() || recyclerView?.canScrollVertically(-1) == true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The list is searched for once, on the first attach, among direct children only. The
        // first match wins.
        if (recyclerView == null){
            for (i in 0 until childCount){
                val childView = getChildAt(i)
                if (childView is ParentRecyclerView){
                    recyclerView = childView
                    break
                }
            }
        }
    }
}
