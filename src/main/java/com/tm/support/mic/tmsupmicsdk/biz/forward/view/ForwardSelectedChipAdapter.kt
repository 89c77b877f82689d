/*
 * Shows the selected contacts as chips labelled with their display names. Tapping a chip hands its
 * contact to onRemove, and the adapter itself never changes its list; the list changes only
 * through submitList, which DiffUtil animates.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardContactModel

/**
 * 转发选择页顶部已选联系人 chip 列表适配器
 */
class ForwardSelectedChipAdapter(
    private val onRemove: (ForwardContactModel) -> Unit
) : ListAdapter<ForwardContactModel, ForwardSelectedChipAdapter.VH>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ForwardContactModel>() {
            override fun areItemsTheSame(oldItem: ForwardContactModel, newItem: ForwardContactModel): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ForwardContactModel, newItem: ForwardContactModel): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.V5, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val chipText: TextView = itemView.findViewById(R.id.L9)

        fun bind(item: ForwardContactModel) {
            chipText.text = item.displayName
            // The listener is replaced on each bind and reads the position at click time, so a tap
            // during a list update resolves to the current item or is ignored.
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onRemove(getItem(position))
                }
            }
        }
    }
}
