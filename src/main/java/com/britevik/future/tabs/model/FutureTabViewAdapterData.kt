package com.britevik.future.tabs.model

import android.view.View
import com.britevik.future.tabs.view.adapter.FutureTabViewAdapter

/**
 * A tab shown as a plain view page: its title and its view.
 */
open class FutureTabViewAdapterData(
    override var title: String? = null,
    var view: View? = null
) : BaseFutureTabAdapterData {

    override fun getItemType(): Int = FutureTabViewAdapter.TYPE_VIEW
}
