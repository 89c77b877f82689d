/*
 * Renders forward contact rows from the list given to submitList. The current keyword is
 * highlighted in the name and, for non-supplier apps, in the company, and each row shows a
 * selection icon. Selection is held apart from the items, in selectedIds. setSelectedIds sends a
 * payload so only the check icons of affected rows rebind, while setKeyword rebinds every row. A
 * tap only reports the item to onToggle, so the icon changes only when setSelectedIds is later
 * called.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardContactModel
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader
import com.tm.support.mic.tmsupmicsdk.utils.KeywordHighlighter

/**
 * 转发联系人选择列表适配器
 *
 * 只负责渲染：名称（关键词高亮）、企业、头像 URL、多选状态图标。
 * 点击交由外部通过 [onToggle] 处理。
 */
class ForwardContactAdapter(
    private val onToggle: (ForwardContactModel) -> Unit
) : ListAdapter<ForwardContactModel, ForwardContactAdapter.VH>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ForwardContactModel>() {
            // Rows count as the same only when both id and contactType match, so equal ids with
            // different types stay separate rows.
            override fun areItemsTheSame(oldItem: ForwardContactModel, newItem: ForwardContactModel): Boolean =
                oldItem.id == newItem.id && oldItem.contactType == newItem.contactType

            // Uses ForwardContactModel equality to decide whether a row needs a full rebind.
            override fun areContentsTheSame(oldItem: ForwardContactModel, newItem: ForwardContactModel): Boolean =
                oldItem == newItem
        }

        /**
         * Marker payload that limits a rebind to the check icon.
         */
        private const val SELECTION_PAYLOAD = "selected"
    }

    /**
     * Keyed by id alone, so rows sharing an id but differing in contactType show the same
     * selection state.
     */
    private var selectedIds: Set<String> = emptySet()
    private var keyword: String = ""

    fun setKeyword(kw: String) {
        if (keyword == kw) return
        keyword = kw
        // A full refresh is used because the highlight of any visible row may change with the
        // keyword.
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: Set<String>) {
        val old = selectedIds
        selectedIds = ids
        // The new set is stored before the equality check, so an equal set still replaces the old
        // reference.
        if (old == ids) return
        // For example, old {a,b} and new {b,c} give {a,b,c}. Row b is rebound too, even though its
        // state is unchanged.
        val changed = old union ids
        // This is a linear scan of currentList, notifying each row whose id is in the changed set.
        currentList.forEachIndexed { index, item ->
            if (item.id in changed) {
                notifyItemChanged(index, SELECTION_PAYLOAD)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.W5, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position), selectedIds.contains(getItem(position).id))
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // Payloads can be merged. If the marker is present, only the icon updates; otherwise super
        // falls through to the full bind.
        if (payloads.contains(SELECTION_PAYLOAD)) {
            holder.updateSelection(selectedIds.contains(getItem(position).id))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.U9)
        private val companyText: TextView = itemView.findViewById(R.id.T9)
        private val avatarImage: ImageView = itemView.findViewById(R.id.S9)
        private val checkIcon: ImageView = itemView.findViewById(R.id.V9)

        init {
            // The listener is set once per holder, and the position is read at click time, so a
            // recycled holder reports its current item. NO_POSITION shows up while the row is
            // being removed or re-laid out.
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onToggle(getItem(position))
                }
            }
        }

        fun bind(item: ForwardContactModel, selected: Boolean) {
            // 名称（关键词高亮）
            nameText.text = if (keyword.isEmpty()) {
                item.displayName
            } else {
                KeywordHighlighter.highlightKeyword(itemView.context, item.displayName, keyword)
            }

            // 公司名称
            val company = item.companyName
            // The company row is hidden (GONE) in every other case, so a recycled row never shows
            // a previous contact's company.
            if (AppTypeChecker.isNotSupplier() && company.isNotEmpty()) {
                companyText.visibility = View.VISIBLE
                companyText.text = if (keyword.isNotEmpty()) {
                    KeywordHighlighter.highlightKeyword(itemView.context, company, keyword)
                } else {
                    company
                }
            } else {
                companyText.visibility = View.GONE
            }

            // 头像
            ChatImageLoader.displayImage(itemView.context, item.avatarUrl, avatarImage)

            updateSelection(selected)
        }

        fun updateSelection(selected: Boolean) {
            // Sets the view's selected state, which the icon's drawable can use to change its
            // look.
            checkIcon.isSelected = selected
        }
    }
}
