/*
 * Provides a one-row loading placeholder, using a layout that is inflated once at construction.
 * show() inserts the row and wraps the inner LinearLayout in a new Skeleton that draws a
 * shimmering mask. hide() removes the row, restores the original views and drops the Skeleton.
 * Binding moves the single shared view into a new FrameLayout holder, and recycling detaches it
 * again, so the view has at most one parent at a time.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonConfig
import com.faltenreich.skeletonlayout.createSkeleton
import com.tm.support.mic.tmsupmicsdk.R

/**
 * 会话列表骨架屏适配器
 * 用于在加载数据时显示骨架占位
 */
class LoadingSkeletonAdapter(
    private val context: Context
) : RecyclerView.Adapter<LoadingSkeletonAdapter.SkeletonViewHolder>() {

    companion object {
        private const val SKELETON_VIEW_TYPE = 1002
        const val SKELETON_COUNT = 20
    }

    private var visible = false
    private var skeleton: Skeleton? = null

    /**
     * The view is inflated without a parent, so no layout params come from the XML root. These
     * params give it full width and content height once it is added to the wrapper.
     */
    private val skeletonView: View = LayoutInflater.from(context).inflate(R.layout.A6, null).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun isVisible(): Boolean = visible

    fun getSkeletonView(): View = skeletonView

    fun getContext(): Context = context

    fun show() {
        if (!visible) {
            visible = true
            notifyItemInserted(0)
            // Any earlier Skeleton is told to show its original views before the reference is
            // replaced, so an old mask is not left over the layout.
            skeleton?.showOriginal()
            // 创建新的骨架屏
            skeleton = skeletonView.findViewById<LinearLayout>(R.id.Fg).createSkeleton(SkeletonConfig.default(context)).apply {
                maskColor = ContextCompat.getColor(context, R.color.Ai)
                shimmerAngle = 30
                shimmerColor = ContextCompat.getColor(context, R.color.Ri)
                val radius = 100f
                maskCornerRadius = radius
                showSkeleton()
            }
        }
    }

    fun hide() {
        if (visible) {
            visible = false
            notifyItemRemoved(0)
            // showOriginal undoes the mask before the reference is dropped, so the shared view
            // shows its plain content if it is bound again later.
            skeleton?.showOriginal()
            skeleton = null
        }
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkeletonViewHolder {
        val frameLayout = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return SkeletonViewHolder(frameLayout)
    }

    override fun onBindViewHolder(holder: SkeletonViewHolder, position: Int) {
        (holder.itemView as FrameLayout).apply {
            (skeletonView.parent as? ViewGroup)?.removeView(skeletonView)
            removeAllViews()
            addView(skeletonView)
        }
    }

    /**
     * Every row gets one constant type. Other adapters in the same RecyclerView that use different
     * types will not receive these wrapper holders from the shared pool.
     */
    override fun getItemViewType(position: Int): Int = SKELETON_VIEW_TYPE

    override fun onViewRecycled(holder: SkeletonViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? FrameLayout)?.removeAllViews()
    }

    class SkeletonViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
