package com.britevik.future.player

import android.content.Context
import android.util.AttributeSet
import com.prirator.components.player.exo.ExoPlayerPool
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

/**
 * single instance video player change to multi instance video player
 */
open class FMFMultiVideoPlayer : FMFVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * get manager instance of GSYVideoView
     */
    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // Application context keeps the pooled player from holding an activity.
        ExoPlayerPool.getOrCreate(getKey()).initContext(context.applicationContext)
        return ExoPlayerPool.getOrCreate(getKey())
    }

    /**
     * Defaults to the instance's own string, so each player gets its own pool entry; override to
     * share one.
     */
    open fun getKey(): String = toString()

    /**
     * release the players from the ExoPlayer Pool
     */
    override fun releaseVideos() {
        // Releases only the pooled player under this key.
        ExoPlayerPool.getOrCreate(getKey()).completeAndRelease()
    }

}
