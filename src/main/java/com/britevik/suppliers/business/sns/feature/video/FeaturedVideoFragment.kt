/*
 * Hosts the featured-video screen: four child tabs for page types 0 to 3, with titles in the same
 * order, and a screen title set once the view exists.
 */
package com.britevik.suppliers.business.sns.feature.video

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.dp2Px
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.feature.BaseFeaturedFragment

class FeaturedVideoFragment : BaseFeaturedFragment() {
    override fun getTabLayoutParams(): LinearLayout.LayoutParams {
        val tabTitles = createTabTitles()
        // With more than three titles, the tabs share the screen width evenly after the tab
        // layout's side margins and padding are removed. For example, a 1080 px screen with 16 px
        // margins on each side and no padding gives (1080 - 32) / 4 = 262 px per tab, each 22 dp
        // tall.
        return if (tabTitles.size > 3) {
            val tabLayout = getTabLayout()
            val leftAndRightMargin = tabLayout?.run {
                val margin = (tabLayout.layoutParams as? LinearLayout.LayoutParams)?.leftMargin ?: 0
                val endMargin =
                    (tabLayout.layoutParams as? LinearLayout.LayoutParams)?.rightMargin ?: 0
                margin + endMargin + paddingLeft + paddingRight
            } ?: 0
            val tabWidth = (DensityUtil.getScreenWidth() - leftAndRightMargin) / tabTitles.size
            LinearLayout.LayoutParams(tabWidth, dp2Px(22))
        } else {
            super.getTabLayoutParams()
        }
    }

    override fun createFragments(): List<Fragment> {
        // The order matches createTabTitles, so tab i shows page type i.
        return FeaturedVideoChildFragment.run {
            listOf(
                newInstance(0),
                newInstance(1),
                newInstance(2),
                newInstance(3)
            )
        }
    }

    override fun createTabTitles(): List<String> {
        return listOf(
            getString(R.string.bx0),
            getString(R.string.ax0),
            getString(R.string.Lb0),
            getString(R.string.Nb0)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTitleView()?.text = getString(R.string.Xb0)
    }
}
