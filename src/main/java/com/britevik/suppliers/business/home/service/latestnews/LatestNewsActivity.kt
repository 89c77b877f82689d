/*
 * Hosts the full news list on its own screen. On creation it sets its layout and places a
 * LatestNewsFragment, created with true, into container R.id.Rp through a FragmentSwitcher. Each
 * lifecycle step, touch dispatch and key press is wrapped in NBS instrumentation calls around the
 * superclass call. Pressing back logs page event "16002". Type-1 rows of LatestNewsAdapter start
 * this activity.
 */
package com.britevik.suppliers.business.home.service.latestnews

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.util.FragmentSwitcher
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class LatestNewsActivity : BaseCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end calls enclose super.onCreate, the layout and the fragment switch, so
        // all three fall inside one instrumented create span.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout is set before the switch because a fragment container must be in the view
        // hierarchy when the fragment is attached.
        setContentView(R.layout.e0)
        FragmentSwitcher(R.id.Rp, supportFragmentManager).showFragment(LatestNewsFragment.newInstance(true))
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is logged after the superclass has handled back, which may already have
        // finished the activity.
        AnalyticsHelper.logPageEvent("16002")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The gesture hook sees every event before normal dispatch, but the result returned comes
        // only from the superclass.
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
        // Unlike the other lifecycle steps, stop is reported by a single call before super, with
        // no end call.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}
