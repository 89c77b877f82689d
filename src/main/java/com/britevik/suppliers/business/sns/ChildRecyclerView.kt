/*
 * Remembers each negative-velocity fling this list accepts and how far the list has moved since.
 * When scrolling goes idle at the top, the distance the fling still had is turned back into a
 * velocity and passed to the nearest ParentRecyclerView ancestor. FlingPhysics converts between
 * distance and velocity.
 */
package com.britevik.suppliers.business.sns

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * An inner list of the SNS page. A downward fling that reaches the top of this list goes on in
 * the outer ParentRecyclerView with the speed that is left.
 */
class ChildRecyclerView @JvmOverloads constructor(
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
                if (flingVelocityY < 0) {
                    // dy is negative while moving toward the top, so subtracting it keeps the
                    // distance covered positive.
                    scrolledSinceFling -= dy
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) {
                    passFlingToParent()
                }
            }
        })
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val handled = super.fling(velocityX, velocityY)
        // Only a handled negative fling is tracked; anything else clears tracking, so the next
        // idle passes nothing on.
        flingVelocityY = if (handled && velocityY < 0) velocityY else 0
        scrolledSinceFling = 0
        return handled
    }

    private fun passFlingToParent() {
        val velocity = flingVelocityY
        flingVelocityY = 0
        // Nothing is passed when no fling was tracked or isAtTop reports false.
        if (velocity >= 0 || !isAtTop()) return
        val left = flingPhysics.getFlingDistance(velocity) - scrolledSinceFling
        // For example, a fling good for 1200px that covered 900px passes 300px on; if it used up
        // its whole distance, nothing is passed.
        if (left <= 0) return
        var parentView = parent
        // Walks up the view parents until it finds a ParentRecyclerView, or finds none and flings
        // nothing.
        while (parentView != null && parentView !is ParentRecyclerView) {
            parentView = parentView.parent
        }
        (parentView as? ParentRecyclerView)?.fling(0, -flingPhysics.getFlingVelocity(left))
    }
}
