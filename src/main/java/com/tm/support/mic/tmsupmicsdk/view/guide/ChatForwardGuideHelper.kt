/*
 * Shows a one-time, full-screen guide over the chat screen and runs the caller's callback when it
 * closes. show records the guide as shown, inflates the overlay and replaces any earlier overlay
 * on the decor view. It then posts the sizing work, so scalePanelToWidth and then layoutPanel run
 * once the overlay has its real width. The overlay's button calls dismiss, which detaches the
 * overlay and runs the callback. The companion decides whether to show the guide at all, from a
 * stored flag and a fixed cutoff checked against the clock.
 */
package com.tm.support.mic.tmsupmicsdk.view.guide

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zennoza.tm.tminner.util.SpHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import java.util.Calendar

/**
 * 聊天窗口「转发对方消息」新手引导。
 *
 * 引导层覆盖在 decorView 上，点击按钮关闭；关闭后执行调用方传入的回调。
 */
@NBSInstrumented
class ChatForwardGuideHelper(private val activity: Activity) {

    /**
     * Set in show to the activity's content view; layoutPanel reads its top and bottom padding as
     * insets, so it must be set before the posted layout runs.
     */
    private var contentView: View? = null
    /**
     * Root of the inflated overlay; null before show and after dismiss, and both layout helpers
     * return early while it is null.
     */
    private var overlayRoot: ViewGroup? = null
    /**
     * The panel must have FrameLayout params, or layoutPanel leaves it where the layout file put
     * it.
     */
    private var panelView: View? = null
    /** 关闭后执行的回调，由调用方传入 */
    private var onDismiss: Runnable? = null

    /**
     * Detaches the overlay from whatever parent holds it, then runs the callback; because
     * onDismiss is cleared, a second call removes nothing and runs nothing.
     */
    fun dismiss() {
        overlayRoot?.let { overlay ->
            val parent = overlay.parent
            if (parent is ViewGroup) {
                parent.removeView(overlay)
            }
        }
        overlayRoot = null
        contentView = null
        // 关闭后回调
        onDismiss?.run()
        onDismiss = null
    }

    /**
     * Converts dp to whole pixels for this activity; scaled sizes such as 20 × 0.96 are scaled
     * first and converted afterwards.
     */
    private fun dp(value: Float): Int = ImageUtils.dpToPxWithContext(activity, value)

    /**
     * 面板在 overlay 内垂直居中并上移 40dp，再限制在
     * [顶部 inset + 8dp, overlay 高度 - 底部 inset - 面板高度 - 16dp] 之间。
     * 使用 FrameLayout.LayoutParams.topMargin 定位。
     *
     * 在 scalePanelToWidth 之后调用，顶部/底部 inset 取 contentView 的 paddingTop/paddingBottom。
     */
    private fun layoutPanel() {
        val root = overlayRoot ?: return
        val panel = panelView ?: return
        val lp = panel.layoutParams as? FrameLayout.LayoutParams ?: return
        val viewW = root.width
        // 宽度固定为 overlay 宽度，高度不限
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewW.coerceAtLeast(0), View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // The panel is measured here so that its height reflects the margins, padding and text
        // size that scalePanelToWidth has just set.
        panel.measure(widthMeasureSpec, heightMeasureSpec)
        val h = panel.measuredHeight
        val viewH = root.height
        val topInset = contentView?.paddingTop ?: 0
        val bottomInset = contentView?.paddingBottom ?: 0
        // 在 inset 之外，顶部至少留 8dp，底部至少留 16dp
        val minTop = topInset + dp(8f)
        val maxTop = viewH - bottomInset - h - dp(16f)
        val rawTop = topInset + (viewH - topInset - bottomInset - h) / 2 - dp(40f)
        // The upper bound is applied first, then the lower one. If the panel is too tall, maxTop
        // falls below minTop and the lower bound wins. Example at density 2, with height 2000,
        // insets 100 and 50 and a 600px panel: rawTop = 100 + 1250/2 - 80 = 645, which lies inside
        // [116, 1318], so the panel stays at 645.
        val clampedTop = rawTop.coerceAtMost(maxTop).coerceAtLeast(minTop)
        // The top margin only acts as an absolute offset when gravity is top-start.
        lp.gravity = Gravity.TOP or Gravity.START
        lp.topMargin = clampedTop
        panel.layoutParams = lp
    }

    /**
     * 按设计稿基准宽度 375dp 计算缩放比例：scale = overlay 宽度 / dp(375)，
     * 并据此缩放卡片顶部 margin，以及按钮的 margin、padding 与字号。
     */
    private fun scalePanelToWidth() {
        val root = overlayRoot ?: return
        val parentW = root.width
        // Before the first layout the width is zero, which would give a zero scale and shrink
        // every size to nothing.
        if (parentW <= 0) return
        // Example: a 1080px-wide overlay at density 3 gives 1080 / 1125 = 0.96, so the card margin
        // becomes dp(19.2) and the button text 13.44sp.
        val scale = parentW.toFloat() / dp(DESIGN_WIDTH_DP)

        // 容器顶部 margin 同步按比例收缩
        root.findViewById<View>(R.id.Za)?.let { container ->
            (container.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin = dp(CARD_TOP_MARGIN_DP * scale)
                container.layoutParams = lp
            }
        }

        // 按钮按比例缩放 margin、padding 与字号（375dp 宽度时与布局一致）
        root.findViewById<TextView>(R.id.Ya)?.let { panel ->
            (panel.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin = dp(BUTTON_TOP_MARGIN_DP * scale)
                panel.layoutParams = lp
            }
            panel.setPadding(
                dp(BUTTON_PADDING_HORIZONTAL_DP * scale),
                dp(BUTTON_PADDING_VERTICAL_DP * scale),
                dp(BUTTON_PADDING_HORIZONTAL_DP * scale),
                dp(BUTTON_PADDING_VERTICAL_DP * scale)
            )
            // The size is given in sp, so the user's font scale still applies on top of the width
            // scale.
            panel.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXT_SIZE_SP * scale)
        }
    }

    /**
     * 显示引导，[onDismissCallback] 在引导关闭后执行。
     * Activity 已结束或取不到 content 时不显示并立即回调。
     */
    @JvmOverloads
    fun show(onDismissCallback: Runnable? = null) {
        // Stored before the early exits, so each of them still runs the callback through
        // dispatchDismiss.
        this.onDismiss = onDismissCallback
        if (activity.isFinishing || activity.isDestroyed) { dispatchDismiss(); return }
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: run { dispatchDismiss(); return }
        contentView = content
        // The overlay goes onto the decor view when the window has one; otherwise it falls back to
        // the content view.
        val decor = activity.window?.decorView as? ViewGroup ?: content

        // The flag is marked before the overlay is added, so it is set even if the user never taps
        // the button.
        markShown(activity)

        // Content is passed only to resolve layout params; attachToRoot is false and the view is
        // added to decor below.
        val overlay = LayoutInflater.from(activity).inflate(R.layout.z4, content, false) as ViewGroup
        overlayRoot = overlay
        panelView = overlay.findViewById(R.id.ab)

        // 点击空白区域只消费事件，不关闭引导
        overlay.isClickable = true
        // This empty listener, together with isClickable, keeps taps from reaching the views
        // underneath.
        overlay.setOnClickListener {  }

        overlay.findViewById<View>(R.id.Ya)?.setOnClickListener {
            dismiss()
        }

        // 先移除已有的引导层，再铺满添加到 decorView
        decor.removeExistingGuideOverlay()
        decor.addView(overlay, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // 等 overlay 首次布局完成后再按当前视图宽度比例缩放 + 定位，支持不同屏宽/密度
        overlay.post {
            // Scaling must run first, because layoutPanel measures the panel with the new margins,
            // padding and text size.
            scalePanelToWidth()
            layoutPanel()
        }
    }

    /**
     * Used by show's early exits, where no overlay exists; it runs and clears the callback the
     * same way the end of dismiss does.
     */
    private fun dispatchDismiss() {
        onDismiss?.run()
        onDismiss = null
    }

    companion object {
        private const val PREF_CHAT_GUIDE = "tm_chat_guide"
        private const val KEY_FORWARD_GUIDE_SHOWN = "forward_guide_shown"

        // 设计稿基准宽度及卡片、按钮尺寸（dp / sp）
        private const val DESIGN_WIDTH_DP = 375f
        private const val CARD_TOP_MARGIN_DP = 20f
        private const val BUTTON_TOP_MARGIN_DP = 16f
        private const val BUTTON_PADDING_HORIZONTAL_DP = 20f
        private const val BUTTON_PADDING_VERTICAL_DP = 8f
        private const val BUTTON_TEXT_SIZE_SP = 14f

        // 面板位置参数（dp）：顶部最小留边、底部留边、相对居中位置上移的距离
        private const val PANEL_MIN_TOP_DP = 8f
        private const val PANEL_BOTTOM_MARGIN_DP = 16f
        private const val PANEL_CENTER_OFFSET_UP_DP = 40f

        /** 离线日：2026/11/30 */
        private const val OFFLINE_YEAR = 2026
        private const val OFFLINE_MONTH = 11
        private const val OFFLINE_DAY_OF_MONTH = 30

        @JvmStatic
        fun isOffline(): Boolean {
            // clear() resets every field, so the cutoff is midnight at the start of that day in
            // the device's default time zone.
            val offlineTime = Calendar.getInstance().apply {
                clear()
                // Calendar 的月份从 0 开始
                set(OFFLINE_YEAR, OFFLINE_MONTH - 1, OFFLINE_DAY_OF_MONTH)
            }.timeInMillis
            // Returns true from that instant on and follows the device clock, so changing the
            // clock changes the result.
            return System.currentTimeMillis() >= offlineTime
        }

        @JvmStatic
        fun hasShown(context: Context?): Boolean {
            // A null context counts as already shown, so shouldShow returns false for it.
            if (context == null) return true
            return SpHelper.getBoolean(PREF_CHAT_GUIDE, KEY_FORWARD_GUIDE_SHOWN, false)
        }

        @JvmStatic
        fun markShown(context: Context?) {
            if (context == null) return
            // Only ever sets the flag to true; nothing here resets it.
            SpHelper.putBoolean(PREF_CHAT_GUIDE, KEY_FORWARD_GUIDE_SHOWN, true)
        }

        /**
         * 是否需要展示转发引导。
         * 判断条件：离线日 2026/11/30 之前，且尚未展示过。
         */
        @JvmStatic
        fun shouldShow(context: Context?): Boolean {
            // The date check comes first, so after the cutoff the stored flag is not read at all.
            if (isOffline()) return false
            return !hasShown(context)
        }
    }
}

/**
 * 移除 [this] 中已存在的转发引导 overlay，避免重复添加。
 */
private fun ViewGroup.removeExistingGuideOverlay() {
    // Scans from the last child and stops after the first child with R.id.bb, so each call removes
    // at most one view.
    for (i in childCount - 1 downTo 0) {
        if (getChildAt(i).id == R.id.bb) {
            removeViewAt(i)
            break
        }
    }
}
