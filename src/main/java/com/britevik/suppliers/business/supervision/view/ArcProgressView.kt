/*
 * Draws a circular progress ring: a full background circle, with a clockwise arc on top whose
 * length follows a 0–100 value. The constructor loads paints from resources. onMeasure forces a
 * square size, onSizeChanged fits the arc rectangle to that size, and setProgress stores the value
 * and redraws through invalidate.
 */
package com.britevik.suppliers.business.supervision.view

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

class ArcProgressView : View {

    private val textPaint = Paint()
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()
    private var progressText: String = "0%"
        private set
    private var progress = 0
        private set
    private val textBounds = Rect()

    private var progressStrokeWidth = 0f
    private var backgroundStrokeWidth = 0f

    private var spareFloatF = 0f
    private var spareFloatE = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        textPaint.textSize = resources.getDimension(R.dimen.fi)
        textPaint.color = ContextCompat.getColor(context, R.color.m2)

        progressStrokeWidth = resources.getDimension(R.dimen.I0)
        backgroundStrokeWidth = resources.getDimension(R.dimen.J0)

        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = ContextCompat.getColor(context, R.color.H0)
        progressPaint.strokeWidth = progressStrokeWidth

        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.color = ContextCompat.getColor(context, R.color.Y2)
        backgroundPaint.strokeWidth = backgroundStrokeWidth
        // Width and height are still zero while the view is constructed, so the arc rectangle only
        // gets its real bounds in onSizeChanged.
        arcRect.set(
            progressStrokeWidth / 2,
            progressStrokeWidth / 2,
            width - progressStrokeWidth / 2,
            height - progressStrokeWidth / 2
        )
    }

    /**
     * Angles run clockwise from three o'clock, so 270 starts the progress arc at twelve o'clock.
     * Progress 25 gives a sweep of 25 * 360 / 100 = 90 degrees, ending at three o'clock. Progress
     * is not clamped, so values outside 0–100 go straight to drawArc.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // draw background arc
        canvas.drawArc(
            arcRect,
            0f,
            360f,
            false,
            backgroundPaint
        )

        // draw progress arc
        canvas.drawArc(
            arcRect,
            270f,
            (progress * 360f / 100),
            false,
            progressPaint
        )

    }

    /**
     * Makes the content area square. It uses the smaller of content width and height, or the
     * larger when either spec is UNSPECIFIED, then adds the padding back. Example: a measured size
     * of 300 x 200 with 10 px padding on each side compares 280 with 180, keeps 180, and ends at
     * 200 x 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        var tempSize = viewWidth - paddingLeft - paddingRight

        val contentHeight = viewHeight - paddingTop - paddingBottom
        if (heightSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            tempSize = max(contentHeight, tempSize)
        } else if (tempSize > contentHeight) {
            tempSize = contentHeight
        }

        setMeasuredDimension(
            paddingLeft + tempSize + paddingRight,
            tempSize + paddingTop + paddingBottom
        )
    }

    /**
     * Insets the rectangle by half the progress stroke width on every side so the centred stroke
     * is not clipped at the view's edges.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        arcRect.set(
            progressStrokeWidth / 2,
            progressStrokeWidth / 2,
            w - progressStrokeWidth / 2,
            h - progressStrokeWidth / 2
        )
    }

    /**
     * Also rebuilds progressText, for example "42%". invalidate schedules a redraw so the new
     * sweep shows.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        this.progressText = "$progress%"
        invalidate()
    }
}
