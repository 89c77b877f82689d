/*
 * Shows one tab of featured videos as a paged list, chosen by a page type read from the fragment
 * arguments. onCreate attaches a FeaturedVideoChildPresenter, and onViewCreated wires the list,
 * empty view and load-more listener, then requests the first page. The presenter replies through
 * showEntities, showEmptyState and setRefreshEnabled. These hide the progress bar, fill the
 * adapter and turn load-more on or off.
 */
package com.britevik.suppliers.business.sns.feature.video

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.feature.BaseFeaturedChildFragment
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildEntity

class FeaturedVideoChildFragment : BaseFeaturedChildFragment(), FeaturedVideoChildContract.View2 {

    companion object {
        const val ARG_PAGE_TYPE = "intent_key_featured_video_page_child_page_type"

        /**
         * Stores the page type in the arguments bundle, so onCreate can read it back even after
         * the fragment is recreated.
         */
        fun newInstance(pageType: Int): FeaturedVideoChildFragment {
            return FeaturedVideoChildFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PAGE_TYPE, pageType)
                }
            }
        }
    }

    private lateinit var mPresenter: FeaturedVideoChildContract.Presenter

    /**
     * Each view is looked up in rootView on first use and then cached, so a null found at that
     * moment stays null.
     */
    private val refreshView: MICPullToRefreshView? by lazy { rootView?.findViewById(R.id.m10) }
    @get:JvmName("recyclerViewLazy")
    private val recyclerView: RecyclerView? by lazy { rootView?.findViewById(R.id.B50) }
    private val progressBar: SupplierProgressBar? by lazy { rootView?.findViewById(R.id.fD0) }

    private val adapter: FeaturedVideoChildAdapter by lazy {
        FeaturedVideoChildAdapter(activity, emptyList())
    }

    /**
     * Built only when a context is available: a 265x195 dp icon with a 120 dp top margin, whose
     * tip text showEmptyState later replaces.
     */
    private val emptyView: FutureResultView? by lazy {
        (context ?: return@lazy null).let { context ->
            FutureResultView(context).apply {
                setIconResource(R.drawable.Ip)
                setIconLayoutParams(
                    FutureLayoutParams(
                        DensityUtils.dipToPx(context, 265F).toInt(),
                        DensityUtils.dipToPx(context, 195F).toInt()
                    )
                )
                (icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    0,
                    DensityUtils.dp2px(context, 120F).toInt(),
                    0,
                    0
                )
                setTipContent(getString(R.string.Qb0), 12f)
            }
        }
    }

    private var pageType = 0

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.n7, container, false)
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun loadData() {
        // Passes isRefresh true, so the presenter goes back to page 1 and replaces the list
        // instead of appending to it.
        mPresenter.getData(pageType, true)
    }

    override fun showEntities(result: List<SnsFeaturedVideoChildEntity>?) {
        // Any first response, success or failure, swaps the initial progress bar for the refresh
        // view and ends any pending refresh or load-more animation.
        progressBar?.visibility = View.GONE
        refreshView?.visibility = View.VISIBLE
        refreshView?.finishRefresh()
        refreshView?.finishLoadMore()

        hideRefresh()
        adapter.setNewData(result)
    }

    override fun getAppContext(): Context? = context

    override fun showEmptyState(existNotApprovedVideo: Boolean?) {
        emptyView?.setTipContent(
            when {
                pageType == 3 -> getString(R.string.Sb0)
                existNotApprovedVideo == true -> getString(R.string.Rb0)
                pageType == 0 -> getString(R.string.Wb0)
                pageType == 1 -> getString(R.string.Vb0)
                pageType == 2 -> getString(R.string.Ub0)
                else -> ""
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FeaturedVideoChildPresenter().also { it.attachView(this) }
        pageType = arguments?.getInt(ARG_PAGE_TYPE, 0) ?: 0
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more asks for the presenter's current page, which the presenter moves forward only
        // after a successful page that is not the last.
        refreshView?.setOnLoadMoreListener { mPresenter.getData(pageType, false) }
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setEmptyView(emptyView)

        // Only the progress bar is visible until the first response reaches showEntities.
        progressBar?.visibility = View.VISIBLE
        refreshView?.visibility = View.GONE

        mPresenter.getData(pageType, false)
    }

    override fun setRefreshEnabled(enable: Boolean) {
        refreshView?.setEnableLoadMore(enable)
    }
}
