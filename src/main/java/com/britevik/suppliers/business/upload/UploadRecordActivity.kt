/*
 * Hosts either the photo or the video record fragment, chosen by a string extra that the
 * companion's start helpers put in the intent. onCreate reuses a fragment already in the container
 * or else builds one from that extra. The back handler logs an analytics event for the fragment on
 * screen and reports a cancelled result. The other overrides wrap the base lifecycle and input
 * calls with NBS instrumentation hooks.
 */
package com.britevik.suppliers.business.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.upload.photo.PhotoRecordFragment
import com.britevik.suppliers.business.upload.video.VideoRecordFragment
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class UploadRecordActivity : BaseCompatActivity() {
    private var currentFragment: Fragment? = null

    companion object {
        private val FRAGMENT_TYPE_KEY = "fragment_type"
        private val PHOTO_TYPE = "photo"
        private val VIDEO_TYPE = "video"

        fun getFragmentTypeKey(): String {return FRAGMENT_TYPE_KEY}
        fun getPhotoType(): String {return PHOTO_TYPE}
        fun getVideoType(): String {return VIDEO_TYPE}

        /**
         * Started without a result, unlike the video path.
         */
        fun startPhotoRecord(context: Context) {
            Intent(context, UploadRecordActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getPhotoType())
            }.also {
                context.startActivity(it)
            }
        }

        /**
         * The result returns to the activity under requestCode, and a back press yields
         * RESULT_CANCELED.
         */
        fun startVideoRecordForResult(activity: Activity, requestCode: Int) {
            Intent(activity, UploadRecordActivity::class.java).apply {
                putExtra(getFragmentTypeKey(), getVideoType())
            }.also {
                activity.startActivityForResult(it, requestCode)
            }
        }
    }

    /**
     * Touch events go to the gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only the exact photo value selects photos; any other value, including a missing extra, falls
     * through to the video fragment.
     */
    fun getFragment(): Fragment {
        return if (intent.getStringExtra(FRAGMENT_TYPE_KEY) == PHOTO_TYPE)
            PhotoRecordFragment.newInstance()
        else
            VideoRecordFragment.newInstance()
    }

    /**
     * The analytics code depends on which fragment onCreate placed; the cancelled result is set
     * before super finishes the activity, so the caller sees it.
     */
    override fun onBackPressed() {
        when (currentFragment) {
            is PhotoRecordFragment -> {
                AnalyticsHelper.logPageEvent("27201")
            }
            is VideoRecordFragment -> {
                AnalyticsHelper.logPageEvent("27081")
            }
        }
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.A2)

        // After recreation the fragment manager has already restored the fragment in this
        // container, so it is reused instead of being swapped for a fresh instance.
        currentFragment = supportFragmentManager.findFragmentById(R.id.Oc)
        if (currentFragment == null) {
            currentFragment = getFragment()
            currentFragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.Oc, it).commit()
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Each lifecycle and input override from here reports to the instrumentation agent around the
     * matching super call.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
