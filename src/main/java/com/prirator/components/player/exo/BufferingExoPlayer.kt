/*
 * Extends IjkExo2MediaPlayer to build its ExoPlayer on the main looper, with buffer limits chosen
 * by preload, and to report play-state changes through playStateListener. prepareAsync either
 * reuses an internal player that is already built or posts a main-thread task to build one. A
 * release() call made before that task runs cancels it through releaseCount. The built player has
 * this object registered as its listener, so the two overrides forward events to
 * playStateListener. tuneLoadControl later raises the buffer bounds of an existing load control by
 * reflection.
 */
package com.prirator.components.player.exo

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer
import tv.danmaku.ijk.media.exo2.demo.EventLogger

class BufferingExoPlayer(context: Context, var preload: Boolean = false) : IjkExo2MediaPlayer(context) {

    /**
     * Receives playWhenReady, the new playback state, and then the last reported playWhenReady and
     * playback state, in that order.
     */
    var playStateListener: ((Boolean, Int, Boolean, Int) -> Unit)? = null

    /**
     * Increased by each release. A preparation task posted before that release sees a different
     * count and exits without building.
     */
    @Volatile
    private var releaseCount = 0

    override fun release() {
        releaseCount++
        super.release()
    }

    /**
     * When an internal player is already built, no rebuild happens: prepared is reported unless
     * isPreparing is set, and then playback starts.
     */
    override fun prepareAsync() {
        if (mInternalPlayer != null) {
            if (!isPreparing) {
                notifyOnPrepared()
            }
            start()
        } else {
            prepareAsyncInternal()
        }
    }

    override fun prepareAsyncInternal() {
        val player = this
        val startCount = releaseCount
        // Building is deferred to the main thread, the same looper the ExoPlayer is given below.
        Handler(Looper.getMainLooper()).post {
            // Exits if release ran after posting or if a player already exists, so several posted
            // tasks build at most one player.
            if (player.releaseCount != startCount || player.mInternalPlayer != null) {
                return@post
            }
            if (player.mTrackSelector == null) {
                player.mTrackSelector = DefaultTrackSelector(player.mAppContext)
            }
            player.mEventLogger = EventLogger(player.mTrackSelector)
            if (player.mRendererFactory == null) {
                player.mRendererFactory = DefaultRenderersFactory(player.mAppContext).apply {
                    setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                }
            }
            if (player.mLoadControl == null) {
                val builder = DefaultLoadControl.Builder()
                        .setAllocator(DefaultAllocator(true, 65536))
                // With preload, 5 to 6 s is kept buffered and playback starts after 1 s, or after
                // 5 s following a rebuffer. Without preload, 360 to 600 s is kept buffered.
                if (player.preload) {
                    builder.setBufferDurationsMs(
                            5000,
                            6000,
                            1000,
                            5000)
                } else {
                    builder.setBufferDurationsMs(
                            360000,
                            600000,
                            1000,
                            5000)
                }

                // -1 lets DefaultLoadControl compute the byte target from the selected tracks.
                // With time not prioritized, reaching that byte target can stop loading before the
                // time minimum is reached.
                player.mLoadControl = builder.setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(false).build()
            }
            player.mInternalPlayer = SimpleExoPlayer.Builder(player.mAppContext, player.mRendererFactory)
                    .setLooper(Looper.getMainLooper())
                    .setTrackSelector(player.mTrackSelector)
                    .setLoadControl(player.mLoadControl)
                    .build()
            // Registering this object routes ExoPlayer events to the overrides below.
            player.mInternalPlayer.addListener(player)
            player.mInternalPlayer.addAnalyticsListener(player)
            player.mInternalPlayer.addListener(player.mEventLogger)

            // Speed, looping and surface settings held on this wrapper are copied onto the new
            // player before it prepares.
            player.mSpeedPlaybackParameters?.let {
                player.mInternalPlayer.setPlaybackParameters(it)
            }
            if (player.isLooping) {
                player.mInternalPlayer.setRepeatMode(Player.REPEAT_MODE_ALL)
            }
            player.mSurface?.let {
                player.mInternalPlayer.setVideoSurface(it)
            }

            player.mInternalPlayer.setMediaSource(player.mMediaSource)
            player.mInternalPlayer.prepare()
            // The player prepares without starting playback; playback waits until playWhenReady is
            // set to true.
            player.mInternalPlayer.playWhenReady = false
        }

    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.d("onPlayWhenReadyChanged", "$this :playWhenReady: $playWhenReady, playbackState: $playbackState")
        // Called before super, so the last two arguments hold the values reported before the base
        // class handles this event.
        playStateListener?.invoke(playWhenReady, playbackState, isLastReportedPlayWhenReady, lastReportedPlaybackState)
        super.onPlayWhenReadyChanged(playWhenReady, playbackState)
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // An automatic move to the next item, or a repeat, is reported with playWhenReady true and
        // -1 in place of a Player state value.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            playStateListener?.invoke(true, -1, isLastReportedPlayWhenReady, lastReportedPlaybackState)
        }
    }

    /**
     * Sets the load control's private minBufferUs and maxBufferUs to 360 s and 600 s, which match
     * the non-preload durations. A missing field or an access failure is printed and skipped, and
     * any field already set before the failure keeps its new value.
     */
    fun tuneLoadControl() {
        try {
            val f1 = loadControl.javaClass.getDeclaredField("minBufferUs")
            f1.isAccessible = true
            f1.set(loadControl, 360000000)
            val f2 = loadControl.javaClass.getDeclaredField("maxBufferUs")
            f2.isAccessible = true
            f2.set(loadControl, 600000000)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
