/*
 * Shows the screen after registration succeeds, bound through data binding to a
 * RegisterSuccessViewModel. onCreate binds the layout and gives the view model to the binding. It
 * then sets the view model's click listener, which logs a page event and finishes the activity.
 * The view model is created lazily on its first read in onCreate. Every lifecycle, touch and key
 * override wraps the superclass call in NBS instrumentation begin and end calls.
 */
package com.britevik.suppliers.business.register.success

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.databinding.ActivityRegisterSuccessBinding
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class RegisterSuccessActivity : BaseCompatActivity() {
    
    /**
     * The first read builds the instance through createViewModel, so this activity holds exactly
     * one view model for its lifetime.
     */
    private val viewModel by lazy { createViewModel() }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityRegisterSuccessBinding>(this, R.layout.V1)
        binding.viewModel = viewModel
        
        // The listener is stored on the view model rather than on a view, so whatever the layout
        // binds to clickListener triggers it. Each click logs page event 26017 and then closes the
        // screen, with finish bracketed by the NBS enter and exit calls.
        viewModel.clickListener = View.OnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            AnalyticsHelper.logPageEvent("26017")
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }
    
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Page event P0208 is logged on every resume, not just the first, so returning to this
        // screen counts again.
        AnalyticsHelper.logEvent("P0208")
        NBSAppInstrumentation.activityResumeEndIns()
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
    
    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
    
    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
    
    /**
     * The factory is called directly rather than through ViewModelProvider.get, so no
     * ViewModelStore keeps the instance; a recreated activity builds a new one.
     */
    private fun createViewModel(): RegisterSuccessViewModel {
        return ViewModelProvider.NewInstanceFactory().create(RegisterSuccessViewModel::class.java)
    }
}
