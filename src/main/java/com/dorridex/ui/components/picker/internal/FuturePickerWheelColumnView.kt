/*
 * Draws a vertical column of text rows and keeps one pixel offset, scrollOffset, where row i sits
 * on the center line when the offset equals i times the row height. Touch events drag that offset,
 * with rubber-band resistance past either end. On release, an OverScroller takes over and springs
 * back, flings or snaps. computeScroll moves each animation frame and, once the scroller stops,
 * chains the next phase: fling to snap, snap to a hop off a disabled row, then the settle
 * callback. One listener hears every change of the centered row; the other hears only the final
 * row, and pendingSettle lets it fire at most once each time a release or cancel arms it.
 */
package com.dorridex.ui.components.picker.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import androidx.annotation.ColorInt
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * A vertical wheel picker column that supports dragging, decelerating fling,
 * snapping to rows, edge overscroll and disabled rows.
 */
internal class FuturePickerWheelColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Durations are in milliseconds, as OverScroller.startScroll takes them; the longer one is for
     * snaps after a gesture, the shorter one for animated selectIndex.
     */
    companion object {
        private const val SCROLL_DURATION = 260
        private const val SHORT_SCROLL_DURATION = 250

        /** Scale applied to the release velocity before flinging. */
        private const val FLING_SCALE = 0.85f
        /**
         * With 1000 units, computeCurrentVelocity reports pixels per second, the same unit as the
         * ViewConfiguration fling limits.
         */
        private const val VELOCITY_UNITS = 1000

        /** Factor of the decelerate interpolator used by the scroller. */
        private const val FLING_INTERPOLATOR_FACTOR = 2.2f

        /** Edge overscroll range factor. */
        private const val OVERSCROLL_FACTOR = 1.4f

        /** Fling overscroll distance factor, relative to the row height. */
        private const val UNIT_SCALE = 1.0f
    }

    private val density = context.resources.displayMetrics.density

    private var items: List<String> = emptyList()
    /**
     * Animates the offset in whole pixels on its Y axis only, with X always 0; computeScroll
     * copies currY into scrollOffset on each frame.
     */
    private val scroller = OverScroller(context, DecelerateInterpolator(FLING_INTERPOLATOR_FACTOR))
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity

    /**
     * Last index given to onSettledListener, so a gesture that ends on the same row reports
     * nothing; it stays -1 until items or a selection are set.
     */
    private var lastSettledIndex = -1
    private var itemHeight = 34f * density
    /**
     * Row i is centered when this equals i * itemHeight. It leaves 0..getMaxOffset only while a
     * drag, fling or spring-back is overscrolled.
     */
    private var scrollOffset = 0f
    private var selectedIndex = 0
    private var visibleItemCount = 7
    /**
     * True while an animated selectIndex runs, so rows passed on the way don't reach
     * onSelectedIndexChangeListener; computeScroll clears it when the scroller stops.
     */
    private var suppressCallback = false
    private var velocityTracker: VelocityTracker? = null
    /**
     * Updated only once dragging, so the first drag step also covers the distance moved inside the
     * touch slop.
     */
    private var lastTouchY = 0f
    private var downTouchY = 0f
    private var dragging = false
    /**
     * Marks a running fling so computeScroll follows it with a snap to a row.
     */
    private var flinging = false
    /**
     * 1 after moving toward higher indices, -1 toward lower, 0 before any movement;
     * findEnabledIndex uses it to break ties.
     */
    private var preferredDirection = 0
    /**
     * Raw drag distance before edge resistance; clampOffset turns it into the shown offset.
     */
    private var totalDragDistance = 0f

    private var disabledIndices: Set<Int> = emptySet()

    /**
     * If the centered row becomes disabled, jumps without animation to the nearest enabled row,
     * preferring the higher index on a tie. No listener fires, because the non-animated
     * selectIndex sets fields directly. This is skipped mid-gesture.
     */
    fun setDisabledIndices(indices: Set<Int>) {
        disabledIndices = indices
        if (items.isNotEmpty() && !dragging && !pendingSettle) {
            val current = selectedIndex.coerceIn(0, items.lastIndex)
            if (current in disabledIndices) {
                val enabled = findEnabledIndex(current, 0)
                if (enabled >= 0 && enabled != current) {
                    selectIndex(enabled, animate = false)
                }
            }
        }
        invalidate()
    }

    private var onSelectedIndexChangeListener: ((Int) -> Unit)? = null

    fun setOnSelectedIndexChangeListener(listener: ((Int) -> Unit)?) {
        onSelectedIndexChangeListener = listener
    }

    /** Callback triggered when the scroll has fully settled and snapped to an index. */
    private var onSettledListener: ((Int) -> Unit)? = null

    fun setOnSettledListener(listener: ((Int) -> Unit)?) {
        onSettledListener = listener
    }

    /** Paint used to draw the unselected text options. */
    private var itemTextPaint: TextPaint = createPaint(0xFF55_55_55.toInt())

    /**
     * Copies the source so later edits to it don't change drawing, and forces centered text, which
     * onDraw's centerX x-position relies on.
     */
    fun setItemTextPaint(source: TextPaint) {
        itemTextPaint = TextPaint(source).apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
        invalidate()
    }

    /** Paint used to draw the selected text option. */
    private var selectedTextPaint: TextPaint = createPaint(0xFF22_22_22.toInt())

    /**
     * Copied and centered like setItemTextPaint.
     */
    fun setSelectedTextPaint(source: TextPaint) {
        selectedTextPaint = TextPaint(source).apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
        invalidate()
    }

    /** Paint used to draw the disabled text option. */
    private var disabledTextPaint: TextPaint = createPaint(0xFFCC_CC_CC.toInt())

    fun setDisabledTextPaint(source: TextPaint) {
        disabledTextPaint = TextPaint(source).apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
        invalidate()
    }

    /**
     * Clickable so the view takes the full touch stream starting at ACTION_DOWN.
     */
    init {
        isClickable = true
        isFocusable = true
    }

    /** Sets the row height in DP. */
    fun setItemHeightDp(dp: Float) {
        // Rebuilds the offset from selectedIndex so the same row stays centered. Example at
        // density 2: index 3 going from 34dp to 40dp moves the offset from 204 to 240 px.
        val newHeight = dp * density
        if (newHeight == itemHeight) {
            return
        }
        val oldIndex = selectedIndex
        itemHeight = newHeight
        scrollOffset = oldIndex * itemHeight
        invalidate()
    }

    /** Replaces the items, keeping the current index clamped to the new range. */
    fun setItems(items: List<String>) {
        // List equality compares contents, so an equal new list keeps the scroll state untouched.
        if (items == this.items) {
            return
        }
        this.items = items
        // An empty list gives coerceIn(0, 0), so the index becomes 0.
        selectedIndex = selectedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        scrollOffset = if (items.isEmpty()) 0f else selectedIndex * itemHeight
        // Stops any animation and clears the gesture flags so motion on the old list can't settle
        // on the new one; lastSettledIndex matches so no settle callback follows.
        scroller.forceFinished(true)
        flinging = false
        suppressCallback = false
        pendingSettle = false
        lastSettledIndex = selectedIndex
        invalidate()
    }

    /** Total visible rows (odd number required for symmetric alignment). */
    fun setVisibleItemCount(count: Int) {
        if (count <= 0) {
            return
        }
        // Even counts drop by one, e.g. 6 becomes 5 and 2 becomes 1; the value only bounds how
        // many rows onDraw loops over.
        val adjusted = if (count % 2 == 0) count - 1 else count
        if (adjusted == visibleItemCount) {
            return
        }
        visibleItemCount = adjusted
        invalidate()
    }

    /** Returns the row index currently centered in the selection indicator. */
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /** Resolves the nearest enabled index to the center line. */
    fun getNearestEnabledIndex(): Int {
        if (items.isEmpty()) {
            return 0
        }
        // Uses the live offset, not selectedIndex, so mid-scroll calls see the row under the
        // center right now.
        val current = computeIndexFromOffset()
        if (current !in disabledIndices) {
            return current
        }
        val enabled = findEnabledIndex(current, preferredDirection)
        return if (enabled >= 0) enabled else current
    }

    /** Moves the picker wheel programmatically to the requested index. */
    fun selectIndex(index: Int, animate: Boolean = false) {
        // The index is clamped, then moved to the nearest enabled row, preferring higher on a tie;
        // if every row is disabled the clamped index stays. Calls during a drag or before a
        // pending settle finishes are dropped. Neither listener fires: the animated path
        // suppresses callbacks, and the immediate path writes the fields directly.
        if (items.isEmpty()) {
            return
        }
        var targetIndex = index.coerceIn(0, items.lastIndex)
        val enabled = findEnabledIndex(targetIndex, 0)
        if (enabled >= 0) {
            targetIndex = enabled
        }
        if (dragging || pendingSettle) {
            return
        }
        if (!animate && scrollOffset == targetIndex * itemHeight) {
            selectedIndex = targetIndex
            lastSettledIndex = targetIndex
            return
        }
        
        scroller.forceFinished(true)
        flinging = false
        pendingSettle = false
        
        if (animate) {
            suppressCallback = true
            // The scroller works in ints, so fractional offsets are truncated; a delta that
            // truncates to 0 completes at once below.
            val start = scrollOffset.toInt()
            val end = (targetIndex * itemHeight).toInt()
            val delta = end - start
            if (delta != 0) {
                scroller.startScroll(0, start, 0, delta, SHORT_SCROLL_DURATION)
                postInvalidateOnAnimation()
            } else {
                suppressCallback = false
                selectedIndex = targetIndex
                lastSettledIndex = targetIndex
            }
        } else {
            suppressCallback = false
            scrollOffset = targetIndex * itemHeight
            selectedIndex = targetIndex
            lastSettledIndex = targetIndex
            invalidate()
        }
    }

    /**
     * Moves off a disabled row toward the nearest enabled one, in the last scroll direction on a
     * tie. If none exists or the row is already enabled, it only reports the settle. An animated
     * move ends in computeScroll, which runs settleAfterScroll again on the new row.
     */
    private fun scrollToNearestEnabled(animated: Boolean) {
        if (items.isEmpty()) {
            return
        }
        val currentIndex = computeIndexFromOffset()
        val enabled = findEnabledIndex(currentIndex, preferredDirection)
        if (enabled < 0 || enabled == currentIndex) {
            notifySettled()
            return
        }
        val target = (enabled * itemHeight).coerceIn(0f, getMaxOffset())
        val start = scrollOffset
        val delta = target - start
        if (delta == 0f) {
            notifySelectionChanged()
            notifySettled()
            return
        }
        if (animated) {
            scroller.startScroll(0, start.toInt(), 0, delta.toInt(), SCROLL_DURATION)
            postInvalidateOnAnimation()
        } else {
            scrollOffset = target
            invalidate()
            notifySelectionChanged()
            notifySettled()
        }
    }

    /**
     * Default paints are 16sp, anti-aliased and centered, and differ only in color.
     */
    private fun createPaint(@ColorInt colorValue: Int): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorValue
            textAlign = Paint.Align.CENTER
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                16f,
                context.resources.displayMetrics
            )
        }
    }

    /**
     * Runs on every move and frame but only acts when the centered row changes; selectedIndex is
     * updated even while the callback is suppressed.
     */
    private fun notifySelectionChanged() {
        val index = computeIndexFromOffset()
        if (index == selectedIndex) {
            return
        }
        selectedIndex = index
        if (!suppressCallback) {
            onSelectedIndexChangeListener?.invoke(index)
        }
    }

    private fun computeIndexFromOffset(): Int {
        if (items.isEmpty()) {
            return 0
        }
        // Rounds to the nearest row, ties upward. Example with itemHeight 68: offset 100 gives
        // 1.47, so row 1; offset 102 gives 1.5, so row 2. Overscrolled offsets clamp to the first
        // or last row.
        val rawIndex = (scrollOffset / itemHeight).roundToInt()
        return rawIndex.coerceIn(0, items.lastIndex)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty() || itemHeight <= 0f) {
            return
        }
        val viewHeight = height
        val centerX = width / 2f
        val centerY = viewHeight / 2f
        
        // One extra row above and a few below so partially visible rows are drawn too.
        val firstIndex = floor((scrollOffset - centerY) / itemHeight).toInt() - 1
        // Extra rows only widen the loop; out-of-range and off-screen rows are skipped below.
        // Example: offset 136, height 68, centerY 200 gives firstIndex floor(-0.94) - 1 = -2 and
        // lastIndex -2 + 7 + 4 = 9.
        val lastIndex = firstIndex + visibleItemCount + 4
        
        // Taken from the offset so the highlight follows the finger before anything settles.
        val currentSelectedIndex = computeIndexFromOffset()

        for (index in firstIndex..lastIndex) {
            if (index < 0 || index >= items.size) {
                continue
            }
            val itemCenterY = index * itemHeight - scrollOffset + centerY
            if (itemCenterY + itemHeight / 2f < 0f) {
                continue
            }
            // Rows grow downward, so once one starts below the view, every later one does too.
            if (itemCenterY - itemHeight / 2f > viewHeight) {
                break
            }
            // A disabled row keeps the disabled paint even when it is centered.
            val paint = when {
                index in disabledIndices -> disabledTextPaint
                index == currentSelectedIndex -> selectedTextPaint
                else -> itemTextPaint
            }
            val text = items[index]
            val fittedText = ellipsizeText(text, paint, width.toFloat())
            // Ascent is negative and descent positive, so subtracting half their sum centers the
            // glyph box on the row center.
            val baseline = itemCenterY - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f
            canvas.drawText(fittedText, centerX, baseline, paint)
        }
    }

    /**
     * Ellipsizes to the full view width; a width of 0 or less, as before layout, returns the text
     * as is, and text that fits skips TextUtils.
     */
    private fun ellipsizeText(text: String, paint: TextPaint, maxWidth: Float): String {
        if (maxWidth <= 0f) {
            return text
        }
        if (paint.measureText(text) <= maxWidth) {
            return text
        }
        return TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) {
            return super.onTouchEvent(event)
        }
        // Obtained lazily on the first event of a gesture and recycled on up, cancel or detach.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps scrolling parents from taking the vertical gesture; released again on up
                // and cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                // A touch stops a running fling or snap, catching the wheel where it is.
                if (!scroller.isFinished) {
                    scroller.forceFinished(true)
                }
                flinging = false
                suppressCallback = false
                lastTouchY = event.y
                downTouchY = event.y
                dragging = false
                // applyEdgeResistance inverts clampOffset, so a drag that starts while
                // overscrolled continues from the shown position without a jump.
                totalDragDistance = applyEdgeResistance(scrollOffset)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Finger moving up gives a positive dY, which raises the offset and brings later
                // rows to the center.
                val dY = lastTouchY - event.y
                if (!dragging && abs(event.y - downTouchY) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    totalDragDistance += dY
                    val displayed = totalDragDistance
                    if (dY > 0) {
                        preferredDirection = 1
                    } else if (dY < 0) {
                        preferredDirection = -1
                    }
                    scrollOffset = clampOffset(displayed)
                    lastTouchY = event.y
                    invalidate()
                    // The change listener fires as each row crosses the center line.
                    notifySelectionChanged()
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                tracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity.toFloat())
                // VelocityTracker reports positive y for a finger moving down, which lowers the
                // offset; negation makes positive mean a rising offset, as in ACTION_MOVE.
                val yVelocityResult = -tracker.yVelocity
                if (yVelocityResult > 0f) {
                    preferredDirection = 1
                } else if (yVelocityResult < 0f) {
                    preferredDirection = -1
                }
                recycleVelocityTracker()
                parent?.requestDisallowInterceptTouchEvent(false)
                val max = getMaxOffset()
                val current = scrollOffset
                val isOutOfBounds = current < 0f || current > max
                // Armed for every branch below; notifySettled consumes it when motion finally
                // stops.
                pendingSettle = true
                if (isOutOfBounds) {
                    flinging = false
                    scroller.springBack(0, current.toInt(), 0, 0, 0, max.toInt())
                    postInvalidateOnAnimation()
                } else if (dragging && abs(yVelocityResult) > minFlingVelocity) {
                    flinging = true
                    val vY = (yVelocityResult * FLING_SCALE).toInt().coerceIn(-maxFlingVelocity, maxFlingVelocity)
                    // Flings within 0..max, allowing one row of overscroll; computeScroll snaps
                    // once it stops.
                    scroller.fling(
                        0,
                        scrollOffset.toInt(),
                        0,
                        vY,
                        0,
                        0,
                        0,
                        max.toInt(),
                        0,
                        getFlingOverscrollDistance()
                    )
                    postInvalidateOnAnimation()
                } else {
                    // On a tap over a settled row the delta is 0, so this settles at once, and the
                    // unchanged lastSettledIndex keeps the callback quiet.
                    snapToSelected(animate = true)
                }
                dragging = false
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                recycleVelocityTracker()
                parent?.requestDisallowInterceptTouchEvent(false)
                val max = getMaxOffset()
                val wasDragging = dragging
                val current = scrollOffset
                val isOutOfBounds = current < 0f || current > max
                val wasPending = pendingSettle
                // True when the offset rests between rows, e.g. after a fling or snap that this
                // gesture interrupted.
                val offRow = current != computeIndexFromOffset() * itemHeight
                // A cancelled tap that neither dragged, overscrolled nor interrupted a pending
                // settle must not report a settle.
                pendingSettle = wasDragging || isOutOfBounds || wasPending
                if (isOutOfBounds) {
                    scroller.springBack(0, current.toInt(), 0, 0, 0, max.toInt())
                    postInvalidateOnAnimation()
                } else if (wasDragging || offRow || wasPending) {
                    snapToSelected(animate = true)
                }
                dragging = false
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    /**
     * Stops the scroller so computeScroll no longer pulls frames for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycleVelocityTracker()
        scroller.forceFinished(true)
    }

    /**
     * Maps overshoot d past either end to range * d / (range + d), which never reaches range.
     * Example with itemHeight 68, so range 95.2: raw -95.2 shows as -47.6, and raw -1000 as about
     * -86.9.
     */
    private fun clampOffset(rawOffset: Float): Float {
        val maxOffset = getMaxOffset()
        val range = getOverscrollRange()
        // With a positive factor, range is 0 or less only when itemHeight is; the offset is then
        // hard-clamped.
        if (range <= 0f) {
            return rawOffset.coerceIn(0f, maxOffset)
        }
        return when {
            rawOffset < 0f -> {
                val d = -rawOffset
                -range * (d / (range + d))
            }
            rawOffset > maxOffset -> {
                val d = rawOffset - maxOffset
                maxOffset + range * (d / (range + d))
            }
            else -> rawOffset
        }
    }

    /**
     * Targets the row under the center. A zero delta settles at once; otherwise the scroll runs
     * and computeScroll settles when it ends.
     */
    private fun snapToSelected(animate: Boolean) {
        if (items.isEmpty()) {
            return
        }
        val index = computeIndexFromOffset()
        val target = (index * itemHeight).coerceIn(0f, getMaxOffset())
        val start = scrollOffset
        val delta = target - start
        if (delta == 0f) {
            notifySelectionChanged()
            settleAfterScroll()
            return
        }
        if (animate) {
            scroller.startScroll(0, start.toInt(), 0, delta.toInt(), SCROLL_DURATION)
            postInvalidateOnAnimation()
        } else {
            scrollOffset = target
            invalidate()
            notifySelectionChanged()
            settleAfterScroll()
        }
    }

    /**
     * Called on each draw. While the scroller runs it copies the position and updates the
     * selection. Once stopped it clamps any overscroll, then goes on: a fling becomes a snap, an
     * animated selectIndex syncs its indices silently, and anything else settles.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.currY.toFloat()
            invalidate()
            notifySelectionChanged()
            return
        }
        // An active drag owns the offset, so no clamping or settling happens mid-gesture.
        if (dragging) {
            return
        }
        val max = getMaxOffset()
        val current = scrollOffset
        if (current < 0f || current > max) {
            scrollOffset = current.coerceIn(0f, max)
            invalidate()
        }
        if (flinging) {
            flinging = false
            snapToSelected(animate = true)
        } else if (suppressCallback) {
            suppressCallback = false
            // Syncs the indices without callbacks; selectIndex cleared pendingSettle, so no settle
            // is owed here.
            selectedIndex = computeIndexFromOffset()
            lastSettledIndex = selectedIndex
        } else {
            // Also runs on idle redraws; notifySettled ignores those unless a settle is pending,
            // but a center resting on a disabled row, with an enabled one available, is still
            // moved off here.
            settleAfterScroll()
        }
    }

    /**
     * With 0 or 1 items the only valid offset is 0.
     */
    private fun getMaxOffset(): Float {
        return if (items.size <= 1) 0f else (items.lastIndex * itemHeight)
    }

    private fun getOverscrollRange(): Float {
        return itemHeight * OVERSCROLL_FACTOR
    }

    /**
     * Fling overscroll of one row, at least 1 px so it is never zero.
     */
    private fun getFlingOverscrollDistance(): Int {
        return (itemHeight * UNIT_SCALE).toInt().coerceAtLeast(1)
    }

    /**
     * Inverse of clampOffset: turns a shown offset back into raw overshoot, range * y / (range -
     * y). Example with range 95.2: shown max + 47.6 gives raw max + 95.2, which clampOffset maps
     * back to max + 47.6.
     */
    private fun applyEdgeResistance(displayed: Float): Float {
        val maxOffset = getMaxOffset()
        val range = getOverscrollRange()
        if (range <= 0f) {
            return displayed.coerceIn(0f, maxOffset)
        }
        if (displayed < 0f) {
            // For negative input this is -(range * y / (range - y)); the floor keeps the divisor
            // positive as the shown overshoot y nears range.
            return displayed * range / (range + displayed).coerceAtLeast(0.001f)
        }
        if (displayed > maxOffset) {
            val overflow = displayed - maxOffset
            return maxOffset + overflow * range / (range - overflow).coerceAtLeast(0.001f)
        }
        return displayed
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * A disabled row with an enabled alternative starts the hop to it, and the settle is reported
     * after that hop; otherwise it reports the settle now.
     */
    private fun settleAfterScroll() {
        val settledIndex = computeIndexFromOffset()
        val enabledIndex = findEnabledIndex(settledIndex, preferredDirection)
        if (settledIndex in disabledIndices && enabledIndex >= 0 && enabledIndex != settledIndex) {
            scrollToNearestEnabled(animated = true)
            return
        }
        notifySettled()
    }

    /**
     * Armed by ACTION_UP and ACTION_CANCEL, cleared by notifySettled, setItems and selectIndex;
     * while set, selectIndex and setDisabledIndices leave the offset alone.
     */
    private var pendingSettle = false

    /**
     * Searches outward by distance and takes the first enabled row. Ties go backward only for a
     * negative direction, else forward. Example with 6 rows and disabled {2}: starting at 2 gives
     * 1 if preferDir is -1, else 3. With disabled {2,3}, starting at 3 gives 4. It returns -1 when
     * every row is disabled.
     */
    private fun findEnabledIndex(from: Int, preferDir: Int): Int {
        if (items.isEmpty()) {
            return -1
        }
        val last = items.lastIndex
        val start = from.coerceIn(0, last)
        if (start !in disabledIndices) {
            return start
        }
        // With a single item the range 1..0 is empty, so a disabled lone row yields -1.
        for (offset in 1..last) {
            val forward = start + offset
            val backward = start - offset
            val forwardOk = forward <= last && forward !in disabledIndices
            val backwardOk = backward >= 0 && backward !in disabledIndices
            if (forwardOk && backwardOk) {
                return if (preferDir < 0) backward else forward
            }
            if (forwardOk) {
                return forward
            }
            if (backwardOk) {
                return backward
            }
        }
        return -1
    }

    /**
     * Fires at most once per armed settle, and only if the row differs from the last one reported.
     */
    private fun notifySettled() {
        if (!pendingSettle) {
            return
        }
        pendingSettle = false
        val index = computeIndexFromOffset()
        if (index == lastSettledIndex) {
            return
        }
        lastSettledIndex = index
        onSettledListener?.invoke(index)
    }
}
