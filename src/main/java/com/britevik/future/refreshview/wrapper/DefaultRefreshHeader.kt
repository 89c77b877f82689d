/*
 * Pull-down header built on DefaultRefreshWrapper. It only maps refresh-layout states to the
 * loading view's visibility, mirroring the footer with the pull-down and refreshing states.
 * Rotation and finish handling come from the base class.
 */
package com.britevik.future.refreshview.wrapper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader

/**
 * @description 默认下拉刷新视图
 */
class DefaultRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DefaultRefreshWrapper(context, attrs), RefreshHeader {

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> mProgressLav.visibility = View.GONE
            RefreshState.PullDownToRefresh -> {
                mProgressLav.visibility = View.VISIBLE
                // Starts each new pull upright before onMoving rotates the view by drag percent.
                mProgressLav.rotation = 0f
            }
            RefreshState.Refreshing -> mProgressLav.visibility = View.VISIBLE
            else -> {}
        }
    }
}
