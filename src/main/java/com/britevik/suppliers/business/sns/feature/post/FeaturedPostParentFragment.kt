/*
 * Hosts a single FeaturedPostFragment in the base featured container, with no tab titles. The
 * title and tab bar are hidden after the base view setup has run, so only the post list shows.
 */
package com.britevik.suppliers.business.sns.feature.post

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.britevik.suppliers.business.sns.feature.BaseFeaturedFragment

class FeaturedPostParentFragment : BaseFeaturedFragment() {

    override fun createFragments(): List<Fragment> {
        return listOf(
            FeaturedPostFragment()
        )
    }

    override fun createTabTitles(): List<String> {
        return listOf()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        getTitleView()?.visibility = View.GONE
        getTabLayout()?.visibility = View.GONE
    }

}
