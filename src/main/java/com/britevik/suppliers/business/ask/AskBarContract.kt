/*
 * Splits the screen into a view and a presenter: the view exposes its widgets, the guide URL and
 * its activity, and the presenter takes the start calls and the reply counts.
 */
package com.britevik.suppliers.business.ask

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.britevik.widget.PagerSlidingTabStrip

interface AskBarContract {
    /**
     * A marker kept only in source; it labels visibility ints but checks no values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Visibility

    interface AskBarView {
        fun setTabStripVisibility(@Visibility visibility: Int)
        fun getTitleView(): TextView
        fun showFirstPage()
        fun start(): Activity
        fun getFab(): FloatingActionButton
        fun getHelpIcon(): ImageView
        fun getGuideUrl(): String
        fun getTabStrip(): PagerSlidingTabStrip
        fun getViewPager(): ViewPager
    }

    interface Presenter {
        /**
         * The activity calls initData before start.
         */
        fun start()
        fun setNewReplyNum(num: Int)
        fun setMyReplyNum(num: Int)
        fun initData()
    }
}
