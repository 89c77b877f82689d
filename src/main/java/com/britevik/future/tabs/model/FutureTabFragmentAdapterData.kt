package com.britevik.future.tabs.model

import androidx.fragment.app.Fragment

/**
 * A tab shown as a fragment page: its title and its fragment.
 */
open class FutureTabFragmentAdapterData(
    override var title: String? = null,
    var fragment: Fragment? = null
) : BaseFutureTabAdapterData {

    override fun getItemType(): Int = BaseFutureTabAdapterData.TYPE_FRAGMENT
}
