/*
 * Keeps at most one ProgressDialog in a static field. show dismisses any earlier dialog first and
 * shows nothing over a finishing activity, and dismiss clears the field.
 */
package cn.pelmelix.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/** One loading dialog at a time over a customer-service screen. */
public class LoadingHelper {

    private static ProgressDialog dialog;

    public static void show(int messageRes, Activity activity) {
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageRes));
        // The back key cannot close the dialog, so dismiss has to be called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
