/*
 * Builds the picker's top bar: a cancel button, a title that takes all remaining width, and a
 * confirm button, added left to right in that order. Button clicks call onCancel and onConfirm,
 * which may be unset. setTexts, setColors and setTextStyles supply labels, colors and fonts after
 * construction; until then the three views show no text.
 */
package com.dorridex.ui.components.picker.internal

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Px
import com.dorridex.ui.components.picker.PickerColors
import com.dorridex.ui.components.picker.PickerTextStyle
import com.dorridex.ui.components.picker.PickerTextStyles

internal class FuturePickerHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val cancelButton: TextView
    private val titleView: TextView
    private val confirmButton: TextView

    var onCancel: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Fixed 40 dp height; this layoutParams object is used when a parent adds the bar without
        // supplying its own.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, (40f * resources.displayMetrics.density).toInt())
        val horizontal = (8f * resources.displayMetrics.density).toInt()
        val vertical = (4f * resources.displayMetrics.density).toInt()
        setPadding(horizontal, vertical, horizontal, vertical)

        // The listener reads the callback at click time, so setting onCancel after construction
        // still takes effect.
        cancelButton = createTextView {
            setOnClickListener {
                onCancel?.invoke()
            }
        }
        titleView = createTitleView()
        confirmButton = createTextView {
            setOnClickListener {
                onConfirm?.invoke()
            }
        }

        addView(cancelButton)
        addView(titleView)
        addView(confirmButton)
    }

    /**
     * Reads font metrics from the view's paint, so the text size must already be set.
     */
    private fun setTextLineHeight(view: TextView, @Px lineHeightPx: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setLineHeight(lineHeightPx)
        } else {
            // API 28 以下用额外行间距模拟行高
            val fm = view.paint.fontMetricsInt
            val fontHeight = fm.bottom - fm.top
            // The added spacing is the gap between font height and target, so a 19 px font with a
            // 24 px target gets 5 px; nothing is added when the font already fills the target or
            // reports no height.
            if (fontHeight in 1..<lineHeightPx) {
                view.setLineSpacing((lineHeightPx - fontHeight).toFloat(), 1f)
            }
        }
    }

    /**
     * Text size is set before line height because setTextLineHeight measures the font with it; the
     * line height is truncated to whole pixels, and a value of 0 or less is skipped.
     */
    private fun applyTextStyle(view: TextView, style: PickerTextStyle) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSizeSp)
        view.typeface = style.typeface
        val lineHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            style.lineHeightSp,
            resources.displayMetrics
        ).toInt()
        if (lineHeightPx > 0) {
            setTextLineHeight(view, lineHeightPx)
        }
    }

    /**
     * Shared setup for both buttons; config runs last, so it can override any default set here.
     */
    private fun createTextView(config: TextView.() -> Unit): TextView {
        return TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
            val hp = (4f * resources.displayMetrics.density).toInt()
            val vp = (4f * resources.displayMetrics.density).toInt()
            setPadding(hp, vp, hp, vp)
            // 点击水波纹背景
            background = createButtonBackground()
            config.invoke(this)
        }
    }

    /**
     * A ripple with no content layer, so the button has no resting fill; the white rounded
     * rectangle only limits the ripple to 8 dp corners, and 0x33000000 is a translucent black
     * ripple color.
     */
    private fun createButtonBackground(): Drawable {
        val radius = 8f * resources.displayMetrics.density
        val maskShape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(Color.WHITE)
        }
        return RippleDrawable(
            ColorStateList.valueOf(0x33000000),
            null,
            maskShape
        )
    }

    private fun createTitleView(): TextView {
        return TextView(context).apply {
            // Zero width with weight 1 lets the title take all the space the wrap-content buttons
            // leave, keeping it between them.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
        }
    }

    fun setTexts(title: String, cancelText: String, confirmText: String) {
        cancelButton.text = cancelText
        confirmButton.text = confirmText
        titleView.text = title
        // Content descriptions copy the visible button labels for accessibility services.
        cancelButton.contentDescription = cancelText
        confirmButton.contentDescription = confirmText
    }

    fun setColors(colors: PickerColors) {
        setBackgroundColor(colors.sheetBackgroundColor)
        titleView.setTextColor(colors.titleTextColor)
        cancelButton.setTextColor(colors.cancelTextColor)
        confirmButton.setTextColor(colors.confirmTextColor)
    }

    /**
     * Each view gets its size, typeface and line height from its own entry in the styles.
     */
    fun setTextStyles(textStyles: PickerTextStyles) {
        applyTextStyle(titleView, textStyles.title)
        applyTextStyle(cancelButton, textStyles.cancelButton)
        applyTextStyle(confirmButton, textStyles.confirmButton)
    }
}
