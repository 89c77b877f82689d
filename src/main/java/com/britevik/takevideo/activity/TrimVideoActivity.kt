/*
 * Plays the video whose path comes in the "videoPath" extra and shows a strip of key-frame
 * thumbnails with two draggable handles over it. Handle positions become fractions of the strip
 * width and then positions in the player's duration units, stored in startPosition and
 * endPosition. A handler loop keeps playback inside that range. The "next" button trims the file
 * on a background thread into a timestamped file under DCIM, adds it to the gallery, opens it with
 * ACTION_VIEW and finishes. The activity also serves as MediaController's player control by
 * delegating to the video view.
 */
package com.britevik.takevideo.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import app.tracking.ViewClickTracker
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.takevideo.R
import com.britevik.takevideo.util.DeviceUtils
import com.britevik.takevideo.util.MediaController
import com.britevik.takevideo.util.PathUtils
import com.britevik.takevideo.view.MyVideoView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.britevik.widget.dialog.LoadingDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

@NBSInstrumented
class TrimVideoActivity : BaseCompatActivity(), MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    val TAG = "PlayVideo"


    private lateinit var mVideoPath: String

    private lateinit var videoView: MyVideoView

    private lateinit var controller: MediaController

    /**
     * Same units as videoView.duration; start is 0 and end becomes the full duration in
     * onPrepared, so untouched handles keep the whole clip.
     */
    private var startPosition: Long = 0
    private var endPosition: Long = 0

    private lateinit var trimLayout: LinearLayout
    private lateinit var keyFrameLayout: LinearLayout
    private lateinit var next: View
    private lateinit var leftHand: View
    private lateinit var rightHand: View

    /**
     * Created during construction, so it posts to the main looper; only the playback loop uses it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_trim)
        // The !! throws if the intent has no extras; a missing key gives an empty path.
        mVideoPath = intent.extras!!.getString("videoPath") ?: ""
        val video = File(mVideoPath)
        videoView = findViewById<View>(R.id.Tj) as MyVideoView
        val width = windowManager.defaultDisplay.width
        val params = videoView.layoutParams as FrameLayout.LayoutParams
        params.width = width
        // Player box is full display width at 4:3 portrait, e.g. 1080 px wide gives 1440 px high.
        params.height = width * 4 / 3
        params.gravity = Gravity.TOP
        videoView.layoutParams = params
        videoView.setOnPreparedListener(this)
        videoView.setIsTrim(true)
        controller = MediaController(this)
        // The source is set only when external storage is mounted; onPrepared, which builds the
        // thumbnails and dismisses the loading dialog, depends on it.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            videoView.setVideoURI(Uri.fromFile(video))
        }
        trimLayout = findViewById(R.id.fh)
        trimLayout.setVisibility(View.VISIBLE)
        keyFrameLayout = findViewById(R.id.Uj)
        leftHand = findViewById(R.id.l5)
        rightHand = findViewById(R.id.m5)
        next = findViewById(R.id.za)
        next.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            val outputDir = getOutputDir(this@TrimVideoActivity)
            // An empty string means getOutputDir already showed a toast; the exit hooks still run
            // before returning so enter and exit stay paired.
            if (outputDir.isEmpty()) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            LoadingDialog.getInstance().show(this@TrimVideoActivity, "视频裁剪中")
            // outputDir ends with a slash, so this gives ".../Trim/VID_yyyyMMdd_HHmmss.mp4".
            val path = outputDir + createFileName()
            // Trim and gallery insert run off the main thread; startPosition and endPosition are
            // read when the task runs, and UI work returns through runOnUiThread.
            Executors.newCachedThreadPool().execute(Runnable {
                val originFile = File(mVideoPath)
                val targetFile = File(path)
                PathUtils.trimVideo(originFile, targetFile, startPosition.toInt(),
                        endPosition.toInt())
                PathUtils.insertToGallery(path, this@TrimVideoActivity)
                runOnUiThread {
                    LoadingDialog.getInstance().dismiss()
                    val playIntent = Intent(Intent.ACTION_VIEW)
                    playIntent.setDataAndType(Uri.parse(path), "video/mp4")
                    startActivity(playIntent)
                    finish()
                }
            })
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // e.x is relative to the handle, so leftHand.x + e.x is the touch point in the parent. The
        // handle follows every event, but the range is recomputed and the player seeks only on
        // ACTION_UP. Returning true keeps the rest of the gesture coming here.
        leftHand.setOnTouchListener{_,e ->
                val action = e.action
                moveLeftHand(leftHand.x + e.x)
                if (action == MotionEvent.ACTION_UP) {
                    updateTrimRange()
                    seekToTime(startPosition)
                }
                true
        }
        rightHand.setOnTouchListener { _, e ->
            val action = e.action
            moveRightHand(rightHand.x + e.x)
            if (action == MotionEvent.ACTION_UP) {
                updateTrimRange()
                // Seeking to the end previews the cut point; within about 100 ms the loop sees
                // position >= endPosition and jumps back to the start.
                seekToTime(endPosition)
            }
            true
        }
        // Dismissed in loadKeyFrames once thumbnails are added, which follows onPrepared.
        LoadingDialog.getInstance().show(this, "视频加载中")
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * These lifecycle and input overrides only wrap the superclass calls with NBS instrumentation
     * hooks.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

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

    override fun onDestroy() {
        // Clears pending loop callbacks so the self-reposting runnable stops touching videoView
        // after destroy.
        stopPlaybackLoop()
        super.onDestroy()
    }

    /**
     * Connects the controller to this activity as its player, anchors it to R.id.Q4, starts
     * thumbnail loading and resets the range end to the full duration.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        controller.setMediaPlayer(this)
        controller.setAnchorView(findViewById<View>(R.id.Q4) as ViewGroup?)
        controller.show()
        loadKeyFrames()
        endPosition = videoView.duration.toLong()
    }

    override fun canPause(): Boolean {
        return videoView.canPause()
    }

    override fun canSeekBackward(): Boolean {
        return videoView.canSeekBackward()
    }

    override fun canSeekForward(): Boolean {
        return videoView.canSeekForward()
    }

    override fun getBufferPercentage(): Int {
        // Always reports 0 buffered.
        return 0
    }

    override fun getCurrentPosition(): Int {
        return videoView.currentPosition
    }


    override fun getDuration(): Int {
        return videoView.duration
    }

    /**
     * Full screen is never reported and toggleFullScreen does nothing.
     */
    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isPlaying(): Boolean {
        return videoView.isPlaying
    }


    override fun pause() {
        if (videoView.isPlaying) videoView.pause()
    }

    override fun toggleFullScreen() {}

    override fun seekTo(pos: Int) {
        videoView.seekTo(pos)
    }

    override fun start() {
        videoView.start()
    }

    /**
     * Uses each handle's centre relative to the strip's left x. Example: strip x 45, width 1000;
     * left handle x 20, width 50 gives centre 45, so 0%; right handle x 520 gives centre 545, so
     * 50%, and with duration 60000 endPosition becomes 30000. width / 2 is integer division.
     */
    private fun updateTrimRange() {
        val beginDiff = leftHand.x + leftHand.width / 2 - keyFrameLayout.x
        val endDiff = rightHand.x + rightHand.width / 2 - keyFrameLayout.x
        var beginPercent = 1f * beginDiff / keyFrameLayout.width
        var endPercent = 1f * endDiff / keyFrameLayout.width
        beginPercent = clampPercent(beginPercent)
        endPercent = clampPercent(endPercent)
        Logger2.info(TAG, "begin percent: $beginPercent end percent: $endPercent")
        startPosition = (beginPercent * getDuration()).toLong()
        endPosition = (endPercent * getDuration()).toLong()
        Logger2.info(TAG, "new range: $startPosition-$endPosition")
    }

    /**
     * Limits to [0, 1]. A zero strip width gives Infinity, which clamps, or NaN from 0/0, which
     * passes through and becomes 0 after toLong.
     */
    private fun clampPercent(origin: Float): Float {
        return if (origin < 0) 0f else if (origin > 1) 1f else origin
    }

    /**
     * Public entry that delegates to onBackPressed.
     */
    fun goBack() {
        this.onBackPressed()
    }

    /**
     * Returns the DCIM "examplecorp/Trim/" folder with a trailing slash, or "" after a toast when
     * storage is unmounted or the folder can't be made. An existing folder counts as success; a
     * false mkdirs or any exception counts as failure.
     */
    private fun getOutputDir(context: Context): String {
        var dir: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        } else {
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show()
        }
        if (dir == null) return ""
        val path = dir.toString() + "/examplecorp/Trim/"
        val folder = File(path)
        var created = true
        try {
            if (!folder.exists()) {
                created = folder.mkdirs()
            }
        } catch (e: Exception) {
            created = false
        }
        if (!created) {
            Toast.makeText(context, "目录创建失败", Toast.LENGTH_SHORT).show()
            return ""
        }

        return "$dir/examplecorp/Trim/"
    }

    private fun createFileName(): String {
        // Names have one-second resolution, so two trims in the same second target the same file.
        return "VID_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".mp4"
    }

    /**
     * Reads videoView.keyFrames on a worker thread, then on the UI thread splits the screen width
     * minus 30 dp evenly among the frames, each a square thumbnail. Example: 1080 px screen, 30 dp
     * = 90 px at 3x density, 10 frames gives 99 px per thumbnail.
     */
    private fun loadKeyFrames() {
        Executors.newCachedThreadPool().execute(Runnable {
            val frames = videoView.keyFrames
            runOnUiThread {
                val itemWidth = (DeviceUtils.getScreenWidth(this@TrimVideoActivity)
                        - DeviceUtils.dipToPx(this@TrimVideoActivity, 30f)) / frames.size
                for (bitmap in frames) {
                    val inflater = LayoutInflater.from(this@TrimVideoActivity)
                    val view = inflater.inflate(R.layout.G0, null)
                    val imageView = view.findViewById<View>(R.id.Dg) as ImageView
                    imageView.setImageBitmap(bitmap)
                    val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
                    imageView.layoutParams = layoutParams
                    val linearLayoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
                    keyFrameLayout.addView(view, linearLayoutParams)
                }
                LoadingDialog.getInstance().dismiss()
            }
        })
    }

    /**
     * Only seeks; it does not start playback, but restarts the range loop from the new position.
     */
    private fun seekToTime(seekTime: Long) {
        videoView.seekTo(seekTime.toInt())
        startPlaybackLoop()
    }

    // Every 100 ms, jumps back to the trim start once playback reaches the trim end.
    private fun startPlaybackLoop() {
        // Cancelling first leaves a single pending loop runnable, however often seekToTime runs.
        stopPlaybackLoop()
        handler.postDelayed(object : Runnable {
            @JvmField
            @Transient
            var nbsHandler = NBSRunnableInspect()

            override fun run() {
                NBSRunnableInstrumentation.preRunMethod(this)
                // startPosition and endPosition are read on every tick, so a handle release takes
                // effect without rebuilding the loop.
                if (videoView.currentPosition >= endPosition) {
                    videoView.seekTo(startPosition.toInt())
                }
                // Reposts itself, so the loop runs until stopPlaybackLoop clears the handler.
                handler.postDelayed(this, 100)
                NBSRunnableInstrumentation.sufRunMethod(this)
            }
        },100)
    }

    private fun stopPlaybackLoop() {
        // A null token removes every callback and message on this handler, not just the loop
        // runnable.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * movedPosition is the wanted left edge in the parent. It is clamped so the handle never goes
     * below 0 or overlaps the right handle. Example: rightHand.x 600, width 50, moved 580 makes
     * 630 > 600, so the margin becomes 550. The new margin shows in x only after the next layout
     * pass.
     */
    private fun moveLeftHand(movedPosition: Float) {
        val params = leftHand.layoutParams as RelativeLayout.LayoutParams
        if (movedPosition + leftHand.width > rightHand.x) {
            params.leftMargin = (rightHand.x - leftHand.width).toInt()
        } else if (movedPosition < 0) {
            params.leftMargin = 0
        } else {
            params.leftMargin = movedPosition.toInt()
        }
        leftHand.layoutParams = params
    }

    private fun moveRightHand(movedPosition: Float) {
        val params = rightHand.layoutParams as RelativeLayout.LayoutParams
        // Clearing ALIGN_PARENT_RIGHT and aligning left makes leftMargin alone set the handle's
        // position.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        // The handle can't start before the left handle's right edge, and its centre can't pass
        // the strip's right end. Example: strip x 45, width 1000, handle width 50 gives at most
        // 1045 - 25 = 1020.
        if (movedPosition < leftHand.x + leftHand.width) {
            params.leftMargin = (leftHand.x + leftHand.width).toInt()
        } else if (movedPosition + rightHand.width / 2 > keyFrameLayout.x + keyFrameLayout.width) {
            params.leftMargin = (keyFrameLayout.x + keyFrameLayout.width - rightHand.width / 2).toInt()
        } else {
            params.leftMargin = movedPosition.toInt()
        }
        rightHand.layoutParams = params
    }

}
