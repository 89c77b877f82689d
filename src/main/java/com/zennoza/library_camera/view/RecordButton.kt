/*
 * Draws a circle that turns red while recording, and tells a tap from a hold with a delayed
 * Runnable. ACTION_DOWN posts startRecording after the system long-press timeout; lifting before
 * it fires cancels it and counts as a click, while lifting after it fired stops the recording.
 * While recording, upward drags report small zoom steps. The recording flag decides both the
 * colour and which callback the lift produces.
 */
package com.zennoza.library_camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * The shutter button: a tap takes a picture, holding it records a video until released. Dragging
 * up while recording zooms in.
 */
class RecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface RecordButtonListener {
        fun onClick()
        fun onRecordStart()
        fun onRecordStop(state: Int)
        /**
         * Receives an increment for each upward move, not a running total.
         */
        fun onZoom(scaleFactor: Float)
    }

    private var listener: RecordButtonListener? = null
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
    private var recording = false
    private var downY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * Sets recording before calling onRecordStart, so a lift that follows always reaches the stop
     * branch.
     */
    private val startRecording = Runnable {
        recording = true
        invalidate()
        listener?.onRecordStart()
    }

    fun setRecordButtonListener(listener: RecordButtonListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = if (recording) Color.RED else Color.WHITE
        // The radius is half the smaller side, so the circle fits inside the view.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                postDelayed(startRecording, longPressTimeout)
            }
            MotionEvent.ACTION_MOVE -> if (recording) {
                val dy = downY - event.y
                if (dy > 0) {
                    // Each step is the upward distance over the height, divided by 10; for
                    // example, a 40 px move on a 200 px view gives 0.02. downY moves to the new
                    // point only after a step, so downward moves are ignored and do not shift the
                    // baseline.
                    listener?.onZoom(dy / height.coerceAtLeast(1) / 10f)
                    downY = event.y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removes the pending start, so a lift before the timeout never begins recording.
                removeCallbacks(startRecording)
                if (recording) {
                    recording = false
                    invalidate()
                    listener?.onRecordStop(0)
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                    listener?.onClick()
                }
            }
        }
        // Consumes every event so the view keeps receiving the whole gesture after the down.
        return true
    }

    /**
     * The click from onTouchEvent goes through View.performClick, which runs any OnClickListener
     * and sends the accessibility click event.
     */
    override fun performClick(): Boolean = super.performClick()
}
