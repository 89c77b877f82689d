/*
 * Shows the closing statistics of a live session. The launcher packs the total time, peak online
 * count and total play count into intent extras by name. `onCreate` reads them lazily and writes
 * them into three text views, formatting the time through a string resource. Opening the page,
 * each resume and closing it are each logged as an analytics event. The back key goes through the
 * close view's click handler, so back and close do the same thing.
 */
package com.britevik.suppliers.live.liveroom

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.britevik.suppliers.live.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.jetbrains.anko.startActivity

@NBSInstrumented
class LiveDataActivity : BaseCompatActivity() {

    companion object Launcher {
        /**
         * The extras are keyed by name, so the parameter order here (time, max, total) does not
         * have to match the order of the pairs below.
         */
        fun start(activity: Activity, totalTime: String, maxNum: String, totalNum: String) {
            activity.startActivity<LiveDataActivity>(
                    "maxNum" to maxNum,
                    "totalNum" to totalNum,
                    "totalTime" to totalTime
            )
        }
    }

    /**
     * These lazy views must first be read after `setContentView`, because `findViewById` finds
     * nothing before the layout is set.
     */
    private val totalTimeView by lazy { findViewById<TextView>(R.id.tv_total_time) }

    private val maxNumView by lazy { findViewById<TextView>(R.id.tv_max_online_num) }

    private val totalNumView by lazy { findViewById<TextView>(R.id.tv_total_play_num) }

    private val closeView by lazy { findViewById<View>(R.id.close) }

    /**
     * `getStringExtra` gives null if the launcher was bypassed and the key is missing; the text
     * view then shows nothing.
     */
    private val maxNum by lazy { intent.getStringExtra("maxNum") }

    private val totalNum by lazy { intent.getStringExtra("totalNum") }

    private val totalTime by lazy { intent.getStringExtra("totalTime") }

    /**
     * Runs the close listener instead of the default back handling, so the close event is logged
     * and the page finishes as if close were tapped.
     */
    override fun onBackPressed() {
        closeView.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.logPageEvent("50200")
        setContentView(R.layout.activity_live_data)

        closeView.setOnClickListener {
            AnalyticsHelper.logPageEvent("50201")
            finish()
        }
        maxNumView.text = maxNum
        totalNumView.text = totalNum
        // The raw time string is passed as the format argument of `live_total_time` rather than
        // shown as is.
        totalTimeView.text = getString(R.string.live_total_time, totalTime)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0243")

    }
}
