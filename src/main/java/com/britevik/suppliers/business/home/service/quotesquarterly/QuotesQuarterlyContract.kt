/*
 * Declares the view and presenter pair for the quotes quarterly list: the presenter loads pages
 * and adds optional footer rows, and the view receives the merged list and switches loading of
 * further pages on or off.
 */
package com.britevik.suppliers.business.home.service.quotesquarterly

import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem
import mvp.BasePresenter
import mvp.BaseView

/**
 * quotes quarterly模块相关代码
 */
class QuotesQuarterlyContract {
    interface View2 : BaseView {
        fun showList(result: List<QuotesQuarterlyMutiItem>?)
        fun setRefreshEnabled(enable: Boolean)
    }

    abstract class Presenter : BasePresenter() {
        abstract fun setNoMoreDataEnabled(can: Boolean)
        abstract fun setSeeMoreEnabled(can: Boolean)
        abstract fun getData(isRefresh: Boolean = false)
        abstract fun setPageSize(pageSize: Int)
    }
}
