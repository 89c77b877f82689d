/*
 * Keeps one inflated status view and shows it in a RecyclerView as at most one row, present only
 * while the visible flag is set. showMessage sets the text and, only when the row goes from hidden
 * to shown, reports an insert at position 0; hideStatus reports the matching removal, so the flag
 * and the notifications always change together. Each created holder is an empty FrameLayout, and
 * binding moves the single shared rootView into it, first detaching it from any earlier parent.
 * Recycling empties the container again.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter.network

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R

/**
 * 网络状态提示适配器 - 处理网络状态显示
 */
@NBSInstrumented
class NetworkStatusAdapter(context: Context): RecyclerView.Adapter<NetworkStatusAdapter.NetworkStatusViewHolder>() {

    private val rootView: View
    private val messageView: TextView
    /**
     * Starts false, so the adapter reports zero items until showMessage is called.
     */
    private var visible = false


    companion object {
        const val MAX_ITEM_COUNT = 10
        private const val VIEW_TYPE_NETWORK_STATUS = 1001
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent drops the root's XML layout params, which is why width and
        // height are set by hand on the next lines.
        rootView = inflater.inflate(R.layout.T4, null)
        // 设置根视图布局参数
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        messageView = rootView.findViewById(R.id.xA)
        rootView.findViewById<LinearLayout>(R.id.og).visibility = View.VISIBLE
    }

    /**
     * 获取根视图
     */
    fun getRootView(): View = rootView

    /**
     * 设置网络状态消息
     */
    fun setMessage(message: String) {
        // Changes only the text and sends no notification, so a hidden row stays hidden.
        messageView.text = message
    }

    /**
     * 显示网络状态
     */
    fun showMessage(message: String) {
        messageView.text = message
        // The guard stops a second insert at position 0 while getItemCount still returns 1, which
        // would leave RecyclerView's idea of the item count out of step with the adapter.
        if (!visible) {
            visible = true
            notifyItemInserted(0)
        }
    }

    /**
     * 隐藏网络状态
     */
    fun hideStatus() {
        if (visible) {
            visible = false
            notifyItemRemoved(0)
        }
    }

    /**
     * 是否正在显示
     */
    fun isShowing(): Boolean = visible

    /**
     * Always 0 or 1, driven only by showMessage and hideStatus.
     */
    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_NETWORK_STATUS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkStatusViewHolder {
        // Each holder gets its own empty container, because the shared rootView can have only one
        // parent at a time and is moved in at bind time.
        val frameLayout = FrameLayout(parent.context)
        frameLayout.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return NetworkStatusViewHolder(frameLayout)
    }

    override fun onBindViewHolder(holder: NetworkStatusViewHolder, position: Int) {
        attachToHolder(holder, position)
    }

    override fun onViewRecycled(holder: NetworkStatusViewHolder) {
        super.onViewRecycled(holder)
        // ViewHolder回收时，从FrameLayout容器中移除复用的rootView，避免重复添加到多个容器
        (holder.itemView as? FrameLayout)?.removeAllViews()
    }

    /**
     * 将根视图附加到ViewHolder
     */
    fun attachToHolder(holder: NetworkStatusViewHolder, position: Int) {
        val frameLayout = holder.itemView as FrameLayout
        // 清理：避免将同一根视图重复添加到多个容器中
        val oldParent = rootView.parent as? ViewGroup
        // addView throws IllegalStateException if the child still has a parent, so rootView must
        // be taken out of whichever container last held it.
        oldParent?.removeView(rootView)
        frameLayout.removeAllViews()
        frameLayout.addView(rootView)
    }

    /**
     * 网络状态ViewHolder
     */
    class NetworkStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
