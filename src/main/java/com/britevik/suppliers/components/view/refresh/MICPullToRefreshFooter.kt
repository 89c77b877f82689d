/*
 * Provides a pull-up footer for a refresh layout that shows one looping Lottie loading animation,
 * 30 by 30 dp, in a row at least 55 dp tall. While the user drags, the layout calls onMoving, and
 * the drag percent scrubs through the animation's frames. onStateChanged shows the view and
 * rewinds it when a pull-up starts, onStartAnimator loops it while loading, and onFinish stops and
 * hides it. The animation view is the only state, and all of these callbacks share it.
 */
package com.britevik.suppliers.components.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.britevik.suppliers.util.DensityUtil
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.britevik.suppliers.components.R

class MICPullToRefreshFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0), RefreshFooter {

    /**
     * Created in init and owned by this footer; every callback below works on it.
     */
    private val footerLoadingView: LottieAnimationView

    init {
        // TOP places the animation at the footer's edge next to the content, which is the part
        // shown first while pulling up.
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        footerLoadingView = LottieAnimationView(context)
        footerLoadingView.setAnimation(R.raw.animator_loading_supplier)
        // Loops until onFinish cancels it; without this, playback would stop after one pass while
        // loading is still under way.
        footerLoadingView.repeatCount = LottieDrawable.INFINITE
        addView(
            footerLoadingView,
            DensityUtil.dp2px(context, 30f).toInt(),
            DensityUtil.dp2px(context, 30f).toInt()
        )

        // Height floor for the footer, leaving 25 dp beyond the 30 dp animation.
        minimumHeight = DensityUtil.dp2px(context, 55f).toInt()
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer move along with the content instead of staying fixed behind
        // it.
        return SpinnerStyle.Translate
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> {
                footerLoadingView.visibility = View.GONE
            }
            RefreshState.PullUpToLoad -> {
                footerLoadingView.visibility = View.VISIBLE
                // Rewinds so each new pull scrubs from the first frame instead of where the last
                // run stopped.
                footerLoadingView.progress = 0f
            }
            // Only makes the view visible; onStartAnimator starts the looping playback.
            RefreshState.Loading -> footerLoadingView.visibility = View.VISIBLE
            else -> {
            }
        }
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Drag distance picks the frame directly; for example, a percent of 0.5 shows the midpoint
        // of the animation.
        footerLoadingView.progress = percent
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        footerLoadingView.playAnimation()
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    /** Opening the header or footer from code is not supported here. */
    fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Stops the infinite loop before hiding, so it does not keep running while invisible.
        footerLoadingView.cancelAnimation()
        footerLoadingView.visibility = View.GONE
        // Milliseconds the layout waits before retracting the footer; the view is already gone by
        // then, so that time shows empty space.
        return 500
    }

    override fun setNoMoreData(enabled: Boolean): Boolean {
        // Returning true tells the layout the footer accepts the no-more-data call; the argument
        // is ignored, so nothing on screen changes.
        return true
    }
}
