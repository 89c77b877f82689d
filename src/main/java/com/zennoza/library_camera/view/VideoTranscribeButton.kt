/*
 * Draws a round record button: a translucent white disc, a gradient ring, and, while transcribing,
 * a gradient rounded square in the centre. A touch down or setTranscribeStatu flips the
 * transcribing flag, runs the matching start or stop routine and reports the new state to the
 * TranscribeListener. Starting runs the progress animator, which widens the ring and grows the
 * square. When progress ends it starts the endless pulse, which makes the ring breathe. Both
 * animators write the shared radius, half-size and stroke-width fields, which onDraw reads after
 * each invalidate.
 */
package com.zennoza.library_camera.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

class VideoTranscribeButton : View {
    private var strokePaint: Paint? = null
    private var fillPaint: Paint? = null
    private var circlePaint: Paint? = null

    private val startColor = "#30d2f2"
    private val endColor = "#3399ff"
    private val strokeBaseWidth = 8    // 初始圆环画笔的宽度
    private val strokeGrowth = 8     // 圆环呼吸效果浮动值
    private val offsetRange = dpToPx(10f)  // 圆环和正方形偏移的距离变化量
    private val arcRange = dpToPx(8f)      // 圆角矩形半尺寸变化量

    private var strokeWidth = 0f      // 实时圆环画笔的宽度
    private var circleRadius = 0f          // 实时圆环的半径
    private var baseRadius = 0f            // 基准圆环半径
    private var transcribing = false
    private var progressAnimator: ValueAnimator? = null
    private var arcSize = 0f               // 实时圆角矩形半尺寸
    private var pulseAnimator: ValueAnimator? = null  // 圆环呼吸动画
    private var transcribeListener: TranscribeListener? = null

    enum class TranscribeStatus {
        Start, Stop
    }

    constructor(context: Context?) : super(context) {
        initPaints()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    /**
     * Each animator frame only writes fields and calls invalidate; the progress animator keeps
     * ValueAnimator's default duration.
     */
    private fun initAnimators() {
        // 注册脉冲动画
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
            addUpdateListener { animation: ValueAnimator -> onPulseUpdate(this@VideoTranscribeButton, animation) }
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
        }

        // 注册进度动画
        progressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation: ValueAnimator-> onProgressUpdate(this@VideoTranscribeButton, animation) }
        }
        // This replaces the 3000 ms set above, so each 0 to 1 to 0 breath lasts 1500 ms until
        // cancelled.
        pulseAnimator?.duration = 1500
        pulseAnimator?.repeatCount = ValueAnimator.INFINITE
    }

    private fun initPaints() {
        // 实例化背景画笔
        circlePaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#B2FFFFFF")
        }

        // 实例化圆环画笔
        strokePaint = Paint().apply {
            strokeWidth = strokeBaseWidth.toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
            // The gradient runs from 0 to 80 dp horizontally and clamps outside that range;
            // fillPaint shares this same shader object.
            shader = LinearGradient(
                0f, dpToPx(40f),
                dpToPx(80f), dpToPx(40f),
                Color.parseColor(startColor),
                Color.parseColor(endColor),
                Shader.TileMode.CLAMP
            )
        }

        // 实例化圆角矩形画笔
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            shader = strokePaint?.shader
        }

        initAnimators()

        // This uses a fixed 60 dp diameter and integer halving of the stroke width (4); at density
        // 3 it gives 90 - 4 - 30 = 56 px.
        baseRadius = dpToPx(60f) / 2 - strokeBaseWidth / 2 - offsetRange
        circleRadius = baseRadius
    }

    fun dpToPx(dpVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics)
    }

    fun getTranscribeStatu(): Boolean {
        return transcribing
    }

    fun startTranscribing() {
        transcribing = true
        // The pulse is not started here; onProgressUpdate starts it when progress reaches its end.
        progressAnimator!!.start()
    }

    fun stopTranscribing() {
        transcribing = false
        pulseAnimator!!.cancel()
        progressAnimator!!.cancel()

        // 重置半径
        circleRadius = measuredWidth / 2 - strokeBaseWidth / 2 - offsetRange
        strokePaint!!.strokeWidth = strokeBaseWidth.toFloat()
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 界面背景
        canvas.drawCircle(
            measuredWidth / 2f,
            measuredHeight / 2f,
            measuredHeight / 2f, circlePaint!!
        )

        // When idle only the ring is drawn; while transcribing, the square with half-size arcSize
        // is drawn first, under the ring.
        if (!transcribing) {
            // 没识别就画一个圆环
            canvas.drawCircle(
                measuredWidth / 2f,
                measuredHeight / 2f,
                circleRadius, strokePaint!!
            )
        } else {
            // 如果开始识别
            val rect = RectF(measuredWidth / 2 - arcSize, measuredHeight / 2 - arcSize, measuredWidth / 2 + arcSize, measuredHeight / 2 + arcSize)
            canvas.drawRoundRect(rect, dpToPx(3f), dpToPx(3f), fillPaint!!)

            // 圆圈有进度
            canvas.drawCircle(
                measuredWidth / 2f,
                measuredHeight / 2f,
                circleRadius, strokePaint!!
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cancels both animators, so the progress animation is restarted here, and the
        // pulse follows it again.
        if (transcribing) {
            progressAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        pulseAnimator?.cancel()
        progressAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a down event toggles the state, and only when a listener is set; the event is
        // consumed either way.
        if (event.action == MotionEvent.ACTION_DOWN) {
            transcribeListener?.let {
                if (!transcribing) {
                    transcribing = true
                    startTranscribing()
                    it.onStatusChanged(transcribing)
                } else {
                    transcribing = false
                    stopTranscribing()
                    it.onStatusChanged(transcribing)
                }
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setTranscribeListener(transcribeListener: TranscribeListener?) {
        this.transcribeListener = transcribeListener
    }

    fun setTranscribeStatu(transcribeStatu: TranscribeStatus) {
        if (transcribeStatu == TranscribeStatus.Start) {
            transcribing = true
            startTranscribing()
            transcribeListener!!.onStatusChanged(transcribing)
        } else {
            transcribing = false
            stopTranscribing()
            transcribeListener!!.onStatusChanged(transcribing)
        }
    }

    interface TranscribeListener {
        fun onStatusChanged(trnascribing: Boolean)
    }

    companion object {
        private fun onPulseUpdate(button: VideoTranscribeButton, animation: ValueAnimator?) { // 发光动画
            // 圆环画笔呼吸循环
            val floatValue = animation!!.animatedValue as Float
            // The stroke breathes between 8 and 16 px, and the radius shrinks by half the width,
            // so the ring's outer edge stays at half the height: with height 180 the radius moves
            // between 86 and 82.
            button!!.strokeWidth = button.strokeBaseWidth + floatValue * (button.strokeGrowth)
            // 圆环画笔呼吸时重置半径
            button.circleRadius = button.measuredHeight / 2 - button.strokeWidth / 2
            // 圆环画笔根据循环实时变化宽度
            button.strokePaint!!.strokeWidth = button.strokeWidth
            button.invalidate()
        }

        private fun onProgressUpdate(button: VideoTranscribeButton, animation: ValueAnimator) { // 扩张动画
            val value = animation.animatedValue as Float
            // On the final frame the value equals 1, and control passes to the endless pulse.
            if (value == 1f) {
                button.pulseAnimator!!.start()
            }
            // 实时半径
            button.circleRadius = button.baseRadius + 0 + (button.offsetRange) * value
            // 实时圆角矩形半尺寸
            button.arcSize = (0 + button.arcRange) * value
            button.invalidate()
        }
    }
}
