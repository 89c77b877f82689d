/*
 * A vertical LinearLayout shows a long-press action menu as a rounded bubble with a layered
 * shadow, with one row per action and a small arrow above or below the bubble. The caller fills
 * the rows with setItems and picks the arrow side with setArrowPosition. After measurement, the
 * caller slides the arrow with setArrowOffsetX, which reads the content's measured width. The
 * padding getters let the caller place the menu. A down touch outside the content rectangle is
 * consumed and reported through the outside-touch listener. The shadow is painted by
 * ShadowDrawable inside the bubble's padding band.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import com.tm.support.mic.tmsupmicsdk.view.TMIconFontTextView

/**
 * Children in order are topArrow, bubbleLayout (holding contentLayout), then bottomArrow, so the
 * visible arrow sits above or below the bubble.
 */
@NBSInstrumented
class ChatLongPressMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Chooses which of the two arrows is visible; init starts with BOTTOM.
     */
    enum class ArrowPosition {
        BOTTOM,
        TOP,
    }

    /**
     * 16dp minus 6dp gives 10dp of outer top padding; at density 2 that is 32 - 12 = 20px, and it
     * never goes below 0.
     */
    private val topPaddingPx = (dp(PADDING_MEDIUM_DP) - dp(PADDING_TINY_DP)).coerceAtLeast(0)

    /**
     * 28dp minus 6dp gives 22dp of outer bottom padding, also floored at 0.
     */
    private val bottomPaddingPx =
        (dp(PADDING_XL_DP) - dp(PADDING_TINY_DP)).coerceAtLeast(0)

    private val topArrow: ImageView
    private val bubbleLayout: FrameLayout
    private val contentLayout: LinearLayout
    private val bottomArrow: ImageView

    /**
     * When null, outside down touches are still consumed but nothing is called.
     */
    private var onOutsideTouch: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        setPadding(0, topPaddingPx, 0, bottomPaddingPx)
        // BlurMaskFilter, used by ShadowDrawable, is not supported on a hardware-accelerated
        // canvas, so this view draws on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        topArrow = createArrow(pointDown = false)
        addView(topArrow)

        bubbleLayout = FrameLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // This padding matches the ShadowDrawable padding, so the shadow is drawn around the
            // area that holds contentLayout; clipChildren false lets the blur extend past the
            // padding.
            setPadding(
                dp(PADDING_LARGE_DP),
                dp(PADDING_MEDIUM_DP),
                dp(PADDING_LARGE_DP),
                dp(PADDING_XL_DP)
            )
            clipChildren = false
            clipToPadding = false
            // The shadow layers are converted from dp to px once, at construction, using this
            // view's display metrics.
            background = ShadowDrawable(
                cornerRadius = dp(10).toFloat(),
                padLeft = dp(PADDING_LARGE_DP),
                padTop = dp(PADDING_MEDIUM_DP),
                padRight = dp(PADDING_LARGE_DP),
                padBottom = dp(PADDING_XL_DP),
                layers = shadowSpecs.map {
                    ShadowDrawable.Layer(
                        color = it.color,
                        dy = dpToPx(it.dyDp).toFloat(),
                        blur = dpToPx(it.blurDp).toFloat(),
                        spread = dpToPx(it.spreadDp).toFloat()
                    )
                }
            )
        }
        addView(bubbleLayout)

        contentLayout = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = VERTICAL
            // Rows are at least 120dp wide; clipToOutline clips them to the outline of the
            // background set below.
            minimumWidth = dp(MIN_WIDTH_DP)
            setPadding(
                0,
                dp(PADDING_VERTICAL_DP),
                0,
                dp(PADDING_VERTICAL_DP)
            )
            setBackgroundResource(R.drawable.bb)
            clipToOutline = true
        }
        bubbleLayout.addView(contentLayout)

        bottomArrow = createArrow(pointDown = true)
        addView(bottomArrow)

        // Applies the default so that exactly one arrow is visible from the start.
        setArrowPosition(ArrowPosition.BOTTOM)
    }

    /**
     * Replaces every row, one per action in list order; an empty list leaves the bubble with only
     * its vertical padding. onItemBound runs after the click listener is set and before the row is
     * added, so the caller can adjust or replace that listener.
     */
    fun setItems(
        items: List<LongPressAction>,
        onItemBound: (LongPressAction, View) -> Unit,
        onItemClick: (LongPressAction) -> Unit
    ) {
        contentLayout.removeAllViews()
        val inflater = LayoutInflater.from(context)

        items.forEach { item ->
            val itemView = inflater.inflate(R.layout.f8, contentLayout, false)
            bindItem(itemView, item)
            itemView.setOnClickListener {
                onItemClick(item)
            }
            onItemBound(item, itemView)
            contentLayout.addView(itemView)
        }
    }

    /**
     * Clamps the offset so the arrow stays over the content. For a 300px menu at density 2, the
     * limit is 150 - 20 - 12 = 118, so 200 becomes 118. Before measurement the width is 0, the
     * limit is floored to 0 and the arrow stays centred.
     */
    fun setArrowOffsetX(translationContentX: Float) {
        val maxOffset =
            (getMenuWidth() / 2f - dp(ARROW_GAP_DP) - dp(PADDING_SMALL_DP) / 2f).coerceAtLeast(0f)
        val clamped = translationContentX.coerceIn(-maxOffset, maxOffset)
        topArrow.translationX = clamped
        bottomArrow.translationX = clamped
    }

    fun setArrowPosition(position: ArrowPosition) {
        topArrow.isVisible = position == ArrowPosition.TOP
        bottomArrow.isVisible = position == ArrowPosition.BOTTOM
    }

    fun setOnOutsideTouch(listener: (() -> Unit)?) {
        onOutsideTouch = listener
    }

    /**
     * Skips the reassignment when the size already matches, which avoids a needless layout
     * request; a view without layout params is left alone.
     */
    private fun setIconSize(iconView: View, sizePx: Int) {
        val layoutParams = iconView.layoutParams ?: return
        if (layoutParams.width == sizePx && layoutParams.height == sizePx) return
        layoutParams.width = sizePx
        layoutParams.height = sizePx
        iconView.layoutParams = layoutParams
    }

    fun getBottomPaddingPx(): Int = bottomPaddingPx

    fun getTopPaddingPx(): Int = topPaddingPx

    /**
     * Equals the bubble's horizontal padding, i.e. the gap between the outer edge and the content.
     */
    fun getSideInsetPx(): Int = dp(PADDING_LARGE_DP)

    fun getOnOutsideTouch(): (() -> Unit)? = onOutsideTouch

    /**
     * Uses the measured width when positive and otherwise the laid-out width; it is 0 before
     * either pass.
     */
    fun getMenuWidth(): Int = contentLayout.measuredWidth.takeIf { it > 0 }
        ?: contentLayout.width

    /**
     * The arrow is 12x6dp. Its negative margin cancels the bubble padding on its side (28dp below,
     * 16dp above), so the arrow meets the content edge. The bottom arrow is the same drawable
     * rotated 180 degrees.
     */
    private fun createArrow(pointDown: Boolean): ImageView {
        return ImageView(context).apply {
            layoutParams = LayoutParams(
                dp(PADDING_SMALL_DP),
                dp(PADDING_TINY_DP)
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                if (pointDown) {
                    topMargin = -dp(PADDING_XL_DP)
                } else {
                    bottomMargin = -dp(PADDING_MEDIUM_DP)
                }
            }
            setImageResource(R.drawable.ve)
            scaleType = ImageView.ScaleType.FIT_XY
            if (pointDown) {
                rotation = 180f
            }
        }
    }

    /**
     * An icon font takes precedence over a drawable; with neither set, both icon views are hidden.
     * Each view lookup may yield null, and every branch tolerates that.
     */
    private fun bindItem(
        itemView: View,
        item: LongPressAction
    ) {
        val iconFontView =
            itemView.findViewById<TMIconFontTextView>(R.id.Qh)
        val iconImageView =
            itemView.findViewById<ImageView>(R.id.Rh)
        val titleView = itemView.findViewById<TextView>(R.id.Sh)
        // Mirroring happens only when the item asks for it and the layout is RTL; scaleX -1 flips
        // the icon horizontally.
        val shouldMirror = item.mirrorInRtl && ThemeUtils.isRtl()
        val iconScale = if (shouldMirror) -1f else 1f
        val iconSize = dp(item.iconSizeDp)
        when {
            item.iconFontRes != 0 -> {
                iconImageView?.isVisible = false
                iconFontView?.let {
                    it.isVisible = true
                    it.setText(item.iconFontRes)
                    // The font icon is sized as text in dip, and minWidth keeps the icon column
                    // the same width as drawable icons.
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        item.iconSizeDp.toFloat()
                    )
                    it.minWidth = iconSize
                    it.scaleX = iconScale
                }
            }

            item.iconDrawableRes != 0 -> {
                iconFontView?.isVisible = false
                iconImageView?.let {
                    it.isVisible = true
                    it.setImageResource(item.iconDrawableRes)
                    it.scaleX = iconScale
                    setIconSize(it, iconSize)
                }
            }

            else -> {
                iconFontView?.isVisible = false
                iconImageView?.isVisible = false
            }
        }

        titleView?.let {
            it.setText(item.titleRes)
            it.maxWidth = dp(MAX_TEXT_WIDTH_DP)
            TextViewCompat.setLineHeight(it, dp(22))
            // The 10dp start margin separates the title from an icon; without an icon the title
            // starts flush.
            val hasIcon = item.iconFontRes != 0 || item.iconDrawableRes != 0
            (it.layoutParams as? MarginLayoutParams)?.marginStart =
                if (hasIcon) dp(TEXT_MARGIN_DP) else 0
        }
    }

    /**
     * toInt truncates, so fractional pixel values round toward zero.
     */
    private fun dpToPx(dp: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()

    private fun dp(dp: Int): Int = dpToPx(dp.toFloat())

    /**
     * The content hit rect is in bubbleLayout's coordinates; offsetting it by the bubble's left
     * and top puts it in this view's coordinates, which match event.x and event.y. Padding, shadow
     * and arrows therefore count as outside.
     */
    private fun isTouchInsideMenu(event: MotionEvent): Boolean {
        val hit = android.graphics.Rect()
        contentLayout.getHitRect(hit)
        hit.offset(bubbleLayout.left, bubbleLayout.top)
        return hit.contains(event.x.toInt(), event.y.toInt())
    }

    /**
     * Only ACTION_DOWN outside the content triggers the listener, and that gesture is consumed;
     * other events go to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !isTouchInsideMenu(event)) {
            onOutsideTouch?.invoke()
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val TEXT_MARGIN_DP = 10
        private const val MIN_WIDTH_DP = 120
        private const val PADDING_VERTICAL_DP = 4
        private const val ARROW_GAP_DP = 10
        private const val ICON_SIZE_DP = 22
        private const val MAX_TEXT_WIDTH_DP = 230
        private const val PADDING_SMALL_DP = 12
        private const val PADDING_TINY_DP = 6
        private const val PADDING_LARGE_DP = 24
        private const val PADDING_MEDIUM_DP = 16
        private const val PADDING_XL_DP = 28

        /**
         * The three layers are drawn in this order; a negative spread makes a layer smaller than
         * the content.
         */
        private val shadowSpecs = listOf(
            ShadowSpec(color = 0x08000000, dyDp = 12f, blurDp = 24f, spreadDp = 16f),
            ShadowSpec(color = 0x0D000000, dyDp = 9f, blurDp = 14f, spreadDp = 0f),
            ShadowSpec(color = 0x14000000, dyDp = 6f, blurDp = 8f, spreadDp = -8f)
        )
    }

    private data class ShadowSpec(
        val color: Int,
        val dyDp: Float,
        val blurDp: Float,
        val spreadDp: Float
    )

    /**
     * Draws each layer as a blurred rounded rect, offset from the content area that lies inside
     * the given padding.
     */
    private class ShadowDrawable(
        private val cornerRadius: Float,
        private val padLeft: Int,
        private val padTop: Int,
        private val padRight: Int,
        private val padBottom: Int,
        private val layers: List<Layer>
    ) : Drawable() {
        data class Layer(
            val color: Int,
            val dy: Float,
            val blur: Float,
            val spread: Float
        )

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val contentRect = RectF()
        private val layerRect = RectF()

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            contentRect.set(
                bounds.left + padLeft.toFloat(),
                bounds.top + padTop.toFloat(),
                bounds.right - padRight.toFloat(),
                bounds.bottom - padBottom.toFloat()
            )
            /**
             * If the padding leaves no area, nothing is drawn.
             */
            if (contentRect.isEmpty) return

            paint.style = Paint.Style.FILL
            layers.forEach { layer ->
                layerRect.set(contentRect)
                // A spread of 16dp grows each side by 16dp, while -8dp shrinks each side; dy then
                // moves the layer down, and a layer that collapses to empty is skipped.
                layerRect.inset(-layer.spread, -layer.spread)
                layerRect.offset(0f, layer.dy)
                if (layerRect.isEmpty) return@forEach
                paint.color = layer.color
                // A layer with zero blur is drawn sharp; otherwise a new filter is built for that
                // layer on each draw.
                paint.maskFilter = if (layer.blur > 0f) {
                    android.graphics.BlurMaskFilter(layer.blur, android.graphics.BlurMaskFilter.Blur.NORMAL)
                } else {
                    null
                }
                canvas.drawRoundRect(layerRect, cornerRadius, cornerRadius, paint)
            }
            /**
             * Clears the filter so the paint does not keep the last layer's blur.
             */
            paint.maskFilter = null
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Drawable#getOpacity is deprecated but still abstract")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
