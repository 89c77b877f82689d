/*
 * Builds Android drawables from plain parameters: rounded solid or gradient GradientDrawables,
 * StateListDrawables keyed by view state, and LayerDrawables from arrays. Every rounded-shape
 * helper funnels into the createGradientDrawable overload that takes a FutureRadius, so the
 * corner, fill and stroke rules live in one place. createStateListDrawable turns its optional
 * per-state drawables into FutureStateListDrawable entries in a fixed order and passes them to
 * buildStateListDrawable. The default stroke color differs: the createRoundDrawable overloads use
 * white, while the createGradientDrawable overloads read the app color from GlobalConfig.
 */
package com.britevik.future.common.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.Px
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.model.util.FutureStateListDrawable

object DrawableUtils {

    /**
     * 深度复制一个 [Drawable]
     */
    fun copyDrawable(drawable: Drawable?): Drawable? {
        // newDrawable on the shared constant state gives a separate instance, and mutate lets that
        // instance change without touching other drawables built from the same state. A drawable
        // without a constant state yields null.
        return drawable?.constantState?.newDrawable()?.mutate()
    }

    /**
     * This is the gradient direction used when none is given. It only matters when more than one
     * background color is passed.
     */
    val defaultOrientation = GradientDrawable.Orientation.LEFT_RIGHT

    /**
     * 创建一个圆角矩形的 [GradientDrawable]
     *
     * @param roundRadius 拐角程度
     */
    fun createRoundDrawable(
        roundRadius: Float,
        @ColorInt backgroundColor: Int,
        @IntRange(from = 0) strokeWidth: Int? = null,
        @ColorInt strokeColor: Int = Color.WHITE
    ) = createGradientDrawable(
        roundRadius = FutureRadius(
            topLeftRadius = roundRadius,
            topRightRadius = roundRadius,
            bottomRightRadius = roundRadius,
            bottomLeftRadius = roundRadius,
        ),
        backgroundColors = intArrayOf(backgroundColor),
        backgroundColorsOrientation = defaultOrientation,
        strokeWidth = strokeWidth,
        strokeColor = strokeColor
    )

    /**
     * 创建一个圆角矩形的 [GradientDrawable]
     *
     * @param roundRadius 拐角程度
     */
    fun createRoundDrawable(
        roundRadius: FutureRadius,
        @ColorInt backgroundColor: Int,
        @IntRange(from = 0) strokeWidth: Int? = null,
        @ColorInt strokeColor: Int = Color.WHITE
    ) = createGradientDrawable(
        roundRadius = roundRadius,
        backgroundColors = intArrayOf(backgroundColor),
        backgroundColorsOrientation = defaultOrientation,
        strokeWidth = strokeWidth,
        strokeColor = strokeColor
    )

    /**
     * 创建一个圆角矩形的 [GradientDrawable]
     *
     * @param radius 拐角程度
     */
    fun createGradientDrawable(
        radius: Float,
        @ColorInt backgroundColors: IntArray,
        backgroundColorsOrientation: GradientDrawable.Orientation = defaultOrientation,
        @IntRange(from = 0) strokeWidth: Int? = null,
        @ColorInt strokeColor: Int = GlobalConfig.getAppColor()
    ) = createGradientDrawable(
        roundRadius = FutureRadius(
            topLeftRadius = radius,
            topRightRadius = radius,
            bottomRightRadius = radius,
            bottomLeftRadius = radius,
        ),
        backgroundColors = backgroundColors,
        backgroundColorsOrientation = backgroundColorsOrientation,
        strokeWidth = strokeWidth,
        strokeColor = strokeColor
    )

    /**
     * 创建一个圆角矩形的 [GradientDrawable]
     *
     * @param roundRadius 拐角程度
     */
    fun createGradientDrawable(
        roundRadius: FutureRadius,
        @ColorInt backgroundColors: IntArray,
        backgroundColorsOrientation: GradientDrawable.Orientation = defaultOrientation,
        @IntRange(from = 0) @Px strokeWidth: Int? = null,
        @ColorInt strokeColor: Int = GlobalConfig.getAppColor()
    ): Drawable = GradientDrawable().apply {
        // Two or more colors become a gradient along the chosen orientation. Exactly one color
        // becomes a solid fill, and an empty array leaves the fill unset.
        if (backgroundColors.size > 1) {
            colors = backgroundColors
        } else {
            backgroundColors.getOrNull(0)?.also { colorRes ->
                setColor(colorRes)
            }
        }
        orientation = backgroundColorsOrientation

        // cornerRadii takes an x and a y radius for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Repeating each value keeps the corners circular; for example,
        // topLeftRadius 8 gives the pair 8, 8.
        cornerRadii = floatArrayOf(
            roundRadius.topLeftRadius,
            roundRadius.topLeftRadius,
            roundRadius.topRightRadius,
            roundRadius.topRightRadius,
            roundRadius.bottomRightRadius,
            roundRadius.bottomRightRadius,
            roundRadius.bottomLeftRadius,
            roundRadius.bottomLeftRadius
        )

        // No stroke is drawn when strokeWidth is null, and strokeColor is then ignored. If
        // strokeColor is not passed, its GlobalConfig default is still evaluated, so
        // GlobalConfig.initialize must have run.
        strokeWidth?.also {
            setStroke(it, strokeColor)
        }
    }

    /**
     * 创建一个 StateListDrawable
     */
    fun createStateListDrawable(
        pressed: Drawable? = null,
        unPressed: Drawable? = null,
        enabled: Drawable? = null,
        unable: Drawable? = null,
        selected: Drawable? = null,
        unSelected: Drawable? = null,
        focused: Drawable? = null,
        unFocused: Drawable? = null,
        normal: Drawable? = null
    ) = buildStateListDrawable(mutableListOf<FutureStateListDrawable>().also { drawableList ->
        if (pressed != null) {
            // StateListDrawable uses the first entry whose state set matches, so the order of
            // these additions sets their priority. For example, a disabled, selected view given
            // both unable and selected shows unable, because unable is added first.
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                drawable = pressed
            )
        }
        if (unPressed != null) {
            // A negative attribute id means that state must be absent, so this entry matches
            // enabled views that are not pressed.
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(
                    android.R.attr.state_enabled,
                    -android.R.attr.state_pressed
                ),
                drawable = unPressed
            )
        }
        if (enabled != null) {
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(android.R.attr.state_enabled),
                drawable = enabled
            )
        }
        if (unable != null) {
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(-android.R.attr.state_enabled),
                drawable = unable
            )
        }
        if (selected != null) {
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(android.R.attr.state_selected),
                drawable = selected
            )
        }
        if (unSelected != null) {
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(-android.R.attr.state_selected),
                drawable = unSelected
            )
        }
        if (focused != null) {
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(android.R.attr.state_focused),
                drawable = focused
            )
        }
        if (unFocused != null) {
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(-android.R.attr.state_focused),
                drawable = unFocused
            )
        }
        if (normal != null) {
            // An empty state set matches any state. It is added last so it serves only as the
            // fallback when no earlier entry matches.
            drawableList += FutureStateListDrawable(
                stateSet = intArrayOf(),
                drawable = normal
            )
        }
    })

    /**
     * 构建 StateListDrawable
     */
    fun buildStateListDrawable(drawableList: List<FutureStateListDrawable>) = StateListDrawable().apply {
        // Entries are added in list order, and that order is also their match priority.
        drawableList.forEach { stateDrawable ->
            addState(stateDrawable.stateSet, stateDrawable.drawable)
        }
    }

    fun createLayerDrawable(layers: Array<Drawable?>?): LayerDrawable? {
        val drawables = layers?.filterNotNull()?.toTypedArray()

        // Null input, or an array of only nulls, returns null rather than an empty LayerDrawable.
        // For [a, null, b] the layers are a then b, with b drawn on top.
        return if (!drawables.isNullOrEmpty()) {
            LayerDrawable(drawables)
        } else {
            null
        }
    }
}
