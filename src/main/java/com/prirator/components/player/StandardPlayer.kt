/*
 * Extends the GSY standard video player so that playback goes through ExoPlaybackManager and every
 * VideoAllCallBack event fans out to extra listeners. setVideoAllCallBack wraps the caller's
 * callback in PlayerCallbackForwarder. For each event it calls that callback first, then the
 * single videoActionEvent, then each listener in actionEvents in insertion order, and for
 * completion, seek and stop events it also reports a PlayState to playerActionEvent. A one-shot
 * pendingStart flag is raised by setUp, startPlayLogic and automatic completion, and is read and
 * cleared by takePendingStart.
 */
package com.prirator.components.player

import android.content.Context
import android.util.AttributeSet
import com.prirator.components.player.exo.ExoPlaybackManager
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge
import java.io.File

/**
 * 自定义播放器
 */
open class StandardPlayer : StandardGSYVideoPlayer {

    /**
     * Receives only PlayState.OnComplete, Seek and Pause from the forwarder; the other callbacks
     * never reach it, and while it is null those states are dropped.
     */
    var playerActionEvent: ActionEventHandler? = null


    /**
     * Single listener slot, replaced by setVideoActionEvent and notified before the listeners in
     * actionEvents for every forwarded event.
     */
    private var videoActionEvent: PlayerActionListener? = null
    /**
     * addActionEvent only appends, so registration order is notification order and a listener
     * added twice is called twice per event.
     */
    private val actionEvents = ArrayList<PlayerActionListener>()
    /**
     * Starts true, so the first takePendingStart on a fresh player returns true even before setUp.
     */
    private var pendingStart = true

    constructor(context: Context) : super(context)
    constructor(context: Context, full: Boolean) : super(context, full)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    open fun addActionEvent(actionEvent: PlayerActionListener) {
        actionEvents.add(actionEvent)
    }

    /**
     * Read-and-clear: after setUp the first call returns true and a second call returns false,
     * until setPendingStart, startPlayLogic or an auto-complete raises the flag again.
     */
    open fun takePendingStart(): Boolean {
        val value = pendingStart
        pendingStart = false
        return value
    }

    open fun setPendingStart() {
        pendingStart = true
    }

    /**
     * Calls getOrCreate twice, first to hand it the application context rather than this view's
     * context, then to return it as this player's GSYVideoViewBridge.
     */
    override fun getGSYVideoManager(): GSYVideoViewBridge {
        ExoPlaybackManager.getOrCreate().initContext(context.applicationContext)
        return ExoPlaybackManager.getOrCreate()
    }

    override fun getLayoutId() = R.layout.S

    /**
     * Releases through ExoPlaybackManager.releaseCurrent rather than by a per-instance key as
     * StandardMultiPlayer does.
     */
    override fun releaseVideos() {
        ExoPlaybackManager.releaseCurrent()
    }

    override fun setUp(
        url: String?,
        cacheWithPlay: Boolean,
        cachePath: File?,
        title: String?
    ): Boolean {
        // Raised before super.setUp runs and regardless of the Boolean it returns, so a failed
        // setUp still leaves the flag set.
        pendingStart = true
        return super.setUp(url, cacheWithPlay, cachePath, title)
    }

    /**
     * Replaces any earlier listener; only the latest one is notified.
     */
    open fun setVideoActionEvent(actionEvent: PlayerActionListener) {
        videoActionEvent = actionEvent
    }

    override fun setVideoAllCallBack(mVideoAllCallBack: VideoAllCallBack?) {
        // Always hands the base class a PlayerCallbackForwarder, even when mVideoAllCallBack is
        // null, so listeners and playerActionEvent still get events without an outer callback.
        // Each call builds a new forwarder around the raw argument, so repeated calls do not nest
        // forwarders.
        super.setVideoAllCallBack(PlayerCallbackForwarder(mVideoAllCallBack, this))
    }

    override fun startPlayLogic() {
        // Raised before super.startPlayLogic, so the flag is already true for anything in the
        // start path that calls takePendingStart.
        setPendingStart()
        super.startPlayLogic()
    }

    /**
     * Forwards every player callback to the wrapped callback and to the registered action listeners.
     */
    private class PlayerCallbackForwarder(
        private val callback: VideoAllCallBack?,
        private val player: StandardPlayer
    ) : VideoAllCallBack {
        /**
         * Every override here keeps the same order: wrapped callback, videoActionEvent, each
         * actionEvents entry, then playerActionEvent where a PlayState applies. A null url reaches
         * listeners as an empty string, and objects is passed as the vararg array, not spread.
         */
        override fun onAutoComplete(url: String?, vararg objects: Any?) {
            callback?.onAutoComplete(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.autoComplete(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.autoComplete(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.OnComplete)
            // Raised after all listeners have run, so a listener calling takePendingStart during
            // this event sees the old value; afterwards the next take returns true.
            player.setPendingStart()
        }

        /**
         * Events like this one that have no PlayState mapping reach only the callback,
         * videoActionEvent and actionEvents.
         */
        override fun onClickBlank(url: String?, vararg objects: Any?) {
            callback?.onClickBlank(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickBlank(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickBlank(), url ?: "", objects) }
        }

        override fun onClickSeekbar(url: String?, vararg objects: Any?) {
            callback?.onClickSeekbar(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.seekPosition(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.seekPosition(), url ?: "", objects) }
            // The three seek callbacks all report the same PlayState.Seek, so playerActionEvent cannot tell
            // these three events apart.
            player.playerActionEvent?.handle(PlayState.Seek)
        }

        override fun onClickResume(url: String?, vararg objects: Any?) {
            callback?.onClickResume(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickResume(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickResume(), url ?: "", objects) }
        }

        override fun onStartPrepared(url: String?, vararg objects: Any?) {
            callback?.onStartPrepared(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.stateStartPrepared(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.stateStartPrepared(), url ?: "", objects) }
        }

        override fun onClickStartThumb(url: String?, vararg objects: Any?) {
            callback?.onClickStartThumb(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickStartThumb(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickStartThumb(), url ?: "", objects) }
        }

        /**
         * Touch volume and brightness gestures are passed to listeners only.
         */
        override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
            callback?.onTouchScreenSeekVolume(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.touchScreenSeekVolume(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.touchScreenSeekVolume(), url ?: "", objects) }
        }

        override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
            callback?.onClickBlankFullscreen(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickBlankFullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickBlankFullscreen(), url ?: "", objects) }
        }

        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
            callback?.onQuitFullscreen(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.quitFullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.quitFullscreen(), url ?: "", objects) }
        }

        override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
            callback?.onClickResumeFullscreen(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickResumeFullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickResumeFullscreen(), url ?: "", objects) }
        }

        override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
            callback?.onEnterSmallWidget(url, *objects)
            // onEnterSmallWidget is reported as enterTinyscreen, and onQuitSmallWidget as
            // quitTinyscreen.
            player.videoActionEvent?.onAction(PlayerActionListener.enterTinyscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.enterTinyscreen(), url ?: "", objects) }
        }

        override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
            callback?.onTouchScreenSeekLight(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.touchScreenSeekLight(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.touchScreenSeekLight(), url ?: "", objects) }
        }

        override fun onClickStop(url: String?, vararg objects: Any?) {
            callback?.onClickStop(url, *objects)
            // onClickStop is reported to listeners as clickPause, not as a stop action.
            player.videoActionEvent?.onAction(PlayerActionListener.clickPause(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickPause(), url ?: "", objects) }
            // Both stop callbacks map to PlayState.Pause.
            player.playerActionEvent?.handle(PlayState.Pause)
        }

        override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
            callback?.onClickSeekbarFullscreen(url, *objects)
            // Listeners can still tell a fullscreen seek apart through seekPositionFullscreen.
            player.videoActionEvent?.onAction(PlayerActionListener.seekPositionFullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.seekPositionFullscreen(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.Seek)
        }

        override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
            callback?.onEnterFullscreen(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.enterFullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.enterFullscreen(), url ?: "", objects) }
        }

        override fun onPrepared(url: String?, vararg objects: Any?) {
            callback?.onPrepared(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.statePrepared(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.statePrepared(), url ?: "", objects) }
        }

        override fun onClickStartIcon(url: String?, vararg objects: Any?) {
            callback?.onClickStartIcon(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickStartIcon(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickStartIcon(), url ?: "", objects) }
        }

        override fun onClickStartError(url: String?, vararg objects: Any?) {
            callback?.onClickStartError(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.clickStartError(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickStartError(), url ?: "", objects) }
        }

        override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
            callback?.onQuitSmallWidget(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.quitTinyscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.quitTinyscreen(), url ?: "", objects) }
        }

        /**
         * onComplete only notifies listeners; it neither raises pendingStart nor reports
         * PlayState.OnComplete, which only onAutoComplete does.
         */
        override fun onComplete(url: String?, vararg objects: Any?) {
            callback?.onComplete(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.complete(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.complete(), url ?: "", objects) }
        }

        /**
         * Play errors are not reported to playerActionEvent and leave pendingStart unchanged.
         */
        override fun onPlayError(url: String?, vararg objects: Any?) {
            callback?.onPlayError(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.playError(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.playError(), url ?: "", objects) }
        }

        override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
            callback?.onTouchScreenSeekPosition(url, *objects)
            player.videoActionEvent?.onAction(PlayerActionListener.touchScreenSeekPosition(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.touchScreenSeekPosition(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.Seek)
        }

        override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
            callback?.onClickStopFullscreen(url, *objects)
            // Listeners get clickPauseFullscreen here, distinct from clickPause, while
            // playerActionEvent gets the same Pause as from onClickStop.
            player.videoActionEvent?.onAction(PlayerActionListener.clickPauseFullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.clickPauseFullscreen(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.Pause)
        }
    }
}
