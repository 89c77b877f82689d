/*
 * A generic RecyclerView adapter base that inflates every row from the one layout id a subclass
 * returns and lets the subclass wrap it in its holder; a null item list counts as zero rows.
 */
package com.tm.support.mic.tmsupmicsdk.extendMenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmField

abstract class BaseChatExtendMenuAdapter<VH : RecyclerView.ViewHolder, T> :
    RecyclerView.Adapter<VH>() {
    @JvmField
    var items: List<T>? = null

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun createViewHolder(view: View): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(getLayoutId(), parent, false)
        return createViewHolder(view)
    }

    fun setItems(items: List<T>) {
        // Keeps the caller's list reference itself, so later changes made to that list show after
        // a notify.
        this.items = items
        notifyDataSetChanged()
    }
}
