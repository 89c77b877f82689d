/*
 * Shows a paged, pull-to-refresh list of supervision orders requested from CaptureListPresenter
 * with the fixed first argument "1", and reports its count and empty state to the host activity.
 * When the activity is created, the fragment attaches itself to the presenter, binds its views,
 * shows the progress bar and asks for page 1. Pull-down and the empty view's retry reset the page
 * counter to 1, while pull-up asks for the current counter. The presenter answers through
 * showOrders, showLoadError and showCount, which switch between the progress bar, the empty view
 * and the list. The orders list is shared with the adapter, so it is changed in place and the
 * adapter is notified.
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
import app.supervision.adapter.SupervisionOrderAdapter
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
class HaveCaptureListFragment : BaseFragment(), SupervisionContract.View2 {


    companion object {
        /**
         * Key used to read the pull header's last-updated label in initViews, and passed to
         * DensityUtil.recordRefreshTime after each successful load.
         */
        const val LAST_UPDATED_KEY: String = "HaveCaptureList"
    }

    private var listView: PullToRefreshListView? = null
    private var emptyView: SupplierPageEmptyView? = null
    private var progressBar: SupplierProgressBar? = null

    private var adapter: SupervisionOrderAdapter? = null

    /**
     * Created with the fragment and attached in onActivityCreated, before the first request is
     * sent.
     */
    private var presenter: SupervisionContract.Presenter = CaptureListPresenter()
    /**
     * The same instance is given to the adapter and is never reassigned, so in-place clear and
     * addAll followed by notifyDataSetChanged are what update the rows.
     */
    private var orders = mutableListOf<SupervisionOrder>()
    /**
     * Next page to request. It is reset to 1 by the first load, by pull-down and by retry, and
     * grows only when a page returns items. For example, if pages 1 and 2 both return items it
     * holds 3, so pull-up asks for page 3.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.q7, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    /**
     * initViews finds views through the fragment's view, which is set only after onCreateView has
     * returned, so the lookups succeed here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.attachView(this)
        initViews()
        showLoading()
        page = 1
        presenter.loadOrders("1", page)
    }

    private fun initViews() {
        listView = view?.findViewById(R.id.iH)
        emptyView = view?.findViewById(R.id.oc0)
        progressBar = view?.findViewById(R.id.vQ)
        // Without a Context, no adapter, list settings or listeners are set up, and pulls or
        // retries do nothing.
        context?.let {
            adapter = SupervisionOrderAdapter(orders, it)
            listView?.setAdapter(adapter)
            listView?.mode = PullToRefreshBase.Mode.BOTH
            // Shows the stored refresh time, or an empty label when none has been stored yet.
            listView?.getLoadingLayoutProxy(true, true)?.setLastUpdatedLabel(MmkvStore.getString(LAST_UPDATED_KEY, ""))
            listView?.refreshableView?.divider = it.resources.getDrawable(R.color.F4)
            listView?.refreshableView?.overscrollFooter = ColorDrawable(Color.TRANSPARENT)
            listView?.refreshableView?.dividerHeight = 0
            listView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                    page = 1
                    presenter.loadOrders("1", page)
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                    // page was already advanced by the last non-empty result, so this fetches the
                    // page after the ones shown.
                    presenter.loadOrders("1", page)
                }
            })
            emptyView?.setLinkOrRefreshOnClickListener {
                page = 1
                presenter.loadOrders("1", page)

            }
        }

    }

    /**
     * Reached only when page 1 returns no items. It leaves orders untouched and tells the host
     * activity this list has loaded.
     */
    private fun showEmptyState() {
        progressBar?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        emptyView?.mode = SupplierPageEmptyView.PageMode.PageEmpty
        emptyView?.setPageStatusText(getString(R.string.KM))
        listView?.visibility = View.GONE
        (activity as? SupervisionCaptureActivity)?.markHaveCaptureLoaded()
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
     * pageIndex is not read; the branch rests on the page field. While page is still 1, the
     * full-screen network error and its retry are shown. Otherwise a long toast appears and the
     * loaded rows stay visible.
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
     * The pull view is completed and the refresh time recorded before the branch. Page 1 replaces
     * the contents and later pages append. For example, page 1 with 10 items leaves 10 rows and
     * page 2; page 2 with no items changes neither.
     */
    override fun showOrders(pageIndex: Int, list: List<SupervisionOrder>) {
        showList()
        listView?.onRefreshComplete()
        DensityUtil.recordRefreshTime(LAST_UPDATED_KEY)

        if (pageIndex == 1) {
            // An empty first page switches to the empty state after showList has just made the
            // list visible, so the empty view ends up on screen.
            if (list.isEmpty()) {
                showEmptyState()
            } else {
                orders.clear()
                orders.addAll(list)
                adapter?.notifyDataSetChanged()
                page++
            }
        } else {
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
     * Dropped if the host is not a SupervisionCaptureActivity.
     */
    override fun showCount(num: Int) {
        (activity as? SupervisionCaptureActivity)?.updateHaveCaptureCount(num)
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
     * detachView runs both here and in onDestroy.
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
