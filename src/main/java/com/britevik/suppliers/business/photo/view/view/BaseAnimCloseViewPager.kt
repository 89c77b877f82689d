package com.britevik.suppliers.business.photo.view.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Photo pager that closes when the shown photo is dragged down: the photo follows the finger and
 * shrinks; let go past a quarter of the height and the listener's onClose runs, otherwise the
 * photo springs back. A tap without drag goes to the listener's onClick.
 */
class BaseAnimCloseViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    interface OnAnimCloseListener : View.OnClickListener {
        fun isAnimCloseEnabled(): Boolean
        fun onClose()
    }

    private var listener: OnAnimCloseListener? = null
    private var currentShowView: View? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setIAnimClose(listener: OnAnimCloseListener?) {
        this.listener = listener
    }

    /**
     * The view that moves with the drag: the photo of the current page.
     */
    fun setCurrentShowView(view: View?) {
        currentShowView = view
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                val dx = ev.rawX - downX
                // Only a downward, mostly vertical drag starts closing; sideways drags page.
                if (listener?.isAnimCloseEnabled() == true && currentShowView != null &&
                    dy > touchSlop && dy > abs(dx) * 2
                ) {
                    dragging = true
                    return true
                }
            }
        }
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Multi-touch on the zoomable photo can hand ViewPager a pointer it never saw.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging) {
            if (ev.actionMasked == MotionEvent.ACTION_UP &&
                abs(ev.rawX - downX) < touchSlop && abs(ev.rawY - downY) < touchSlop
            ) {
                listener?.onClick(currentShowView ?: this)
            }
            return try {
                super.onTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                false
            }
        }
        val view = currentShowView ?: return super.onTouchEvent(ev)
        val dy = (ev.rawY - downY).coerceAtLeast(0f)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val scale = 1f - (dy / height.coerceAtLeast(1)).coerceAtMost(0.5f)
                view.translationX = ev.rawX - downX
                view.translationY = dy
                view.scaleX = scale
                view.scaleY = scale
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (dy > height / 4f) {
                    listener?.onClose()
                } else {
                    view.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start()
                    if (dy < touchSlop && ev.actionMasked == MotionEvent.ACTION_UP) {
                        listener?.onClick(view)
                    }
                }
            }
        }
        return true
    }
}
