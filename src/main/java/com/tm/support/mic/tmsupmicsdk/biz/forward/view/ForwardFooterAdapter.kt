/*
 * Holds zero or one footer row, shown by showFooter and removed by hideFooter. The visible flag is
 * the whole state, and getItemCount reads it directly.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tm.support.mic.tmsupmicsdk.R

/**
 * 转发列表的底部条目，可按需显示或移除（最多一条）。
 */
class ForwardFooterAdapter : RecyclerView.Adapter<ForwardFooterAdapter.FooterVH>() {

    class FooterVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var visible: Boolean = false

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.h6, parent, false)
        return FooterVH(view)
    }

    override fun onBindViewHolder(holder: FooterVH, position: Int) {
        // 无需绑定数据
    }

    fun showFooter() {
        // This guard keeps the insert and remove notifications matched to the item count, so
        // repeated calls do nothing.
        if (visible) return
        visible = true
        // Position 0 is the only slot this adapter ever has.
        notifyItemInserted(0)
    }

    fun hideFooter() {
        if (!visible) return
        visible = false
        notifyItemRemoved(0)
    }
}
