/*
 * Loads the account list, marks accounts already chosen by the caller, lets the user toggle rows,
 * and returns the chosen accounts as the "accounts" result. The accounts list is shared with the
 * adapter, so it is changed in place and then redrawn. The done button is enabled only while at
 * least one account is selected. initViews must run before getData.
 */
package com.britevik.suppliers.business.compass.report.send.choose

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.compass.AccountInfo
import com.britevik.suppliers.module.compass.AccountListResponse
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import app.tracking2.EventReporter

class ChooseAccountPresenter(
        var view: ChooseAccountContract.View2
) : ChooseAccountContract.Presenter {

    /**
     * Cleared and refilled, never reassigned, so the adapter built from it keeps seeing the
     * current items.
     */
    var accounts = arrayListOf<AccountInfo>()

    private val adapter = AccountListAdapter(accounts)

    private val selectedAccounts by lazy {
        // Read from the intent once, on first use. A missing "selected" extra gives an empty list.
        this.view.getActivity().intent.getParcelableArrayListExtra<AccountInfo>("selected") ?: arrayListOf()
    }

    override fun initViews() {
        view.getBackView().setOnClickListener { onBackClicked(it) }
        view.getDone().setOnClickListener { onConfirmClicked(it) }
        view.getStatusView().setLinkOrRefreshOnClickListener { onRetryClicked(it) }
        val divider: RecyclerView.ItemDecoration = DividerItemDecoration(view.getActivity(), DividerItemDecoration.VERTICAL)
        view.getRecyclerView().addItemDecoration(divider)
        view.getRecyclerView().layoutManager = LinearLayoutManager(view.getActivity(), LinearLayoutManager.VERTICAL, false)
        view.getRecyclerView().adapter = adapter
        adapter.setOnItemClickListener { quickAdapter, itemView, position -> onAccountItemClicked(quickAdapter, itemView, position) }
    }

    override fun getData() {
        EventReporter.logEvent(EventReporter.compasEventBusiness, "选择账号页面加载数据")
        view.showProgress()
        // The request result goes to onAccountListLoaded on success, or to onAccountListError with
        // its code and message on failure.
        RequestCenter.getAccountList(object : ResponseCallbackWithUnit<AccountListResponse>(
                null,
                success = { response -> onAccountListLoaded(response) },
                fail = { code, data -> onAccountListError(code, data) }) {})
    }

    private fun onAccountListLoaded(response: AccountListResponse) {
        // A reload replaces all items, so select flags come fresh from the response, plus the
        // caller's selections below.
        accounts.clear()
        accounts.addAll(response.content ?: listOf())
        if (response.content.isNullOrEmpty()) {
            EventReporter.logEventSimple(EventReporter.compasEventUi, "选择账号列表无数据: content为空")
        }
        if (!selectedAccounts.isNullOrEmpty()) {
            // 如果传入了已选账号，则同步选择状态
            for (select in selectedAccounts) {
                // An account matches only when both name and operatorNo are equal. Only the first
                // match is marked, and a caller's account missing from the new list is skipped.
                val match = accounts.find { it.name == select.name && it.operatorNo == select.operatorNo }
                match?.select = true
            }
        }
        // Example: if the response content is null, accounts stays empty, the done button is
        // disabled, and the empty content is still shown.
        view.getDone().isEnabled = accounts.any { it.select }
        adapter.notifyDataSetChanged()
        view.showData()
    }

    private fun onAccountListError(code: String, data: String?) {
        // A null message is logged as an empty string.
        EventReporter.reportEvent(EventReporter.compasEventNet, "获取有效账号列表失败", code, mapOf(
                "errorMsg" to (data ?: "")
        ))
        view.showNetworkError()
    }

    private fun onBackClicked(v: View) {
        view.getActivity().finish()
        AnalyticsHelper.logPageEvent("28025")
    }

    /**
     * With nothing selected, no result is set and the screen stays open, but the page event is
     * still logged with an empty name list. For selected accounts A and B, the event value is
     * "A,B".
     */
    private fun onConfirmClicked(v: View) {
        val selectedAccounts = arrayListOf<AccountInfo>()
        selectedAccounts.addAll(accounts.filter { it.select })
        if (!selectedAccounts.isNullOrEmpty()) {
            EventReporter.logEvent(EventReporter.compasEventBusiness, "确认选择账号: count=${selectedAccounts.size}")
            view.getActivity().setResult(Activity.RESULT_OK, Intent().apply {
                putParcelableArrayListExtra("accounts", selectedAccounts)
            })
            view.getActivity().finish()
        }
        AnalyticsHelper.logPageEvent("28026", "T0002",
                selectedAccounts.joinToString(",") { getAccountName(it) })
    }

    private fun onRetryClicked(mode: SupplierPageEmptyView.PageMode) {
        view.showProgress()
        // getData also calls showProgress, so the progress bar is set again there.
        getData()
    }

    /**
     * i indexes accounts directly because the adapter displays that same list. The parameter named
     * view shadows the presenter's field, hence this.view below.
     */
    private fun onAccountItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        accounts[i].select = !accounts[i].select
        this.view.getDone().isEnabled = accounts.any { it.select }
        adapter.notifyItemChanged(i)
    }

    private fun getAccountName(info: AccountInfo) = info.name

}
