/*
 * Pulses the background of one message row, chosen by server id, by driving a shared alpha from a
 * ValueAnimator. startHighlight sets the id and starts the animator, which calls onFrame on each
 * frame so the caller can re-bind visible rows through updateRowHighlight. reset stops the
 * animator and clears the state.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.tm.support.mic.tmsupmicsdk.R

class MessageHighlighter {

    companion object {
        private const val ANIMATION_DURATION_MS = 500L
        /**
         * With REVERSE mode this gives four 500 ms passes (up, down, up, down), so the pulse lasts
         * 2000 ms and ends faded at 0.
         */
        private const val REPEAT_COUNT = 3
        private const val MAX_ALPHA = 255      // 0% ~ 100%
    }

    private var highlightedId: String = ""
    private var alpha: Float = 0f
    private var animator: ValueAnimator? = null

    fun updateRowHighlight(row: View?, svrMsgId: String?) {
        if (row == null) return
        val isActive = highlightedId.isNotEmpty() && highlightedId == svrMsgId
        // The tag marks rows this class painted, so only those are reset to transparent and other
        // rows keep their own background.
        val wasActive = row.getTag(R.id.Qw) != null
        when {
            isActive -> {
                val baseColor = ContextCompat.getColor(row.context, R.color.ti)
                // For example, alpha 0.5 gives an alpha component of 127.
                row.setBackgroundColor(ColorUtils.setAlphaComponent(baseColor, (alpha * MAX_ALPHA).toInt()))
                row.setTag(R.id.Qw, true)
            }
            wasActive -> {
                row.setBackgroundColor(Color.TRANSPARENT)
                row.setTag(R.id.Qw, null)
            }
        }
    }

    fun startHighlight(svrMsgId: String?, onFrame: () -> Unit) {
        if (svrMsgId.isNullOrEmpty()) return
        reset()
        highlightedId = svrMsgId
        alpha = 0f
        val highlightAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION_MS
            repeatMode = ValueAnimator.REVERSE
            repeatCount = REPEAT_COUNT
            addUpdateListener {
                alpha = it.animatedValue as Float
                onFrame()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    highlightedId = ""
                    alpha = 0f
                    onFrame()
                }
            })
        }
        highlightAnimator.start()
        animator = highlightAnimator
    }

    fun reset() {
        // Listeners are removed before cancel, since cancel would otherwise fire onAnimationEnd
        // and an extra onFrame.
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        highlightedId = ""
        alpha = 0f
    }
}
