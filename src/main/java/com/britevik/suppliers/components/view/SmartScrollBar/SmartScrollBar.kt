/*
 * Draws a horizontal scroll indicator driven by one attached RecyclerView's horizontal scroll
 * range, extent and offset. Scroll and layout changes of that list both recompute visibility and
 * redraw. onDraw reads the three values fresh each time, so the bar keeps no scroll state of its
 * own.
 */
package com.britevik.suppliers.components.view.SmartScrollBar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin horizontal scroll indicator for a horizontally scrolling RecyclerView: a grey track with
 * a thumb whose width and position follow the list's visible part. Hidden while the list fits.
 */
class SmartScrollBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E5E5E5") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF6A00") }
    private val rect = RectF()
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateVisibility()
            invalidate()
        }
    }

    private val layoutListener = OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateVisibility()
        invalidate()
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        // Listeners move from any earlier list to the new one, so only one list drives the bar.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView?.removeOnLayoutChangeListener(layoutListener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnLayoutChangeListener(layoutListener)
        updateVisibility()
    }

    private fun updateVisibility() {
        val list = recyclerView ?: return
        visibility = if (list.computeHorizontalScrollRange() > list.computeHorizontalScrollExtent()) VISIBLE else GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without an exact height the bar is 4 dp tall, for example 11 px at density 2.75.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            (4 * density).toInt()
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val list = recyclerView ?: return
        val range = list.computeHorizontalScrollRange()
        val extent = list.computeHorizontalScrollExtent()
        // A zero range or a list that fits draws nothing, which also keeps the divisions below
        // from using a zero range.
        if (range <= 0 || range <= extent) return
        // A radius of half the height gives the track and the thumb round ends.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // The thumb is the visible share of the width: width 300, extent 1000 and range 3000 give
        // a 100 px thumb.
        val thumbWidth = width * extent.toFloat() / range
        val maxOffset = (range - extent).toFloat()
        val progress = if (maxOffset > 0) list.computeHorizontalScrollOffset() / maxOffset else 0f
        // Offset 1000 of a maximum 2000 is progress 0.5, so the 100 px thumb starts at (300 - 100)
        // × 0.5 = 100; the clamp keeps offsets outside 0 to the maximum inside the track.
        val left = (width - thumbWidth) * progress.coerceIn(0f, 1f)
        rect.set(left, 0f, left + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
