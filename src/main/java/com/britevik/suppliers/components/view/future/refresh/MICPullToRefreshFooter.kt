/*
 * Draws the load-more footer of a SmartRefreshLayout as one looping Lottie animation, centred at
 * the top of this horizontal LinearLayout. The refresh layout drives it through callbacks.
 * onMoving scrubs frames by drag percent, and onStateChanged shows or hides the view.
 * onStartAnimator plays the loop, and onFinish stops and hides it again.
 */
package com.britevik.suppliers.components.view.future.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.britevik.future.common.utils.DensityUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.britevik.suppliers.components.R

class MICPullToRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), RefreshFooter {

    /**
     * The only child, built in init and shared by every callback below.
     */
    private val animationView: LottieAnimationView

    init {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        animationView = LottieAnimationView(context)
        animationView.setAnimation(R.raw.animator_loading_supplier)
        // With an infinite repeat, the animation loops from playAnimation until onFinish cancels
        // it.
        animationView.repeatCount = LottieDrawable.INFINITE
        // The child is a 30 by 30 dp square, converted to pixels and truncated to Int.
        addView(animationView, DensityUtils.dp2px(context, 30f).toInt(), DensityUtils.dp2px(context, 30f).toInt())

        // The 55 dp minimum gives the footer a fixed height taller than the 30 dp animation.
        minimumHeight = DensityUtils.dp2px(context, 55f).toInt()
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the layout move the footer along with the content while pulling, instead
        // of stretching it.
        return SpinnerStyle.Translate
    }

    /** Opening the header or footer from code is not supported here. */
    fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * The animation is cancelled and hidden first. The returned 500 is the delay in milliseconds
     * before the layout closes the footer.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        animationView.cancelAnimation()
        animationView.visibility = View.GONE
        return 500
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    /**
     * None hides the animation, and Loading makes sure it is visible. PullUpToLoad also rewinds it
     * to frame 0, so the drag scrub starts from the first frame. Every other state leaves the view
     * untouched.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when(newState) {
            RefreshState.None -> {
                animationView.visibility = View.GONE
            }
            RefreshState.PullUpToLoad -> {
                animationView.visibility = View.VISIBLE
                animationView.progress = 0f
            }
            RefreshState.Loading -> {
                animationView.visibility = View.VISIBLE
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Once loading begins, the view stops following the drag and loops on its own.
     */
    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        animationView.playAnimation()
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Percent is the drag offset over the footer height: for example, 27 px pulled on a 55 px
        // footer is about 0.49, which shows the middle frame.
        animationView.progress = percent
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
        // do nothing
    }

    /**
     * Reports true without changing the view, so a no-more-data flag leaves the footer looking the
     * same.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return true
    }


}
