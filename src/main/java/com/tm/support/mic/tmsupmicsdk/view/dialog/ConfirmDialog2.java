package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.content.Context;

import com.britevik.widget.dialog.CommonDialog;

/**
 * Two-button confirm dialog (cancel | confirm) of the chat settings screens. Neither button
 * dismisses by itself; the listeners do.
 */
public class ConfirmDialog2 {

    private final CommonDialog dialog;

    public ConfirmDialog2(Context context) {
        dialog = new CommonDialog(context);
    }

    public ConfirmDialog2 setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public ConfirmDialog2 setCancelListener(CommonDialog.ButtonClickListener listener) {
        dialog.setNegativeListener(listener == null ? null : listener::onButtonClick);
        return this;
    }

    public ConfirmDialog2 setConfirmListener(CommonDialog.ButtonClickListener listener) {
        dialog.setPositiveListener(listener == null ? null : listener::onButtonClick);
        return this;
    }

    /** false keeps both the back key and outside taps from closing the dialog. */
    public ConfirmDialog2 setDialogCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ConfirmDialog2 setCancelText(CharSequence text) {
        dialog.setNegativeText(text);
        return this;
    }

    public ConfirmDialog2 setConfirmText(CharSequence text) {
        dialog.setPositiveText(text);
        return this;
    }

    public void showDialog() {
        dialog.showDialog();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
