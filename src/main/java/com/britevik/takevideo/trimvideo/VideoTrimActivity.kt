/*
 * Runs a video trimming screen: it resolves the video given in the intent to a readable local
 * file, plays it in a looped preview, and shows a scrollable thumbnail strip under a two-thumb
 * range bar for picking a span of at most 180 s. Range-bar drags and strip scrolls both feed
 * leftProgress and rightProgress, which are offsets in the video in milliseconds; the range bar
 * gives the span within the visible window, and scrollPosition gives the window's start. A
 * one-second handler tick, together with the player's seek-complete and completion listeners,
 * keeps playback and the cursor animation looping inside that span. When the user confirms,
 * TXVideoEditer cuts the span, the result is saved to the album and handed to pathCallback or
 * opened in a viewer.
 */
package com.britevik.takevideo.trimvideo

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ParcelFileDescriptor
import android.os.StatFs
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.util.FilePathResolver
import com.prirator.frame.common.util.Logger2
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.util.FileIntentUtils
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.takevideo.R
import com.britevik.takevideo.util.AsyncFileDeleter
import com.britevik.takevideo.util.PathUtils
import com.britevik.takevideo.view.TrimPreviewVideoView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import dialog.PushDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import kotlin.math.abs

@NBSInstrumented
open class VideoTrimActivity : BaseCompatActivity() {
    companion object {
        private val TAG: String = VideoTrimActivity::class.java.simpleName

        // 最短剪切时长15秒
        private const val MIN_CUT_DURATION = 3 * 5 * 1000L

        // 最长剪切时长180秒
        private const val MAX_CUT_DURATION = 36 * 5 * 1000L

        // 一屏显示的缩略图数量
        private const val MAX_COUNT_RANGE = 10

        const val MAX_PROGRESS = 100

        // 缩略图列表两侧留白，单位 dp
        const val PADDING_DP = 35

        /**
         * Kept as one shared instance so onTrimFinished can tell, by comparing against it, whether
         * a subclass has supplied its own pathCallback.
         */
        private val DEFAULT_CALLBACK: (Any?) -> Unit = { }
    }

    private var videoInfo: VideoFrameRetriever? = null
    private var videoPath: String? = null
    /**
     * Width in px of the visible strip between the two side paddings; setupTimeline fills it in.
     */
    private var totalPx = 0
    private var videoDuration: Long = 0
    private var outputDir: String? = null
    /**
     * Start and end of the selected span in ms of the whole video, that is, the range-bar value
     * plus scrollPosition; they are used for seeking, for the cursor animation and for the cut
     * itself.
     */
    private var leftProgress: Long = 0
    private var rightProgress: Long = 0
    /**
     * Video time in ms at the left edge of the visible strip, derived from how far the thumbnail
     * list has scrolled.
     */
    private var scrollPosition: Long = 0
    /**
     * Two scales: averagePxMs is px per ms of the range bar, used to place the cursor, and
     * averageMsPx is ms per px of the scrollable strip, used to turn scroll distance into
     * scrollPosition.
     */
    private var averagePxMs = 0f
    private var averageMsPx = 0f
    /**
     * Scroll offset at the last accepted scroll event; a new event is acted on only once it
     * differs from this by at least scrollThreshold (the touch slop).
     */
    private var lastScrollX = 0
    private var scrollThreshold = 0
    /**
     * True while the user is dragging the range bar or scrolling; while it is set, seek-complete
     * and completion events do not restart playback.
     */
    private var isSeeking = false
    private var isOverScaledTouchSlop = false
    private var seekBarContainer: LinearLayout? = null
    private var rangeSeekBar: RangeSeekBar? = null
    private var previewView: TrimPreviewVideoView? = null
    private var thumbnailExtractor: ThumbnailExtractor? = null
    private var fileDescriptor: ParcelFileDescriptor? = null
    private var recyclerView: RecyclerView? = null
    private var cursorView: ImageView? = null
    private var adapter: VideoEditAdapter? = null
    private var animator: ValueAnimator? = null
    private val timeVideo: TextView by lazy { findViewById(R.id.Li) }
    /**
     * Set while a cut is in progress so that onResume does not restart the preview.
     */
    private var generating = false
    /**
     * Marks videoPath as a private copy in the cache, so onDestroy deletes it; a path passed in by
     * the caller is never deleted.
     */
    private var videoCopied = false


    /**
     * Subclasses may override these; pathCallback receives the trimmed file's path, and
     * viewCallback is invoked with null when a range-bar drag ends.
     */
    protected open var pathCallback: (String) -> Unit = DEFAULT_CALLBACK
    protected open var viewCallback: (View?) -> Unit = DEFAULT_CALLBACK

    private val videoEditer by lazy { TXVideoEditer(this) }

    /**
     * Turns horizontal scrolling of the thumbnail strip into a new scrollPosition and pauses
     * playback while the strip moves.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Logger2.debug(TAG, "-------newState:>>>>>$newState")
                // Idle clears isSeeking; dragging or settling sets it, and pauses playback only if
                // the last scroll moved past the touch slop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isSeeking = false
                } else {
                    isSeeking = true
                    if (isOverScaledTouchSlop && null != previewView && previewView!!.isPlaying) {
                        pauseVideo()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSeeking = false
                val scrollX = computeScrollX()
                // Moves smaller than the touch slop since the last accepted position are ignored,
                // and lastScrollX is left as it was, so slow drags build up until they pass the
                // slop.
                if (abs(lastScrollX - scrollX) < scrollThreshold) {
                    isOverScaledTouchSlop = false
                    return
                }
                isOverScaledTouchSlop = true
                Logger2.debug(TAG, "-------scrollX:>>>>>$scrollX")
                // At the list's start computeScrollX reports minus the left padding. This branch
                // resets scrollPosition and takes leftProgress and rightProgress back to the seek bar.
                if (scrollX == -dp(this@VideoTrimActivity, PADDING_DP)) {
                    scrollPosition = 0
                    leftProgress = rangeSeekBar!!.getSelectedMinValue() + scrollPosition
                    rightProgress = rangeSeekBar!!.getSelectedMaxValue() + scrollPosition
                } else {
                    if (null != previewView && previewView!!.isPlaying) {
                        pauseVideo()
                    }
                    isSeeking = true
                    // The padding is added back so that the strip at rest counts as 0 px. Example:
                    // padding 105 px, scrollX 195 and averageMsPx about 206.9 give 300 px, about
                    // 62068 ms, so a range of 0..180000 becomes about 62068..242068.
                    scrollPosition = (averageMsPx * (scrollX + dp(
                        this@VideoTrimActivity,
                        PADDING_DP
                    ))).toLong()
                    Logger2.debug(TAG, "-------scrollPos:>>>>>$scrollPosition")
                    leftProgress = rangeSeekBar!!.getSelectedMinValue() + scrollPosition
                    rightProgress = rangeSeekBar!!.getSelectedMaxValue() + scrollPosition
                    Logger2.debug(TAG, "-------leftProgress:>>>>>$leftProgress")
                    // Shows the frame at the new span start; because isSeeking is true, the
                    // seek-complete listener does not resume playback.
                    previewView!!.seekTo(leftProgress.toInt())
                }
                lastScrollX = scrollX
            }
        }

    /**
     * Holds the activity weakly so that a pending message does not keep a destroyed screen alive;
     * a message with what 0 carries one VideoEditInfo, which is appended to the strip adapter, and
     * other messages are ignored.
     */
    private class ActivityHandler(activity: VideoTrimActivity) : Handler() {
        private val mActivity = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivity.get()
            if (activity != null) {
                if (msg.what == 0) {
                    if (activity.adapter != null) {
                        val editInfo = msg.obj as VideoEditInfo
                        activity.adapter!!.addEditInfo(editInfo)
                    }
                }
            }
        }
    }

    /**
     * Passed to ThumbnailExtractor in setupTimeline, and cleared of pending messages in onDestroy.
     */
    private val messageHandler = ActivityHandler(this)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    private val rangeChangeListener =
        RangeSeekBar.OnRangeSeekBarChangeListener { bar, minValue, maxValue, action, isPressed, thumb ->
            onRangeChanged(bar, minValue, maxValue, action, isPressed, thumb)
        }

    /**
     * The range-bar values are relative to the visible window, so scrollPosition is added to get
     * positions in the video. Press pauses; move previews the frame under the dragged thumb and
     * updates the duration label; release seeks to the span start, and because isSeeking is false
     * there, the seek-complete listener starts playback again.
     */
    private fun onRangeChanged(
        bar: RangeSeekBar?, minValue:
        Long, maxValue: Long, action: Int, isMin: Boolean, pressedThumb: RangeSeekBar.Thumb?
    ) {
        Logger2.debug(TAG, "-----minValue----->>>>>>$minValue")
        Logger2.debug(TAG, "-----maxValue----->>>>>>$maxValue")
        leftProgress = minValue + scrollPosition
        rightProgress = maxValue + scrollPosition
        Logger2.debug(TAG, "-----leftProgress----->>>>>>$leftProgress")
        Logger2.debug(TAG, "-----rightProgress----->>>>>>$rightProgress")
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                Logger2.debug(TAG, "-----ACTION_DOWN---->>>>>>")
                isSeeking = false
                pauseVideo()
            }
            MotionEvent.ACTION_MOVE -> {
                Logger2.debug(TAG, "-----ACTION_MOVE---->>>>>>")
                isSeeking = true
                previewView!!.seekTo(if (pressedThumb === RangeSeekBar.Thumb.MIN) leftProgress.toInt() else rightProgress.toInt())
                // Duration label with one decimal place: a span of 62068..242068 ms shows 180.0.
                timeVideo.text = getString(
                    R.string.Eb,
                    DecimalFormat("0.0").format((rightProgress - leftProgress) / 1000f)
                )
            }
            MotionEvent.ACTION_UP -> {
                Logger2.debug(TAG, "-----ACTION_UP--leftProgress--->>>>>>$leftProgress")
                isSeeking = false
                previewView!!.seekTo(leftProgress.toInt())
                viewCallback.invoke(null)
            }
            else -> return
        }
    }

    /**
     * Removes the progress tick only if the player was playing, then hides the cursor and stops
     * its animation in either case.
     */
    private fun pauseVideo() {
        isSeeking = false
        previewView?.let { view ->
            if (view.isPlaying()) {
                view.pause()
                mProgressHandler.removeCallbacks(runnable)
            }
        }
        Logger2.debug(TAG, "----videoPause----->>>>>>>")
        if (cursorView!!.visibility == View.VISIBLE) {
            cursorView!!.visibility = View.GONE
        }
        cursorView!!.clearAnimation()
        if (null != animator && animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    /**
     * Removing the runnable before posting it keeps exactly one tick chain, even when startVideo
     * is called again from seek-complete or onResume.
     */
    private fun startVideo() {
        Logger2.debug(TAG, "----videoStart----->>>>>>>")
        previewView!!.start()
        cursorView!!.clearAnimation()
        if (null != animator && animator!!.isRunning) {
            animator!!.cancel()
        }
        startCursorAnimation()
        mProgressHandler.removeCallbacks(runnable)
        mProgressHandler.post(runnable)
    }

    /**
     * Moves the cursor linearly across the range bar over the span's real length. Subtracting
     * scrollPosition gives back the range-bar values. Example: padding 105 px, range 0..180000 ms
     * and averagePxMs 870/180000 animate leftMargin from 105 to 975 px over 180000 ms.
     */
    private fun startCursorAnimation() {
        Logger2.debug(TAG, "--anim--onProgressUpdate---->>>>>>>" + previewView!!.currentPosition)
        if (cursorView!!.visibility == View.GONE) {
            cursorView!!.visibility = View.VISIBLE
        }
        val lp = cursorView!!.layoutParams as FrameLayout.LayoutParams
        animator = ValueAnimator
            .ofInt(
                (dp(this@VideoTrimActivity, PADDING_DP) + ((leftProgress - scrollPosition) * averagePxMs)).toInt(),
                (dp(this@VideoTrimActivity, PADDING_DP) + ((rightProgress - scrollPosition) * averagePxMs)).toInt()
            )
            .setDuration(rightProgress - scrollPosition - (leftProgress - scrollPosition))
        animator!!.interpolator = LinearInterpolator()
        animator!!.addUpdateListener { animation: ValueAnimator ->
            lp.leftMargin = animation.animatedValue as Int
            cursorView!!.layoutParams = lp
        }
        animator!!.start()
    }

    /**
     * Called about once a second; when playback reaches or passes the span end it jumps back to
     * the span start and restarts the cursor, so the loop can overrun the end by up to one tick.
     */
    private fun onProgressUpdate() {
        val currentPosition = previewView!!.currentPosition.toLong()
        Logger2.debug(TAG, "----onProgressUpdate-cp---->>>>>>>$currentPosition")
        if (currentPosition >= rightProgress) {
            previewView!!.seekTo(leftProgress.toInt())
            cursorView!!.clearAnimation()
            if (null != animator && animator!!.isRunning) {
                animator!!.cancel()
            }
            startCursorAnimation()
        }
    }

    private val mProgressHandler = Handler()
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            onProgressUpdate()
            // Reschedules itself every 1000 ms until pauseVideo, startVideo or onDestroy removes
            // it.
            mProgressHandler.postDelayed(this, 1000)
        }
    }

    /**
     * 复制视频到缓存目录，返回副本路径。失败返回 null。
     */
    private fun copyVideoToCache(uri: Uri): String? {
        // Copies go to a trim_video folder in the app cache; a timestamped name keeps each import
        // distinct.
        val cacheDir = File(cacheDir, "trim_video")
        if (!cacheDir.exists() && !cacheDir.mkdirs()) return null
        if (!cacheDir.isDirectory) return null
        val fileSize = queryFileSize(uri)
        // If the size is unknown, the space check is skipped and the copy is attempted anyway.
        if (fileSize != null && !hasEnoughSpace(cacheDir, fileSize)) return null // 将 destFile 定义在外层，以便 catch 块能访问并在失败时清理
        var destFile: File? = null
        return try {
            destFile = File(cacheDir, "import_${System.currentTimeMillis()}.mp4")
            // A null stream returns null before anything is written; on success, videoCopied marks
            // the copy for deletion in onDestroy.
            contentResolver.openInputStream(uri)?.use { input ->
                destFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            videoCopied = true
            destFile.absolutePath
        } catch (e: Exception) {
            // Removes a partly written copy, so a failed import leaves no file behind.
            destFile?.let { if (it.exists()) it.delete() }
            null
        }
    }

    /**
     * 查询 uri 对应文件的大小，查询不到时返回 null。
     */
    private fun queryFileSize(uri: Uri): Long? {
        // Reads the provider's _size column; a missing row, a missing column, a null value or any
        // thrown exception all give null.
        return runCatching {
            contentResolver.query(uri, arrayOf("_size"), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("_size")
                    if (columnIndex >= 0 && !cursor.isNull(columnIndex)) cursor.getLong(columnIndex) else null
                } else {
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * 将 uri 解析为本地文件路径，无法直接访问时复制到缓存目录。
     */
    private fun resolveVideoPath(uri: Uri): String? {
        // file: URIs are used directly; other URIs are first mapped to a path, and are copied only
        // when that path is empty or does not exist.
        if (uri.scheme == "file") {
            return uri.path
        }
        val resolved = runCatching { FilePathResolver.getPath(applicationContext, uri) }.getOrNull()
        if (!resolved.isNullOrEmpty() && File(resolved).exists()) {
            return resolved
        }
        return copyVideoToCache(uri)
    }

    /**
     * Approximates the strip's horizontal offset as item index times item width minus the first
     * visible item's left edge; this assumes items of equal width. It returns 0 when the first
     * visible item has no view.
     */
    private fun computeScrollX(): Int {
        val lm = recyclerView!!.layoutManager as LinearLayoutManager
        val pos = lm.findFirstVisibleItemPosition()
        val firstVisibleChildView = lm.findViewByPosition(pos) ?: return 0
        val itemWidth = firstVisibleChildView.width
        return pos * itemWidth - firstVisibleChildView.left
    }

    /**
     * A videoPath extra takes priority over videoUri. Resolving, copying and reading metadata run
     * on the IO dispatcher behind a loading dialog; any failure shows a toast and closes the
     * screen.
     */
    private fun initData() {
        videoPath = intent.getStringExtra("videoPath")
        val uriString = intent.getStringExtra("videoUri")
        val videoUri = uriString?.let { Uri.parse(it) }

        LoadingDialogHelper.show(getString(R.string.y5), this)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resolvedPath = if (!videoPath.isNullOrEmpty()) {
                    videoPath
                } else {
                    videoUri?.let { resolveVideoPath(it) }
                }

                if (resolvedPath.isNullOrEmpty() || !File(resolvedPath).exists()) {
                    withContext(Dispatchers.Main) {
                        LoadingDialogHelper.dismiss()
                        ToastUtils.showShort(this@VideoTrimActivity, this@VideoTrimActivity.getString(R.string.q2))
                        finish()
                    }
                    return@launch
                }
                videoPath = resolvedPath

                val retriever = VideoFrameRetriever(resolvedPath)
                // A missing or non-numeric duration becomes 0.
                val duration = retriever.durationString?.toLongOrNull() ?: 0L
                val outDir = getOutputDir(this@VideoTrimActivity)

                // Until fdTransferred is set on the main thread, the finally block owns the
                // descriptor and closes it; afterwards onDestroy closes it through fileDescriptor.
                val fd = ParcelFileDescriptor.open(File(resolvedPath), ParcelFileDescriptor.MODE_READ_ONLY)
                var fdTransferred = false
                try {
                    withContext(Dispatchers.Main) {
                        LoadingDialogHelper.dismiss()
                        videoInfo = retriever
                        videoDuration = duration
                        outputDir = outDir
                        fileDescriptor = fd
                        fdTransferred = true

                        // The order matters: setupTimeline uses the views found by initView, and
                        // bindPreviewSource uses previewView.
                        initView()
                        setupTimeline()
                        bindPreviewSource(fd)
                    }
                } finally {
                    if (!fdTransferred) {
                        runCatching { fd.close() }
                    }
                }
            } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
                withContext(Dispatchers.Main) {
                    LoadingDialogHelper.dismiss()
                    ToastUtils.showShort(this@VideoTrimActivity, this@VideoTrimActivity.getString(R.string.q2))
                    finish()
                }
            }
        }
    }

    /**
     * Requires the free space to exceed the needed bytes plus a 10485760-byte margin; for a 50 MB
     * file, more than 60 MB must be free. If StatFs fails, the result is false.
     */
    private fun hasEnoughSpace(directory: File, requiredBytes: Long): Boolean {
        return runCatching {
            val stat = StatFs(directory.absolutePath)
            val availableBytes = stat.availableBytes
            // 至少保留 10MB 的余量
            availableBytes > requiredBytes + 10 * 1024 * 1024
        }.getOrElse { false }
    }

    /**
     * Videos longer than 180 s get more thumbnails than fit on one screen, and the strip becomes
     * scrollable. Example: totalPx 870 and a duration of 360000 ms give 20 thumbnails, a
     * rangeWidth of 87*20 = 1740 px and averageMsPx of about 206.9. Shorter videos fit 10
     * thumbnails into totalPx.
     */
    private fun setupTimeline() {
        val exceedsMax = videoDuration > MAX_CUT_DURATION
        totalPx = screenWidth(this) - dp(this, PADDING_DP * 2)
        val thumbnailsCount: Int
        val rangeWidth: Int
        if (exceedsMax) {
            thumbnailsCount = (videoDuration * 1.0f / (MAX_CUT_DURATION * 1.0f) * MAX_COUNT_RANGE).toInt()
            rangeWidth = totalPx / MAX_COUNT_RANGE * thumbnailsCount
        } else {
            thumbnailsCount = MAX_COUNT_RANGE
            rangeWidth = totalPx
        }
        // set
        recyclerView!!.addItemDecoration(EditSpacingItemDecoration(dp(this, PADDING_DP), thumbnailsCount))

        if (exceedsMax) {
            // The range bar always spans one screen's worth of time: 180 s for long videos,
            // otherwise the whole video.
            rangeSeekBar = RangeSeekBar(this, 0L, MAX_CUT_DURATION)
                .also { it.selectedMinValue = 0; it.selectedMaxValue = MAX_CUT_DURATION }
        } else {
            rangeSeekBar = RangeSeekBar(this, 0L, videoDuration)
                .also { it.selectedMinValue = 0; it.selectedMaxValue = videoDuration }
        }

        rangeSeekBar!!.setMin_cut_time(MIN_CUT_DURATION) //设置最小剪切时间
        rangeSeekBar!!.setNotifyWhileDragging(true) //如果为true，则在拖动时通知侦听器
        rangeSeekBar!!.setOnRangeSeekBarChangeListener(rangeChangeListener)
        seekBarContainer!!.addView(rangeSeekBar)
        Logger2.debug(TAG, "-------thumbnailsCount--->>>>$thumbnailsCount")
        // Milliseconds of video per pixel across the full strip width, used by the scroll
        // listener.
        averageMsPx = videoDuration * 1.0f / rangeWidth * 1.0f
        Logger2.debug(TAG, "-------rangeWidth--->>>>$rangeWidth")
        Logger2.debug(TAG, "-------localMedia.getDuration()--->>>>$videoDuration")
        Logger2.debug(TAG, "-------averageMsPx--->>>>$averageMsPx")
        // bitmap Extractor
        val thumbWidth = (screenWidth(this) - dp(this, PADDING_DP * 2)) / MAX_COUNT_RANGE
        val thumbHeight = dp(this, 55)
        // Extracts thumbnailsCount frames across the whole video into outputDir and delivers them
        // through messageHandler.
        thumbnailExtractor = ThumbnailExtractor(
            thumbWidth,
            thumbHeight,
            messageHandler,
            videoPath,
            outputDir,
            0L,
            videoDuration,
            thumbnailsCount
        )
        thumbnailExtractor!!.start()

        // The initial selection is the first screen: 0 to 180000 ms, or the whole video.
        leftProgress = 0
        // set right
        rightProgress = if (exceedsMax) MAX_CUT_DURATION else videoDuration
        val averagePxMs = totalPx * 1.0f / rightProgress
        Logger2.debug(TAG, "------averagePxMs----:>>>>>$averagePxMs")
        // Pixels per ms of the range bar, used by startCursorAnimation; it is based on the
        // first-screen span, not on the whole video.
        this@VideoTrimActivity.averagePxMs = totalPx * 1.0f / rightProgress
        timeVideo.text = getString(
            R.string.Eb,
            DecimalFormat("0.0").format((rightProgress - leftProgress) / 1000f)
        )
    }

    private fun bindPreviewSource(source: ParcelFileDescriptor) {
        previewView!!.setVideoSource(source)
        // The seek-complete and completion listeners are attached only once the player is
        // prepared; startVideo is called right away without waiting for that.
        previewView!!.setOnPreparedListener { player -> setupPlayerListeners(player) }
        startVideo()
    }

    private fun setupPlayerListeners(player: MediaPlayer) {
        player.setOnSeekCompleteListener { onSeekComplete(it) }
        player.setOnCompletionListener { onPlayerCompletion(it) }
    }

    /**
     * Every seek that finishes while the user is not dragging restarts playback, and so closes the
     * loop started by onProgressUpdate and onPlayerCompletion.
     */
    private fun onSeekComplete(mp: MediaPlayer?) {
        Logger2.debug(TAG, "------ok----real---start-----")
        Logger2.debug(TAG, "------isSeeking-----$isSeeking")
        if (!isSeeking) {
            startVideo()
        }
    }

    /**
     * If playback reaches the end of the file, it jumps back to the span start and, through
     * onSeekComplete, plays again.
     */
    private fun onPlayerCompletion(mp: MediaPlayer?) {
        if (!isSeeking) {
            previewView!!.seekTo(leftProgress.toInt())
        }
    }

    fun backClick(v: View) {
        finish()
    }

    /**
     * init UIView
     */
    open fun initView() {
        seekBarContainer = findViewById<View>(R.id.C5) as LinearLayout
        previewView = findViewById<View>(R.id.Hj) as TrimPreviewVideoView
        cursorView = findViewById<View>(R.id.Ab) as ImageView
        recyclerView = findViewById<View>(R.id.B5) as RecyclerView
        scrollThreshold = ViewConfiguration.get(this).scaledTouchSlop
        recyclerView!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter = VideoEditAdapter(
            this,
            (screenWidth(this) - dp(this, PADDING_DP * 2)) / MAX_COUNT_RANGE
        )
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(scrollListener)
    }

    /**
     * Cuts the selected span [leftProgress, rightProgress] ms into a new cache file at 720p with a
     * bitrate setting of 4000. It then pauses the preview and sets generating, which is cleared on
     * every completion path.
     */
    fun nextClick(v: View) {
        PushDialog.getInstance().frontShow(this, "视频裁剪中")
        val outPath = PathUtils.getCacheDirPath(this) + File.separator + PathUtils.newFileName()
        videoEditer.setVideoPath(videoPath)
        videoEditer.setCutFromTime(leftProgress, rightProgress)
        videoEditer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
            override fun onGenerateProgress(progress: Float) {
                Logger2.error(TAG, "onGenerateProgress:$progress")
            }

            override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult) {
                lifecycleScope.launch {
                    // A failed cut only closes the progress dialog; no message is shown.
                    if (result.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
                        PushDialog.getInstance().close()
                        generating = false
                        return@launch
                    }
                    val videoFile = File(outPath)
                    val tooLargeForMessage = withContext(Dispatchers.IO) {
                        // Outputs larger than 157286400 bytes are not saved or delivered; a toast
                        // is shown instead.
                        videoFile.exists() && videoFile.length() > 157286400L
                    }
                    if (tooLargeForMessage) {
                        PushDialog.getInstance().close()
                        ToastUtils.showShort(this@VideoTrimActivity, this@VideoTrimActivity.getString(R.string.ee))
                        generating = false
                        return@launch
                    }
                    // Runs as NonCancellable so that leaving the screen does not interrupt the
                    // album save or the media scan.
                    withContext(Dispatchers.IO + NonCancellable) {
                        PathUtils.saveToAlbum(outPath, this@VideoTrimActivity)
                        PathUtils.scanFile(this@VideoTrimActivity, videoFile)
                    }
                    generating = false
                    onTrimFinished(outPath)
                }
            }
        })
        val videoBitrate = 4000
        // 如需裁剪不像素化，请务必设置合适的码率
        videoEditer.setVideoBitrate(videoBitrate)
        videoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, outPath)
        pauseVideo()
        generating = true

    }

    /**
     * Without a custom pathCallback, the trimmed file is opened in an external video viewer with
     * read permission and this screen closes; with one, the path is passed on and the screen stays
     * open.
     */
    private fun onTrimFinished(outPath: String) {
        PushDialog.getInstance().close()
        if(pathCallback == DEFAULT_CALLBACK) {
            val videoIntent = Intent(Intent.ACTION_VIEW)
            videoIntent.setDataAndType(FileIntentUtils.getFileUri(File(outPath)), "video/mp4")
            videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(videoIntent)
            finish()
        } else {
            pathCallback.invoke(outPath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.Q)
        // Above Android Q, loading starts at once; otherwise it waits for the storage permissions,
        // and a denial closes the screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            initData()
        } else {
            PermissionRequester.requestPermissions(
                this,
                { initData() },
                { finish() },
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Releases the player, descriptor, retriever, thumbnail extraction and editor, drops queued
     * messages and ticks, then deletes the frames folder and, only if it was copied, the imported
     * video.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (animator != null) {
            animator!!.cancel()
        }
        previewView?.let { it.release() }
        runCatching { fileDescriptor?.close() }
        fileDescriptor = null
        videoInfo?.release()
        recyclerView?.removeOnScrollListener(scrollListener)
        if (null != thumbnailExtractor) {
            thumbnailExtractor!!.stopExtract()
        }
        videoEditer.release()
        messageHandler.removeCallbacksAndMessages(null) //注销handler
        mProgressHandler.removeCallbacksAndMessages(null)
        AsyncFileDeleter.deleteFilesAsync(outputDir, if (videoPath != null && videoCopied) videoPath else null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        previewView?.let {
            if (it.isPlaying()) {
                pauseVideo()
            }
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * On the first resume previewView is still null, because initData sets the views up later; on
     * later resumes it seeks to the span start and restarts playback unless a cut is running.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        previewView?.let {
            // 正在裁剪时不恢复播放
            if (!generating) {
                it.seekTo(leftProgress.toInt())
                if (!it.isPlaying()) startVideo()
            }
        }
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

/**
 * Thin wrappers used for all layout sizes on this screen: padding size in px, and the display's
 * width in px.
 */
private fun dp(context: Context, value: Int): Int = DpUtils.dipToPx(context, value)

private fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** Where the frames of the trim strip are kept. */
private fun getOutputDir(context: Context): String = PathUtils.getCacheDirPath(context) + File.separator + "frames"

/** Leaves padding before the first and after the last of the count frames of the trim strip. */
private class EditSpacingItemDecoration(private val space: Int, private val count: Int) : RecyclerView.ItemDecoration() {
    /**
     * Only the first item gets left padding and only item count-1 gets right padding; with 20
     * thumbnails, item 19 receives the right space. The left padding is what makes computeScrollX
     * report minus the padding when the strip is at rest.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) space else 0
        outRect.right = if (position == count - 1) space else 0
    }
}
