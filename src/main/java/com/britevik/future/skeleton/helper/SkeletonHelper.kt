package com.britevik.future.skeleton.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonConfig
import com.faltenreich.skeletonlayout.createSkeleton

/**
 * Shows a shimmering placeholder layout inside a container until hide() is called:
 * `SkeletonHelper.attach(container).setLayout(R.layout.x).setDelay(ms).create()`.
 * The delay is the shimmer's sweep time in milliseconds.
 */
object SkeletonHelper {

    @JvmStatic
    fun attach(target: ViewGroup?) = Builder(target)

    class Builder(private val target: ViewGroup?) {
        @LayoutRes
        private var layoutRes = 0
        private var delay = 2000L

        fun setLayout(@LayoutRes layoutRes: Int) = apply { this.layoutRes = layoutRes }

        fun setDelay(delay: Long) = apply { this.delay = delay }

        /**
         * With no container or no layout nothing is shown, and hide() does nothing.
         */
        fun create(): SkeletonView {
            val container = target ?: return SkeletonView(null, null)
            if (layoutRes == 0) return SkeletonView(null, null)
            val placeholder = LayoutInflater.from(container.context).inflate(layoutRes, container, false)
            container.addView(placeholder)
            val skeleton = placeholder.createSkeleton(SkeletonConfig.default(container.context))
            skeleton.shimmerDurationInMillis = delay
            skeleton.showSkeleton()
            return SkeletonView(container, skeleton)
        }
    }

    class SkeletonView(private var container: ViewGroup?, private var skeleton: Skeleton?) {

        fun hide() {
            skeleton?.showOriginal()
            (skeleton as? View)?.let { container?.removeView(it) }
            skeleton = null
            container = null
        }
    }
}
