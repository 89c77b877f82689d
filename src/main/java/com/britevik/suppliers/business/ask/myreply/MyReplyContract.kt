/*
 * Pairs a reply-list screen with its presenter. The view hands over its host activity, refreshable
 * list, status page and footer button, and switches among the list, empty and progress states. The
 * presenter sets up, loads and reloads the data.
 */
package com.britevik.suppliers.business.ask.myreply

import android.app.Activity
import android.widget.TextView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshListView

interface MyReplyContract {
    interface View2 {
        fun showEmpty()
        val hostActivity: Activity?
        val footerButton: TextView
        val refreshList: PullToRefreshListView
        val statusPage: SupplierPageEmptyView
        fun showList()
        fun showProgress()

    }

    interface Presenter {
        fun initData()
        fun setup(isMember: Boolean)
        fun reload()
    }

    companion object {
        // Request code used when opening the ranking list
        val requestCode: Int get() = 111
    }
}
