/*
 * Defines the MVP pairing for account statistics: the presenter loads a date range, and the view
 * receives either the response or an error code.
 */
package com.britevik.suppliers.business.compass.statistics

import com.britevik.suppliers.module.compass.StatisticsResponse
import mvp.BasePresenter
import mvp.BaseView

interface StatisticsContract {
    abstract class Presenter : BasePresenter() {
        abstract fun loadData(startDate: String?, endDate: String?)
    }
    interface View2 : BaseView {
        fun onStatisticsLoaded(statisticsResponse: StatisticsResponse)
        fun onLoadError(code: String?)
    }
}
