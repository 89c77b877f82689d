/*
 * Shows the quarterly quotes screen. A title bar displays R.string.W10 and has a back icon that
 * calls onBackPressed. Below it, a QuotesQuarterlyFragment built with
 * "intent_value_from_quotes_quarterly" is placed in container R.id.cl. The title view, back icon
 * and FragmentSwitcher are lazy, so each is resolved on its first use in onCreate, after
 * setContentView. Lifecycle, touch and key callbacks get the same NBS wrapping as
 * LatestNewsActivity. Type-1 rows of QuotesQuarterlyAdapter start this activity.
 */
package com.britevik.suppliers.business.home.service.quotesquarterly

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.util.FragmentSwitcher
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.jetbrains.anko.imageResource

@NBSInstrumented
class QuotesQuarterlyActivity : BaseCompatActivity() {
    /**
     * The lazy value is computed once and cached. If it were first read before setContentView,
     * findViewById would return null, that null would be kept, and the later text assignment would
     * fail.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.Kb) }
    private val backIcon by lazy { findViewById<ImageView>(R.id.Ab) }
    /**
     * One switcher is created per activity instance, bound to container R.id.cl and this
     * activity's fragment manager.
     */
    private val fragmentSwitcher by lazy { FragmentSwitcher(R.id.cl, supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.P1)
        // QuotesQuarterlyAdapter also passes W10 as the page title when its type-0 rows open a web
        // page.
        titleView.text = getString(R.string.W10)
        backIcon.apply {
            imageResource = R.drawable.yr
            setOnClickListener { view ->
                ViewClickTracker.trackClick(view)
                NBSActionInstrumentation.onClickEventEnter(view)
                // The icon goes through the same onBackPressed path as the system back key.
                onBackPressed()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        // The fragment is shown only after the title bar is configured, and before the create span
        // ends.
        fragmentSwitcher.showFragment(QuotesQuarterlyFragment.newInstance("intent_value_from_quotes_quarterly"))
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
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

    public override fun onStop() {
        // Stop is reported by a single call before super, with no end call.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}
