/*
 * Shows a pull-down-to-refresh header for SmartRefreshLayout as a single looping Lottie animation,
 * 30dp square, in a view at least 55dp tall. Its state follows the layout's callbacks:
 * PullDownToRefresh makes the animation visible at frame zero, onMoving ties its frame to the drag
 * percentage, onReleased plays the loop, and onFinish cancels and hides it before the header
 * springs back. Theme colors and horizontal drag have no effect on it.
 */
package com.britevik.components.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.britevik.future.common.utils.DensityUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.tm.support.mic.tmsupmicsdk.R

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel

class TmPullToRefreshHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null)
    : LinearLayout(context, attrs, 0),
        RefreshHeader {

    private val animationView: LottieAnimationView

    init {
        // Bottom gravity keeps the icon at the edge that appears first as the header is pulled
        // down from above.
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        animationView = LottieAnimationView(context)
        animationView.setAnimation(R.raw.b)
        // Loops during refreshing until onFinish cancels it; during a drag, progress is set by
        // hand instead.
        animationView.repeatCount = LottieDrawable.INFINITE
        this.addView(animationView, DensityUtils.dipToPx(context, 30f).toInt(), DensityUtils.dipToPx(context, 30f).toInt())
        minimumHeight = DensityUtils.dipToPx(context, 55f).toInt()
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        return this
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        animationView.cancelAnimation()
        // Hidden before the returned delay, so the header area stays empty while the layout waits.
        animationView.visibility = View.GONE
        return 500 // 延迟500毫秒之后再弹回
    }

    override fun onReleased(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        animationView.playAnimation()
    }

    override fun onStateChanged(layout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> {
                animationView.visibility = View.GONE
            }
            RefreshState.PullDownToRefresh -> {
                animationView.visibility = View.VISIBLE
                // Starting each pull from frame zero keeps the drag scrub from resuming where the
                // previous loop stopped.
                animationView.progress = 0f
            }
            RefreshState.Refreshing -> {
                animationView.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // The frame tracks the drag, e.g. a percent of 0.25 shows the frame a quarter of the way
        // in.
        animationView.progress = percent
    }

    /**
     * Colors are ignored, so the animation keeps the colors built into its resource.
     */
    override fun setPrimaryColors(vararg colors: Int) {

    }
}
