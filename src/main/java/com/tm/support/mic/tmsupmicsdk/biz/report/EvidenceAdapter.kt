/*
 * Shows a list of report evidence messages, each with a selected or unselected icon, plus an
 * optional footer row after the last evidence. The footer always sits at index evidences.size, so
 * getItemCount, getItemViewType and setShowFooter all rely on that position. The evidence list and
 * the selected-id set are fixed at construction, and a row click reports its position back through
 * onItemClick.
 */
package com.tm.support.mic.tmsupmicsdk.biz.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsgResponse

@NBSInstrumented
internal class EvidenceAdapter(
    private val evidences: List<ReportMsgResponse>,
    private val selectedIds: Set<String>,
    private val onItemClick: (Int) -> Unit,
    showFootView: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }

    /**
     * Mutable copy of the constructor flag, so the footer can be toggled later without rebuilding
     * the adapter.
     */
    private var showFooter = showFootView

    /**
     * Notifies only when the state really changes. The footer is inserted or removed at index
     * evidences.size, so with 3 evidences it is position 3 and the item rows keep their positions.
     */
    fun setShowFooter(show: Boolean) {
        if (showFooter != show) {
            showFooter = show
            // 只更新footer的显示状态
            if (show) {
                notifyItemInserted(evidences.size)
            } else {
                notifyItemRemoved(evidences.size)
            }
        }
    }

    /**
     * With 3 evidences and the footer shown this returns 4. With an empty list and the footer
     * shown it returns 1, the footer alone.
     */
    override fun getItemCount(): Int = evidences.size + if (showFooter) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return if (showFooter && position == evidences.size) TYPE_FOOTER else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.d5, parent, false)
            FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.U5, parent, false)
            ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        if (holder is ViewHolder) {
            val info = evidences[position]
            // Selection is decided by id membership in selectedIds. The last-item flag is measured
            // against evidences, not the item count, so the final evidence still hides its divider
            // when a footer follows it.
            holder.bind(info, selectedIds.contains(info.id), position, position == evidences.size - 1)
        } else if (holder is FooterViewHolder) {
            // Footer 无需额外处理，也不允许点击
            holder.itemView.isClickable = false
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @NBSInstrumented
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val messageView: TextView = itemView.findViewById(R.id.Mz)
        private val iconView: ImageView = itemView.findViewById(R.id.Td)
        private val divider: View = itemView.findViewById(R.id.nC)

        fun bind(item: ReportMsgResponse, isSelected: Boolean, position: Int, isLastItem: Boolean) {
            val text = item.msg.orEmpty()
            messageView.text = text
            // A null or empty message hides the text view instead of leaving a blank line.
            messageView.isVisible = text.isNotEmpty()

            iconView.setImageResource(
                if (isSelected) R.drawable.Vg else R.drawable.Ug
            )
            // 最后一项隐藏分割线
            divider.isVisible = !isLastItem
            // The listener is set again on every bind and reports the position given to that bind.
            itemView.setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                onItemClick(position)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
