/*
 * Pager adapter like the plain one, plus a per-page icon list that it serves to
 * PagerSlidingTabStrip as an IconTabProvider. Titles, icons and fragments are indexed in parallel,
 * and the page count follows titles.
 */
package com.britevik.suppliers.widget_common.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.britevik.widget.PagerSlidingTabStrip

class CommonIconFragmentPagerAdapter(var titles: List<String>, var icons: MutableList<Int>, var fragments: MutableList<Fragment>,var fm: FragmentManager) : FragmentPagerAdapter(fm), PagerSlidingTabStrip.IconTabProvider {

    /**
     * Get the icon to display at the position
     * @param position
     * @return
     */
    override fun getPageIconResId(position: Int): Int = icons[position]


    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): String = titles[position]

    fun appendNumberToTitles(num: Int, title: String) {
        titles = titles.map {
            if (it.contains(title)) {
                // A negative count is shown as 0, so matching titles always carry a number. For
                // example, (-2, "Inbox") gives "Inbox 0", while the plain adapter would give
                // "Inbox".
                if (num >= 0) "$title $num" else "$title 0"
            } else {
                it
            }
        }
    }

    fun resumeFragment(position: Int) {
        val fragment = fragments[position]
        fragment.onResume()
    }

    public fun setIconAt(position: Int, icon: Int) {
        // Positions outside the icon list are ignored instead of throwing.
        if (position >= 0 && position < icons.size) {
            icons[position] = icon
        }
    }
}
