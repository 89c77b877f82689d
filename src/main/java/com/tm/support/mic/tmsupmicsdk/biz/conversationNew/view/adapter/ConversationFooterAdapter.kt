/*
 * Shows one caller-supplied view as an adapter that holds either zero or one row. show() and
 * hide() flip a flag and report an insert or remove at position 0, so getItemCount must already
 * reflect the new flag when RecyclerView asks. Each bind moves the shared footer view out of any
 * parent it has into a fresh FrameLayout wrapper, and recycling empties that wrapper again.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 会话列表底部 Footer 适配器
 */
class ConversationFooterAdapter(
    private val footerView: View
) : RecyclerView.Adapter<ConversationFooterAdapter.FooterViewHolder>() {

    companion object {
        const val FOOTER_HEIGHT = 40
    }

    private var visible = false

    fun isVisible(): Boolean = visible

    fun getFooterView(): View = footerView

    /**
     * The flag guard makes repeated calls harmless: only the first call after a hide notifies an
     * insert, so RecyclerView never sees a second row at position 0.
     */
    fun show() {
        if (!visible) {
            visible = true
            notifyItemInserted(0)
        }
    }

    fun hide() {
        if (visible) {
            visible = false
            notifyItemRemoved(0)
        }
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val frameLayout = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return FooterViewHolder(frameLayout)
    }

    /**
     * A View can have only one parent, so the footer is detached from any earlier wrapper first;
     * without that, addView would throw IllegalStateException.
     */
    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        (holder.itemView as FrameLayout).apply {
            (footerView.parent as? ViewGroup)?.removeView(footerView)
            removeAllViews()
            addView(footerView)
        }
    }

    /**
     * Emptying the recycled wrapper releases the footer, so a later bind can attach it to another
     * holder.
     */
    override fun onViewRecycled(holder: FooterViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? FrameLayout)?.removeAllViews()
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
