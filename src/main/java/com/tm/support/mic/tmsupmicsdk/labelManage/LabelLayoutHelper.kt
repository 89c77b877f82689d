/*
 * Fills a FlexboxLayout with one TextView per label. Seen conversations get every label across
 * unlimited lines. Unseen ones are held to one line, where planCollapsedLayout measures label
 * widths with a TextPaint and chooses how many labels to show, an optional width cap for the last
 * one and a "+N" badge count. applyPlan then adds the views. If the container has no width yet,
 * all labels are added at once and a one-shot pre-draw listener re-plans once the width is known.
 * Tapping the badge only calls SeenTracker.markSeen; the labels expand when setLabels is called
 * again.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import com.google.android.flexbox.FlexboxLayout
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import kotlin.math.ceil

/**
 * TAG label 布局工具。
 *
 * 两种时机触发布局：
 * 1. [setLabels] 调用时若 FlexboxLayout 已 layout 完毕（宽度 > 0），立即同步布局。
 * 2. 容器尚未 layout 时，先全量渲染，再通过 OneShotPreDrawListener 在首次绘制前补排。
 *
 * 折叠规则（共用于两种时机）：
 * - `+N` trailing 徽章必须完整显示，不截断；
 * - 最后一个可见 label 允许 ellipsize（最短保留 [minTruncatedWidth]）；
 * - 非末位 label 按规则完整显示或整体折叠。
 */
object LabelLayoutHelper {

    /**
     * Labels 0 until visibleCount are shown. truncatedLastMaxWidth, when non-null, caps the last
     * shown label. plusCount is how many trailing labels the badge stands for.
     */
    private data class CollapsedPlan(
        val visibleCount: Int,
        val truncatedLastMaxWidth: Int?,
        val plusCount: Int
    )

    /**
     * Used as sp both for measurePaint and for TextView.textSize (whose setter takes sp), so
     * measured and drawn widths agree.
     */
    private const val textSizeDp = 10f

    private val horizontalPadding: Int by lazy { 4.dp }
    private val itemHeight: Int by lazy { 16.dp }
    private val itemSpacing: Int by lazy { 4.dp }
    private val bottomMargin: Int by lazy { 4.dp }
    private val cornerRadius: Float by lazy { 3.dp.toFloat() }
    /**
     * Not lazy: the first access to this object parses LabelColorPalette.defaultPair, which needs
     * the SDK app context.
     */
    private val defaultBgColor: Int = Color.parseColor(LabelColorPalette.defaultPair.first)
    private val defaultTextColor: Int = Color.parseColor(LabelColorPalette.defaultPair.second)
    /** 「+N」徽章颜色 */
    private val plusBgColor: Int = Color.parseColor("#F5F5F5")
    private val plusTextColor: Int = Color.parseColor("#555555")
    private val minTruncatedWidth: Int by lazy { 40.dp }
    /**
     * Must match the TextView text size, or the planner's widths will differ from the drawn ones.
     */
    private val measurePaint: TextPaint by lazy {
        TextPaint().apply {
            textSize = ImageUtils.spToPx(textSizeDp).toFloat()
            isAntiAlias = true
        }
    }

    /**
     * 外部 seen 状态管理者。
     * [markSeen] 幂等，只有实际状态变化时才触发外部绑定刷新回调。
     * [isSeen] 查询某会话是否已查看。
     * [reset] 清空所有已查看状态，调用时所有会话在下次绑定时自动折叠。
     */
    interface SeenTracker {
        fun markSeen(conversationId: String)
        fun isSeen(conversationId: String): Boolean
        fun reset()
    }

    private fun parseColorOrNull(color: String?): Int? {
        return if (color.isNullOrBlank()) null else try {
            Color.parseColor(color)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 为 [container] 设置 TAG 列表。
     *
     * @param conversationId 稳定的会话 ID，用于标识折叠状态目标。
     * @param labels 当前会话 TAG 标签。
     * @param seenTracker 外部维护的已查看状态。传 null 时折叠显示，且「+N」徽章不可点击展开。
     */
    fun setLabels(
        container: FlexboxLayout,
        conversationId: String,
        labels: List<TmLabelInfo>,
        seenTracker: SeenTracker? = null
    ) {
        // Each call rebuilds from scratch, so repeated calls on the same container never pile up
        // views or keep an old click listener.
        container.removeAllViews()
        container.setOnClickListener(null)
        if (labels.isEmpty()) {
            container.isVisible = false
            return
        }
        container.isVisible = true

        // A null tracker counts as unseen, so the labels stay collapsed.
        val isSeen = seenTracker?.isSeen(conversationId) == true
        // One flex line for the collapsed state; the planner assumes this single line.
        container.setMaxLine(if (isSeen) Int.MAX_VALUE else 1)

        val context = container.context

        if (isSeen) {
            for (label in labels) {
                container.addView(createLabelView(context, label.name, resolveColors(label)))
            }
            return
        }

        // 未查看：按可用宽度折叠显示
        populateLabels(container, labels, conversationId, seenTracker)
    }

    /** 计算可用宽度并委托给 [planCollapsedLayout] 判断是否折叠、折叠数量及末位截断宽度。 */
    private fun populateLabels(
        container: FlexboxLayout,
        labels: List<TmLabelInfo>,
        conversationId: String,
        seenTracker: SeenTracker?
    ) {
        // Before the first layout the width is 0, so the else branch is taken.
        val hasWidth = container.isLaidOut
        val availableWidth = if (hasWidth) {
            container.width - container.paddingLeft - container.paddingRight
        } else 0

        if (availableWidth > 0) {
            layoutWithWidth(
                container = container,
                labels = labels,
                availableWidth = availableWidth,
                conversationId = conversationId,
                seenTracker = seenTracker
            )
        } else {
            // 容器尚未 layout。先渲染全量，避免首帧空白
            val context = container.context
            // With maxLine 1, this full set shows as one flex line until the relayout replaces it.
            labels.forEach { label ->
                container.addView(createLabelView(context, label.name, resolveColors(label)))
            }

            // 再注册一次性 pre-draw listener：首次 layout 完成后会被触发并自移除。
            OneShotPreDrawListener.add(container) {
                // Runs just before the first draw, when width is known. It captures the same
                // labels list passed to setLabels.
                relayout(container, labels, conversationId, seenTracker)
            }
        }
    }

    private fun relayout(
        container: FlexboxLayout,
        labels: List<TmLabelInfo>,
        conversationId: String,
        seenTracker: SeenTracker?
    ) {
        val available = container.width - container.paddingLeft - container.paddingRight
        // Still no width: the full set added earlier stays as is.
        if (available <= 0) return

        val plan = planCollapsedLayout(labels, available)
        // 若方案退化为"全量 + 无 +N"，直接复用已添加的全量 label
        if (plan.visibleCount == labels.size && plan.truncatedLastMaxWidth == null && plan.plusCount == 0) {
            return
        }

        container.removeAllViews()
        applyPlan(container, labels, plan, conversationId, seenTracker)
    }

    /** 基于 [availableWidth] 计算折叠方案并添加 label 视图。 */
    private fun layoutWithWidth(
        container: FlexboxLayout,
        labels: List<TmLabelInfo>,
        availableWidth: Int,
        conversationId: String,
        seenTracker: SeenTracker?
    ) {
        val plan = planCollapsedLayout(labels, availableWidth)
        applyPlan(container, labels, plan, conversationId, seenTracker)
    }

    /** 根据计算出的 [plan] 将 label 和 +N 视图添加到 [container]，支持多次被调用以重新布局。 */
    private fun applyPlan(
        container: FlexboxLayout,
        labels: List<TmLabelInfo>,
        plan: CollapsedPlan,
        conversationId: String,
        seenTracker: SeenTracker?
    ) {
        val context = container.context
        val visibleCount = plan.visibleCount

        // Not even one label fits beside the badge, so only the badge is shown.
        if (visibleCount == 0 && plan.plusCount > 0) {
            container.addView(createPlusView(context, plan.plusCount, conversationId, seenTracker))
            return
        }

        val lastIndex = visibleCount - 1
        // lastIndex is excluded because the last visible label gets its own view with the optional
        // width cap. With visibleCount 0 the range is empty.
        for (i in 0 until lastIndex) {
            container.addView(createLabelView(context, labels[i].name, resolveColors(labels[i])))
        }

        if (visibleCount > 0) {
            val lastLabel = labels[lastIndex]
            container.addView(
                createLabelView(
                    context,
                    lastLabel.name,
                    resolveColors(lastLabel),
                    maxWidthPx = plan.truncatedLastMaxWidth
                )
            )
        }

        if (plan.plusCount > 0) {
            container.addView(createPlusView(context, plan.plusCount, conversationId, seenTracker))
        }
    }

    /**
     * 计算折叠方案。
     *
     * [labels] 各标签名称；[lineWidth] 可用宽度（px）。返回最优的折叠/截断方案。
     */
    private fun planCollapsedLayout(labels: List<TmLabelInfo>, lineWidth: Int): CollapsedPlan {
        // Every view, the last included, carries marginEnd = itemSpacing and the flex line counts
        // it; the plan below counts only the gaps between items, so it gets one spacing less.
        val availableWidth = lineWidth - itemSpacing
        // Each width already includes both horizontal paddings.
        val widths = labels.map { measureLabelWidth(it.name) }
        val totalLabelsWidth = widths.sum()
        val totalSpacing = itemSpacing * (labels.size - 1).coerceAtLeast(0)

        // Example with 1px per dp, a 300px line and a 296px budget. Widths 100, 90 and 80 plus 2×4
        // spacing total 278, so every label shows with no badge.
        if (totalLabelsWidth + totalSpacing <= availableWidth) {
            return CollapsedPlan(
                visibleCount = labels.size,
                truncatedLastMaxWidth = null,
                plusCount = 0
            )
        }

        var bestI = -1
        // Tries the most full labels first; i starts at size-1, so at least one label goes into
        // the badge. The check fits i labels, i gaps and the badge; the first i that fits wins.
        for (i in labels.size - 1 downTo 0) {
            val plusCount = labels.size - i
            val plusStr = "+$plusCount"
            val plusTotal = measureLabelWidth(plusStr) + if (i > 0) itemSpacing * i else 0
            val fixedLabelsWidth = (0 until i).sumOf { widths[it] }

            if (plusTotal + fixedLabelsWidth <= availableWidth) {
                bestI = i
                break
            }
        }

        // Even the badge alone (i = 0) is wider than the budget.
        if (bestI < 0) {
            return CollapsedPlan(
                visibleCount = 0,
                truncatedLastMaxWidth = null,
                plusCount = labels.size
            )
        }

        if (bestI < labels.size) {
            // Also tries to show label bestI with a width cap, leaving one fewer label in the
            // badge.
            val visibleCount = bestI + 1
            val plusCount = labels.size - visibleCount
            val plusStr = if (plusCount > 0) "+$plusCount" else ""
            val plusWidth = if (plusStr.isNotEmpty()) measureLabelWidth(plusStr) else 0
            val fixedWidth = itemSpacing * visibleCount +
                (0 until bestI).sumOf { widths[it] }

            // Example: a 296px budget with widths 120, 110 and 100 and spacing 4. i = 2 fits with
            // a 20px "+1" badge (20+8+230 = 258), so bestI = 2, visibleCount = 3 and plusCount =
            // 0. fixedWidth = 12+230 = 242, giving lastMaxWidth 54 ≥ 40, so all three show and the
            // third is capped at 54px.
            val lastMaxWidth = availableWidth - fixedWidth - plusWidth
            if (lastMaxWidth >= minTruncatedWidth) {
                return CollapsedPlan(
                    visibleCount = visibleCount,
                    truncatedLastMaxWidth = lastMaxWidth,
                    plusCount = plusCount
                )
            }
        }

        // The capped label would be narrower than minTruncatedWidth. Show bestI full labels and
        // put the rest in the badge.
        return CollapsedPlan(
            visibleCount = bestI,
            truncatedLastMaxWidth = null,
            plusCount = labels.size - bestI
        )
    }

    /**
     * 判断标签展示颜色：优先解析 [TmLabelInfo.color] 作为背景色，文字色经 [LabelColorPalette.toDisplayColor] 映射，
     * 映射结果无法解析时用默认文字色；背景色为 null/解析失败则用固定默认配色。
     */
    private fun resolveColors(label: TmLabelInfo): Pair<Int, Int> {
        // The stored value is the background. The text color comes from mapping that same value,
        // so a value with no mapping gets the palette's default text color.
        val cachedBg = parseColorOrNull(label.color)
        if (cachedBg != null) {
            val textColor = parseColorOrNull(LabelColorPalette.toDisplayColor(label.color)) ?: defaultTextColor
            return cachedBg to textColor
        }
        return defaultBgColor to defaultTextColor
    }

    /** 创建单个 label TextView。[maxWidthPx] 非 null 时设置 maxWidth，用于末位截断显示。 */
    private fun createLabelView(context: Context, text: String, colors: Pair<Int, Int>, maxWidthPx: Int? = null): TextView {
        val (bgColor, textColor) = colors
        return TextView(context).apply {
            background = GradientDrawable().apply {
                // The qualifier is needed because GradientDrawable has its own cornerRadius, which
                // would otherwise shadow this one inside apply.
                cornerRadius = this@LabelLayoutHelper.cornerRadius
                setColor(bgColor)
            }
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            this.text = text
            setTextColor(textColor)
            textSize = textSizeDp
            // Removes the extra font padding so the text fits the fixed 16dp height.
            includeFontPadding = false
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            minWidth = 0
            minimumWidth = 0
            minHeight = 0
            minimumHeight = 0

            if (maxWidthPx != null && maxWidthPx > 0) {
                // maxWidth covers the padding too, which matches the planner's widths, since those
                // include the padding.
                maxWidth = maxWidthPx
            }

            // Fixed height, and marginEnd equal to itemSpacing, the gap the planner counts between
            // items; the last view's trailing one is taken off the width it plans with.
            layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight).apply {
                marginEnd = itemSpacing
                bottomMargin = this@LabelLayoutHelper.bottomMargin
                flexGrow = 0f
            }
        }
    }

    /** 创建「+N」徽章。有 [seenTracker] 时点击将该会话标记为已查看。 */
    private fun createPlusView(context: Context, plusCount: Int, conversationId: String, seenTracker: SeenTracker?): TextView {
        val view = createLabelView(context, "+$plusCount", plusBgColor to plusTextColor)
        // Without a tracker the badge stays inert, so the labels can never expand from it.
        if (seenTracker != null) {
            view.isClickable = true
            view.setOnClickListener {
                // Only records the state; the re-render happens through onChanged and a new
                // setLabels call.
                seenTracker.markSeen(conversationId)
            }
        }
        return view
    }

    /** 创建状态管理者。onChanged 只在 seen 状态实际发生变化时回调。 */
    fun createSeenTracker(onChanged: (String) -> Unit): SeenTracker = object : SeenTracker {
        // State lives only in this instance's in-memory set.
        private val seen = mutableSetOf<String>()
        override fun markSeen(conversationId: String) {
            // add returns false for an ID already present, so repeated taps do not fire onChanged
            // again.
            if (seen.add(conversationId)) onChanged(conversationId)
        }
        override fun isSeen(conversationId: String): Boolean = conversationId in seen
        override fun reset() {
            if (seen.isEmpty()) return
            // Copy and clear first, so callbacks see isSeen false. Calling markSeen from onChanged
            // cannot then modify a set still being iterated.
            val toNotify = seen.toList()
            seen.clear()
            toNotify.forEach { onChanged(it) }
        }
    }

    private fun measureLabelWidth(text: String): Int {
        // Rounds up so a fractional text width is never under-counted against the budget.
        val textWidth = ceil(measurePaint.measureText(text)).toInt()
        return textWidth + horizontalPadding * 2
    }

    private val Int.dp get() = ImageUtils.dpToPx(this.toFloat())
}
