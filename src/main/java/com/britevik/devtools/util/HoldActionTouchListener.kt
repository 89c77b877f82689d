/*
 * Schedules the action on the main looper when a touch starts and removes it on release or cancel,
 * so it runs only if the press lasts three seconds.
 */
package com.britevik.devtools.util

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/** Runs onActionDown once the view has been held down for three seconds. */
class HoldActionTouchListener(
    private val onActionDown: () -> Unit
) : View.OnTouchListener {
    private val holdMillis = 3000L
    private val handler = Handler(Looper.getMainLooper())
    private val action = Runnable { onActionDown() }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.postDelayed(action, holdMillis)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(action)
        }
        // Returning false leaves the event to the view's own handling.
        return false
    }
}
