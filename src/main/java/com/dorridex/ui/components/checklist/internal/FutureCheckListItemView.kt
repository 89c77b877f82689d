/*
 * Builds and binds one row of a checklist: this FrameLayout wraps a horizontal LinearLayout
 * holding a leading circular indicator with a check image, a one-line title, a trailing check
 * glyph and a chevron glyph. All child views are built once, in the field initializers and init,
 * and start hidden. Each call to bind then sets all per-item state again: height, text, colors,
 * which indicator shows, and the accessibility role and state. Row clicks, and DPAD center, Enter
 * or Space presses on an enabled row, run the callback stored by the latest bind. Layout direction
 * is resolved in init and again whenever RTL properties change, to set the title's text direction
 * and mirror the chevron.
 */
package com.dorridex.ui.components.checklist.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.prirator.future.common.R
import com.dorridex.ui.components.checklist.CheckListColors
import com.dorridex.ui.components.checklist.CheckPosition
import com.dorridex.ui.components.checklist.ChecklistItem

import app.icons.FontLoader

/**
 * The only constructor takes just a Context, so this view is created from code and never inflated
 * from XML attributes.
 */
internal class FutureCheckListItemView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    /**
     * The dp values here are turned into pixels with density in the fields below.
     */
    private companion object {
        const val checkWidthDp = 13f
        const val checkHeightDp = 9f
        const val checkMarginStartDp = 5f
        const val checkMarginTopDp = 7f
        /**
         * The hex literal is above Int.MAX_VALUE, so Kotlin reads it as a Long and toInt keeps the
         * same ARGB bits as an Int color.
         */
        const val disabledFillColor = 0xFFF0F1F2.toInt()
        const val disabledAlpha = 0.4f
        const val goneVisibility = View.GONE
    }

    /**
     * Turns every dp size in this class into pixels, and toInt truncates. For example, at density
     * 2.0 the 22dp indicator becomes 44px.
     */
    private val density = resources.displayMetrics.density
    private var itemId: String? = null
    /**
     * Stays null until the first bind, so a click before that does nothing.
     */
    private var onClick: (() -> Unit)? = null
    /**
     * Separate from View.isEnabled. bind sets only this field, and onKeyDown reads it.
     */
    private var enabled: Boolean = true

    /**
     * Fills this view and pads its content by 16dp at the sides and 12dp at the top and bottom.
     */
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val hPad = (16 * density).toInt()
        val vPad = (12 * density).toInt()
        setPadding(hPad, vPad, hPad, vPad)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Used as the side length of both the indicator's holder and its oval.
     */
    private val indicatorSizePx = (22 * density).toInt()
    private val checkWidthPx = (checkWidthDp * density).toInt()
    private val checkHeightPx = (checkHeightDp * density).toInt()
    private val checkMarginStartPx = (checkMarginStartDp * density).toInt()
    private val checkMarginTopPx = (checkMarginTopDp * density).toInt()

    /**
     * Shows the oval background that updateIndicator sets.
     */
    private val indicatorView = View(context).apply {
        layoutParams = LinearLayout.LayoutParams(indicatorSizePx, indicatorSizePx)
        visibility = goneVisibility
    }

    /**
     * Sits over the oval in the same FrameLayout. Its offsets keep the 13×9dp image inside the
     * 22dp circle: 5+13=18 across and 7+9=16 down.
     */
    private val checkImage = ImageView(context).apply {
        setImageResource(R.drawable.h1)
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = LayoutParams(checkWidthPx, checkHeightPx).apply {
            marginStart = checkMarginStartPx
            topMargin = checkMarginTopPx
        }
        visibility = goneVisibility
    }

    /**
     * Zero width with weight 1 gives the title all width the other children leave, so a long label
     * is cut with an ellipsis at its end.
     */
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        textAlignment = TEXT_ALIGNMENT_VIEW_START
        layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
    }

    /**
     * Draws its character with the typeface from FontLoader. bind sets its text size and box size
     * when the row is selected.
     */
    private val trailingCheckView = TextView(context).apply {
        visibility = goneVisibility
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPaddingRelative(0, 0, 0, 0)
        typeface = FontLoader.getTypeface(context)
        text = "\uED20"
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Text size is in px, 20×density, so the glyph matches its 20dp square box.
     */
    private val chevronView = TextView(context).apply {
        val size = (20 * density).toInt()
        visibility = goneVisibility
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPaddingRelative(0, 0, 0, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * density)
        typeface = FontLoader.getTypeface(context)
        text = "\uEE50"
        layoutParams = LinearLayout.LayoutParams(size, size)
    }

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // These are defaults; bind sets them again for each item.
        isClickable = true
        isFocusable = true

        // The indicator's holder must stay the first child of container, because bind finds it
        // with getChildAt(0).
        val indicatorContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(indicatorSizePx, indicatorSizePx).apply {
                marginEnd = (12 * density).toInt()
            }
            visibility = goneVisibility
            addView(indicatorView)
            addView(checkImage)
        }

        // Sets an 8dp start gap before each trailing view. The cast holds because both were given
        // LinearLayout.LayoutParams above.
        val trailingGap = (8 * density).toInt()
        (trailingCheckView.layoutParams as LinearLayout.LayoutParams).marginStart = trailingGap
        (chevronView.layoutParams as LinearLayout.LayoutParams).marginStart = trailingGap

        container.addView(indicatorContainer)
        container.addView(titleView)
        container.addView(trailingCheckView)
        container.addView(chevronView)

        addView(container)

        // The listener reads the field at click time, so each bind replaces the callback without
        // registering a new listener.
        setOnClickListener { onClick?.invoke() }

        // Applies the starting direction before any onRtlPropertiesChanged call.
        applyLayoutDirection(layoutDirection)
    }

    /**
     * Must be called every time the row shows an item, since it sets all item state again and
     * keeps nothing from the last item.
     */
    @SuppressLint("SetTextI18n")
    fun bind(
        item: ChecklistItem,
        isSelected: Boolean,
        itemEnabled: Boolean,
        checkPosition: CheckPosition,
        singleSelect: Boolean,
        colors: CheckListColors,
        rowHeightPx: Int,
        checkIconSizePx: Int,
        @StyleRes titleTextAppearance: Int,
        onClick: () -> Unit
    ) {
        itemId = item.itemId
        this.onClick = onClick
        this.enabled = itemEnabled

        // Keeps any existing params and changes only their height. With none, it makes
        // MATCH_PARENT × rowHeightPx.
        layoutParams = (layoutParams ?: LayoutParams(
            LayoutParams.MATCH_PARENT,
            rowHeightPx
        )).apply { height = rowHeightPx }

        titleView.text = item.label
        titleView.setTextColor(
            colors.labelColor.colorFor(isSelected, itemEnabled)
        )

        // Applying a text appearance resets the color, so it is set again afterwards.
        if (titleTextAppearance != 0) {
            titleView.setTextAppearance(titleTextAppearance)
            titleView.setTextColor(colors.labelColor.colorFor(isSelected, itemEnabled))
        }

        setBackgroundColor(
            colors.itemBackground.colorFor(isSelected, itemEnabled)
        )

        // Resets the row to full opacity. Disabled dimming is applied only to the indicator.
        container.alpha = 1f

        // A disabled row takes neither touch clicks nor focus.
        setClickable(itemEnabled)
        setFocusable(itemEnabled)

        val indicatorContainer = container.getChildAt(0) as FrameLayout

        when (checkPosition) {
            CheckPosition.Leading -> {
                indicatorContainer.visibility = VISIBLE
                trailingCheckView.visibility = goneVisibility
                updateIndicator(isSelected, itemEnabled, colors)
                // Dims the whole indicator to 0.4 when disabled, on top of the disabled colors set
                // in updateIndicator.
                indicatorContainer.alpha = if (itemEnabled) 1f else disabledAlpha
                // The chevron can show only in Leading mode. Trailing mode always hides it.
                chevronView.visibility = if (item.hasChevron) VISIBLE else goneVisibility
                if (item.hasChevron) {
                    chevronView.setTextColor(
                        if (itemEnabled) Color.parseColor("#FF222222")
                        else Color.parseColor("#FFB3B3B3")
                    )
                }
            }

            CheckPosition.Trailing -> {
                indicatorContainer.visibility = goneVisibility
                // In Trailing mode an unselected row shows nothing at its end.
                trailingCheckView.visibility = if (isSelected) VISIBLE else goneVisibility
                if (isSelected) {
                    trailingCheckView.setTextColor(colors.checkColor.colorFor(true, itemEnabled))
                    trailingCheckView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        checkIconSizePx.toFloat()
                    )
                    // Makes the glyph's box a square of checkIconSizePx. The params are assigned
                    // back so the view lays itself out again.
                    val params = trailingCheckView.layoutParams
                    params.width = checkIconSizePx
                    params.height = checkIconSizePx
                    trailingCheckView.layoutParams = params
                }
                chevronView.visibility = goneVisibility
            }
        }

        // The role reported is RadioButton when only one item may be selected and CheckBox
        // otherwise. The values are captured at bind time, so a new delegate is set on every bind.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val cls = if (singleSelect) "android.widget.RadioButton"
                else "android.widget.CheckBox"
                info.className = cls
                info.isCheckable = true
                info.isChecked = isSelected
                info.isEnabled = itemEnabled
            }
        })
        setContentDescription(item.label)

        // A chevron is counted only in Leading mode, matching where it is visible.
        ViewCompat.setStateDescription(
            this,
            buildStateDescription(
                isSelected,
                itemEnabled,
                checkPosition == CheckPosition.Leading && item.hasChevron
            )
        )
    }

    /**
     * A selected row gets a filled oval in the selected check color with the check image over it.
     * An unselected row gets a white oval, or disabledFillColor when disabled, with a border in
     * the unselected check color, and the image is hidden.
     */
    private fun updateIndicator(
        isSelected: Boolean,
        itemEnabled: Boolean,
        colors: CheckListColors
    ) {
        indicatorView.visibility = VISIBLE

        // The border is 1dp, truncated. At density 1.5 it is 1px.
        val borderWidthPx = (1f * density).toInt()
        if (isSelected) {
            val fillColor = colors.checkColor.selectedColor()
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(fillColor)
            }
            indicatorView.background = bg

            checkImage.visibility = VISIBLE
            checkImage.alpha = 1f
        } else {
            val fillColor = if (itemEnabled) Color.WHITE else disabledFillColor
            val borderColor = colors.checkColor.colorFor(false, itemEnabled)
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(fillColor)
                setStroke(borderWidthPx, borderColor)
            }
            indicatorView.background = bg

            checkImage.visibility = goneVisibility
        }
    }

    /**
     * Runs from init and from onRtlPropertiesChanged.
     */
    private fun applyLayoutDirection(layoutDirection: Int) {
        // An inherited direction falls back to the one from the configuration.
        val resolved = if (layoutDirection == LAYOUT_DIRECTION_INHERIT) {
            resources.configuration.layoutDirection
        } else {
            layoutDirection
        }

        val isRTL = resolved == LAYOUT_DIRECTION_RTL

        titleView.textDirection = if (isRTL) TEXT_DIRECTION_RTL else TEXT_DIRECTION_LTR

        // Mirrors the chevron glyph so it points the other way in RTL.
        chevronView.scaleX = if (isRTL) -1f else 1f
    }

    /**
     * The selection phrase always comes first, then the chevron phrase, then the disabled phrase,
     * joined by ", ". A selected, enabled row with a chevron gives two phrases.
     */
    private fun buildStateDescription(
        isSelected: Boolean,
        enabled: Boolean,
        hasChevron: Boolean
    ): String {
        val parts = mutableListOf<String>()
        parts.add(if (isSelected) "已选中" else "未选中")
        if (hasChevron) parts.add("显示更多详情")
        if (!enabled) parts.add("已禁用")
        return parts.joinToString(", ")
    }

    /**
     * Lets keyboard and D-pad users activate the row the same way a tap does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A disabled row leaves keys to the default handling, so they do not run the callback.
        if (!enabled) return super.onKeyDown(keyCode, event)
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_SPACE -> {
                // The key is reported as handled even if no callback was bound.
                onClick?.invoke()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Called when the resolved direction changes, so the title and chevron follow a direction
     * change after init.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        applyLayoutDirection(layoutDirection)
    }
}
