package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tm.support.mic.tmsupmicsdk.labelManage.LabelFilterPanel

/**
 * 会话列表视图接口
 */
interface ConversationListView {
    // region console

    /** 获取RecyclerView适配器 */
    fun getAdapter(): RecyclerView.Adapter<*>

    /** 设置角标数字
     *
     * @param count 数字
     */
    fun setBadgeCount(count: Int) {}

    // endregion

    // region state & loading

    /** 显示标签错误提示 */
    fun showLabelError(textResId: Int, onRetry: (() -> Unit)? = null)

    /** 隐藏加载状态 */
    fun hideLoading()

    /** 设置是否有数据 */
    fun setHasData(hasData: Boolean)

    /** 隐藏空态视图 */
    fun hideEmptyView()

    // endregion

    // region business helpers

    /**
     * 获取适配器
     */
    fun getConversationAdapter(): ConversationListenerRegistry

    /** 重置 */
    fun reset()

    // endregion

    /**
     * 设置列表悬停栏视图
     * @param stickyTabAll 悬停栏 -【全部】标签
     * @param stickyTabUnread 悬停栏 -【未读】标签
     * @param stickyBadge 悬停栏 - 红点标识
     */
    fun setStickyTabs(stickyTabAll: View?, stickyTabUnread: View?, stickyBadge: View?)

    /**
     * 获取悬停头部视图
     */
    fun getStickyHeader(): View

    /**
     * 设置刷新回调
     * @param callback 回调
     */
    fun setOnRefreshListener(callback: () -> Unit)

    /**
     * 获取底部footer视图
     */
    fun getFooterView(): View

    /**
     * 设置分页加载回调
     * @param callback 回调
     */
    fun setOnLoadMoreListener(callback: () -> Unit)

    /**
     * 设置空态重试回调
     * @param callback 重试回调
     */
    fun setOnEmptyRetryListener(callback: () -> Unit) {}

    /** 生命周期：附着 */
    fun onAttach() {}

    /** 生命周期：分离 */
    fun onDetach() {}

    /** 页面恢复 */
    fun onResume() {}

    /** 视图是否可用 */
    fun isAvailable(): Boolean = false

    /** 是否处于标签错误状态 */
    fun isLabelError(): Boolean

    /** 获取当前下拉弹窗是否展开 */
    fun isDropdownShowing(): Boolean

    /** 获取当前选中的标签页 */
    fun getCurrentTabIndex(): Int

    /** 显示胶囊按钮 */
    fun showLabelBar()

    /** 隐藏胶囊按钮 */
    fun hideLabelBar()

    /** 重置胶囊状态 */
    fun resetLabel()

    /**
     * 添加胶囊标签
     * @param labelId 标签id
     * @param labelText 标签文字
     */
    fun addLabel(labelId: String, labelText: String)

    /** 切换下拉弹窗状态 */
    fun toggle()

    /**
     * 设置标签下拉管理器
     * @param dropdownManager 下拉管理器实例
     */
    fun setDropdownManager(dropdownManager: LabelFilterPanel?)

    /**
     * 设置标签文本
     * @param newText 新文本
     */
    fun setLabelText(newText: String)

    /**
     * 设置错误文本视图
     * @param textView 错误文本视图
     */
    fun setErrorTextView(textView: TextView?)
}
