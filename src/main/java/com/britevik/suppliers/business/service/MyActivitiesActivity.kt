/*
 * Shows a tabbed pager of the user's activities with a back button and a title. onCreate sets the
 * layout and then asks the presenter to build the pages. The presenter calls back into setupPager
 * with the adapter and the page selected and scrolled callbacks, and this class hands those
 * callbacks to the tab strip. The views are lazy lookups, so they resolve only after
 * setContentView has run.
 */
package com.britevik.suppliers.business.service

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.britevik.suppliers.R
import com.britevik.suppliers.business.service.MyActivitiesContract.MyActivitiesView
import com.britevik.suppliers.module.OnPageChangeListener
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.PagerSlidingTabStrip


/**
 * @desc: 我的活动
 *
 */
class MyActivitiesActivity : BaseCompatActivity(), MyActivitiesView {
    /**
     * Each view is looked up on first access, which must come after setContentView in onCreate.
     */
    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.Kb)
    }
    private val viewPager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.aE0)
    }

    private val backButton: ImageView by lazy {
        findViewById<ImageView>(R.id.Ab)
    }

    private val tabStrip: PagerSlidingTabStrip by lazy {
        findViewById<PagerSlidingTabStrip>(R.id.kO)
    }

    private val presenter by lazy {
        MyActivitiesPresenterImpl(this)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun setupPager(
        adapter: FragmentPagerAdapter,
        onSelected: (Int) -> Unit,
        onScrolled: (Int, Float, Int) -> Unit
    ) {
        backButton.setOnClickListener(this::onBackClick)
        titleView.text = getText(R.string.Tt0)

        viewPager.adapter = adapter

        tabStrip.also {
            it.setCurrentTabTextColorResource(R.color.E5)
            it.setOnPageChangeListener(OnPageChangeListener(onScrolled = onScrolled, onSelected = onSelected))
            it.setViewPager(viewPager)
        }

        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.offscreenPageLimit = 3
        viewPager.currentItem = 0
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * The page event is logged after the base back handling, for both the system back key and the
     * on-screen back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsHelper.logPageEvent("22001")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m1)
        presenter.initPager()
    }
}
