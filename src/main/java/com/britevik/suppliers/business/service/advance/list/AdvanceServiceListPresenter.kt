/*
 * Drives the advanced-service list screen. It requests the list, applies for authentication,
 * cancels an uploaded report and sends order reminders through RequestCenter, then routes each
 * reply to AdvanceServiceListView. Each response callback first returns early if the view reports
 * its activity finishing; otherwise it hides the progress indicator and shows the outcome. The
 * last list content is kept in serviceContent, which onApplyAuthenticClicked reads and a
 * successful application updates, so a list load must succeed with non-null content before the
 * apply flow runs. The navigation methods log a page event and forward to the view.
 */
package com.britevik.suppliers.business.service.advance.list

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import app.tracking.ViewClickTracker
import app.tracking2.AdvanceEvents
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.ApplyAuthenticRsp
import com.britevik.suppliers.module.service.CancelUploadReportRsp
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.module.service.AdvancedServiceContent
import com.britevik.suppliers.widget_common.module.service.AdvancedServiceRsp
import com.britevik.suppliers.widget_common.module.service.ShootInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AdvanceServiceListPresenter(private val view: AdvanceServiceListView) {

    /**
     * Content from the latest successful list response. It stays null until then, and both
     * onApplyAuthenticClicked and the apply success path dereference it with !!, so they throw if
     * reached first.
     */
    private var serviceContent: AdvancedServiceContent? = null

    private val listListener = object : ResponseCallback<AdvancedServiceRsp>() {

        override fun onMicSuccess(obj: AdvancedServiceRsp) {
            if (view.isActivityFinishing()) {
                return
            }
            view.hideProgress()
            serviceContent = obj.content
            // apply returns its non-null receiver, so the elvis branch runs only when the response
            // content is null, and a null content shows the empty state.
            serviceContent?.apply {
                view.showServiceList(this)
            } ?: view.showEmptyState()
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            AdvanceEvents.logError("advance_service_list", errorCode, failedMsg)
            if (view.isActivityFinishing()) {
                return
            }
            view.hideProgress()
            view.showLoadFailed()
        }
    }

    /**
     * Clears any earlier empty or loaded state and shows the loading indicator before the request;
     * the reply arrives through listListener.
     */
    fun loadAdvancedServiceList() {
        view.hideEmptyView()
        view.resetView()
        view.showListLoading()
        RequestCenter.getAdvancedServiceList(listListener)
    }

    private val applyAuthenticListener = object : ResponseCallback<ApplyAuthenticRsp>() {

        override fun onMicSuccess(result: ApplyAuthenticRsp) {
            if (view.isActivityFinishing()) {
                return
            }
            view.hideLoading()
            // Content is asserted non-null. On success the cached applyingAuthenticAble becomes
            // "false", so the next click skips the confirmation dialog and requests directly.
            result.content!!.run {
                if (this.isSuccess) {
                    view.onApplySuccess()
                    serviceContent!!.setApplyingAuthenticAble("false")
                } else {
                    // A missing or empty server message is passed on as an empty string, the same
                    // value sent on a network failure.
                    if (!TextUtils.isEmpty(this.errorMessage)) {
                        view.showErrorMessage(this.errorMessage)
                    } else {
                        view.showErrorMessage("")
                    }
                }
            }
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            AdvanceEvents.logError("advance_apply_authentic", errorCode, failedMsg)
            if (view.isActivityFinishing()) {
                return
            }
            view.hideLoading()
            view.showErrorMessage("")
        }

    }

    private val cancelUploadReportListener = object : ResponseCallback<CancelUploadReportRsp>() {
        override fun onMicSuccess(result: CancelUploadReportRsp) {
            if (view.isActivityFinishing()) {
                return
            }
            view.hideLoading()
            view.onCancelReportSuccess()
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            AdvanceEvents.logError("advance_cancel_report", errorCode, failedMsg)
            if (view.isActivityFinishing()) {
                return
            }
            view.hideLoading()
            view.onCancelReportFailed()
        }

    }

    /**
     * On success a fixed string resource is shown as a toast; on failure the server's failure
     * message is shown, which may be null.
     */
    private val reminderListener = object : ResponseCallback<BaseResponse>() {
        override fun onMicSuccess(result: BaseResponse) {
            if (view.isActivityFinishing()) {
                return
            }
            view.hideLoading()
            view.showToast(view.getContext().getString(R.string.G30))
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            AdvanceEvents.logError("advance_reminder", errorCode, failedMsg)
            if (view.isActivityFinishing()) {
                return
            }
            view.hideLoading()
            view.showToast(failedMsg)
        }

    }

    /**
     * Shared by the dialog's confirm button and the direct branch of onApplyAuthenticClicked.
     */
    private fun requestApplyAuthentic() {
        view.showProgress()
        RequestCenter.applyAuthentication(applyAuthenticListener)
    }

    @SensorsDataInstrumented
    private fun onApplyAuthenticConfirmed(dialog: DialogInterface, which: Int) {
        // The click is recorded by both ViewClickTracker and the Sensors Data helper, around the
        // request.
        ViewClickTracker.onDialogClick(dialog, which)
        requestApplyAuthentic()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    @SensorsDataInstrumented
    private fun onApplyAuthenticCancelled(dialog: DialogInterface, which: Int) {
        // Only records the click; no request is made.
        ViewClickTracker.onDialogClick(dialog, which)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    /**
     * Requires serviceContent to be set. Only the exact string "true" opens the dialog; any other
     * value, including null, sends the request at once.
     */
    fun onApplyAuthenticClicked() {
        AnalyticsHelper.logPageEvent("22504")
        // Ask for confirmation first while applying is still allowed
        if ("true" == serviceContent!!.applyingAuthenticAble) {
            AlertDialog.Builder(view.getContext())
                .setPositiveButton(R.string.M4) { dialog, which -> onApplyAuthenticConfirmed(dialog, which) }
                .setNegativeButton(R.string.G4) { dialog, which -> onApplyAuthenticCancelled(dialog, which) }
                .setTitle(R.string.C4).create().show()
        } else {
            requestApplyAuthentic()
        }
    }

    fun cancelUploadReport(sgsReportId: String) {
        // An empty id is reported as a failure without any request being sent.
        if (TextUtils.isEmpty(sgsReportId)) {
            view.onCancelReportFailed()
            return
        }
        view.showProgress()
        RequestCenter.cancelUploadReport(cancelUploadReportListener, sgsReportId)
    }

    fun showServiceOrder(serviceName: String?, date: String?, orderId: String?) {
        AnalyticsHelper.logPageEvent("22530")
        // Null arguments become defaults before navigation: "" for the name and order id, and "0"
        // for the date.
        view.navigateToOrder(serviceName ?: "", date ?: "0", orderId ?: "")
    }

    fun showShootInfo(info: ShootInfo) {
        AnalyticsHelper.logPageEvent("22525")
        view.showShootInfoDialog(info)
    }

    fun showOrderProgress(orderId: String?) {
        AnalyticsHelper.logPageEvent("22527")
        // A null order id still logs the event but navigates nowhere.
        orderId?.let {
            view.showOrderStatus(it)
        }
    }

    fun showOrderDetail(orderId: String?) {
        AnalyticsHelper.logPageEvent("22531")
        orderId?.let {
            view.showOrderDetail(it)
        }
    }

    fun sendReminder(orderId: String?) {
        // Unlike the other order actions, no page event is logged, and a null id is silently
        // ignored.
        orderId?.let {
            view.showProgress()
            RequestCenter.sendOrderReminder(it, reminderListener)
        }
    }

    fun openServiceUrl(url: String?, orderId: String?) {
        AnalyticsHelper.logPageEvent("22528")
        // Opens the URL only when both url and orderId are non-null; the event is logged either
        // way.
        url?.let {
            orderId?.let {
                view.openUrl(url, orderId)
            }
        }
    }

    fun checkFileOperate(checkFileOperateURL: String) {
        // The URL itself is sent as the event parameter before being handed to the view.
        AnalyticsHelper.logPageEvent("22505", "T0007", checkFileOperateURL)
        view.onCheckFileOperate(checkFileOperateURL)
    }

    fun confirmFileOperate(confirmFileOperateURL: String) {
        AnalyticsHelper.logPageEvent("22507", "T0007", confirmFileOperateURL)
        view.onConfirmFileOperate(confirmFileOperateURL)
    }
}
