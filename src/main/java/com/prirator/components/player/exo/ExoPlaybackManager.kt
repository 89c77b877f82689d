/*
 * Manages one shared ExoPlayer-backed playback manager on top of GSYVideoBaseManager and turns the
 * player's raw state reports into PlayState events for a StandardPlayer listener. prepareNext can
 * preload a player, and getPlayManager later hands that player to the base class and forwards its
 * state reports into stateCallback. The callback installed in init maps each report to Play,
 * Playing, Buffering or OnComplete. It also starts or stops progressRunnable, which repeats a
 * Sustained event every 5 seconds on the main thread handler until releaseMediaPlayer or a
 * non-playing state removes it.
 */
package com.prirator.components.player.exo

import android.annotation.SuppressLint
import android.content.Context
import android.view.Surface
import com.prirator.components.player.PlayState
import com.prirator.components.player.StandardPlayer
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.player.IPlayerManager

open class ExoPlaybackManager : GSYVideoBaseManager() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ExoPlaybackManager? = null

        fun getCurrent(): ExoPlaybackManager? {
            return instance
        }

        @Synchronized
        fun getOrCreate(): ExoPlaybackManager {
            // Creates and stores the shared instance on first use; @Synchronized keeps two threads
            // from each building one.
            return getCurrent() ?: ExoPlaybackManager().also {
                setCurrent(it)
            }
        }

        fun releaseCurrent() {
            // Goes through getOrCreate, so a call with no current instance creates one before
            // releasing it.
            if (getOrCreate().listener() != null) {
                getOrCreate().listener().onCompletion()
            }
            getOrCreate().releaseMediaPlayer()
        }

        fun setCurrent(current: ExoPlaybackManager?) {
            instance = current
        }
    }

    var exoPlayer: ExoVideoPlayer? = null
    var stateCallback: ((
        playWhenReady: Boolean,
        playbackState: Int,
        isInitializing: Boolean,
        bufferState: Int
    ) -> Unit)? = null

    /**
     * Acts on the shared instance from getOrCreate rather than on this object, which matters for
     * subclasses such as pool entries.
     */
    fun pauseVideo() {
        if (getOrCreate().listener() != null) {
            getOrCreate().listener().onVideoPause()
        }
    }

    open fun resumeVideo() {
        if (getOrCreate().listener() != null) {
            getOrCreate().listener().onVideoResume()
        }
    }

    fun resumeVideoSeek(seek: Boolean) {
        if (getOrCreate().listener() != null) {
            getOrCreate().listener()
                .onVideoResume(seek)
        }
    }

    fun prepareNext(
        context: Context,
        nextUrl: String,
        looping: Boolean,
        speed: Float,
        isCache: Boolean
    ) {
        // Kept until getPlayManager() hands it out, so the preloaded url survives until the next player is
        // requested.
        if (exoPlayer == null) {
            exoPlayer = ExoVideoPlayer()
        }
        exoPlayer!!.prepareNext(context, nextUrl, looping, speed, isCache)
    }

    fun completeAndRelease() {
        if (getOrCreate().listener() != null) {
            getOrCreate().listener().onCompletion()
        }
        getOrCreate().releaseMediaPlayer()
        // Clearing the listener after onCompletion means later state reports find no
        // StandardPlayer and emit nothing.
        setListener(null)
    }

    override fun getPlayManager(): IPlayerManager {
        // Takes the preloaded player if there is one and clears the field, so each preload is
        // handed out once and the next call builds a fresh ExoVideoPlayer.
        val player = exoPlayer ?: ExoVideoPlayer()
        exoPlayer = null
        // Reads this manager's stateCallback at each report, so a later reassignment still reaches
        // players already handed out.
        player.stateCallback = { playWhenReady, playbackState, isInitializing, bufferState ->
            stateCallback?.invoke(playWhenReady, playbackState, isInitializing, bufferState)
        }
        return player
    }

    // Reports a Sustained event every 5 seconds while playback continues
    var progressRunnable: Runnable = object : Runnable {
        // Reschedules itself only while the listener is a StandardPlayer; any other listener ends
        // the loop.
        override fun run() {
            val listener = listener()
            if (listener is StandardPlayer) {
                listener.playerActionEvent?.handle(PlayState.Sustained)
                mainThreadHandler.postDelayed(
                    this,
                    5000L
                )
            }
        }
    }

    open override fun releaseMediaPlayer() {
        super.releaseMediaPlayer()
        // Removing the runnable stops the Sustained loop once the player is gone.
        mainThreadHandler.removeCallbacks(progressRunnable)
    }

    override fun releaseSurface(surface: Surface?) {
        // Records the surface on the player first so its own releaseSurface can tell it apart from
        // the one on screen; other player manager types are left alone.
        val player = playerManager as? ExoVideoPlayer
        player?.markPendingRelease(surface)
        super.releaseSurface(surface)
    }

    init {
        init()
        needMute = true
        stateCallback = { playWhenReady, playbackState, isInitializing, bufferState ->
            val listener = listener()
            if (listener is StandardPlayer) {
                val prevState = playbackState
                // Example: playbackState 1 with playWhenReady true and bufferState 2 gives
                // Buffering and stops the loop; any other bufferState gives Play if the listener
                // had a start pending, otherwise Playing, and schedules the loop.
                if (prevState == 1 && playWhenReady) {

                    if (bufferState == 2) {
                        listener.playerActionEvent?.handle(PlayState.Buffering)
                        mainThreadHandler.removeCallbacks(progressRunnable)
                    } else {
                        if (listener.takePendingStart()) {
                            listener.playerActionEvent?.handle(PlayState.Play)
                        } else {
                            listener.playerActionEvent?.handle(PlayState.Playing)
                        }
                        mainThreadHandler.postDelayed(
                            progressRunnable,
                            5000L
                        )
                    }

                } else if (playbackState == 3 && playWhenReady) {
                    // For playbackState 3, takePendingStart makes the same Play or Playing choice
                    // as above.
                    if (listener.takePendingStart()) {
                        listener.playerActionEvent?.handle(PlayState.Play)
                    } else {
                        listener.playerActionEvent?.handle(PlayState.Playing)
                    }
                    mainThreadHandler.postDelayed(progressRunnable, 5000L)
                } else {
                    // Any other state, or playWhenReady false, stops the Sustained loop.
                    mainThreadHandler.removeCallbacks(progressRunnable)
                }

                // Checked apart from the chain above, so state 2 with playWhenReady true both
                // stops the loop there and emits Buffering here.
                if (playbackState == 2 && playWhenReady) {
                    listener.playerActionEvent?.handle(PlayState.Buffering)
                }
                // State -1 first falls into the else branch, which removes the loop, then emits
                // OnComplete followed by Play and restarts it, whatever playWhenReady is.
                if (playbackState == -1) {
                    listener.playerActionEvent?.handle(PlayState.OnComplete)
                    listener.playerActionEvent?.handle(PlayState.Play)
                    mainThreadHandler.postDelayed(progressRunnable, 5000L)
                }
            }
        }
    }
}
