/*
 * Defines the MVP contract for the report screen: the presenter loads overview data for an
 * optional start and end date range, and the view receives the overview and statistics responses
 * or a status code.
 */
package com.britevik.suppliers.business.compass.report

import com.britevik.suppliers.module.compass.OverViewResponse
import com.britevik.suppliers.module.compass.StatisticsResponse
import mvp.BasePresenter
import mvp.BaseView

interface ReportContract {

    interface ReportView : BaseView {
        fun showStatusCode(code: String?)
        fun showOverview(
            overViewResponse: OverViewResponse?
            ,statisticsResponse: StatisticsResponse
        )
    }

    abstract class ReportPresenter : BasePresenter() {
        abstract fun loadOverview(
            isShowOverview: Boolean,
            startDate: String?,
            endDate: String?
        )
    }
}
