/*
 * Supplies ViewPager2 with fragments from a fixed list and returns the stored instance for each
 * position; titleSize sets the count, so it must not exceed the list size.
 */
package com.britevik.suppliers.business.purchase

import com.britevik.suppliers.widget_common.base.BaseFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(
    activity: BaseFragment,
    private val titleSize: Int,
    private val fragmentList: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return titleSize
    }
}
