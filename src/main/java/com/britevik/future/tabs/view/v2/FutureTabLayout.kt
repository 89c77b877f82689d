/*
 * Shows one tab per entry of a TabListHolder's tab list in a horizontally scrolling strip and
 * keeps it in step with a ViewPager2. setupWithViewPager gives the holder's adapter to the pager,
 * registers an internal page callback and builds the tabs. That callback moves the indicator drawn
 * by TabStrip, scrolls the current tab toward the middle and updates each tab's selected state. It
 * then forwards every event to the callback from setOnPageChangeListener. The factory, tab layout
 * and even distribution are read only while tabs are built, so they must be set before
 * setupWithViewPager.
 */
package com.britevik.future.tabs.view.v2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.britevik.future.tabs.view.adapter.TabListHolder

/**
 * The tab bar of a ViewPager2: one tab per entry of the adapter's tab list, titled with the tab's
 * title, and a line under the current tab that follows the page while it scrolls. Tapping a tab
 * shows its page.
 */
class FutureTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Builds the view of one tab.
     */
    interface TabViewFactory {
        fun createTabView(container: ViewGroup, position: Int, adapter: TabListHolder<*, *>): View
    }

    /**
     * Holds the tab views as its only children and draws the indicator beneath them.
     */
    private val tabStrip = TabStrip(context)
    private var viewPager: ViewPager2? = null
    private var adapter: TabListHolder<*, *>? = null
    private var tabViewFactory: TabViewFactory? = null
    private var tabViewLayoutId = 0
    private var tabViewTextViewId = 0
    private var distributeEvenly = false
    private var onPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private val internalCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            tabStrip.onPageScrolled(position, positionOffset)
            // Scrolls so the point between this tab and the next, at the current offset, sits in
            // the middle: tab left 300, tab width 100, offset 0.5 and view width 400 give 300 + 50
            // - 150 = 200.
            tabStrip.getChildAt(position)?.let { tab ->
                scrollTo((tab.left + positionOffset * tab.width).toInt() - (width - tab.width) / 2, 0)
            }
            onPageChangeCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            // Only the tab at position is marked selected; every other tab is cleared.
            for (i in 0 until tabStrip.childCount) {
                tabStrip.getChildAt(i).isSelected = i == position
            }
            onPageChangeCallback?.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            onPageChangeCallback?.onPageScrollStateChanged(state)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        // Stretches the strip to at least the scroll view's width, which weighted tabs under
        // distributeEvenly share between them.
        isFillViewport = true
        addView(tabStrip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * A factory set here is tried before the layout of the other overload, and the default
     * TextView comes last.
     */
    fun setCustomTabView(factory: TabViewFactory?) {
        tabViewFactory = factory
    }

    /**
     * Each tab is inflated from [layoutResId] and its title goes into the TextView [textViewId].
     */
    fun setCustomTabView(layoutResId: Int, textViewId: Int) {
        tabViewLayoutId = layoutResId
        tabViewTextViewId = textViewId
    }

    /**
     * Gives every tab zero width and equal weight, so the tabs split the strip's width equally.
     */
    fun setDistributeEvenly(distributeEvenly: Boolean) {
        this.distributeEvenly = distributeEvenly
    }

    /**
     * Colors of the line under the current tab, used in turn from the first tab on.
     */
    fun setSelectedIndicatorColors(vararg colors: Int) {
        tabStrip.indicatorColors = colors
        tabStrip.invalidate()
    }

    /**
     * Read on each page event, so it can be changed at any time.
     */
    fun setOnPageChangeListener(callback: ViewPager2.OnPageChangeCallback?) {
        onPageChangeCallback = callback
    }

    /**
     * Shows the adapter's pages in [viewPager] and one tab per page here.
     */
    fun setupWithViewPager(viewPager: ViewPager2?, adapter: TabListHolder<*, *>?) {
        // Detaches from the previous pager so that pager no longer drives this strip.
        this.viewPager?.unregisterOnPageChangeCallback(internalCallback)
        this.viewPager = viewPager
        this.adapter = adapter
        if (viewPager != null && adapter != null) {
            // getSelf() must return a RecyclerView.Adapter, otherwise this cast throws.
            viewPager.adapter = adapter.getSelf() as RecyclerView.Adapter<*>
            viewPager.registerOnPageChangeCallback(internalCallback)
        }
        // With a null adapter the old tabs are removed and none are built.
        populateTabStrip()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun populateTabStrip() {
        tabStrip.removeAllViews()
        val adapter = adapter ?: return
        val tabs = adapter.getTabs()
        for (position in tabs.indices) {
            val tabView = tabViewFactory?.createTabView(tabStrip, position, adapter)
                ?: createLayoutTabView(tabs[position].title)
                ?: createDefaultTabView(tabs[position].title)
            if (distributeEvenly) {
                tabView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            }
            if (tabView.hasOnClickListeners()) {
                // The factory's own click listener stays; selecting the page happens as well.
                tabView.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        viewPager?.currentItem = position
                    }
                    // Returning false leaves the touch unconsumed, so the view's own click
                    // handling still receives it.
                    false
                }
            } else {
                tabView.setOnClickListener { viewPager?.currentItem = position }
            }
            // Without a pager, the first tab starts selected.
            tabView.isSelected = position == (viewPager?.currentItem ?: 0)
            tabStrip.addView(tabView)
        }
    }

    private fun createLayoutTabView(title: String?): View? {
        // Returns null when no layout id is set, so the default tab is used; if the text view id
        // is not found, the inflated tab keeps no title.
        if (tabViewLayoutId == 0) return null
        val view = LayoutInflater.from(context).inflate(tabViewLayoutId, tabStrip, false)
        view.findViewById<TextView>(tabViewTextViewId)?.text = title
        return view
    }

    private fun createDefaultTabView(title: String?): View {
        // Uses 16dp of side padding, which is 32px at density 2.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setPadding(padding, 0, padding, 0)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    private class TabStrip(context: Context) : LinearLayout(context) {
        var indicatorColors: IntArray = intArrayOf(Color.BLACK)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val indicatorHeight = (2 * resources.displayMetrics.density).toInt()
        private var position = 0
        private var offset = 0f

        init {
            orientation = HORIZONTAL
            // LinearLayout skips onDraw by default; without this call the indicator would never be
            // drawn.
            setWillNotDraw(false)
        }

        /**
         * Called on each scroll step with the left page's position and the fraction moved toward
         * the next page.
         */
        fun onPageScrolled(position: Int, offset: Float) {
            this.position = position
            this.offset = offset
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val tab = getChildAt(position) ?: return
            var left = tab.left.toFloat()
            var right = tab.right.toFloat()
            val next = getChildAt(position + 1)
            // Slides each edge toward the next tab's edge: a tab spanning 0..100, a next tab
            // spanning 100..250 and offset 0.4 give an indicator from 40 to 160.
            if (offset > 0f && next != null) {
                left += offset * (next.left - tab.left)
                right += offset * (next.right - tab.right)
            }
            // Colors cycle by tab position, so with two colors tabs 0, 2 and 4 use the first; an
            // empty array falls back to black.
            paint.color = if (indicatorColors.isEmpty()) Color.BLACK else indicatorColors[position % indicatorColors.size]
            // The indicator is 2dp tall and runs along the strip's bottom edge.
            canvas.drawRect(left, (height - indicatorHeight).toFloat(), right, height.toFloat(), paint)
        }
    }
}
