/*
 * Extends the standard player with a mute toggle, pressed-state seek bar styling, a frame-based
 * re-layout, and static helpers that configure and start playback. voiceEnable holds the sound
 * state. The voice button flips it, the UI state changes show or hide the button, and
 * applyVoiceEnable pushes the inverse as a mute flag to the playback backend on init success, on
 * prepare and on startPlayLogic. cloneParams carries the flag across when the library copies one
 * player's settings to another. buildAndPlay is the shared entry point: it builds options, binds
 * the player, wires the fullscreen button, resets sound to off and attaches a fresh action
 * listener from the class registered with setActionClass.
 */
package com.britevik.future.player

import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.prirator.components.player.PlayerActionListener
import com.prirator.components.player.StandardPlayer
import com.prirator.components.player.exo.ExoPlaybackManager
import com.prirator.components.player.exo.ExoPlayerPool
import com.britevik.future.common.utils.DensityUtils
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import kotlin.jvm.JvmStatic
import app.tracking.ViewClickTracker

open class FMFVideoPlayer : StandardPlayer {
    /**
     * True means sound on. The backend receives setNeedMute(!voiceEnable), so the default false
     * plays muted, and buildAndPlay sets it back to false for every new playback.
     */
    var voiceEnable = false

    /**
     * Found in init by R.id.voice_btn. It stays null if the layout has no such view, which is why
     * every access is null-safe.
     */
    var voiceBtn: ImageView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, full: Boolean) : super(context, full)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getEnlargeImageRes(): Int {
        // -1 means no custom resource was set, so the bundled icon is used; getShrinkImageRes
        // follows the same rule.
        return if (mEnlargeImageRes == -1) R.drawable.ic_video_enlarge else mEnlargeImageRes
    }

    override fun getShrinkImageRes(): Int {
        return if (mShrinkImageRes == -1) R.drawable.ic_video_shrink else mShrinkImageRes
    }

    override fun getLayoutId(): Int {
        return R.layout.fmf_video_player
    }

    override fun init(context: Context?) {
        super.init(context)
        voiceBtn = findViewById(R.id.voice_btn)
        // Order matters: flip the flag, redraw the icon, then push the new mute state to the
        // backend.
        voiceBtn?.setOnClickListener {
            ViewClickTracker.trackViewOnClick(it)
            voiceEnable = !voiceEnable
            updateVoiceButton()
            applyVoiceEnable()
        }
        // Deferred to the view's message queue, so the back button follows mIfCurrentIsFullscreen
        // as it stands after init rather than during it.
        voiceBtn?.post {
            if (mIfCurrentIsFullscreen) {
                backButton.visibility = VISIBLE
            } else {
                backButton.visibility = GONE
            }
        }
        // Only the library's base manager exposes this listener. The mute flag is reapplied each
        // time it reports a player initialised.
        if (gsyVideoManager is GSYVideoBaseManager) {
            (gsyVideoManager as GSYVideoBaseManager).setPlayerInitSuccessListener { _, _ ->
                applyVoiceEnable()
            }
        }
        // Controls hide after 3000 ms without interaction.
        mDismissControlTime = 3000
    }

    open fun updateVoiceButton() {
        voiceBtn?.visibility = VISIBLE
        voiceBtn?.setImageResource(if (voiceEnable) R.drawable.ic_voice_on else R.drawable.ic_voice_off)
    }

    /**
     * Multi-instance players mute their own pooled player, looked up by getKey() (the instance's
     * toString by default). All others mute the single shared manager. Example: voiceEnable =
     * false sends setNeedMute(true).
     */
    private fun applyVoiceEnable() {
        if (this is FMFMultiVideoPlayer) {
            ExoPlayerPool.getOrCreate(getKey()).setNeedMute(!voiceEnable)
        } else {
            ExoPlaybackManager.getOrCreate().setNeedMute(!voiceEnable)
        }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        voiceBtn?.visibility = GONE
    }

    /**
     * Normal, clear, error and hide paths all hide the voice button after the library updates the
     * rest of the UI.
     */
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        voiceBtn?.visibility = GONE
    }

    /**
     * Every "show" state calls updateVoiceButton, which makes the button visible again and redraws
     * its icon for the current voiceEnable.
     */
    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        updateVoiceButton()
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        updateVoiceButton()
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        updateVoiceButton()
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        updateVoiceButton()
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        updateVoiceButton()
    }

    /**
     * Reapplied once the media is prepared so the backend player follows voiceEnable.
     */
    override fun onPrepared() {
        super.onPrepared()
        applyVoiceEnable()
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
        voiceBtn?.visibility = GONE
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
        voiceBtn?.visibility = GONE
    }

    override fun changeUiToError() {
        super.changeUiToError()
        voiceBtn?.visibility = GONE
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
        voiceBtn?.visibility = GONE
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
        voiceBtn?.visibility = GONE
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
        voiceBtn?.visibility = GONE
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        voiceBtn?.visibility = GONE
    }

    override fun cloneParams(from: GSYBaseVideoPlayer?, to: GSYBaseVideoPlayer?) {
        super.cloneParams(from, to)
        // Only when both sides are FMFVideoPlayer are the sound flag and icon copied; otherwise
        // only the library's own parameters are cloned.
        if (from is FMFVideoPlayer && to is FMFVideoPlayer) {
            to.voiceEnable = from.voiceEnable
            to.updateVoiceButton()
        }
    }

    /**
     * While dragging, the vertical padding shrinks from 24 to 21 dp (horizontal stays 12) and the
     * pressed thumb and progress drawables are shown. onStopTrackingTouch restores the normal
     * values, so the two must be changed together.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        super.onStartTrackingTouch(seekBar)
        seekBar.setPadding(
            DensityUtils.dipToPxDefault(12).toInt(), DensityUtils.dipToPxDefault(21).toInt(),
            DensityUtils.dipToPxDefault(12).toInt(), DensityUtils.dipToPxDefault(21).toInt()
        )
        seekBar.thumb = ContextCompat.getDrawable(mContext, R.drawable.video_seek_thumb_pressed)
        seekBar.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.video_seek_progress_pressed)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Recorded before super handles the seek.
        ViewClickTracker.trackSeekBar(seekBar)
        super.onStopTrackingTouch(seekBar)
        seekBar.setPadding(
            DensityUtils.dipToPxDefault(12).toInt(), DensityUtils.dipToPxDefault(24).toInt(),
            DensityUtils.dipToPxDefault(12).toInt(), DensityUtils.dipToPxDefault(24).toInt()
        )
        seekBar.thumb = ContextCompat.getDrawable(mContext, R.drawable.video_seek_thumb)
        seekBar.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.video_seek_progress)
    }

    // Measures and lays out the view exactly at its current size
    fun measureAndLayout(view: View) {
        val width = view.width
        val height = view.height
        view.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        // Keeps left and top, so the view stays in place at its current width and height; a 0×0
        // view stays 0×0.
        view.layout(view.left, view.top, view.left + width, view.top + height)
    }

    /**
     * Lays out on the next frame and fires global-layout listeners; one frame is pending at a time, and a
     * frame comes only after a layout is asked for (attach, requestLayout).
     */
    private var layoutPending = false

    private fun layoutOnNextFrame(view: View) {
        // Extra requests are dropped while a callback is queued. For example, three requestLayout
        // calls before the next frame produce one layout pass.
        if (layoutPending) return
        layoutPending = true
        Choreographer.getInstance().postFrameCallback {
            // Cleared before laying out, so a requestLayout raised during measure, layout or the
            // listeners schedules the following frame instead of being dropped.
            layoutPending = false
            measureAndLayout(view)
            // Fired by hand so global-layout listeners see the size set by measureAndLayout.
            view.viewTreeObserver.dispatchOnGlobalLayout()
        }
    }

    /**
     * The dismiss timer starts for preparing and playing and is cancelled for normal and complete.
     * Pause, error and buffering-start leave it as is, and any other state changes no UI here.
     */
    override fun resolveUIState(state: Int) {
        when (state) {
            CURRENT_STATE_NORMAL -> {
                changeUiToNormal()
                cancelDismissControlViewTimer()
            }
            CURRENT_STATE_PREPAREING -> {
                changeUiToPreparingShow()
                startDismissControlViewTimer()
            }
            CURRENT_STATE_PLAYING -> {
                changeUiToPlayingShow()
                startDismissControlViewTimer()
            }
            CURRENT_STATE_PAUSE -> {
                changeUiToPauseShow()
            }
            CURRENT_STATE_AUTO_COMPLETE -> {
                changeUiToCompleteShow()
                cancelDismissControlViewTimer()
            }
            CURRENT_STATE_ERROR -> changeUiToError()
            CURRENT_STATE_PLAYING_BUFFERING_START -> changeUiToPlayingBufferingShow()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-measures and lays out the player on the frame after it is attached and after each requestLayout
        layoutOnNextFrame(this)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Only when attached; before attachment, onAttachedToWindow schedules the frame.
        if (isAttachedToWindow) layoutOnNextFrame(this)
    }

    override fun startPlayLogic() {
        super.startPlayLogic()
        // Applied after starting so a freshly started playback follows voiceEnable.
        applyVoiceEnable()
    }

    companion object {
        /**
         * Shared by all players in the process. buildAndPlay creates a new instance on each call
         * through the no-argument constructor, and newInstance throws if the class has no
         * accessible one.
         */
        private var defaultActionClass: Class<out PlayerActionListener>? = null

        @JvmStatic
        fun reset() {
        }

        @JvmStatic
        fun setActionClass(actionClz: Class<out PlayerActionListener>?) {
            defaultActionClass = actionClz
        }

        @JvmStatic
        fun getActionClass(): Class<out PlayerActionListener>? {
            return defaultActionClass
        }

        /**
         * These wrappers fill buildAndPlay's defaults: seek 0, no orientation helper and no
         * builder block.
         */
        fun playWithOrientation(
            player: FMFVideoPlayer,
            videoUrl: String,
            seekTime: Int,
            orientationUtils: OrientationUtils?
        ) {
            buildAndPlay(player, videoUrl, seekTime, orientationUtils)
        }

        fun playAt(player: FMFVideoPlayer, videoUrl: String, seekTime: Int) {
            buildAndPlay(player, videoUrl, seekTime)
        }

        fun play(player: FMFVideoPlayer, videoUrl: String) {
            buildAndPlay(player, videoUrl)
        }

        fun buildAndPlay(
            player: FMFVideoPlayer,
            videoUrl: String,
            seekTime: Int = 0,
            orientationUtils: OrientationUtils? = null,
            block: ((GSYVideoOptionBuilder) -> GSYVideoOptionBuilder)? = null
        ) {
            // Plays while caching into the app's external cache directory, with no thumbnail play
            // and an empty title, and starts at seekTime.
            val builder = GSYVideoOptionBuilder()
                .setUrl(videoUrl)
                .setVideoTitle("")
                .setCacheWithPlay(true)
                .setCachePath(player.context.externalCacheDir)
                .setThumbPlay(false)
                .setNeedOrientationUtils(true)
                .setPlayPosition(seekTime)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        // Leaving fullscreen calls backToProtVideo on the orientation helper, if
                        // one was given.
                        orientationUtils?.backToProtVideo()
                    }
                })
            // The block gets the configured builder and may return it changed or return another
            // one; whichever it returns is built into the player.
            if (block != null) {
                block.invoke(builder).build(player)
            } else {
                builder.build(player)
            }

            // Replaces the fullscreen button's click handling. With no orientation helper, a click
            // only opens the fullscreen window.
            player.fullscreenButton?.setOnClickListener {
                orientationUtils?.resolveByClick()
                player.startWindowFullscreen(
                    CommonUtil.getActivityContext(player.context),
                    true, true
                )
            }

            // Set after build, so every new playback starts muted whatever the previous toggle
            // was.
            player.voiceEnable = false

            // No listener is attached unless setActionClass has registered a class.
            getActionClass()?.let { actionClz ->
                actionClz.newInstance()?.let { actionEvent ->
                    player.setVideoActionEvent(actionEvent)
                }
            }
        }
    }
}
