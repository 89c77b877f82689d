/*
 * Declares the two sides of a member-choosing screen. The view exposes its activity, status view,
 * expandable list, title and container, and switches between progress, content and empty states.
 * The presenter offers initData and start.
 */
package com.britevik.suppliers.business.ask.choosemember

import android.app.Activity
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.britevik.suppliers.components.view.SupplierPageEmptyView

interface ChooseMemberContract {
    interface ChooseMemberViewContract {
        fun showToast(members: String)
        fun getActivity(): Activity
        fun getStatusView2(): SupplierPageEmptyView
        fun getListView(): ExpandableListView
        fun getTitleView(): TextView
        fun getContainerView(): LinearLayout
        fun showProgress()
        fun hideProgress()
        fun showContent()
        fun showEmpty()
        fun hideLoading()
    }

    interface ChooseMemberPresenterContract {
        fun initData()
        fun start()
    }
}
