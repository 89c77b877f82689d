/*
 * Bottom-anchored dialog fragment that lists report messages the user can tick, with paging handed
 * to a loader the caller supplies. Callers set initial data, the loader and a selection listener.
 * onViewCreated then binds views, registers the load-more and button listeners, and builds an
 * adapter over items and selectedIds. Scrolling to the end calls loadNextPage, which asks the
 * loader for page + 1. The results come back through PageLoadCallback and are appended on the main
 * thread, while a second callback updates page and hasMore. Selection is keyed by id, so it
 * carries across pages. Confirm turns the selected items, in list order, into ReportMsg objects
 * for the listener and then dismisses.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.AppConfig2
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsg
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsgResponse
import com.tm.support.mic.tmsupmicsdk.biz.report.EvidenceAdapter
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.tracking.ViewClickTracker

@NBSInstrumented
class EvidenceSelectionDialog : DialogFragment() {

    /**
     * This list is passed to EvidenceAdapter in setupAdapter, so every append here is followed by
     * an adapter notify call.
     */
    private val items = mutableListOf<ReportMsgResponse>()
    /**
     * Indices into items that match selectedIds; the set is rebuilt whenever items or selectedIds
     * are replaced.
     */
    private val selectedPositions = mutableSetOf<Int>()
    /**
     * The source of truth for selection. Ids can arrive before their items do, through
     * setSelectedMessages, and are matched as pages load.
     */
    private val selectedIds = mutableSetOf<String>()

    /**
     * The last page already loaded; the next request uses page + 1, so an initial page of 1 asks
     * the loader for page 2.
     */
    private var page = 1
    private var pageSize = 50
    /**
     * When false, loadNextPage does nothing and the adapter shows its footer.
     */
    private var hasMore = true

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private var adapter: EvidenceAdapter? = null

    // 加载更多相关字段
    private var isLoading = false
    /**
     * Nullable because onDestroyView clears it.
     */
    private var refreshView: TmPullToRefreshView? = null

    // 分页加载回调
    private var pageLoader: ((Int, Int, PageLoadCallback, (Int, Boolean) -> Unit) -> Unit)? = null

    interface SelectionListener {
        fun onSelectionConfirmed(selectedList: List<ReportMsg>)
    }

    /**
     * The loader reports a request's result through this interface; both paths post to the main
     * thread before touching any state.
     */
    interface PageLoadCallback {
        fun onLoadSuccess(newItems: List<ReportMsgResponse>, hasMore: Boolean)
        fun onLoadFailed()
    }

    private var selectionListener: SelectionListener? = null

    /**
     * Safe to call before the view exists. Adapter updates run only once recyclerView is bound;
     * otherwise setupAdapter reads the new hasMore later. The footer shows when there are no more
     * pages.
     */
    fun setInitialData(items: List<ReportMsgResponse>, initialPage: Int, initialHasMore: Boolean, pageSize: Int) {
        this.items.clear()
        if (items.isNotEmpty()) {
            this.items.addAll(items)
        }
        this.page = initialPage
        this.hasMore = initialHasMore
        this.pageSize = pageSize
        rebuildSelectedPositions()
        if (::recyclerView.isInitialized) {
            adapter?.setShowFooter(!hasMore)
            adapter?.notifyDataSetChanged()
        }
        refreshView?.setEnableLoadMore(hasMore)
    }

    /**
     * The loader receives the next page, the page size, the result callback, and a lambda that it
     * calls with the loaded page number and hasMore to store them.
     */
    fun setPageLoader(callback: (Int, Int, PageLoadCallback, (Int, Boolean) -> Unit) -> Unit) {
        this.pageLoader = callback
    }

    fun setSelectionListener(listener: SelectionListener) {
        this.selectionListener = listener
    }

    /**
     * Replaces the whole selection. If no items are loaded yet, positions are rebuilt later, when
     * data arrives.
     */
    fun setSelectedMessages(selectedList: List<ReportMsg>) {
        selectedIds.clear()
        selectedList.forEach { selectedIds.add(it.id) }
        if (items.isNotEmpty()) {
            rebuildSelectedPositions()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Rl)
        // Together with setCanceledOnTouchOutside(false) in onCreateDialog, this means only the
        // two buttons close the dialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val contentView = inflater.inflate(R.layout.W4, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return contentView
    }

    /**
     * Clears the callbacks so a late loader result cannot reach the listener, and resets isLoading
     * so a recreated view can load again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isLoading = false
        pageLoader = null
        selectionListener = null
        adapter = null
        refreshView = null
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        dialog?.window?.apply {
            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            // For example, a 2000px-tall display gives a 1600px dialog, full width and pinned to
            // the bottom; the transparent window background leaves the layout's own background
            // visible.
            val height = (metrics.heightPixels * 0.8).toInt() // 80% 屏幕高度

            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                this.height = height
            }
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run first, because initListener and setupAdapter use the views it
        // assigns.
        bindViews(view)
        initListener()
        setupAdapter()
        recyclerView.visibility = View.VISIBLE
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.qo)
        tvCancel = view.findViewById(R.id.az)
        tvConfirm = view.findViewById(R.id.iz)
        refreshView = view.findViewById<TmPullToRefreshView>(R.id.Jo)
        // The confirm text color depends on whether AppConfig2 reports the alternate theme.
        val confirmTextColor = when {
            AppConfig2.useAlternateTheme() -> {
                resources.getColor(R.color.Pi)
            }
            else -> resources.getColor(R.color.Gh)
        }
        tvConfirm.setTextColor(confirmTextColor)

    }

    private fun loadNextPage() {
        // Blocks overlapping requests and any request after the last page.
        if (isLoading || !hasMore) return
        isLoading = true

        val nextPage = page + 1

        // With no loader set, the flag and the load-more spinner are reset so the control is not
        // left stuck.
        if (pageLoader == null) {
            isLoading = false
            refreshView?.finishLoadMore()
            return
        }
        // page is not advanced here; it only changes when the loader calls the final lambda, which
        // routes to onPageLoaded.
        pageLoader?.invoke(nextPage, pageSize, object : PageLoadCallback {
            override fun onLoadSuccess(newItems: List<ReportMsgResponse>, hasMore: Boolean) {
                Handler(Looper.getMainLooper()).post {
                    // If the fragment is detached or its view is gone when the result arrives,
                    // only the flag is cleared and nothing is appended.
                    if (!isAdded || view == null) {
                        isLoading = false
                        return@post
                    }
                    isLoading = false
                    refreshView?.finishLoadMore()
                    if (newItems.isNotEmpty()) {
                        // For example, with 50 items and 20 new ones, the new rows sit at indices
                        // 50–69, selected ids map to those positions, and
                        // notifyItemRangeInserted(50, 20) is called.
                        val oldSize = items.size
                        items.addAll(newItems)
                        newItems.forEachIndexed { index, item ->
                            if (selectedIds.contains(item.id)) {
                                selectedPositions.add(oldSize + index)
                            }
                        }
                        adapter?.notifyItemRangeInserted(oldSize, newItems.size)
                    }
                    // 无更多数据：通知刷新控件，适配器显示底部 "无更多数据"
                    if (!hasMore) {
                        // Here hasMore is the callback parameter, which hides the field; the field
                        // itself changes only through onPageLoaded.
                        refreshView?.setEnableLoadMore(hasMore)
                        adapter?.setShowFooter(true)
                    }
                }
            }

            // page stays unchanged, so the next load-more retries the same page number after the
            // toast.
            override fun onLoadFailed() {
                Handler(Looper.getMainLooper()).post {
                    if (!isAdded || view == null) {
                        isLoading = false
                        return@post
                    }
                    refreshView?.finishLoadMore()
                    isLoading = false
                    context?.let { ToastUtils.showStringRes(it, R.string.Fk) }
                }
            }
        }, { p, more -> onPageLoaded(p, more) })
    }

    /**
     * Ignored once the fragment is no longer added.
     */
    private fun onPageLoaded(newPage: Int, newHasMore: Boolean) {
        if (isAdded) {
            page = newPage
            hasMore = newHasMore
        }
    }

    private fun setupAdapter() {
        // The footer starts visible when there are no more pages. The adapter reports taps by
        // position to toggleSelection.
        adapter = EvidenceAdapter(items, selectedIds, { position ->
            toggleSelection(position)
        }, showFootView = !hasMore)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * position must be a valid index into items. Both sets are flipped together so they stay in
     * step, and only that row is redrawn.
     */
    private fun toggleSelection(position: Int) {
        val item = items[position]
        if (selectedIds.contains(item.id)) {
            selectedIds.remove(item.id)
            selectedPositions.remove(position)
        } else {
            selectedIds.add(item.id)
            selectedPositions.add(position)
        }
        adapter?.notifyItemChanged(position)
    }

    private fun rebuildSelectedPositions() {
        selectedPositions.clear()
        items.forEachIndexed { index, item ->
            if (selectedIds.contains(item.id)) selectedPositions.add(index)
        }
    }

    /**
     * Load-more is enabled only if more pages are expected when the view is bound.
     */
    private fun initListener() {
        refreshView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNextPage()
            }
        })
        refreshView?.setEnableLoadMore(hasMore)
        // Cancel dismisses without calling the listener, so the caller keeps its earlier
        // selection.
        tvCancel.setOnClickListener { v ->
            ViewClickTracker.onViewClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        tvConfirm.setOnClickListener { v ->
            ViewClickTracker.onViewClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            val selectedMessages = mutableListOf<ReportMsg>()
            // Only loaded items are scanned, so a selected id whose item was never loaded is left
            // out of the result.
            items.forEach { item ->
                if (selectedIds.contains(item.id)) {
                    selectedMessages.add(ReportMsg(item.id, item.msg))
                }
            }
            selectionListener?.onSelectionConfirmed(selectedMessages)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
