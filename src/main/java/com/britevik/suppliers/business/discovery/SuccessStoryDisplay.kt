/*
 * Declares the contract for the success story screen. The view exposes its header and footer
 * containers, list, empty view and host activity, sets their titles and styles, and switches among
 * progress, content and status, while the presenter starts and then loads data.
 */
package com.britevik.suppliers.business.discovery

import android.app.Activity
import android.widget.LinearLayout
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshListView

interface SuccessStoryDisplay {

    interface SuccessStoryContractView {

        fun setFooterTitle(p: String)
        val footerContainer: LinearLayout
        fun setHeaderTitle(i: String)

        val hostActivity: Activity?
        val headerContainer: LinearLayout
        val emptyView: SupplierPageEmptyView

        fun setFooterStyle(bgColor: Int, text: String, textColor: Int, icon: Int)
        fun showContent()
        /**
         * Defaults to true, so the tab stays shown unless the caller says otherwise.
         */
        fun showStatusView(showTab: Boolean = true)

        val refreshListView: PullToRefreshListView

        fun showProgress()
        fun setHeaderStyle(bgColor: Int, text: String, textColor: Int, icon: Int)
    }

    interface SuccessStoryContractPresenter {

        fun start()

        fun loadData()
    }
}
