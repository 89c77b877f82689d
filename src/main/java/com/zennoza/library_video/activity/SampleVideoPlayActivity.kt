/*
 * Plays one local video full screen. It reads a path and a mute flag from the launching Intent,
 * shows a Glide-loaded thumbnail, configures the SamplePreVideo view through
 * GSYVideoOptionBuilder, and starts playback at the end of onCreate. OrientationUtils links the
 * fullscreen button and the back key, so pressing back in landscape returns to portrait instead of
 * closing the screen. Pause, resume and destroy are passed on to the player and GSYVideoManager.
 * The mute flag is applied only after the player reports it is prepared.
 */
package com.zennoza.library_video.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.bumptech.glide.Glide
import com.zennoza.library_video.R
import com.zennoza.library_video.view.SamplePreVideo
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import app.tracking.ViewClickTracker

@NBSInstrumented
class SampleVideoPlayActivity : AppCompatActivity() {

    /**
     * Lazy, so the Intent is read on first use; a missing extra falls back to an empty string.
     */
    private val videoPath: String by lazy { readVideoPath(this) }

    private val mute: Boolean by lazy { readMuteFlag(this) }

    /**
     * Both views are looked up lazily and then cached, so they must be read only after
     * setContentView in onCreate has attached the layout.
     */
    private val backButton: ImageView by lazy { findBackButton(this) }

    private val player: SamplePreVideo by lazy { findPlayer(this) }

    /**
     * Assigned in onCreate; onBackPressed, onFullscreenClicked and onDestroy all read it and
     * depend on that having run first.
     */
    private lateinit var orientationUtils: OrientationUtils

    override fun finish() {
        super.finish()
        // Plays R.anim.m for the activity being revealed and no animation for this one leaving.
        overridePendingTransition(R.anim.m, 0)
    }

    override fun onBackPressed() {
        // In landscape, back is routed through the fullscreen button, whose handler calls
        // resolveByClick to rotate back, and the activity stays open.
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.fullscreenButton.performClick()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Window features must be requested before content is added, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.C)

        backButton.setOnClickListener { view -> onBackClicked(this, view) }

        // 加载封面图
        // Load thumbnail
        val thumbnailView = ImageView(this)
        val url = "file://" + videoPath
        Glide.with(this).load(videoPath).into(thumbnailView)
        player.thumbImageView = thumbnailView

        // 增加旋转
        // rotate
        orientationUtils = OrientationUtils(this, player)

        // An empty map, so no extra headers are attached to the player request.
        val headers: MutableMap<String, String> = HashMap()

        val gsyVideoOption = GSYVideoOptionBuilder()
        // Auto-rotate and the landscape lock are off, controls hide after 5000 ms, playback does
        // not loop, and build applies all of it to player.
        gsyVideoOption.setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setDismissControlTime(5000)
            .setUrl(url)
            .setMapHeadData(headers)
            .setCacheWithPlay(true)
            .setIsTouchWiget(false)
            .setLooping(false)
            .setVideoTitle("")
            .build(player)

        player.fullscreenButton.setOnClickListener { view -> onFullscreenClicked(this, view) }


        player.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                super.onStartPrepared(url, *objects)
            }

            // Mute is applied here, once the underlying player has been prepared, by setting both
            // channel volumes to 0.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                if(isMuted(this@SampleVideoPlayActivity)){
                    // hide voice
                    getPlayerOf(this@SampleVideoPlayActivity).gsyVideoManager.player.setVolume(0f,0f)
                }

            }
        })

        // Called last, so the options and the prepared callback are in place before preparation
        // starts.
        player.startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by the global GSYVideoManager, not only this view's, then
        // detaches the orientation listener.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.releaseListener()
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    companion object {
        /**
         * The companion helpers take the activity explicitly to reach its private members;
         * getPlayerOf and isMuted are used from the anonymous player callback.
         */
        private fun readVideoPath(activity: SampleVideoPlayActivity): String {
            return activity.intent.getStringExtra(VideoPlayExtras.EXTRA_PATH) ?: ""
        }

        private fun findPlayer(activity: SampleVideoPlayActivity): SamplePreVideo {
            return activity.findViewById(R.id.o5)
        }

        fun getPlayerOf(activity: SampleVideoPlayActivity): SamplePreVideo {
            return activity.player
        }

        fun isMuted(activity: SampleVideoPlayActivity): Boolean {
            return activity.mute
        }

        private fun readMuteFlag(activity: SampleVideoPlayActivity): Boolean {
            return activity.intent.getBooleanExtra(VideoPlayExtras.EXTRA_MUTE, false)
        }

        private fun findBackButton(activity: SampleVideoPlayActivity): ImageView {
            return activity.findViewById(R.id.r3)
        }

        /**
         * Tracking calls bracket the real action, resolveByClick, which toggles orientation;
         * onBackClicked wraps finish() the same way.
         */
        @JvmStatic
        @SensorsDataInstrumented
        private fun onFullscreenClicked(activity: SampleVideoPlayActivity, v: View?) {
            val v1 = v
            ViewClickTracker.trackViewOnClick(v1)
            NBSActionInstrumentation.onClickEventEnter(v1)
            activity.orientationUtils.resolveByClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v1)
        }

        @JvmStatic
        @SensorsDataInstrumented
        private fun onBackClicked(activity: SampleVideoPlayActivity, v: View?) {
            val v1 = v
            ViewClickTracker.trackViewOnClick(v1)
            NBSActionInstrumentation.onClickEventEnter(v1)
            activity.finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v1)
        }
    }
}
