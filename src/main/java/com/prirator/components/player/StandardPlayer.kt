package com.prirator.components.player

import android.content.Context
import android.util.AttributeSet
import com.prirator.components.player.exo.ExoPlaybackManager
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge
import java.io.File
import yc.VideoAllCallBack

/**
 * 自定义播放器
 */
open class StandardPlayer : StandardGSYVideoPlayer {

    /**
     * Receives only complete, seek and pause states, unlike the listeners, which get every event.
     */
    var playerActionEvent: ActionEventHandler? = null


    /**
     * Single slot; a later setVideoActionEvent replaces the earlier listener.
     */
    private var videoActionEvent: PlayerActionListener? = null
    /**
     * Listeners cannot be removed, and duplicates are kept, so one added twice hears every event
     * twice.
     */
    private val actionEvents = ArrayList<PlayerActionListener>()
    /**
     * Starts true, so the first takePendingStart on a new player returns true.
     */
    private var pendingStart = true

    constructor(context: Context) : super(context)
    constructor(context: Context, full: Boolean) : super(context, full)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    open fun addActionEvent(actionEvent: PlayerActionListener) {
        actionEvents.add(actionEvent)
    }

    /**
     * Read-and-clear: only the first caller after the flag is set sees true, and later calls see
     * false until it is set again.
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
     * Every StandardPlayer shares the one ExoPlaybackManager, so starting one player's video
     * affects any other using it.
     */
    override fun getGSYVideoManager(): GSYVideoViewBridge {
        ExoPlaybackManager.getOrCreate().setContext(context.applicationContext)
        return ExoPlaybackManager.getOrCreate()
    }

    override fun getLayoutId() = R.layout.S

    override fun releaseVideos() {
        ExoPlaybackManager.releaseCurrent()
    }

    override fun setUp(
        url: String?,
        cacheWithPlay: Boolean,
        cachePath: File?,
        title: String?
    ): Boolean {
        // A new source counts as a fresh start, even if an earlier one was already taken.
        pendingStart = true
        return super.setUp(url, cacheWithPlay, cachePath, title)
    }

    open fun setVideoActionEvent(actionEvent: PlayerActionListener) {
        videoActionEvent = actionEvent
    }

    override fun setVideoAllCallBack(mVideoAllCallBack: VideoAllCallBack?) {
        // A null callback is still wrapped, so the action listeners and playerActionEvent receive
        // events even without an outer callback.
        super.setVideoAllCallBack(PlayerCallbackForwarder(mVideoAllCallBack, this))
    }

    override fun startPlayLogic() {
        // Set before super so anything the start triggers already sees the flag.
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
        override fun D0(url: String?, vararg objects: Any?) {
            callback?.D0(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.complete(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.complete(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.OnComplete)
            // Done last, after every listener has seen completion, so the next start counts as
            // pending again.
            player.setPendingStart()
        }

        override fun F8(url: String?, vararg objects: Any?) {
            callback?.F8(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.blank(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.blank(), url ?: "", objects) }
        }

        override fun I3(url: String?, vararg objects: Any?) {
            callback?.I3(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.seek(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.seek(), url ?: "", objects) }
            // I3, j8 and w1 all report the same PlayState.Seek, so playerActionEvent cannot tell
            // these three events apart.
            player.playerActionEvent?.handle(PlayState.Seek)
        }

        override fun K5(url: String?, vararg objects: Any?) {
            callback?.K5(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.resume(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.resume(), url ?: "", objects) }
        }

        override fun L6(url: String?, vararg objects: Any?) {
            callback?.L6(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.buffering(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.buffering(), url ?: "", objects) }
        }

        override fun P0(url: String?, vararg objects: Any?) {
            callback?.P0(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.tap(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.tap(), url ?: "", objects) }
        }

        override fun U2(url: String?, vararg objects: Any?) {
            callback?.U2(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.volume(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.volume(), url ?: "", objects) }
        }

        override fun W3(url: String?, vararg objects: Any?) {
            callback?.W3(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.touch(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.touch(), url ?: "", objects) }
        }

        override fun W6(url: String?, vararg objects: Any?) {
            callback?.W6(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.touchEnd(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.touchEnd(), url ?: "", objects) }
        }

        override fun X2(url: String?, vararg objects: Any?) {
            callback?.X2(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.seekStart(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.seekStart(), url ?: "", objects) }
        }

        override fun a1(url: String?, vararg objects: Any?) {
            callback?.a1(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.smallWindow(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.smallWindow(), url ?: "", objects) }
        }

        override fun e5(url: String?, vararg objects: Any?) {
            callback?.e5(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.brightness(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.brightness(), url ?: "", objects) }
        }

        override fun fb(url: String?, vararg objects: Any?) {
            callback?.fb(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.pause(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.pause(), url ?: "", objects) }
            // fb and w2 both map to PlayState.Pause.
            player.playerActionEvent?.handle(PlayState.Pause)
        }

        override fun j8(url: String?, vararg objects: Any?) {
            callback?.j8(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.seekTo(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.seekTo(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.Seek)
        }

        override fun j9(url: String?, vararg objects: Any?) {
            callback?.j9(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.fullscreen(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.fullscreen(), url ?: "", objects) }
        }

        override fun k0(url: String?, vararg objects: Any?) {
            callback?.k0(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.progress(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.progress(), url ?: "", objects) }
        }

        override fun l3(url: String?, vararg objects: Any?) {
            callback?.l3(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.start(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.start(), url ?: "", objects) }
        }

        override fun l6(url: String?, vararg objects: Any?) {
            callback?.l6(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.stop(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.stop(), url ?: "", objects) }
        }

        override fun m2(url: String?, vararg objects: Any?) {
            callback?.m2(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.light(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.light(), url ?: "", objects) }
        }

        override fun o8(url: String?, vararg objects: Any?) {
            callback?.o8(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.ended(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.ended(), url ?: "", objects) }
        }

        override fun s8(url: String?, vararg objects: Any?) {
            callback?.s8(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.error(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.error(), url ?: "", objects) }
        }

        override fun w1(url: String?, vararg objects: Any?) {
            callback?.w1(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.seekEnd(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.seekEnd(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.Seek)
        }

        override fun w2(url: String?, vararg objects: Any?) {
            callback?.w2(url, objects)
            player.videoActionEvent?.onAction(PlayerActionListener.pauseAgain(), url ?: "", objects)
            player.actionEvents.forEach { it.onAction(PlayerActionListener.pauseAgain(), url ?: "", objects) }
            player.playerActionEvent?.handle(PlayState.Pause)
        }
    }
}
