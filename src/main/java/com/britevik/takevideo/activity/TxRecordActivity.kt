/*
 * Drives a segmented camera recording screen on top of the TXUGCRecord SDK. The recorder and the
 * video folder are prepared in background coroutines whose Deferred results are cached. The
 * preview is configured once permissions are granted on resume. Each start or resume adds a
 * MediaPart to mediaObject, and the SDK callbacks onRecordProgress, onRecordEvent and
 * onRecordComplete feed back duration, part paths and the final video. The flags isRecording,
 * isPause and isConfigured, plus the Boolean tag on switchCameraLayout for countdown mode, decide
 * what a record press does. One listener serves both orientation and gravity updates, snaps to 0,
 * 90 or 270 degrees and rotates the controls to match.
 */
package com.britevik.takevideo.activity

import app.tracking2.VideoEvents
import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.Logger2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.takevideo.R
import com.britevik.takevideo.activity.adapter.TxFilterAdapter
import com.britevik.takevideo.model.MediaObject
import com.britevik.takevideo.trimvideo.DpUtils
import com.britevik.takevideo.util.AsyncFileDeleter
import com.britevik.takevideo.util.AudioFocusHelper
import com.britevik.takevideo.util.DeviceUtils
import com.britevik.takevideo.util.PathUtils
import com.britevik.takevideo.view.ProgressView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.liteav.audio.TXCAudioUGCRecorder
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord
import app.filter.BeautyFilter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.britevik.widget.dialog.LoadingDialog
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * Open so subclasses can override initView and the handler properties. It is its own click
 * listener for the camera-switch, record and next views, and its own recorder listener.
 */
@NBSInstrumented
open class TxRecordActivity : BaseActivity(), View.OnClickListener,
    TXRecordCommon.ITXVideoRecordListener {

    private val bottomLayout: LinearLayout by lazy { findViewById(R.id.o1) }
    protected val captureGroup: View by lazy { findViewById(R.id.W5) }
    private val svPreview by lazy { findViewById<TXCloudVideoView>(R.id.Wj) }
    protected val closeView: View by lazy { findViewById(R.id.U0) }
    /** Back button over the preview; its click goes to [previewClickHandler]. */
    protected val previewOverlay: View by lazy { findViewById(R.id.record_preview_back) }
    private val deleteBtn: ImageView by lazy { findViewById(R.id.Gc) }
    private val filterBtn: LinearLayout by lazy { findViewById(R.id.t1) }
    private val flashBtn: ImageView by lazy { findViewById(R.id.k6) }
    private val switchCameraLayout: LinearLayout by lazy { findViewById(R.id.z1) }
    private val ratioBtn: LinearLayout by lazy { findViewById(R.id.u1) }
    private val ratioImageView: ImageView by lazy { findViewById(R.id.x6) }
    private val ratioTextView: TextView by lazy { findViewById(R.id.Di) }
    private val nextBtn: View by lazy { findViewById(R.id.Hc) }
    private val recordBtn: View by lazy { findViewById(R.id.Ec) }
    private val menuLayout: LinearLayout by lazy { findViewById(R.id.n8) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.Fd) }


    /**
     * Created at most once by getRecorderDeferred. onDestroy clears it, so the release can wait on
     * whatever creation is still in flight.
     */
    private var recorderDeferred: Deferred<TXUGCRecord>? = null

    @Volatile
    private var txUGCRecord: TXUGCRecord? = null

    /**
     * Assigned in initRotationListener, which onCreate runs before onResume and onPause touch it.
     */
    lateinit var mOrientationListener: OrientationEventListener

    companion object {
        const val TAG = "TxRecordActivity"
        const val VIDEO_FPS = 30
        const val VIDEO_GOP = 3
        const val VIDEO_BITRATE = 4000
        const val VIDEO_RESOLUTION = 3
        const val PROGRESS_MAX = 100
        /**
         * Minimum total footage of 15000 ms before the next button proceeds. The 180000 ms maximum
         * (3 minutes) makes further record presses return early.
         */
        const val MIN_DURATION_MS = 15000
        const val MAX_DURATION_MS = 180000
        const val PROGRESS_INTERVAL_MS = 50L
        /**
         * 150 * 1024 * 1024 = 157,286,400 bytes.
         */
        const val MAX_FILE_SIZE = 150 * 1024 * 1024
        const val TIP_HIDE_DELAY_MS = 6000L
        /**
         * ROTATION_NONE and ROTATION_ZERO are both 0, so the orientation code treats them as one
         * state. Only 0, 90 and 270 are ever stored in orientation.
         */
        const val ROTATION_NONE = 0
        const val ROTATION_ZERO = 0
        const val ROTATION_90 = 90
        const val ROTATION_270 = 270
        const val VISIBILITY_GONE = View.GONE

        /**
         * Default no-op handler shared by the overridable callbacks.
         */
        private val NO_OP_HANDLER: (Any) -> Unit = {}
    }

    //Activity 旋转监听
    private var orientation = 0

    //是否为前置摄像头
    private var isFrontCamera = false

    //是否处于录制状态
    private var isRecording = false

    //是否处于暂停录制状态
    private var isPause = false

    // Aspect ratio mode passed to the recorder
    private var isRatioSquare: Int = 0

    private var startX = 0f
    private var startY = 0f

    /**
     * Client-side list of parts and their total duration. showRecordUI appends a part per start or
     * resume, deleteLastPart removes one, and updateProgress overwrites totalDuration.
     */
    protected var mediaObject = MediaObject()

    // Whether the camera preview has been set up
    private var isConfigured = false

    //闪光灯
    private var flashOpened = false
    /**
     * Tagged onto each new part in showRecordUI. showFilterName replaces it and retags every
     * existing part.
     */
    private var currentFilter: BeautyFilter = BeautyFilter.NONE

    private lateinit var mSensorController: SensorController

    private lateinit var filterAdapter: TxFilterAdapter

    private val recordProgressView: ProgressView by lazy { findViewById(R.id.Ic) }
    /**
     * Fades the filter name out over 200 ms. showFilterName schedules it 3000 ms after each new
     * selection.
     */
    private val hideFilterTextViewRunnable: Runnable = Runnable {
        filterTextView.animate().alpha(0.0f).setDuration(200).start()
    }
    private val filterTextView: TextView by lazy { findViewById(R.id.bi) }
    private val thumbView: TextView by lazy { findViewById(R.id.A1) }

    /**
     * Hooks for subclasses. The shared NO_OP_HANDLER of type (Any) -> Unit fits both the String
     * and View signatures because function parameters are contravariant, so by default these do
     * nothing.
     */
    protected open var videoCallback: (String) -> Unit = NO_OP_HANDLER
    protected open var backClickHandler: (View) -> Unit = NO_OP_HANDLER
    protected open var previewClickHandler: (View) -> Unit = NO_OP_HANDLER
    protected open var deleteClickHandler: (View) -> Unit = NO_OP_HANDLER
    protected open var confirmClickHandler: (View) -> Unit = NO_OP_HANDLER
    protected open var cancelClickHandler: (View) -> Unit = NO_OP_HANDLER
    /**
     * Builds the filter list lazily on the first press and afterwards only reopens menuLayout. The
     * ::filterAdapter.isInitialized check keeps the adapter and divider from being added twice.
     */
    private val onBeautyClick: (View) -> Unit = { v ->
        if (!::filterAdapter.isInitialized) {
            BeautyFilter.clearSelection()
            filterAdapter = TxFilterAdapter(BeautyFilter.values().toMutableList())
            val divider = DividerItemDecoration(this@TxRecordActivity, DividerItemDecoration.HORIZONTAL)
            divider.setDrawable(resources.getDrawable(R.drawable.T2))
            recyclerView.addItemDecoration(divider)
            recyclerView.layoutManager = LinearLayoutManager(this@TxRecordActivity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = filterAdapter
            filterAdapter.setOnItemClickListener { adapter, view, position ->
                val previousSelected = adapter.data.indexOfFirst { (it as BeautyFilter).selected }
                val beautyFilter = adapter.data[position] as BeautyFilter
                beautyFilter.selected = true
                // Only a different earlier selection is cleared and redrawn. Tapping the selected
                // item again keeps it selected and skips showing the name, but the filter is still
                // sent to the recorder below.
                if (previousSelected >= 0 && previousSelected != position) {
                    val preBeautyFilter = adapter.data[previousSelected] as BeautyFilter
                    preBeautyFilter.selected = false
                    adapter.notifyItemChanged(previousSelected)
                }
                if (previousSelected != position) {
                    showFilterName(beautyFilter)
                }
                adapter.notifyItemChanged(position)
                // Applied only if the recorder already exists; before that the choice lives only
                // in the adapter.
                txUGCRecord?.setFilter(beautyFilter.decodeThumbnail(resources))
                txUGCRecord?.setSpecialRatio(0.5f)
            }
        }
        menuLayout.visibility = View.VISIBLE
    }

    private val tickDownNum by lazy { findViewById<TextView>(R.id.Eg) }
    private val timerTextView: TextView by lazy { findViewById(R.id.Ei) }
    private val recordIcon: View by lazy { findViewById(R.id.Dc) }

    /**
     * Both detectors are created on first touch. They are fed events only from touchLayer, and
     * never while the front camera is active.
     */
    private val scaleGestureDetector by lazy {
        ScaleGestureDetector(
            this,
            ScaleListener(this)
        )
    }
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(
            this,
            GestureListener(this)
        )
    }

    private val touchLayer: FrameLayout by lazy { findViewById(R.id.b9) }
    private val tipsView: LinearLayout by lazy { findViewById(R.id.s8) }

    /**
     * setContentView must come before initView, since the lazy view fields resolve through
     * findViewById on first access. initView also starts the recorder and folder work, so that
     * work overlaps with layout and permission prompts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.O)
        initView()
        initRotationListener()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        Logger2.error(TAG, "onResume")
        // Waits 100 ms on the calling thread before asking for permissions. While the keyguard is
        // locked nothing is requested, so the preview and sensors stay off until a later resume.
        runBlocking {
            delay(100)
            if (!DeviceUtils.isKeyguardLocked(this@TxRecordActivity)) {
                requestPermission()
            }
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Undoes what requestPermission and startRecord set up: sensors off and preview stopped.
     * isConfigured is cleared so the next onResume runs startRecord in full.
     */
    override fun onPause() {
        super.onPause()
        Logger2.error(TAG, "onPause")
        mOrientationListener.disable()
        mSensorController.stop()
        txUGCRecord?.setVideoProcessListener(null)
        txUGCRecord?.stopCameraPreview()
        // Reset configured flag to allow reconfiguration on resume
        isConfigured = false
        // Stopping the preview leaves the torch off, so the flag and icon are reset to match. The
        // flash stays disabled on the front camera.
        if (flashOpened) {
            flashOpened = false
            // Change icon
            flashBtn.isClickable = !isFrontCamera
            flashBtn.alpha = if (flashBtn.isClickable) 1.0f else 0.5f
            flashBtn.setImageResource(R.drawable.H3)
        }
        // An active segment is paused rather than stopped, so the record button resumes it after
        // returning.
        if (isRecording && !isPause) {
            pauseRecord()
        }
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun initView() {
        // Started here without awaiting, so recorder creation and folder creation run on IO while
        // the UI is set up. Later callers get the same cached Deferred.
        getRecorderDeferred()
        getCacheDirDeferred()
        recordProgressView.setMaxDuration(MAX_DURATION_MS)
        recordProgressView.setMinTime(MIN_DURATION_MS)
        recordProgressView.setData(mediaObject)
        nextBtn.visibility = View.GONE

        // The tips hide themselves after 6 s, unless a touch, a record press or an orientation
        // change hides them sooner.
        tipsView.postDelayed({
            tipsView.visibility = View.GONE
        }, TIP_HIDE_DELAY_MS)

        deleteBtn.setOnClickListener { view ->
            deleteLastPart(view)
        }

        switchCameraLayout.setOnClickListener { v ->
            ViewClickTracker.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            // This view toggles countdown mode, not the camera. Its tag goes null -> true, true ->
            // false and false -> true, showCountdownTip stores the result back, and
            // onRecordButtonClick reads it.
            switchCameraLayout.tag = if (switchCameraLayout.tag != null) !(switchCameraLayout.tag as Boolean) else true
            showCountdownTip(switchCameraLayout.tag as Boolean)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        bottomLayout.setOnClickListener(this)
        recordBtn.setOnClickListener(this)
        nextBtn.setOnClickListener(this)

        //挤压检测器
        touchLayer.setOnTouchListener { v, event ->
            menuLayout.visibility = View.INVISIBLE
            tipsView.visibility = View.GONE
            if (thumbView.visibility == View.VISIBLE) {
                showCountdownTip(false)
            }
            // With the front camera the event is left unconsumed and no detector sees it.
            // Otherwise two or more pointers go to the scale detector, a single pointer goes to
            // the gesture detector, and the event is consumed.
            if (isFrontCamera) {
                return@setOnTouchListener false
            }
            if (event.pointerCount >= 2) { //处理多点触碰
                scaleGestureDetector.onTouchEvent(event)
            } else if (event.pointerCount == 1) {
                gestureDetector.onTouchEvent(event)
            }
            true
        }

        previewOverlay.setOnClickListener { v ->
            previewClickHandler(v)
        }
        // backClickHandler runs before finish, so a subclass sees the click while the activity is
        // still alive.
        closeView.setOnClickListener { v ->
            ViewClickTracker.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            menuLayout.visibility = View.INVISIBLE
            backClickHandler(v)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        flashBtn.setOnClickListener { view ->
            ViewClickTracker.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            menuLayout.visibility = View.INVISIBLE
            // Toggling needs a recorder; before one exists, the click changes neither the torch
            // nor the icon.
            txUGCRecord?.let { recorder ->
                recorder.toggleTorch(!flashOpened)
                flashOpened = !flashOpened
                flashBtn.setImageResource(if (flashOpened) R.drawable.F3 else R.drawable.H3)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        val beautyClick = onBeautyClick
        filterBtn.setOnClickListener { v ->
            ViewClickTracker.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            beautyClick(v)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Tapping the countdown tip acts like pressing record. Countdown mode is on while the tip
        // is shown, so this starts the 3 s countdown.
        thumbView.setOnClickListener { v ->
            ViewClickTracker.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            recordBtn.callOnClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        ratioBtn.setOnClickListener { view ->
            ViewClickTracker.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            menuLayout.visibility = View.INVISIBLE
            // Switches between aspect mode 0 and 2 and passes the mode to the recorder.
            // showCaptureUI, onRecordEvent and the delete path make this button unclickable once
            // totalDuration is positive, so the ratio is fixed after the first footage.
            if (isRatioSquare == 0) {
                ratioImageView.setImageResource(R.drawable.k4)
                ratioTextView.setText(R.string.gb)
                isRatioSquare = 2
            } else {
                ratioImageView.setImageResource(R.drawable.j4)
                ratioTextView.setText(R.string.fb)
                isRatioSquare = 0
            }
            txUGCRecord?.setAspectRatio(isRatioSquare)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        menuLayout.visibility = View.INVISIBLE
        when (v?.id) {
            // Camera switch: the flash state and icon are turned off, and the recorder's home
            // orientation is set again for the new camera.
            R.id.o1 -> {
                isFrontCamera = !isFrontCamera
                flashOpened = false
                txUGCRecord?.switchCamera(isFrontCamera)
                updateCameraOrientation()
                flashBtn.isClickable = !isFrontCamera
                flashBtn.alpha = if (flashBtn.isClickable) 1.0f else 0.5f
                flashBtn.setImageResource(R.drawable.H3)
            }

            R.id.Ec -> {
                onRecordButtonClick()
            }

            R.id.Hc -> {
                // Below 15000 ms of footage the press only shows a toast. The tracking exit calls
                // are repeated before the early return so enter and exit stay paired.
                if (mediaObject.totalDuration < MIN_DURATION_MS) {
                    Toast.makeText(this, getString(R.string.mb), Toast.LENGTH_LONG).show()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                Logger2.error("QuickUtil", AppUtils.isRapidRepeat().toString())
                // onRecordComplete checks this dialog, so it must be showing before stopRecord
                // leads to completion.
                LoadingDialog.getInstance().show(this, getString(R.string.y5))
                try {
                    stopRecord()
                } catch (e: Exception) {
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Chooses between start, resume and pause from isRecording and isPause. When not recording, or
     * when paused, it starts or resumes, after a 3 s countdown if switchCameraLayout.tag is true;
     * when recording and not paused, it pauses. Example: after one paused segment,
     * isRecording=true and isPause=true, so a press resumes.
     */
    private fun onRecordButtonClick() {
        if (mediaObject.totalDuration >= MAX_DURATION_MS) {
            return
        }
        tipsView.visibility = View.GONE
        if (AppUtils.isRapidRepeat()) {
            return
        }
        val recording = isRecording
        if (recording && isPause || !recording) {
            if (switchCameraLayout.tag != true) {
                if (isRecording && isPause) {
                    resumeRecord()
                } else {
                    startRecordingWithFile()
                }
            } else {
                // Count down first, then start or resume recording
                displayTimer()
                // 3000 ms matches the countdown, which steps 3, 2, 1 at 1000 ms each. The state is
                // read when the delay ends, not at the press.
                recordBtn.postDelayed({
                    if (isRecording && isPause) {
                        resumeRecord()
                    } else {
                        startRecordingWithFile()
                    }
                }, 3000)
            }
        } else if (recording) { //录制时暂停录制
            pauseRecord()
        }
    }

    /**
     * Only the flag and the SDK call change here. The controls stay hidden until onRecordEvent
     * calls showCaptureUI.
     */
    private fun pauseRecord() {
        isPause = true
        txUGCRecord?.pauseRecord()
    }

    /**
     * Shows or hides the countdown tip together with the matching controls.
     */
    private fun showCountdownTip(show: Boolean) {
        // The tag is written here too, so the touch layer's cancel also turns countdown mode off.
        menuLayout.visibility = View.GONE
        switchCameraLayout.tag = show
        if (show) {
            hideControls()
            // Positions the tip for the current orientation before it becomes visible.
            onOrientationChange(thumbView, orientation)
            thumbView.visibility = View.VISIBLE
            recordBtn.visibility = View.GONE
            recordProgressView.visibility = View.GONE
            timerTextView.visibility = View.GONE
        } else {
            showCaptureUI()
            thumbView.visibility = View.GONE
            recordBtn.visibility = View.VISIBLE
            recordProgressView.visibility = View.VISIBLE
            timerTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Re-enables the sensors and the next button on each resume, before the permission result
     * arrives. Granting leads to startRecord and denying finishes the activity. Above API 29 only
     * camera and microphone are requested; older versions also ask for storage.
     */
    private fun requestPermission() {
        nextBtn.isEnabled = true
        mOrientationListener.enable()
        mSensorController.start()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            PermissionRequester.requestPermissions(this,
                { startRecord() },
                { finish() },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
        } else {
            PermissionRequester.requestPermissions(this,
                { startRecord() },
                { finish() },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Sets up the camera preview once the recorder is ready.
     */
    private fun startRecord() {
        // Stops repeated resumes from configuring the preview twice. onPause and onDestroy clear
        // the flag.
        if (isConfigured) {
            return
        }
        isConfigured = true
        withRecorder { ugc ->
            // Skip if activity is not started
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return@withRecorder
            }

            ugc.setVideoRecordListener(this)
            // Starts with home orientation 1 and render rotation 0, the same values
            // updateCameraOrientation uses for 0 degrees.
            ugc.setHomeOrientation(1)
            ugc.setRenderRotation(0)
            val customConfig = TXRecordCommon.TXUGCCustomConfig()
            customConfig.videoResolution = VIDEO_RESOLUTION
            customConfig.minDuration = MIN_DURATION_MS
            customConfig.maxDuration = MAX_DURATION_MS
            customConfig.videoBitrate = VIDEO_BITRATE
            customConfig.videoGop = VIDEO_GOP
            customConfig.videoFps = VIDEO_FPS
            customConfig.isFront = isFrontCamera
            // Touch focus is disabled
            customConfig.touchFocus = false
            customConfig.needEdit = true
            ugc.setRecordSpeed(2)
            // The result code is only logged.
            val result = ugc.startCameraCustomPreview(customConfig, svPreview)
            Logger2.error(TAG, result.toString())
            // Reapplies the chosen aspect mode, since a new preview is started after every resume.
            ugc.setAspectRatio(isRatioSquare)
        }
    }

    /**
     * Like recorderDeferred, created once and cached; it only ensures the video folder exists.
     */
    private var cacheDirDeferred: Deferred<Unit>? = null

    /**
     * Expects the video folder to exist, which startRecordingWithFile awaits. The cover path swaps
     * .mp4 for .jpg, e.g. /x/v.mp4 -> /x/v.jpg, and String.replace changes every occurrence. A
     * nonzero code leaves isRecording and the UI unchanged.
     */
    private fun startRecording(recorder: TXUGCRecord) {
        // Pushes the current orientation to the recorder before the segment starts.
        updateCameraOrientation()
        val videoPath = PathUtils.getVideoPath(this)
        val coverPath = videoPath.replace(".mp4", ".jpg")
        val startRecordResult = recorder.startRecord(videoPath, PathUtils.getVideoDir(this), coverPath)
        if (startRecordResult != 0) {
            VideoEvents.logError(
                "video_record_start",
                startRecordResult.toString(),
                "startRecord failed | videoPath=$videoPath"
            )
            ToastUtils.showShortRes(this, R.string.lb)
            Logger2.error("startRecord error", "code:$startRecordResult")
            return
        }
        showRecordUI()
    }

    /**
     * Maps the stored UI rotation to recorder settings: 90 -> home 2 and render 270; 270 -> home 0
     * and render 90; anything else -> home 1 and render 0. Does nothing until the recorder exists.
     */
    private fun updateCameraOrientation() {
        when (orientation) {
            ROTATION_90 -> {
                txUGCRecord?.setHomeOrientation(2)
                txUGCRecord?.setRenderRotation(270)
            }

            ROTATION_270 -> {
                txUGCRecord?.setHomeOrientation(0)
                txUGCRecord?.setRenderRotation(90)
            }

            else -> {
                txUGCRecord?.setHomeOrientation(1)
                txUGCRecord?.setRenderRotation(0)
            }
        }
    }

    /**
     * Waits for the recorder and the video folder, then starts recording.
     */
    private fun startRecordingWithFile() {
        // Runs in lifecycleScope, so a destroy before both Deferreds finish cancels the start.
        lifecycleScope.launch {
            val recorder = getRecorderDeferred().await()
            getCacheDirDeferred().await()
            startRecording(recorder)
        }
    }

    /**
     * UI update after recording started
     */
    private fun showRecordUI() {
        // Each successful start or resume opens a new MediaPart tagged with the current filter.
        // deleteLastPart removes this part together with the SDK's last part.
        val part = MediaObject.MediaPart()
        part.type = currentFilter
        mediaObject.mediaParts.add(part)
        deleteBtn.visibility = View.GONE
        recordBtn.visibility = View.VISIBLE
        recordProgressView.visibility = View.VISIBLE
        timerTextView.visibility = View.VISIBLE
        hideControls()
        isRecording = true
        // Countdown mode is turned off once a segment starts, so a later resume begins at once
        // unless the user turns it on again.
        switchCameraLayout.tag = false
        isPause = false
        // Requests transient audio focus when other music is playing.
        pauseMusic()
        recordIcon.setBackgroundResource(R.drawable.z1)
    }

    /**
     * Handles errors like startRecording. On a nonzero code it logs an event and shows a toast,
     * and isPause stays true, so the next press tries the resume again.
     */
    private fun resumeRecord() {
        val recorder = txUGCRecord
        if (recorder == null) {
            Logger2.error(TAG, "resumeRecord skipped: recorder not ready")
            return
        }
        val resumeResult = recorder.resumeRecord()
        if (resumeResult != 0) {
            VideoEvents.logError("video_record_resume", resumeResult.toString(), "resumeRecord failed")
            ToastUtils.showShortRes(this, R.string.lb)
            Logger2.error(TAG, "resumeRecord, startResult = $resumeResult")
            return
        }
        showRecordUI()
    }

    /**
     * UI update after recording stopped
     */
    private fun showCaptureUI() {
        closeView.visibility = View.VISIBLE
        nextBtn.visibility = if (mediaObject.mediaParts.size > 0) View.VISIBLE else View.GONE
        deleteBtn.visibility = if (mediaObject.mediaParts.size > 0) View.VISIBLE else View.GONE
        // The flash button is shown and hidden through its parent container.
        val parent = flashBtn.parent as View
        parent.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        switchCameraLayout.visibility = View.VISIBLE
        filterBtn.visibility = View.VISIBLE
        ratioBtn.visibility = View.VISIBLE
        ratioBtn.isClickable = mediaObject.totalDuration <= 0
        ratioBtn.alpha = if (ratioBtn.isClickable) 1.0f else 0.5f
    }

    private fun hideControls() {
        closeView.visibility = View.GONE
        nextBtn.visibility = View.GONE
        val parent = flashBtn.parent as View
        parent.visibility = View.GONE
        bottomLayout.visibility = View.GONE
        switchCameraLayout.visibility = View.GONE
        filterBtn.visibility = View.GONE
        deleteBtn.visibility = View.GONE
        ratioBtn.visibility = View.GONE
    }

    /**
     * Shows the countdown before recording.
     */
    private fun displayTimer() {
        thumbView.visibility = View.GONE
        tickDownAnim(tickDownNum)
    }

    private fun pauseMusic() {
        val manager = getSystemService(AUDIO_SERVICE) as AudioManager
        if (manager.isMusicActive) {
            AudioFocusHelper.requestFocus(manager, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
    }

    /**
     * onRecordComplete later delivers the result. nextBtn stays disabled until requestPermission
     * runs on the next resume.
     */
    private fun stopRecord() {
        nextBtn.isEnabled = false
        txUGCRecord?.stopCameraPreview()
        txUGCRecord?.stopBGM()
        txUGCRecord?.run {
            stopRecord()
        }
        isRecording = false
        isPause = false
    }

    @SensorsDataInstrumented
    private fun deleteLastPart(v: View) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        menuLayout.visibility = View.INVISIBLE
        deleteClickHandler(v)
        val part = mediaObject.lastPart
        if (null != part) {
            part.saved = true
            val dialog = BottomSheetDialog(this)
            dialog.setContentView(R.layout.T3)
            val delete = dialog.findViewById<View>(R.id.G3) as? TextView
            val cancel = dialog.findViewById<View>(R.id.J1) as? TextView
            delete?.setOnClickListener { view ->
                ViewClickTracker.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventEnter(v)
                confirmClickHandler(v)
                part.saved = false
                // The SDK's last part and the last MediaPart are removed together so the two lists
                // stay paired.
                txUGCRecord?.partsManager?.deleteLastPart()
                mediaObject.removePart(part, true)
                deleteBtn.visibility = if (mediaObject.lastPart != null) View.VISIBLE else View.GONE
                ratioBtn.isClickable = mediaObject.totalDuration <= 0
                ratioBtn.alpha = if (ratioBtn.isClickable) 1.0f else 0.5f
                // Remaining footage keeps the session counted as recording, so a later press
                // resumes instead of starting over. With none left, the next press starts fresh.
                isRecording = mediaObject.totalDuration > 0
                nextBtn.visibility = if (mediaObject.totalDuration <= 0) View.GONE else View.VISIBLE
                nextBtn.alpha = if (mediaObject.totalDuration >= MIN_DURATION_MS) 1.0f else 0.5f
                // Re-enables recording while under 179950 ms, which is 50 ms below the maximum.
                if (mediaObject.totalDuration < MAX_DURATION_MS - 50) {
                    recordBtn.isClickable = true
                }
                // Formats with one decimal, e.g. 12345 ms -> 12.345 -> "12.3s".
                timerTextView.text =
                    "${DecimalFormat("0.0").format(mediaObject.totalDuration / 1000f)}s"
                dialog.dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            cancel?.setOnClickListener { view ->
                ViewClickTracker.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventEnter(v)
                cancelClickHandler(v)
                part.saved = false
                dialog.dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            // Covers closing by swipe or outside tap, where neither button runs.
            dialog.setOnDismissListener { part.saved = false }
            dialog.show()
        }
        recordProgressView.invalidate()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Hands the finished part to the media scanner. The callback only logs the scanned path and
     * the resulting Uri.
     */
    private fun scanFile(path: String) {
        MediaScannerConnection.scanFile(this, arrayOf(path), null
        ) { scannedPath, uri ->
            Log.e("ExternalStorage", "Scanned $scannedPath:")
            Log.e("ExternalStorage", "-> uri=$uri")
        }
    }

    /**
     * Ignored unless the loading dialog is showing, which the next-button path sets up before
     * stopRecord. On success (retCode >= 0) videoCallback receives the video path. Either way the
     * cover image is deleted and the dialog dismissed.
     */
    override fun onRecordComplete(result: TXRecordCommon.TXRecordResult) {
        isRecording = false
        if (LoadingDialog.getInstance().isShowing.not()) return
        // Stores the newest SDK part path on the last MediaPart, or null if the recorder is gone.
        mediaObject.lastPart?.path = txUGCRecord?.partsManager?.partsPathList?.lastOrNull()
        if (result.retCode >= 0) { //录制成功
            videoCallback(result.videoPath)
        }
        AsyncFileDeleter.deleteFilesAsync(result.coverPath)
        LoadingDialog.getInstance().dismiss()
    }

    /**
     * Every event is logged, but only codes 3 and 1 are acted on.
     */
    override fun onRecordEvent(event: Int, bundle: Bundle?) {
        Logger2.error(TAG, "onRecordEvent event id = $event")
        if (event == 3) { //没有摄像头权限或者没有麦克风权限，录制失败
            VideoEvents.logError(
                "video_camera_unavailable",
                event.toString(),
                "camera cannot use"
            )
            ToastUtils.showShort(this, getString(R.string.S0))
        } else if (event == 1) {
            // For code 1 the parts duration becomes totalDuration and the newest part path is
            // stored, before the UI switches back to capture mode.
            txUGCRecord?.let { txUGCRecord ->
                updateProgress(txUGCRecord.partsManager.duration.toLong())
                val recordPartsSize = txUGCRecord.partsManager.partsPathList
                if (recordPartsSize.isNotEmpty()) {
                    mediaObject.lastPart?.path =
                        txUGCRecord.partsManager.partsPathList.lastOrNull()
                }
            }
            mediaObject.lastPart?.path?.let {
                scanFile(it)
            }
            showCaptureUI()
            recordIcon.setBackgroundResource(R.drawable.x1)
            deleteBtn.visibility = View.VISIBLE
            ratioBtn.isClickable = mediaObject.totalDuration <= 0
            ratioBtn.alpha = if (ratioBtn.isClickable) 1.0f else 0.5f
            nextBtn.visibility = View.VISIBLE
            // Next stays visible but dimmed below 15000 ms. Its click handler checks the duration
            // again and shows a toast.
            if (mediaObject.totalDuration >= MIN_DURATION_MS) {
                nextBtn.alpha = 1.0f
            } else {
                nextBtn.alpha = 0.5f
            }
        }
    }

    /**
     * Returns the cached Deferred if there is one. Otherwise it launches mkdirs on IO and caches
     * the Deferred, so creation is attempted at most once per activity.
     */
    private fun getCacheDirDeferred(): Deferred<Unit> {
        val c = cacheDirDeferred
        if (c != null) {
            return c
        }
        val deferred = lifecycleScope.async(Dispatchers.IO) {
            File(PathUtils.getVideoDir(this@TxRecordActivity)).mkdirs()
            Unit
        }
        cacheDirDeferred = deferred
        return deferred
    }

    /**
     * Main-thread callers share one Deferred. The recorder is fetched on IO and stored in
     * txUGCRecord before the Deferred completes, so code that has awaited it can also read the
     * field.
     */
    private fun getRecorderDeferred(): Deferred<TXUGCRecord> {
        val c = recorderDeferred
        if (c != null) {
            return c
        }
        val deferred = lifecycleScope.async(Dispatchers.IO) {
            val recorder = TXUGCRecord.getInstance(applicationContext)
            txUGCRecord = recorder
            recorder
        }
        recorderDeferred = deferred
        return deferred
    }

    /**
     * Runs block on lifecycleScope's main dispatcher once the recorder is ready. It does not run
     * once the scope is cancelled.
     */
    private fun withRecorder(block: (TXUGCRecord) -> Unit) {
        lifecycleScope.launch {
            val recorder = getRecorderDeferred().await()
            block(recorder)
        }
    }

    /**
     * totalDuration is overwritten rather than added to. The progress view got mediaObject through
     * setData in initView, so invalidate redraws it with the new total.
     */
    private fun updateProgress(duration: Long) {
        mediaObject.totalDuration = duration
        recordProgressView.invalidate()
        timerTextView.text = "${DecimalFormat("0.0").format(mediaObject.totalDuration / 1000f)}s"
    }


    override fun onRecordProgress(milliSecond: Long) {
        updateProgress(milliSecond)
    }

    /**
     * Stops the preview, detaches this activity as listener and deletes all recorded parts before
     * release. Afterwards txUGCRecord is null.
     */
    private fun releaseRecorder() {
        txUGCRecord?.run {
            stopCameraPreview()
            setVideoRecordListener(null)
            partsManager.deleteAllParts()
            release()
        }
        val declaredField = TXUGCRecord::class.java.getDeclaredField("instance")
        declaredField.isAccessible = true
        declaredField.set(TXCAudioUGCRecorder.getInstance(), null)
        txUGCRecord = null
    }

    /**
     * invokeOnCompletion may call back on any thread, so the release is moved to the main looper
     * when needed.
     */
    private fun releaseRecorderOnMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseRecorder()
        } else {
            Handler(Looper.getMainLooper()).post { releaseRecorder() }
        }
    }

    /**
     * Each control is rotated over 500 ms from a posted runnable, so the animation starts after
     * any pending layout. menuLayout also shifts up by half its width when rotated, and
     * tickDownNum animates from its current angle.
     */
    private fun rotateViews(rotation: Float) {
        rotateView(timerTextView, rotation)
        rotateView(captureGroup, rotation)
        rotateView(bottomLayout, rotation)
        val parent = flashBtn.parent as View
        rotateView(parent, rotation)
        rotateView(switchCameraLayout, rotation)
        rotateView(recordBtn, rotation)
        rotateView(deleteBtn, rotation)
        rotateView(nextBtn, rotation)
        rotateView(filterBtn, rotation)
        rotateView(ratioBtn, rotation)
        menuLayout.post {
            menuLayout.animate().translationY(if (rotation != 0f) -(menuLayout.width / 2f) else 0f).rotation(rotation)
                .setDuration(300).start()
        }
        val animateForward = ValueAnimator.ofFloat(tickDownNum.rotation, rotation).setDuration(500)
        animateForward.addUpdateListener { animation -> tickDownNum.rotation = animation.animatedValue as Float }
        animateForward.start()
    }

    private fun rotateView(view: View, rotation: Float) {
        view.post {
            view.animate().rotation(rotation).setDuration(500).start()
        }
    }

    /**
     * If recorder creation was started, release waits for that Deferred to complete, which
     * includes cancellation when lifecycleScope is torn down. Otherwise releaseRecorder runs at
     * once.
     */
    override fun onDestroy() {
        super.onDestroy()
        val pendingRecorder = recorderDeferred
        recorderDeferred = null
        if (pendingRecorder == null) {
            releaseRecorder()
        } else {
            pendingRecorder.invokeOnCompletion { releaseRecorderOnMain() }
        }
        isConfigured = false
    }

    /**
     * Shows the name at full opacity and restarts its 3 s hide timer. Both removeCallbacks calls
     * clear a hide still pending from an earlier pick. Every existing part is retagged, so all
     * parts carry the latest filter.
     */
    private fun showFilterName(filter: BeautyFilter) {
        currentFilter = filter
        filterTextView.setText(filter.filterName)
        filterTextView.alpha = 1.0f
        filterTextView.animate().cancel()
        filterTextView.removeCallbacks(hideFilterTextViewRunnable)
        filterTextView.handler.removeCallbacks(hideFilterTextViewRunnable)
        filterTextView.visibility = View.VISIBLE
        filterTextView.postDelayed(hideFilterTextViewRunnable, 3000)
        mediaObject.mediaParts.forEach {
            it.type = filter
        }
    }

    /**
     * Counts down by recursion. Each step shows num and animates alpha to 0.1 and scale to 2 over
     * 1000 ms, then resets and recurses with num - 1 until num equals min. With the defaults it
     * shows 3 -> 2 -> 1, then hides the view, about 3000 ms in all. Recursive calls pass only num,
     * so max and min fall back to 3 and 1.
     */
    private fun tickDownAnim(view: TextView, max: Int = 3, min: Int = 1, num: Int = max) {
        tickDownNum.post {
            tickDownNum.text = num.toString()
            tickDownNum.visibility = View.VISIBLE
        }
        view.animate().alpha(0.1f).scaleX(2f).scaleY(2f).setDuration(1000)
                .setListener(
                        AnimatorCallbacks(onEnd = {
                            view.animate().cancel()
                            view.alpha = 1f
                            view.scaleX = 1f
                            view.scaleY = 1f
                            view.text = (num - 1).toString()
                            if (num == min) {
                                view.visibility = View.GONE
                            } else {
                                tickDownAnim(view, num = num - 1)
                            }
                        })).start()
    }

    /**
     * One object serves both as the platform OrientationEventListener and as the SensorController
     * gravity listener, and both paths end in onOrientationChanged.
     */
    private fun initRotationListener() {
        AppContextHolder.init(application)
        mSensorController = SensorController.create()
        val rotationObserver = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL), SensorController.GravitySensorListener {
            // A value above 8 at index 1 maps to 0, above 8 at index 0 maps to 270, and below -8
            // at index 0 maps to 90; weaker readings change nothing. The returned 2, 1 or 0
            // follows the stored orientation 90, 270 or 0.
            override fun onChange(values: FloatArray, screenOrientation: Int): Int {
                if (values[1] > 8f) {
                    onOrientationChanged(ROTATION_ZERO)
                } else if (values[0] > 8f) {
                    onOrientationChanged(ROTATION_270)
                } else if (values[0] < -8f) {
                    onOrientationChanged(ROTATION_90)
                }
                return when (this@TxRecordActivity.orientation) {
                    ROTATION_90 -> {
                        2
                    }

                    ROTATION_270 -> {
                        1
                    }

                    else -> {
                        0
                    }
                }
            }

            override fun onOrientationChanged(orientationAngle: Int) {
                if (orientationAngle == -1) {
                    return
                }
                // Once footage exists or recording is on, the incoming angle is replaced by the
                // current orientation. That angle maps back to the same rotation, so the layout
                // stays locked.
                val angle = if (mediaObject.totalDuration > 0 || isRecording) {
                    this@TxRecordActivity.orientation
                } else {
                    orientationAngle
                }
                val rotation: Int
                // Angles 81 to 99 map to 90, 261 to 279 map to 270, and angles below 10 or above
                // 350 map to 0. Anything else, e.g. 45 or 180, returns with no change. Example: 95
                // -> 90, so the controls rotate by -90.
                if (angle <= 350 && angle >= 10) {
                    if (81 <= angle && angle < 100) {
                        tipsView.visibility = View.GONE
                        rotation = ROTATION_90
                    } else {
                        if (angle < 261 || angle >= 280) {
                            return
                        }
                        tipsView.visibility = View.GONE
                        rotation = ROTATION_270
                    }
                } else {
                    rotation = ROTATION_NONE
                }
                // Acts only on a real change. The views rotate, the countdown tip is repositioned
                // if shown, and the recorder gets the new home orientation.
                if (rotation != this@TxRecordActivity.orientation) {
                    when (rotation) {
                        ROTATION_NONE -> rotateViews(0f)
                        ROTATION_90 -> rotateViews(-90f)
                        ROTATION_270 -> rotateViews(90f)
                    }
                    if (thumbView.visibility == View.VISIBLE) {
                        onOrientationChange(thumbView, rotation)
                    }
                    this@TxRecordActivity.orientation = rotation
                    updateCameraOrientation()
                    Log.e("onOrientationChanged", "Orientation:${this@TxRecordActivity.orientation}")
                }
            }
        }
        mOrientationListener = rotationObserver
        // Without a usable sensor a toast is shown and the listener is disabled; requestPermission
        // enables it again on resume.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable()
        } else {
            Toast.makeText(this, "Orientation unable", Toast.LENGTH_SHORT).show()
            mOrientationListener.disable()
        }
        mSensorController.setListener(mOrientationListener as SensorController.GravitySensorListener)
    }

    /**
     * Places the view with id A1, the id thumbView uses. Upright, it is moved down by half the
     * window height minus half its own height minus 30 dp; sideways, it is rotated and moved
     * sideways with a 10 dp margin. Example upright with height 2000 px, a 100 px view and 30 dp =
     * 90 px: translationY = 1000 - 50 - 90 = 860.
     */
    private fun onOrientationChange(view: View, orientation: Int = this.orientation) {
        val textView: View = window.decorView.findViewById(R.id.A1)
        val realHeight = DeviceUtils.getActivityHeight(this)
        val realWidth = DeviceUtils.getActivityWidth(this)
        val layoutParams = textView.layoutParams
        when (orientation) {
            ROTATION_NONE -> {
                textView.rotation = 0f
                textView.translationX = 0f
                textView.translationY = realHeight / 2f - textView.height / 2f - DpUtils.dipToPx(this, 30)
            }

            ROTATION_90, ROTATION_270 -> {
                textView.rotation = if (orientation == ROTATION_270) 90f else 270f
                val realTranslation = realWidth / 2f - textView.height / 2f - DpUtils.dipToPx(this, 10)
                textView.translationX = if (orientation == ROTATION_270) -realTranslation else realTranslation
                textView.translationY = 0f
            }
        }
        textView.layoutParams = layoutParams
    }

    /**
     * Rotates a dialog's content for landscape by swapping width and height and shifting by half
     * their difference. Example with 1080 x 2340: offset 1260, so translationX is -630,
     * translationY is 630 and the size becomes 2340 x 1080. Returns early if the dialog has no
     * window.
     */
    private fun onOrientationChange(themeDialog: Dialog, orientation: Int = this.orientation) {
        if (themeDialog.window == null) return

        val contentView = themeDialog.window!!.decorView.findViewById<View>(R.id.P3)
        val realHeight = DeviceUtils.getActivityHeight(this)
        val realWidth = DeviceUtils.getActivityWidth(this)
        val layoutParams = contentView.layoutParams

        when (orientation) {
            ROTATION_NONE -> {
                contentView.rotation = 0f
                contentView.translationX = 0f
                contentView.translationY = 0f
                layoutParams.width = realWidth
                layoutParams.height = realHeight
            }

            ROTATION_90, ROTATION_270 -> {
                contentView.rotation = if (orientation == ROTATION_270) 90f else 270f
                val offset = realHeight - realWidth
                contentView.translationX = -offset / 2f
                contentView.translationY = offset / 2f
                layoutParams.width = realHeight
                layoutParams.height = realWidth
            }
        }
        contentView.layoutParams = layoutParams
    }

    /**
     * Adapts Animator.AnimatorListener to optional lambdas, each defaulting to a no-op;
     * tickDownAnim uses only onEnd.
     */
    class AnimatorCallbacks(var onCancel: (Animator) -> Unit = {}, var onEnd: (Animator) -> Unit = {},
                            var onStart: (Animator) -> Unit = {},
                            var onRepeat: (Animator) -> Unit = {}) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) = onCancel(animation)
        override fun onAnimationEnd(animation: Animator) = onEnd(animation)
        override fun onAnimationRepeat(animation: Animator) = onRepeat(animation)
        override fun onAnimationStart(animation: Animator) = onStart(animation)
    }

    /**
     * Scale gesture listener
     */
    class ScaleListener(callback: TxRecordActivity) : ScaleGestureDetector.OnScaleGestureListener {
        private val weakReference: WeakReference<TxRecordActivity> = WeakReference(callback)
        /**
         * Returning true marks each scale event as handled, so the next scale factor is measured
         * from this event. Returning true from onScaleBegin lets the gesture go on.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }
    }

    /**
     * Gesture recognition
     */
    class GestureListener(callback: TxRecordActivity) : GestureDetector.SimpleOnGestureListener() {
        private val weakReference: WeakReference<TxRecordActivity> = WeakReference(callback)

        /**
         * Responds when the user touches the screen
         */
        override fun onDown(e: MotionEvent): Boolean {
            // Returning true from onDown lets the detector go on to recognize the rest of the
            // gesture.
            return true
        }
    }
}
