/*
 * Shows featured posts in a pull-to-refresh list driven by a FeaturePostPresenter that it attaches
 * in onCreate and detaches in onDestroy. onViewCreated sets up the adapter, layout manager and
 * divider, then loads page 1 behind a progress bar. Load-more and the inherited loadData() refresh
 * ask the presenter for the page held in pageIndex. Presenter callbacks switch between progress
 * bar, list and status view, while showFirstPage and appendPage update the shared items list and
 * advance pageIndex.
 */
package com.britevik.suppliers.business.sns.feature.post

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.ChildRecyclerView
import com.britevik.suppliers.business.sns.feature.BaseFeaturedChildFragment
import com.britevik.suppliers.business.sns.feature.adapter.SNSListAdapter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.sns.FeaturePost

class FeaturedPostFragment : BaseFeaturedChildFragment(), FeaturePostContract.View2 {

    private var recyclerView: ChildRecyclerView? = null

    private var presenter: FeaturePostContract.Presenter? = null

    override fun getRecyclerView() = recyclerView

    /**
     * Resolved from rootView on first access, so rootView must be set by then or the !! throws.
     */
    private val pullToRefreshView by lazy { rootView!!.findViewById<MICPullToRefreshView>(R.id.qR) }
    private val progressBar by lazy { rootView!!.findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView by lazy { rootView!!.findViewById<SupplierPageEmptyView>(R.id.oc0) }

    override fun getPageName(): String = FeaturedPostFragment::class.java.simpleName

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.U5, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FeaturePostPresenter().also { it.attachView(this) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.U50)
        initViews()
        loadData(isShow = true)
    }

    // --- Adapter / LayoutManager / Divider ---
    private var items: MutableList<com.britevik.suppliers.module.sns.SNSListItem> = mutableListOf()
    private var adapter = SNSListAdapter(this, emptyList())
    var layoutManager: LinearLayoutManager? = null
    /**
     * Next page to request; starts at 1 and is advanced only after a non-empty page arrives.
     */
    private var pageIndex = 1

    private fun initViews() {
        // Built only when the fragment has a context; otherwise the adapter is given a null empty
        // view.
        val emptyView = context?.let {
            FutureResultView(it).apply {
                setIconResource(R.drawable.Ip)
                setIconLayoutParams(
                    FutureLayoutParams(
                        DensityUtils.dipToPx(context, 265f).toInt(),
                        DensityUtils.dipToPx(context, 195f).toInt()
                    )
                )
                // The 120 dp top margin is applied only when the icon sits in a ConstraintLayout.
                getIcon()?.layoutParams?.let { iconLayoutParams ->
                    if (iconLayoutParams is ConstraintLayout.LayoutParams) {
                        iconLayoutParams.setMargins(
                            0,
                            DensityUtils.dpToPx(context, 120f).toInt(),
                            0,
                            0
                        )
                    }
                }
                setTipContent(getString(R.string.Kb0), 12f)
            }
        }
        adapter.emptyView = emptyView
        recyclerView?.adapter = adapter

        layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager

        // Checking the decoration count keeps a second divider from stacking when initViews runs
        // again on a RecyclerView that already has one.
        if (recyclerView?.itemDecorationCount == 0) recyclerView?.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                .apply { setDrawable(resources.getDrawable(R.drawable.F3)) }
        )

        // Load-more requests the current pageIndex without the full-screen progress bar.
        pullToRefreshView.setOnLoadMoreListener {
            loadData(isShow = false)
        }
    }

    // --- 数据加载 ---
    override fun loadData() {
        // Resetting to 1 makes the reply go to showFirstPage, which replaces the list instead of
        // appending to it.
        pageIndex = 1
        loadData(isShow = false)
    }

    private fun loadData(isShow: Boolean = true) {
        // Only the initial load and the error retry pass isShow = true and hide the list behind
        // the progress bar.
        if (isShow) showProgress()
        presenter?.loadPage(pageIndex)
    }

    override fun showFirstPage(content: List<FeaturePost>) {
        // A first page always clears earlier items; with posts it becomes the tips header plus the
        // posts and pageIndex moves on, so 10 posts give 11 items and pageIndex 2. An empty page
        // leaves items empty and pageIndex unchanged.
        items.clear()
        if (content.isNotEmpty()) {
            items.add(TipsHeaderItem())
            items.addAll(content)
            pageIndex++
        }
        adapter.setNewData(items)
    }

    override fun getAppContext(): Context? = activity

    override fun appendPage(content: List<FeaturePost>) {
        // An empty page adds nothing and leaves pageIndex unchanged, so the next load-more asks
        // for the same page again.
        if (content.isNotEmpty()) {
            items.addAll(content)
            pageIndex++
        }
        adapter.setNewData(items)
    }

    override fun showNetworkError() {
        pullToRefreshView.finishRefresh()
        pullToRefreshView.finishLoadMore()
        hideRefresh()
        progressBar.visibility = View.GONE
        pullToRefreshView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        // Retry reuses the current pageIndex, so a failed page 3 is requested again and its reply
        // is appended.
        statusView.setLinkOrRefreshOnClickListener { mode ->
            loadData(isShow = true)
        }
    }

    override fun showContent() {
        pullToRefreshView.finishRefresh()
        pullToRefreshView.finishLoadMore()
        hideRefresh()
        progressBar.visibility = View.GONE
        pullToRefreshView.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    private fun showProgress() {
        // Stops any running refresh or load-more animation before the progress bar takes over.
        pullToRefreshView.finishRefresh()
        pullToRefreshView.finishLoadMore()
        hideRefresh()
        progressBar.visibility = View.VISIBLE
        pullToRefreshView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        presenter?.detachView()
    }

    // sentinel item to render tips header above list when list is not empty
    class TipsHeaderItem : com.britevik.suppliers.module.sns.SNSListItem {
        override fun getItemType(): Int = com.britevik.suppliers.business.sns.feature.adapter.SnsListItemType.TIPS_HEADER_FEATURE.value
    }
}
