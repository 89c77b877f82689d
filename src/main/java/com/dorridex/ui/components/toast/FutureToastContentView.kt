/*
 * Draws the toast body: a rounded background around a vertical stack that holds a 32dp icon slot
 * above a message of at most two lines. The icon slot overlays a font glyph, an image and a
 * loading spinner. setIcon, showLoading and clearIcon keep one or none of them visible, and
 * updatePadding adjusts the vertical padding to match. Width bounds stored by the two setters are
 * applied in onMeasure on every measure pass, and a span fixes each message line's height.
 */
package com.dorridex.ui.components.toast

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LineHeightSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import com.dorridex.ui.components.button.ButtonIcon
import com.dorridex.ui.components.loading.FutureLoadingView
import com.dorridex.ui.components.loading.LoadingColorPreset
import com.dorridex.ui.components.loading.LoadingSize
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class FutureToastContentView(context: Context) : FrameLayout(context) {

    private val density = resources.displayMetrics.density
    /**
     * Sizes are converted from dp at the current density and kept at least 1 px, so at density 2.0
     * this gives 24 px horizontal, 20 px compact and 24 px full vertical padding.
     */
    private val horizontalPadding = (12f * density).roundToInt().coerceAtLeast(1)
    private val compactVerticalPadding = (10f * density).roundToInt().coerceAtLeast(1)
    private val verticalPadding = (12f * density).roundToInt().coerceAtLeast(1)
    /**
     * Being in sp, this also follows the user's font scale; at density 2.0 and scale 1.0 it is 44
     * px per message line.
     */
    private val messageLineHeightPx = android.util.TypedValue.applyDimension(
        android.util.TypedValue.COMPLEX_UNIT_SP,
        22f,
        resources.displayMetrics
    ).roundToInt().coerceAtLeast(1)
    private val backgroundDrawable = GradientDrawable().apply {
        cornerRadius = 8f * density
        setColor(0xE5333333.toInt()) // #333333 at ~90% alpha
    }
    /**
     * Zero means no bound, and onMeasure only constrains width when one of these is positive.
     */
    private var maxContentWidthPx = 0
    private var minContentWidthPx = 0
    private val container: LinearLayout
    private val iconContainer: FrameLayout
    private val iconView: ImageView
    private val titleView: TextView
    private val loadingView: FutureLoadingView
    private val messageView: TextView

    init {
        background = backgroundDrawable
        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Starts with the full vertical padding used when an icon is shown, and updatePadding
            // switches it later.
            setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        val iconSize = (32f * density).roundToInt().coerceAtLeast(1)
        val iconBottomMargin = (6f * density).roundToInt().coerceAtLeast(1)
        iconContainer = FrameLayout(context)
        // The icon slot starts visible, so it takes its 32dp square until setIcon(null) or
        // clearIcon hides it.
        container.addView(
            iconContainer,
            LinearLayout.LayoutParams(iconSize, iconSize).apply {
                bottomMargin = iconBottomMargin
            },
        )
        iconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setVisibility(GONE)
        }
        iconContainer.addView(iconView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        titleView = TextView(context).apply {
            includeFontPadding = false
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            // Glyph size is in dp, so unlike the message it ignores the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
            setVisibility(GONE)
        }
        iconContainer.addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        loadingView = FutureLoadingView(context).apply {
            setLoadingSize(LoadingSize.Large)
            setColorPreset(LoadingColorPreset.Light)
            setLoading(false)
            setVisibility(GONE)
        }
        iconContainer.addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        messageView = TextView(context).apply {
            // An RTL layout forces RTL text direction; otherwise the direction follows the locale.
            textDirection = if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LOCALE
            gravity = Gravity.CENTER
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        container.addView(messageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    fun setMessage(message: CharSequence?) {
        // Null or empty text hides the message view so it takes no space under the icon.
        if (message.isNullOrEmpty()) {
            messageView.text = message
            messageView.setVisibility(GONE)
        } else {
            messageView.text = SpannableString(message).apply {
                // The span covers the whole text, so every line, including a wrapped second line,
                // gets the fixed height.
                setSpan(FixedLineHeightSpan(messageLineHeightPx), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            messageView.setVisibility(VISIBLE)
        }
    }

    fun clearIcon() {
        setIcon(null, Color.WHITE)
    }

    fun setIcon(icon: ButtonIcon?, @ColorInt fallbackTintColor: Int) {
        // Any running spinner is stopped first, since the glyph and the image share its slot.
        hideLoading()
        when (icon) {
            is ButtonIcon.Font -> {
                titleView.typeface = icon.typeface
                titleView.text = icon.code
                titleView.setTextColor(icon.tint ?: fallbackTintColor)
                titleView.setVisibility(VISIBLE)
                iconView.setVisibility(GONE)
                iconContainer.setVisibility(VISIBLE)
            }
            is ButtonIcon.Res -> {
                val tintColor = icon.tint ?: fallbackTintColor
                // mutate() gives this drawable its own state, so tinting it does not change other
                // users of the same resource.
                val drawable = icon.drawable.mutate()
                DrawableCompat.setTint(drawable, tintColor)
                iconView.setImageDrawable(drawable)
                iconView.setVisibility(VISIBLE)
                titleView.setVisibility(GONE)
                iconContainer.setVisibility(VISIBLE)
            }
            null -> {
                iconContainer.setVisibility(GONE)
                iconView.setVisibility(GONE)
                titleView.setVisibility(GONE)
            }
        }
        // Any non-null icon gets full vertical padding, and null gets the compact padding of a
        // text-only toast.
        updatePadding(icon != null)
    }

    fun showLoading() {
        iconView.setVisibility(GONE)
        titleView.setVisibility(GONE)
        loadingView.setVisibility(VISIBLE)
        loadingView.setLoading(true)
        iconContainer.setVisibility(VISIBLE)
        updatePadding(hasIcon = true)
    }

    fun setCustomView(view: View) {
        hideLoading()
        // Removes the icon slot and the message view from the stack, so later setMessage or
        // setIcon calls change views that are no longer shown.
        container.removeAllViews()
        container.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    fun setTextColorInt(@ColorInt color: Int) {
        messageView.setTextColor(color)
    }

    fun setBackgroundColorInt(@ColorInt color: Int) {
        backgroundDrawable.setColor(color)
    }

    fun setCornerRadius(radiusPx: Float) {
        backgroundDrawable.cornerRadius = radiusPx
    }

    fun setMaxContentWidthPx(maxPx: Int) {
        // Non-positive or unchanged values are ignored, so a width bound can't be cleared back to
        // zero here.
        if (maxPx <= 0 || maxPx == maxContentWidthPx) return
        maxContentWidthPx = maxPx
        // The message gets the bound minus horizontal padding, for example 600 - 24 - 24 = 552 px
        // at density 2.0.
        messageView.maxWidth = maxPx - container.paddingStart - container.paddingEnd
        requestLayout()
    }

    fun setMinContentWidthPx(minPx: Int) {
        // Zero is accepted and turns the minimum off; negative or unchanged values are ignored.
        if (minPx < 0 || minPx == minContentWidthPx) return
        minContentWidthPx = minPx
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Turns loading off and hides the spinner when the toast leaves the window.
        hideLoading()
    }

    // Keeps the measured width within the configured min/max content width.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val constrainedWidthSpec = if (maxContentWidthPx > 0 || minContentWidthPx > 0) {
            val mode = View.MeasureSpec.getMode(widthMeasureSpec)
            val size = View.MeasureSpec.getSize(widthMeasureSpec)
            val boundedMax = if (maxContentWidthPx > 0) maxContentWidthPx else Int.MAX_VALUE
            // For example, a parent AT_MOST 1000 with max 600 and min 300 gives containerMax 600
            // and a target of max(600, 300) = 600, measured as AT_MOST 600.
            val containerMax = if (size > 0) min(size, boundedMax) else boundedMax
            val targetWidth = if (minContentWidthPx > 0) {
                // A minimum above the maximum is clipped to it, so min 400 with max 300 gives a
                // target of 300.
                max(containerMax, min(minContentWidthPx, boundedMax))
            } else {
                containerMax
            }
            View.MeasureSpec.makeMeasureSpec(
                targetWidth,
                if (mode == View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.AT_MOST else mode,
            )
        } else {
            widthMeasureSpec
        }

        super.onMeasure(constrainedWidthSpec, heightMeasureSpec)

        // Content narrower than the minimum, such as a 200 px message with min 300, is measured
        // again at exactly 300 px, or at the maximum when that is smaller.
        if (minContentWidthPx > 0 && measuredWidth < minContentWidthPx) {
            val forcedWidth = if (maxContentWidthPx > 0) {
                min(minContentWidthPx, maxContentWidthPx)
            } else {
                minContentWidthPx
            }
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(forcedWidth, View.MeasureSpec.EXACTLY),
                heightMeasureSpec,
            )
        }
    }

    private fun updatePadding(hasIcon: Boolean) {
        val verticalPadding = if (hasIcon) verticalPadding else compactVerticalPadding
        container.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    private fun hideLoading() {
        // Skips the calls when the spinner is already gone, so setIcon and setCustomView can call
        // this every time.
        if (loadingView.getVisibility() != GONE) {
            loadingView.setLoading(false)
            loadingView.setVisibility(GONE)
        }
    }

    // Grows each line to a fixed height by spreading the extra space above and below the text.
    private class FixedLineHeightSpan(private val lineHeightPx: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt,
        ) {
            // For example, ascent -28 and descent 8 give fontHeight 36, and with a 44 px target
            // the extra 8 px splits into 4 on top and 4 below.
            val fontHeight = fm.descent - fm.ascent
            if (fontHeight <= 0) return
            val extraHeight = lineHeightPx - fontHeight
            // Lines already at or above the target height keep their metrics, so the span only
            // grows lines and never shrinks them.
            if (extraHeight <= 0) return
            val bottom = extraHeight / 2
            // An odd remainder goes to the top, so an extra 9 gives top 5 and bottom 4.
            val top = extraHeight - bottom

            fm.ascent -= top
            fm.descent += bottom
            // top and bottom are widened so they still enclose the new ascent and descent.
            fm.top = min(fm.top, fm.ascent)
            fm.bottom = max(fm.bottom, fm.descent)
        }
    }
}
