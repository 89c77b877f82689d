/*
 * Defines what the screen must provide to AdvanceServiceListPresenter: loading and progress
 * indicators, list, empty and error states, toasts, dialogs and navigation targets. It also
 * supplies getContext for resources and dialogs, and isActivityFinishing, which every presenter
 * response callback checks before touching the UI.
 */
package com.britevik.suppliers.business.service.advance.list

import android.content.Context
import com.britevik.suppliers.widget_common.module.service.AdvancedServiceContent
import com.britevik.suppliers.widget_common.module.service.ShootInfo

interface AdvanceServiceListView {

    fun resetView()

    fun showListLoading()

    fun showLoadFailed()

    fun showServiceList(data: AdvancedServiceContent)

    fun showToast(msg: String?)

    fun showProgress()

    /**
     * Receives an empty string when neither the server nor the failure path supplies a message.
     */
    fun showErrorMessage(errorMessage: String)

    /**
     * Returning true makes the presenter drop a late response without hiding progress or showing a
     * result.
     */
    fun isActivityFinishing(): Boolean

    fun onApplySuccess()

    fun onCancelReportFailed()

    fun onCancelReportSuccess()

    fun hideProgress()

    fun hideLoading()

    fun hideEmptyView()

    /**
     * date is "0" when the presenter was given none.
     */
    fun navigateToOrder(serviceName: String, date: String, orderId: String)

    fun showShootInfoDialog(info: ShootInfo)

    fun showEmptyState()

    fun getContext(): Context

    fun showOrderStatus(orderId: String)

    fun openUrl(url: String, orderId: String)

    fun onCheckFileOperate(checkFileOperateURL: String)

    fun onConfirmFileOperate(confirmFileOperateURL: String)

    fun showOrderDetail(orderId: String)

}
