/*
 * Frame that inflates a layout into itself and can cover the inner LinearLayout with a shimmering
 * skeleton mask from the skeletonlayout library. showSkeleton and hideSkeleton switch the mask on
 * and off. Detaching hides the mask and remembers it, and the next attach brings it back.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonConfig
import com.faltenreich.skeletonlayout.createSkeleton
import com.tm.support.mic.tmsupmicsdk.R

class TMSkeletonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var skeleton: Skeleton? = null
    /**
     * Set on detach when a skeleton was showing, and cleared on the next attach.
     */
    private var showOnAttach = false
    private val container: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.A6, this, true)
        container = findViewById(R.id.Fg)
    }

    fun showSkeleton() {
        // A non-null skeleton means one is already showing, so repeated calls do nothing.
        if (skeleton != null) return
        val skeletonLayout = container.createSkeleton(SkeletonConfig.default(context))
        skeletonLayout.maskColor = ContextCompat.getColor(context, R.color.Ai)
        skeletonLayout.shimmerAngle = 30
        skeletonLayout.shimmerColor = ContextCompat.getColor(context, R.color.Ri)
        skeletonLayout.maskCornerRadius = 100f
        skeleton = skeletonLayout
        skeletonLayout.showSkeleton()
    }

    fun hideSkeleton() {
        skeleton?.showOriginal()
        // Dropping the reference makes the next showSkeleton build a fresh skeleton.
        skeleton = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showOnAttach) {
            showOnAttach = false
            showSkeleton()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Read before hideSkeleton runs, because that call sets skeleton to null and this check
        // would then always be false.
        showOnAttach = skeleton != null
        hideSkeleton()
    }
}
