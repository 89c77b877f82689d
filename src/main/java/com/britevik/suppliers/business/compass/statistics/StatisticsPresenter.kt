/*
 * Loads account statistics for the fragment through RequestCenter, sorts the returned accounts and
 * forwards either the result or an error to the attached view. Each load logs an event, and the
 * response handler replaces content.accountList with a sorted mutable copy before delivery.
 * Missing content and a failed request both end in onLoadError.
 */
package com.britevik.suppliers.business.compass.statistics

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.module.compass.StatisticsBaseResponse
import mvp.BaseView
import app.tracking2.EventReporter

class StatisticsPresenter : StatisticsContract.Presenter() {

    /**
     * Resolved on first access and then kept; an attached view that is not View2 yields null, and
     * every callback is then silently dropped.
     */
    private val view: StatisticsContract.View2? by lazy {
        val baseView: BaseView? = getAttachedView()
        if (baseView is StatisticsContract.View2) {
            baseView
        } else null
    }

    override fun loadData(startDate: String?, endDate: String?) {
        EventReporter.instance.logEventSimple(
            EventReporter.instance.compasEventUi,
            "账号统计加载数据: startDate=${startDate ?: ""}, endDate=${endDate ?: ""}"
        )
        RequestCenter.getAccountStatistics(
            startDate,
            endDate,
            0,
            object : ResponseCallbackWithUnit<StatisticsBaseResponse>(
                null,
                { response ->
                    if (response.content != null) {
                        // A null list becomes an empty mutable list, so the view never receives a
                        // null accountList, and accounts are ordered by compareByOptionTime.
                        response.content!!.accountList = response.content!!.accountList.orEmpty().sortedWith(::compareByOptionTime).toMutableList()
                        if (response.content?.accountList != null) {
                            if (response.content?.accountList!!.isEmpty()) {
                                EventReporter.instance.logEventWarn(
                                    EventReporter.instance.compasEventData, "账号统计无数据: accountList为空"
                                )
                            }
                        }
                        // With null content a warning is logged and the view gets the error
                        // callback, so its loading state ends.
                        view?.onStatisticsLoaded(response.content!!)
                    } else {
                        EventReporter.instance.logEventWarn(
                            EventReporter.instance.compasEventData, "账号统计无数据: content=null"
                        )
                        // A null code means no content rather than a failed request, and the
                        // fragment handles it like any other non-success code.
                        view?.onLoadError(null)
                    }
                },
                { code, message ->
                    EventReporter.instance.reportEvent(
                        EventReporter.instance.compasEventNet, "获取账号统计失败", code, mapOf(
                            "errorMsg" to (message ?: "")
                        )
                    )
                    // Request failures forward the server code, which the fragment checks against
                    // SUCCESS_CODE.
                    view?.onLoadError(code)
                }
            ) {}
        )
    }

    /**
     * 按账号 optionTime 总和降序比较
     */
    private fun compareByOptionTime(item1: StatisticsAccount?, item2: StatisticsAccount?): Int {
        // Null accounts sort after non-null ones: null against non-null gives 1, non-null against
        // null gives -1, and two nulls give 0.
        if (item1 == null || item2 == null) return (if (item1 == null) 1 else 0) - (if (item2 == null) 1 else 0)
        var time1 = 0
        item1.list.orEmpty().forEach {
            time1 += it.optionTime
        }
        var time2 = 0
        item2.list.orEmpty().forEach {
            time2 += it.optionTime
        }
        // Descending by total: sums of 5 and 8 give 3, so the account with 8 comes first.
        return time2 - time1
    }
}
