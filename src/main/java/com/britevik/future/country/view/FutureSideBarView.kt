/*
 * Draws a column of letters spread evenly over the view's height and maps touches back to a letter
 * by their y position. selectedIndex is shared between onTouchEvent, which sets it, and onDraw,
 * which colors that letter with selectedColor. Listeners hear about a letter only when the touched
 * row changes, and hear a release on up or cancel.
 */
package com.britevik.future.country.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letter index at the side of the country list: A to Z, plus letters added with addLetter.
 * Touching or sliding over a letter reports it; lifting the finger reports the release.
 */
class FutureSideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangeListener {
        fun onLetterChanged(letter: String)

        fun onTouchReleased()
    }

    /**
     * Mutable so that addLetter can insert extra entries among the letters A to Z.
     */
    private val letters: MutableList<String> = ('A'..'Z').map { it.toString() }.toMutableList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var normalColor = Color.GRAY
    private var selectedColor = Color.BLACK
    /**
     * -1 means no letter is highlighted; it is reset to -1 when the touch ends.
     */
    private var selectedIndex = -1
    private var listener: OnLetterChangeListener? = null

    /**
     * Size of the letters in pixels.
     */
    var letterSize: Int = (12 * resources.displayMetrics.scaledDensity).toInt()
        set(value) {
            field = value
            invalidate()
        }

    fun addLetter(letter: String, index: Int) {
        // The index is clamped, so 99 appends at the end and -1 inserts at the front.
        letters.add(index.coerceIn(0, letters.size), letter)
        invalidate()
    }

    fun setNormalColor(color: Int) {
        normalColor = color
        invalidate()
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        invalidate()
    }

    fun setOnLetterChangeListener(listener: OnLetterChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(letterSize * 2 + paddingLeft + paddingRight, widthMeasureSpec)
        // The integer math runs left to right: with letterSize 36 each letter gets 36*3/2 = 54 px,
        // and 26 letters need 1404 px plus padding.
        val height = resolveSize(letterSize * 3 / 2 * letters.size + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Rows split the actual height evenly, so the drawn spacing follows the final size, not
        // the 1.5 letter sizes asked for in onMeasure.
        val itemHeight = (height - paddingTop - paddingBottom) / letters.size.toFloat()
        paint.textSize = letterSize.toFloat()
        letters.forEachIndexed { index, letter ->
            paint.color = if (index == selectedIndex) selectedColor else normalColor
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down far enough to center the glyphs on the row's middle.
            val y = paddingTop + itemHeight * index + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, width / 2f, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val itemHeight = (height - paddingTop - paddingBottom) / letters.size.toFloat()
        // The y position is clamped, so a finger above or below the bar selects the first or last
        // letter.
        val index = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Sliding within one letter's row reports nothing again.
                if (index != selectedIndex) {
                    selectedIndex = index
                    listener?.onLetterChanged(letters[index])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                listener?.onTouchReleased()
                invalidate()
            }
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true
    }
}
