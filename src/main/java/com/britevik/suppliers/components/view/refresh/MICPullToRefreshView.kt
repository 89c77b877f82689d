/*
 * Extends the shared refresh layout with the Lottie header and footer above. It ties
 * pull-to-refresh and load-more to whether a listener is set: both start disabled in the
 * constructor. A non-null listener switches its gesture on, null switches it off, and the listener
 * is then passed on to the base layout.
 */
package com.britevik.suppliers.components.view.refresh

import android.content.Context
import android.util.AttributeSet
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.refreshview.MICRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class MICPullToRefreshView: MICRefreshLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        setRefreshHeader(MICPullToRefreshHeader(context))
        setHeaderTriggerRate(DensityUtil.dp2px(context, 100f).toFloat())
        setRefreshFooter(MICPullToRefreshFooter(context))
        setFooterTriggerRate(DensityUtil.dp2px(context, 100f).toFloat())
        // Refresh and load-more stay disabled until a listener is set
        setEnableLoadMore(false)
        setEnableRefresh(false)
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout {
        // Enabling happens before the listener is stored, so clearing it with null also turns the
        // gesture off.
        if (null == listener) {
            setEnableRefresh(false)
        } else {
            setEnableRefresh(true)
        }
        return super.setOnRefreshListener(listener)
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout {
        // Same rule for pull-up: no listener means load-more cannot be triggered.
        if (null == listener) {
            setEnableLoadMore(false)
        } else {
            setEnableLoadMore(true)
        }
        return super.setOnLoadMoreListener(listener)
    }
}
