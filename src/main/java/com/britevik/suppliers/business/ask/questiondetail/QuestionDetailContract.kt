/*
 * Declares the contract between the question detail screen and its presenter: the view owns paging
 * state and the widgets to bind, while the presenter loads, pages and tracks the question type.
 */
package com.britevik.suppliers.business.ask.questiondetail

import android.app.Activity
import android.view.View
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.module.ask.QuestionDetail
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView

interface QuestionDetailContract {
    interface IView {
        fun getEmptyView(): SupplierPageEmptyView
        fun getRecyclerView(): PullToRefreshRecyclerView
        fun getActivity(): Activity
        fun showDetail(detail: QuestionDetail)
        fun hideLoading()
        fun getAskButton(): View
        fun appendDetail(detail: QuestionDetail)
        fun showProgress()
        fun onDetailShown()
        fun onLoadComplete()
        fun getPageIndex(): Int
        fun hasNextPage(): Boolean
    }

    interface Presenter {
        fun getQuestionType(): Int

        /**
         * The default getter always returns 108, the request code used when EditActivity is opened
         * for an answer.
         */
        val requestCode: Int
            get() = 108

        fun setQuestionType(type:Int)
        fun initData()
        fun bindListeners()
        fun loadNextPage()
    }
}
