/*
 * Builds the settings screen through data binding, giving the layout a view model plus the shared
 * login-user and config objects, then requests config and refreshes the notification-enabled
 * state. The refresh runs again on every resume, along with a notification status check whose
 * resulting string replaces the text of the logout text view. The developer tools entry is made
 * visible only by bindViews, which runs at once when auto mode is enabled or later from a touch
 * trigger on the privacy item. The remaining overrides wrap superclass calls in instrumentation
 * hooks and log analytics events.
 */
package com.britevik.suppliers.business.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.devtools.DevToolsManager
import com.britevik.suppliers.R
import com.britevik.suppliers.business.setting.noticecheck.NoticeCheckHelper
import com.britevik.suppliers.databinding.ActivitySettingBinding
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class SettingActivity : BaseCompatActivity() {

    companion object {
        const val REQUEST_CODE = 100
    }

    /**
     * Set to the binding's textLogout view in onCreate; until then it is null, so updateTitle does
     * nothing if called earlier.
     */
    var titleView: TextView? = null

    /**
     * NewInstanceFactory.create only calls the constructor, so this instance is not kept in the
     * activity's ViewModelStore and each new activity instance, including one recreated after a
     * configuration change, builds a fresh one.
     */
    private val viewModel: SettingViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(SettingViewModel::class.java)
    }

    /**
     * Only light status-bar content is set; every other setting keeps the builder's defaults.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .lightStatusBar(true)
            .build()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Logged after the superclass back handling, so the event is recorded even when that
        // handling finishes the activity.
        AnalyticsHelper.logPageEvent("21002")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Inflates the layout and returns the generated binding; the variables that follow are
        // assigned right after inflation so the bound expressions have their sources.
        val binding: ActivitySettingBinding =
            DataBindingUtil.setContentView(this, R.layout.f2)
        binding.settingViewModel = viewModel
        binding.loginUserInfoManager = LoginUserInfoManager.getInstance()
        binding.configsManager = ConfigsManager
        // onResume repeats this refresh, so the value is re-read each time the screen returns to
        // the foreground.
        viewModel.refreshNotificationsEnabled(this)
        titleView = binding.textLogout
        ConfigsManager.requestConfig(this)
        // Wrapped in a lambda so the same step can run immediately or later from the touch
        // trigger; if both happen, bindViews just sets the same listener and visibility again.
        val bind = {
            bindViews(binding)
        }
        if (DevToolsManager.isAutoEnabled(this)) {
            bind.invoke()
        }
        // Bound regardless of auto mode, so the privacy item can still reveal the entry when auto
        // mode is off.
        DevToolsManager.bindTouchTrigger(binding.itemPrivacy) {
            runAction(bind)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logged on every resume, including the first one after onCreate.
        AnalyticsHelper.logEvent("P0075")
        viewModel.refreshNotificationsEnabled(this)
        // The string passed to the callback becomes the logout text view's text through
        // updateTitle.
        NoticeCheckHelper.checkNotificationStatus(this) {
            updateTitle(it)
        }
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

    // Shows the developer tools entry
    private fun bindViews(binding: ActivitySettingBinding) {
        // The listener opens the developer tools activity inside click enter and exit hooks.
        binding.itemAccount.setOnClickListener { onDevToolsClick(it) }
        binding.itemAccount.visibility = View.VISIBLE
        binding.separatorView.visibility = View.VISIBLE
    }

    /**
     * Runs the action synchronously on the calling thread, which here is the thread delivering the
     * touch trigger.
     */
    private fun runAction(action: () -> Unit) {
        action.invoke()
    }

    private fun updateTitle(title: String) {
        titleView?.text = title
    }

    private fun onDevToolsClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        DevToolsManager.openDevToolsActivity(this)
        NBSActionInstrumentation.onClickEventExit()
    }


}
