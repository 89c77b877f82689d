/*
 * Shows a vertical checklist in a RecyclerView inside a FrameLayout, keeping the rows and the
 * selected ids in the view and handing both to FutureCheckListAdapter. Taps come back from the
 * adapter into selectItem, which toggles through ChecklistSelection, pushes the new set to the
 * adapter and then calls the listeners. The setters for items, selection and single-select mode
 * trim the selection with sanitizeSelection so it only holds ids of current rows. Style, colours,
 * sizes, text appearance and enabled state are bundled into one AdapterState by updateAdapter,
 * which those setters call after changing their field.
 */
package com.dorridex.ui.components.checklist

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.future.common.R
import com.dorridex.ui.components.checklist.internal.FutureCheckListAdapter
import kotlin.math.roundToInt

class FutureCheckListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val adapter: FutureCheckListAdapter
    private val divider: DividerDecoration

    /**
     * Set from the attribute string array or setItems; used for id lookup in selectItemById and
     * for every sanitizing step.
     */
    private var items: List<ChecklistItem> = emptyList()
    /**
     * Always replaced with a new read-only set rather than changed in place.
     */
    private var selection: Set<String> = emptySet()

    /**
     * Setting trims the value against the current rows. With no rows yet the result is empty, so
     * ids set before setItems are lost. This setter never calls the selection listener.
     */
    var selectedValues: Set<String>
        get() = selection
        set(value) {
            val sanitized = ChecklistSelection.sanitizeSelection(value, items, isSingleSelect)
            // Skips the adapter update when trimming leaves the selection as it was.
            if (sanitized == selection) return
            selection = sanitized
            adapter.updateSelection(sanitized)
        }

    private var selectionListener: ((Set<String>) -> Unit)? = null
    private var itemTapListener: ((ChecklistItem) -> Unit)? = null
    /**
     * Stays 0 unless setTextAppearance is called, and is passed as-is in the adapter state.
     */
    @StyleRes
    private var textAppearanceRes: Int = 0

    private var currentStyle: CheckPosition = CheckPosition.Trailing

    var style: CheckPosition
        get() = currentStyle
        set(value) {
            if (currentStyle == value) return
            currentStyle = value
            updateAdapter()
        }

    private var singleSelect = false

    var isSingleSelect: Boolean
        get() = singleSelect
        set(value) {
            if (singleSelect == value) return
            singleSelect = value
            // Turning single-select on keeps only the first selected id in row order, while
            // turning it off keeps every id that still matches a row. The selection reaches the
            // adapter before the new mode does.
            selection = ChecklistSelection.sanitizeSelection(selection, items, value)
            adapter.updateSelection(selection)
            updateAdapter()
        }

    /**
     * Starts from the Trailing defaults. applyAttributes and setColors replace it.
     */
    private var colors: CheckListColors = ColorResolver.colorsFor(CheckPosition.Trailing)
    private var enabled = true
    /**
     * Defaults are converted with the current density and truncated; e.g. at density 2.625, 48dp
     * gives 126px and 20dp gives 52px.
     */
    private var rowHeight: Int = dpToPx(48f)
    private var checkIconSize: Int = dpToPx(20f)

    init {
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // With no item animator, rebound rows change without animation.
            itemAnimator = null
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            overScrollMode = OVER_SCROLL_NEVER
        }
        adapter = FutureCheckListAdapter()
        recyclerView.adapter = adapter
        // Taps from the adapter go through selectItem, so the enabled checks and toggle rules
        // apply.
        adapter.setOnItemTapListener { item -> selectItem(item) }
        // Must exist before applyAttributes, which overwrites its colour once the styled colours
        // are known.
        divider = DividerDecoration(colors.dividerColor)
        addView(recyclerView)
        recyclerView.addItemDecoration(divider)

        if (attrs != null) {
            applyAttributes(context, attrs, defStyleAttr)
        }

        // Sends the full state once after the attributes are read. Rows are submitted only if the
        // attributes supplied some.
        updateAdapter()
        if (items.isNotEmpty()) {
            adapter.submitList(items)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.kg, defStyleAttr, 0)
        val itemsResource = array.getResourceId(R.styleable.wg, 0)
        if (itemsResource != 0) {
            val values = array.resources.getStringArray(itemsResource)
            // Each string becomes a row whose id equals its text.
            items = values.map(::ChecklistItem)
        }
        // Writes the backing fields directly, so no setter runs and the adapter gets the state
        // only once, at the end of init.
        singleSelect = array.getBoolean(R.styleable.xg, false)
        enabled = array.getBoolean(R.styleable.ug, true)
        val styleIndex = array.getInt(R.styleable.yg, 0)
        // An index outside the enum falls back to Trailing: 1 gives Leading, 5 gives Trailing.
        val parsedStyle = CheckPosition.entries.getOrNull(styleIndex) ?: CheckPosition.Trailing
        currentStyle = parsedStyle
        colors = ColorResolver.colorsFor(parsedStyle)
        // Each colour attribute that is present overrides the matching default of the parsed
        // style.
        colors = resolveColors(array, colors)
        divider.color = colors.dividerColor

        // -1 marks the attribute as absent. Only a positive size replaces the default, so 0 is
        // ignored as well.
        val rowHeightPx = array.getDimensionPixelSize(R.styleable.vg, -1)
        if (rowHeightPx > 0) {
            rowHeight = rowHeightPx
        }
        val iconSizePx = array.getDimensionPixelSize(R.styleable.mg, -1)
        if (iconSizePx > 0) {
            checkIconSize = iconSizePx
        }
        array.recycle()
    }

    private fun resolveColors(ta: TypedArray, base: CheckListColors): CheckListColors {
        val checked = base.checked.withColors(
            textColor = ta.getColorOrDefault(R.styleable.Bg, base.checked.textColor),
            backgroundColor = ta.getColorOrDefault(R.styleable.pg, base.checked.backgroundColor),
            iconTint = ta.getOptionalColor(R.styleable.sg, base.checked.iconTint),
        )
        val unchecked = base.unchecked.withColors(
            textColor = ta.getColorOrDefault(R.styleable.zg, base.unchecked.textColor),
            backgroundColor = ta.getColorOrDefault(R.styleable.ng, base.unchecked.backgroundColor),
            iconTint = ta.getOptionalColor(R.styleable.qg, base.unchecked.iconTint),
        )
        val disabled = base.disabled.withColors(
            textColor = ta.getColorOrDefault(R.styleable.Ag, base.disabled.textColor),
            backgroundColor = ta.getColorOrDefault(R.styleable.og, base.disabled.backgroundColor),
            iconTint = ta.getOptionalColor(R.styleable.rg, base.disabled.iconTint),
        )
        val divider = ta.getColorOrDefault(R.styleable.tg, base.dividerColor)
        return CheckListColors(checked, unchecked, disabled, divider)
    }

    /**
     * hasValue keeps the fallback when the attribute is missing instead of relying on getColor's
     * default.
     */
    private fun TypedArray.getColorOrDefault(index: Int, fallback: Int): Int {
        return if (hasValue(index)) getColor(index, fallback) else fallback
    }

    private fun TypedArray.getOptionalColor(index: Int, fallback: Int?): Int? {
        // A present attribute gives a colour. An absent one keeps the fallback, which may be null.
        return if (hasValue(index)) getColor(index, 0) else fallback
    }

    private fun selectItem(item: ChecklistItem) {
        // Taps on a disabled list or row are dropped entirely, tap listener included.
        if (!enabled || !item.enabled) return
        val updated = ChecklistSelection.toggleSelection(selection, item.id, isSingleSelect)
        // Runs on every accepted tap, before the selection comparison.
        itemTapListener?.invoke(item)
        if (updated == selection) {
            return
        }
        selection = updated
        // The adapter gets the new set before the selection listener runs.
        adapter.updateSelection(updated)
        selectionListener?.invoke(updated)
    }

    private fun updateAdapter() {
        // Rebuilds the whole state from the current fields, so each caller only has to update its
        // own field first.
        adapter.submitState(
            FutureCheckListAdapter.AdapterState(
                style = style,
                singleSelect = isSingleSelect,
                enabled = enabled,
                colors = colors,
                rowHeight = rowHeight,
                iconSize = checkIconSize,
                textAppearanceRes = textAppearanceRes,
            )
        )
    }

    fun selectItemById(itemId: String) {
        // Unknown ids are ignored. A match is handled exactly like a tap, listeners included.
        val target = items.firstOrNull { it.id == itemId } ?: return
        selectItem(target)
    }

    /**
     * 勾选图标已统一走 MicIcon 字体渲染，自定义 [Drawable] 不再生效。
     * 若需调整颜色或尺寸请使用 [setCheckIconSize] / [setColors]。
     */
    @Deprecated("勾选图标已固定为字体图标 MicIcon.Yes2 / ic_future_radio_check，自定义 drawable 不再生效")
    fun setCheckIcon(drawable: Drawable?) {
        // intentionally no-op
    }

    /**
     * Size is in pixels, matching what dpToPx produces for the default.
     */
    fun setCheckIconSize(size: Int) {
        if (checkIconSize == size) return
        checkIconSize = size
        updateAdapter()
    }

    fun setColors(colors: CheckListColors) {
        if (this.colors == colors) return
        this.colors = colors
        divider.color = colors.dividerColor
        // Forces the decoration to redraw so the divider picks up its new colour.
        recyclerView.invalidateItemDecorations()
        updateAdapter()
    }

    /**
     * Reports the list's own flag, which selectItem and the adapter state read.
     */
    override fun isEnabled(): Boolean = enabled

    override fun setEnabled(enabled: Boolean) {
        // The View flag is always updated. Only the list's own flag decides the early return.
        super.setEnabled(enabled)
        if (this.enabled == enabled) return
        this.enabled = enabled
        updateAdapter()
    }

    fun setItems(items: List<ChecklistItem>) {
        // Copies the list so later changes to the caller's list do not reach the view.
        this.items = items.toList()
        // The selection must be restricted to the current item set.
        selection = ChecklistSelection.sanitizeSelection(selection, this.items, isSingleSelect)
        // The trimmed selection reaches the adapter before the new rows, and the state is resent
        // after both.
        adapter.updateSelection(selection)
        adapter.submitList(this.items)
        updateAdapter()
    }

    fun setOnItemTapListener(listener: ((ChecklistItem) -> Unit)?) {
        itemTapListener = listener
    }

    fun setOnSelectionChangeListener(listener: ((Set<String>) -> Unit)?) {
        selectionListener = listener
    }

    fun setRowHeight(rowHeight: Int) {
        if (this.rowHeight == rowHeight) return
        this.rowHeight = rowHeight
        updateAdapter()
    }

    fun setTextAppearance(@StyleRes resId: Int) {
        if (textAppearanceRes == resId) return
        textAppearanceRes = resId
        updateAdapter()
    }

    private fun dpToPx(value: Float): Int {
        val density = resources.displayMetrics.density
        // Truncates toward zero, so fractional pixels are dropped.
        return (value * density).toInt()
    }

    private class DividerDecoration(
        var color: Int,
    ) : RecyclerView.ItemDecoration() {
        private val paint = Paint().apply {
            isAntiAlias = false
            style = Paint.Style.FILL
        }

        /**
         * Drawn after the rows, so the line sits on top of each row's bottom edge.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            paint.color = color
            val density = parent.resources.displayMetrics.density
            // The line is 1dp thick and inset 16dp from the left; e.g. at density 3 it is 3px
            // thick with a 48px inset.
            val thickness = 1f * density
            // Rounded, and never less than 1px, even at very low density.
            val margin = (16f * density).roundToInt().coerceAtLeast(1)
            val left = (parent.paddingLeft + margin).toFloat()
            // The right end stops at the right padding, so only the left side gets the extra
            // inset.
            val width = (parent.width - parent.paddingRight).toFloat()
            // Every attached child gets a line, including the last visible row.
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i) ?: continue
                val top = child.bottom.toFloat()
                c.drawRect(left, top - thickness, width, top, paint)
            }
        }
    }
}
