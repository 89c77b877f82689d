/*
 * Serves pages from two parallel lists. The titles give the page count and labels, so the
 * fragments list must hold at least as many entries, or getItem fails for the extra positions.
 */
package com.britevik.suppliers.business.service

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyActivitiesPagerAdapter(
    var titles: MutableList<String>,
    var fragments: MutableList<Fragment>,
    var fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getPageTitle(position: Int): String {
        return titles[position]
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
