/*
 * Adapter for the single container row. It binds a tab layout to a ViewPager2 holding product and
 * video fragments, plus a post fragment when tabPage is true. It also tracks which tab fragment is
 * current, so the activity can reach that tab's featured child fragment and its inner list for the
 * scroll and refresh checks.
 */
package com.britevik.suppliers.business.sns

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.tabs.model.FutureTabFragmentAdapterData
import com.britevik.future.tabs.view.adapter.FutureTabFragmentAdapter
import com.britevik.future.tabs.view.v2.FutureTabLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.feature.BaseFeaturedChildFragment
import com.britevik.suppliers.business.sns.feature.BaseFeaturedFragment
import com.britevik.suppliers.business.sns.feature.post.FeaturedPostParentFragment
import com.britevik.suppliers.business.sns.feature.product.FeaturedProductFragment
import com.britevik.suppliers.business.sns.feature.video.FeaturedVideoFragment

class SNSContainerAdapter(dataList: ArrayList<SNSItem>, private val tabPage: Boolean) : BaseQuickAdapter<SNSItem, BaseViewHolder>(R.layout.D9, dataList) {

    /**
     * Set to the first tab on bind, then replaced on each page change.
     */
    private var currentFragment: Fragment? = null

    override fun convert(helper: BaseViewHolder, item: SNSItem) {
        val tabLayout = helper.getView<FutureTabLayout>(R.id.Pd0)
        val viewPager = helper.getView<ViewPager2>(R.id.OD0)
        // New fragment instances are created every time the row is bound.
        val tabs = arrayListOf(
            FutureTabFragmentAdapterData(mContext.getString(R.string.Pb0), FeaturedProductFragment()),
            FutureTabFragmentAdapterData(mContext.getString(R.string.Zb0), FeaturedVideoFragment())
        )
        if (tabPage){
            tabs.add(FutureTabFragmentAdapterData(mContext.getString(R.string.xr), FeaturedPostParentFragment()))
        }
        // The cast requires the adapter to be used inside SNSActivity.
        val adapter = FutureTabFragmentAdapter(mContext as SNSActivity, tabs)
        // Swiping is turned off, so pages change only through the tab layout.
        viewPager.isUserInputEnabled = false
        currentFragment = tabs.getOrNull(0)?.fragment
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentFragment = tabs.getOrNull(position)?.fragment
            }
        })
        tabLayout.setupWithViewPager(viewPager, adapter)
    }

    fun getCurrentRecyclerView():RecyclerView?{
        return getCurrentFeaturedFragment()?.getRecyclerView()
    }

    /**
     * Returns the current child only when the current tab is a BaseFeaturedFragment, and null for
     * any other fragment.
     */
    fun getCurrentFeaturedFragment():BaseFeaturedChildFragment?{
        return if (currentFragment is BaseFeaturedFragment) {
            (currentFragment as BaseFeaturedFragment).getCurrentChildFragment()
        } else {
            null
        }
    }

    fun getCurrentFragment(): Fragment? {
        return currentFragment
    }

    /**
     * The next page change replaces whatever value is set here.
     */
    fun setCurrentFragment(f: Fragment?) {
        currentFragment = f
    }
}
