package com.britevik.suppliers.business.sns

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The outer list of the SNS page. An upward fling that reaches the end of this list goes on in
 * the visible inner ChildRecyclerView with the speed that is left.
 */
class ParentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val flingPhysics = FlingPhysics(context)
    private var flingVelocityY = 0
    private var scrolledSinceFling = 0

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (flingVelocityY > 0) {
                    scrolledSinceFling += dy
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) {
                    passFlingToChild()
                }
            }
        })
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val handled = super.fling(velocityX, velocityY)
        flingVelocityY = if (handled && velocityY > 0) velocityY else 0
        scrolledSinceFling = 0
        return handled
    }

    /**
     * At the end of the list the distance the fling had left is handed to the inner list.
     */
    private fun passFlingToChild() {
        val velocity = flingVelocityY
        flingVelocityY = 0
        if (velocity <= 0 || canScrollVertically(1)) return
        val left = flingPhysics.getFlingDistance(velocity) - scrolledSinceFling
        if (left <= 0) return
        findChildList(this)?.fling(0, flingPhysics.getFlingVelocity(left))
    }

    private fun findChildList(group: ViewGroup): ChildRecyclerView? {
        for (i in group.childCount - 1 downTo 0) {
            val child: View = group.getChildAt(i)
            if (child.visibility != View.VISIBLE) continue
            if (child is ChildRecyclerView) return child
            if (child is ViewGroup) {
                findChildList(child)?.let { return it }
            }
        }
        return null
    }
}
