/*
 * Adapts Animator.AnimatorListener to four lambda properties, one per event, each defaulting to an
 * empty lambda so a caller sets only the events it needs. The properties are vars, so a handler
 * can be swapped after the listener is attached, and the next event runs the new one.
 */
package com.britevik.suppliers.widget_common.manager

import android.animation.Animator

/**
 * Animator监听类
 */
class AnimatorCallbackListener(
        var onCancel: (Animator) -> Unit = {},
        var onEnd: (Animator) -> Unit = {},
        var onStart: (Animator) -> Unit = {},
        var onRepeat: (Animator) -> Unit = {}
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
        onRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        onStart(animation)
    }
}
