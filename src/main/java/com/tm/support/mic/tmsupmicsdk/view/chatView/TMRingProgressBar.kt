/*
 * Circular progress view drawn on a Canvas in two modes. COMPRESS draws an arc swept by
 * progress/max and no text. UPLOADING draws a full ring with a percentage in the centre, while a
 * repeating ValueAnimator pulses the stroke width and invalidates on each frame. setProgressStyle,
 * reset and the attach/detach callbacks start and cancel that animator. The synchronized max and
 * progress accessors keep progress within 0..max and redraw through postInvalidate, so they can be
 * called off the UI thread.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.tm.support.mic.tmsupmicsdk.R

class TMRingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): View(context, attrs, defStyle) {

    enum class ProgressStyle { COMPRESS, UPLOADING }
    private var progressStyle = ProgressStyle.COMPRESS

    /**
     * Despite the names, trackPaint draws the centre text and textPaint draws the ring.
     */
    private val trackPaint = Paint()
    private val textPaint = Paint()
    private var statusText: String = "压缩中"

    private var radius: Int = 0
    private var centerX: Int = 0
    private var arcOffset: Float = 0f
    private var ringPadding: Float = 0f
    /**
     * Created in init by setupAnimator, so it exists before any attach, reset or style call
     * touches it.
     */
    private lateinit var valueAnimator: ValueAnimator

    /**
     * Pixels added to the 10px base stroke at the animation's peak.
     */
    private val strokeAmplitude: Int = 8
    private var defaultSize: Int = 0
    private var trackColor: Int = 0
    private var ringColor: Int = 0
    private var textColor: Int = 0

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var textSize: Float = 0f
    private var strokeWidth: Float = 0f
    private val baseStrokeWidth: Float

    private var max: Int = 0
    private var progress: Int = 0
    private val autoStart: Boolean
    private var progressListener: OnProgressListener? = null

    init {
        defaultSize = dpToPx(100)

        // Any attribute that is absent falls back to the given default, and the TypedArray is
        // recycled right after reading.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LD)
        trackColor = ta.getColor(R.styleable.ND, DEFAULT_BG_COLOR)
        ringColor = ta.getColor(R.styleable.QD, DEFAULT_PROGRESS_COLOR)
        baseStrokeWidth = ta.getDimension(R.styleable.VD, DEFAULT_STROKE_DP)
        strokeWidth = ta.getDimension(R.styleable.RD, DEFAULT_STROKE_DP)
        textColor = ta.getColor(R.styleable.SD, 0xFFFFFFFF.toInt())
        textSize = ta.getDimension(R.styleable.UD, 32f)
        max = ta.getInteger(R.styleable.MD, 100)
        autoStart = ta.getBoolean(R.styleable.TD, true)
        progress = ta.getInt(R.styleable.PD, 0)
        ringPadding = ta.getDimension(R.styleable.OD, 5f)
        ta.recycle()

        setupAnimator()
    }

    // Endless animation that pulses the ring's stroke width.
    private fun setupAnimator() {
        // Going 0 to 1 and back to 0 makes each 1500ms cycle swell and then shrink; INFINITE
        // repeats it until cancel.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
            addUpdateListener { updateStrokeFromAnimation(it) }
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
        }
    }

    private fun updateStrokeFromAnimation(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        // Maps 0..1 to 10..18px, so 0.5 gives 14px; once the animation runs, this fixed 10px base
        // replaces the strokeWidth read from attributes.
        strokeWidth = value * strokeAmplitude + 10f
        arcOffset = (measuredHeight / 2).toFloat() - strokeWidth / 2
        textPaint.strokeWidth = strokeWidth
        invalidate()
    }

    fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 3dp at density 2.5 is 7.5, which gives 8px.
        return (density * dp + 0.5f).toInt()
    }

    @Synchronized
    fun getMax(): Float = max.toFloat()

    @Synchronized
    fun setMax(max: Int) {
        // Zero or a negative value is rejected because both draw paths divide by max; a smaller
        // max pulls progress down to it.
        if (max <= 0) throw IllegalArgumentException("The max progress of 0")
        this.max = max
        if (progress > max) progress = max
        postInvalidate()
    }

    @Synchronized
    fun getProgress(): Int = progress

    @Synchronized
    fun setProgress(progress: Int) {
        // Clamps into 0..max: -5 becomes 0, and 150 with max 100 becomes 100.
        var temp = if (progress < 0) 0 else progress
        if (temp > max) temp = max
        if (temp <= max) {
            this.progress = temp
            postInvalidate()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Recomputed on every draw from the width alone. The vertical centre also uses width/2, so
        // the ring sits in a width-sized square at the top of the view, with its radius 10dp
        // inside that square's edge.
        centerX = width / 2
        radius = centerX - dpToPx(10)

        // The text is drawn first, so the ring paints over it where the two overlap.
        drawCenterText(canvas)
        drawProgressRing(canvas)
    }

    private fun drawProgressRing(canvas: Canvas) {
        textPaint.strokeWidth = strokeWidth
        textPaint.isAntiAlias = true
        textPaint.color = ringColor
        val rectF = RectF(
            (centerX - radius).toFloat(),
            (centerX - radius).toFloat(),
            (centerX + radius).toFloat(),
            (centerX + radius).toFloat()
        )
        textPaint.style = Paint.Style.STROKE
        textPaint.strokeCap = Paint.Cap.ROUND
        // A 20px blur shadow in the ring colour adds a glow around the arc.
        textPaint.setShadowLayer(20f, 0f, 0f, ringColor)
        if (progressStyle == ProgressStyle.COMPRESS) {
            // Starts at 12 o'clock and sweeps clockwise, using integer maths first: progress 25 of
            // 100 gives 90 degrees, and 1 of 7 gives 360/7 = 51.
            canvas.drawArc(rectF, -90f, (progress * 360 / max).toFloat(), false, textPaint)
        } else {
            canvas.drawArc(rectF, -90f, 360f, false, textPaint)
        }
    }

    private fun drawCenterText(canvas: Canvas) {
        trackPaint.strokeWidth = 0f
        trackPaint.isAntiAlias = true
        trackPaint.color = textColor
        trackPaint.style = Paint.Style.FILL
        trackPaint.textSize = textSize
        trackPaint.typeface = Typeface.DEFAULT

        // Integer percent: progress 37 with max 50 gives 3700/50 = 74%.
        val text = if (progressStyle == ProgressStyle.COMPRESS) ""
                  else "${progress * 100 / max}%"

        trackPaint.clearShadowLayer()
        val textWidth = trackPaint.measureText(text)
        // Putting the baseline at the centre plus half the text size roughly centres the glyphs
        // vertically.
        canvas.drawText(
            text,
            centerX - textWidth / 2,
            centerX + textSize / 2,
            trackPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // AT_MOST takes the 100dp default even when the parent allows less, while EXACTLY and
        // UNSPECIFIED keep the size in the spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = defaultSize
        }
        viewWidth = widthSize

        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = defaultSize
        }
        viewHeight = heightSize

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the pulse that a detach cancelled, but only in UPLOADING mode.
        if (progressStyle == ProgressStyle.UPLOADING && !valueAnimator.isStarted) valueAnimator.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelled before detaching so the infinite animator stops invalidating a view that is no
        // longer in a window.
        valueAnimator.cancel()
        super.onDetachedFromWindow()
    }

    fun reset() {
        // Goes back to COMPRESS at 0 and stops the pulse; strokeWidth keeps the last animated
        // value.
        valueAnimator.cancel()
        progressStyle = ProgressStyle.COMPRESS
        progress = 0
        postInvalidate()
    }

    fun setProgressStyle(style: Int) {
        // A value of 1 selects COMPRESS without stopping a running animator. Any other value
        // starts the animator if it is idle and selects UPLOADING. No redraw is requested here, so
        // the change shows on the next animator frame or invalidate.
        progressStyle = if (style == 1) {
            ProgressStyle.COMPRESS
        } else {
            if (!valueAnimator.isStarted) valueAnimator.start()
            ProgressStyle.UPLOADING
        }
    }

    interface OnProgressListener {
        fun onProgressChanged()
    }

    fun setOnProgressListener(mOnProgressListener: OnProgressListener?) {
        progressListener = mOnProgressListener
    }

    companion object {
        val DEFAULT_BG_COLOR: Int = Color.parseColor("#CCCCCC")
        val DEFAULT_PROGRESS_COLOR: Int = Color.parseColor("#FFFFFF")
        const val DEFAULT_STROKE_DP: Float = 10f
        const val DEFAULT_PADDING_DP: Float = 10f
    }
}
