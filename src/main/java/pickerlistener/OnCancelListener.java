/*
 * No-argument callback for a picker's cancel action.
 */
package pickerlistener;

public interface OnCancelListener {
    void onCancel();
}
