/*
 * Pairs a view contract, which supplies the empty view, the pull-to-refresh list, a nullable
 * activity and progress and empty toggles, with a presenter contract for member status, fuzzy
 * search and first load.
 */
package com.britevik.suppliers.business.ask.needreply

import android.app.Activity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshListView

interface NeedReplyContract {
    interface View2 {
        fun getEmptyView(): SupplierPageEmptyView
        fun getRefreshListView(): PullToRefreshListView
        fun getActivity3(): Activity?
        fun showProgress()
        fun hideProgress()
        fun showEmpty()
    }

    interface Presenter {
        fun setMember(isMember: Boolean)
        fun startFuzzySearch()
        fun initData()
    }
}
