/*
 * Builds a tab bar from its own inflated layout: a FutureTabLayout strip bound to a ViewPager2,
 * plus an optional arrow that opens a wrapping grid of expand tabs. Callers either call
 * setTabFastly, which picks colors from a style string, or call setTabs and setExpandTabs
 * directly; page content is attached per index with setTabView. The last applied settings live in
 * layoutBean, and selectedIndex follows every page change, so later calls to setTabs or
 * setExpandTabs keep the current page instead of jumping back. Pager changes update the expand
 * grid's selection, and expand-grid clicks move the pager and close the panel.
 */
package com.britevik.future.tabs.view.filter.v2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.tabs.R
import com.britevik.future.tabs.model.BaseFutureTabAdapterData
import com.britevik.future.tabs.model.FutureTabViewAdapterData
import com.britevik.future.tabs.model.filter.ExpandTab
import com.britevik.future.tabs.model.filter.FutureFilterTabsLayoutBean
import com.britevik.future.tabs.model.filter.Tab
import com.britevik.future.tabs.view.adapter.FutureTabViewAdapter
import com.britevik.future.tabs.view.adapter.TabListHolder
import com.britevik.future.tabs.view.filter.FutureFilterTabsExpandAdapter
import com.britevik.future.tabs.view.v2.FutureTabLayout

class FutureFilterTabsLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each view field finds its view by id once, on first read, and keeps it; init inflates the
     * layout before reading any of them, so that order must stay.
     */
    private val mTabs: FutureTabLayout by lazy {
        findViewById(R.id.a6)
    }

    private val mTabViewPager: ViewPager2 by lazy {
        findViewById(R.id.b6)
    }

    private val mTopTabsLl: LinearLayout by lazy {
        findViewById(R.id.S2)
    }

    private val mTabMoreTv: TextView by lazy {
        findViewById(R.id.U6)
    }

    private val mExpandTabsLl: LinearLayout by lazy {
        findViewById(R.id.R2)
    }

    private val mExpandTabsDivider: View by lazy {
        findViewById(R.id.a7)
    }

    private val mExpandTabsRv: RecyclerView by lazy {
        findViewById(R.id.X4)
    }

    /**
     * Backs the pager; its data list holds one entry per page, and that list can grow longer than
     * layoutBean.tabs because setTabView pads it.
     */
    private val mFutureTabViewAdapter: FutureTabViewAdapter<BaseFutureTabAdapterData> by lazy {
        createTabViewAdapter()
    }

    private val mExpandAdapter: FutureFilterTabsExpandAdapter by lazy {
        createExpandAdapter()
    }

    /**
     * Read when a tab is clicked rather than when it is created, so a listener set after setTabs
     * still receives the clicks; null means clicks do nothing.
     */
    private var tabClickListener: ((position: Int) ->
    Unit)? = null

    /**
     * Stores the last applied tabs, colors, mode and initial index; default parameter values of
     * setTabs, setTabFastly and setExpandTabs read from it, so omitted arguments reuse the earlier
     * values.
     */
    private var layoutBean: FutureFilterTabsLayoutBean =
        FutureFilterTabsLayoutBean()

    /**
     * Null until the first page selection; after that it overrides initSelectedIndex in setTabs
     * and picks the highlighted expand tab in setExpandTabs.
     */
    private var selectedIndex: Int? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.X, this)
        mTabViewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Runs for swipes and also for setCurrentItem calls, so the expand grid and
                // selectedIndex stay in step with the pager however the page changed.
                override fun onPageSelected(position: Int) {
                    mExpandAdapter.selectTab(position)
                    selectedIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            }
        )
        initExpandTabs()

        // Gives the arrow a defined state (rotation 0, tag "0") before the first click, since
        // onTabMoreClicked branches on that tag.
        collapseTabs()

    }


    private fun createTabViewAdapter(): FutureTabViewAdapter<BaseFutureTabAdapterData> {
        return FutureTabViewAdapter(mutableListOf())
    }

    private fun createExpandAdapter(): FutureFilterTabsExpandAdapter {
        return FutureFilterTabsExpandAdapter(
            mutableListOf()
        )
    }

    private fun onTabMoreClicked(v: View) {
        // The tag "1" marks the panel as open; any other tag, including the "0" set in init,
        // counts as closed.
        if (mTabMoreTv.tag == "1") {
            collapseTabs()
        } else {
            expandTabs()
        }
    }

    private fun expandTabs() {
        // Turns the arrow upside down to show that the panel is open; collapseTabs turns it back
        // to 0.
        mTabMoreTv.rotation = 180f
        mTabMoreTv.tag = "1"
        if (mExpandTabsLl.visibility == GONE) {
            mExpandTabsLl.visibility = VISIBLE
        }
    }

    private fun collapseTabs() {
        mTabMoreTv.rotation = 0f
        mTabMoreTv.tag = "0"
        if (mExpandTabsLl.visibility == VISIBLE) {
            mExpandTabsLl.visibility = GONE
        }
    }

    private fun initExpandTabs() {
        // Lays expand tabs out left to right and wraps them onto new lines when a row is full,
        // centering each item vertically within its line.
        val layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            alignItems = AlignItems.CENTER
            justifyContent = JustifyContent.FLEX_START

        }
        mExpandTabsRv.layoutManager = layoutManager
        mExpandAdapter.setOnItemChildClickListener { adapter, view, position ->
            onExpandItemClicked(adapter, view, position)
        }
        mExpandTabsRv.adapter = mExpandAdapter
        // A tap on the panel's own background, outside the grid items, closes the panel.
        mExpandTabsLl.setOnClickListener {
            onExpandLayoutClicked(it)
        }
    }

    /**
     * The clicked expand position is used directly as the pager page index, so expand tab i opens
     * page i; the jump has no animation, and onPageSelected then records it in selectedIndex.
     */
    private fun onExpandItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mExpandAdapter.selectTab(position)
        mTabViewPager.setCurrentItem(position, false)
        collapseTabs()
    }

    private fun onExpandLayoutClicked(v: View) {
        collapseTabs()
    }

    fun removeTab(index: Int) {
        // An index at or beyond the pager data is ignored. layoutBean.tabs is checked on its own
        // because it may be shorter than the pager data.
        if (index >= mFutureTabViewAdapter.data.size) {
            return
        }
        mFutureTabViewAdapter.data.removeAt(index)
        if (index < layoutBean.tabs.size) {
            layoutBean.tabs.removeAt(index)
        }
        mFutureTabViewAdapter.notifyDataSetChanged()
    }

    /**
     * tabStyle's default reads layoutBean.tabStyle at call time. Null colors leave the current
     * view colors as they are.
     */
    fun setExpandTabs(
        tabStyle:String? = layoutBean.tabStyle,
        expandTabs: List<ExpandTab>?,
        expandTabsBackgroundColor: Int?,
        expandArrowBackgroundColor: Int?,
        expandArrowColor: Int?,
    ) {
        layoutBean.expandTabs.clear()
        layoutBean.expandTabs.addAll(expandTabs ?: listOf())
        layoutBean.expandTabsBackgroundColor = expandTabsBackgroundColor
        layoutBean.expandArrowBackgroundColor = expandArrowBackgroundColor
        layoutBean.expandArrowColor = expandArrowColor
        // An empty or null list is stored, but the method returns before touching any view, so the
        // grid contents and the arrow's visibility stay as they were.
        if (layoutBean.expandTabs.isNullOrEmpty()) {
            return
        }
        layoutBean.expandTabsBackgroundColor?.let {
            mExpandTabsRv.setBackgroundColor(it)
        }
        layoutBean.expandArrowBackgroundColor?.let {
            mTabMoreTv.setBackgroundColor(it)
        }
        layoutBean.expandArrowColor?.let {
            mTabMoreTv.setTextColor(it)
        }
        mExpandAdapter.setTabStyle(
            tabStyle
        )
        mExpandAdapter.setNewData(layoutBean.expandTabs)
        // With no page selected yet, the first expand tab is highlighted; for example,
        // selectedIndex null gives selectTab(0).
        mExpandAdapter.selectTab(selectedIndex ?: 0)
        mTabMoreTv.visibility = VISIBLE
        mTabMoreTv.setOnClickListener {
            onTabMoreClicked(it)
        }

    }

    fun setTabFastly(
        tabs: List<Tab>,
        expandTabs: List<ExpandTab>? = null,
        tabStyle:String? = layoutBean.tabStyle,
        tabMode: String = layoutBean.tabMode,
        initSelectedIndex: Int? = layoutBean.initSelectedIndex,
        selectedBold: Boolean = true
    ) {
        // Stored before the branch, so an unmatched or null style is still remembered; its tabs are
        // set with no colors, so the layout's own colors show.
        layoutBean.tabStyle = tabStyle
        when(tabStyle){
            "TAB_STYLE_WHITE"->{
                // Style strings are matched exactly and are case-sensitive; for example
                // "tab_style_white" falls through to the else branch.
                setTabs(
                    tabs = tabs,
                    tabBarActiveTextColor = ContextCompat.getColor(context, R.color.q1),
                    tabBarInactiveTextColor = ContextCompat.getColor(context, R.color.e1),
                    tabBarUnderlineColor = ContextCompat.getColor(context, R.color.u2),
                    tabBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    tabMode = tabMode,
                    initSelectedIndex = initSelectedIndex,
                    selectedBold = selectedBold
                )
                setExpandTabs(
                    tabStyle,
                    expandTabs,
                    expandTabsBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    expandArrowBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    expandArrowColor = ContextCompat.getColor(context, R.color.T1),
                )
            }
            "tab_style_underline_black"->{
                // Active and inactive text share one color here, so only the indicator and any
                // bold selected layout set the selected tab apart.
                setTabs(
                    tabs = tabs,
                    tabBarActiveTextColor = ContextCompat.getColor(context, R.color.q1),
                    tabBarInactiveTextColor = ContextCompat.getColor(context, R.color.q1),
                    tabBarUnderlineColor = ContextCompat.getColor(context, R.color.q1),
                    tabBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    tabMode = tabMode,
                    initSelectedIndex = initSelectedIndex,
                    selectedBold = selectedBold
                )
                setExpandTabs(
                    tabStyle,
                    expandTabs,
                    expandTabsBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    expandArrowBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    expandArrowColor = ContextCompat.getColor(context, R.color.T1),
                )
            }
            "TAB_STYLE_APP_COLOR"->{
                // Inverts the usual scheme: colored tab background with light text, and a separate
                // grid background color.
                setTabs(
                    tabs = tabs,
                    tabBarActiveTextColor = ContextCompat.getColor(context, R.color.M2),
                    tabBarInactiveTextColor = ContextCompat.getColor(context, R.color.f1),
                    tabBarUnderlineColor = ContextCompat.getColor(context, R.color.M2),
                    tabBackgroundColor = ContextCompat.getColor(context, R.color.u2),
                    tabMode = tabMode,
                    initSelectedIndex = initSelectedIndex,
                    selectedBold = selectedBold
                )
                setExpandTabs(
                    tabStyle,
                    expandTabs,
                    expandTabsBackgroundColor = ContextCompat.getColor(context, R.color.e2),
                    expandArrowBackgroundColor = ContextCompat.getColor(context, R.color.u2),
                    expandArrowColor = ContextCompat.getColor(context, R.color.M2),
                )
            }
            "TAB_STYLE_UNDERLINE_RED","tab_style_underline_red_check_black" ->{
                // Both style names share one branch and give the same colors.
                setTabs(
                    tabs = tabs,
                    tabBarActiveTextColor = ContextCompat.getColor(context, R.color.q1),
                    tabBarInactiveTextColor = ContextCompat.getColor(context, R.color.q1),
                    tabBarUnderlineColor = ContextCompat.getColor(context, R.color.u2),
                    tabBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    tabMode = tabMode,
                    initSelectedIndex = initSelectedIndex,
                    selectedBold = selectedBold
                )
                setExpandTabs(
                    tabStyle,
                    expandTabs,
                    expandTabsBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    expandArrowBackgroundColor = ContextCompat.getColor(context, R.color.M2),
                    expandArrowColor = ContextCompat.getColor(context, R.color.T1),
                )
            }
            else -> {
                setTabs(tabs, null, null, null, null, tabMode, initSelectedIndex, selectedBold)
                setExpandTabs(tabStyle, expandTabs, null, null, null)
            }
        }

    }

    /**
     * Color parameters have no defaults; passing null stores null and skips that color. The other
     * defaults come from layoutBean at call time.
     */
    fun setTabs(
        tabs: List<Tab>,
        tabBarActiveTextColor: Int?,
        tabBarInactiveTextColor: Int?,
        tabBarUnderlineColor: Int?,
        tabBackgroundColor: Int?,
        tabMode: String = layoutBean.tabMode,
        initSelectedIndex: Int? = layoutBean.initSelectedIndex,
        selectedBold: Boolean = true
    ) {
        layoutBean.tabMode = tabMode
        layoutBean.tabs.clear()
        layoutBean.tabs.addAll(tabs)
        layoutBean.tabBarActiveTextColor = tabBarActiveTextColor
        layoutBean.tabBarInactiveTextColor = tabBarInactiveTextColor
        layoutBean.tabBarUnderlineColor = tabBarUnderlineColor
        layoutBean.initSelectedIndex = initSelectedIndex
        layoutBean.tabBackgroundColor = tabBackgroundColor
        layoutBean.tabBackgroundColor?.let {
            mTabs.setBackgroundColor(it)
        }
        // Only the exact string "MODE_FIXED" spreads tabs evenly across the width; any other mode
        // lets them size to their content.
        if (layoutBean.tabMode == "MODE_FIXED") {
            mTabs.setDistributeEvenly(true)
        } else {
            mTabs.setDistributeEvenly(false)
        }
        // The factory must be set before setupWithViewPager, which creates the tab views through
        // it.
        mTabs.setCustomTabView(
            createTabViewFactory(
                layoutBean.tabBarInactiveTextColor,
                layoutBean.tabBarActiveTextColor, selectedBold
            )
        )
        // Pager data is grown but never shrunk here: with 5 entries and 3 tabs, all 5 entries stay
        // and only titles 0 to 2 are updated.
        while (mFutureTabViewAdapter.data.size < tabs.size) {
            mFutureTabViewAdapter.data.add(FutureTabViewAdapterData())
        }
        tabs.forEachIndexed { index, tab ->
            (mFutureTabViewAdapter.data.getOrNull(index) as? FutureTabViewAdapterData)?.apply {
                this.title = tab.title
            }
        }
        mTabs.setupWithViewPager(
            mTabViewPager,
            mFutureTabViewAdapter
        )
        // A null underline color leaves the indicator color as it was before.
        if (layoutBean.tabBarUnderlineColor != null) {
            val tabBarUnderlineColor = layoutBean.tabBarUnderlineColor!!
            mTabs.setSelectedIndicatorColors(tabBarUnderlineColor)
        }
        // A page the user has already reached wins over the requested initial index; for example,
        // after a swipe to page 2, a setTabs call with initSelectedIndex 0 still shows page 2, and
        // 2 is stored as the new initial index.
        selectedIndex?.let {
            layoutBean.initSelectedIndex = selectedIndex!!
        }
        layoutBean.initSelectedIndex?.let {
            // false jumps straight to the page without a smooth scroll.
            mTabViewPager.setCurrentItem(
                it,
                false
            )
        }

    }

    /**
     * Counts only pages that have a view attached through setTabView. It returns 0 when the
     * pager's adapter is missing or is not a FutureTabViewAdapter.
     */
    fun getTabPageViewCount(): Int {
        return (mTabViewPager.adapter as? FutureTabViewAdapter<*>)?.data?.filter {
            (it as BaseFutureTabAdapterData).let { data ->
                (data as? FutureTabViewAdapterData)?.view != null
            }
        }?.size ?: 0
    }

    fun getTabs(): FutureTabLayout {
        return mTabs
    }

    fun getViewPager(): ViewPager2 {
        return mTabViewPager
    }

    /**
     * Pads with empty entries so the index exists: with 1 entry and index 3, three entries are
     * added, bringing the size to 4. A negative index adds nothing and sets nothing.
     */
    fun setTabView(view: View, index: Int) {
        while (mFutureTabViewAdapter.data.size < index + 1) {
            mFutureTabViewAdapter.data.add(FutureTabViewAdapterData())
        }
        (mFutureTabViewAdapter.data.getOrNull(index) as? FutureTabViewAdapterData)?.view = view
        mFutureTabViewAdapter.notifyDataSetChanged()
    }

    /**
     * Returns null when the index is outside the data, or when that entry is not a
     * FutureTabViewAdapterData or has no view.
     */
    fun getTabViewAt(index: Int): View? {
        return (mTabViewPager.adapter as? FutureTabViewAdapter<*>)
            ?.data?.getOrNull(index)
            .let {
                it as? FutureTabViewAdapterData
            }?.view
    }

    fun setTabClickListener(listener: ((position: Int) -> Unit)?) {
        this.tabClickListener = listener
    }

    /**
     * Returns a factory that builds one tab view per position; the colors and the bold flag are
     * captured when it is created, while titles and marks are read from layoutBean.tabs each time
     * a view is built.
     */
    fun createTabViewFactory(
        inactiveColor: Int?,
        activeColor: Int?,
        selectedBold: Boolean
    ) = object : FutureTabLayout.TabViewFactory {
        override fun createTabView(
            container: ViewGroup,
            position: Int,
            adapter: TabListHolder<*, *>
        ): View {
            val inflater = LayoutInflater.from(context)
            // selectedBold chooses between two tab layouts; both must contain the T6 and V6 text
            // views.
            val layout = if (selectedBold)
                R.layout.Z
            else
                R.layout.Y
            // Inflated without a parent, so the layout's own root parameters are not applied;
            // layout params are therefore set by hand just below.
            val tabView = inflater.inflate(layout, null)
            val titleTv = tabView.findViewById<TextView>(R.id.T6)
            val markTv = tabView.findViewById<TextView>(R.id.V6)
            // Width wraps the content, and height is fixed at 44dp converted to pixels.
            tabView.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                44f.dpToPx().toInt()
            )
            tabView.setOnClickListener {
                tabClickListener?.invoke(
                    position
                )
            }
            // A position beyond layoutBean.tabs gets a null tab, which leaves the title empty and
            // hides the mark.
            val tab = layoutBean.tabs.getOrNull(position)
            titleTv.text = tab?.title

            val mark = layoutBean.tabs.getOrNull(position)?.mark

            if (!mark.isNullOrEmpty()) {
                markTv.text = mark
                // Draws the mark as a pill with four 10dp corners and a two-color left-to-right
                // gradient.
                markTv.background = DrawableUtils.createGradientDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(context, 10f),
                        DensityUtils.dipToPx(context, 10f),
                        DensityUtils.dipToPx(context, 10f),
                        DensityUtils.dipToPx(context, 10f)
                    ), intArrayOf(
                        ContextCompat.getColor(context, R.color.i1),
                        ContextCompat.getColor(context, R.color.u2),

                        ), GradientDrawable.Orientation.LEFT_RIGHT
                )
                markTv.visibility = VISIBLE
            } else {
                markTv.visibility = GONE
            }

            // Colors are applied only when both are given; otherwise the text keeps the colors
            // from the inflated layout.
            if (inactiveColor != null && activeColor != null) {
                // Selected tabs use the active color, all others the inactive one
                val colors = IntArray(2)
                colors[0] = activeColor
                colors[1] = inactiveColor
                // A ColorStateList uses the first state set that matches, so the selected entry is
                // listed first and the not-selected entry second.
                val states = Array(2) { IntArray(1) }
                states[0] = intArrayOf(android.R.attr.state_selected)
                states[1] = intArrayOf(-android.R.attr.state_selected)
                val focused = ColorStateList(states, colors)
                titleTv.setTextColor(focused)
            }

            return tabView
        }
    }
}
