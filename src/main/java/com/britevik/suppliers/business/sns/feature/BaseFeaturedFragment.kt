/*
 * Hosts a row of round tabs above a container and swaps one child fragment into that container per
 * tab. Subclasses supply the titles and fragments, which onCreate builds once; onViewCreated then
 * hands the titles to the tab layout. Each tap records the index, shows the matching fragment
 * through the FragmentSwitcher and then calls onTabSelected. Views are looked up lazily from the
 * root view, and currentTab lets getCurrentChildFragment report which page is showing.
 */
package com.britevik.suppliers.business.sns.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prirator.frame.common.util.dp2Px
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.MICRoundTabLayout
import com.britevik.suppliers.widget_common.base.BaseCacheViewFragment
import com.britevik.suppliers.widget_common.util.FragmentSwitcher

abstract class BaseFeaturedFragment : BaseCacheViewFragment() {

    private var fragments: List<Fragment>? = null

    /**
     * The JvmName renames keep these property getters from clashing on the JVM with the explicitly
     * declared getTitleView, getTabLayout, getTipView and getPagerAdapter methods. Each lookup
     * runs once on first access, and its result, null included, is kept.
     */
    @get:JvmName("titleViewLazy")
    protected val titleView by lazy { findTitleView() }
    @get:JvmName("tabLayoutLazy")
    private val tabLayout by lazy { findTabLayout() }
    @get:JvmName("tipViewLazy")
    protected val tipView by lazy { findTipView() }
    @get:JvmName("pagerAdapterLazy")
    private val pagerAdapter by lazy { createPagerAdapter() }
    private var tabTitles: List<String> = listOf()

    /**
     * Index of the last tapped tab. It starts at 0 before any tap and may point past the fragment
     * list.
     */
    private var currentTab = 0

    companion object {
        private fun BaseFeaturedFragment.findTitleView(): TextView? {
            return rootView?.findViewById(R.id.ez0)
        }

        private fun BaseFeaturedFragment.findTabLayout(): MICRoundTabLayout? {
            return rootView?.findViewById(R.id.Kd0)
        }

        private fun BaseFeaturedFragment.findTipView(): TextView? {
            return rootView?.findViewById(R.id.Im0)
        }

        private fun BaseFeaturedFragment.createPagerAdapter(): FragmentSwitcher {
            return FragmentSwitcher(R.id.Fk, childFragmentManager)
        }

        // Shows the child fragment of the tapped tab, or an empty one if there is none
        private fun BaseFeaturedFragment.onTabTapped(view: View?, index: Int, title: String?) {
            // Recorded before switching, so onTabSelected and getCurrentChildFragment already see
            // the new index.
            currentTab = index
            pagerAdapter.showFragment(fragments?.getOrNull(index) ?: Fragment())
            onTabSelected(view, index, title)
        }

    }

    protected fun getTitleView(): TextView? {
        return titleView
    }

    protected fun getPagerAdapter(): FragmentSwitcher {
        return pagerAdapter
    }

    fun getTipView(): TextView? {
        return tipView
    }

    protected fun getTabLayout(): MICRoundTabLayout? {
        return tabLayout
    }

    protected fun getTabTitles(): List<String> {
        return tabTitles
    }

    protected fun getFragments(): List<Fragment>? {
        return fragments
    }

    protected fun setTabTitles(tabTitles: List<String>) {
        this.tabTitles = tabTitles
    }

    protected fun setFragments(fragments: List<Fragment>?) {
        this.fragments = fragments
    }


    abstract fun createTabTitles(): List<String>
    abstract fun createFragments(): List<Fragment>

    override fun onCreateCacheView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.m7, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, once per fragment instance, so both lists are ready before onViewCreated
        // passes the titles to the tab layout.
        tabTitles = createTabTitles()
        fragments = createFragments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reading tabLayout here runs its lazy lookup after the view is created; a null result
        // skips tab setup entirely.
        tabLayout?.run {
            setTabs(tabTitles, { view, index, title ->
                onTabTapped(view, index, title)
            }, getTabLayoutParams())
        }
    }

    open fun onTabSelected(view: View?, index: Int, title: String?) {}

    open fun getTabLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(dp2Px(84), dp2Px(22))
    }

    /**
     * Returns null when there are no fragments, when the current index is past the list, or when
     * that page is not a BaseFeaturedChildFragment.
     */
    fun getCurrentChildFragment(): BaseFeaturedChildFragment? {
        return fragments?.getOrNull(currentTab) as? BaseFeaturedChildFragment
    }

}
