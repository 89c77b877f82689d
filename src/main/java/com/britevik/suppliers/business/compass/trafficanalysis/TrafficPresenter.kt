/*
 * Fetches days and months flow data through RequestCenter, keeps the latest content for each
 * range, and drives the fragment's states. The radio group shows the cached range or fetches it
 * behind a loading dialog. The status page's refresh reloads the days range. Each request gets its
 * own callback bound to its range. Errors show a full error page until content first arrives, and
 * after that they roll the radio group back and show a toast.
 */
package com.britevik.suppliers.business.compass.trafficanalysis

import app.common.ToastUtils
import app.tracking.ViewClickTracker
import app.tracking2.EventReporter
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.compass.FlowDataContent
import com.britevik.suppliers.module.compass.FlowDataResponse
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TrafficPresenter constructor(val view: TrafficContract.View) : TrafficContract.Presenter {

    companion object {
        /**
         * An error with this code shows the empty page instead of being treated as a failure,
         * whether or not content has loaded before.
         */
        const val EMPTY_DATA_CODE = "20002"
    }

    //30天的数据
    private var daysData: FlowDataContent? = null
    //12个月的数据
    private var monthsData: FlowDataContent? = null

    private var daysCateCode : String = ""
    private var monthsCateCode : String = ""

    //是否第一次加载，第一次加载失败和交互加载失败的逻辑不同
    private var firstLoad = true

    /**
     * A new callback for each request captures isDays, so each response updates only its own cache
     * slot and chart.
     */
    private fun createListener(isDays: Boolean): ResponseCallbackWithUnit<FlowDataResponse> =
        TrafficPresenterReqListener({
            // A null hostContext means the fragment is detached, so the response is logged and
            // dropped and the loading dialog is left as it is.
            if (view.hostContext() == null || it !is FlowDataResponse) {
                EventReporter.logEventSimple(
                    EventReporter.compasEventUi, if (isDays) {
                        "流量分析30天数据无数据"
                    } else {
                        "流量分析12个月数据无数据"
                    }
                )
                return@TrafficPresenterReqListener
            }
            // Null content is logged, the loading dialog is dismissed and the empty page is shown.
            if (it.content != null) {
                // Checks the button for the loaded range, so that a catalog pick from either
                // chart's dialog leaves the radio group matching the chart shown.
                view.checkDateRange(isDays)
                // After the first content, a failure no longer replaces the page; it shows a
                // toast.
                firstLoad = false
                LoadingDialog.getInstance().dismiss()
                // Only the slot for this range is replaced, and the other range's cache is kept
                // for instant switching.
                daysData = if (isDays) {
                    it.content
                } else {
                    daysData
                }
                monthsData = if (isDays) {
                    monthsData
                } else {
                    it.content
                }
                if (isDays) {
                    view.showLineChart(daysData!!)
                } else {
                    view.showBarChart(monthsData!!)
                }

            } else {
                EventReporter.logEventSimple(
                    EventReporter.compasEventUi, if (isDays) {
                        "流量分析30天数据无数据"
                    } else {
                        "流量分析12个月数据无数据"
                    }
                )
                LoadingDialog.getInstance().dismiss()
                view.showEmpty()
            }

        }, { code, msg ->
            EventReporter.reportEvent(EventReporter.compasEventNet, if (isDays) {
                "获取30天流量数据失败"
            } else {
                "获取12个月流量数据失败"
            }, code, mapOf(Pair("errorMsg", msg ?: "")))
            LoadingDialog.getInstance().dismiss()
            if (view.hostContext() != null) {
                // EMPTY_DATA_CODE shows the empty page before the firstLoad check is reached.
                if (code == EMPTY_DATA_CODE) {
                    view.showEmpty()
                } else {
                    // For example, with days shown, picking months and having that request fail
                    // calls checkDateRange(true). The listener then finds daysData cached, shows
                    // the line chart again and shows msg as a toast.
                    if (firstLoad) {
                        view.showNetworkError()
                    } else {
                        view.checkDateRange(!isDays)
                        ToastUtils.showShort(view.hostContext(), msg)
                    }
                }
            }
        })

    private fun requestDays() {
        requestData(true,daysCateCode)
    }

    private fun requestMonths() {
        requestData(false,monthsCateCode)
    }

    /**
     * Public so that the fragment's catalog dialog can request one category for either range.
     */
    override fun requestData(isDays: Boolean ,cateCode : String) {
        if (isDays) {
            RequestCenter.getFlowDataDays(cateCode, createListener(isDays))
        } else {
            RequestCenter.getFlowDataMonths(cateCode, createListener(isDays))
        }
    }

    override fun bindEvents() {
        view.radioGroup().setOnCheckedChangeListener { group, checkedId ->
            ViewClickTracker.onCheckedChanged(group, checkedId)
            // Every check change is logged first, then the cache decides between showing stored
            // data and fetching it.
            AnalyticsHelper.logPageEvent(if (checkedId == R.id.iZ) {
                "28005"
            } else {
                "28006"
            })
            EventReporter.logEvent(EventReporter.compasEventBusiness, if (checkedId == R.id.iZ) {
                "流量分析切换到30天"
            } else {
                "流量分析切换到12个月"
            })
            when (checkedId) {
                R.id.iZ -> {
                    // A cache hit shows the chart with no request. A miss shows the loading dialog
                    // and fetches with the stored category code.
                    daysData?.let {
                        view.showLineChart(it)
                    } ?: run {
                        LoadingDialog.getInstance().show(view.hostContext(), view.hostContext()?.getString(R.string.aD))
                        requestDays()
                    }

                }
                R.id.hZ -> {
                    monthsData?.let {
                        view.showBarChart(it)
                    } ?: run {
                        LoadingDialog.getInstance().show(view.hostContext(), view.hostContext()?.getString(R.string.aD))
                        requestMonths()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        // Refresh always reloads the days range, whichever range led to the status page.
        view.getStatusView().setLinkOrRefreshOnClickListener {
            EventReporter.logEvent(EventReporter.compasEventBusiness, "流量分析刷新")
            view.showProgress()
            requestDays()
        }
    }

    /**
     * The first load shows the progress bar and requests days, so firstLoad failures here lead to
     * the network-error page.
     */
    override fun initData() {
        view.showProgress()
        requestDays()
    }

}
