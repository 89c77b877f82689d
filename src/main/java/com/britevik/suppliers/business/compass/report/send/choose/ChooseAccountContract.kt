/*
 * Splits the account picker into a presenter, which sets up the screen and loads data, and a view.
 * The view gives the presenter its widgets and three display-state switches: progress, data and
 * network error.
 */
package com.britevik.suppliers.business.compass.report.send.choose

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.components.view.SupplierPageEmptyView

interface ChooseAccountContract {
    interface Presenter {

        fun initViews()

        fun getData()

    }

    interface View2 {
        fun getActivity(): Activity

        fun getRecyclerView(): RecyclerView

        fun getDone(): TextView

        fun getBackView(): ImageView

        fun getStatusView(): SupplierPageEmptyView

        fun showNetworkError()

        fun showData()

        fun showProgress()
    }
}
