/*
 * Runs a three-page swipe guide with an image and an overlay on each page, and returns RESULT_OK
 * when the user leaves it from the last page. The done button is shown when the last page is
 * selected and hidden on the others. Besides a tap on it, a quick overscroll past the last page
 * also triggers it. The page-change listener counts last-page, zero-offset scroll callbacks that
 * fall within 200 ms. When the drag is released with at least three of them, it clicks the button.
 * Each page selection and each new drag resets the count.
 */
package com.britevik.suppliers.business.video

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker

@NBSInstrumented
class RecordGuideActivity : BaseCompatActivity() {


    private val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.cE0) }
    private val done: TextView by lazy { findViewById<TextView>(R.id.yL) }

    /**
     * The page count comes from this list, and each position also indexes the overlays, so both
     * lists must keep the same length.
     */
    private val pageImages = arrayListOf(R.drawable.xk, R.drawable.yk, R.drawable.zk)

    private val pageOverlays = arrayListOf(R.drawable.wo, R.drawable.xo, R.drawable.yo)

    /**
     * These hold the time of the first callback in the current 200 ms window and how many further
     * callbacks fell inside it.
     */
    private var lastSwipeTime = 0L
    private var swipeCount = 0
    private var adapter = object : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View?)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The page is inflated without a parent and then added to the container here. The view
            // itself is the returned key, which isViewFromObject compares by identity.
            val view = LayoutInflater.from(this@RecordGuideActivity).inflate(R.layout.sg, null)
            val imageView = view.findViewById<ImageView>(R.id.Kc)
            val overlay = view.findViewById<ImageView>(R.id.p4)
            container.addView(view)
            view.tag = position
            imageView.setImageResource(pageImages[position])
            overlay.setImageResource(pageOverlays[position])
            return view
        }

        override fun getCount(): Int {
            return pageImages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
        }

        override fun getItemPosition(`object`: Any): Int {
            // Reporting every page as gone makes ViewPager rebuild all pages whenever the data set
            // changes.
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setLightStatusBar(false)
                .setStatusBarColor(android.graphics.Color.TRANSPARENT)
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.X0))
                .setLightNavigationBar(false)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The monitoring begin and end calls wrap the whole setup, so super.onCreate and the
        // listener wiring both fall between them.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.T1)
        done.setOnClickListener(::onDoneClick)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // A new drag starts counting afresh.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    swipeCount = 0
                    lastSwipeTime = 0
                } else if (swipeCount >= 3) {
                    done.callOnClick()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                if (position == pageImages.size - 1) {
                    if (positionOffset == 0F && positionOffsetPixels == 0) {
                        val currentTime = System.currentTimeMillis()
                        // Later hits do not move the window start, so callbacks at 1000, 1016,
                        // 1032 and 1048 ms give a count of 3. A callback at 1250 ms starts a new
                        // window at 0. The initial time of 0 makes the first callback open a
                        // window.
                        if (currentTime - lastSwipeTime > 200) {
                            swipeCount = 0
                            lastSwipeTime = currentTime
                        } else {
                            swipeCount++
                        }
                    }

                }
            }

            override fun onPageSelected(position: Int) {
                done.visibility = if (position == pageImages.size - 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Arriving on a page clears any count gathered while swiping toward it.
                swipeCount = 0
                lastSwipeTime = 0
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    @SensorsDataInstrumented
    private fun onDoneClick(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // A forced click from the swipe detector or a tap does nothing unless the last page is
        // current.
        if (viewPager.currentItem == pageImages.size - 1) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
