/*
 * Recording screen built on TxRecordActivity that fills the base class's callback properties with
 * analytics logging and a hand-off to the edit screen. When recording finishes with a file path,
 * openVideoEdit starts SupplierVideoEditActivity with request code 102. If resultIntent was stored
 * earlier, that launch also copies its "videoName", "type" and "selected" extras. onActivityResult
 * either closes this screen and passes the data on (RESULT_OK), or keeps the returned Intent in
 * resultIntent for the next launch. initView offsets the top bar for the system bars once, and a
 * tap on previewOverlay asks for confirmation before closing when recorded parts exist.
 */
package com.britevik.suppliers.business.video.takevideo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.takevideo.activity.TxRecordActivity
import com.britevik.widget.dialog.CommonDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker

import org.jetbrains.anko.startActivityForResult

/**
 * 视频录制
 */

@NBSInstrumented
class SupplierRecordActivity : TxRecordActivity() {

    /**
     * 页面返回的结果Intent
     */
    var resultIntent: Intent? = null

    /**
     * Lazy, so findViewById runs on first read and the result, including null, is cached for good.
     * It must not be read before the content view is set. initView reads it only after
     * super.initView.
     */
    private val rootLayoutDelegate = lazy { findRootLayout(this) }

    /**
     * 拍摄返回回调
     */
    override var previewClickHandler: (View) -> Unit = object : (View) -> Unit {
        // Only logs a page event; this override does nothing else.
        override fun invoke(view: View) {
            onBackClicked(view)
        }
    }

    /**
     * 拍摄完成回调
     */
    override var videoCallback: (String) -> Unit = object : (String) -> Unit {
        // Receives the finished recording's path and hands it to openVideoEdit.
        override fun invoke(s: String) {
            openVideoEdit(s)
        }
    }

    /**
     * 返回按钮回调
     */
    override var backClickHandler: (View) -> Unit = object : (View) -> Unit {
        override fun invoke(view: View) {
            onOptionOneClicked(view)
        }
    }

    /**
     * 删除按钮回调
     */
    override var deleteClickHandler: (View) -> Unit = object : (View) -> Unit {
        override fun invoke(view: View) {
            onOptionTwoClicked(view)
        }
    }

    /**
     * 完成按钮回调
     */
    override var confirmClickHandler: (View) -> Unit = object : (View) -> Unit {
        override fun invoke(view: View) {
            onOptionThreeClicked(view)
        }
    }

    /**
     * 取消按钮回调
     */
    override var cancelClickHandler: (View) -> Unit = object : (View) -> Unit {
        override fun invoke(view: View) {
            onOptionFourClicked(view)
        }
    }

    /**
     * Reports the gesture to the instrumentation first, then dispatches normally and returns the
     * unchanged result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * setFitSystemWindow(false) lets content draw under the system bars, so initView has to push
     * the top bar down itself; light icons are off for both bars over the black navigation bar.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().lightStatusBar(false).setFitSystemWindow(false).navigationBarColor(
            ContextCompat.getColor(
                this,
                android.R.color.black)).lightNavigationBar(false).build()
    }

    /**
     * super.initView runs first so the root layout and previewOverlay can be found afterwards.
     */
    override fun initView() {
        super.initView()
        // If rl_record_top_bar is missing or is not a RelativeLayout, no inset listener is
        // installed.
        getRootLayout()?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                applyWindowInsets(root, view, insets)
            }
        }
        previewOverlay.setOnClickListener { view ->
            onRecordButtonClicked(this, view)
        }
    }

    /**
     * requestCode is not checked. RESULT_OK from the edit chain is forwarded to this screen's
     * caller and both screens close. Any other result keeps its data, for example the Intent the
     * edit screen returns on cancel, so its extras reach the next openVideoEdit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        } else {
            resultIntent = data
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end calls bracket super.onCreate so the measured span covers the base
        // class setup.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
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

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logged on every resume, including the return from the edit screen.
        AnalyticsHelper.logEvent("P0141")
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

    private fun getRootLayout(): RelativeLayout? = rootLayoutDelegate.value

    /**
     * Returns null when the id is absent or belongs to another view type.
     */
    private fun findRootLayout(activity: SupplierRecordActivity): RelativeLayout? {
        val view = activity.findViewById<View>(R.id.rl_record_top_bar)
        return if (view is RelativeLayout) view else null
    }

    private fun applyWindowInsets(
        layout: RelativeLayout,
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // With a 24px status bar, systemBars.top is 24 and the view's top margin becomes 24px.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.layoutParams =
            (v.layoutParams as? CoordinatorLayout.LayoutParams)?.apply { topMargin = systemBars.top }

        // Removing the listener after the first pass applies the margin once, so later inset
        // changes do not move it again. The insets are returned unconsumed so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(layout, null)
        return insets
    }

    /**
     * 已有录制片段时先弹窗确认，再触发关闭
     */
    @SensorsDataInstrumented
    private fun onRecordButtonClicked(activity: SupplierRecordActivity, view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // With at least one recorded part, the close waits for the dialog's positive button; with
        // none, it closes straight away.
        if (activity.mediaObject.mediaParts.isNotEmpty()) {
            CommonDialog(activity).apply {
                this.setPositiveText(R.string.record_dialog_confirm).setOnPositiveClick {
                    performRecordClick(activity)
                }.setNegativeText(R.string.record_dialog_cancel)
                this.show(activity.getString(R.string.record_dialog_message))
            }
        } else {
            // callOnClick runs closeView's existing click listener directly, with no real touch.
            activity.closeView.callOnClick()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun performRecordClick(activity: SupplierRecordActivity) {
        activity.closeView.callOnClick()
    }

    /**
     * Request code 102 comes back through onActivityResult.
     */
    private fun openVideoEdit(path: String) {
        AnalyticsHelper.logPageEvent("27028")

        // resultIntent is non-null only after a non-OK result carried data. Its extras are copied
        // so the edit screen receives the same name, type and selection; a missing extra is passed
        // on as null.
        if (resultIntent!=null){
            val intent = Intent(this@SupplierRecordActivity,
                SupplierVideoEditActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("videoName", resultIntent!!.getStringExtra("videoName"))
            intent.putExtra("type", resultIntent!!.getStringExtra("type"))
            intent.putParcelableArrayListExtra("selected", resultIntent!!.getParcelableArrayListExtra("selected"))
            startActivityForResult(intent, 102)
            return
        }

        // First launch: only the path is sent, via Anko's reified helper.
        startActivityForResult<SupplierVideoEditActivity>(
            102,
            "path" to path
        )
    }

    /**
     * This and the next four handlers only log a page event for their button.
     */
    private fun onOptionOneClicked(view: View) {
        AnalyticsHelper.logPageEvent("27024")
    }
    private fun onOptionFourClicked(view: View) {
        AnalyticsHelper.logPageEvent("27029")
    }
    private fun onOptionThreeClicked(view: View) {
        AnalyticsHelper.logPageEvent("27026")
    }
    private fun onOptionTwoClicked(view: View) {
        AnalyticsHelper.logPageEvent("27025")
    }
    private fun onBackClicked(view: View) {
        AnalyticsHelper.logPageEvent("27023")
    }

}
