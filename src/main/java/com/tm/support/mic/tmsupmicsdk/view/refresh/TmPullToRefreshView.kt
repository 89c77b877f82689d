/*
 * Refresh layout with 100 dp header and footer whose pull-to-refresh and load-more gestures stay
 * off until a listener is set; setting a null listener turns the matching gesture off again.
 */
package com.tm.support.mic.tmsupmicsdk.view.refresh

import android.content.Context
import android.util.AttributeSet

import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.refreshview.FutureRefreshLayout

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 自定义下拉刷新
 */
class TmPullToRefreshView : FutureRefreshLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        setHeaderHeightPx(DensityUtils.dipToPx(context, 100f).toInt())
        setFooterHeightPx(DensityUtils.dipToPx(context, 100f).toInt())

        // Both gestures start disabled, and the listener setters below switch them on.
        setEnableLoadMore(false)
        setEnableRefresh(false)
    }

    /**
     * The enable state follows the listener: non-null enables refresh and null disables it, before
     * the call is passed to the parent.
     */
    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout {
        if (listener == null) {
            setEnableRefresh(false)
        } else {
            setEnableRefresh(true)
        }
        return super.setOnRefreshListener(listener)
    }

    /**
     * Load-more follows the same rule: null disables it and non-null enables it.
     */
    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout {
        if (listener == null) {
            setEnableLoadMore(false)
        } else {
            setEnableLoadMore(true)
        }

        return super.setOnLoadMoreListener(listener)
    }
}
