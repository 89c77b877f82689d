/*
 * Refresh layout whose pull-down refresh and load-more start disabled, are switched on only when
 * the matching listener is registered, and are switched off again when null is passed to that
 * setter.
 */
package com.britevik.suppliers.components.view.future.refresh

import android.content.Context
import android.util.AttributeSet
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.refreshview.FutureRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 统一下拉刷新
 *
 */
class MICPullToRefreshView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null) :
        FutureRefreshLayout(context, attrs) {

    /**
     * Both gestures stay off until a listener is supplied through the overrides below.
     */
    init {
        setHeaderMaxDragRate(DensityUtils.dp2px(context, 100f))
        setHeaderHeight(100f)
        setEnableLoadMore(false)
        setEnableRefresh(false)
    }

    /**
     * The enable flag is set before delegating, so whether refresh is possible always matches
     * whether a listener exists.
     */
    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout {
        if (null == listener) {
            setEnableRefresh(false)
        } else {
            setEnableRefresh(true)
        }
        return super.setOnRefreshListener(listener)
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout {
        if (null == listener) {
            setEnableLoadMore(false)
        } else {
            setEnableLoadMore(true)
        }
        return super.setOnLoadMoreListener(listener)
    }
}
