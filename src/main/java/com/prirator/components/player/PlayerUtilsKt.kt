/*
 * Extension helpers for GSY players. Two of them look for the fullscreen player view under the
 * activity's content view by GSYVideoManager.FULLSCREEN_ID. loadThumb fills a thumbnail ImageView
 * with a video frame through Glide.
 */
package com.prirator.components.player

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prirator.components.player.exo.ExoPlaybackManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

/**
 * Default placeHolder for loadThumb, passed to Glide as it is for both the error and the
 * placeholder image.
 */
const val UNSET = -1

/**
 * 将PLAY置于全屏时候的处理
 */
fun ExoPlaybackManager.exitFullscreenIfNeeded(context: Context?): Boolean {
    // Returns true only when a view with id GSYVideoManager.FULLSCREEN_ID is found under the activity's content view. In
    // that case nav keys are hidden and the last listener, if any, gets onBackFullscreen.
    var res = false
    val vp = CommonUtil.scanForActivity(context).findViewById<View>(android.R.id.content) as ViewGroup
    val full = vp.findViewById<View>(GSYVideoManager.FULLSCREEN_ID)
    if (full != null) {
        CommonUtil.hideNavKey(context)
        if (ExoPlaybackManager.getOrCreate().lastListener() != null) {
            ExoPlaybackManager.getOrCreate().lastListener()?.onBackFullscreen()
        }
        res = true
    }
    return res
}

fun ExoPlaybackManager.isFullscreen(activity: Activity?): Boolean {
    val vp = CommonUtil.scanForActivity(activity).findViewById<View>(android.R.id.content) as ViewGroup
    // If a view with this id is not a GSYVideoPlayer, this cast throws instead of the function
    // returning false.
    val fullScreenView = vp.findViewById<View>(GSYVideoManager.FULLSCREEN_ID) as GSYVideoPlayer?
    return fullScreenView != null
}

fun StandardGSYVideoPlayer.loadThumb(url: String, thumbId: Int, placeHolder: Int = UNSET) {
    // Does nothing when the player has no child view with thumbId.
    findViewById<ImageView>(thumbId)?.let {
        // Glide.with(applicationContext) returns the app-wide RequestManager, so these default
        // options also apply to later loads made through it.
        Glide.with(context.applicationContext)
                .applyDefaultRequestOptions(RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .error(placeHolder)
                        .placeholder(placeHolder))
                .load(url)
                .into(it)
    }
}
