/*
 * A static screen with a back icon, a fixed title and a tappable link. The three views are looked
 * up lazily on first use, which happens in initView after onCreate has set the layout. Tapping the
 * back icon goes through the back-pressed dispatcher, and tapping the link hands a view intent for
 * a fixed URI to whichever app can open it. Every lifecycle, touch and key override wraps the
 * superclass call in instrumentation hooks and otherwise leaves behaviour unchanged.
 */
package com.britevik.suppliers.business.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class AppFilingActivity : BaseCompatActivity() {

    /**
     * Lazy lookups: the first access must come after setContentView in onCreate, or findViewById
     * finds nothing and the assignment to a non-null type fails.
     */
    private val backIcon: ImageView by lazy { findViewById(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById(R.id.Kb) }
    private val linkView: TextView by lazy { findViewById(R.id.nL) }

    /**
     * Light status-bar content and non-light navigation-bar content, with both colours resolved
     * from resources through this activity's context each time the config is built.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .statusBarColor(ContextCompat.getColor(this, R.color.p0))
            .lightStatusBar(true)
            .navigationBarColor(ContextCompat.getColor(this, R.color.F4))
            .lightNavigationBar(false)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView is what triggers the lazy view
        // lookups.
        setContentView(R.layout.N)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initView() {
        backIcon.setImageResource(R.drawable.yr)

        // The back action sits between the enter and exit hooks; the dispatcher runs any enabled
        // back callbacks first and otherwise falls back to the activity's own back handling.
        backIcon.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressedDispatcher.onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        titleView.setText(R.string.V80)
        // Opens the public filing lookup page in the browser
        linkView.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // If no installed app can handle this view intent, startActivity throws
            // ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.cac.gov.cn/")))
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    /**
     * Each touch event is reported to the gesture hook before normal dispatch, and the superclass
     * result is returned unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These lifecycle overrides bracket each superclass call with begin and end hooks, except
     * onStop, which has a single hook before super.
     */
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
