/*
 * Editing screen built on TxVideoEditActivity that forwards an edited video's path to
 * EditVideoInfoActivity with request code 102. resultIntent starts as the launching Intent in
 * initData and is replaced by data from any non-OK result. Because of this, the "videoName",
 * "type" and "selected" extras travel forward to the info screen and back to the recording screen
 * on cancel. RESULT_OK from the info screen is passed up and closes this screen. initView offsets
 * rl_edit_top_bar for the system bars once.
 */
package com.britevik.suppliers.business.video.takevideo

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.business.video.EditVideoInfoActivity
import com.britevik.takevideo.activity.TxVideoEditActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.jetbrains.anko.startActivityForResult

/**
 * 编辑视频
 */
@NBSInstrumented
class SupplierVideoEditActivity : TxVideoEditActivity() {

    /**
     * Holds whichever Intent's extras should be forwarded next and is also the data returned on
     * cancel.
     */
    var resultIntent: Intent? = null

    /**
     * Lazy lookup; the first read must happen after the layout is set, because a null result is
     * cached too.
     */
    private val rootLayoutDelegate = lazy { findRootLayout(this) }

    /**
     * Ends this screen as cancelled, returning resultIntent to the caller.
     */
    override var clickCallback: (View) -> Unit = object : (View) -> Unit {
        override fun invoke(view: View) {
            onCancelClicked(this@SupplierVideoEditActivity, view) }
    }

    /**
     * Receives the output path from the base class and opens the info screen with it.
     */
    override var textCallback: (String) -> Unit = object : (String) -> Unit {
        override fun invoke(path: String) {
            openEditInfo(
                this@SupplierVideoEditActivity,
                path
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().lightStatusBar(false).setFitSystemWindow(false).navigationBarColor(ContextCompat.getColor(
            this,
            android.R.color.black)).lightNavigationBar(false).build()
    }

    /**
     * The inset listener goes on the top bar only when it exists as a RelativeLayout.
     */
    override fun initView() {
        super.initView()
        getRootLayout()?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                applyWindowInsets(root, view, insets)
            }
        }
    }

    /**
     * RESULT_OK closes this screen and forwards data up the chain; any other result keeps the
     * data, and a null data clears resultIntent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }else{
            resultIntent = data
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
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

    /**
     * Set after super.initData. On a first launch from the recording screen this Intent holds only
     * "path", so the forwarded name, type and selection are null.
     */
    override fun initData() {
        super.initData()
        resultIntent = intent
    }

    private fun getRootLayout(): RelativeLayout? = rootLayoutDelegate.value

    /**
     * Null when rl_edit_top_bar is absent or not a RelativeLayout.
     */
    private fun findRootLayout(activity: SupplierVideoEditActivity): RelativeLayout? {
        val view = activity.findViewById<View>(R.id.rl_edit_top_bar)
        return if (view is RelativeLayout) view else null
    }

    private fun applyWindowInsets(
        layout: RelativeLayout,
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Same one-shot top margin as the recording screen, but for FrameLayout parent params.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.layoutParams =
            (v.layoutParams as? FrameLayout.LayoutParams)?.apply { topMargin = systemBars.top }

        // Clearing the listener keeps the margin from being reapplied; the insets still reach
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(layout, null)
        return insets
    }

    /**
     * The recording screen stores the returned Intent, so its next launch of this screen reuses
     * these extras.
     */
    private fun onCancelClicked(activity: SupplierVideoEditActivity, view: View) {
        activity.setResult(RESULT_CANCELED, activity.resultIntent)
        activity.finish()
    }

    private fun openEditInfo(activity: SupplierVideoEditActivity, path: String) {
        // Only a non-OK return with null data leaves resultIntent null here, and then only the
        // path is sent.
        if (activity.resultIntent!=null){
            val intent = Intent(this@SupplierVideoEditActivity, EditVideoInfoActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("videoName", resultIntent!!.getStringExtra("videoName"))
            intent.putExtra("type", resultIntent!!.getStringExtra("type"))
            intent.putParcelableArrayListExtra("selected", resultIntent!!.getParcelableArrayListExtra<Parcelable>("selected"))
            startActivityForResult(intent,102)
            return
        }
        startActivityForResult<EditVideoInfoActivity>(102,
            "path" to path
        )
    }

}
