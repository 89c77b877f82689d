package com.dorridex.ui.components.dialog.internal

import android.animation.ValueAnimator
import android.os.Build
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

/**
 * 监听输入法（IME）insets 变化，给 [card] 施加 `translationY` 平移的通用控制器，
 * 使卡片底部加上安全间距后不被键盘遮挡。
 *
 * - 算法由 [computeOffset] 单点维护；`applyImeOffset` 与 [animateTo] 都只调它，避免算法漂移。
 * - 非 IME 动画期间的 insets 变化以 200 ms 的 `DecelerateInterpolator` 动画过渡；
 *   API 30+ 上 IME 动画进行中由 `onProgress` 逐帧跟随。
 * - 监听 [card] 自身的 [View.OnLayoutChangeListener]，布局变化时按缓存的 IME 高度刷新平移量。
 *
 * 生命周期：
 * - [attach] 附加 WindowInsets listener + animation callback + card layout listener；从当前 root insets
 *   取一次初始 IME 高度（应对"弹窗出现时键盘已展开"场景）。
 * - [detach] 取消进行中的 [ValueAnimator]、解绑 listener、translationY 归 0。
 * - [setEnabled] 切换时立即 [animateTo] 重算。
 */
@StabilityInferred(parameters = 0)
internal class FutureDialogImeOffsetController(
    private val card: View,
    /** 安全间距：卡片底部与 IME 上沿之间保留的距离（px）。 */
    private val safetyGapPx: Int,
) {
    private var attachedRootView: View? = null
    private var enabled: Boolean = true

    /** 最近一次得到的 IME 高度。 */
    private var lastImeBottom: Int = 0

    /** IME 动画进行中标记：`true` 时 insets listener 不启动平移动画、layout listener 不刷新平移量。 */
    private var isAnimating: Boolean = false

    /** 当前正在运行的 translationY 动画；[detach] / IME 动画开始 / 新动画替换前都会 [ValueAnimator.cancel]，
     *  避免 [detach] 之后 `update` 回调仍去写 [card]。 */
    private var animator: ValueAnimator? = null

    /** 由 [card] 自身的布局变化触发；只要有任何 layout 触发就重新计算。 */
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (lastImeBottom > 0 && !isAnimating) {
            applyImeOffset(lastImeBottom)
        }
    }

    /** 绑定到 [rootView]。**幂等**：重复 attach 忽略。 */
    fun attach(rootView: View) {
        // A second attach is ignored even for a different root; detach must come first.
        if (attachedRootView != null) return
        attachedRootView = rootView

        // insets 变化：缓存 IME 高度；不在 IME 动画中时以动画平移到目标位置。
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            lastImeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // While an IME animation runs, onProgress owns translationY; starting an animator here
            // would make both write it.
            if (!isAnimating) {
                animateTo(lastImeBottom)
            }
            // Insets are passed on unconsumed, so child views still receive them.
            insets
        }

        // 动画回调——进度期间逐帧写 translationY，动画结束后从最终 insets 同步最终位置。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Below API 30, only the insets listener with its 200 ms animation moves the card.
            ViewCompat.setWindowInsetsAnimationCallback(
                rootView,
                object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                        // Only IME animations set the flag; other inset animations leave the 200
                        // ms path active.
                        if ((animation.typeMask and WindowInsetsCompat.Type.ime()) == 0) return
                        isAnimating = true
                        // Cancelled so a running ValueAnimator does not fight the per-frame writes
                        // from onProgress.
                        animator?.cancel()
                        animator = null
                    }

                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        runningAnimations: MutableList<WindowInsetsAnimationCompat>,
                    ): WindowInsetsCompat {
                        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                        applyImeOffset(imeBottom)
                        return insets
                    }

                    override fun onEnd(animation: WindowInsetsAnimationCompat) {
                        if ((animation.typeMask and WindowInsetsCompat.Type.ime()) == 0) return
                        isAnimating = false
                        // The final offset comes from the root insets after the animation, not the
                        // last progress frame; with no insets, the height is 0.
                        val finalInsets = ViewCompat.getRootWindowInsets(rootView)
                        val finalImeBottom = finalInsets
                            ?.getInsets(WindowInsetsCompat.Type.ime())
                            ?.bottom ?: 0
                        lastImeBottom = finalImeBottom
                        applyImeOffset(finalImeBottom)
                    }
                },
            )
        }

        // card 自身布局变化时重新平移。
        card.addOnLayoutChangeListener(layoutListener)

        // attach 时键盘可能已展开，按当前 insets 立即平移到位。
        val initialInsets = ViewCompat.getRootWindowInsets(rootView)
        if (initialInsets != null) {
            lastImeBottom = initialInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            applyImeOffset(lastImeBottom)
        }
    }

    /** 解绑 listener / callback、取消进行中的动画、translationY 归 0。**幂等**。 */
    fun detach() {
        val rootView = attachedRootView ?: return
        // Cleared first, so a repeated detach returns early.
        attachedRootView = null

        animator?.cancel()
        animator = null
        isAnimating = false

        ViewCompat.setOnApplyWindowInsetsListener(rootView, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setWindowInsetsAnimationCallback(rootView, null)
        }
        card.removeOnLayoutChangeListener(layoutListener)
        card.translationY = 0f
    }

    /** 避让开关。**幂等**。
     *  切换时立即按当前 `lastImeBottom` 启动动画到目标位置（关闭时目标为 0）。 */
    fun setEnabled(value: Boolean) {
        if (enabled == value) return
        enabled = value
        // When disabled, computeOffset gives 0, so the card animates back to its resting place.
        animateTo(lastImeBottom)
    }

    /** 以 [ValueAnimator] + [DecelerateInterpolator] 在 200 ms 内把 translationY 渐变到目标值。 */
    private fun animateTo(imeBottom: Int) {
        animator?.cancel()
        val target = -computeOffset(imeBottom).toFloat()
        val start = card.translationY
        if (start == target) return

        animator = ValueAnimator.ofFloat(start, target).apply {
            duration = 200L
            interpolator = DecelerateInterpolator()
            addUpdateListener { card.translationY = it.animatedValue as Float }
            start()
        }
    }

    /** 给定键盘占位 [imeHeightPx]，按"card 底部 + 安全间距"刚好贴着 IME 上沿算出最小平移量。
     *  `enabled == false`、IME 收起（`imeHeightPx <= 0`）或根 view 高度为 0 → 0。 */
    private fun computeOffset(imeHeightPx: Int): Int {
        if (!enabled || imeHeightPx <= 0) return 0
        val rootHeight = card.rootView.height
        // A root that has not been laid out yet has height 0, giving no offset.
        if (rootHeight == 0) return 0
        val loc = IntArray(2)
        card.getLocationInWindow(loc)
        // Subtracting the current translationY measures from the untranslated position, so an
        // offset already applied is not counted twice. Example: loc[1]=900 at translationY -100
        // gives top 1000; height 400 gives bottom 1400; root 2000 with IME 800 gives imeTop 1200;
        // gap 24 gives 1400+24-1200=224, so translationY becomes -224.
        val cardBottomWithoutT = loc[1] - card.translationY.roundToInt() + card.height
        val imeTop = rootHeight - imeHeightPx
        // Clamped at 0, so the card is never pushed down; a card that already clears the IME stays
        // in place.
        return (cardBottomWithoutT + safetyGapPx - imeTop).coerceAtLeast(0)
    }

    /** 不经动画，直接把平移量写到 [card]。 */
    private fun applyImeOffset(imeHeightPx: Int) {
        card.translationY = -computeOffset(imeHeightPx).toFloat()
    }
}
