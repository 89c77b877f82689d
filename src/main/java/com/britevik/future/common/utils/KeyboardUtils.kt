/*
 * Hides the soft keyboard at once and shows it after a 300 ms delay. At most one show is pending
 * per view, so a repeated request restarts the delay instead of stacking a second show.
 */
package com.britevik.future.common.utils

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.WeakHashMap

object KeyboardUtils {
    /**
     * Weak keys let a view be garbage-collected even while its pending runnable is still listed
     * here.
     */
    private val pendingShows = WeakHashMap<View, Runnable>()
    /**
     * hide keyboard
     */
    fun hideKeyboard(requestView: View?) {
        if (requestView != null) {
            val inputMethodManager =
                requestView.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(requestView.windowToken, 0)
        }
    }

    /**
     * show keyboard
     */
    fun showKeyboard(requestView: View?) {
        if (requestView != null) {
            requestView.requestFocus()
            val runnable: Runnable = Runnable { showSoftInputOn(requestView, requestView) }
            // Cancels any earlier pending show for this view before posting the new one.
            pendingShows.remove(requestView)?.let { requestView.removeCallbacks(it) }
            // The wrapper removes its own entry before showing, so the map holds only shows that
            // have not run yet.
            val posted = Runnable { pendingShows.remove(requestView); runPosted(runnable) }
            pendingShows[requestView] = posted
            requestView.postDelayed(posted, 300L)
        }
    }

    private fun showSoftInputOn(view: View, focusView: View?) {
        // The as? cast turns a missing manager into a no-op instead of throwing.
        val imm = view.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(focusView, 0)
    }

    private fun runPosted(runnable: Runnable) {
        runnable.run()
    }
}
