/*
 * Sends this player's playback and release through an ExoPlayerPool entry looked up by key,
 * instead of the ExoPlaybackManager the base StandardPlayer uses, so each instance addresses the
 * entry for its own key.
 */
package com.prirator.components.player

import android.content.Context
import android.util.AttributeSet
import com.prirator.components.player.exo.ExoPlayerPool
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

/**
 * 标准player
 */
open class StandardMultiPlayer : StandardPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, full: Boolean) : super(context, full)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        ExoPlayerPool.getOrCreate(key).initContext(context.applicationContext)
        return ExoPlayerPool.getOrCreate(key)
    }

    /**
     * Recomputed from toString() on every read; getGSYVideoManager and releaseVideos reach the
     * same entry only while that string stays the same.
     */
    val key: String
        get() = this.toString()


    override fun getLayoutId() = R.layout.S

    override fun releaseVideos() {
        ExoPlayerPool.getOrCreate(key).completeAndRelease()
    }
}
