/*
 * Binds each extend-menu entry to a row with its icon, label and a badge for new entries, and
 * forwards binds and clicks to one optional listener by adapter position. Items come from the base
 * class list. Rows are mirrored in right-to-left layouts, and each holder can force a square icon
 * size taken from the shared menu config.
 */
package com.tm.support.mic.tmsupmicsdk.extendMenu.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.menu.ExtendMenuConfig
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.extendMenu.view.ChatExtendMenu
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils

class ChatExtendMenuAdapter :
    BaseChatExtendMenuAdapter<ChatExtendMenuAdapter.ViewHolder, ChatExtendMenu.MenuItem2>() {
    private var listener: AdapterItemListener? = null

    override fun getLayoutId(): Int {
        return R.layout.B4
    }

    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = items!![position]
        // The pager is flipped with scaleX -1 in right-to-left mode, so flipping each row again
        // keeps its icon and text readable.
        holder.itemView.scaleX = if (ThemeUtils.isRtl()) -1f else 1f

        holder.icon.setBackgroundResource(item.iconRes)
        holder.title.text = item.label

        // Runs on every bind, before the click handler is attached, so the listener sees each row
        // each time it is shown or rebound.
        if (listener != null) {
            listener!!.onItemBound(holder.itemView, position)
        }

        // The click reports the position captured at bind time; after a reorder,
        // notifyDataSetChanged must rebind the rows to keep these positions current.
        holder.itemView.setOnClickListener { v ->
            if (listener != null) {
                listener!!.onItemClick(v, position)
            }
        }

        // GONE rather than INVISIBLE, so a row without the flag reserves no space for the badge.
        holder.badge.visibility = if (item.isNew) View.VISIBLE else View.GONE
    }

    fun setItemListener(listener: AdapterItemListener?) {
        this.listener = listener
    }

    interface AdapterItemListener {
        fun onItemClick(view: View, position: Int)
        fun onItemBound(view: View, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val title: TextView
        val badge: TextView

        init {
            icon = itemView.findViewById(R.id.Kb)
            title = itemView.findViewById(R.id.Ru)
            badge = itemView.findViewById(R.id.Vd)

            // A configured size of 0 keeps the layout's own icon size; otherwise, e.g., 48.9f
            // becomes a 48 by 48 pixel icon, with fresh RelativeLayout params replacing the
            // inflated ones.
            if (ExtendMenuConfig.getItemIconSize() != 0f) {
                val width = ExtendMenuConfig.getItemIconSize().toInt()
                val height = width
                icon.layoutParams = RelativeLayout.LayoutParams(width, height)
            }
        }
    }
}
