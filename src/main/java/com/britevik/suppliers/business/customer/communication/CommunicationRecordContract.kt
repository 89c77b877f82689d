/*
 * Defines the view that shows the owner account, a flat list of communication records and error
 * and loading states, and the presenter that loads records page by page and exposes the fetched
 * accounts.
 */
package com.britevik.suppliers.business.customer.communication

import com.britevik.suppliers.module.customer.communication.Account
import com.britevik.suppliers.module.customer.communication.BaseCommunicationRecord
import mvp.BasePresenter
import mvp.BaseView

interface CommunicationRecordContract {

    interface CommunicationRecordView : BaseView {

        fun showOwner(name: String?, operatorNo: String?)
        fun showRecords(dataList: List<BaseCommunicationRecord>, customerName: String?, domainUserId: String?, customerDomainId: String?)
        /**
         * isOwner tells the view whether an owner account was found; the presenter passes an empty
         * message when the first page returns no records.
         */
        fun showError(failedMsg: String?, isOwner: Boolean)
        fun onLoadComplete()
        fun setLoading(enable: Boolean)
    }

    abstract class CommunicationRecordPresenterBase : BasePresenter() {

        abstract val accountList: List<Account>?
        abstract fun requestRecords(operatorNo: String?, consumerId: String?, order: String?)
        abstract fun refresh(operatorNo: String?, consumerId: String?, order: String?)
    }
}
