/*
 * Draws a circular loading indicator: a full-circle track with an arc over it, optionally beside
 * or below a one-line text label. While loading and attached to a window, a repeating
 * ValueAnimator feeds a 0..1 fraction into computeArcAngles, which onDraw turns into the arc's
 * start and sweep. XML attributes and the setters write the current* state: setters that change
 * the content size call requestLayout, while colour and stroke changes only invalidate. onMeasure
 * and onDraw size the content box with the same rules, and onDraw centres it inside the padding.
 * The companion object shows this view in a full-screen translucent Dialog and tracks at most one
 * such dialog.
 */
package com.dorridex.ui.components.loading

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import com.prirator.future.common.R
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * FutureLoadingView - Android (XML) 加载控件实现
 *
 * - LoadingColorPreset + LoadingColors 自定义配色
 * - 支持文字布局（水平/垂直）
 */
@StabilityInferred(parameters = 0)
class FutureLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Changed only by init and setLoading, so the animator and the accessibility state description
     * stay in step with it.
     */
    private var loading: Boolean = true
    val currentLoading: Boolean
        get() = loading

    var currentSize: LoadingSize = LoadingSize.Default
        private set

    var currentColorPreset: LoadingColorPreset = LoadingColorPreset.Red
        private set

    /**
     * Starts as the Red preset's colours; init then replaces it with the preset chosen by
     * attributes plus any per-colour overrides.
     */
    var currentColors: LoadingColors = LoadingDefaults.getPresetColors(LoadingColorPreset.Red)
        private set

    var currentLabel: CharSequence = ""
        private set

    var currentLabelLayout: LoadingOrientation = LoadingOrientation.None
        private set

    var currentDurationMillis: Int = 1000
        private set

    /**
     * When not loading, null makes onDraw reuse the frozen animation angles. Otherwise the value
     * is added to -90 as the arc's start angle with a fixed 290° sweep, so 45 gives a start of
     * -45.
     */
    var currentProgress: Float? = null
        private set

    /**
     * Held in dp, with null meaning the per-size default from LoadingDefaults; onDraw multiplies
     * it by density.
     */
    var currentStrokeWidth: Float? = null
        private set

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Text size is converted from 12sp once, at construction; both onMeasure and onDraw measure
     * with this paint.
     */
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = spToPx(12f)
        textAlign = Paint.Align.LEFT
    }
    private val arcRect = RectF()

    /**
     * Position within one full five-step animator cycle, written by the update listener and read
     * by computeArcAngles.
     */
    private var animatedFraction = 0f
    /**
     * Last angles drawn while loading, reused when stopped without a progress value; a view that
     * never animated shows a 0.1° dot starting at -90°.
     */
    private var startAngle = -90f
    private var sweepAngle = 0.1f
    private var animator: ValueAnimator? = null
    /**
     * Eases each half of a step's head and tail movement in computeArcAngles; the animator itself
     * runs linearly.
     */
    private val interpolator = PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f)

    /**
     * Built lazily in onDraw and dropped when the label text or the layout direction changes.
     */
    private var cachedLabelLayout: StaticLayout? = null

    init {
        // The TypedArray must be recycled after reading, which happens below once every attribute
        // is read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.FutureLoading, defStyleAttr, 0)

        loading = a.getBoolean(R.styleable.FutureLoading_loading, true)

        val sizeValue = a.getInt(R.styleable.FutureLoading_size, 0)
        // getOrElse maps an out-of-range enum ordinal to the default instead of throwing.
        currentSize = LoadingSize.entries.getOrElse(sizeValue) { LoadingSize.Default }

        val colorPresetValue = a.getInt(R.styleable.FutureLoading_colorPreset, 4)
        currentColorPreset = LoadingColorPreset.entries.getOrElse(colorPresetValue) { LoadingColorPreset.Red }
        currentColors = LoadingDefaults.getPresetColors(currentColorPreset)

        if (a.hasValue(R.styleable.FutureLoading_strokeWidth)) {
            // The attribute arrives in px and is stored in dp, so onDraw's density multiply
            // restores it: 6px at density 3 becomes 2dp, then 6px again.
            currentStrokeWidth = pxToDp(a.getDimension(R.styleable.FutureLoading_strokeWidth, 0f))
        }

        currentLabel = a.getString(R.styleable.FutureLoading_label) ?: ""

        val labelLayoutValue = a.getInt(R.styleable.FutureLoading_labelLayout, 0)
        currentLabelLayout = LoadingOrientation.entries.getOrElse(labelLayoutValue) { LoadingOrientation.None }

        currentDurationMillis = a.getInt(R.styleable.FutureLoading_durationMillis, 1000)

        // Each colour attribute overrides only its own slot, and hasValue tells absence apart from
        // a set value, so missing slots keep the preset's colour.
        val rawProgressColor = if (a.hasValue(R.styleable.FutureLoading_progressColor)) {
            a.getColor(R.styleable.FutureLoading_progressColor, currentColors.indicatorColor)
        } else {
            currentColors.indicatorColor
        }

        val rawBarColor = if (a.hasValue(R.styleable.FutureLoading_barColor)) {
            a.getColor(R.styleable.FutureLoading_barColor, currentColors.trackColor)
        } else {
            currentColors.trackColor
        }

        val rawContainerColor = if (a.hasValue(R.styleable.FutureLoading_containerColor)) {
            a.getColor(R.styleable.FutureLoading_containerColor, currentColors.backgroundColor)
        } else {
            currentColors.backgroundColor
        }

        val rawTextColor = if (a.hasValue(R.styleable.FutureLoading_textColor)) {
            a.getColor(R.styleable.FutureLoading_textColor, currentColors.labelColor)
        } else {
            currentColors.labelColor
        }
        currentColors = LoadingColors(rawProgressColor, rawBarColor, rawContainerColor, rawTextColor)

        a.recycle()

        // Set at construction so accessibility reports the state before any setter runs.
        setStateDescriptionText()
    }

    private fun setStateDescriptionText() {
        val state = if (loading) "正在加载" else "加载完成"
        ViewCompat.setStateDescription(this, state)
    }

    /**
     * The animator only runs while attached; a view set to loading while detached starts animating
     * here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loading) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the repeating animator from invalidating a view that is no longer
        // in a window.
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 画容器背景
        if (currentColors.backgroundColor != Color.TRANSPARENT) {
            canvas.drawColor(currentColors.backgroundColor)
        }

        val density = resources.displayMetrics.density
        val indicatorSize = LoadingDefaults.getIndicatorSize(currentSize) * density
        // Sizes are in dp and multiplied by density here; onMeasure reaches the same px values
        // through dpToPx.
        val strokeWidth = (currentStrokeWidth ?: LoadingDefaults.getStrokeWidth(currentSize)) * density

        trackPaint.strokeWidth = strokeWidth
        trackPaint.color = currentColors.trackColor
        indicatorPaint.strokeWidth = strokeWidth
        indicatorPaint.color = currentColors.indicatorColor
        labelPaint.color = currentColors.labelColor

        // A label is drawn only when the text is non-empty and the orientation is not None.
        val hasLabel = currentLabel.isNotEmpty() && currentLabelLayout != LoadingOrientation.None
        val labelGap = LABEL_GAP_DP * density
        val labelWidth = if (hasLabel) labelPaint.measureText(currentLabel.toString()) else 0f
        val labelHeight = if (hasLabel) {
            val fm = labelPaint.fontMetrics
            fm.descent - fm.ascent
        } else 0f

        val totalWidth: Float
        val totalHeight: Float

        // Example at density 1 with a 40 indicator, 8 gap and a 60×16 label: Horizontal gives a
        // 108×40 box, Vertical gives 60×64.
        if (!hasLabel) {
            totalWidth = indicatorSize
            totalHeight = indicatorSize
        } else if (currentLabelLayout == LoadingOrientation.Horizontal) {
            totalWidth = indicatorSize + labelGap + labelWidth
            totalHeight = max(indicatorSize, labelHeight)
        } else {
            totalWidth = max(indicatorSize, labelWidth)
            totalHeight = indicatorSize + labelGap + labelHeight
        }

        // Centres the box in the padded area; a box larger than that area gives an offset below
        // the padding, so the content spills past it.
        val startX = paddingLeft + (width - paddingLeft - paddingRight - totalWidth) / 2f
        val startY = paddingTop + (height - paddingTop - paddingBottom - totalHeight) / 2f

        // RTL aware layout coordinate origins
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

        val indicatorX: Float
        val indicatorY: Float

        if (!hasLabel) {
            indicatorX = startX
            indicatorY = startY
        } else if (currentLabelLayout == LoadingOrientation.Horizontal) {
            // In RTL the label comes first, so the indicator starts after the label width plus the
            // gap.
            indicatorX = if (isRtl) startX + labelWidth + labelGap else startX
            indicatorY = startY + (totalHeight - indicatorSize) / 2f
        } else { // Vertical
            indicatorX = startX + (totalWidth - indicatorSize) / 2f
            indicatorY = startY
        }

        val centerX = indicatorX + indicatorSize / 2f
        val centerY = indicatorY + indicatorSize / 2f
        // Subtracting the stroke keeps the stroke's outer edge inside indicatorSize: a size of 40
        // with a stroke of 4 gives radius 18 and an outer edge at 20.
        val radius = (indicatorSize - strokeWidth) / 2f

        arcRect.set(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius
        )

        // 画底轨
        canvas.drawArc(arcRect, 0f, 360f, false, trackPaint)

        // 画进度条
        val progressStartAngle: Float
        val progressSweepAngle: Float

        // While loading, the fresh angles are also stored so that stopping later can keep the arc
        // where it was.
        if (loading) {
            val angles = computeArcAngles()
            progressStartAngle = angles[0]
            progressSweepAngle = angles[1]
            startAngle = progressStartAngle
            sweepAngle = progressSweepAngle
        } else {
            val p = currentProgress
            if (p != null) {
                // The progress value shifts only the start angle; the sweep stays at 290° whatever
                // the value.
                progressStartAngle = -90f + p
                progressSweepAngle = 290f
            } else {
                progressStartAngle = startAngle
                progressSweepAngle = sweepAngle
            }
        }

        // useCenter is false, so only the stroked arc is drawn, with no wedge to the centre.
        canvas.drawArc(arcRect, progressStartAngle, progressSweepAngle, false, indicatorPaint)

        // 画文字
        if (hasLabel) {
            val fm = labelPaint.fontMetrics
            val labelX: Float
            val labelY: Float

            if (currentLabelLayout == LoadingOrientation.Horizontal) {
                labelX = if (isRtl) startX else indicatorX + indicatorSize + labelGap
                // Sets the baseline so the text's ascent-to-descent span is centred on the
                // indicator's centre.
                labelY = centerY - (fm.ascent + fm.descent) / 2f
            } else if (currentLabelLayout == LoadingOrientation.Vertical) {
                labelX = startX + (totalWidth - labelWidth) / 2f
                // The ascent is negative, so subtracting it moves the baseline below the top of
                // the label row.
                labelY = startY + indicatorSize + labelGap - fm.ascent
            } else {
                labelX = 0f
                labelY = 0f
            }

            // Create or reuse the cached static layout
            val layout = cachedLabelLayout ?: StaticLayout.Builder.obtain(
                currentLabel, 0, currentLabel.length, labelPaint, ceil(labelWidth).toInt() + 1
            ).setTextDirection(if (isRtl) TextDirectionHeuristics.RTL else TextDirectionHeuristics.LTR)
                .setMaxLines(1)
                .setIncludePad(false)
                .build()
                .also { cachedLabelLayout = it }

            canvas.save()
            // Translates so the line's left edge and baseline land on labelX/labelY, whatever
            // alignment the layout applies internally.
            canvas.translate(labelX - layout.getLineLeft(0), labelY - layout.getLineBaseline(0))
            layout.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Splits the fraction into five steps. In each step the head eases forward over the first half
     * and the tail over the second, while the whole arc rotates 286° and each step begins 216°
     * further on. Example: fraction 0.3 gives progress 1.5, step 1 and stepFraction 0.5, so
     * rotation is 143 and startEase is 290. Start = 216 - 90 + 143 = 269 and sweep = 290.
     */
    private fun computeArcAngles(): FloatArray {
        val progress = animatedFraction * 5
        // A fraction of exactly 1 gives progress 5; clamping makes it step 4 with stepFraction 1
        // rather than a sixth step.
        val step = progress.toInt().coerceIn(0, 4)
        val stepFraction = (progress - step).coerceIn(0f, 1f)

        val stepRotation = 286f * stepFraction

        val startEase = if (stepFraction <= 0.5f) {
            290f * interpolator.getInterpolation(min(stepFraction * 2f, 1f))
        } else {
            290f
        }

        val endEase = if (stepFraction < 0.5f) {
            0f
        } else {
            290f * interpolator.getInterpolation(min((stepFraction - 0.5f) * 2f, 1f))
        }

        val progressStart = 216f * step % 360f + -90f + stepRotation + endEase
        // At both ends of a step the head and tail eases are equal (0 and 0, or 290 and 290), so
        // the 0.1 floor keeps the sweep from reaching zero.
        val progressSweep = max(abs(startEase - endEase), 0.1f)

        return floatArrayOf(progressStart, progressSweep)
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    private fun pxToDp(px: Float): Float {
        return px / resources.displayMetrics.density
    }

    private fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            resources.displayMetrics
        )
    }

    private fun startAnimation() {
        // Per-step duration: 1000ms becomes 1332ms, and the animator spans five steps, so one
        // cycle lasts 6660ms. The floor of 1 guards against zero or negative attribute values.
        val duration = (currentDurationMillis * 1332L / 1000L).coerceAtLeast(1L)
        // The null check keeps a second animator from starting while one already runs.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                this.duration = duration * 5
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                // The listener only stores the fraction and invalidates; the angles are computed
                // in onDraw.
                addUpdateListener { animation ->
                    this@FutureLoadingView.animatedFraction = animation.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }
    }

    private fun stopAnimation() {
        // Angles are frozen only when an animator existed, so a stop on a never-started view keeps
        // the earlier angles.
        if (animator != null) {
            // Persist the frozen angles deterministically from the current cycle fraction
            // before detaching the endless repeating animator, keeping the arc stable visually.
            // 在取消动画前依据当前循环进度独立取出最后一哨跳的弧线角度，维稳弧线停留。
            val angles = computeArcAngles()
            startAngle = angles[0]
            sweepAngle = angles[1]
        }
        animator?.cancel()
        animator = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the same box rules as onDraw so the measured size matches what is drawn.
        val indicatorSize = dpToPx(LoadingDefaults.getIndicatorSize(currentSize))
        val hasLabel = currentLabel.isNotEmpty() && currentLabelLayout != LoadingOrientation.None
        val labelWidth = if (hasLabel) labelPaint.measureText(currentLabel.toString()) else 0f
        val labelHeight = if (hasLabel) {
            val fm = labelPaint.fontMetrics
            fm.descent - fm.ascent
        } else 0f
        val labelGap = dpToPx(LABEL_GAP_DP)

        val totalWidth: Float
        val totalHeight: Float

        if (!hasLabel) {
            totalWidth = indicatorSize
            totalHeight = indicatorSize
        } else if (currentLabelLayout == LoadingOrientation.Horizontal) {
            totalWidth = indicatorSize + labelGap + labelWidth
            totalHeight = max(indicatorSize, labelHeight)
        } else {
            totalWidth = max(indicatorSize, labelWidth)
            totalHeight = indicatorSize + labelGap + labelHeight
        }

        // Truncated to Int, then resolveSize caps or replaces it according to the parent's measure
        // spec mode.
        val desiredWidth = (totalWidth + paddingStart + paddingEnd).toInt()
        val desiredHeight = (totalHeight + paddingTop + paddingBottom).toInt()

        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // The cached layout carries the old text direction, so it must be rebuilt.
        cachedLabelLayout = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * 设置加载状态
     */
    fun setLoading(isLoading: Boolean) {
        // The early return keeps a repeated call from restarting the animator.
        if (loading == isLoading) return
        loading = isLoading
        // Loading on a detached view takes the else branch; stopAnimation then finds no animator,
        // and animation begins in onAttachedToWindow.
        if (isLoading && isAttachedToWindow) {
            startAnimation()
        } else {
            stopAnimation()
        }
        setStateDescriptionText()
        invalidate()
    }

    /**
     * 设置加载动作时长
     */
    fun setDurationMillis(durationMillis: Int) {
        // A running animator keeps the duration it was built with, so a change means stopping and
        // restarting, which also restarts the cycle from its beginning.
        val clamped = durationMillis.coerceAtLeast(1)
        if (currentDurationMillis == clamped) return
        currentDurationMillis = clamped
        if (loading && isAttachedToWindow) {
            stopAnimation()
            startAnimation()
        }
    }

    /**
     * 设置预设配色
     */
    fun setColorPreset(preset: LoadingColorPreset) {
        // Replaces all four colours, discarding any set by attributes or setColors.
        currentColorPreset = preset
        currentColors = LoadingDefaults.getPresetColors(preset)
        invalidate()
    }

    /**
     * 设置全局配色细节
     */
    fun setColors(colors: LoadingColors) {
        if (currentColors == colors) return
        currentColors = colors
        invalidate()
    }

    /**
     * 设置进度环描边粗细 (dp)
     */
    fun setStrokeWidth(widthDp: Float?) {
        // Passing null returns the stroke to the size's default width.
        if (currentStrokeWidth == widthDp) return
        currentStrokeWidth = widthDp
        invalidate()
    }

    /**
     * 设置自定义进度动画标签
     */
    fun setLabel(label: CharSequence) {
        // Compared by string content, so text with the same characters but different spans is
        // ignored. A new label changes the measured size, hence requestLayout.
        if (currentLabel.toString() == label.toString()) return
        currentLabel = label
        cachedLabelLayout = null
        requestLayout()
    }

    /**
     * 设置标签摆放的流式朝向
     */
    fun setLabelLayout(layout: LoadingOrientation) {
        if (currentLabelLayout == layout) return
        currentLabelLayout = layout
        requestLayout()
    }

    /**
     * 设置动画轨迹绘制尺寸大小
     */
    fun setLoadingSize(size: LoadingSize) {
        if (currentSize == size) return
        currentSize = size
        requestLayout()
    }

    /**
     * 设置进度；非加载状态下作为进度弧起始角度的偏移量绘制。
     */
    fun setProgress(progress: Float?) {
        // While loading, the value is only stored; it shows once loading is turned off.
        if (currentProgress == progress) return
        currentProgress = progress
        if (!loading) {
            invalidate()
        }
    }

    companion object {
        private const val LABEL_GAP_DP = 8f

        /**
         * Holds only the latest dialog, and weakly, so the companion object does not keep the
         * dialog or its activity alive.
         */
        private var sharedDialog: WeakReference<Dialog>? = null

        /**
         * Walks the ContextWrapper chain to an Activity; a context with no Activity in its chain
         * gives null, and then nothing is shown.
         */
        private fun findActivity(context: Context): Activity? {
            var ctx = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            return null
        }

        @JvmStatic
        fun dismiss() {
            // runCatching swallows any exception dismiss throws, for example if the window is
            // already gone.
            sharedDialog?.get()?.let { dialog ->
                runCatching { if (dialog.isShowing) dialog.dismiss() }
            }
            sharedDialog = null
        }

        @JvmStatic
        fun show(context: Context) {
            // Uses the defaults shared by the short overloads: Large size, Red preset, no label,
            // not cancelable.
            showWithCancelable(
                context = context,
                size = LoadingSize.Large,
                colorPreset = LoadingColorPreset.Red,
                strokeWidth = null,
                label = "",
                labelLayout = LoadingOrientation.None,
                cancelable = false
            )
        }

        @JvmStatic
        fun showWithSize(context: Context, size: LoadingSize) {
            showWithCancelable(
                context = context,
                size = size,
                colorPreset = LoadingColorPreset.Red,
                strokeWidth = null,
                label = "",
                labelLayout = LoadingOrientation.None,
                cancelable = false
            )
        }

        @JvmStatic
        fun showWithColorPreset(
            context: Context,
            size: LoadingSize,
            colorPreset: LoadingColorPreset
        ) {
            showWithCancelable(
                context = context,
                size = size,
                colorPreset = colorPreset,
                strokeWidth = null,
                label = "",
                labelLayout = LoadingOrientation.None,
                cancelable = false
            )
        }

        @JvmStatic
        fun showWithStrokeWidth(
            context: Context,
            size: LoadingSize,
            colorPreset: LoadingColorPreset,
            strokeWidth: Float?
        ) {
            showWithCancelable(
                context = context,
                size = size,
                colorPreset = colorPreset,
                strokeWidth = strokeWidth,
                label = "",
                labelLayout = LoadingOrientation.None,
                cancelable = false
            )
        }

        @JvmStatic
        fun showWithLabel(
            context: Context,
            size: LoadingSize,
            colorPreset: LoadingColorPreset,
            strokeWidth: Float?,
            label: String
        ) {
            showWithCancelable(
                context = context,
                size = size,
                colorPreset = colorPreset,
                strokeWidth = strokeWidth,
                label = label,
                labelLayout = LoadingOrientation.None,
                cancelable = false
            )
        }

        @JvmStatic
        fun showWithLabelLayout(
            context: Context,
            size: LoadingSize,
            colorPreset: LoadingColorPreset,
            strokeWidth: Float?,
            label: String,
            labelLayout: LoadingOrientation
        ) {
            showWithCancelable(
                context = context,
                size = size,
                colorPreset = colorPreset,
                strokeWidth = strokeWidth,
                label = label,
                labelLayout = labelLayout,
                cancelable = false
            )
        }

        @JvmStatic
        fun showWithCancelable(
            context: Context,
            size: LoadingSize,
            colorPreset: LoadingColorPreset,
            strokeWidth: Float?,
            label: String,
            labelLayout: LoadingOrientation,
            cancelable: Boolean
        ) {
            // Dismisses any previous dialog first, so at most one is tracked at a time.
            dismiss()

            val activity = findActivity(context) ?: return

            val loadingView = FutureLoadingView(activity).apply {
                setLoadingSize(size)
                setColorPreset(colorPreset)
                setStrokeWidth(strokeWidth)
                setLabel(label)
                setLabelLayout(labelLayout)
                // Loading already defaults to true, so this call returns early; animation starts
                // when the dialog attaches the view.
                setLoading(true)
            }

            val container = FrameLayout(activity).apply {
                // A translucent scrim over the full window; isClickable lets the container consume
                // taps.
                setBackgroundColor(0x66000000)
                addView(
                    loadingView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
                isClickable = true
            }

            // Translucent theme at full window size with dim 0, so only the container's scrim
            // darkens the screen.
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setContentView(container)
            // cancelable governs the back key only; outside touches never cancel the dialog.
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.apply {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setDimAmount(0f)
                setBackgroundDrawableResource(android.R.color.transparent)
            }

            dialog.show()
            sharedDialog = WeakReference(dialog)
        }
    }
}
