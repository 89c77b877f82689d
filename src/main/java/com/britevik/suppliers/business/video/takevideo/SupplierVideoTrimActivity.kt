/*
 * Adapts the shared video trim screen for the supplier app. It draws edge to edge, moves its root
 * layout below the system bars once, and sends each trimmed path to EditVideoInfoActivity. When
 * the edit screen returns RESULT_OK, that result goes back to this screen's caller and the screen
 * closes. Any other result is kept in resultData, and its extras are copied into the next launch
 * of the edit screen.
 */
package com.britevik.suppliers.business.video.takevideo

import android.app.Activity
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
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.takevideo.trimvideo.VideoTrimActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import org.jetbrains.anko.startActivityForResult

class SupplierVideoTrimActivity : VideoTrimActivity() {

    /**
     * Looked up lazily, on first read in initView after super.initView(). It is null when R.id.B40
     * is missing or is not a RelativeLayout, and then no insets listener is set.
     */
    private val rootLayout: RelativeLayout? by lazy {
        findRootLayout(this)
    }
    /**
     * Holds the Intent from the last non-OK edit result and may be null. When it is set,
     * openEditVideoInfo copies its videoName, type and selected extras forward.
     */
    var resultData: Intent? = null

    /**
     * The window does not fit system windows, so content starts under the status bar.
     * applyWindowInsets adds the top margin that moves the root below it.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setLightStatusBar(false)
            .setFitSystemWindow(false)
            .setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black))
            .setLightNavigationBar(false)
            .build()
    }

    override var viewCallback: (View?) -> Unit = {
        reportTrimClick(it)
    }

    override fun initView() {
        super.initView()
        val root = rootLayout
        if (root != null) {
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, windowInsets ->
                applyWindowInsets(root, view, windowInsets)
            }
        }
    }

    /**
     * If the view's params are FrameLayout.LayoutParams, its top margin becomes the system bars'
     * top inset; for example, an 80 px inset gives topMargin 80. The listener then removes itself,
     * so only the first insets dispatch is applied, and the insets are returned unchanged.
     */
    private fun applyWindowInsets(
        layout: RelativeLayout,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.layoutParams = (view.layoutParams as? FrameLayout.LayoutParams)?.apply {
            topMargin = systemInsets.top
        }
        ViewCompat.setOnApplyWindowInsetsListener(layout, null)
        return insets
    }

    private fun findRootLayout(activity: SupplierVideoTrimActivity): RelativeLayout? {
        return activity.findViewById<View>(R.id.B40) as? RelativeLayout
    }

    /**
     * Sends the same tracking event id whichever view, or null, triggered the callback.
     */
    private fun reportTrimClick(it: View?) {
        TrackingManager.getInstance().onEvent("27030")
    }

    override var pathCallback: (String) -> Unit = {
        openEditVideoInfo(this, it)
    }

    /**
     * Both branches use request code 102, and onActivityResult treats every request code alike.
     */
    private fun openEditVideoInfo(activity: SupplierVideoTrimActivity, path: String) {
        if (null != activity.resultData) {
            Intent(activity, EditVideoInfoActivity::class.java).apply {
                putExtra("path", path)
                putExtra("videoName", activity.resultData!!.getStringExtra("videoName"))
                putExtra("type", activity.resultData!!.getStringExtra("type"))
                putParcelableArrayListExtra(
                    "selected",
                    activity.resultData!!.getParcelableArrayListExtra<Parcelable>("selected")
                )
            }.also {
                activity.startActivityForResult(it, 102)
            }
        } else {
            activity.startActivityForResult<EditVideoInfoActivity>(102, "path" to path)
        }
    }

    /**
     * Any other result code stores data, even null, which replaces what the next edit launch will
     * reuse.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            resultData = data
        }
    }

    // APM instrumentation hooks
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Each lifecycle override calls the begin hook before the superclass method and the end hook
     * after it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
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
}
