/*
 * Shows the paged list of blocked customers, filtered by country, reason, handler and source, and
 * reloads it whenever the screen resumes. The page field drives paging: pull-down, retry, filter
 * results and reload reset it to 1, and pull-up increments it. loadData sends the page with the
 * current filter values to RequestCenter, and onDataLoaded replaces the list on page 1 and appends
 * on later pages. When a later page fails or comes back empty, both result handlers step page
 * back, so the next pull-up asks for the same page again. The adapter reports a lifted block
 * through refreshManageActivity.
 */
package com.britevik.suppliers.business.customer.shield

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.BaseCustomerFragment
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.business.customer.SearchCustomerActivity
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.customer.filter.CustomerFilterActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.ShieldCustomer
import com.britevik.suppliers.module.customer.ShieldCustomerRsp
import com.britevik.suppliers.module.customer.filter.LastFilter
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase

class ShieldCustomerListFragment : BaseCustomerFragment() {
    companion object {
        const val REQUEST_CODE_FILTER = 124
    }

    private var recyclerView: RecyclerView? = null
    /**
     * This is the same list passed to the adapter, so rows change by mutating it in place and then
     * notifying the adapter. Item clicks index into it by position.
     */
    var customers = mutableListOf<ShieldCustomer>() //用于储存取下来的屏蔽客户列表
    var adapter = ShieldCustomerListAdapter(this, customers)
    /**
     * 1-based number of the page last requested.
     */
    var page = 1

    override fun initViews() {
        super.initViews()
        searchText.setText(getString(R.string.u50))
        // refreshableView is the RecyclerView inside the pull-to-refresh container; it is also
        // kept in recyclerView.
        refreshList.refreshableView.apply {
            adapter = this@ShieldCustomerListFragment.adapter
            this@ShieldCustomerListFragment.adapter.setOnItemClickListener { adapter, _, i ->
                AnalyticsHelper.logPageEvent("13073")
                activity?.let { a ->
                    CustomerDetailActivity.startFromCustomer(a, customers[i].id)
                }
            }
            val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(resources.getDrawable(R.drawable.G3))
            addItemDecoration(itemDecoration)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerView = this
        }
        mCombinationTipView.visibility = View.GONE
    }

    /**
     * The filter screen always gets a LastFilter, either the current one or an empty one, and
     * returns its choice to onActivityResult under REQUEST_CODE_FILTER.
     */
    override val filterImgClickAction: (View) -> Unit get() = { _ ->
        AnalyticsHelper.logPageEvent("13087")
        filter?.let {
            CustomerFilterActivity.startForShieldCustomer(REQUEST_CODE_FILTER, this ,it)
        } ?: CustomerFilterActivity.startForShieldCustomer(REQUEST_CODE_FILTER, this,
                LastFilter())
    }

    /**
     * Retrying from the empty or error view always restarts from the first page.
     */
    override val statusLinkClickAction: (SupplierPageEmptyView.PageMode) -> Unit get() = { _ ->
        page = 1
        showProgress()
        loadData()
    }

    override val searchClickAction: (View) -> Unit get() = { _ ->
        AnalyticsHelper.logPageEvent("13086")
        SearchCustomerActivity.startShield(this)
    }

    /**
     * Advances the page before loading; onDataLoaded or onLoadError steps it back if that page
     * brings nothing.
     */
    override val pullUpAction: (PullToRefreshBase<RecyclerView>?) -> Unit get() = { _ ->
        page += 1
        loadData()
    }

    override val pullDownAction: (PullToRefreshBase<RecyclerView>?) -> Unit get() = { _ ->
        page = 1
        loadData()
    }

    private fun loadData() {
        // Each missing filter value becomes an empty string. handler joins the selected operators'
        // operatorNo values with commas, so two operators "a" and "b" give "a,b".
        val country = filter?.contruy?.countryKey ?: ""
        val reason = filter?.shieldReason?.key ?: ""
        val handler = filter?.handler?.joinToString(",") { it.operatorNo } ?: ""
        val cSource = filter?.blockSource?.key ?: ""
        // The filter icon is selected when any value is non-empty. onDataLoaded reads
        // this flag to choose between the error and empty states.
        filterImg.isSelected =
                !(country.isEmpty() && reason.isEmpty() && handler.isEmpty() && cSource.isEmpty())
        RequestCenter.getShieldCustomerList(page.toString(), country, handler, reason, "", cSource,
                object : ResponseCallbackWithUnit<ShieldCustomerRsp>(null,
                        success = { onDataLoaded(it) },
                        fail = { errorCode, errorMessage ->
                            onLoadError(errorCode, errorMessage)
                        })
                {})
    }

    private fun onDataLoaded(response: ShieldCustomerRsp) {
        // Stops if the fragment is no longer attached, since the view states and strings need a
        // context.
        context ?: return
        // A null content skips every state change; only the refresh indicator is stopped.
        response.content?.apply {
            if (!dataList.isNullOrEmpty()) {
                if (page == 1) {
                    customers.clear()
                }
                // Because page 1 clears first, page 1 replaces the list and later pages extend it.
                customers.addAll(response.content?.dataList ?: listOf())
                adapter.notifyDataSetChanged()
                showData()
            } else {
                // An empty first page with an active filter shows the error state rather than the
                // empty one. An empty later page undoes the pull-up increment, so page 3 coming
                // back empty leaves page at 2.
                if (page == 1) {
                    if (filterImg.isSelected) showErrorState() else showEmptyState()
                } else page--
            }
        }
        // Stops the pull indicator for both the data and the no-data outcomes above.
        refreshList.onRefreshComplete()
    }

    private fun onLoadError(errorCode: String?, errorMessage: String?) {
        context ?: return
        // A failed first page shows the network error view. A failed later page keeps the loaded
        // rows, restores page and shows the server message.
        if (page == 1) {
            showNetworkError()
        } else {
            page--
            ToastUtils.showShort(activity, errorMessage)
        }
        refreshList.onRefreshComplete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_FILTER -> {
                    // If the result has no "result" extra, the old filter is kept, but the list
                    // still reloads from page 1.
                    data?.apply {
                        if (!hasExtra("result")) {
                            return@apply
                        }
                        filter = getParcelableExtra<LastFilter>("result")
                    }
                    showProgress()
                    page = 1
                    loadData()
                }
            }
        }
    }

    /**
     * Only a CustomerManageActivity host is refreshed; any other host, or none, is ignored.
     */
    fun refreshManageActivity() {
        activity?.apply {
            if (this is CustomerManageActivity) {
                this.refreshLists()
            }
        }
    }

    /**
     * 重置成首页数据
     */
    fun reload() {
        page = 1
        showProgress()
        loadData()
    }

    /**
     * Every resume reloads the first page, so returning from the detail, search or filter screens
     * drops pages loaded by pull-up.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }
}
