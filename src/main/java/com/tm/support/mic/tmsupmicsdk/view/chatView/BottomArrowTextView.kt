/*
 * Paints a black rounded box holding one line of text, with a downward triangle centred under it,
 * like a tooltip bubble. The text, its color and its size are read once from XML, with a fixed
 * default label, and are used to build two paints. onMeasure sizes the view from the text and
 * fixed pixel paddings, and also stores arrowY and the text bounds that the draw methods read.
 * Drawing therefore depends on measurement having run first.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils

/**
 * 底部带下箭头的文本框
 */
class BottomArrowTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var textColor: Int = Color.WHITE

    //参数单位都是px
    private lateinit var textPaint: Paint
    private lateinit var backPaint: Paint
    private val defaultTextSize = ImageUtils.dpToPx(12f)
    private var textSize: Float = 0F

    /**
     * Raw pixel sizes, not scaled by density.
     */
    private val arrowWidth = 45
    private val arrowHeight = 20
    private var arrowY = 0

    private var text: String = "静音播放"
    /**
     * These private values shadow the View padding getters inside this class, so XML padding has
     * no effect on measuring or drawing.
     */
    private val paddingTop = 15
    private val paddingBottom = 15
    private val paddingStart = 30
    private val paddingEnd = 30

    private val cornerRadius: Float = 20F

    private val textBounds = Rect()


    init {
        text = "静音播放"

        @SuppressLint("Recycle") val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.YO, defStyleAttr, 0
        )

        textColor = typedArray.getColor(R.styleable.aP, Color.WHITE)
        textSize = typedArray.getDimension(R.styleable.bP, defaultTextSize.toFloat())
        text = typedArray.getString(R.styleable.ZO)?:"静音播放"

        typedArray.recycle()

        initPaints()
    }


    private fun initPaints() {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = this@BottomArrowTextView.textSize
        }

        backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        drawBackground(canvas)
        drawText(canvas)
        drawArrow(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 计算宽度
        val fontMetrics = textPaint.fontMetricsInt

        val minWidth = textPaint.measureText(text) + paddingStart + paddingEnd
        val measuredWidth = resolveSize(minWidth.toInt(), widthMeasureSpec)


        // 计算高度
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        arrowY = fontHeight + paddingTop + paddingBottom
        // The text height, the 30px padding and the 20px arrow are resolved together against the
        // spec.
        val measuredHeight = resolveSize(arrowY + arrowHeight, heightMeasureSpec)
        // Recomputed from the resolved height so the arrow always fills the bottom 20px, even when
        // the spec forces a different height; the background box ends at this same y.
        arrowY = measuredHeight - arrowHeight


        textPaint.getTextBounds(text, 0, text.length, textBounds)

        setMeasuredDimension(measuredWidth, measuredHeight)
    }




    /**
     * 绘制背景
     */
    private fun drawBackground(canvas: Canvas){
        val roundRect = RectF(
            0F,0F,
            measuredWidth.toFloat(),measuredHeight.toFloat()-arrowHeight )
        canvas.drawRoundRect(roundRect,cornerRadius,cornerRadius,backPaint)
    }
    /**
     * 绘制文字
     */
    private fun drawText(canvas: Canvas){
        // The baseline sits one text ink height below the top padding, using the bounds measured
        // in onMeasure.
        val baseY = (textBounds.bottom-textBounds.top).toFloat()+ paddingTop
        canvas.drawText(text,paddingStart.toFloat(),baseY,textPaint)
    }

    /**
     * 绘制下箭头
     */
    private fun drawArrow(canvas: Canvas){

        val path = Path()
        // For a 200px-wide view, the triangle runs from x=77 at arrowY down to x=99 at the bottom
        // edge and back up to x=122.
        val startX = (measuredWidth-arrowWidth)/2
        path.moveTo(startX.toFloat(), arrowY.toFloat())

        val middleX = startX+arrowWidth/2
        path.lineTo(middleX.toFloat(), measuredHeight.toFloat())

        val endX = startX+arrowWidth
        path.lineTo(endX.toFloat(), arrowY.toFloat())

        // Filled with the background paint so the arrow merges with the box.
        canvas.drawPath(path,backPaint)
    }



}
