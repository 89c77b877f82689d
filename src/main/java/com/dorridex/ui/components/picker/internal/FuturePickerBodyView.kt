/*
 * Lays out a row of equal-width wheel columns and paints a fade mask and two selection lines over
 * them. setColumns sizes the child list to the data, then gives each column its items, a clamped
 * selection and its disabled set; each column's selection and settle events are passed on through
 * the two callbacks, tagged with that column's position. onMeasure derives an odd visible row
 * count from the height and gives it to every column, onLayout centres the columns vertically, and
 * dispatchDraw paints the overlays after the children. Color and text style changes rebuild each
 * column's three text paints.
 */
package com.dorridex.ui.components.picker.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.dorridex.ui.components.picker.PickerColors
import com.dorridex.ui.components.picker.PickerTextStyle
import kotlin.math.max

internal class FuturePickerBodyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Row height in pixels (34 dp); every vertical size used in measuring, layout and drawing is a
     * multiple of it.
     */
    private val itemHeight = 34f * resources.displayMetrics.density
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerThickness = 1f * resources.displayMetrics.density

    private var columns: List<List<String>> = emptyList()
    private var disabledIndices: List<Set<Int>> = emptyList()
    private var maskColor: Int = Color.WHITE
    private var dividerColor: Int = 0xFFEEEEEE.toInt()
    private var selectedTextColor: Int = 0xFF222222.toInt()
    private var textColor: Int = 0xFF555555.toInt()
    private var disabledTextColor: Int = 0xFFCCCCCC.toInt()
    private var itemTextStyle: PickerTextStyle = PickerTextStyle(textSizeSp = 16f, lineHeightSp = 24f)
    /**
     * Kept odd and at least 7 by onMeasure so one row sits exactly at the centre; onLayout and
     * dispatchDraw read the value left by the last measure pass.
     */
    private var visibleItemCount: Int = 7
    /**
     * Receives the column position captured when that column was created, plus the index the
     * column reported.
     */
    var onColumnSelected: ((columnIndex: Int, selectedIndex: Int) -> Unit)? = null
    var onColumnSettled: ((columnIndex: Int, settledIndex: Int) -> Unit)? = null

    init {
        dividerPaint.color = dividerColor
        // ViewGroup starts with its no-draw flag set; this clears it.
        setWillNotDraw(false)
        clipChildren = true
    }

    @ColorInt
    private fun withAlpha(@ColorInt color: Int, alpha: Int): Int {
        return Color.argb(alpha.coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Gives the column three new paints that share size, centre alignment and typeface and differ
     * only in color; sp is converted with the current display metrics, so 16 sp at a scaled
     * density of 2 gives 32 px.
     */
    private fun applyTextPaints(column: FuturePickerWheelColumnView) {
        val textSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            itemTextStyle.textSizeSp,
            resources.displayMetrics
        )
        column.setItemTextPaint(TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textAlign = Paint.Align.CENTER
            textSize = textSizePx
            typeface = itemTextStyle.typeface
        })
        column.setSelectedTextPaint(TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = selectedTextColor
            textAlign = Paint.Align.CENTER
            textSize = textSizePx
            typeface = itemTextStyle.typeface
        })
        column.setDisabledTextPaint(TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = disabledTextColor
            textAlign = Paint.Align.CENTER
            textSize = textSizePx
            typeface = itemTextStyle.typeface
        })
    }

    /**
     * Only existing children are updated here; columns added later get their paints in
     * setColumnCount.
     */
    private fun updateColumnPaints() {
        for (index in 0 until childCount) {
            applyTextPaints(getColumn(index))
        }
    }

    private fun getColumn(index: Int): FuturePickerWheelColumnView = getChildAt(index) as FuturePickerWheelColumnView

    /**
     * The safe cast gives null when there is no child at the index, and the public getters turn
     * that into -1.
     */
    private fun findColumn(index: Int): FuturePickerWheelColumnView? {
        return getChildAt(index) as? FuturePickerWheelColumnView
    }

    /**
     * Adds or removes only at the end, so the remaining columns keep their listeners and the index
     * each one captured still equals its position.
     */
    private fun setColumnCount(target: Int) {
        while (childCount < target) {
            val column = FuturePickerWheelColumnView(context).apply {
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
                // Read before addView, so the first column captures 0, the second 1, and so on.
                val columnIndex = childCount
                setOnSelectedIndexChangeListener { index -> onColumnSelected?.invoke(columnIndex, index) }
                setOnSettledListener { index -> onColumnSettled?.invoke(columnIndex, index) }
                applyTextPaints(this)
            }
            addView(column)
        }
        while (childCount > target) {
            removeViewAt(childCount - 1)
        }
    }

    fun setOnColumnSelectedListener(listener: ((columnIndex: Int, selectedIndex: Int) -> Unit)?) {
        this.onColumnSelected = listener
    }

    fun setOnColumnSettledListener(listener: ((columnIndex: Int, settledIndex: Int) -> Unit)?) {
        this.onColumnSettled = listener
    }

    /**
     * All three lists must have one entry per column; the child count is adjusted first so
     * getColumn finds a view for every index.
     */
    fun setColumns(columns: List<List<String>>, selectedIndices: IntArray, disabledIndices: List<Set<Int>>) {
        require(selectedIndices.size == columns.size) {
            "selectedIndices.size (${selectedIndices.size}) must equal columns.size (${columns.size})"
        }
        require(disabledIndices.size == columns.size) {
            "disabledIndices.size (${disabledIndices.size}) must equal columns.size (${columns.size})"
        }
        setColumnCount(columns.size)
        this.columns = columns
        this.disabledIndices = disabledIndices
        for (index in columns.indices) {
            val column = getColumn(index)
            column.setItems(columns[index])
            // Clamps the requested index into range, so 12 in a 10-item column becomes 9 and -1
            // becomes 0; an empty column always gets 0.
            val selectedIndex = if (columns[index].isEmpty()) 0 else selectedIndices[index].coerceIn(0, columns[index].lastIndex)
            // Set without animation so the initial state appears at once.
            column.selectIndex(selectedIndex, animate = false)
            column.setDisabledIndices(disabledIndices[index])
        }
    }

    fun getSelectedIndex(columnIndex: Int): Int {
        return findColumn(columnIndex)?.getSelectedIndex() ?: -1
    }

    /**
     * Returns what the column's getNearestEnabledIndex reports, or -1 when no column exists at
     * that position.
     */
    fun getTargetIndex(columnIndex: Int): Int {
        return findColumn(columnIndex)?.getNearestEnabledIndex() ?: -1
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpec = MeasureSpec.getSize(heightMeasureSpec)
        // Without a usable height, the view asks for exactly seven rows.
        if (heightMode == MeasureSpec.UNSPECIFIED || heightSpec <= 0) {
            heightSpec = (itemHeight * 7f).toInt()
        }
        // Counts the whole rows that fit, raises the count to 7, then drops one if it is even:
        // with 68 px rows, 680 px gives 10 and ends as 9, while 300 px gives 4 and is raised to 7.
        visibleItemCount = max((heightSpec / itemHeight).toInt(), 7)
        if (visibleItemCount % 2 == 0) {
            visibleItemCount -= 1
        }
        if (childCount > 0) {
            // Integer division leaves any remainder empty at the right; 1000 px over 3 columns
            // gives 333 px each.
            val columnWidth = width / childCount
            // Columns are exactly visibleItemCount rows tall, which can exceed this view's
            // measured height when the minimum of 7 applies.
            val columnHeight = (visibleItemCount * itemHeight).toInt()
            val widthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY)
            val horizontalHeightSpec = MeasureSpec.makeMeasureSpec(columnHeight, MeasureSpec.EXACTLY)
            for (index in 0 until childCount) {
                // The count is set before measure, so the column already has it when it is
                // measured.
                getColumn(index).setVisibleItemCount(visibleItemCount)
                getColumn(index).measure(widthSpec, horizontalHeightSpec)
            }
        }
        // Reports the given or default height, not the column height.
        setMeasuredDimension(width, heightSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val columnWidth = (r - l) / childCount
        val columnHeight = (visibleItemCount * itemHeight).toInt()
        // Centres the column band; when the band is taller than the view, top is negative and the
        // overflow is split evenly above and below.
        val top = (b - t - columnHeight) / 2
        for (index in 0 until childCount) {
            val left = index * columnWidth
            getColumn(index).layout(left, top, left + columnWidth, top + columnHeight)
        }
    }

    /**
     * Runs after the children draw, so the mask and lines sit on top of the wheel text.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (childCount == 0) return
        val width = width.toFloat()
        val height = height.toFloat()
        // With 7 rows, half is 3: each mask covers three rows and leaves the centre row clear.
        val half = visibleItemCount / 2
        val selectionHeight = visibleItemCount * itemHeight
        val offsetTop = (height - selectionHeight) / 2f
        val offsetBottom = offsetTop + selectionHeight
        val maskHeight = half * itemHeight

        if (maskHeight > 0f) {
            val base = maskColor
            val transparent = withAlpha(base, 0)
            // The top mask fades from solid mask color at the band's top edge to transparent; the
            // bottom mask is the mirror image.
            maskPaint.shader = LinearGradient(0f, offsetTop, 0f, offsetTop + maskHeight, base, transparent, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, offsetTop, width, offsetTop + maskHeight, maskPaint)
            maskPaint.shader = LinearGradient(0f, offsetBottom - maskHeight, 0f, offsetBottom, transparent, base, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, offsetBottom - maskHeight, width, offsetBottom, maskPaint)
        }

        // The lines sit just inside the top and bottom edges of the centre row, which is centred
        // in both the view and the band.
        val selectedTop = (height - itemHeight) / 2f
        val selectedBottom = (height + itemHeight) / 2f
        canvas.drawRect(0f, selectedTop, width, selectedTop + dividerThickness, dividerPaint)
        canvas.drawRect(0f, selectedBottom - dividerThickness, width, selectedBottom, dividerPaint)
    }

    /**
     * Stores the colors, gives the divider paint its new color directly, then rebuilds every
     * column's paints and redraws.
     */
    fun setColors(colors: PickerColors) {
        maskColor = colors.fadeMaskColor
        dividerColor = colors.selectionBarColor
        selectedTextColor = colors.itemTextColorSelected
        textColor = colors.itemTextColor
        disabledTextColor = colors.disabledItemTextColor
        dividerPaint.color = dividerColor
        updateColumnPaints()
        invalidate()
    }

    /**
     * Columns get the new size and typeface through fresh paints; the sp size is converted again
     * on each call.
     */
    fun setItemTextStyle(style: PickerTextStyle) {
        itemTextStyle = style
        updateColumnPaints()
        invalidate()
    }
}
