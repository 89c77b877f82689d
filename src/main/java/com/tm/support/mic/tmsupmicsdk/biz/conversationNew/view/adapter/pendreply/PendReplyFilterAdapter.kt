/*
 * Builds one filter bar from an inflated layout, holding an all tab, an unread tab, a badge, a
 * filter button, a dropdown label and arrow, and a state view for skeleton, error and no-data
 * states, and shows it in a RecyclerView as at most one row. The visible flag starts true, so the
 * row is present at once; show and hideList toggle it with insert and remove notifications at
 * position 0. Binding moves the shared rootView into each holder's FrameLayout, and recycling
 * empties it. The three ConversationListenerRegistry hooks are answered by click listeners on the
 * dropdown label, filter button and arrow. Getters hand out inner views so other code, such as
 * LabelFilterPanel.TagViewGroup, can drive them directly.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.pendreply

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.ConversationListenerRegistry
import com.tm.support.mic.tmsupmicsdk.labelManage.LabelFilterPanel
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMStateView

/**
 * 待回复筛选栏适配器
 * 负责待回复筛选栏及其状态视图，包括loading、error、空状态等
 */
@NBSInstrumented
class PendReplyFilterAdapter(context: Context): RecyclerView.Adapter<PendReplyFilterAdapter.ViewHolder>(), ConversationListenerRegistry {

    private val rootView: View
    private val allTabContainer: LinearLayout
    /**
     * Only looked up and returned through getStickyTabAll; this class never changes it.
     */
    private val stickyTabAll: View
    private val tabAll: LinearLayout
    private val textAll: TextView

    private val tabUnread: LinearLayout
    private val textUnread: TextView
    /**
     * Its visibility is set by showBadge and hideBadge and read back by getStickyBadgeVisibility.
     */
    private val stickyBadge: View
    private val filterButton: LinearLayout
    private val dropdownContainer: LinearLayout
    private val dropdownLabel: TextView
    private val dropdownArrow: ImageView

    private val stateView: TMStateView
    /**
     * Starts true, so the bar is counted as one item from the start, unlike the network status
     * row.
     */
    private var visible = true

    companion object {
        const val PAGE_SIZE = 15
        private const val VIEW_TYPE_PEND_REPLY = 1003
    }

    init {
        val inflater = LayoutInflater.from(context)
        // A null parent drops the root's XML layout params, so MATCH_PARENT width and WRAP_CONTENT
        // height are set here.
        rootView = inflater.inflate(R.layout.V6, null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        allTabContainer = rootView.findViewById(R.id.qg)
        // Forced visible whatever the layout file declares.
        allTabContainer.visibility = View.VISIBLE

        stickyTabAll = rootView.findViewById(R.id.dp)
        tabAll = rootView.findViewById(R.id.vg)
        textAll = rootView.findViewById(R.id.EA)

        tabUnread = rootView.findViewById(R.id.ug)
        textUnread = rootView.findViewById(R.id.FA)
        stickyBadge = rootView.findViewById(R.id.NB)

        filterButton = rootView.findViewById(R.id.sg)
        dropdownContainer = rootView.findViewById(R.id.rg)
        dropdownLabel = rootView.findViewById(R.id.DA)
        dropdownArrow = rootView.findViewById(R.id.Kd)

        stateView = rootView.findViewById(R.id.It)
    }

    override fun getItemCount(): Int {
        return if (visible){
            1
        }else{
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_PEND_REPLY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val frameLayout = FrameLayout(parent.context)
        frameLayout.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return ViewHolder(frameLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        attachToHolder(holder, position)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // ViewHolder回收时，从FrameLayout容器中移除复用的rootView，避免重复添加到多个容器
        (holder.itemView as? FrameLayout)?.removeAllViews()
    }

    /**
     * 将根视图附加到ViewHolder
     */
    fun attachToHolder(holder: ViewHolder, position: Int) {
        val frameLayout = holder.itemView as FrameLayout
        // 清理：避免将同一根视图重复添加到多个容器中
        val oldParent = rootView.parent as? ViewGroup
        oldParent?.removeView(rootView)
        frameLayout.removeAllViews()
        frameLayout.addView(rootView)
    }

    /**
     * 占位View ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 显示骨架加载状态
     */
    fun resetStateView(textResId: Int) {
        stateView.showSkeletonLoading()
    }

    /**
     * 显示错误状态
     */
    fun showErrorState(context: Context, textResId: Int, imgResId: Int, width: Int, height: Int) {
        // The error and no-data paths share the same 90dp top margin, converted to pixels, a 14f
        // text size and colour Qh; only the icon size comes from the caller, and the style is
        // applied before the state is shown.
        stateView.setStateMarginTop(ImageUtils.dpToPx(90f))
        stateView.setErrorTextSize(14f)
        stateView.setErrorTextColor(context.getColor(R.color.Qh))
        stateView.setErrorIconSize(width, height)
        stateView.setErrorImage(imgResId)
        stateView.showErrorWithResId(textResId)
    }

    /**
     * 显示空数据状态
     */
    fun showNoDataState(context: Context, textResId: Int, imgResId: Int, width: Int, height: Int) {
        stateView.setStateMarginTop(ImageUtils.dpToPx(90f))
        stateView.setNoDataTextSize(14f)
        stateView.setNoDataTextColor(context.getColor(R.color.Qh))
        stateView.setNoDataIconSize(width, height)
        stateView.showNoDataWithImage(textResId, imgResId)
    }

    /**
     * 显示错误状态
     */
    fun setErrorText(textResId: Int) {
        // Unlike showErrorState, this applies no margin, text size, colour or icon settings; it
        // only switches the message.
        stateView.showErrorWithResId(textResId)
    }

    /**
     * 显示空数据状态
     */
    fun setStateText(textResId: Int) {
        stateView.showNoDataWithResId(textResId)
    }

    /**
     * 隐藏状态视图
     */
    fun hideStateLayout() {
        stateView.hide()
    }

    /**
     * 是否正在显示
     */
    fun isListVisible(): Boolean = visible

    /**
     * 设置“全部”标签点击监听
     */
    fun setOnAllTabClickListener(listener: () -> Unit) {
        // Bound to textAll, the text inside the tab, while updateTabSelection styles the tabAll
        // container.
        textAll.setOnClickListener {
            listener()
        }
    }

    /**
     * 设置“未读”标签点击监听
     */
    fun setOnUnreadTabClickListener(listener: () -> Unit) {
        tabUnread.setOnClickListener {
            listener()
        }
    }

    /**
     * 设置下拉标签文本点击监听
     */
    override fun setOnRefreshListener(listener: () -> Unit) {
        // The registry's refresh hook becomes a click on dropdownLabel; a View keeps a single
        // OnClickListener, so each call replaces the one before.
        dropdownLabel.setOnClickListener {
            listener()
        }
    }

    /**
     * 设置筛选按钮点击监听
     */
    override fun setOnLoadMoreListener(listener: () -> Unit) {
        // Same replace-on-call rule, here on filterButton.
        filterButton.setOnClickListener {
            listener()
        }
    }

    /**
     * 设置下拉箭头点击监听
     */
    override fun setOnErrorListener(listener: () -> Unit) {
        // Same replace-on-call rule, here on dropdownArrow.
        dropdownArrow.setOnClickListener {
            listener()
        }
    }

    /**
     * 显示筛选栏
     */
    fun show() {
        // As with hideList, the guard keeps notifications paired with the flag so getItemCount and
        // RecyclerView agree.
        if (!visible) {
            visible = true
            notifyItemInserted(0)
        }
    }

    /**
     * 隐藏筛选栏
     */
    fun hideList() {
        if (visible){
            visible = false
            notifyItemRemoved(0)
        }
    }

    /**
     * 隐藏红点
     */
    fun hideBadge() {
        stickyBadge.visibility = View.GONE
    }

    /**
     * 显示红点
     */
    fun showBadge() {
        stickyBadge.visibility = View.VISIBLE
    }

    /**
     * 清除标签选中背景
     */
    fun clearTabSelection() {
        // Leaves neither tab highlighted, a state updateTabSelection never produces.
        tabAll.background = null
        tabUnread.background = null
    }

    /**
     * 更新标签选中背景
     */
    fun updateTabSelection(isSelected: Boolean) {
        // true highlights the unread tab with drawable Xh and false the all tab; either way
        // exactly one tab keeps the background afterwards.
        if (isSelected) {
            tabUnread.setBackgroundResource(R.drawable.Xh)
            tabAll.background = null
        }else {
            tabAll.setBackgroundResource(R.drawable.Xh)
            tabUnread.background = null
        }
    }

    /**
     * 获取悬停栏视图
     */
    fun getStickyTabAll(): View {
        return stickyTabAll
    }

    /**
     * 获取标签容器
     */
    fun getAllTabContainer(): View {
        return allTabContainer
    }

    /**
     * 获取红点可见性
     */
    fun getStickyBadgeVisibility(): Int {
        // VISIBLE or GONE once showBadge or hideBadge has run; before that, whatever the layout
        // declares.
        return stickyBadge.visibility
    }

    /**
     * 获取状态视图
     */
    fun getStateView(): TMStateView {
        return stateView
    }

    /**
     * 获取下拉标签相关视图
     */
    fun getDropdownViews(): LabelFilterPanel.TagViewGroup {
        // Builds a new wrapper on each call, but it always wraps the same three views, so changes
        // through any wrapper affect this bar.
        return LabelFilterPanel.TagViewGroup(dropdownContainer, dropdownLabel, dropdownArrow)
    }
}
