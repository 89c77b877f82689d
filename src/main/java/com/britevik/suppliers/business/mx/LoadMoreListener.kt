/*
 * Pages forward on pull-up: the shared page counter goes up by one and the stored load callback,
 * if set, gets the new page with true, while pull-down does nothing.
 */
package com.britevik.suppliers.business.mx

import androidx.recyclerview.widget.RecyclerView
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import kotlin.jvm.internal.Ref

/**
 * Loads the next page when the list is pulled up.
 */
class LoadMoreListener(
    private val pageRef: Ref.IntRef,
    private val callbackRef: Ref.ObjectRef<((Int, Boolean) -> Unit)?>
) : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // The counter goes up before the call, so page 1 becomes 2 before the next load.
        pageRef.element += 1
        callbackRef.element?.invoke(pageRef.element, true)
    }
}
