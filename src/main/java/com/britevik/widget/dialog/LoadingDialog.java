/*
 * Keeps at most one of its loading dialogs open: show closes the current one, then builds an
 * untitled, non-cancelable window holding a spinner and an optional white message and stores it in
 * the singleton's field. The field is cleared by dismiss or when the window's content detaches, so
 * isShowing and the next show never act on a closed dialog. The extra show and dismiss names all
 * forward to these two methods.
 */
package com.britevik.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one shared loading dialog: a spinner with a message. Showing it again first closes the one
 * already shown.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    /**
     * The dialog now shown, or null before any show, after dismiss, or once its window has closed.
     */
    private Dialog dialog;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void show(Context context, CharSequence message) {
        // Runs even when context is null, so show(null, ...) just closes the current dialog.
        dismiss();
        if (context == null) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Truncated, not rounded: at density 2.625 the padding is 52.5, giving 52 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xB3000000);
        root.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(messageView);

        dialog = new Dialog(context);
        // Captured so the detach callback can tell whether the field still points at this dialog
        // or a newer one has replaced it.
        final Dialog shown = dialog;
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clears the field only for its own dialog; an older dialog closing must not drop
                // the reference to one shown after it.
                if (dialog == shown) {
                    dialog = null;
                }
            }
        });
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The back key does not close it; callers close it with dismiss.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void showLoading(Context context, CharSequence message) {
        show(context, message);
    }

    public void showDialog(Context context, CharSequence message) {
        show(context, message);
    }

    public void showProgress(Context context, CharSequence message) {
        show(context, message);
    }

    public void showAlert(Context context, CharSequence message) {
        show(context, message);
    }

    /**
     * Also clears the field when the dialog is no longer showing, so the next show starts from
     * null.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
