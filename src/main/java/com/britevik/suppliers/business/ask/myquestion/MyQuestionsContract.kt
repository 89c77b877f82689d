/*
 * Declares the two sides of a pull-to-refresh question list. MyQuestionsPresenter implements the
 * presenter side and drives the view only through these calls.
 */
package com.britevik.suppliers.business.ask.myquestion

import android.app.Activity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshListView

interface MyQuestionsContract{
    interface MyQuestionsViewContract{
        fun showEmpty()
        fun showContent()
        fun showProgress()
        /**
         * Nullable, and the presenter wraps each use in a safe call.
         */
        fun getActivity2(): Activity?
        fun getPullToRefreshListView(): PullToRefreshListView
        fun getStatusView3(): SupplierPageEmptyView
    }

    interface MyQuestionsPresenterContract{
        fun initData()
        fun refresh()
        fun setupList()
    }
}
