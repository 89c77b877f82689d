/*
 * Runs the filter for a conversation list with three modes (all, Pend Reply, one label), for a
 * RecyclerView that this controller shares with a footer adapter and a loading skeleton adapter.
 * Every mode change, including tab clicks, addLabel, toggle and showLoading, goes through
 * switchMode. switchMode stores the new mode, syncs MTDtManager.isClickPendReply, updates the tabs
 * and dropdown, tells the view model which data to load, sets footer and load-more state, and then
 * calls the registered callbacks in a fixed order. reset is the one path that changes the mode
 * without switchMode, so it fires none of those callbacks.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.pendreply

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.utility.TimeUtil
import com.britevik.future.toast.ToastUtils
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.ConversationFooterAdapter
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.ConversationListView
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.ConversationListenerRegistry
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.LoadingSkeletonAdapter
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel.TmConversationViewModel
import com.tm.support.mic.tmsupmicsdk.labelManage.LabelFilterPanel
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.view.guide.ConversationListGuideHelper
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView
import com.prirator.frame.common.util.NetworkUtils2 as NetworkUtils

/**
 * Pend Reply 过滤控制器。
 *
 * 与 default 共享同一个 ConcatAdapter（header + footer），footer 做控制器隐藏/显示切换，
 * 模式变化只从这里发出 preModeChange / postModeChange 通知。
 */
class PendReplyFilterController(
    private val context: Context,
    private val viewModel: TmConversationViewModel,
    private val footerAdapter: ConversationFooterAdapter,
    private val refreshLayout: TmPullToRefreshView,
    private val loadingSkeletonAdapter: LoadingSkeletonAdapter,
    private val recyclerView: RecyclerView
) : ConversationListView {

    private enum class PendReplyFilterMode {
        ALL,
        PEND_REPLY,
        LABEL
    }

    /**
     * Loading counts as finished once the skeleton adapter is no longer visible; the empty-state
     * and reset-state paths do nothing while it is still showing.
     */
    private fun isNotLoading(): Boolean = !loadingSkeletonAdapter.isVisible

    val filterAdapter = PendReplyFilterAdapter(context)

    /**
     * The starting mode is read from the flag that switchMode writes, so the Pend Reply choice
     * carries over to a new controller; a label selection does not.
     */
    private var mode: PendReplyFilterMode = if (MTDtManager.getDefault().isClickPendReply)
        PendReplyFilterMode.PEND_REPLY
    else
        PendReplyFilterMode.ALL
    /**
     * labelId and labelText are set only in LABEL mode; every other mode and reset clear them to
     * null.
     */
    private var labelId: String? = null
    private var labelText: String? = null


    /**
     * Records whether the footer was showing at the moment the list left ALL, so that going back
     * to ALL can restore it.
     */
    private var footerWasVisible = false

    // ===== 统一通知 =====
    private var preModeChangeCallback: (() -> Unit)? = null

    /** 模式变化后回调 */
    private var postModeChangeCallback: (() -> Unit)? = null

    /** 空态重试回调 */
    private var toggleCallback: (() -> Unit)? = null

    // ===== 标签下拉框 =====
    private var dropdownManager: LabelFilterPanel? = null

    private var pendReplyCountView: TextView? = null


    /**
     * Zero means no time has been recorded yet. updateCountText sets it on the first non-empty
     * list and after that only when asked to.
     */
    private var lastUpdateTime: Long = 0L

    // ===== ConversationListView 接口属性 =====

    override val tabIndex: Int
        get() = 15

    override val stickyHeader: View
        get() = filterAdapter.allTabContainer

    override val footerView: View
        get() = filterAdapter.stickyTabAll

    override val adapter: RecyclerView.Adapter<*>
        get() = filterAdapter

    override fun isLabelVisible(): Boolean = filterAdapter.isListVisible

    /**
     * Despite the listener name, this callback runs inside switchMode after the footer and refresh
     * settings are applied and before the empty-state refresh.
     */
    override fun setOnRefreshListener(callback: () -> Unit) { preModeChangeCallback = callback }
    /**
     * This callback runs last in switchMode, after the dropdown panel has been closed.
     */
    override fun setOnLoadMoreListener(callback: () -> Unit) { postModeChangeCallback = callback }


    init {
        // Tab 点击事件
        filterAdapter.setOnAllTabClickListener {
            // The All tab goes through showLoading, which switches to ALL; it does not show a
            // loading state.
            showLoading()
        }

        filterAdapter.setOnUnreadTabClickListener {
            setPendReplyMode()
        }
    }

    fun getFilterVisibility(): Int = filterAdapter.stickyBadgeVisibility

    /** 获取 filter 在 ConcatAdapter 中的总偏移量 */
    private fun getFilterOffset(rv: RecyclerView): Int {
        // Returns 0 when the list is not a ConcatAdapter; otherwise it adds up the item counts of
        // the adapters placed before filterAdapter. Example: a header adapter with 1 item placed
        // first gives an offset of 1.
        val concat = rv.adapter as? ConcatAdapter ?: return 0
        var offset = 0
        for (a in concat.adapters) {
            if (a === filterAdapter) break
            offset += a.itemCount
        }
        return offset
    }

    /** 切换到 Pend Reply 模式 */
    fun setPendReplyMode() {
        switchMode(PendReplyFilterMode.PEND_REPLY)
    }

    /** 更新 count + footerAdapter 状态（控制器最终状态已在 switchMode 中设好） */
    fun updateCountText(isUpdateTime: Boolean = false) {
        val list = MTDtManager.getDefault().getPendReplyList()
        if (list.isNotEmpty()) {
            // The first non-empty list stamps the time. Later calls keep the old stamp unless
            // isUpdateTime is true, so the relative text keeps ageing from that first stamp.
            if (lastUpdateTime == 0L || isUpdateTime) {
                lastUpdateTime = TimeUtil.currentTimeMillis()
            }
            val timeStr = DateUtil.formatRelativeTime(lastUpdateTime)
            pendReplyCountView?.text = context.getString(R.string.kf, timeStr)

            // Shows the footer only when the cached list has entries. Refresh is turned on in both
            // cases.
            if (!footerAdapter.isVisible) {
                footerAdapter.show()
            }
        }
        refreshLayout.setEnableRefresh(true)
    }

    // ===== 统一模式切换 =====

    /**
     * 模式切换的唯一入口 — 所有模式切换都经过这里。
     */
    private fun switchMode(
        newMode: PendReplyFilterMode,
        newLabelId: String? = null,
        newLabelText: String? = null
    ) {
        // Skips a switch to the mode already active. The one exception is LABEL with a different
        // label id, which goes ahead: going from label "a" to label "b" runs the full switch,
        // while selecting "a" again returns here.
        if (mode == newMode && (newMode != PendReplyFilterMode.LABEL || newLabelId == labelId)) return

        val oldMode = mode
        // Leaving and entering ALL are the transitions that save and restore the footer state.
        val wasAll = oldMode == PendReplyFilterMode.ALL
        val isAll = newMode == PendReplyFilterMode.ALL

        // 记录 footer 原始显示状态
        if (wasAll && !isAll) footerWasVisible = footerAdapter.isVisible

        // ===== 更新内部状态 =====
        mode = newMode
        labelId = newLabelId
        labelText = newLabelText

        // ===== 同步 MTDtManager.isClickPendReply =====
        val mtDtManager = MTDtManager.getDefault()
        // Keeps the shared flag true only for PEND_REPLY, so the next controller starts in the
        // right mode.
        mtDtManager.isClickPendReply = newMode == PendReplyFilterMode.PEND_REPLY

        // ===== 更新筛选 Tag 显示 =====
        val dropdown = filterAdapter.dropdownViews
        // When a panel manager is attached it handles selecting and clearing; without one, the
        // dropdown views are shown or hidden directly.
        if (newMode == PendReplyFilterMode.LABEL && newLabelId != null && newLabelText != null) {
            dropdownManager?.select(newLabelId, newLabelText, dropdown) ?: dropdown.showText(newLabelText)
        } else {
            if (dropdown.isShown) {
                dropdownManager?.clearSelection(dropdown) ?: dropdown.hide()
            }
        }

        // ===== 通知 Adapter 更新各自的 UI 状态 =====
        when (newMode) {
            PendReplyFilterMode.ALL -> {
                filterAdapter.updateTabSelection(false)
            }
            PendReplyFilterMode.PEND_REPLY -> {
                filterAdapter.updateTabSelection(true)
            }
            PendReplyFilterMode.LABEL -> {
                filterAdapter.clearTabSelection()
            }
        }

        // ===== 通知 ViewModel 更新数据 =====
        when (newMode) {
            // The view model is told before the footer is adjusted; this code runs its footer and
            // load-more settings afterwards so that they hold.
            PendReplyFilterMode.ALL -> viewModel.setPendingReplyMode(false)
            PendReplyFilterMode.PEND_REPLY -> viewModel.setPendingReplyMode(true)
            PendReplyFilterMode.LABEL -> viewModel.applyLabelFilter(newLabelId)
        }



        // ===== Footer / Refresh 差异处理（放在通知后，使后续设置不被覆盖） =====
        if (wasAll && !isAll) {
            // Leaving ALL hides the footer. Load-more is on only when the new mode is a label
            // filter.
            footerAdapter.hide()
            refreshLayout.setEnableLoadMore(newMode == PendReplyFilterMode.LABEL)
        } else if (!wasAll && isAll) {
            // Returning to ALL clears the state layout and restores the footer as it was when ALL
            // was left. A visible footer turns load-more off; a hidden one turns load-more back
            // on.
            filterAdapter.hideStateLayout()
            refreshLayout.setEnableRefresh(true)
            footerAdapter.hide()
            if (footerWasVisible) {
                footerAdapter.show()
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        } else if (oldMode == PendReplyFilterMode.LABEL && newMode == PendReplyFilterMode.LABEL) {
            // Changing from one label to another keeps load-more on and the footer hidden.
            footerAdapter.hide()
            refreshLayout.setEnableLoadMore(true)
        } else if (oldMode == PendReplyFilterMode.LABEL && newMode == PendReplyFilterMode.PEND_REPLY) {
            // Label → Pend Reply：清除 filterState，恢复 footer-Loading / count 状态
            filterAdapter.hideStateLayout()
            footerAdapter.hide()
            refreshLayout.setEnableLoadMore(false)
            // 缓存数据已有 → 立即显示 count + footerAdapter.show()
            val list = MTDtManager.getDefault().getPendReplyList()
            // With cached Pend Reply data, updateCountText shows the count text and the footer
            // again straight away.
            if (list.isNotEmpty()) {
                updateCountText()
            }
        } else if (oldMode == PendReplyFilterMode.PEND_REPLY && newMode == PendReplyFilterMode.LABEL) {
            footerAdapter.hide()
            refreshLayout.setEnableLoadMore(true)
        }

        // ===== 通知模式变化 =====
        preModeChangeCallback?.invoke()

        // ===== 空数据状态：按当前数据有无刷新空态 UI =====
        toggleCallback?.invoke()
        // For Pend Reply and label modes, the current conversation list picks between the data
        // view and the empty state right after the switch. ALL skips this, and setHasData would
        // ignore it anyway.
        if (newMode != PendReplyFilterMode.ALL) {
            // PEND_REPLY：hasData 驱动 footerAdapter 显隐。
            val hasData = viewModel.uiStateFlow.value.conversations.isNotEmpty()
            setHasData(hasData)
        }

        // ===== 关闭下拉框面板 =====
        dropdownManager?.hide()
        postModeChangeCallback?.invoke()
    }

    /**
     * 空数据 UI 显示 — 「No New Message」+ 手动关闭 footer。
     * footer 由 setHasData(false) / updateCountText 等路径控制显隐。
     */
    fun showPendReplyEmptyState() {
        // Returns early in ALL, while the skeleton is still showing, or after a Pend Reply load
        // failure, so that the error view from showPendReplyError stays on screen.
        if (mode == PendReplyFilterMode.ALL) return
        if (!isNotLoading()) return
        if (mode == PendReplyFilterMode.PEND_REPLY && viewModel.uiStateFlow.value.pendReplyLoadFailed) return
        filterAdapter.setStateText(R.string.ri)
        footerAdapter.hide()
        refreshLayout.setEnableLoadMore(false)
    }

    /** Pend Reply 加载失败 — 显示重试状态，重试前先检查网络 */
    fun showPendReplyError() {
        // Only Pend Reply mode shows this retry state. Label errors go through showLabelError.
        if (mode != PendReplyFilterMode.PEND_REPLY) return
        filterAdapter.showRetryState(R.string.vi)
        filterAdapter.stateLayout.setOnRetryClickListener {
            // With no network the retry only shows a toast; otherwise it resets the state view and
            // asks for a fresh Pend Reply list.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, R.string.Fk)
                return@setOnRetryClickListener
            }
            resetFilter()
            ChatSdkFacade.refreshPendReplyList()
        }
    }

    // ===== setHasData：根据数据有无切换空数据 UI / footer 显隐 =====

    override fun setHasData(hasData: Boolean) {
        if (mode == PendReplyFilterMode.ALL) return
        // Ignores updates while a label is loading or after a load has failed, and after a Pend
        // Reply failure, so the loading or error UI is not replaced by a data or empty view.
        if (mode == PendReplyFilterMode.LABEL && (viewModel.uiStateFlow.value.labelLoading || viewModel.uiStateFlow.value.labelLoadFailed)) return
        if (mode == PendReplyFilterMode.PEND_REPLY && viewModel.uiStateFlow.value.pendReplyLoadFailed) return
        if (hasData) {
            filterAdapter.hideStateLayout()
            if (mode == PendReplyFilterMode.PEND_REPLY) {
                refreshLayout.setEnableLoadMore(false)
                // The count is refreshed only when the footer is hidden, which avoids showing the
                // footer twice. The guide step then runs once the list has data.
                if (!footerAdapter.isVisible) {
                    updateCountText()
                }
                scheduleGuide()
            }
        } else {
            when (mode) {
                PendReplyFilterMode.LABEL -> {
                    filterAdapter.showEmptyLayout(
                        context,
                        R.string.hf,
                        R.drawable.rf,
                        ImageUtils.dpToPx(80f),
                        ImageUtils.dpToPx(80f)
                    )
                }

                PendReplyFilterMode.PEND_REPLY -> {
                    showPendReplyEmptyState()
                }

                else -> {}
            }
        }
    }

    override fun setOnEmptyRetryListener(callback: () -> Unit) {
        toggleCallback = callback
    }

    // ===== ConversationListView 接口 =====

    override fun isFilterShowing(): Boolean = mode == PendReplyFilterMode.LABEL

    override fun isEmptyStateShown(): Boolean = mode != PendReplyFilterMode.ALL

    private fun scheduleGuide() {
        val conversationList = viewModel.uiStateFlow.value.conversations
        if (conversationList.isEmpty()) return
        // Posting waits for the next layout pass, so the item positions include the filter offset.
        // The guide is marked as shown before it is displayed, so it appears no more than once.
        recyclerView.post {
            val activity = context as? Activity ?: return@post
            if (ConversationListGuideHelper.hasShownPendReplyGuide(activity)) return@post
            ConversationListGuideHelper.markPendReplyGuideShown(activity)
            // Points at the fourth conversation when there are more than 3, and at the second
            // otherwise: 5 items give index 3, 2 items give index 1. The filter offset is added to
            // get the adapter position.
            val targetIndex = if (conversationList.size > 3) 3 else 1
            val filterOffset = getFilterOffset(recyclerView)
            ConversationListGuideHelper(activity).showGuide(recyclerView, filterOffset + targetIndex, null, null)
        }
    }

    // ===== 标签相关接口方法实现 =====

    override fun setErrorView(textView: TextView?) {
        // The view set here is the one where updateCountText writes the relative update time.
        pendReplyCountView = textView
    }

    override fun addLabel(labelId: String, labelText: String) {
        switchMode(PendReplyFilterMode.LABEL, labelId, labelText)
    }

    override fun setTitle(newText: String) {
        // Only renames the active label. In other modes the call has no effect.
        if (mode == PendReplyFilterMode.LABEL && labelId != null) {
            labelText = newText
            // dropdown selectedLabel 始终是最新标签名
            dropdownManager?.select(labelId!!, newText, filterAdapter.dropdownViews)
                ?: filterAdapter.dropdownViews.showText(newText)
        }
    }


    override fun showLabelError(textRes: Int, onRetry: (() -> Unit)?) {
        if (mode != PendReplyFilterMode.LABEL) return
        filterAdapter.showErrorLayout(
            context,
            textRes,
            R.drawable.sf,
            ImageUtils.dpToPx(120f),
            ImageUtils.dpToPx(120f)
        )
        // Connects the retry button only when a retry action is supplied. Without one, any
        // listener set earlier stays in place.
        onRetry?.let { retry ->
            filterAdapter.stateLayout.setOnRetryClickListener {
                retry()
            }
        }
    }

    // ===== reset =====

    override fun reset() {
        // Sets every field directly rather than through switchMode, so no callbacks fire and no
        // transition logic runs. Refresh and load-more both end up on.
        val dropdown = filterAdapter.dropdownViews
        if (dropdown.isShown) {
            dropdownManager?.clearSelection(dropdown) ?: dropdown.hide()
        }
        dropdownManager?.hide()
        filterAdapter.updateTabSelection(false)
        filterAdapter.hideStateLayout()
        footerAdapter.hide()
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setEnableRefresh(true)
        mode = PendReplyFilterMode.ALL
        labelId = null
        labelText = null
        footerWasVisible = false
        // 重置 MTDtManager.isClickPendReply 兜底
        MTDtManager.getDefault().isClickPendReply = false
        // Both view model filters are cleared, so neither the Pend Reply data nor the label data
        // is left applied.
        viewModel.resetToOriginal()
        viewModel.resetLabelFilter()
    }



    // ===== ConversationListView 实现 =====

    override fun showFilterBar() {
        filterAdapter.hideBadge()
    }

    override fun hideDropdown() {
        filterAdapter.hideStateLayout()
    }

    override fun hideLoading() {
        filterAdapter.showBadge()
    }

    override fun hideEmptyView() {
        // Switches mode first and then runs the empty-retry callback. switchMode has already run
        // that callback once, so it runs twice here.
        toggle()
        toggleCallback?.invoke()
    }

    override fun showEmptyState() {
        filterAdapter.show()
    }

    override fun showLoading() {
        switchMode(PendReplyFilterMode.ALL)
    }

    override fun dismissDropdown() {
        filterAdapter.hideList()
    }

    override val conversationAdapter: ConversationListenerRegistry
        get() = filterAdapter

    /**
     * Highlights the sticky tab that matches the mode; LABEL highlights neither tab. The badge
     * visibility is copied from the filter adapter.
     */
    override fun setStickyTabs(stickyTabAllView: View?, stickyTabUnreadView: View?, stickyBadgeView: View?) {
        when (mode) {
            PendReplyFilterMode.ALL -> {
                stickyTabAllView?.setBackgroundResource(R.drawable.Xh)
                stickyTabUnreadView?.background = null
            }
            PendReplyFilterMode.PEND_REPLY -> {
                stickyTabUnreadView?.setBackgroundResource(R.drawable.Xh)
                stickyTabAllView?.background = null
            }
            PendReplyFilterMode.LABEL -> {
                stickyTabAllView?.background = null
                stickyTabUnreadView?.background = null
            }
        }
        stickyBadgeView?.visibility = filterAdapter.stickyBadgeVisibility
    }

    override fun resetFilter() {
        if(mode == PendReplyFilterMode.ALL){
            return
        }
        // Resets the state view only after the skeleton has gone; ALL mode never shows a state
        // view.
        if (isNotLoading()){
            filterAdapter.resetStateView(R.string.qi)
        }

    }

    override fun toggle() {
        // Pend Reply goes to ALL, and both ALL and LABEL go to Pend Reply.
        if (mode == PendReplyFilterMode.PEND_REPLY) {
            showLoading()
        } else {
            setPendReplyMode()
        }
    }

    override fun setDropdownManager(manager: LabelFilterPanel?) {
        dropdownManager = manager
    }
}
