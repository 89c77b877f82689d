/*
 * Pull-up footer built on DefaultRefreshWrapper. Only the layout's state changes are handled here,
 * deciding when the shared loading view appears. Drag rotation, the release post and finish hiding
 * stay in the base class.
 */
package com.britevik.future.refreshview.wrapper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter

/**
 * @description 默认上拉加载更多视图
 */
class DefaultRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DefaultRefreshWrapper(context, attrs), RefreshFooter {

    /**
     * Returns true for every call and changes nothing in the view, so the footer looks the same
     * with or without more data.
     */
    override fun setNoMoreData(noMoreData: Boolean) = true

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> mProgressLav.visibility = View.GONE
            RefreshState.PullUpToLoad -> {
                mProgressLav.visibility = View.VISIBLE
                // Resets the angle as a new pull starts; onMoving then turns it with the drag
                // percent.
                mProgressLav.rotation = 0f
            }
            RefreshState.Loading -> mProgressLav.visibility = View.VISIBLE
            else -> {}
        }
    }
}
