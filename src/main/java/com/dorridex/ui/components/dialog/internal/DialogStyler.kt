/*
 * Turns a dialog state and a color palette into view properties: the card's background, the title,
 * message or custom-content area, and the button bar with its dividers. updateViews runs the three
 * appliers in order, and each writes only its own views from the DialogViews holder. The object
 * keeps no fields, so every call rewrites these properties from the given state alone. Color
 * fields left null in the state fall back to the matching palette color.
 */
package com.dorridex.ui.components.dialog.internal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorridex.ui.components.dialog.FutureDialogTextStyle
import com.dorridex.ui.components.dialog.FutureDialogColors
import com.dorridex.ui.components.dialog.FutureDialogState

/**
 * Applies dialog state and colors to view tree.
 */
internal object DialogStyler {

    /**
     * Applies all dynamic properties from [state] and [colors] to the [views].
     */
    fun updateViews(views: DialogViews, state: FutureDialogState, colors: FutureDialogColors) {
        applyCardBackground(views.card, state, colors)
        applyTextContent(views, state, colors)
        applyButtons(views, state, colors)
    }

    private fun applyCardBackground(card: LinearLayout, state: FutureDialogState, colors: FutureDialogColors) {
        val bgColor = state.backgroundColor ?: colors.background
        val borderColor = state.borderColor ?: colors.border
        val radius = card.dpToPx(state.cornerRadiusDp)

        // A new drawable is built on each call. Its corner radius comes from the dp value, so 12dp
        // on a density-2.0 screen gives 24px.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(bgColor)
            // A fully transparent border color skips the stroke entirely instead of drawing an
            // invisible one.
            if (Color.alpha(borderColor) != 0) {
                // toInt truncates, so 1dp at density 2.625 gives a 2px stroke.
                setStroke(card.dpToPx(1f).toInt(), borderColor)
            }
        }
        card.background = drawable
        // Clips children to the drawable's rounded outline, so content does not show past the
        // corners.
        card.clipToOutline = true
    }

    private fun applyTextContent(views: DialogViews, state: FutureDialogState, colors: FutureDialogColors) {
        // Title
        if (state.hasTitle) {
            views.title.visibility = View.VISIBLE
            views.title.text = state.title
            setTextStyle(views.title, state.titleStyle, colors.titleText)
        } else {
            // Only visibility changes here; the old title text and style stay on the hidden view.
            views.title.visibility = View.GONE
        }

        // Content or message (mutually exclusive)
        when {
            // The custom-content branch is checked first, so it wins when the state has both
            // custom content and a message.
            state.hasCustomContent -> {
                // Content slot is populated by the binder
                views.contentSlot.visibility = View.VISIBLE
                views.message.visibility = View.GONE
            }
            state.hasMessage -> {
                views.message.visibility = View.VISIBLE
                views.message.text = state.message
                setTextStyle(views.message, state.messageStyle, colors.messageText)
                views.contentSlot.visibility = View.GONE
            }
            else -> {
                views.message.visibility = View.GONE
                views.contentSlot.visibility = View.GONE
            }
        }
    }

    private fun applyButtons(views: DialogViews, state: FutureDialogState, colors: FutureDialogColors) {
        if (state.hasButtons) {
            views.buttonBar.visibility = View.VISIBLE
            views.topDivider.visibility = View.VISIBLE

            if (state.hasConfirmButton) {
                views.confirmButton.visibility = View.VISIBLE
                views.confirmButton.text = state.confirmTextOrDefault
                // The confirm color override is passed separately, so it beats both the text
                // style's color and the palette color.
                setTextStyleWithOverride(views.confirmButton, state.confirmTextStyle, state.confirmTextColor, colors.confirmText)
            } else {
                views.confirmButton.visibility = View.GONE
            }

            if (state.hasCancelButton) {
                views.cancelButton.visibility = View.VISIBLE
                views.cancelButton.text = state.cancelTextOrDefault
                setTextStyleWithOverride(views.cancelButton, state.cancelTextStyle, state.cancelTextColor, colors.cancelText)
            } else {
                views.cancelButton.visibility = View.GONE
            }

            // Middle divider between confirm and cancel
            views.middleDivider.visibility =
                if (state.hasConfirmButton && state.hasCancelButton) View.VISIBLE else View.GONE

            // One color is used for both dividers, so they always match.
            val divider = state.dividerColor ?: colors.divider
            views.topDivider.setBackgroundColor(divider)
            views.middleDivider.setBackgroundColor(divider)
        } else {
            views.buttonBar.visibility = View.GONE
            views.topDivider.visibility = View.GONE
        }
    }

    /**
     * With no style, only the color is set; a size or typeface from an earlier styled state stays
     * on the view.
     */
    private fun setTextStyle(view: TextView, style: FutureDialogTextStyle?, defaultColor: Int) {
        if (style != null) {
            view.setTextColor(style.textColor)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSizeSp)
            view.typeface = style.typeface
        } else {
            view.setTextColor(defaultColor)
        }
    }

    private fun setTextStyleWithOverride(
        view: TextView, style: FutureDialogTextStyle?, overrideColor: Int?, defaultColor: Int
    ) {
        setTextStyle(view, style, defaultColor)
        // This runs after setTextStyle, so a non-null override replaces style.textColor; null
        // keeps the style or default color.
        overrideColor?.let { view.setTextColor(it) }
    }

    private fun View.dpToPx(dp: Float): Float {
        // Converts using the view's own display metrics, so the result follows the density of the
        // view's resources.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics
        )
    }
}
