/*
 * Builds a new view tree on every show(): the content in a rounded, colored bubble, plus a
 * triangle arrow stacked on the anchor's side. The tree is measured without bounds to learn its
 * size. It is then placed in window coordinates from the anchor's location, the position constant
 * and the offsets, and shown in a PopupWindow. Only one window is kept at a time: show() and
 * dismiss() close the previous one, and a timed dismissal closes only the window it was scheduled
 * for.
 */
package com.britevik.future.tips.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * A tip bubble shown next to an anchor view, with a small arrow pointing at the anchor.
 *
 * Positions: 0 above the anchor, centred; 1 below, end-aligned; 2 below, centred; 3 above,
 * start-aligned; 4 above, end-aligned; 5 below, start-aligned. Offsets are in px, except
 * setOffsetDp. A duration above 0 dismisses the tip after that many milliseconds.
 */
class TipsPopup(private val context: Context) {

    private val density = context.resources.displayMetrics.density
    private var contentView: View? = null
    private var anchor: View? = null
    private var position = POSITION_BOTTOM
    private var backgroundColor = Color.BLACK
    /**
     * Defaults to 4dp; setCornerRadius replaces it with a pixel value.
     */
    private var cornerRadius = 4 * density
    private var padding = 0
    private var offsetX = 0
    private var offsetY = 0
    private var duration = 0L
    private var popupWindow: PopupWindow? = null

    fun setContentView(view: View) = apply { contentView = view }

    fun setAnchor(view: View) = apply { anchor = view }

    fun anchorTo(view: View) = setAnchor(view)

    fun setPosition(position: Int) = apply { this.position = position }

    fun setArrowPosition(position: Int) = setPosition(position)

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun setCornerRadius(radius: Int) = apply { cornerRadius = radius.toFloat() }

    fun setPadding(padding: Int) = apply { this.padding = padding }

    /**
     * The one-argument form sets only the vertical offset, the same as setOffsetY.
     */
    fun setOffset(offsetY: Int) = apply { this.offsetY = offsetY }

    fun setOffset(offsetX: Int, offsetY: Int) = apply {
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    /**
     * Moves the bubble away from the anchor: upward for the top positions and downward for the
     * others.
     */
    fun setOffsetY(offsetY: Int) = apply { this.offsetY = offsetY }

    /**
     * Converts dp to px and truncates the result: 4dp at density 2.5 gives 10px.
     */
    fun setOffsetDp(offsetDp: Int) = setOffsetY((offsetDp * density).toInt())

    fun setDuration(duration: Long) = apply { this.duration = duration }

    /**
     * Does nothing when no content view or anchor was set, or the anchor is not attached.
     */
    fun show() = apply {
        val content = contentView ?: return@apply
        val anchorView = anchor ?: return@apply
        // An anchor without a window token is not attached to a window, and the popup is shown
        // over the anchor's window.
        if (anchorView.windowToken == null) return@apply
        (content.parent as? ViewGroup)?.removeView(content)

        // Any other value, including ones outside 0..5, is treated as below.
        val above = position == POSITION_TOP || position == POSITION_TOP_START || position == POSITION_TOP_END
        val bubble = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(backgroundColor)
                cornerRadius = this@TipsPopup.cornerRadius
            }
            setPadding(padding, padding, padding, padding)
            addView(content)
        }
        val arrowSize = (8 * density).toInt()
        val arrow = ArrowView(context, backgroundColor, above)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // wrap_content: a bubble of the default match_parent would count for nothing in the measured width
            addView(bubble, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Index 1 puts the arrow under the bubble when the tip is above the anchor, so it
            // points down at the anchor; index 0 puts it on top when the tip is below. The arrow
            // is 16dp wide and 8dp tall.
            addView(arrow, if (above) 1 else 0, LinearLayout.LayoutParams(arrowSize * 2, arrowSize))
        }
        // Measuring before showing gives the width and height that x, y and the arrow margin
        // depend on.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = root.measuredWidth
        val height = root.measuredHeight

        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        val x = when (position) {
            // Take an anchor at x 100 with width 200 and a popup 120px wide. End positions give
            // 180, start positions give 100 and centred ones give 140, before offsetX is added. At
            // density 2 the centred case sets the arrow margin to 200 - 140 - 16 = 44, clamped to
            // 0..88.
            POSITION_BOTTOM_END, POSITION_TOP_END -> location[0] + anchorView.width - width
            POSITION_BOTTOM_START, POSITION_TOP_START -> location[0]
            else -> location[0] + (anchorView.width - width) / 2
        } + offsetX
        // Above the anchor, the popup's bottom edge sits offsetY above the anchor's top; below it,
        // the popup's top edge sits offsetY under the anchor's bottom.
        val y = if (above) location[1] - height - offsetY else location[1] + anchorView.height + offsetY
        // The arrow sits under the anchor's centre, kept inside the bubble.
        val arrowX = (location[0] + anchorView.width / 2 - x - arrowSize)
            .coerceIn(0, (width - arrowSize * 2).coerceAtLeast(0))
        (arrow.layoutParams as LinearLayout.LayoutParams).leftMargin = arrowX

        // Closes any earlier popup so that only the newest one stays.
        dismiss()
        // The window is focusable and allows outside touches, so a touch outside the popup
        // dismisses it.
        popupWindow = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
        }
        if (duration > 0) {
            val shown = popupWindow
            // The identity check stops an older timer from closing a popup shown by a later show()
            // call.
            root.postDelayed({ if (popupWindow === shown) dismiss() }, duration)
        }
    }

    fun dismiss() {
        // Does nothing to a window that is absent or already closed, and drops the reference in
        // every case.
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        popupWindow = null
    }

    private class ArrowView(context: Context, color: Int, private val pointsDown: Boolean) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val path = Path()

        /**
         * Fills the view with a triangle. Pointing down, the base runs along the top edge and the
         * tip sits at the bottom centre; otherwise the shape is flipped.
         */
        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            path.reset()
            if (pointsDown) {
                path.moveTo(0f, 0f)
                path.lineTo(w, 0f)
                path.lineTo(w / 2, h)
            } else {
                path.moveTo(0f, h)
                path.lineTo(w, h)
                path.lineTo(w / 2, 0f)
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    companion object {
        const val POSITION_TOP = 0
        const val POSITION_BOTTOM_END = 1
        const val POSITION_BOTTOM = 2
        const val POSITION_TOP_START = 3
        const val POSITION_TOP_END = 4
        const val POSITION_BOTTOM_START = 5
    }
}
