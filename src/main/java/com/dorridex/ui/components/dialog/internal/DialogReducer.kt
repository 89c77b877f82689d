package com.dorridex.ui.components.dialog.internal

import com.dorridex.ui.components.dialog.DialogDismissReason
import com.dorridex.ui.components.dialog.FutureDialogState

/**
 * Pure reducer for Dialog state transitions.
 *
 * No Android dependencies.
 */
internal object DialogReducer {

    /**
     * Processes an event and returns the new state plus an optional dismiss reason.
     *
     * @return [Pair] of new state and nullable dismiss reason (non-null when dialog should dismiss)
     */
    fun reduce(
        state: FutureDialogState,
        intent: DialogEvent
    ): Pair<FutureDialogState, DialogDismissReason?> = when (intent) {
        // Showing an already visible dialog returns the same state instance and reports no reason.
        DialogEvent.ShowRequested -> {
            val next = if (state.isVisible) state
            else state.copy(isVisible = true)
            next to null
        }
        DialogEvent.ConfirmTapped -> {
            // Dismiss events on a hidden dialog change nothing and report no reason, so each
            // dismissal reports at most one reason.
            if (!state.isVisible) state to null
            else state.copy(isVisible = false) to DialogDismissReason.Confirm
        }
        DialogEvent.CancelTapped -> {
            if (!state.isVisible) state to null
            else state.copy(isVisible = false) to DialogDismissReason.Cancel
        }
        DialogEvent.OutsideTapped -> {
            // Outside taps dismiss only when enabled; otherwise the state is returned unchanged.
            if (!state.isVisible || !state.dismissOnClickOutside) state to null
            else state.copy(isVisible = false) to DialogDismissReason.OutsideTap
        }
        DialogEvent.BackPressed -> {
            if (!state.isVisible || !state.dismissOnBackPress) state to null
            else state.copy(isVisible = false) to DialogDismissReason.BackPress
        }
        DialogEvent.ProgrammaticDismiss -> {
            if (!state.isVisible) state to null
            else state.copy(isVisible = false) to DialogDismissReason.Programmatic
        }
        is DialogEvent.Mutated -> {
            // Mutations never report a reason, even if the transform clears isVisible.
            val next = intent.transform(state)
            next to null
        }
    }
}
