/*
 * Declares a view and presenter pair in which the view exposes active state, messages, loading,
 * closing and evaluation data, and the presenter loads by order id.
 */
package com.britevik.suppliers.business.show.service

import com.britevik.suppliers.module.service.EvaluationInfo

interface ServiceContract {

    interface View2 {
        fun isActive(): Boolean
        fun setActive(active: Boolean)
        fun close()
        fun showMessage(message: String?)
        fun showLoading()
        fun hideLoading()
        fun getEvaluationInfo(): EvaluationInfo
    }

    interface Presenter {
        fun setOrderId(orderId: String?)
        fun loadData()
    }

}
