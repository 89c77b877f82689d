/*
 * Loads communication records page by page and sends them to the attached view. refresh resets the
 * page counter and turns loading back on before asking for page one. Each requestRecords call
 * advances pageNo, and its callback ignores any reply whose page no longer matches, so only the
 * latest request changes state. records builds up across pages as date headers, each followed by
 * its opportunities.
 */
package com.britevik.suppliers.business.customer.communication

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.business.customer.communication.CommunicationRecordContract.CommunicationRecordPresenterBase
import com.britevik.suppliers.business.customer.communication.CommunicationRecordContract.CommunicationRecordView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.communication.Account
import com.britevik.suppliers.module.customer.communication.BaseCommunicationRecord
import com.britevik.suppliers.module.customer.communication.CommunicateRecordDate
import com.britevik.suppliers.module.customer.communication.CommunicateRecordOpportunity
import com.britevik.suppliers.module.customer.communication.CommunicationRecordResp
import com.britevik.widget.dialog.LoadingDialog

class CommunicationRecordPresenter : CommunicationRecordPresenterBase() {

    private var accounts: List<Account>? = null

    private var pageNo = 0
    private var hasOwnerAccount = false

    /**
     * Kotlin lazy keeps the first result, so a view that was null or of another type on first
     * access stays null afterwards.
     */
    private val lazyView by lazy { createView() }

    private val records = arrayListOf<BaseCommunicationRecord>()

    override val accountList: List<Account>?
        get() = accounts

    override fun requestRecords(operatorNo: String?, consumerId: String?, order: String?) {

        // Incremented before the call and captured: if pageNo goes from 2 to 3 and refresh then
        // resets it to 1, the late reply for page 3 is dropped.
        val page = ++pageNo
        RequestCenter.requestCommunicationRecords(
            page.toString(), operatorNo, consumerId, order,
            object : ResponseCallback<CommunicationRecordResp>() {

                override fun onFailure(errorCode: String, errorMsg: String?) {
                    LoadingDialog.getInstance().dismiss()
                    if (!isAttached()) return
                    if (page != pageNo) return
                    if (pageNo == 1) {
                        lazyView?.showError(errorMsg, hasOwnerAccount)
                    } else {
                        // Rolling back makes the next requestRecords retry the same page instead
                        // of skipping it.
                        --pageNo
                    }
                    lazyView?.onLoadComplete()
                }

                override fun onMicSuccess(response: CommunicationRecordResp) {
                    LoadingDialog.getInstance().dismiss()
                    if (!isAttached()) return
                    if (page != pageNo) return

                    // Accounts and the owner are read only from the first page of a query without
                    // operatorNo; otherwise the earlier values stay.
                    if (pageNo == 1 && operatorNo.isNullOrEmpty()) {
                        accounts = response.content?.accounts
                        val owner = accounts?.filter { it.isOwner() }?.getOrNull(0)
                        hasOwnerAccount = owner != null
                        // The label is the username with the note in parentheses when the note is
                        // present, e.g. "A (B)".
                        lazyView?.showOwner(
                            owner?.username?.let { "$it${if (owner.note.isNullOrEmpty()) "" else " (${owner.note})"}" },
                            owner?.operatorNo
                        )
                    }

                    if (pageNo == 1) {
                        // The first page replaces the list, and later pages append to it.
                        records.clear()
                    }
                    if (response.content?.dataList.isNullOrEmpty()) {
                        if (pageNo == 1) {
                            lazyView?.showError("", hasOwnerAccount)
                        } else {
                            --pageNo
                        }
                    } else {
                        // If every date is filtered out, showRecords still runs with the unchanged
                        // list and pageNo is not rolled back.
                        val filterList = response.content?.dataList?.filter { !it.opportunities.isNullOrEmpty() }

                        filterList?.forEach {
                            records.add(CommunicateRecordDate(it.date))
                            val a = (it.opportunities ?: emptyList()).map { opportunity ->
                                CommunicateRecordOpportunity(it.date, opportunity)
                            }
                            records.addAll(a)
                        }
                        lazyView?.showRecords(
                            records, response.content?.customerName, response.content?.domainUserId,
                            response.content?.customerDomainId
                        )
                    }
                    // A missing or non-numeric totalPage becomes 0, so loading is never turned
                    // off; with totalPage 3, loading stops once page 3 arrives.
                    val totalPage = response.content?.totalPage?.toIntOrNull() ?: 0
                    if (totalPage > 0 && pageNo == totalPage) {
                        lazyView?.setLoading(false)
                    }
                    lazyView?.onLoadComplete()
                }
            })
    }

    override fun refresh(operatorNo: String?, consumerId: String?, order: String?) {
        pageNo = 0
        lazyView?.setLoading(true)
        requestRecords(operatorNo, consumerId, order)
    }

    private fun createView() = view as? CommunicationRecordView
}
