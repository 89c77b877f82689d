/*
 * A selectable tag: one centered TextView on a rounded-rectangle background whose fill, stroke,
 * corner radius and text color come from RadioDefaults, the current colors, the shape and the
 * selection. Every state setter stores its value and calls refreshAppearance, which rebuilds the
 * background, sets alpha and clickability, and puts the label back into its single-line text form.
 * During onMeasure, needsMultiline lays the text out at the offered width. When that answer
 * changes, applyText switches the label between plain text and a span that fixes every line at the
 * text size. Taps reach the listener only while enabled.
 */
package com.dorridex.ui.components.radio

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.prirator.future.common.R
import kotlin.math.ceil
import kotlin.math.roundToInt

class FutureRadioTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Sole child; its paint is also what needsMultiline measures wrapping with.
     */
    private val label: TextView

    /** Whether the tag is selected. */
    private var tagSelected: Boolean = false

    /** Whether the tag is enabled. */
    private var tagEnabled: Boolean = true

    /** Text shown inside the tag. */
    private var tagText: String = ""

    /** Visual shape of the tag. */
    var shape: FutureRadioTagShape = FutureRadioTagShape.Default
        set(value) {
            if (field == value) return
            field = value
            refreshAppearance()
        }

    /** Color variant; setting it replaces [colors]. */
    var variant: RadioVariant = RadioVariant.Default
        set(value) {
            if (field == value) return
            field = value
            // Any custom colors set earlier are replaced by the variant's defaults.
            colors = RadioDefaults.colors(value)
            refreshAppearance()
        }

    /** Colors for the selected, unselected and disabled states. */
    var colors: FutureRadioTagViewColors = RadioDefaults.colors(variant)
        set(value) {
            if (field == value) return
            field = value
            refreshAppearance()
        }

    /** Dispatches user-initiated taps only when [isEnabled] is true. */
    private var tagClickListener: (() -> Unit)? = null

    override fun isSelected(): Boolean = tagSelected
    override fun setSelected(selected: Boolean) {
        if (tagSelected == selected) return
        tagSelected = selected
        // The super call keeps View's own selected state, which it passes to children, in step
        // with tagSelected.
        super.setSelected(selected)
        refreshAppearance()
    }

    override fun isEnabled(): Boolean = tagEnabled
    override fun setEnabled(enabled: Boolean) {
        if (tagEnabled == enabled) return
        // super.setEnabled is not called, so the enabled state lives only in tagEnabled; isEnabled
        // reports it, and refreshAppearance applies it through alpha, clickability and text color.
        tagEnabled = enabled
        refreshAppearance()
    }

    fun getText(): String = tagText

    /** Update and refresh the tag text. */
    fun setText(value: String) {
        if (tagText == value) return
        tagText = value
        refreshAppearance()
    }

    /** Sets a Kotlin lambda as the callback when the tag is tapped while enabled. */
    fun setOnTagClickListener(listener: (() -> Unit)?) {
        tagClickListener = listener
    }

    init {
        val density = resources.displayMetrics.density
        // Rounded dp to px: at density 2.5, padding is 30px by 10px and the minimum height is
        // 75px.
        val paddingH = (12f * density).roundToInt()
        val paddingV = (4f * density).roundToInt()
        val minHeight = (30f * density).roundToInt()

        isClickable = true
        isFocusable = true
        minimumHeight = minHeight
        setPaddingRelative(paddingH, paddingV, paddingH, paddingV)

        label = TextView(context).apply {
            textDirection = View.TEXT_DIRECTION_LOCALE
            // The multiline line height is derived from this text size.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        addView(label)

        // The tagEnabled check also covers a programmatic performClick, which calls the listener
        // even when the view is not clickable.
        setOnClickListener {
            if (tagEnabled) tagClickListener?.invoke()
        }

        // Read XML attributes
        val radioStyle = context.obtainStyledAttributes(attrs, R.styleable.FutureRadioTag, defStyleAttr, 0)
        // Fields are written directly, bypassing their setters; the refreshAppearance at the end
        // applies them.
        tagSelected = radioStyle.getBoolean(R.styleable.FutureRadioTag_selected, false)
        tagEnabled = radioStyle.getBoolean(R.styleable.FutureRadioTag_enabled, true)
        tagText = radioStyle.getString(R.styleable.FutureRadioTag_text) ?: ""
        // The integer is clamped to a valid ordinal, so 5 selects Round and -1 selects Default.
        shape = FutureRadioTagShape.entries[radioStyle.getInt(R.styleable.FutureRadioTag_shape, 0)
            .coerceIn(0, FutureRadioTagShape.entries.lastIndex)]
        variant = RadioVariant.entries[radioStyle.getInt(R.styleable.FutureRadioTag_variant, 0)
            .coerceIn(0, RadioVariant.entries.lastIndex)]
        // Makes colors follow the XML variant even when the variant setter returned early on an
        // unchanged value.
        colors = RadioDefaults.colors(variant)
        radioStyle.recycle()

        // Runs after setOnClickListener, which makes the view clickable, so that a disabled tag
        // ends up not clickable.
        refreshAppearance()
    }

    /**
     * Lays tagText out with the label's paint at the offered width minus this view's horizontal
     * padding. It is false for empty text, an unspecified width or no room. Example: an exact
     * 200px spec with 30px padding per side leaves 140px, and text that breaks there gives
     * lineCount 2, so true.
     */
    private fun needsMultiline(widthMeasureSpec: Int): Boolean {
        if (tagText.isEmpty()) return false
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) return false
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
        if (availableWidth <= 0) return false
        val layout = StaticLayout(
            tagText, 0, tagText.length,
            label.paint, availableWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1f, 0f, false
        )
        return layout.lineCount > 1
    }

    /**
     * Records whether the label holds the multiline form; refreshAppearance resets it to false.
     */
    private var multiline = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wantMultiline = needsMultiline(widthMeasureSpec)
        // Setting label text requests another layout, so the text is reapplied only when the
        // decision flips.
        if (wantMultiline != multiline) {
            multiline = wantMultiline
            applyText(wantMultiline)
        }
        // Measures after applyText, so the size reflects the chosen text form.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The single-line form keeps font padding and 8dp extra line spacing. The multiline form fixes
     * each line at the text size through LineHeightCenterSpan and pads the label so glyphs that
     * overflow that height are not clipped.
     */
    private fun applyText(multiline: Boolean) {
        val metrics = resources.displayMetrics
        if (!multiline) {
            label.includeFontPadding = true
            label.setPadding(0, 0, 0, 0)
            label.setLineSpacing(8f * metrics.density, 1f)
            label.text = tagText
            return
        }

        // For example, 14sp at density 3 and font scale 1 gives 42px.
        val lineHeightPx = label.textSize.roundToInt()

        val fm = label.paint.fontMetricsInt
        val fontHeight = fm.descent - fm.ascent
        var padTop = 0
        var padBottom = 0
        // Example: ascent -39 and descent 10 give fontHeight 49. With lineHeight 42, extra =
        // ceil(-3.5) = -3, shiftedBaseline 7, padTop = 7 - 42 + 39 = 4 and padBottom = 3, together
        // the 7px the span trims.
        if (fontHeight > 0 && lineHeightPx >= 1 && lineHeightPx < fontHeight) {
            val extra = ceil((lineHeightPx - fontHeight) * 0.5f).toInt()
            // This repeats the descent the span computes, so the pads measure how far the font's
            // real ascent and descent pass the span's.
            val shiftedBaseline = fm.descent + extra
            padTop = (shiftedBaseline - lineHeightPx - fm.ascent).coerceAtLeast(0)
            padBottom = (fm.descent - shiftedBaseline).coerceAtLeast(0)
        }

        // With font padding and line spacing off, the span alone decides line heights.
        label.includeFontPadding = false
        label.setPadding(0, padTop, 0, padBottom)
        label.setLineSpacing(0f, 1f)

        val displayText: CharSequence =
            SpannableString(tagText).also {
                // Spanning the whole text sends every line through chooseHeight.
                it.setSpan(
                    LineHeightCenterSpan(lineHeightPx),
                    0, it.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        label.text = displayText
    }

    private fun refreshAppearance() {
        val density = resources.displayMetrics.density
        val isSelected = tagSelected
        val isEnabled = tagEnabled
        val tagShape = shape
        val radioColors = colors

        // Rounds up with a 1px floor, so 0.5dp at density 1.5 draws 1px.
        val strokeWidth = ceil(RadioDefaults.strokeWidth(isSelected) * density).toInt()
            .coerceAtLeast(1)

        // Corner radius in pixels (dp * density)
        val cornerRadius = RadioDefaults.cornerRadius(tagShape) * density

        // Fill and border depend only on selection; the disabled look comes from alpha and the
        // text color.
        val fillColor = if (isSelected) radioColors.selectedFill else radioColors.unselectedFill
        val borderColor = if (isSelected) radioColors.selectedStroke else radioColors.unselectedStroke

        // Selection wins, so a disabled selected tag keeps the selected text color.
        val textColor = when {
            isSelected -> radioColors.selectedTextColor
            !isEnabled -> radioColors.disabledUnselectedTextColor
            else -> radioColors.unselectedTextColor
        }

        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setColor(fillColor)
            setStroke(strokeWidth, borderColor)
        }

        // Alpha fades the background and label together.
        alpha = if (isEnabled) 1f else 0.4f

        isClickable = isEnabled

        label.setTextColor(textColor)

        // Clearing the flag makes the next onMeasure compare against false and rebuild the span if
        // the text still wraps.
        multiline = false
        applyText(false)
    }

    /**
     * Forces each line to heightPx by rewriting font metrics, sharing the difference from the font
     * height between top and bottom, with ceil putting the odd pixel at the bottom.
     */
    private class LineHeightCenterSpan(private val heightPx: Int) : LineHeightSpan {
        /**
         * Int.MIN_VALUE means not computed yet; the first line's metrics are cached and reused for
         * every later line.
         */
        private var ascent = Int.MIN_VALUE
        private var descent = 0

        override fun chooseHeight(
            text: CharSequence?, start: Int, end: Int,
            spanstartv: Int, lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            // Non-positive height or font height leaves the metrics unchanged.
            if (heightPx <= 0) return
            val fontHeight = fm.descent - fm.ascent
            if (fontHeight <= 0) return

            if (ascent == Int.MIN_VALUE) {
                // Example: heightPx 60 with ascent -39 and descent 10 gives extra 6, descent 16
                // and ascent -44, adding 5px above and 6 below.
                val extra = ceil((heightPx - fontHeight) * 0.5f).toInt()
                descent = fm.descent + extra
                ascent = descent - heightPx
            }
            fm.ascent = ascent
            fm.descent = descent
        }
    }
}
