/*
 * Shows a shimmering placeholder over one view and swaps it back to the real content. The skeleton
 * is built on the first call to setSkeletonVisible that needs it. The created skeleton and its
 * overlay view are kept so later calls reuse them. hideSkeleton restores the original and forgets
 * both, so the next show builds a new skeleton.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import android.view.View
import androidx.core.content.ContextCompat
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonConfig
import com.faltenreich.skeletonlayout.createSkeleton
import com.tm.support.mic.tmsupmicsdk.R

class SkeletonHelper(private val skeletonView: View) {


    private var skeleton: Skeleton? = null
    private var overlayView: View? = null

    /**
     * 创建并配置骨架屏
     */
    private fun showSkeleton(): Skeleton {
        // The view is made visible before it is passed to createSkeleton.
        skeletonView.visibility = View.VISIBLE

        val context = skeletonView.context
        val config = SkeletonConfig.default(context!!)
        val layout = skeletonView.createSkeleton(config)
        layout.maskColor = ContextCompat.getColor(context, R.color.Ai)
        layout.shimmerColor = ContextCompat.getColor(context, R.color.Ri)
        layout.shimmerAngle = SHIMMER_ANGLE
        layout.maskCornerRadius = MASK_CORNER_RADIUS
        this.skeleton = layout
        // 遮罩层背景、可点击、可聚焦：通过返回的 View 调用 setBackgroundColor/setClickable/setFocusable
        val maskView = if (layout is View) layout else skeletonView
        this.overlayView = maskView
        maskView.setBackgroundColor(ContextCompat.getColor(context, R.color.nj))
        maskView.setClickable(true)
        maskView.setFocusable(true)
        return layout
    }

    /**
     * 隐藏骨架屏
     */
    fun hideSkeleton() {
        skeleton?.showOriginal()
        skeleton = null
        overlayView = null
    }

    /**
     * 切换骨架屏显示状态
     * @param visible true 显示骨架屏；false 隐藏骨架屏
     */
    fun setSkeletonVisible(visible: Boolean) {
        // 如果不显示且骨架屏为空，直接设为 GONE
        if (!visible && skeleton == null) {
            skeletonView.visibility = View.GONE
            return
        }

        // 如果骨架屏未初始化，先初始化
        val currentSkeleton = skeleton ?: showSkeleton()
        val currentOverlayView = overlayView ?: skeletonView

        if (visible) {
            // 显示骨架屏
            currentOverlayView.visibility = View.VISIBLE
            currentSkeleton.showSkeleton()
        } else {
            // 隐藏骨架屏
            currentSkeleton.showOriginal()
            currentOverlayView.visibility = View.GONE
        }
    }

    private companion object {
        // 骨架屏动画角度
        private const val SHIMMER_ANGLE = 30

        // 骨架屏遮罩圆角
        private const val MASK_CORNER_RADIUS = 100f
    }
}
