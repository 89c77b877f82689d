/*
 * Draws a circular upload-progress ring with a centered percent label. The constructor loads sizes
 * and colors, onMeasure makes the view square, onSizeChanged fits the arc rectangle, and
 * setProgress updates the value and text, then redraws.
 */
package com.britevik.suppliers.business.upload

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.britevik.suppliers.R
import kotlin.math.max

class UploadProgressView : View {
    private var progress: Int = 0
    private var ringPadding: Float = 0F
    private var ringOffset: Float = 0F
    private var percentText: String = "0%"

    private val textPaint: Paint = Paint()
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val arcBounds: RectF = RectF()
    private val textBounds: Rect = Rect()

    private var strokeWidth: Float = 0F
    private var trackWidth: Float = 0F

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        textPaint.textSize = resources.getDimension(R.dimen.fi)
        textPaint.color = ContextCompat.getColor(context, R.color.m2)

        strokeWidth = resources.getDimension(R.dimen.di)
        trackWidth = resources.getDimension(R.dimen.ei)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = ContextCompat.getColor(context, R.color.H0)
        progressPaint.strokeWidth = strokeWidth

        trackPaint.style = Paint.Style.STROKE
        trackPaint.color = ContextCompat.getColor(context, R.color.U3)
        trackPaint.strokeWidth = trackWidth

        // The view is not laid out yet, so width and height are zero here; onSizeChanged sets the
        // usable bounds.
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The full circle is drawn first as the track, so the progress arc paints over it.
        canvas.drawArc(arcBounds, 0F, 360F, false, trackPaint)
        // The arc starts at 270 degrees, the top, and sweeps clockwise; progress 25 gives 25 * 360
        // / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(arcBounds, 270F, progress * 360F / 100, false, progressPaint)
        textPaint.getTextBounds(percentText, 0, percentText.length, textBounds)
        // Offsetting by half the measured text box puts the label roughly at the center.
        canvas.drawText(percentText,
                (width.toFloat() - textBounds.width()) / 2f,
                (height.toFloat() + textBounds.height()) / 2f,
                textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)

        val desiredWidth: Int = measuredWidth
        val desiredHeight: Int = measuredHeight

        val width = desiredWidth - paddingLeft - paddingRight
        val height = desiredHeight - paddingTop - paddingBottom

        val result: Int
        // With an unspecified side the larger content size is used, otherwise the smaller one; for
        // example, 200 wide by 120 high exactly gives a 120 square plus padding.
        if (heightMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.UNSPECIFIED) {
            result = max(height, width)
        } else {
            result = if (width > height) height else width
        }

        setMeasuredDimension(paddingLeft + result + paddingRight,
                result + paddingTop + paddingBottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the thick arc inside the view instead of clipped.
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f)
    }


    /**
     * The value is stored as given and shown as text, so 42 becomes "42%".
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        percentText = "$progress%"
        invalidate()
    }
}
