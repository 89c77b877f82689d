/*
 * Pairs a traffic view with its presenter. The presenter wires the view's radio group and status
 * view, requests data, and then switches the view between progress, empty, network-error and chart
 * states, using hostContext to check that the view is still attached.
 */
package com.britevik.suppliers.business.compass.trafficanalysis

import android.content.Context
import android.widget.RadioGroup
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.module.compass.FlowDataContent

interface TrafficContract {

    interface View {

        fun radioGroup(): RadioGroup

        fun checkDateRange(days: Boolean)

        fun getStatusView(): SupplierPageEmptyView

        fun hostContext(): Context?

        fun showNetworkError()

        fun showEmpty()

        fun showProgress()

        fun showLineChart(data: FlowDataContent)

        fun showBarChart(data: FlowDataContent)
    }

    interface Presenter {

        fun bindEvents()

        fun initData()

        fun requestData(isDays: Boolean ,cateCode: String)
    }
}
