/*
 * Declares both halves of the ranking screen. View2 gives access to the host activity, list view
 * and status view, plus calls that switch the visible state. Presenter offers initView and
 * initData, which the activity calls in that order.
 */
package com.britevik.suppliers.business.ask.ranking

import android.app.Activity
import android.widget.ListView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.module.ask.MemberContribute

interface RankingListContract {

    interface View2 {
        fun getHostActivity(): Activity
        fun showCurrentMonth(currentMounth: Int)
        fun getRankingListView(): ListView
        fun showMyContribute(myContribute: MemberContribute)
        fun showContent()
        fun getEmptyView(): SupplierPageEmptyView
        fun showProgress()
        fun showEmpty()
        fun showNetworkError()
    }

    interface Presenter {
        fun initView()
        fun initData()
    }
}
