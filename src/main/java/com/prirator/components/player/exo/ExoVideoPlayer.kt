/*
 * Adapts a BufferingExoPlayer to GSYVideoPlayer's player manager interface, mostly by delegating
 * each call and returning neutral defaults when no player exists. prepareNext can build a player
 * and start preparing it before playback is requested. initVideoPlayer then reuses that player
 * when its data source matches the requested url, or replaces it with a new one, and passes the
 * player's state reports on through stateCallback. Surfaces are tracked so showDisplay can fall
 * back to a dummy surface, and a surface marked for release is released only when it is no longer
 * the one displayed.
 */
package com.prirator.components.player.exo

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Message
import android.view.Surface
import com.google.android.exoplayer2.video.DummySurface
import com.shuyu.gsyvideoplayer.cache.ICacheManager
import com.shuyu.gsyvideoplayer.model.GSYModel
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.BasePlayerManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.player.IMediaPlayer

class ExoVideoPlayer : BasePlayerManager() {

    private var mediaPlayer: BufferingExoPlayer? = null
    /**
     * Both surface fields are volatile so a write made by one thread's call is seen by calls on
     * another.
     */
    @Volatile
    private var currentSurface: Surface? = null
    @Volatile
    private var pendingReleaseSurface: Surface? = null
    var stateCallback: (
        (playWhenReady: Boolean, playbackState: Int, isInitializing: Boolean, bufferState: Int) -> Unit
    )? = null

    fun prepareNext(
        context: Context,
        nextUrl: String,
        looping: Boolean,
        speed: Float,
        isCache: Boolean,
    ) {
        // Does nothing when a player already exists, so a second call with another url leaves the
        // first preload in place.
        if (mediaPlayer == null) {
            mediaPlayer = BufferingExoPlayer(context, true).also {
                it.setLooping(looping)
            }
            // Speed is applied only when it differs from 1 and is positive; for example, 0 or -1
            // leaves the default rate.
            if (speed != 1F && speed > 0) {
                mediaPlayer?.setSpeed(speed, 1F)
            }
            mediaPlayer?.setDataSource(context, Uri.parse(nextUrl))
            mediaPlayer!!.prepareAsync()
        }
    }

    private var dummySurface: DummySurface? = null
    /**
     * Always -1; buffer progress is not reported through this manager.
     */
    override fun getBufferedPercentage(): Int {
        return -1
    }

    override fun getCurrentPosition(): Long {
        return mediaPlayer?.currentPosition ?: 0
    }

    override fun getDuration(): Long {
        return mediaPlayer?.duration ?: 0
    }

    override fun getMediaPlayer(): IMediaPlayer? {
        return mediaPlayer
    }

    override fun getNetSpeed(): Long {
        return 0
    }

    override fun getVideoHeight(): Int {
        return mediaPlayer?.videoHeight ?: 0
    }

    override fun getVideoSarDen(): Int {
        // Defaults of 1 for both sample aspect parts give a 1:1 ratio when there is no player.
        return mediaPlayer?.videoSarDen ?: 1
    }

    override fun getVideoSarNum(): Int {
        return mediaPlayer?.videoSarNum ?: 1
    }

    override fun getVideoWidth(): Int {
        return mediaPlayer?.videoWidth ?: 0
    }

    override fun initVideoPlayer(
        context: Context,
        msg: Message,
        optionModelList: List<VideoOptionModel>?,
        cacheManager: ICacheManager?,
    ) {
        // Assumes msg.obj is a GSYModel; anything else throws ClassCastException.
        val gsyModel = msg.obj as GSYModel

        val preparedPlayer = mediaPlayer
        // Reuse the player prepared ahead of time when it already holds this url
        if (preparedPlayer != null && preparedPlayer.dataSource == gsyModel.url) {
            // The preloaded player gets a listener only now, so its reports reach stateCallback
            // only once it is taken for playback; the model's speed is not applied on this path.
            preparedPlayer.playStateListener = { playWhenReady, playbackState, isInitializing, bufferState ->
                stateCallback?.invoke(
                    playWhenReady,
                    playbackState,
                    isInitializing,
                    bufferState
                )
            }
            mediaPlayer?.preload = false
            mediaPlayer?.tuneLoadControl()
        } else {
            // An unmatched preload is released before a new player is built.
            preparedPlayer?.release()
            mediaPlayer = BufferingExoPlayer(context).also {
                it.playStateListener = { playWhenReady, playbackState, isInitializing, bufferState ->
                    stateCallback?.invoke(playWhenReady, playbackState, isInitializing, bufferState)
                }
            }
            // A failure while setting the source or speed is only printed, and setup continues.
            try {
                mediaPlayer?.setDataSource(context, Uri.parse(gsyModel.url))
                if (gsyModel.speed != 1F && gsyModel.speed > 0) {
                    mediaPlayer?.setSpeed(gsyModel.speed, 1F)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mediaPlayer?.setLooping(gsyModel.isLooping)
        // Preview is turned on only when the model carries a non-empty header map.
        mediaPlayer?.setPreview(gsyModel.mapHeadData != null && gsyModel.mapHeadData.size > 0)
        // With a cache manager the caching setup is delegated to it; otherwise the cache flag,
        // directory and extension go straight to the player.
        if (gsyModel.isCache && cacheManager != null) {
            cacheManager.doCacheLogic(
                context,
                mediaPlayer,
                gsyModel.url,
                gsyModel.mapHeadData,
                gsyModel.cachePath
            )
        } else {
            mediaPlayer?.setCache(gsyModel.isCache)
            mediaPlayer?.setCacheDir(gsyModel.cachePath)
            mediaPlayer?.setOverrideExtension(gsyModel.overrideExtension)
        }
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // The dummy surface is created once and kept until release, because showDisplay falls back
        // to it.
        if (dummySurface == null) {
            dummySurface = DummySurface.newInstanceV17(context, false)
        }
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    override fun isSurfaceSupportLockCanvas(): Boolean {
        return false
    }

    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun release() {
        mediaPlayer?.let { player ->
            player.setSurface(null)
            player.release()
            mediaPlayer = null
        }
        dummySurface?.apply {
            release()
            dummySurface = null
        }
    }

    override fun releaseSurface() {
        pendingReleaseSurface?.let { surface ->
            val shouldRelease = surface !== currentSurface && !GSYVideoType.isMediaCodecTexture()
            if (shouldRelease) {
                runCatching {
                    surface.release()
                }
            }
        }
        // Cleared in every case, so each mark leads to at most one release attempt.
        pendingReleaseSurface = null
    }

    override fun seekTo(time: Long) {
        mediaPlayer?.seekTo(time)
    }

    override fun setNeedMute(needMute: Boolean) {
        // Muting sets both channels to 0, unmuting to full volume 1.
        if (needMute) {
            mediaPlayer?.setVolume(0F, 0F)
        } else {
            mediaPlayer?.setVolume(1F, 1F)
        }
    }

    override fun setSpeed(speed: Float, soundTouch: Boolean) {
        try {
            // The soundTouch flag is ignored and the second argument stays at 1.
            mediaPlayer?.setSpeed(speed, 1F)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setSpeedPlaying(speed: Float, soundTouch: Boolean) {
    }

    override fun setVolume(left: Float, right: Float) {
        mediaPlayer?.setVolume(left, right)
    }

    override fun showDisplay(msg: Message) {
        val surface = msg.obj as? Surface
        if (surface == null) {
            currentSurface = null
        } else {
            currentSurface = surface
            // A surface shown again after being marked is unmarked, so a later releaseSurface
            // cannot release it while it is on screen.
            if (pendingReleaseSurface === surface) {
                pendingReleaseSurface = null
            }
        }
        // A null surface gives the player the dummy surface instead, which is still null if
        // initVideoPlayer has not run.
        val targetSurface = surface ?: dummySurface
        mediaPlayer?.setSurface(targetSurface)
    }

    override fun start() {
        mediaPlayer?.start()
    }

    override fun stop() {
        mediaPlayer?.stop()
    }

    /**
     * Called from ExoPlaybackManager.releaseSurface before the base release runs; a later mark
     * replaces an earlier one.
     */
    fun markPendingRelease(target: Surface?) {
        pendingReleaseSurface = target
    }
}
