/*
 * Shows a photo file full-screen for review and reports the user's choice back to the activity or
 * fragment that opened it. A launcher in the companion object passes the file path as an extra. On
 * each onStart a loading dialog appears and the path is loaded into the zoomable view, and the
 * image event listener closes the dialog once loading succeeds or fails. Crop opens the crop
 * screen, and its result replaces the stored path. Next broadcasts a media scan, returns the path
 * and finishes. Back returns only a back action code.
 */
package com.britevik.suppliers.business.photo.result

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.TakePhotoActivity
import com.britevik.suppliers.module.photo.CropImageInfo
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker
import java.io.File

@NBSInstrumented
class PhotoResultActivity : BaseCompatActivity() {

    /**
     * Zoomable image view. It applies EXIF orientation and reports load outcomes to
     * ImageEventListener.
     */
    private lateinit var imageView: SubsamplingScaleImageView

    private lateinit var backButton: ImageView
    private lateinit var cropButton: ImageView
    private lateinit var nextButton: ImageView

    /**
     * Path read from the launch intent and later replaced by a successful crop result. When it is
     * null, loadImage and startCrop do nothing.
     */
    private var imagePath: String? = null

    /**
     * Comes from the "isFromFIE" extra and selects which extra analytics event back and next log.
     * The companion launchers never set it, so it stays false unless the caller adds the extra
     * itself.
     */
    private var fromFie: Boolean = false

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .lightStatusBar(false)
            .lightNavigationBar(false)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Instrumentation begin and end calls bracket the whole of onCreate, including layout
        // inflation and initData.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.C1)

        fromFie = intent.getBooleanExtra("isFromFIE", false)

        imageView = findViewById(R.id.dq)
        backButton = findViewById(R.id.P3)
        cropButton = findViewById(R.id.pd)
        nextButton = findViewById(R.id.yL)

        // The insets listener sits only on nextButton, but applyWindowInsets moves all three
        // bottom buttons together.
        ViewCompat.setOnApplyWindowInsetsListener(nextButton) { nextL, inset ->
            applyWindowInsets(nextL, inset)
        }

        backButton.setOnClickListener(::onBackClicked)
        cropButton.setOnClickListener(::onCropClicked)
        nextButton.setOnClickListener(::onNextClicked)

        imageView.setOnImageEventListener(ImageEventListener())

        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Lifts the bottom buttons above the navigation bar once, then stops listening.
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars: Insets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // The base margin is read from nextButton's current params. For example, a 48px navigation
        // bar with a 16px layout margin gives each button 64px.
        val baseMargin = (nextButton.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        val params = v.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = navigationBars.bottom + baseMargin
        v.layoutParams = params
        backButton.layoutParams = (backButton.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            bottomMargin = navigationBars.bottom + baseMargin
        }
        cropButton.layoutParams = (cropButton.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            bottomMargin = navigationBars.bottom + baseMargin
        }
        // The listener is removed after the first pass because baseMargin would otherwise include
        // the margin already added, and each later inset dispatch would push the buttons higher.
        ViewCompat.setOnApplyWindowInsetsListener(nextButton, null)
        return insets
    }

    @SensorsDataInstrumented
    private fun onBackClicked(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCropClicked(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("27125")
        startCrop()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onNextClicked(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("27124")
        // Event 27124 has already been logged at this point, so this branch adds one more event
        // chosen by fromFie.
        if (fromFie) {
            AnalyticsHelper.logPageEvent("28514")
        } else {
            AnalyticsHelper.logPageEvent("27124")
        }
        returnResult()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun initData() {
        imagePath = intent.getStringExtra(EXTRA_PATH)
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        // The dialog is a shared singleton. It is dismissed only from ImageEventListener, in
        // onImageLoaded or onImageLoadError.
        LoadingDialog.getInstance().show(this, getString(R.string.Zx0))
        // Loading runs in onStart instead of onCreate, so the view reloads from imagePath each
        // time the activity becomes visible again.
        loadImage()
        NBSAppInstrumentation.activityStartEndIns()
    }

    private fun loadImage() {
        imagePath?.let {
            imageView.setImage(ImageSource.uri(it))
            // EXIF orientation makes the view rotate camera photos according to their stored
            // orientation tag.
            imageView.orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
        }
        Logger2.debug("path", imagePath)
    }

    /**
     * This is a nested class with no reference to the activity. It reaches the dialog through the
     * singleton, and all other image events are ignored.
     */
    class ImageEventListener : SubsamplingScaleImageView.OnImageEventListener {
        override fun onReady() {
        }

        override fun onTileLoadError(e: Exception?) {
        }

        override fun onPreviewLoadError(e: Exception?) {
        }

        override fun onImageLoadError(e: Exception?) {
            LoadingDialog.getInstance().dismiss()
        }

        override fun onPreviewReleased() {
        }

        override fun onImageLoaded() {
            LoadingDialog.getInstance().dismiss()
        }
    }

    private fun startCrop() {
        // The current path is wrapped in a CropImageInfo. The crop screen's answer comes back
        // through onActivityResult with REQUEST_CROP.
        imagePath?.let { pathString ->
            TakePhotoActivity.startCropFromActivity(this, CropImageInfo(pathString), REQUEST_CROP)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result that carries data is read as a crop result.
        // A cancelled crop or one without data keeps the old path.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // If the "info" extra is missing, a default CropImageInfo is used, and its newPath
            // still replaces imagePath.
            val info: CropImageInfo = data.getParcelableExtra("info") ?: CropImageInfo()
            imagePath = info.newPath
        }
    }

    private fun returnResult() {
        // The scan broadcast asks the media scanner to index the file so it appears in the gallery
        // before the path goes back to the caller.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(imagePath))))
        val intent = Intent()
        intent.putExtra(EXTRA_PATH, imagePath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Back also reports RESULT_OK. Callers therefore tell the two outcomes apart by the extras:
     * EXTRA_ACTION holds ACTION_BACK here, while next sets EXTRA_PATH.
     */
    override fun onBackPressed() {
        AnalyticsHelper.logPageEvent("27123")
        if (fromFie) {
            AnalyticsHelper.logPageEvent("28513")
        } else {
            AnalyticsHelper.logPageEvent("27123")
        }
        val intent = Intent()
        intent.putExtra(EXTRA_ACTION, ACTION_BACK)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    companion object {

        fun startFromActivity(activity: Activity, path: String, requestCode: Int) {
            val intent = Intent(activity, PhotoResultActivity::class.java)
            intent.putExtra(EXTRA_PATH, path)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * If the fragment is not attached and has no context, nothing is launched. Otherwise the
         * result goes to the fragment's own onActivityResult.
         */
        fun startFromFragment(fragment: Fragment, path: String, requestCode: Int) {
            fragment.context?.let {
                val intent = Intent(it, PhotoResultActivity::class.java)
                intent.putExtra(EXTRA_PATH, path)
                fragment.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Result extra key. On the back path it holds ACTION_BACK.
         */
        val EXTRA_ACTION = "ACTION"
        val ACTION_BACK = 2
        val ACTION_NEXT = 3

        /**
         * The same key carries the input path in the launch intent and the final path in the next
         * result.
         */
        val EXTRA_PATH = "path"
        /**
         * Request code used when starting the crop screen from startCrop.
         */
        val REQUEST_CROP = 4
    }

    /**
     * This and the following lifecycle and key overrides only wrap the super call in
     * instrumentation hooks and add no behaviour of their own.
     */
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

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
