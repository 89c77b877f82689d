/*
 * Holds one dialog's state and sends each trigger, including show and update, through a private
 * dispatch that asks DialogReducer for a new state and an optional dismiss reason. State is
 * written first; a reason is then emitted and its callbacks run synchronously on the caller's
 * thread.
 */
package com.dorridex.ui.components.dialog

import com.dorridex.ui.components.dialog.internal.DialogEvent
import com.dorridex.ui.components.dialog.internal.DialogReducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class FutureDialogController(
    initial: FutureDialogState = FutureDialogState.Default,
    /** 协程作用域 */
    val scope: CoroutineScope,
) {
    // --- 状态流 ---
    private val _state = MutableStateFlow(initial)
    val stateFlow: StateFlow<FutureDialogState> = _state.asStateFlow()

    // --- 事件流（一次性）---
    private val _events = MutableSharedFlow<DialogDismissReason>(
        replay = 0,
        extraBufferCapacity = 8,
    )
    val eventFlow: SharedFlow<DialogDismissReason> = _events.asSharedFlow()

    // --- 按钮/关闭回调 ---
    var onConfirmAction: (() -> Unit)? = null
    var onCancelAction: (() -> Unit)? = null
    var onDismissAction: (() -> Unit)? = null

    // --- 内部事件调度 ---
    private fun dispatch(intent: DialogEvent) {
        // The reducer takes the current state and the event; a null reason skips all emitting and
        // callbacks below.
        val (newState, reason) = DialogReducer.reduce(_state.value, intent)
        // The identity check skips the write only when the reducer returned the same instance; an
        // equal new instance is still assigned, and StateFlow drops it as unchanged.
        if (newState !== _state.value) {
            _state.value = newState
        }
        if (reason != null) {
            // With replay 0, a reason emitted while nobody collects is lost; tryEmit never
            // suspends and drops the reason once the 8-slot buffer is full behind a slow
            // collector.
            _events.tryEmit(reason)
            // 分发到关联回调
            when (reason) {
                DialogDismissReason.Confirm -> onConfirmAction?.invoke()
                DialogDismissReason.Cancel -> onCancelAction?.invoke()
                DialogDismissReason.OutsideTap,
                DialogDismissReason.BackPress,
                DialogDismissReason.Programmatic -> { /* no action */ }
            }
            // Runs after the button callback for every reason, so confirming calls onConfirmAction
            // and then onDismissAction.
            onDismissAction?.invoke()
        }
    }

    // --- 触发器 ---
    /** 外部按钮点击：确认 */
    fun onConfirmClick() = dispatch(DialogEvent.ConfirmTapped)

    /** 外部按钮点击：取消 */
    fun onCancelClick() = dispatch(DialogEvent.CancelTapped)

    fun onOutsideTap() = dispatch(DialogEvent.OutsideTapped)

    fun onBackPress() = dispatch(DialogEvent.BackPressed)

    /** 程序化关闭 */
    fun onProgrammatic() = dispatch(DialogEvent.ProgrammaticDismiss)

    // --- 只读便捷访问 ---
    val state: FutureDialogState get() = _state.value

    // --- 内部动作 ---
    /** 请求显示弹窗 */
    fun show() = dispatch(DialogEvent.ShowRequested)

    /** 程序化更新内部状态 */
    fun update(transform: (FutureDialogState) -> FutureDialogState) =
        dispatch(DialogEvent.Mutated(transform))
}
