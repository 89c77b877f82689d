/*
 * Forwards to the LoadingDialog singleton, so loading dialogs opened here and through
 * LoadingDialog directly replace and close one another.
 */
package com.britevik.widget.dialog;

import android.content.Context;

/**
 * Shows and closes the shared LoadingDialog.
 */
public class ProgressDialogManager {

    private static final ProgressDialogManager INSTANCE = new ProgressDialogManager();

    public static ProgressDialogManager getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog(Context context, CharSequence message) {
        LoadingDialog.getInstance().show(context, message);
    }

    public void dismissProgressDialog() {
        LoadingDialog.getInstance().dismiss();
    }
}
