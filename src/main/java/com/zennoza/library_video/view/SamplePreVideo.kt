/*
 * Extends the GSY standard player with a tap callback detected while intercepting touches. It also
 * adds a long-press hook that is just the view's long-click listener, and startPlay, which
 * forwards to startPlayLogic.
 */
package com.zennoza.library_video.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import player.OnPlayerClickListener

/**
 * The video player of the preview screens: a standard player that also reports taps on the video
 * and long presses.
 */
class SamplePreVideo : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var onPlayerClickListener: OnPlayerClickListener? = null

    fun setOnPlayerClickListener(listener: OnPlayerClickListener?) {
        onPlayerClickListener = listener
    }

    fun setOnLongPressListener(listener: View.OnLongClickListener?) {
        setOnLongClickListener(listener)
    }

    fun startPlay() {
        startPlayLogic()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A tap is an up event less than 300 ms after its down event, for example down at 1000 ms
        // and up at 1250 ms. Finger movement is not checked.
        if (ev.actionMasked == MotionEvent.ACTION_UP && ev.eventTime - ev.downTime < 300) {
            onPlayerClickListener?.onPlayerClick()
        }
        // The event still goes through the player's own interception, so its normal touch handling
        // continues after the callback.
        return super.onInterceptTouchEvent(ev)
    }
}
