/*
 * Lists supervision orders for the tab that asks CaptureListPresenter with the first argument "0",
 * using pull-down to reload and pull-up to fetch further pages. onActivityCreated attaches the
 * presenter, wires the views and issues the page 1 request while the progress bar shows. Results
 * come back through showOrders, failures through showLoadError and a total through showCount,
 * which is forwarded to SupervisionCaptureActivity. The page counter and the orders list are
 * shared by the listeners and these callbacks. The counter moves forward only after a result with
 * items.
 */
package com.britevik.suppliers.business.supervision.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.common.ToastUtils
import app.supervision.adapter.ToCaptureAdapter
import calletor.SupervisionContract
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.business.supervision.activity.SupervisionCaptureActivity
import com.britevik.suppliers.business.supervision.presenter.CaptureListPresenter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.supervision.SupervisionOrder
import com.britevik.suppliers.util.DensityUtil
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ToCaptureListFragment : BaseFragment(), SupervisionContract.View2 {


    companion object {
        /**
         * Shared by the stored last-updated label read in initViews and the
         * DensityUtil.recordRefreshTime call in showOrders.
         */
        const val LAST_UPDATED_KEY: String = "ToCaptureListFragment"
    }

    private var listView: PullToRefreshListView? = null
    private var emptyView: SupplierPageEmptyView? = null
    private var progressBar: SupplierProgressBar? = null
    /**
     * Built over orders, so it renders whatever that list holds when notified.
     */
    private var adapter: ToCaptureAdapter? = null

    private var presenter: SupervisionContract.Presenter = CaptureListPresenter()
    private var orders = mutableListOf<SupervisionOrder>()
    /**
     * Page number the next pull-up requests. For example, it starts at 1, becomes 2 after a
     * non-empty first page, and stays 2 if page 2 comes back empty.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.q7, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is attached before loadOrders is first called, so the presenter has a target
        // for its replies.
        presenter.attachView(this)
        initViews()
        showLoading()
        page = 1
        presenter.loadOrders("0", page)
    }

    private fun initViews() {
        listView = view?.findViewById(R.id.iH)
        emptyView = view?.findViewById(R.id.oc0)
        progressBar = view?.findViewById(R.id.vQ)
        // Every listener and list setting below depends on this block. If context is null, the
        // list stays without an adapter.
        context?.let {
            adapter = ToCaptureAdapter(orders, it)
            listView?.setAdapter(adapter)
            // Turns on both pull directions, handled by the two callbacks registered below.
            listView?.mode = PullToRefreshBase.Mode.BOTH
            listView?.getLoadingLayoutProxy(true, true)?.setLastUpdatedLabel(MmkvStore.getString(LAST_UPDATED_KEY, ""))
            listView?.refreshableView?.divider = it.resources.getDrawable(R.color.F4)
            listView?.refreshableView?.overscrollFooter = ColorDrawable(Color.TRANSPARENT)
            // The divider drawable is set, but a zero height means no gap is drawn between rows.
            listView?.refreshableView?.dividerHeight = 0
            listView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                    // Resetting to 1 makes showOrders take its replace branch rather than append.
                    page = 1
                    presenter.loadOrders("0", page)
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                    presenter.loadOrders("0", page)
                }
            })
            // The retry click reloads from the first page, the same as a pull-down.
            emptyView?.setLinkOrRefreshOnClickListener {
                page = 1
                presenter.loadOrders("0", page)

            }
        }

    }

    /**
     * Used only for an empty first page. Existing orders are not cleared, and markToCaptureLoaded
     * is still sent to the host.
     */
    private fun showEmptyState() {
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        emptyView?.mode = SupplierPageEmptyView.PageMode.PageEmpty
        emptyView?.setPageStatusText(getString(R.string.mN))
        listView?.visibility = View.GONE
        (activity as? SupervisionCaptureActivity)?.markToCaptureLoaded()
    }

    private fun showList() {
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        listView?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        listView?.visibility = View.GONE
    }

    private fun showNetworkError() {
        progressBar?.visibility = View.GONE
        emptyView?.mode = SupplierPageEmptyView.PageMode.PageNetwork
        emptyView?.visibility = View.VISIBLE
        listView?.visibility = View.GONE
    }

    /**
     * The fragment's page field, not pageIndex, picks the path. A failure before any page has
     * loaded, or after a reset, shows the network-error page. A failure while appending shows a
     * toast and keeps the rows.
     */
    override fun showLoadError(pageIndex: Int) {
        listView?.onRefreshComplete()
        if (page == 1) {
            showNetworkError()
        } else {
            ToastUtils.showLongRes(activity, R.string.WM)
        }
    }

    /**
     * showList runs first, so a non-empty result is visible. An empty page 1 is then overridden by
     * showEmptyState. Later empty pages end loading without changes.
     */
    override fun showOrders(pageIndex: Int, list: List<SupervisionOrder>) {
        showList()
        listView?.onRefreshComplete()
        DensityUtil.recordRefreshTime(LAST_UPDATED_KEY)

        if (pageIndex == 1) {
            if (list.isEmpty()) {
                showEmptyState()
            } else {
                orders.clear()
                orders.addAll(list)
                adapter?.notifyDataSetChanged()
                page++
            }
        } else {
            // Appending keeps earlier pages. For example, 10 rows plus a page of 5 gives 15 rows,
            // and page becomes 3.
            if (!list.isEmpty()) {
                orders.addAll(list)
                adapter?.notifyDataSetChanged()
                page++
            } else {
                // 没有更多数据了
            }
        }
    }

    /**
     * Only a SupervisionCaptureActivity host receives the count.
     */
    override fun showCount(num: Int) {
        (activity as? SupervisionCaptureActivity)?.updateToCaptureCount(num)
    }


    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    /**
     * The presenter is detached as soon as the view is destroyed, and again in onDestroy.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
