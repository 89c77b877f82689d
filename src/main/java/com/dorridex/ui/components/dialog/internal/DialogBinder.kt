package com.dorridex.ui.components.dialog.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.prirator.future.common.R
import com.dorridex.ui.components.dialog.FutureDialogColors
import com.dorridex.ui.components.dialog.FutureDialogController
import com.dorridex.ui.components.dialog.FutureDialogState
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.tracking.ViewClickTracker

/**
 * Binds [FutureDialogState] to the dialog view tree and forwards click events
 * to the [host] controller.
 */
@NBSInstrumented
internal class DialogBinder(
    private val root: View,
    private val host: FutureDialogController,
    private val colors: FutureDialogColors
) {
    private val container = root.findViewById<FrameLayout>(R.id.U1)
    private val views = DialogViews.bind(root)

    /** Container where custom views are inflated into. */
    private val bodyContainer: FrameLayout get() = views.contentSlot

    /** Currently attached custom view (if any) for cleanup. */
    private var customView: View? = null

    /** Subscribes to [host] state changes and updates the view tree. */
    fun bind(lifecycleOwner: LifecycleOwner) {
        // lifecycleScope is cancelled when the owner is destroyed, which ends the collection.
        startCollecting(lifecycleOwner.lifecycleScope)
    }

    /** Subscribes to [host] state changes within the given [scope]. */
    fun startCollecting(scope: CoroutineScope) {
        container.setOnClickListener { track(it) {
            host.onOutsideTap()
        } }
        // Swallows clicks on the card so they do not reach the scrim container
        views.card.setOnClickListener { track(it) {} }
        views.confirmButton.setOnClickListener { track(it) {
            host.onConfirmClick()
        } }
        views.cancelButton.setOnClickListener { track(it) {
            host.onCancelClick()
        } }

        // Each call launches one more collector; it runs until the scope is cancelled.
        scope.launch {
            host.stateFlow.collect { state ->
                applyState(state)
            }
        }
    }

    /**
     * Inflates a custom layout into the content slot and replaces any previously set content.
     */
    fun inflateContent(@LayoutRes layoutRes: Int) {
        // This also drops any view set through setContent.
        bodyContainer.removeAllViews()
        // attachToRoot is false, so inflate returns the inflated view itself, with layout params
        // built for bodyContainer.
        customView = LayoutInflater.from(root.context).inflate(layoutRes, bodyContainer, false)
        bodyContainer.addView(customView)
    }

    /**
     * Sets the given [view] as the custom content, detaching the previous one; null only detaches.
     */
    fun setContent(view: View?) {
        // Removes the old view from whatever parent holds it, not only from bodyContainer.
        customView?.let { old -> (old.parent as? ViewGroup)?.removeView(old) }
        customView = view
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            bodyContainer.addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    /** Runs [action] for a click on [view], wrapped in the click-tracking calls. */
    private inline fun track(view: View, action: () -> Unit) {
        // Enter and exit calls surround the action. If the action throws, the exit and Sensors
        // calls are skipped.
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        action()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // -- Visual update --

    private fun applyState(state: FutureDialogState) {
        // This is set on every state because setOnClickListener makes the container clickable.
        // Turning it off stops the scrim from handling taps when outside dismiss is disabled.
        container.isClickable = state.dismissOnClickOutside
        container.setBackgroundColor(colors.withScrimAlpha(state.scrimAlpha))
        DialogStyler.updateViews(views, state, colors)
    }
}
