/*
 * Routes pull-to-refresh events for a list view to two lambda properties, each receiving the
 * possibly null refresh view. Note that pullUp comes first in the constructor, so positional
 * callers must pass it before pullDown.
 */
package com.britevik.suppliers.module

import android.widget.ListView
import com.britevik.widget.pulltorefresh.PullToRefreshBase

/**
 * des: 下拉、刷新事件委托实现
 */
class OnrefreshListener2(
    var pullUp: (PullToRefreshBase<ListView>?) -> Unit = {},
    var pullDown: (PullToRefreshBase<ListView>?) -> Unit = {}
) : PullToRefreshBase.OnRefreshListener2<ListView> {

    override fun onPullDownToRefresh(refreshBase: PullToRefreshBase<ListView>?) {
        pullDown(refreshBase)
    }

    override fun onPullUpToRefresh(refreshBase: PullToRefreshBase<ListView>?) {
        pullUp(refreshBase)
    }

}
