/*
 * Turns raw touch events on a view into two callbacks: pinch scaling and confirmed single taps.
 * onTouch passes every event to the scale detector. It passes events to the tap detector only
 * while no pinch is in progress, so a pinch is never reported as a tap. Callers register the two
 * lambdas with the setters.
 */
package com.zennoza.library_camera.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

class GestureTouchListener(context: Context) : View.OnTouchListener {
    private val scaleListenerHolder = ScaleListener()
    private val tapListenerHolder = TapListener()
    private val scaleDetector = ScaleGestureDetector(context, scaleListenerHolder)
    private val gestureDetector = GestureDetector(context, tapListenerHolder)
    private var clickListener: ((x: Float, y: Float) -> Unit)? = null
    private var scaleListener: ((scaleFactor: Float) -> Unit)? = null

    fun setClickListener(onClick: (x: Float, y: Float) -> Unit) {
        this.clickListener = onClick
    }

    fun setScaleListener(onScale: (scaleFactor: Float) -> Unit) {
        this.scaleListener = onScale
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Fingers lifting at the end of a pinch reach the tap detector only after the scale
        // gesture has ended.
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        // Consuming every event, including the first down, keeps the rest of each gesture coming
        // to this listener.
        return true
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Returning true makes the detector measure the next factor from this event's span, so
            // each value is relative to the previous event; callers multiply the factors together.
            scaleListener?.invoke(detector.scaleFactor)
            return true
        }
    }

    inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.invoke(e.x, e.y)
            return true
        }
    }
}
