/*
 * Declares what a service list screen exposes to its presenter: the host Activity, which may be
 * null, the ListView and empty view to fill, and calls that switch between progress and content.
 */
package com.britevik.suppliers.business.service

import android.app.Activity
import android.widget.ListView

import com.britevik.suppliers.components.view.SupplierPageEmptyView

interface ServiceListContract {
    interface ServiceListView {
        fun showContent()

        fun hideProgress()

        val hostActivity: Activity?

        fun getEmptyView(): SupplierPageEmptyView

        fun showProgress()

        fun getListView(): ListView

    }

    /**
     * The presenter side: load the data, and bind the list (onConfirm).
     */
    interface ServiceListCallback {
         fun onConfirm(): Unit
         fun loadData(): Unit
    }
}
