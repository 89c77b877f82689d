/*
 * Drives the page indicator under the menu pager: one checkable dot per page, with only the
 * current page's dot checked. Page count and current page are pushed in from outside, and each
 * setter redraws every dot.
 */
package com.tm.support.mic.tmsupmicsdk.extendMenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.tm.support.mic.tmsupmicsdk.R

class ChatExtendMenuIndicatorAdapter :
    RecyclerView.Adapter<ChatExtendMenuIndicatorAdapter.ViewHolder>() {
    private var pageCount = 0
    private var currentPage = 0
    /**
     * A single page shows no dots at all; e.g., 1 page gives 0 rows, while 3 pages give 3.
     */
    override fun getItemCount(): Int {
        return if (pageCount == 1) 0 else pageCount
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox

        init {
            // The inflated layout's root must itself be a CheckBox, or this cast throws.
            checkBox = itemView as CheckBox
        }
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // Pages are counted from 0, matching adapter positions.
        holder.checkBox.isChecked = currentPage == position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.y4, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
        notifyDataSetChanged()
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
        notifyDataSetChanged()
    }
}
