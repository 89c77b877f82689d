/*
 * Supplies two tabs to BaseFeaturedFragment, pairing the titles from createTabTitles by position
 * with the children from createFragments: BestProductFragment at index 0 and HotProductFragment at
 * index 1. Selecting a tab shows or hides the shared tip view depending on the current child, and
 * onViewCreated sets the title and starts with the index-0 tip showing.
 */
package com.britevik.suppliers.business.sns.feature.product

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.feature.BaseFeaturedFragment
import com.britevik.suppliers.business.sns.feature.product.best.BestProductFragment
import com.britevik.suppliers.business.sns.feature.product.hot.HotProductFragment

class FeaturedProductFragment : BaseFeaturedFragment() {
    override fun createTabTitles() = listOf(
        getString(R.string.H6),
        getString(R.string.Kw),
    )

    override fun createFragments() = listOf<Fragment>(
        BestProductFragment(),
        HotProductFragment(),
    )

    /**
     * BestProductFragment reports canRefresh while its adapter has no data, so an empty tab hides
     * the tip instead of showing text.
     */
    override fun onTabSelected(tabView: View?, index: Int, tabTitle: String?) {
        if (getCurrentChildFragment()?.canRefresh() == true) {
            tipView?.visibility = View.GONE
        } else {
            tipView?.visibility = View.VISIBLE
            if (index == 0) {
                tipView?.setText(R.string.Fb0)
            } else {
                tipView?.setText(R.string.ac0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getString(R.string.Ib0)
        tipView?.visibility = View.VISIBLE
        tipView?.setText(R.string.Fb0)
    }
}
