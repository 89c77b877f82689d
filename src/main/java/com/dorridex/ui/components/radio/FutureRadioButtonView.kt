package com.dorridex.ui.components.radio

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.future.common.R
import kotlin.math.roundToInt

/**
 * Radio button view with optional title.
 *
 * XML attributes come from [R.styleable.FutureRadioButton]: the initial selected
 * state, the initial enabled state and the optional title.
 *
 * Use [setOnRadioClickListener] to react to enabled taps.
 */
class FutureRadioButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Taps and the disabled alpha go to this child, not to the outer FrameLayout, so the ring and
     * the title react as one unit.
     */
    private val container: LinearLayout
    private val ringContainer: FrameLayout
    private val ringView: View
    private val checkMarkView: ImageView
    private val titleView: TextView

    /** Optional title shown beside the radio. */
    private var radioTitle: String? = null

    /** Whether the radio is selected. */
    private var radioSelected: Boolean = false

    /** Whether the radio is enabled. */
    private var radioEnabled: Boolean = true

    fun getTitle(): String? = radioTitle

    /** Update and refresh the optional title. */
    fun setTitle(value: String?) {
        if (radioTitle == value) return
        radioTitle = value
        updateAppearance()
    }

    /** Update and refresh the ring and checkmark colors. */
    var colors: FutureRadioButtonViewColors = FutureRadioButtonDefaults.create()
        set(value) {
            if (field == value) return
            field = value
            updateAppearance()
        }

    /** Dispatches user-initiated taps only when [isEnabled] is true. */
    private var radioClickListener: (() -> Unit)? = null

    /**
     * Reports the radio's own flag rather than View's selected flag.
     */
    override fun isSelected(): Boolean = radioSelected

    override fun setSelected(selected: Boolean) {
        if (radioSelected == selected) return
        radioSelected = selected
        // Also keeps View's selected flag in step with radioSelected.
        super.setSelected(selected)
        updateAppearance()
    }

    override fun isEnabled(): Boolean = radioEnabled

    /**
     * View's own enabled flag is never changed here; disabled behaviour comes from the container's
     * clickability and the listener check.
     */
    override fun setEnabled(enabled: Boolean) {
        if (radioEnabled == enabled) return
        radioEnabled = enabled
        updateAppearance()
    }

    /** Sets a Kotlin lambda as the callback when the radio is tapped while enabled. */
    fun setOnRadioClickListener(listener: (() -> Unit)?) {
        radioClickListener = listener
    }

    init {
        val density = resources.displayMetrics.density
        // Pixel sizes are truncated, not rounded: 22dp at density 2.625 is 57.75px, which gives
        // 57px.
        val radioSize = (FutureRadioButtonDefaults.radioSize * density).toInt()
        // The 8dp constant serves twice: as a float for the title's line spacing and truncated to
        // an int for the title's start margin.
        val spacingPx = FutureRadioButtonDefaults.cornerRadius * density
        val spacing = spacingPx.toInt()
        val checkW = (FutureRadioButtonDefaults.checkMarkWidth * density).toInt()
        val checkH = (FutureRadioButtonDefaults.checkMarkHeight * density).toInt()
        val checkMarginStart = (FutureRadioButtonDefaults.checkMarkStartMargin * density).toInt()
        val checkMarginTop = (FutureRadioButtonDefaults.checkMarkTopMargin * density).toInt()

        // Container LinearLayout: clickable root with ring + title children
        container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        // Ring container: fixed 22dp x 22dp, holds ring view + checkmark
        ringContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(radioSize, radioSize)
        }

        // Ring view: fills the ring container, drawn circle
        ringView = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }

        // Checkmark image: 13dp x 9dp, start 5dp, top 7dp
        checkMarkView = ImageView(context).apply {
            setImageResource(R.drawable.ic_future_radio_check)
            layoutParams = LayoutParams(checkW, checkH).apply {
                marginStart = checkMarginStart
                topMargin = checkMarginTop
            }
            // Stays hidden until updateAppearance sees the radio selected.
            visibility = View.GONE
        }

        ringContainer.addView(ringView)
        ringContainer.addView(checkMarkView)

        // Title text: start 8dp, 14sp, line spacing 8dp, locale text direction
        titleView = TextView(context).apply {
            textDirection = View.TEXT_DIRECTION_LOCALE
            setTextSize(TypedValue.COMPLEX_UNIT_SP, FutureRadioButtonDefaults.titleTextSize)
            // The spacing is added to each line (multiplier 1), not scaled.
            setLineSpacing(spacingPx, 1f)
            visibility = View.GONE
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.marginStart = spacing
            layoutParams = lp
        }

        container.addView(ringContainer)
        container.addView(titleView)

        addView(container)

        container.setOnClickListener {
            // Checked here as well because the container's clickability is only switched off in
            // updateAppearance.
            if (radioEnabled) radioClickListener?.invoke()
        }

        // Read XML attributes
        val radioStyle = context.obtainStyledAttributes(attrs, R.styleable.FutureRadioButton, defStyleAttr, 0)
        radioSelected = radioStyle.getBoolean(R.styleable.FutureRadioButton_selected, false)
        radioEnabled = radioStyle.getBoolean(R.styleable.FutureRadioButton_enabled, true)
        radioTitle = radioStyle.getString(R.styleable.FutureRadioButton_title)
        radioStyle.recycle()

        updateAppearance()
    }

    private fun updateAppearance() {
        val density = resources.displayMetrics.density
        // The stroke is rounded and is never thinner than 1px: at density 0.75 it is 1px, at
        // density 1.5 it is 2px.
        val resolvedStrokeWidth = (FutureRadioButtonDefaults.strokeWidth * density).roundToInt().coerceAtLeast(1)

        val selectedState = radioSelected
        val enabledState = radioEnabled

        val ringDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Selected takes precedence over disabled, so a disabled selected radio keeps the
            // selected fill and is only dimmed by the alpha.
            when {
                selectedState -> {
                    setColor(this@FutureRadioButtonView.colors.selectedFill)
                    // No stroke when selected
                }
                !enabledState -> {
                    setColor(this@FutureRadioButtonView.colors.disabledUnselectedFill)
                    setStroke(resolvedStrokeWidth, this@FutureRadioButtonView.colors.disabledUnselectedStroke)
                }
                else -> {
                    setColor(this@FutureRadioButtonView.colors.unselectedRingFill)
                    setStroke(resolvedStrokeWidth, this@FutureRadioButtonView.colors.unselectedRingStroke)
                }
            }
        }
        ringView.background = ringDrawable

        // Checkmark visibility and tint
        checkMarkView.visibility = if (selectedState) android.view.View.VISIBLE else android.view.View.GONE
        // The tint is reapplied on every refresh so that a change to colors reaches the checkmark.
        checkMarkView.imageTintList = ColorStateList.valueOf(colors.checkMarkColor)

        // Container alpha for disabled state
        container.alpha = if (enabledState) 1f else FutureRadioButtonDefaults.disabledAlpha

        // Title
        if (radioTitle != null) {
            // Only a null title hides the text; an empty string keeps the view visible with no
            // text.
            titleView.visibility = android.view.View.VISIBLE
            titleView.text = radioTitle
            titleView.setTextColor(colors.titleTextColor)
        } else {
            titleView.visibility = android.view.View.GONE
        }

        // Clickable only when enabled
        container.isClickable = enabledState
    }
}
