/*
 * Provides a pull-down header for a refresh layout that mirrors the footer: one 30 by 30 dp
 * looping Lottie animation in a row at least 55 dp tall. The layout reports drag progress through
 * onMoving, which sets the animation frame. A new pull-down makes the view visible and rewinds it,
 * onStartAnimator plays it in a loop while refreshing, and onFinish cancels and hides it. All of
 * these callbacks share the one animation view.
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
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.britevik.suppliers.components.R

class MICPullToRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0), RefreshHeader {

    /**
     * Built in init and driven by every callback below.
     */
    private val headerLoadingView: LottieAnimationView

    init {
        // BOTTOM keeps the animation at the edge next to the content, which comes into view first
        // as the header is pulled down.
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        headerLoadingView = LottieAnimationView(context)
        headerLoadingView.setAnimation(R.raw.animator_loading_supplier)
        // Keeps playing while refreshing lasts; only onFinish ends it.
        headerLoadingView.repeatCount = LottieDrawable.INFINITE
        addView(
            headerLoadingView,
            DensityUtil.dp2px(context, 30f).toInt(),
            DensityUtil.dp2px(context, 30f).toInt()
        )

        // Leaves 25 dp above the 30 dp animation so the header has room to reveal.
        minimumHeight = DensityUtil.dp2px(context, 55f).toInt()
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // The header slides with the content rather than being uncovered behind it.
        return SpinnerStyle.Translate
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> {
                headerLoadingView.visibility = View.GONE
            }
            RefreshState.PullDownToRefresh -> {
                headerLoadingView.visibility = View.VISIBLE
                // Starts each drag from frame 0, whatever frame the previous refresh ended on.
                headerLoadingView.progress = 0f
            }
            // Visibility only; onStartAnimator starts the loop.
            RefreshState.Refreshing -> headerLoadingView.visibility = View.VISIBLE
            else -> {
            }
        }
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Percent of the trigger distance becomes the frame position, so dragging halfway (0.5)
        // shows the middle of the animation.
        headerLoadingView.progress = percent
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        headerLoadingView.playAnimation()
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
        // Cancels before hiding so the infinite loop does not keep running after the header is
        // gone.
        headerLoadingView.cancelAnimation()
        headerLoadingView.visibility = View.GONE
        // Delay in milliseconds before the layout retracts the header, during which the now hidden
        // area stays open.
        return 500
    }
}
