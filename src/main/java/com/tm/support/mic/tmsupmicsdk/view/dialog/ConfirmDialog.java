package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.content.Context;

import com.britevik.widget.dialog.CommonDialog;

/**
 * One-button notice dialog with a confirm button. The button does not dismiss by itself; its
 * listener does.
 */
public class ConfirmDialog {

    private final CommonDialog dialog;

    public ConfirmDialog(Context context) {
        dialog = new CommonDialog(context);
        dialog.setShowCancel(false);
    }

    public ConfirmDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public ConfirmDialog setConfirmListener(CommonDialog.ButtonClickListener listener) {
        dialog.setPositiveListener(listener == null ? null : listener::onButtonClick);
        return this;
    }

    /** false keeps both the back key and outside taps from closing the dialog. */
    public ConfirmDialog setDialogCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** false keeps outside taps from closing the dialog; the back key still does. */
    public ConfirmDialog setOutsideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ConfirmDialog setConfirmText(CharSequence text) {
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
