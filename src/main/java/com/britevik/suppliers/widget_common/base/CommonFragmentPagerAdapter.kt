/*
 * Pager adapter over parallel title and fragment lists. The page count follows titles, so
 * fragments needs at least as many entries.
 */
package com.britevik.suppliers.widget_common.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter(var titles: List<String>, var fragments: MutableList<Fragment>, var fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): String = titles[position]

    fun addNumberToMatchingTitles(num: Int, title: String) {
        // Each title containing the text is replaced by the text alone plus the count, or by the
        // bare text when num is 0 or less. For example, (5, "Orders") turns "Orders 3" into
        // "Orders 5".
        titles = titles.map {
            if (it.contains(title)) {
                if (num > 0) "$title $num" else title
            } else {
                it
            }
        }
    }

    fun resumeFragment(position: Int) {
        val fragment = fragments[position]
        fragment.onResume()
    }
}
