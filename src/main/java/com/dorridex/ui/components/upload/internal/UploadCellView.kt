/*
 * Shows one upload attachment as a rounded card. The card holds either an image thumbnail with an
 * optional badge, or a placeholder with a file-type icon above the file name, and a progress ring
 * or error icon is layered on top according to upload state. A border overlay and a delete button
 * that overhangs the top-end corner sit above the card. The host calls configure first to set
 * sizes, radii and colors, then bind for each item, and refresh to update only the state layers.
 * On every measure pass, onMeasure rescales the inner pieces from the given width through
 * updateLayoutSizes, and the delete button's touch area is widened through a TouchDelegate plus
 * onInterceptTouchEvent.
 */
package com.dorridex.ui.components.upload.internal

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prirator.future.common.R
import com.dorridex.ui.components.imagepreview.internal.ImagePreviewLoader
import com.dorridex.ui.components.upload.UploadColorScheme
import com.dorridex.ui.components.upload.UploadIconMapper
import com.dorridex.ui.components.upload.UploadItem
import com.dorridex.ui.components.upload.UploadState
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import kotlin.math.roundToInt

@NBSInstrumented
internal class UploadCellView(context: Context) : FrameLayout(context) {

    /**
     * Clipped rounded card holding the thumbnail, placeholder, badge, progress and failed layers;
     * they are added in that order, so later layers draw over earlier ones.
     */
    private val cellContainer: FrameLayout
    private val thumbnailView: ImageView
    private val iconView: ImageView
    private val nameView: MiddleEllipsisTextView
    private val placeholderLayout: LinearLayout
    private val badgeView: TextView
    private val progressView: CircularProgressView
    private val progressContainer: FrameLayout
    private val failedContainer: FrameLayout
    private val failedIconView: ImageView
    /**
     * Lives in this view rather than in the card, so the 1dp border that applyState sets is not
     * cut by the card's outline clip.
     */
    private val selectionOverlay: View
    /**
     * A direct child of this view rather than of the card, so its negative margins can reach past
     * the card's rounded clip.
     */
    val deleteButton: ImageView
    private val iconBackground: GradientDrawable
    private val progressBackground: GradientDrawable
    private val failedBackground: GradientDrawable
    private val labelBackground: GradientDrawable
    private val borderDrawable: GradientDrawable
    private val rootBackground: GradientDrawable
    private var deleteBackground: GradientDrawable

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * Enlarged delete touch area in this view's coordinates; it stays empty until
     * expandDeleteHitArea runs, and while empty both the intercept check and the debug overlay
     * skip it.
     */
    private val deleteHitRect = Rect()

    /**
     * Last thumbnail request made by bind; -1 and null mean none, so the next image bind always
     * loads.
     */
    private var boundSizePx = -1
    private var boundImageUrl: String? = null
    /**
     * Read by the outline providers each time getOutline is called, so a new value shows only
     * after invalidateOutline, which configure calls.
     */
    private var cornerRadius: Float = 0f
    private var innerCornerRadius: Float = 0f
    /**
     * Set by configure and passed by bind as the thumbnail size to load.
     */
    private var cellSizePx: Int = 0
    private var deleteListener: (() -> Unit)? = null
    private var itemClickListener: (() -> Unit)? = null
    /**
     * One-entry cache for measureNameHeight: the last measured width and its height, -1 meaning
     * nothing measured yet.
     */
    private var cachedWidthPx = -1
    private var cachedHeightPx = -1

    // Off-screen two-line label used only to measure the file name height.
    private val measuringFileNameView: TextView by lazy {
        // Text size, break strategy, hyphenation and line limits match nameView, so the height
        // measured here is the height nameView needs.
        val view = TextView(context).apply {
            textSize = 10f
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
            minLines = 2
            maxLines = 2
        }
        val sampleText = "测Mg"
        // Repeating the sample 150 times overfills two lines at any practical width, so measuring
        // always gives the full two-line height and never a single line.
        view.text = sampleText.repeat(150)
        view
    }

    init {
        // Let the delete button overflow beyond the card (its margins are negative).
        clipChildren = false
        clipToPadding = false
        (parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }

        // ----- Inner card -----
        rootBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.TRANSPARENT)
        }
        // Card clicks go to the listener stored by bind; before bind it is null and clicks do
        // nothing.
        cellContainer = FrameLayout(context).apply {
            background = rootBackground
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                }
            }
            clipToOutline = true
            setOnClickListener { itemClickListener?.invoke() }
        }

        // Image thumbnail view
        thumbnailView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = View.GONE
            // Clips to innerCornerRadius because configure insets the thumbnail by 1px; the
            // smaller radius keeps its corners following the card's, for example 7px inside an 8px
            // card.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0,
                        0,
                        view.width,
                        view.height,
                        innerCornerRadius
                    )
                }
            }
            clipToOutline = true
        }
        cellContainer.addView(
            thumbnailView,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // File-type icon
        iconBackground = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE }
        iconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        // File name label
        nameView = MiddleEllipsisTextView(context).apply {
            setTextColor(Color.parseColor("#333333"))
            textDirection = View.TEXT_DIRECTION_LOCALE
            textSize = 10f
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
            minLines = 2
            maxLines = 2
            gravity = Gravity.CENTER
            ellipsize = null
        }

        // Placeholder layout (icon + name)
        placeholderLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
            background = iconBackground
            // Starting paddings only; updateLayoutSizes replaces them with one width-scaled value
            // for all four sides on the first measure.
            val pad = dpToPx(6f).toInt()
            val padTop = dpToPx(8f).toInt()
            val padBottom = dpToPx(8f).toInt()
            setPaddingRelative(pad, padTop, pad, padBottom)
        }
        // The icon size will be set dynamically in `updateLayoutSizes`.
        val iconSizePx = dpToPx(40f).toInt()
        placeholderLayout.addView(
            iconView,
            LinearLayout.LayoutParams(iconSizePx, iconSizePx)
        )
        // File name margin will be updated dynamically in `updateLayoutSizes`.
        val nameMarginTopPx = dpToPx(4f).toInt()
        placeholderLayout.addView(
            nameView,
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = nameMarginTopPx
            }
        )
        cellContainer.addView(
            placeholderLayout,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // Badge label (bottom-start corner)
        labelBackground = GradientDrawable().apply {
            setColor(Int.MIN_VALUE) // color is replaced in `configure`
        }
        badgeView = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 10f
            gravity = Gravity.CENTER
            background = labelBackground
            setPaddingRelative(0, 0, 0, 0)
            includeFontPadding = false
            visibility = View.GONE
        }
        // Starting badge size; updateLayoutSizes later rescales it between 22x13.5dp and 27x16dp.
        val gifWidthPx = dpToPx(27f).toInt()
        val gifHeightPx = dpToPx(16f).toInt()
        cellContainer.addView(
            badgeView,
            FrameLayout.LayoutParams(
                gifWidthPx,
                gifHeightPx,
                Gravity.START or Gravity.BOTTOM
            )
        )

        // Progress indicator
        progressBackground = GradientDrawable().apply {
            setColor(Int.MIN_VALUE)
        }
        progressView = CircularProgressView(context).apply {
            // Progress size will also be set dynamically in `updateLayoutSizes`.
            strokeWidthPx = dpToPx(4f)
        }
        progressContainer = FrameLayout(context).apply {
            background = progressBackground
            visibility = View.GONE
            addView(
                progressView,
                FrameLayout.LayoutParams(
                    dpToPx(32f).toInt(),
                    dpToPx(32f).toInt(),
                    Gravity.CENTER
                )
            )
        }
        cellContainer.addView(
            progressContainer,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // Failed indicator (error icon, replaces progress ring on failure)
        failedBackground = GradientDrawable().apply {
            setColor(Int.MIN_VALUE)
        }
        failedIconView = ImageView(context).apply {
            setImageResource(R.drawable.V0)
        }
        failedContainer = FrameLayout(context).apply {
            background = failedBackground
            visibility = View.GONE
            addView(
                failedIconView,
                FrameLayout.LayoutParams(dpToPx(40f).toInt(), dpToPx(40f).toInt(), Gravity.CENTER)
            )
        }
        cellContainer.addView(
            failedContainer,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // The card is added first, then the overlay, then the delete button, so the button draws
        // above both and gets first pick of touches.
        addView(
            cellContainer,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        // ----- Selection overlay (drawn above the card) -----
        borderDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.TRANSPARENT)
        }
        selectionOverlay = View(context).apply {
            background = borderDrawable
            visibility = View.GONE
        }
        addView(
            selectionOverlay,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        // ----- Delete button (top-end, overflows beyond the card boundary) -----
        deleteBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0xCC1A1A1A.toInt())
        }
        deleteButton = ImageView(context).apply {
            setImageResource(R.drawable.T0)
            background = deleteBackground
            scaleType = ImageView.ScaleType.CENTER
            // Goes to the listener stored by bind; null before bind.
            setOnClickListener { deleteListener?.invoke() }
            contentDescription = "删除附件"
        }
        // Size and top margin are set dynamically in `configure`.
        addView(
            deleteButton,
            LayoutParams(
                dpToPx(20f).roundToInt().coerceAtLeast(1),
                dpToPx(20f).roundToInt().coerceAtLeast(1),
                Gravity.TOP or Gravity.END
            )
        )
    }

    /**
     * Returns without change when the params are not FrameLayout ones or already match, since
     * assigning layoutParams requests a new layout and configure may run many times.
     */
    private fun setUniformMargin(view: View, marginPx: Int) {
        val lp = view.layoutParams as? FrameLayout.LayoutParams ?: return
        if (lp.leftMargin == marginPx &&
            lp.topMargin == marginPx &&
            lp.rightMargin == marginPx &&
            lp.bottomMargin == marginPx
        ) return
        lp.setMargins(marginPx, marginPx, marginPx, marginPx)
        view.layoutParams = lp
    }

    /**
     * Picks the overlay from the status: Uploading shows the ring with item.progressFraction,
     * Failed shows the error icon, Idle and Success show neither. Then it sets the 1dp border,
     * using the failed color only for Failed.
     */
    private fun applyState(item: UploadItem, colors: UploadColorScheme) {
        when (item.status) {
            UploadState.Uploading -> {
                progressView.progress = item.progressFraction
                progressContainer.visibility = View.VISIBLE
                failedContainer.visibility = View.GONE
            }

            UploadState.Failed -> {
                progressContainer.visibility = View.GONE
                failedContainer.visibility = View.VISIBLE
            }

            UploadState.Idle, UploadState.Success -> {
                progressContainer.visibility = View.GONE
                failedContainer.visibility = View.GONE
            }
        }
        val borderColor =
            if (item.status == UploadState.Failed) colors.failedBorderColorValue else colors.uploadButtonBorderColorAlias
        borderDrawable.setStroke(dpToPx(1f).toInt(), borderColor)
    }

    /**
     * Scales the cell width by fraction, clamps it in dp, then converts to px with truncation. For
     * example, 80dp × 0.46 = 36.8dp, inside 30..46, which at density 2 becomes 73px.
     */
    private fun computeSizePx(
        cellWidthDp: Float,
        fraction: Float,
        minDp: Float,
        maxDp: Float,
    ): Int {
        val sizeDp = (cellWidthDp * fraction).coerceIn(minDp, maxDp)
        return (sizeDp * resources.displayMetrics.density).toInt()
    }

    private fun dpToPx(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * Red fill and outline mark the enlarged touch area and a blue outline marks the button's real
     * bounds, so the two can be compared on screen.
     */
    private fun drawDebugOverlay(canvas: Canvas) {
        if (deleteHitRect.isEmpty) return
        fillPaint.color = 0x33FF0000
        canvas.drawRect(deleteHitRect, fillPaint)
        strokePaint.color = 0xCCFF0000.toInt()
        strokePaint.strokeWidth = dpToPx(1f)
        canvas.drawRect(deleteHitRect, strokePaint)

        val visual = Rect()
        deleteButton.getHitRect(visual)
        strokePaint.color = 0xCC2266FF.toInt()
        canvas.drawRect(visual, strokePaint)
    }

    /**
     * Returns 0 for non-positive widths. Repeated calls with the same width reuse the cached
     * height, but a cached 0 is never treated as a hit and is measured again.
     */
    private fun measureNameHeight(widthPx: Int): Int {
        if (widthPx <= 0) return 0
        if (cachedWidthPx == widthPx && cachedHeightPx > 0) return cachedHeightPx

        // AT_MOST lets the text take up to the given width, and the UNSPECIFIED height lets the
        // two lines report their natural height.
        val widthSpec = MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.AT_MOST)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measuringFileNameView.measure(widthSpec, heightSpec)
        cachedWidthPx = widthPx
        cachedHeightPx = measuringFileNameView.measuredHeight
        return cachedHeightPx
    }

    /**
     * Called from onMeasure on each pass. Every block compares with the current value and
     * reassigns params only on change, which limits extra layout requests raised from inside
     * measurement.
     */
    private fun updateLayoutSizes(cellWidthPx: Int) {
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val cellWidthDp = cellWidthPx / density

        // --- Progress Bar ---
        val progressSizePx = computeSizePx(cellWidthDp, 0.46f, 30f, 46f)
        val progressLp = progressView.layoutParams as? FrameLayout.LayoutParams
        if (progressLp != null &&
            (progressLp.width != progressSizePx || progressLp.height != progressSizePx)
        ) {
            progressLp.width = progressSizePx
            progressLp.height = progressSizePx
            progressView.layoutParams = progressLp
        }
        // Maps a ring of 30..46dp onto a stroke of 4..6dp. For example, 73px at density 2 is
        // 36.5dp, giving (6.5 / 16) × 2 + 4 ≈ 4.81dp.
        val strokeDp = ((progressSizePx / density - 30f) / 16f).coerceIn(0f, 1f) * 2f + 4f
        progressView.strokeWidthPx = dpToPx(strokeDp)

        // --- Failed Icon ---
        val failedIconSizePx = computeSizePx(cellWidthDp, 0.40f, 30f, 40f)
        val failedIconLp = failedIconView.layoutParams as? FrameLayout.LayoutParams
        if (failedIconLp != null &&
            (failedIconLp.width != failedIconSizePx || failedIconLp.height != failedIconSizePx)
        ) {
            failedIconLp.width = failedIconSizePx
            failedIconLp.height = failedIconSizePx
            failedIconView.layoutParams = failedIconLp
        }

        // --- Placeholder Icon ---
        val placeholderIconSizePx = (0.44f * cellWidthDp * density).toInt()
        val iconLp = iconView.layoutParams as? LinearLayout.LayoutParams
        if (iconLp != null &&
            (iconLp.width != placeholderIconSizePx ||
                    iconLp.height != placeholderIconSizePx)
        ) {
            iconLp.width = placeholderIconSizePx
            iconLp.height = placeholderIconSizePx
            iconView.layoutParams = iconLp
        }

        // --- Filename Label ---
        val nameMarginTopPx = (0.04f * cellWidthDp * density).toInt()
        val nameMarginLp = nameView.layoutParams as? LinearLayout.LayoutParams
        if (nameMarginLp != null &&
            nameMarginLp.topMargin != nameMarginTopPx
        ) {
            nameMarginLp.topMargin = nameMarginTopPx
            nameView.layoutParams = nameMarginLp
        }

        // --- Placeholder Padding ---
        val paddingPx = (0.06f * cellWidthDp * density).toInt()
        if (placeholderLayout.paddingStart != paddingPx ||
            placeholderLayout.paddingEnd != paddingPx ||
            placeholderLayout.paddingTop != paddingPx ||
            placeholderLayout.paddingBottom != paddingPx
        ) placeholderLayout.setPaddingRelative(paddingPx, paddingPx, paddingPx, paddingPx)

        // Measures at the text width inside the padding, for example 160 − 18 = 142px. The floor
        // of 1 keeps measureNameHeight from returning 0 on very narrow cells.
        val targetNameHeightPx = measureNameHeight(
            (cellWidthPx - paddingPx * 2).coerceAtLeast(1)
        )
        // Pins the label to the measured two-line height, so every placeholder keeps the same
        // label space whatever its name length.
        val nameHeightLp = nameView.layoutParams as? LinearLayout.LayoutParams
        if (nameHeightLp != null && nameHeightLp.height != targetNameHeightPx) {
            nameHeightLp.height = targetNameHeightPx
            nameView.layoutParams = nameHeightLp
        }

        // --- Badge Label ---
        // Size, text size and corner radius scale with the cell width.
        val gifWidthDp = (cellWidthDp * 0.27f).coerceIn(22f, 27f)
        val gifNormalized = ((gifWidthDp - 22f) / (27f - 22f)).coerceIn(0f, 1f)

        val gifWidthPx = (gifWidthDp * density).toInt()
        val variedGifHeightDp = 13.5f + gifNormalized * (16f - 13.5f)
        val gifHeightPx = (variedGifHeightDp * density).toInt()
        val gifLp = badgeView.layoutParams as? FrameLayout.LayoutParams
        if (gifLp != null &&
            (gifLp.width != gifWidthPx || gifLp.height != gifHeightPx)
        ) {
            gifLp.width = gifWidthPx
            gifLp.height = gifHeightPx
            badgeView.layoutParams = gifLp
        }

        val gifTextSizeDp = 10f + gifNormalized * (12f - 10f)
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gifTextSizeDp)
        val gifCornerRadiusDp = 3.75f + gifNormalized * (5f - 3.75f)
        val gifCornerRadiusPx = gifCornerRadiusDp * density
        // GradientDrawable reads corner pairs as top-left, top-right, bottom-right, bottom-left.
        // Only the top corner facing into the cell is rounded, because the badge sits at
        // bottom-start: top-right for LTR, top-left for RTL.
        labelBackground.cornerRadii =
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                floatArrayOf(
                    gifCornerRadiusPx, gifCornerRadiusPx,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
                )
            else
                floatArrayOf(
                    0f, 0f,
                    gifCornerRadiusPx, gifCornerRadiusPx,
                    0f, 0f,
                    0f, 0f
                )
    }

    /**
     * Unlike setUniformMargin, this always reassigns the params and so requests layout on every
     * call.
     */
    private fun setViewSize(view: View, width: Int, height: Int) {
        val lp = view.layoutParams ?: return
        lp.width = width
        lp.height = height
        view.layoutParams = lp
    }

    /**
     * Runs after the children are drawn, so the debug overlay lands on top of the card and the
     * button.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (UploadCellRegistry.isVisible()) {
            drawDebugOverlay(canvas)
        }
    }

    /**
     * Must run before bind, because bind reads cellSizePx. It sets the radii, the 1px insets, the
     * delete button's size, overhang and touch area, and the colors of the drawables.
     */
    fun configure(
        sizePx: Int,
        cornerRadiusPx: Float,
        deleteSizePx: Int,
        deleteCornerRadiusPx: Float,
        colors: UploadColorScheme
    ) {
        // Cells fill the available width; the height follows the content.
        layoutParams = layoutParams?.apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.WRAP_CONTENT
        } ?: FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        rootBackground.cornerRadius = cornerRadiusPx
        cornerRadius = cornerRadiusPx
        cellSizePx = sizePx
        // One pixel less than the card radius, to match the 1px margins set below; clamped at 0
        // for square cards.
        innerCornerRadius = (cornerRadiusPx - 1f).coerceAtLeast(0f)
        progressBackground.cornerRadius = innerCornerRadius
        failedBackground.cornerRadius = innerCornerRadius

        // These 1px margins leave a thin ring of the card background visible around the thumbnail
        // and the state layers.
        setUniformMargin(thumbnailView, 1)
        setUniformMargin(progressContainer, 1)
        setUniformMargin(failedContainer, 1)
        val gifBadgeMarginPx = dpToPx(1f).toInt()
        setUniformMargin(badgeView, gifBadgeMarginPx)
        // Both outline providers read the radius fields lazily, so they are refreshed here to pick
        // up the new values.
        cellContainer.invalidateOutline()
        thumbnailView.invalidateOutline()

        setViewSize(deleteButton, deleteSizePx, deleteSizePx)

        // A quarter of the button is pushed past the top and end edges; for example, a 40px button
        // gets −10px margins.
        val overlayPx = deleteSizePx / 4
        (deleteButton.layoutParams as? FrameLayout.LayoutParams)?.apply {
            topMargin = -overlayPx
            marginEnd = -overlayPx
        }
        deleteButton.requestLayout()

        val hitTarget = dpToPx(40f).roundToInt().coerceAtLeast(1)
        // Deferred with post rather than read now, since the size and margins just set have not
        // been laid out yet and getHitRect would return the old bounds.
        deleteButton.post { expandDeleteHitArea(hitTarget) }

        deleteBackground.cornerRadius = deleteCornerRadiusPx
        deleteBackground.setColor(colors.deleteButtonBackgroundColorValue)
        deleteButton.imageTintList = ColorStateList.valueOf(colors.deleteButtonIconTintValue)

        borderDrawable.cornerRadius = cornerRadiusPx
        iconBackground.cornerRadius = dpToPx(4f)
        iconBackground.setColor(colors.uploadButtonBackgroundColorAlias)
        labelBackground.setColor(colors.gifLabelBackgroundColorValue)
        badgeView.setTextColor(colors.gifLabelTextColorValue)
        failedIconView.imageTintList = null
        progressView.progressColor = colors.progressColorValue
        progressView.trackColor = 0x44FFFFFF

        (parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }
    }

    /**
     * Stores the listeners and fills either the thumbnail branch or the placeholder branch, then
     * applies the state layers.
     */
    fun bind(
        item: UploadItem,
        colors: UploadColorScheme,
        onItemClick: () -> Unit,
        onDelete: () -> Unit,
    ) {
        contentDescription = item.displayName
        itemClickListener = onItemClick
        deleteListener = onDelete
        nameView.setTextColor(Color.parseColor("#333333"))

        if (item.isImage) {
            thumbnailView.visibility = View.VISIBLE
            placeholderLayout.visibility = View.GONE
            // Uses the thumbnail address when present, otherwise the source URI as a string.
            val imageUrl = item.thumbnail ?: item.sourceUri.toString()
            // This reads cellSizePx, which configure sets, so configure must run before
            // bind for this value to be set.
            val desiredSize = cellSizePx
            // Loads only when the address or size changed, so rebinding the same image at the same
            // size starts no new load.
            if (boundImageUrl != imageUrl || boundSizePx != desiredSize) {
                ImagePreviewLoader.load(thumbnailView, imageUrl, desiredSize)
                boundImageUrl = imageUrl
                boundSizePx = desiredSize
            }

            val gifLabel = item.badgeLabel
            if (gifLabel != null) {
                badgeView.text = gifLabel
                badgeView.visibility = View.VISIBLE
            } else {
                badgeView.visibility = View.GONE
            }
        } else {
            thumbnailView.visibility = View.GONE
            // Clearing the record here makes a later image bind in this cell always load, even for
            // the address used before.
            boundImageUrl = null
            boundSizePx = -1
            badgeView.visibility = View.GONE
            placeholderLayout.visibility = View.VISIBLE
            iconBackground.setColor(colors.uploadButtonBackgroundColorAlias)
            val iconName = UploadIconMapper.getIconNameForMimeType(item.mime)
            // getIdentifier returns 0 when no drawable has that name, and the fallback resource is
            // used in that case.
            val resId = context.resources.getIdentifier(iconName, "drawable", context.packageName)
            iconView.setImageResource(if (resId != 0) resId else R.drawable.Y0)
            nameView.text = item.displayName
        }
        applyState(item, colors)
        // Shown on every bind; its border color was just set by applyState.
        selectionOverlay.visibility = View.VISIBLE
    }

    fun setRootBackgroundColor(colorInt: Int) {
        rootBackground.setColor(colorInt)
    }

    /**
     * Updates only the state layers and border, leaving the thumbnail, icon, name and listeners as
     * bind set them.
     */
    fun refresh(item: UploadItem, colors: UploadColorScheme) {
        applyState(item, colors)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so the registry holds this cell only
        // while it is attached.
        UploadCellRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        UploadCellRegistry.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Grows the button's bounds evenly to hitTarget on each axis. For example, a 40px button with
     * an 80px target gets 20px added per side; a button already larger than the target keeps its
     * own bounds.
     */
    private fun expandDeleteHitArea(hitTarget: Int) {
        val newHitRect = Rect()
        deleteButton.getHitRect(newHitRect)
        val padX = ((hitTarget - newHitRect.width()) / 2).coerceAtLeast(0)
        val padY = ((hitTarget - newHitRect.height()) / 2).coerceAtLeast(0)
        newHitRect.inset(-padX, -padY)
        deleteHitRect.set(newHitRect)
        // getHitRect gives the rect in the parent's coordinates, and the parent is this view,
        // which holds the delegate. Each configure replaces the delegate.
        touchDelegate = TouchDelegate(newHitRect, deleteButton)
        // Redraws only when the debug overlay is showing, so the drawn area stays in step with the
        // new rect.
        if (UploadCellRegistry.isVisible()) invalidate()
    }

    /**
     * Only ACTION_DOWN is tested; once it returns true, the rest of that gesture goes straight to
     * this view's onTouchEvent. Until the hit rect is set, every touch falls through to the
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The TouchDelegate is set on this view, so touches inside the enlarged
        // delete hit area are intercepted here, before child dispatch, to let the
        // delegate route them to the delete button.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN &&
            !deleteHitRect.isEmpty &&
            deleteHitRect.contains(ev.x.toInt(), ev.y.toInt())
        ) return true
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Sizes are updated before super measures the children, so they measure with the new params; a
     * zero width, as in an unspecified spec, skips the update.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthPx = MeasureSpec.getSize(widthMeasureSpec)
        if (widthPx > 0) updateLayoutSizes(widthPx)
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    private companion object {
        const val LEGACY_SIZE_DP = 40f
        const val LEGACY_SCALE = 1f
    }
}
