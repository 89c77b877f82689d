/*
 * A base fragment for a customer list screen. It inflates one layout, binds its views (search
 * header, filter icon, pull-to-refresh list, status view, progress bar and a one-time tip bar),
 * and switches which of them are visible. Subclasses add behaviour by overriding the no-op lambda
 * properties, which initViews wires into click and refresh listeners. The show methods each set
 * the visibility of the progress bar, list, status view and search header together. They depend on
 * onCreateView having run initViews, since every view field is lateinit. The lifecycle overrides
 * only add monitoring and analytics calls around the super calls.
 */
package com.britevik.suppliers.business.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.dp2Px
import com.britevik.future.tips.view.noticebar.FutureNoticeBar
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.customer.filter.LastFilter
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker

@NBSInstrumented
open class BaseCustomerFragment : Fragment() {
    /**
     * Assigned only in initViews; reading any of these lateinit view fields before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var root: View
    protected lateinit var searchHeader: View
    protected lateinit var search: View
    protected lateinit var filterLayout: View
    protected lateinit var filterImg: ImageView
    protected lateinit var searchText: TextView
    protected lateinit var refreshList: PullToRefreshRecyclerView
    protected lateinit var statusView: SupplierPageEmptyView
    protected lateinit var progress: SupplierProgressBar
    protected lateinit var mCombinationTipView: FutureNoticeBar

    protected var filter: LastFilter? = null

    /**
     * The defaults do nothing. The filter, search and status actions are read once in initViews,
     * so a getter returning a different lambda later has no effect on the listeners already set.
     */
    protected open val filterImgClickAction: (View) -> Unit = { }
    protected open val searchClickAction: (View) -> Unit = { }
    protected open val statusLinkClickAction: (SupplierPageEmptyView.PageMode) -> Unit = { }
    protected open val pullDownAction: (PullToRefreshBase<RecyclerView>?) -> Unit = { }
    protected open val pullUpAction: (PullToRefreshBase<RecyclerView>?) -> Unit = { }

    /**
     * Unlike the click actions, pullDownAction and pullUpAction are read anew on every refresh
     * event, not captured up front.
     */
    private var refreshListener: PullToRefreshBase.OnRefreshListener2<RecyclerView> =
        object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                pullDownAction.invoke(refreshView)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                pullUpAction.invoke(refreshView)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflated with a null parent, so the layout_ attributes on the layout's root element are
        // not applied against the container.
        root = inflater.inflate(R.layout.R5, null)
        // Runs before the view is returned, so the view fields are set before onViewCreated or any
        // show method can use them.
        initViews()
        val view = root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    open fun initViews() {
        search = root.findViewById(R.id.N60)
        val searchAction = searchClickAction
        search.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            searchAction.invoke(view)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        filterLayout = root.findViewById(R.id.jk)
        filterImg = root.findViewById(R.id.st)
        searchText = root.findViewById(R.id.Vv0)
        searchText.setText(getString(R.string.q50))
        val list: PullToRefreshRecyclerView = root.findViewById(R.id.bA)
        // BOTH allows pull-down and pull-up gestures, so either callback of refreshListener can
        // fire.
        list.setMode(PullToRefreshBase.Mode.BOTH)
        list.setOnRefreshListener(refreshListener)
        refreshList = list
        searchHeader = root.findViewById(R.id.d70)
        statusView = root.findViewById(R.id.pc0)
        val statusAction = statusLinkClickAction
        statusView.setLinkOrRefreshOnClickListener { mode -> statusAction.invoke(mode) }
        progress = root.findViewById(R.id.DQ)
        mCombinationTipView = root.findViewById(R.id.H7)
        // Deferred with post until after the bar is laid out. The inner child then gets a 3dp top
        // margin. If its params are not MarginLayoutParams, they are set back unchanged.
        mCombinationTipView.post {
            val tipChild: View = mCombinationTipView.findViewById(R.id.St)
            val layoutParams = tipChild.getLayoutParams()
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.setMargins(0, dp2Px(3.0F), 0, 0)
            }
            tipChild.setLayoutParams(layoutParams)
        }
        // The combination tip stays visible until the user taps it once.
        if (MmkvStore.getString("sp_key_customer_management_page_combination_tip_show", "0") == "0") {
            // The dismiss listener is only attached when the stored flag is still the default "0".
            // Tapping writes "1" and hides the bar at once, so any later initViews takes the else
            // branch.
            mCombinationTipView.setOnClickListener { view ->
                ViewClickTracker.trackClick(view)
                NBSActionInstrumentation.onClickEventEnter(view)
                MmkvStore.putString("sp_key_customer_management_page_combination_tip_show", "1")
                mCombinationTipView.setVisibility(View.GONE)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            mCombinationTipView.setVisibility(View.VISIBLE)
        } else {
            mCombinationTipView.setVisibility(View.GONE)
        }

        val filterAction = filterImgClickAction
        filterImg.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            filterAction.invoke(view)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * The search header is hidden as well, so only the progress bar shows while loading.
     */
    protected fun showProgress() {
        progress.setVisibility(View.VISIBLE)
        refreshList.setVisibility(View.GONE)
        statusView.setVisibility(View.GONE)
        searchHeader.setVisibility(View.GONE)
    }

    open fun showData() {
        progress.setVisibility(View.GONE)
        searchHeader.setVisibility(View.VISIBLE)
        refreshList.setVisibility(View.VISIBLE)
        statusView.setVisibility(View.GONE)
    }

    /**
     * The search header stays visible, unlike in showProgress, so search and filter stay reachable
     * with no results.
     */
    open fun showEmptyState() {
        progress.setVisibility(View.GONE)
        refreshList.setVisibility(View.GONE)
        statusView.setVisibility(View.VISIBLE)
        searchHeader.setVisibility(View.VISIBLE)
        // The adapter callback fills the status view's parts: the subtitle is hidden, and the
        // title and image come from resources.
        statusView.setAdapter { _, imageView, titleView, subtitleView ->
            subtitleView.setVisibility(View.GONE)
            titleView.setText(getString(R.string.fN))
            imageView.setImageResource(R.drawable.Bm)
        }
        // Also set as the page status text. showErrorState does not do this.
        statusView.setPageStatusText(getString(R.string.fN))
    }

    /**
     * Same layout as the empty state but with different resources, and no setPageStatusText call.
     */
    open fun showErrorState() {
        progress.setVisibility(View.GONE)
        refreshList.setVisibility(View.GONE)
        statusView.setVisibility(View.VISIBLE)
        searchHeader.setVisibility(View.VISIBLE)
        statusView.setAdapter { _, imageView, titleView, subtitleView ->
            subtitleView.setVisibility(View.GONE)
            titleView.setText(getString(R.string.Wr))
            imageView.setImageResource(R.drawable.No)
        }
    }

    /**
     * Uses setMode instead of an adapter and hides the search header. A tap on the status view's
     * link or refresh control reaches statusLinkClickAction with the current PageMode.
     */
    open fun showNetworkError() {
        progress.setVisibility(View.GONE)
        refreshList.setVisibility(View.GONE)
        statusView.setVisibility(View.VISIBLE)
        searchHeader.setVisibility(View.GONE)
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    /**
     * Each of these overrides calls super first and only then reports the change to the analytics
     * helper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * The monitoring begin and end calls bracket super.onStart so the agent can time it.
     */
    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }
}
