/*
 * Covers a ViewGroup with a shimmering placeholder as soon as create builds the controller, and
 * restores the real content when hide is called or the view detaches. The nullable skeleton field
 * records whether restoring is still pending.
 */
package com.tm.support.mic.tmsupmicsdk.skeleton

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonConfig
import com.faltenreich.skeletonlayout.createSkeleton
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils

class SkeletonController private constructor(private val targetView: ViewGroup, private val context: Context) {

    // Releases the skeleton once the target view leaves the window
    private val attachListener = object : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {}

        // Detaching runs hide, which also unregisters this listener.
        override fun onViewDetachedFromWindow(v: View) = hide()
    }


    private var skeleton: Skeleton? = null

    init {
        // The library defaults are overridden with app colours, a 2000 ms shimmer, a 30 degree
        // angle and 10 dp corners converted to pixels.
        skeleton = targetView.createSkeleton(SkeletonConfig.default(context)).apply {
            maskColor = ContextCompat.getColor(context, R.color.skeleton_mask)
            shimmerColor = ContextCompat.getColor(context, R.color.skeleton_shimmer)
            shimmerDurationInMillis = shimmerDurationMillis
            maskCornerRadius = ImageUtils.dpToPx(cornerRadius).toFloat()
            // Qualified because inside apply the bare name would resolve to the skeleton's own
            // property.
            shimmerAngle = SkeletonController.shimmerAngle

        }


        targetView.addOnAttachStateChangeListener(attachListener)

        // The placeholder shows immediately, so callers never need a separate show call.
        skeleton?.apply {
            showSkeleton()
        }
    }

    fun hide() {
        skeleton?.apply {
            showOriginal()
        }
        // Clearing the field makes any later hide call skip showOriginal.
        skeleton = null
        targetView.removeOnAttachStateChangeListener(attachListener)
    }

    companion object {

        private const val shimmerDurationMillis = 2000L
        private const val shimmerAngle = 30
        private const val cornerRadius = 10f

        /**
         * Lets Java callers use SkeletonController.create without going through Companion.
         */
        @JvmStatic
        fun create(targetView: ViewGroup, context: Context) = SkeletonController(targetView, context)
    }

}
