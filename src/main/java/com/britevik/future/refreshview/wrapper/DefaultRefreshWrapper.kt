/*
 * Base view for SmartRefreshLayout headers and footers: a centred LinearLayout holding one 24dp
 * FutureLoadingView, at least 55dp tall. While dragging, onMoving spins the view in step with the
 * pull. onReleased posts the view itself as a Runnable, and onFinish removes any such pending post
 * and hides the view. Subclasses override onStateChanged to decide when the view shows, and they
 * must override it because this class's version is not meant to be reached.
 */
package com.britevik.future.refreshview.wrapper

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.components.view.FutureLoadingView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.api.RefreshComponent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshKernel

/**
 * @description 默认刷新视图
 */
open class DefaultRefreshWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs, 0), RefreshComponent {

    /**
     * Auto start is off so nothing runs until onReleased posts it. Subclasses read this field to
     * toggle visibility and rotation.
     */
    val mProgressLav: FutureLoadingView = FutureLoadingView(context).also {
        it.setAutoStart(false)
        it.setRingWidth(3f)
    }

    init {
        gravity = Gravity.CENTER
        addView(mProgressLav, DensityUtils.dipToPx(context, 24f).toInt(), DensityUtils.dipToPx(context, 24f).toInt())
        // Keeps the component 55dp tall even though its only child is 24dp.
        minimumHeight = DensityUtils.dipToPx(context, 55f).toInt()
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        //指定为平移，不能null
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        TODO("Not yet implemented")
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Drops a run still queued by onReleased so it cannot fire after hiding.
        mProgressLav.removeCallbacks(mProgressLav)
        mProgressLav.visibility = View.GONE
        // Returned to the refresh layout as this component's finish result.
        return 500
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // A full-height drag (percent 1.0) gives one full turn, and percent 0.25 gives 90 degrees.
        mProgressLav.rotation = 360 * percent
    }

    override fun onReleased(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mProgressLav.post(mProgressLav)
    }
}
