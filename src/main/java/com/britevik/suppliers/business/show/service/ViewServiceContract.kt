/*
 * Pairs a view that has loading, error and evaluation states with a presenter that loads an
 * evaluation for an order id.
 */
package com.britevik.suppliers.business.show.service

import com.britevik.suppliers.module.service.EvaluationInfo

interface ViewServiceContract {

    interface View2 {
        fun showLoading()
        fun showError()
        fun showServiceInfo(info: EvaluationInfo)
        var isActive: Boolean
    }

    interface Presenter {
        fun setOrderId(orderId: String?)
        fun loadData()
    }

}
