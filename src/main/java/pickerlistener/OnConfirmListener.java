/*
 * No-argument callback for a picker's confirm action.
 */
package pickerlistener;

public interface OnConfirmListener {
    void onConfirm();
}
