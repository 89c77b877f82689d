/*
 * Highlights one RecyclerView row under a dimmed overlay and places a tooltip, an icon and a
 * bottom panel around it. showGuide clamps the position, scrolls to it and posts, so the row is
 * laid out before its screen bounds are read. showWithHighlight attaches the overlay to the
 * content view and, after a second post, converts those bounds into overlay coordinates. The
 * resulting four floats feed the scrim's hole and each positioning helper. The button wired in
 * inflateOverlay calls dismiss, which detaches the overlay and runs the caller's callback.
 */
package com.tm.support.mic.tmsupmicsdk.view.guide

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.util.SpHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils

@NBSInstrumented
class ConversationListGuideHelper(private val activity: Activity) {

    /**
     * Root of the overlay; dismiss uses it to detach the overlay and then clears it.
     */
    private var overlayRoot: ViewGroup? = null
    private var onDismiss: Runnable? = null
    /**
     * Draws the hole around the highlighted row; it is found in inflateOverlay and configured
     * after the second post.
     */
    private var scrimView: ScrimWithHoleView? = null
    private var tooltipView: View? = null
    private var transIv: View? = null
    /**
     * Sized by positionHighlightContent to exactly the highlighted row's rectangle.
     */
    private var highlightContentRoot: View? = null
    private var bottomPanel: View? = null

    fun showGuide(
        recyclerView: RecyclerView,
        targetPosition: Int,
        headerView: View?,
        onDismissCallback: Runnable?
    ) {
        onDismiss = onDismissCallback
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // The overlay is inflated before the adapter check, so on the early returns below it
        // exists but is never attached.
        val overlay = inflateOverlay(content)

        val adapter = recyclerView.adapter
        // With nothing to highlight, the guide is skipped and the callback runs straight away so
        // the caller can carry on.
        if (adapter == null || adapter.itemCount == 0) {
            onDismiss?.run()
            return
        }
        // Clamped to the last row: with 5 items, a target of 8 highlights position 4.
        val pos = targetPosition.coerceAtMost(adapter.itemCount - 1)
        recyclerView.scrollToPosition(pos)
        // Posting lets the scroll take effect in the next layout pass; before that, the row's
        // holder may not exist.
        recyclerView.post {
            val itemView = recyclerView.getItemViewAt(pos)
            // If the row is still not laid out after the scroll, the guide is skipped but the
            // callback still runs.
            if (itemView == null) {
                onDismiss?.run()
                return@post
            }
            // Bounds are taken in screen coordinates now, before the overlay is attached, and
            // converted to overlay coordinates later.
            showWithHighlight(content, overlay, itemView.boundsOnScreen())
        }
    }

    private fun inflateOverlay(content: ViewGroup): ViewGroup {
        val overlay = LayoutInflater.from(activity).inflate(R.layout.U4, content, false) as ViewGroup
        overlayRoot = overlay
        scrimView = overlay.findViewById(R.id.gb)
        tooltipView = overlay.findViewById(R.id.ob)
        transIv = overlay.findViewById(R.id.qb)
        highlightContentRoot = overlay.findViewById(R.id.eb)
        bottomPanel = overlay.findViewById(R.id.Ua)

        overlay.findViewById<Button>(R.id.Wa).setOnClickListener { dismiss() }
        overlay.setOnClickListener { /* 消费掉，避免下层点击 */ }
        return overlay
    }

    private fun showWithHighlight(content: ViewGroup, overlay: ViewGroup, targetOnScreen: Rect) {
        content.removeExistingGuideOverlay()
        content.addView(overlay, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        overlay.post {
            val loc = IntArray(2)
            // The overlay's screen position is only known once it is attached and laid out, which
            // is why this runs in a post.
            overlay.getLocationOnScreen(loc)
            val left = (targetOnScreen.left - loc[0]).toFloat()
            // Example: a row whose top is at 600 on screen, inside an overlay starting at y 80,
            // gets a local top of 520.
            val top = (targetOnScreen.top - loc[1]).toFloat()
            val right = (targetOnScreen.right - loc[0]).toFloat()
            val bottom = (targetOnScreen.bottom - loc[1]).toFloat()

            scrimView?.let {
                it.setHighlightRect(left, top, right, bottom)
                val cornerPx = ImageUtils.dpToPxWithContext(activity, 8f).toFloat()
                it.setCornerRadiusPx(cornerPx)
            }

            // Every helper receives the same local rectangle, so the highlight, icon, tooltip and
            // panel all line up with the row.
            positionHighlightContent(left, top, right, bottom)
            positionTransIv(left, right, bottom)
            positionTooltip(left, top, right, bottom, content)
            positionBottomPanel(bottom, content)
        }
    }

    private fun positionHighlightContent(left: Float, top: Float, right: Float, bottom: Float) {
        highlightContentRoot?.let { root ->
            root.visibility = View.VISIBLE
            val w = (right - left).toInt()
            val h = (bottom - top).toInt()
            // New params sized to the row are used only when the view lacks FrameLayout params;
            // width and height are overwritten in either case.
            val lp = root.layoutParams as? FrameLayout.LayoutParams
                ?: FrameLayout.LayoutParams(w, h)
            lp.width = w
            lp.height = h
            // Margins combined with top-start gravity place the view at the row's exact left and
            // top inside the overlay.
            lp.leftMargin = left.toInt()
            lp.topMargin = top.toInt()
            lp.gravity = Gravity.TOP or Gravity.START
            root.layoutParams = lp
        }
    }

    private fun positionTransIv(left: Float, right: Float, bottom: Float) {
        transIv?.let { iv ->
            iv.visibility = View.VISIBLE
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the icon reports its
            // natural size.
            iv.measure(0, 0)
            val w = iv.measuredWidth
            val h = iv.measuredHeight
            // 图标中心水平位于高亮区域 75% 处，垂直位于底边
            val ivLeft = left + (right - left) * 0.75f - w / 2f
            val ivTop = bottom - h / 2f
            iv.x = ivLeft
            iv.y = ivTop
        }
    }

    private fun positionTooltip(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        content: ViewGroup
    ) {
        tooltipView?.let { tip ->
            tip.visibility = View.VISIBLE
            tip.measure(0, 0)
            val tipW = tip.measuredWidth
            val tipH = tip.measuredHeight
            val gapPx = ImageUtils.dpToPxWithContext(activity, 2f)
            // 气泡水平居中于高亮 item，底部位于 item 顶部上方 2dp
            val centerX = left + (right - left) / 2f
            // Example: a row spanning 0 to 1080 and a 400px-wide tooltip give centerX 540 and
            // tipLeft 340.
            var tipLeft = centerX - tipW / 2f
            var tipTop = top - tipH - gapPx
            val padPx = ImageUtils.dpToPxWithContext(activity, 8f)
            if (tipLeft < 0) tipLeft = padPx.toFloat()
            // The right-edge check runs after the left one, so it decides the position when both
            // edges overflow.
            if (tipLeft + tipW > content.width) tipLeft = (content.width - tipW - padPx).toFloat()
            // 若上方空间不足则放到下方
            if (tipTop < 0) tipTop = bottom + gapPx
            tip.x = tipLeft
            tip.y = tipTop
        }
    }

    private fun positionBottomPanel(bottom: Float, content: ViewGroup) {
        bottomPanel?.let { panel ->
            panel.measure(
                View.MeasureSpec.makeMeasureSpec(content.width, View.MeasureSpec.AT_MOST),
                0
            )
            // Full-width, wrap-content params are used only when the panel has no FrameLayout
            // params.
            val lp = panel.layoutParams as? FrameLayout.LayoutParams
                ?: FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            // The panel starts 16dp below the row's bottom edge, in overlay coordinates.
            lp.topMargin = bottom.toInt() + ImageUtils.dpToPxWithContext(activity, 16f)
            lp.gravity = Gravity.TOP or Gravity.START
            panel.layoutParams = lp
        }
    }

    /**
     * Removes the overlay and runs the callback; because the callback is cleared, a later call
     * runs nothing.
     */
    fun dismiss() {
        overlayRoot?.let { overlay ->
            val parent = overlay.parent
            if (parent is ViewGroup) parent.removeView(overlay)
        }
        overlayRoot = null
        onDismiss?.run()
        onDismiss = null
    }

    companion object {
        private const val PREF_CONVERSATION_GUIDE = "tm_conversation_guide"
        private const val KEY_PEND_REPLY_GUIDE_SHOWN = "pend_reply_no_reply_guide_shown"

        /**
         * 判断待回复「暂无回复」新手引导是否已展示过。
         */
        @JvmStatic
        fun hasShownPendReplyGuide(context: Context?): Boolean {
            // A null context is treated as already shown, so callers that check this skip the
            // guide.
            if (context == null) return true
            return SpHelper.getBoolean(PREF_CONVERSATION_GUIDE, KEY_PEND_REPLY_GUIDE_SHOWN, false)
        }

        /**
         * 标记待回复「暂无回复」新手引导已展示。
         */
        @JvmStatic
        fun markPendReplyGuideShown(context: Context?) {
            if (context == null) return
            // Only ever sets the flag to true.
            SpHelper.putBoolean(PREF_CONVERSATION_GUIDE, KEY_PEND_REPLY_GUIDE_SHOWN, true)
        }
    }
}

/**
 * Builds a screen-space rectangle from the view's top-left position plus its current width and
 * height; the size is zero if the view has not been laid out.
 */
private fun View.boundsOnScreen(): Rect {
    val loc = IntArray(2)
    getLocationOnScreen(loc)
    return Rect(loc[0], loc[1], loc[0] + width, loc[1] + height)
}

/**
 * 通过 ViewHolder 获取对应位置的 ItemView，仅返回当前已布局的 View（与 findViewHolderForAdapterPosition 一致）
 */
private fun RecyclerView.getItemViewAt(position: Int): View? =
    findViewHolderForAdapterPosition(position)?.itemView

/**
 * Scans from the last child and stops after the first child with R.id.fb, so each call removes at
 * most one view.
 */
private fun ViewGroup.removeExistingGuideOverlay() {
    for (i in childCount - 1 downTo 0) {
        if (getChildAt(i).id == R.id.fb) {
            removeViewAt(i)
            break
        }
    }
}
