/*
 * Draws a rounded, segmented progress bar for a MediaObject's recorded parts, scaling each part's
 * duration against the larger of the maximum duration and the recorded total. Saved parts, unsaved
 * parts and any time past the maximum each get their own paint, with thin dividers between parts
 * and a marker at the minimum time. An inner Handler drives redraws: attaching starts a 300 ms
 * loop that toggles a blinking cursor, and detaching cancels it. The setters only store values, so
 * changes appear on the next invalidate, which the blink loop supplies.
 */
package com.britevik.takevideo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View

import com.britevik.takevideo.R
import com.britevik.takevideo.model.MediaObject
import com.britevik.takevideo.util.DeviceUtils

class ProgressView : View {

    private lateinit var progressPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var cursorPaint: Paint
    private lateinit var dividerPaint: Paint
    private lateinit var segmentPaint: Paint
    private lateinit var minTimePaint: Paint
    private lateinit var overflowPaint: Paint

    private val handler: ProgressHandler = ProgressHandler()
    private var detached: Boolean = false
    private var animating: Boolean = false
    private var cursorVisible: Boolean = false
    private var data: MediaObject? = null
    private var maxDuration: Int = 0
    private var dividerWidth: Int = 0
    /**
     * Minimum recording time, in the same units as part durations. A marker is drawn at this
     * position while the recorded total is below it.
     */
    private var minTime = 1500


    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initPaints()
    }

    private fun initPaints() {
        progressPaint = Paint()
        cursorPaint = Paint()
        dividerPaint = Paint()
        segmentPaint = Paint()
        minTimePaint = Paint()
        overflowPaint = Paint()
        backgroundPaint = Paint()
        // One dip, rounded to pixels. It is the width of both the dividers between parts and the
        // minimum-time marker.
        dividerWidth = DeviceUtils.dipToPx(context, 1f)
        setBackgroundColor(resources.getColor(R.color.fm))
        val fillStyle = Paint.Style.FILL
        progressPaint.color = resources.getColor(R.color.Z)
        progressPaint.style = fillStyle
        backgroundPaint.color = resources.getColor(R.color.V)
        backgroundPaint.style = fillStyle
        cursorPaint.color = resources.getColor(android.R.color.white)
        cursorPaint.style = fillStyle
        dividerPaint.color = resources.getColor(R.color.Y)
        dividerPaint.style = fillStyle
        segmentPaint.color = resources.getColor(R.color.W)
        segmentPaint.style = fillStyle
        minTimePaint.color = resources.getColor(R.color.Z)
        minTimePaint.style = fillStyle
        overflowPaint.color = resources.getColor(R.color.X)
        overflowPaint.style = fillStyle
    }

    fun startAnimation() {
        animating = true
    }

    fun stopAnimation() {
        animating = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        handler.sendEmptyMessage(MSG_BLINK)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        handler.removeMessages(MSG_BLINK)
    }

    override fun onDraw(canvas: Canvas) {
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight
        var progressEndX = 0
        var millsCount = 0
        val clipPath = Path()
        val rect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Clipping happens before super.onDraw, so the view's background color is also confined to
        // the 3 dp rounded corners.
        clipPath.addRoundRect(rect, dpToPx(context, 3f).toFloat(), dpToPx(context, 3f).toFloat(), Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), backgroundPaint)
        data?.let {
            if (it.mediaParts.isEmpty()) return@let
            val maxDuration = maxDuration
            val dataTotalDuration = it.totalDuration.toInt()
            val isTooLong = dataTotalDuration > maxDuration
            // Scale against the recorded total when it exceeds the maximum duration
            val totalTime = if (isTooLong) dataTotalDuration else maxDuration
            val iterator = it.mediaParts.iterator()
            while (iterator.hasNext()) {
                val part = iterator.next()
                val duration = part.duration.toInt()
                // Each part gets a width proportional to its share of totalTime, truncated to
                // whole pixels and placed after the previous part. For example, a 3000 part with
                // totalTime 10000 on a 500 px view adds 150 px.
                var endX = (duration * 1f / totalTime * viewWidth).toInt() + progressEndX
                if (part.saved) {
                    canvas.drawRect(progressEndX.toFloat(), 0f, endX.toFloat(), viewHeight.toFloat(), segmentPaint)
                } else if (isTooLong) {
                    // The budget left before the maximum is clamped at zero, so once earlier parts
                    // have passed the maximum the whole part becomes overflow. For example, with
                    // maxDuration 10000, 8000 already counted, a 4000 part, total 12000 and width
                    // 600, there are 100 px of normal progress followed by 100 px of overflow.
                    val middleX = ((maxDuration - millsCount).coerceAtLeast(0) * 1f / totalTime * viewWidth).toInt() + progressEndX
                    canvas.drawRect(progressEndX.toFloat(), 0f, middleX.toFloat(), viewHeight.toFloat(), progressPaint)
                    endX = middleX + ((duration - (maxDuration - millsCount).coerceAtLeast(0)) * 1f / totalTime * viewWidth).toInt()
                    canvas.drawRect(middleX.toFloat(), 0f, endX.toFloat(), viewHeight.toFloat(), overflowPaint)
                } else {
                    canvas.drawRect(progressEndX.toFloat(), 0f, endX.toFloat(), viewHeight.toFloat(), progressPaint)
                }
                // Each divider is drawn over the last dividerWidth pixels of its part. The last
                // part gets no divider.
                if (iterator.hasNext()) {
                    canvas.drawRect((endX - dividerWidth).toFloat(), 0f, endX.toFloat(), viewHeight.toFloat(), dividerPaint)
                }
                progressEndX = endX
                millsCount += duration
            }
        }
        // With no data or no parts, millsCount stays 0, so the marker is shown.
        if (millsCount < minTime) {
            val minTimeX = (minTime.times(1f) / maxDuration * viewWidth).toInt()
            canvas.drawRect(minTimeX.toFloat(), 0f, (minTimeX + dividerWidth).toFloat(), viewHeight.toFloat(), minTimePaint)
        }
        if (cursorVisible) {
            // The 8 px cursor is clamped so it stays inside the right edge.
            if (progressEndX + 8 >= viewWidth) {
                progressEndX = viewWidth - 8
            }
            canvas.drawRect(progressEndX.toFloat(), 0f, (progressEndX + 8).toFloat(), measuredHeight.toFloat(), cursorPaint)
        }
    }

    fun setData(mMediaObject: MediaObject) {
        data = mMediaObject
    }

    fun setMaxDuration(duration: Int) {
        maxDuration = duration
    }

    fun setMinTime(recordTimeMin: Int) {
        this.minTime = recordTimeMin
    }

    /**
     * Uses the no-argument Handler, so messages run on the looper of the thread that constructs
     * the view.
     */
    inner class ProgressHandler : Handler() {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                MSG_BLINK -> {
                    invalidate()
                    // invalidate only schedules a redraw, so the next onDraw sees the toggled
                    // cursor state.
                    cursorVisible = !cursorVisible
                    // The blink loop stops rescheduling once the view is detached.
                    // onDetachedFromWindow also removes any pending blink.
                    if (!detached) {
                        sendEmptyMessageDelayed(MSG_BLINK, 300)
                    }
                }

                // Redraws every 50 ms for as long as animating stays true.
                MSG_ANIMATE -> {
                    invalidate()
                    if (animating) {
                        sendEmptyMessageDelayed(MSG_ANIMATE, 50)
                    }
                }
            }
            super.dispatchMessage(msg)
        }
    }

    companion object {

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 1.5, 3
         * dp gives 4.5 + 0.5, which is 5.
         */
        fun dpToPx(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        private val MSG_BLINK = 0
        private val MSG_ANIMATE = 1
    }
}
