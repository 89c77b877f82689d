package com.dorridex.ui.components.dialog.internal

import androidx.compose.runtime.internal.StabilityInferred
import com.dorridex.ui.components.dialog.FutureDialogState

/**
 * 弹窗内部事件。
 */
@StabilityInferred(parameters = 1)
internal sealed class DialogEvent {
    /** 状态变更。[transform] 接收当前状态、返回新状态。 */
    data class Mutated(val transform: (FutureDialogState) -> FutureDialogState) : DialogEvent()

    /** 请求显示弹窗。 */
    data object ShowRequested : DialogEvent()

    /** 点击确认按钮。 */
    data object ConfirmTapped : DialogEvent()
    /** 点击取消按钮。 */
    data object CancelTapped : DialogEvent()

    /** 点击弹窗外部。 */
    data object OutsideTapped : DialogEvent()
    /** 按下返回键。 */
    data object BackPressed : DialogEvent()
    /** 代码主动关闭弹窗。 */
    data object ProgrammaticDismiss : DialogEvent()
}
