/*
 * Drives a video upload entry screen: it plays a sample video, offers recording and gallery-pick
 * paths, and switches between a default layout and an uploaded-status layout. On each resume it
 * reads upload outcomes from the local database on an IO coroutine to pick a banner, and requests
 * the remaining media capacity; that response starts the sample player and may show a low-capacity
 * warning. Picked files are checked off the main thread for an mp4 type and a 15 to 180 second
 * length before the trim screen opens. Launched screens report back through onActivityResult,
 * keyed by the companion request codes, and a sticky main-thread subscription to UploadTaskQueue
 * re-runs the banner logic.
 */
package com.britevik.suppliers.business.video

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.common.ToastUtils
import app.tracking2.VideoEvents
import app.tracking.ViewClickTracker
import com.prirator.components.player.PlayerActionListener
import com.prirator.components.player.exo.ExoPlaybackManager
import com.prirator.components.player.exitFullscreenIfNeeded
import com.prirator.components.player.loadThumb
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.common.util.FilePathResolver
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.future.player.FMFVideoPlayer
import com.britevik.suppliers.R
import com.britevik.suppliers.business.upload.UploadRecordActivity
import com.britevik.suppliers.business.video.takevideo.SupplierRecordActivity
import com.britevik.suppliers.business.video.takevideo.SupplierVideoTrimActivity
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.http.VideoUploadManager
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.upload.MediaCapacityRsp
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Every view field below is resolved lazily through findViewById, so none of them may be touched
 * before setContentView runs in onCreate.
 */
@NBSInstrumented
class VideoGuidActivity : BaseCompatActivity() {

    /**
     * Opens the upload record list and logs a page event first, while uploadRecordButton opens the
     * same screen without logging.
     */
    private val uploadEntry by lazy {
        findViewById<TextView>(R.id.zz0)
    }

    /**
     * Sample player: capacityCallback builds and plays it, onPause pauses it, onDestroy releases
     * it.
     */
    private val player by lazy {
        findViewById<FMFVideoPlayer>(R.id.uC0)
    }

    private val recordButton by lazy {
        findViewById<TextView>(R.id.ey0)
    }

    private val galleryButton by lazy {
        findViewById<TextView>(R.id.bq0)
    }

    private val recordDirectButton by lazy {
        findViewById<TextView>(R.id.fy0)
    }

    private val albumButton by lazy {
        findViewById<TextView>(R.id.cq0)
    }

    /**
     * Its visibility is the main state flag of the screen: VISIBLE means the default guide layout,
     * GONE means the uploaded-status layout. onResume, updateUploadState, capacityCallback and
     * backClick all branch on it.
     */
    private val videoContainer by lazy {
        findViewById<LinearLayout>(R.id.zC)
    }

    private val buttonContainer by lazy {
        findViewById<LinearLayout>(R.id.RA)
    }

    private val statusContainer by lazy {
        findViewById<LinearLayout>(R.id.uA)
    }

    /**
     * Overlay shown in the uploaded-status layout; showContent hides it again once no upload is
     * running.
     */
    private val maskContainer by lazy {
        findViewById<FrameLayout>(R.id.vA)
    }

    private val bottomBar by lazy {
        findViewById<LinearLayout>(R.id.tA)
    }

    private val uploadRecordButton by lazy {
        findViewById<TextView>(R.id.jx0)
    }

    private val relateButton by lazy {
        findViewById<TextView>(R.id.yk0)
    }

    private val guideIcon by lazy {
        findViewById<ImageView>(R.id.Ku)
    }

    /**
     * Low-capacity warning; onResume hides it before each capacity request so a stale warning
     * never outlives a new response.
     */
    private val capacityWarning by lazy {
        findViewById<LinearLayout>(R.id.mF)
    }

    private val capacityText by lazy {
        findViewById<TextView>(R.id.ux0)
    }

    /**
     * Shared top banner; showWarningBanner, showErrorBanner and showSuccessBanner each set its
     * colour, text and icon together.
     */
    private val bannerLayout by lazy {
        findViewById<LinearLayout>(R.id.VF)
    }

    private val bannerText by lazy {
        findViewById<TextView>(R.id.Az0)
    }

    private val bannerIcon by lazy {
        findViewById<ImageView>(R.id.Dv)
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState)
        // initViews must run after setContentView, because it reads the lazy view fields.
        setContentView(R.layout.E2)
        initViews()
        // Restores the common config saved by onSaveInstanceState when the activity is recreated;
        // a fresh start has no bundle and skips this.
        if (savedInstanceState != null && savedInstanceState.containsKey("config")) {
            ConfigsManager.setCommonConfig(
                savedInstanceState.getParcelable<CommonConfig>("config"))
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private fun initViews() {
        recordButton.setOnClickListener { onRecordGuideClick(it) }
        recordDirectButton.setOnClickListener { onRecordClick(it) }
        galleryButton.setOnClickListener { onGalleryClick(it) }
        albumButton.setOnClickListener { onAlbumClick(it) }
        // Adds the navigation bar height to the album button's bottom margin, for example 16 px
        // plus a 48 px bar gives 64 px.
        ViewCompat.setOnApplyWindowInsetsListener(albumButton) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val baseMargin = (albumButton.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.bottomMargin ?: 0
            val lp = v.layoutParams as LinearLayout.LayoutParams
            lp.bottomMargin = baseMargin + bars.bottom
            v.layoutParams = lp
            // The listener removes itself after the first pass, so later inset dispatches cannot
            // keep adding the bar height on top of the margin already raised.
            ViewCompat.setOnApplyWindowInsetsListener(albumButton, null)
            insets
        }
        // A linear interpolator keeps the guide icon turning at a steady speed instead of easing
        // at each cycle.
        val guideRotate = AnimationUtils.loadAnimation(this, R.anim.w1).apply {
            interpolator = LinearInterpolator()
        }
        guideIcon.startAnimation(guideRotate)
        uploadEntry.setOnClickListener { onUploadRecordClick(it) }
        uploadRecordButton.setOnClickListener { onUploadRecordClickSilent(it) }
    }

    @SensorsDataInstrumented
    private fun onRecordGuideClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        val key = FIRST_TAKE_VIDEO_KEY + LoginUserInfoManager.getInstance().userKey
        // The default of true means a user with no stored value is treated as recording for the
        // first time.
        val firstTakeVideo = MmkvStore.getBoolean(key, true)
        if (firstTakeVideo) {
            startActivityForResult<RecordGuideActivity>(REQUEST_RECORD_GUIDE)
            MmkvStore.putBoolean(key, false)
        } else {
            AnalyticsHelper.logPageEvent("27003")
            startActivityForResult<SupplierRecordActivity>(REQUEST_RECORD)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onRecordClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        AnalyticsHelper.logPageEvent("27003")
        startActivityForResult<SupplierRecordActivity>(REQUEST_RECORD)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onGalleryClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        AnalyticsHelper.logPageEvent("27004")
        // Above Android 10 the system content picker is started directly; on Android 10 and lower,
        // storage permissions are requested first and the grant callback starts the same picker.
        // Both routes report under REQUEST_GALLERY.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "video/mp4"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, REQUEST_GALLERY)
        } else {
            PermissionRequester.requestPermissions(
                this,
                { onGalleryPermissionGranted(it) },
                null,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Permission callback; the granted list is not read, and the picker intent matches the one
     * built on newer Android versions.
     */
    private fun onGalleryPermissionGranted(list: List<String?>) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "video/mp4"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    @SensorsDataInstrumented
    private fun onAlbumClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        AnalyticsHelper.logPageEvent("27004")
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "video/mp4"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, REQUEST_GALLERY)
        }else {
            PermissionRequester.requestPermissions(
                this,
                { onAlbumPermissionGranted(it) },
                null,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onAlbumPermissionGranted(list: List<String?>) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "video/mp4"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    @SensorsDataInstrumented
    private fun onUploadRecordClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        AnalyticsHelper.logPageEvent("27070")
        // The record screen reports under REQUEST_UPLOAD_RECORD; a RESULT_OK from it switches this
        // screen to the uploaded-status layout.
        UploadRecordActivity.startVideoRecordForResult(this, REQUEST_UPLOAD_RECORD)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onUploadRecordClickSilent(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        UploadRecordActivity.startVideoRecordForResult(this, REQUEST_UPLOAD_RECORD)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume()
        // The logged event depends on whether the default layout is showing.
        AnalyticsHelper.logEvent(if (videoContainer.getVisibility() == View.VISIBLE) "P0140" else "P0143")
        val uploadTaskQueue = VideoUploadManager.getUploadState()
        // Passing true for both flags lets a resume hide the banner when there is nothing to
        // report and mark failed uploads while the default layout shows.
        updateUploadState(uploadTaskQueue.hasUploadingTask(), true, true)
        capacityWarning.visibility = View.GONE
        // The loading dialog stays up until capacityCallback or onUploadResult dismisses it.
        LoadingDialog.getInstance().show(this, getString(R.string.aD))
        // The response object passes capacityCallback and onUploadResult, the latter taking an
        // error code and message.
        RequestCenter.requestMediaCapacity(
            "1",
            object : ResponseCallbackWithUnit<MediaCapacityRsp>(null, capacityCallback, ::onUploadResult) {}
        )
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onPause() {
        super.onPause()
        // Stops the sample video while the screen is in the background.
        player.onVideoPause()
    }

    /**
     * 后台查询上传成功/失败状态，并刷新顶部提示条。
     *
     * @param hasUploadingTask 是否有上传中的任务
     * @param hideTipWhenNone 没有任何状态时是否隐藏提示条
     * @param clearSuccessFlag 引导内容可见时是否清除状态标记
     */
    private fun updateUploadState(
        hasUploadingTask: Boolean, hideTipWhenNone: Boolean,
        clearSuccessFlag: Boolean
    ) {
        // Both visibility checks are taken before the coroutine starts, so the branch chosen below
        // reflects the layout as it was when the update was requested, not after the database
        // work.
        val isContentVisibleBefore: Boolean = videoContainer.getVisibility() == View.GONE
        val contentVisibleBefore: Boolean = videoContainer.getVisibility() == View.VISIBLE
        lifecycleScope.launch {
            val results = withContext(Dispatchers.IO) {
                val dbManager = SupplierDbManager.getInstance()
                val success = dbManager.hasVideoUploadSuccess()
                val failed = dbManager.hasVideoUploadFailed()
                // Marking happens after both reads, so this pass still sees the failures it is
                // about to mark.
                if (clearSuccessFlag && contentVisibleBefore) {
                    dbManager.markFailedVideosFlagged()
                }
                Pair(success, failed)
            }
            val hasSuccess = results.first
            val hasFailed = results.second
            // In the uploaded-status layout the banner order is success, then failed, then hidden;
            // the mask is lifted only when no upload is running.
            if (isContentVisibleBefore) {
                if (hasSuccess) {
                    showWarningBanner()
                } else if (hasFailed) {
                    showErrorBanner()
                } else if (hideTipWhenNone) {
                    bannerLayout.visibility = View.GONE
                }
                if (!hasUploadingTask) {
                    showContent()
                }
            } else {
                // In the default layout a running upload outranks failures and uses the
                // success-coloured banner; a stored success still comes first. For example success
                // false, uploading true and failed true shows showSuccessBanner.
                if (hasSuccess) {
                    showWarningBanner()
                } else if (hasUploadingTask) {
                    showSuccessBanner()
                } else if (hasFailed) {
                    showErrorBanner()
                } else if (hideTipWhenNone) {
                    bannerLayout.visibility = View.GONE
                }
            }
        }
    }

    private fun showContent() {
        maskContainer.visibility = View.GONE
        bottomBar.visibility = View.VISIBLE
    }

    /**
     * Hides the guide and the pick buttons, shows the status block and the mask, and shows
     * relateButton only when the result reported hasRelate.
     */
    private fun showUploadedState(hasRelate: Boolean = false) {
        videoContainer.visibility = View.GONE
        buttonContainer.visibility = View.GONE
        recordButton.visibility = View.GONE
        galleryButton.visibility = View.GONE
        statusContainer.visibility = View.VISIBLE
        relateButton.visibility = if (hasRelate) View.VISIBLE else View.GONE
        maskContainer.visibility = View.VISIBLE
        bottomBar.visibility = View.GONE
    }

    /**
     * Brings back the guide and pick buttons; maskContainer and bottomBar are left as they were.
     */
    private fun showDefaultState() {
        videoContainer.visibility = View.VISIBLE
        buttonContainer.visibility = View.VISIBLE
        recordButton.visibility = View.VISIBLE
        galleryButton.visibility = View.VISIBLE
        statusContainer.visibility = View.GONE
    }

    private fun showWarningBanner() {
        bannerLayout.visibility = View.VISIBLE
        bannerLayout.setBackgroundColor(resources.getColor(R.color.v5))
        bannerText.text =
            getString(R.string.cx0)
        bannerIcon.setImageResource(R.drawable.Ws)
    }

    private fun showErrorBanner() {
        bannerLayout.visibility = View.VISIBLE
        bannerLayout.setBackgroundColor(resources.getColor(R.color.A3))
        bannerText.text =
            getString(R.string.fx0)
        bannerIcon.setImageResource(R.drawable.Zs)
    }

    private fun showSuccessBanner() {
        bannerLayout.visibility = View.VISIBLE
        bannerLayout.setBackgroundColor(resources.getColor(R.color.E3))
        bannerText.text =
            getString(R.string.gx0)
        bannerIcon.setImageResource(R.drawable.at)
    }

    /**
     * Guards addActionEvent, because capacityCallback runs after every onResume and would
     * otherwise stack one more listener on the player each time.
     */
    private var actionListenerAdded = false

    /**
     * Dismisses the loading dialog first whatever the response is; a response of another type, or
     * one with null content, changes nothing else.
     */
    private val capacityCallback = { response: Any? ->
        LoadingDialog.getInstance().dismiss()
        if (response is MediaCapacityRsp) {
             val maybeContent = response.content
             maybeContent?.let { content ->
                FMFVideoPlayer.buildAndPlay(player, content.qiNiuVideoUrl)
                player.loadThumb(content.videoPicUrl, R.id.xf0)
                // The warning shows only below MIN_FREE_CAPACITY and only in the default layout.
                // The count shown is the value truncated to an integer plus one, so a value of 12
                // is shown as 13.
                if (content.leftMediaCapacity < MIN_FREE_CAPACITY
                    && videoContainer.getVisibility() == View.VISIBLE) {
                    capacityText.text = getString(R.string.HF, content.leftMediaCapacity.toInt() + 1)
                    capacityWarning.visibility = View.VISIBLE
                } else {
                    capacityWarning.visibility = View.GONE
                }

                if (!actionListenerAdded) player.addActionEvent(object : PlayerActionListener {
                    // Entering fullscreen sets the status bar to one colour and leaving it
                    // restores the colour used in getDefaultEdgeToEdgeConfig.
                    override fun onAction(actionCode: Int, url: Any, vararg ext: Any) {
                        if (actionCode == PlayerActionListener.enterFullscreen()) {
                            FMFStatusBarUtil.setStatusBarColor(
                                this@VideoGuidActivity,
                                ContextCompat.getColor(this@VideoGuidActivity, R.color.Ps), 0
                            )
                        } else if (actionCode == PlayerActionListener.quitFullscreen()) {
                            FMFStatusBarUtil.setStatusBarColor(
                                this@VideoGuidActivity,
                                ContextCompat.getColor(this@VideoGuidActivity, R.color.p0), 0
                            )
                        } else if (actionCode == PlayerActionListener.clickStartIcon()) {
                            AnalyticsHelper.logPageEvent("27001")
                        }
                    }
                })
                actionListenerAdded = true
            }
        }
    }
    /**
     * see onCreate`save instance state
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The key "config" matches the check in onCreate; nothing is written when no config is
        // loaded.
        super.onSaveInstanceState(outState)
        val config = ConfigsManager.getCommonConfig()
        if (config != null) {
            outState.putParcelable("config", config)
        }
    }
    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        // The shared retriever is released together with the player, so neither duration check can
        // be called after this.
        retriever.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancelled gallery pick, resets the screen
        // to the default layout.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // 在后台线程检测视频类型与时长
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                // The duration is checked only for mp4 content; an empty errText
                                // means the clip length is within range.
                                val isVideo = isVideoUri(uri)
                                val errText: String = if (isVideo) checkVideoDuration(uri) else ""
                                withContext(Dispatchers.Main) {
                                    if (isVideo) {
                                        if (TextUtils.isEmpty(errText)) {
                                            // The Uri is passed as a string, and the read-grant
                                            // flag lets the trim screen open the picked content.
                                            val intent = Intent(this@VideoGuidActivity, SupplierVideoTrimActivity::class.java)
                                            intent.putExtra("videoUri", uri.toString())
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            startActivityForResult(intent, REQUEST_TRIM)
                                        } else {
                                            com.britevik.future.toast.ToastUtils.showLong(this@VideoGuidActivity, errText)
                                        }
                                    } else {
                                        com.britevik.future.toast.ToastUtils.showLongResource(
                                            this@VideoGuidActivity,
                                            R.string.Cw0
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                withContext(Dispatchers.Main) {
                                    com.britevik.future.toast.ToastUtils.showLong(
                                        this@VideoGuidActivity,
                                        getString(R.string.KU)
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_RECORD_GUIDE) {
                // Re-runs onRecordGuideClick; the first-time flag is already cleared, so this
                // opens the recorder.
                recordButton.callOnClick()
            } else {
                // Every other OK result, such as record, trim or upload record, switches to the
                // uploaded-status layout; a missing intent counts as no relation.
                showUploadedState(data != null && data.getBooleanExtra("hasRelate", false))
            }
        } else {
            showDefaultState()
        }
    }

    private fun isVideoUri(uri: Uri): Boolean {
        // The reported MIME type is checked first; if it is not mp4, the display name decides, so
        // a null type with name "clip.MP4" still returns true.
        val type = contentResolver.getType(uri)
        if ("video/mp4".equals(type, ignoreCase = true)) {
            return true
        }
        val name = queryFileName(uri)
        return name != null && name.endsWith(".mp4", ignoreCase = true)
    }

    private fun queryFileName(uri: Uri): String? {
        // runCatching turns a failing query into null, as do an empty cursor and a missing
        // display-name column with index -1.
        return runCatching {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0) cursor.getString(index) else null
                    } else {
                        null
                    }
                }
        }.getOrNull()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun dealVideoUploadEvent(message: UploadTaskQueue) {
        updateUploadState(message.hasUploadingTask(), false, false)
    }

    private fun onUploadResult(errorCode: String, errorMsg: String?) {
        VideoEvents.logError("video_media_capacity", errorCode, errorMsg)
        LoadingDialog.getInstance().dismiss()
        // Shows the error message from the capacity request after logging it and closing the
        // loading dialog.
        ToastUtils.showShort(this, errorMsg)
    }

    override fun onBackPressed() {
        // The back press only leaves fullscreen when the player is in it; otherwise it goes
        // through backClick and closes the screen.
        if (ExoPlaybackManager.getOrCreate().exitFullscreenIfNeeded(this)) return
        backClick(null)
    }

    fun backClick(v: View?) {
        // The logged event depends on which layout is showing.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            AnalyticsHelper.logPageEvent("27005")
        } else {
            AnalyticsHelper.logPageEvent("27071")
        }
        finish()
    }

    fun guideClick(v: View) {
        AnalyticsHelper.logPageEvent("27002")
        startActivity<WebViewActivity>("targetUri" to VIDEO_GUIDE_URL, "targetType" to WebViewType.getValue(
            WebViewType.UnKnow))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev)
    }

    override fun getDefaultEdgeToEdgeConfig() =
        FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .statusBarColor(ContextCompat.getColor(this, R.color.p0))
            .lightStatusBar(false)
            .lightNavigationBar(true)
            .build()


    // 将 Uri 转换为文件路径
    fun getFilePath(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val scheme: String? = uri.scheme
        var data: String? = null
        if (scheme == null) {
            Log.e("devlog", "scheme is null")
            data = uri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
            Log.e("devlog", "SCHEME_FILE")
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            data = FilePathResolver.getRealPath(applicationContext, uri)
        }
        return data
    }

    /**
     * Returns an empty string when the clip is 15 to 180 seconds long, the length message
     * otherwise, and a generic message if reading fails. For example 200000 ms and 10000 ms both
     * give the length message, and 60000 ms gives an empty string.
     */
    fun checkVideoDuration(uri: Uri): String {
        try {
            retriever.setDataSource(this, uri)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing duration metadata becomes 0 and fails the minimum; text that does not parse
            // as a number throws and lands in the catch.
            val duration = time?.toInt() ?: 0 // 毫秒

            // 判断视频时长是否符合要求
            return when {
                duration > MAX_VIDEO_DURATION_MS -> getString(R.string.Gw0)
                duration < MIN_VIDEO_DURATION_MS -> getString(R.string.Gw0)
                else -> ""
            }
        } catch (e: Exception) {
            return getString(R.string.KU)
        }
    }

    /**
     * Unlike checkVideoDuration, a missing file gets its own message, and unparsable metadata
     * becomes 0 through toIntOrNull instead of throwing.
     */
    fun checkVideoDurationFromPath(path: String): String {
        if (!File(path).exists()) {
            return getString(R.string.Nr)
        }
        return try {
            retriever.setDataSource(path)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val duration = time?.toIntOrNull() ?: 0 // 毫秒

            // 判断视频时长是否符合要求
            if (duration > MAX_VIDEO_DURATION_MS || duration < MIN_VIDEO_DURATION_MS) {
                getString(R.string.Gw0)
            } else {
                ""
            }
        } catch (e: Exception) {
            getString(R.string.KU)
        }
    }

    /**
     * A single retriever is shared by both duration checks and released only in onDestroy.
     */
    private val retriever = MediaMetadataRetriever()

    companion object {
        // Request codes must stay distinct, because onActivityResult tells screens apart only by
        // these values.
        const val REQUEST_GALLERY = 100
        const val REQUEST_RECORD = 101
        const val REQUEST_PREVIEW = 105
        const val REQUEST_TRIM = 106
        const val REQUEST_RECORD_GUIDE = 108
        const val REQUEST_UPLOAD_RECORD = 107
        // Compared with leftMediaCapacity in capacityCallback; a lower value shows the capacity
        // warning.
        const val MIN_FREE_CAPACITY = 50
        const val MAX_FILE_SIZE = 30f * 1024f * 1024f
        const val MIN_VIDEO_DURATION_MS = 15 * 1000      // 最短视频时长，毫秒
        const val MAX_VIDEO_DURATION_MS = 180 * 1000     // 最长视频时长，毫秒
        // 15000 plus 45000 gives 60000 ms.
        const val ONE_MINUTE_MS = MIN_VIDEO_DURATION_MS + 45 * 1000
        const val SIZE_LIMIT_MB = 524.288f
        // 每个号码首次拍摄视频的key,用于控制第一次跳转指引页面的逻辑
        const val FIRST_TAKE_VIDEO_KEY = "first_take_video"

        // 指引H5页面
        const val VIDEO_GUIDE_URL = "https://m.supplier-portal.example/html/videocapture/videoNewGuide.html"
    }
}
