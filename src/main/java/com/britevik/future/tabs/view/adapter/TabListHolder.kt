/*
 * Contract shared by both tab adapters: read or replace the tab list, and get or set a self
 * reference of type T.
 */
package com.britevik.future.tabs.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.tabs.model.BaseFutureTabAdapterData

interface TabListHolder<T : RecyclerView.Adapter<*>, K : BaseFutureTabAdapterData> {
    fun getTabs(): List<K>
    fun setTabs(tabs: List<K>)
    fun getSelf(): T
    fun setSelf(self: T)
}
