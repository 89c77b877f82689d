/*
 * Base for each tab page hosted by BaseFeaturedFragment. Subclasses expose their list, load their
 * data and opt into pull-to-refresh, which is off by default. The helpers reach the host
 * SNSActivity's refresh layout and the parent fragment's tip banner.
 */
package com.britevik.suppliers.business.sns.feature

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.business.sns.SNSActivity
import com.britevik.suppliers.widget_common.base.BaseCacheViewFragment

abstract class BaseFeaturedChildFragment : BaseCacheViewFragment() {

    abstract fun getRecyclerView(): RecyclerView?

    abstract fun loadData()

    open fun canRefresh(): Boolean {
        return false
    }

    protected fun hideRefresh() {
        (activity as? SNSActivity)?.run {
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * A null or empty tip hides the banner. Nothing happens unless the parent is a
     * BaseFeaturedFragment.
     */
    protected fun showTip(tip: String?) {
        val parent = parentFragment
        if (parent is BaseFeaturedFragment) {
            if (tip?.isNotEmpty() == true) {
                parent.getTipView()?.text = tip
                parent.getTipView()?.visibility = View.VISIBLE
            } else {
                parent.getTipView()?.visibility = View.GONE
            }
        }
    }
}
