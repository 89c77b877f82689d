/*
 * Shows tab content views as rows of a RecyclerView through a multi-item quick adapter. The
 * constructor hands the list to the base adapter, keeps the same list as tabs, and maps item type
 * TYPE_VIEW to layout a0. convert then binds each item of that type by moving its view into the
 * row's FrameLayout S1.
 */
package com.britevik.future.tabs.view.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.tabs.R
import com.britevik.future.tabs.model.BaseFutureTabAdapterData
import com.britevik.future.tabs.model.FutureTabViewAdapterData

open class FutureTabViewAdapter<T : BaseFutureTabAdapterData> :
    BaseMultiItemQuickAdapter<BaseFutureTabAdapterData, BaseViewHolder>,
    TabListHolder<FutureTabViewAdapter<T>, T> {
    private var tabs: List<T> = emptyList()

    private var self: FutureTabViewAdapter<T> = this

    companion object {
        /**
         * Item type an item must report for convert to bind it.
         */
        const val TYPE_VIEW = 1
    }

    constructor(mFutureTabAdapterData: List<T>) : super(mFutureTabAdapterData) {
        this.tabs = mFutureTabAdapterData
        addItemType(TYPE_VIEW, R.layout.a0)
    }

    override fun getTabs(): List<T> {
        return tabs
    }

    override fun setTabs(tabs: List<T>) {
        this.tabs = tabs
    }

    override fun convert(helper: BaseViewHolder?, item: BaseFutureTabAdapterData?) {
        if (helper != null && item != null) {
            when (item.itemType) {
                TYPE_VIEW -> {
                    // The cast assumes that every item of type TYPE_VIEW is a
                    // FutureTabViewAdapterData; any other class reporting that type would throw
                    // ClassCastException.
                    item as FutureTabViewAdapterData
                    val view = helper.getView<FrameLayout>(R.id.S1)
                    if (view != null) {
                        // Emptying the container here stops a recycled row from still showing the
                        // view of its previous item.
                        if (item.view == null) {
                            view.removeAllViews()
                        } else {
                            view.removeAllViews()
                            (item.view?.parent as? ViewGroup)?.removeView(item.view)
                            view.addView(item.view)
                        }
                    }
                }
            }
        }
    }

    override fun getSelf(): FutureTabViewAdapter<T> {
        return self
    }

    override fun setSelf(self: FutureTabViewAdapter<T>) {
        this.self = self
    }
}
