/*
 * Multi-item RecyclerView adapter base for tab data that also serves as its own ArStateMapper,
 * keeping the given list as futureTabData.
 */
package com.britevik.future.tabs.view

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.tabs.model.BaseFutureTabAdapterData

abstract class BaseFutureTabRVAdapter<T : BaseFutureTabAdapterData>(mFutureTabAdapterData: List<T>) :
    BaseMultiItemQuickAdapter<BaseFutureTabAdapterData, BaseViewHolder>(mFutureTabAdapterData),
    ArStateMapper<BaseFutureTabRVAdapter<T>, T> {

    override var futureTabData: List<T> = mFutureTabAdapterData

    init {
        // Points the mapper's selfAdapter at this instance once construction reaches init.
        selfAdapter = this
    }
}
