/*
 * Loads the compass report by asking for account statistics and, when requested, a data overview,
 * then hands both to the view through showOverview. The two callbacks share two local variables,
 * and each one stores its result and checks the other. Whichever response is stored second
 * triggers the display, so the view gets one showOverview call per successful load. Without the
 * overview, the statistics alone trigger it. Either request's failure is logged and passed to the
 * view as a status code.
 */
package com.britevik.suppliers.business.compass.report

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.compass.OverViewResponse
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.module.compass.StatisticsBaseResponse
import com.britevik.suppliers.module.compass.StatisticsResponse
import app.tracking2.EventReporter

class ReportPresenter : ReportContract.ReportPresenter() {
    /**
     * Resolved once; if the attached view is not a ReportView, every view call below does nothing.
     */
    private val view: ReportContract.ReportView? by lazy {
        getView() as? ReportContract.ReportView?
    }

    override fun loadOverview(isShowOverview: Boolean, startDate: String?, endDate: String?) {
        EventReporter.instance.logEvent(EventReporter.instance.compasEventBusiness, "简报加载数据: isShowOverview=$isShowOverview, startDate=${startDate ?: ""}, endDate=${endDate ?: ""}")
        // These locals are captured by both callbacks and are the only way the two responses meet.
        var overviewResponse: OverViewResponse? = null
        var statisticsResponse: StatisticsResponse? = null
        if (isShowOverview) {
            RequestCenter.getDataOverview(startDate, endDate, "1", 
                -1, object : ResponseCallbackWithUnit<OverViewResponse>(null, {
                    overviewResponse = it
                    // Show only when statistics are already stored; otherwise the statistics
                    // callback shows this overview once it arrives.
                    statisticsResponse?.let { statistics ->
                        view?.showOverview(it, statistics)
                    }
                }, { code, errorMsg ->
                    EventReporter.instance.reportEvent(EventReporter.instance.compasEventNet, "获取数据概览失败", code, mapOf("errorMsg" to (errorMsg ?: "")))
                    view?.showStatusCode(code)
                }) {})
        }

        RequestCenter.requestAccountStatistics(startDate, endDate,
            -1, object : ResponseCallbackWithUnit<StatisticsBaseResponse>(null, { baseResponse ->
                val content = baseResponse.content
                // With null content nothing is stored, so when the overview is enabled, that
                // callback can never find statistics and the view gets no showOverview for this
                // load.
                if (content != null) {
                    // Accounts with the highest total option time come first
                    content.accountList = (content.accountList ?: emptyList()).sortedWith { o1, o2 ->
                        compareAccountOptionTime(o1,o2)
                    }.toMutableList()
                    //检查 accountList 是否为空
                    if (content.accountList.isNullOrEmpty()) {
                        EventReporter.instance.logEventSimple(EventReporter.instance.compasEventUi, "简报账号统计无数据: accountList为空")
                    }
                    statisticsResponse = content
                    // Wait for the overview callback if it has not stored its response yet.
                    if (isShowOverview) {
                        overviewResponse?.let {
                            view?.showOverview(it, content)
                        }
                    } else {
                        // overviewResponse is always null here because getDataOverview is never called.
                        view?.showOverview(overviewResponse, content)
                    }
                } else {
                    EventReporter.instance.logEventSimple(EventReporter.instance.compasEventUi, "简报账号统计无数据: content=null")
                }
            }, { code, errorMsg ->
                EventReporter.instance.reportEvent(EventReporter.instance.compasEventNet, "获取账号统计失败", code, mapOf("errorMsg" to (errorMsg ?: "")))
                view?.showStatusCode(code)
            }) {})
    }

    /**
     * Sorts by total option time in descending order. If o1 sums to 30 and o2 sums to 10, the
     * result is -20, so o1 sorts first.
     */
    private fun compareAccountOptionTime(o1: StatisticsAccount?, o2: StatisticsAccount?): Int {
        if (o1 == null || o2 == null) {
            return -1
        } else {
            var optionTime1 = 0
            // A null list adds nothing, so that account's total is 0.
            for (info1 in o1.list ?: emptyList()) {
                optionTime1 += info1.optionTime
            }
            var optionTime2 = 0
            for (info2 in o2.list ?: emptyList()) {
                optionTime2 += info2.optionTime
            }
            return optionTime2 - optionTime1
        }
    }
}
