/*
 * Names five distinct reasons a dialog can be dismissed, including programmatic closing.
 */
package com.dorridex.ui.components.dialog

enum class DialogDismissReason {
    Confirm,
    Cancel,
    OutsideTap,
    BackPress,
    Programmatic
}
