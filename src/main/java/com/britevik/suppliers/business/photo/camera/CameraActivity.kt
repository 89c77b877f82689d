/*
 * Shows a camera preview and returns one photo to the caller. onCreate wires the views and insets
 * and requests permissions; a grant starts CameraView, registers cameraCallback and enables the
 * capture button 800 ms later. A capture tap calls takePicture. onPictureTaken writes the bytes to
 * a JPEG on a background HandlerThread and sends the path to resultHandler on the main thread,
 * which sets the result and finishes. The options menu switches aspect ratio, flash and facing,
 * and onPause/onResume stop and restart the camera only once it has been started.
 */
package com.britevik.suppliers.business.photo.camera

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.tracking.ViewClickTracker
import app.tracking2.PhotoEvents

import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.prirator.frame.common.util.FileUtils
import com.prirator.frame.common.util.Logger2
import com.britevik.takephoto.camera.AspectRatio
import com.prirator.britevik.takephoto.camera.AspectRatioFragment
import com.prirator.britevik.takephoto.camera.CameraView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@NBSInstrumented
class CameraActivity : FMFCompatActivity(), AspectRatioFragment.Listener {

    private val logTag = "CameraActivity"
    private val requestCode = 100
    private val dialogTag = "dialog"
    /**
     * flashModes, flashIcons and flashTitles are parallel arrays read at the same flashIndex, so
     * all three must keep the same length and order.
     */
    private val flashModes = intArrayOf(3, 0, 1)
    private val flashIcons = intArrayOf(R.drawable.Hj, R.drawable.Jj, R.drawable.Kj)
    private val flashTitles = intArrayOf(R.string.bs, R.string.cs, R.string.ds)
    /**
     * Starts at entry 0; the flash menu item advances it modulo flashModes.size.
     */
    private var flashIndex = 0
    private lateinit var cameraView: CameraView
    private lateinit var closeButton: ImageView
    private lateinit var captureLayout: FrameLayout
    /**
     * Created lazily by getBackgroundHandler and torn down in onDestroy.
     */
    private var backgroundHandler: Handler? = null
    /**
     * Time of the last accepted capture tap, used for the 1000 ms debounce.
     */
    private var lastClickTime = 0L

    private var isFromFie = false
    /**
     * Set only by a permission-grant path that actually called cameraView.start().
     */
    private var cameraStarted = false
    private var restartCameraOnResume = false


    /**
     * The first call starts a HandlerThread named "background" and caches a Handler on its looper;
     * later calls reuse that cached handler.
     */
    private fun getBackgroundHandler(): Handler = backgroundHandler ?: HandlerThread("background").also {
        it.start()
        backgroundHandler = Handler(it.looper)
    }.let { backgroundHandler!! }

    companion object {
        /**
         * Intent extra key under which the saved photo path is returned to the caller.
         */
        val photoPathKey = "CameraPhotoPath"
    }

    /**
     * Builds the config with both the status-bar flag and the nav-bar flag set to false; the inset
     * listeners below supply the margins.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false).setEnableNavBar(false).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p2)

        // The intent key is the literal "isFromFIE"; when it is missing, the default is false. It
        // only selects which analytics events are logged.
        isFromFie = intent.getBooleanExtra("isFromFIE", false)

        cameraView = findViewById(R.id.z6) as CameraView
        val toolbar: Toolbar = findViewById(R.id.zi0) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        closeButton = findViewById(R.id.O9)
        // Routes through onBackPressed so the close button logs the same back events.
        closeButton.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        captureLayout = findViewById(R.id.K6)
        captureLayout.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("27127")

            val now = System.currentTimeMillis()
            // Example: an accepted tap at 5000 ms makes a tap at 5600 ms return early (600 <
            // 1000), while a tap at 6100 ms is accepted.
            if (now - lastClickTime < 1000L) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            lastClickTime = now

            // Blocks further taps while the photo is saved; no code here turns it back on after a
            // capture, because the result handler finishes the activity.
            captureLayout.isClickable = false
            if (isFromFie) {
                AnalyticsHelper.logPageEvent("28512")
            } else {
                AnalyticsHelper.logPageEvent("27127")
            }


            // The image arrives asynchronously in cameraCallback.onPictureTaken, which is only
            // registered once permission was granted.
            cameraView.takePicture()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The button stays inert until enableCaptureRunnable runs after the camera has started.
        captureLayout.isClickable = false

        // Pushes the toolbar and close button down by the top system-bar inset (for example, a 24
        // px inset gives a 24 px topMargin). The listener removes itself, so this is applied once.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val toolbarParams = v.layoutParams as? ConstraintLayout.LayoutParams
            toolbarParams?.let {
                it.topMargin = systemBars.top
            }
            v.layoutParams = toolbarParams

            val closeBtnParams = closeButton.layoutParams as? ConstraintLayout.LayoutParams
            closeBtnParams?.let {
                it.topMargin = systemBars.top
            }
            closeButton.layoutParams = closeBtnParams

            ViewCompat.setOnApplyWindowInsetsListener(toolbar, null)
            insets
        }

        // The bottom margin becomes the layout's current margin plus the navigation-bar inset, for
        // example 16 + 48 = 64 px. Removing the listener after the first pass stops later inset
        // dispatches from stacking the inset again.
        ViewCompat.setOnApplyWindowInsetsListener(captureLayout) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val captureParams = captureLayout.layoutParams as? ViewGroup.MarginLayoutParams
            val originalMarginBottom = captureParams?.bottomMargin ?: 0
            val params = v.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = originalMarginBottom + systemBars.bottom
            v.layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(captureLayout, null)
            insets
        }

        // API levels above Q ask only for CAMERA; older levels also ask for both storage
        // permissions and use the legacy callbacks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            PermissionRequester.requestPermissions(this,
                    { onPermissionGranted(it) }, { onPermissionDenied(it) }, Manifest.permission.CAMERA)
        } else {
            PermissionRequester.requestPermissions(this,
                    { onCameraPermissionGranted(it) }, { onLegacyPermissionDenied(it) },
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Android 10 及以下
    private fun onCameraPermissionGranted(permissions: List<String>) {
        // Besides CAMERA, this path also requires PermissionHelper.isGranted; otherwise the
        // activity closes.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && PermissionHelper.isGranted) {
            cameraView.addCallback(cameraCallback)
            cameraView.start()
            cameraStarted = true
            // Capture becomes clickable 800 ms after start, so a tap cannot reach takePicture
            // before then.
            cameraView.postDelayed(enableCaptureRunnable, 800L)
        } else {
            finish()
        }
    }
    private fun onLegacyPermissionDenied(permissions: List<String>) {
        finish()
    }

    // Android 11 以上
    private fun onPermissionGranted(permissions: List<String>) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            cameraView.addCallback(cameraCallback)
            cameraView.start()
            cameraStarted = true
            cameraView.postDelayed(enableCaptureRunnable, 800L)
        } else {
            finish()
        }
    }
    private fun onPermissionDenied( permissions: List<String>) {
        finish()
    }

    /**
     * Removed in onDestroy so a pending post does not touch the view afterwards.
     */
    private val enableCaptureRunnable = Runnable {
        captureLayout.isClickable = true
    }

    /**
     * Only onPictureTaken does work; the open and close events are only logged.
     */
    private val cameraCallback: CameraView.Callback = object : CameraView.Callback {

        override fun onCameraClosed(cameraView: CameraView) {
            Logger2.debug(logTag, "onCameraClosed")
        }

        override fun onCameraOpened(cameraView: CameraView) {
            Logger2.debug(logTag, "onCameraOpened")
        }

        override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
            Logger2.debug(logTag, "onPictureTaken " + data.size)
            // The file write runs on the background looper, off the main thread, and the outcome
            // returns through resultHandler.
            getBackgroundHandler().post {
                val shotPhotoPath = getExternalFilesDir(null)!!.path + "/picture/"
                val dir = File(shotPhotoPath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The pattern gives 14 digits at one-second resolution, so the name is IMG_
                // followed by those digits and .jpg; two saves within the same second would get
                // the same name.
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                val fileName = "IMG_$timeStamp.jpg"
                val photoPath = FileUtils.writeFileBytes(dir, fileName, data)
                // A failed write is logged here; the message is still sent, and the result
                // handler returns RESULT_OK only for a non-empty path.
                if (photoPath.isNullOrEmpty()) {
                    PhotoEvents.logError("photo_save", "-1", "图片保存失败 | dir=${dir.absolutePath} dataSize=${data.size}")
                }
                // Message what is 0; obj carries the path, which may be null or empty.
                resultHandler.sendMessage(resultHandler.obtainMessage(0, photoPath))
            }
        }
    }

    @NBSInstrumented
    inner class CameraResultHandler : Handler() {
        @Transient
        @JvmField
        var nbsHandler: NBSRunnableInspect = NBSRunnableInspect()

        override fun handleMessage(msg: Message) {
            NBSRunnableInstrumentation.preRunMethod(this)
            // Reuses the launching intent and adds the saved path under photoPathKey before
            // returning RESULT_OK; without a path no result is set.
            val intent = intent
            val photoPath = msg.obj as? String
            if (!photoPath.isNullOrEmpty()) {
                intent.putExtra(photoPathKey, photoPath)
                setResult(RESULT_OK, intent)
            }
            // finish runs whether or not a path arrived; with no result set, the caller receives
            // the activity's default canceled result.
            finish()
            NBSRunnableInstrumentation.sufRunMethod(this)
        }
    }

    private val resultHandler = CameraResultHandler()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.b, menu)
        return true
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item)
        when (item.itemId) {
            // The tag lookup keeps repeated taps from stacking a second aspect-ratio dialog; the
            // choice comes back through onAspectRatioSelected.
            R.id.J2 -> {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentByTag(dialogTag) == null) {
                    AspectRatioFragment.newInstance(cameraView.supportedAspectRatios,
                            cameraView.aspectRatio).show(fragmentManager, dialogTag)
                }
                NBSActionInstrumentation.onOptionsItemSelectedExit()
                SensorsDataAutoTrackHelper.trackMenuItem(this, item)
                return true
            }
            R.id.yd0 -> {
                // The index cycles 0 → 1 → 2 → 0, and the title, icon and camera flash mode all
                // come from that same index.
                flashIndex = (flashIndex + 1) % flashModes.size
                item.setTitle(flashTitles[flashIndex])
                item.setIcon(flashIcons[flashIndex])
                cameraView.setFlash(flashModes[flashIndex])
                NBSActionInstrumentation.onOptionsItemSelectedExit()
                SensorsDataAutoTrackHelper.trackMenuItem(this, item)
                return true
            }
            R.id.wd0 -> {
                // Toggles facing between 1 and 0; any value other than 1 becomes 1.
                if (cameraView.facing == 1) {
                    cameraView.facing = 0
                } else {
                    cameraView.facing = 1
                }
                cameraView.requestLayout()
                NBSActionInstrumentation.onOptionsItemSelectedExit()
                SensorsDataAutoTrackHelper.trackMenuItem(this, item)
                return true
            }
        }
        // Unhandled items fall through to super; every branch closes the instrumentation and
        // tracking calls before it returns.
        val handled = super.onOptionsItemSelected(item)
        NBSActionInstrumentation.onOptionsItemSelectedExit()
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return handled
    }

    /**
     * Called by AspectRatioFragment with the chosen ratio; the toast shows ratio.toString() before
     * the ratio is applied.
     */
    override fun onAspectRatioSelected(ratio: AspectRatio) {

        if (isFromFie) {
            AnalyticsHelper.logPageEvent("28511", "T0000", ratio.toString())
        }

        Toast.makeText(this, ratio.toString(), Toast.LENGTH_SHORT).show()
        cameraView.aspectRatio = ratio
    }

    override fun onPause() {
        // Records whether the camera had been started, so onResume does not start it before a
        // permission grant.
        restartCameraOnResume = cameraStarted
        cameraView.stop()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending capture-enable post. quitSafely still delivers messages that are already
        // due, so a save in progress can finish, and nulling the field makes any later
        // getBackgroundHandler call create a new thread.
        cameraView.removeCallbacks(enableCaptureRunnable)
        backgroundHandler?.looper?.quitSafely()
        backgroundHandler = null
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        if (restartCameraOnResume) {
            // The flag is cleared first, so each pause leads to at most one restart.
            restartCameraOnResume = false
            cameraView.start()
        }

        // The second event depends on isFromFie, which is read from the launching intent.
        AnalyticsHelper.logEvent("P0151")
        if (isFromFie) {
            AnalyticsHelper.logEvent("P0177")
        } else {
            AnalyticsHelper.logEvent("P0151")
        }

        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onBackPressed() {
        // The superclass handles the back navigation first; the analytics events are logged
        // afterwards.
        super.onBackPressed()

        AnalyticsHelper.logPageEvent("27126")

        if (isFromFie) {
            AnalyticsHelper.logPageEvent("28510")
        } else {
            AnalyticsHelper.logPageEvent("27126")

        }
    }

    /**
     * The touch, key and lifecycle overrides below only wrap the superclass calls with
     * instrumentation hooks.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
