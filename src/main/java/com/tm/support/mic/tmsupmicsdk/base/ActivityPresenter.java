/*
 * Carries out the BaseUiHelper calls for one screen by wrapping a Context and creating its dialogs
 * only when first needed. Confirm and title requests share one CallWaitDialog. Progress requests
 * reuse one TMProgressDialog, and a second TMProgressDialog backs the separate waiting-dialog
 * pair. Each show call reuses the existing instance and only updates its text, so repeated calls
 * do not stack dialogs. Several interface methods are left as no-ops.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.TMProgressDialog;

public class ActivityPresenter implements BaseUiHelper {

    /**
     * Source for system services, string resources, toasts and every dialog this presenter builds;
     * it is fixed at construction.
     */
    private Context context;
    public TMProgressDialog waitingDialog;
    /**
     * Shared by showConfirmDialog and showTitleDialog, so a later call of either rewrites the mode
     * and message of the one already built.
     */
    protected CallWaitDialog dialog;
    protected TMProgressDialog progressDialog;

    public ActivityPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void release() {

    }

    @Override
    public void showHint(String msg) {
    }

    @Override
    public void showConfirmDialog(String message, CallWaitDialog.CallWaitMode mode, String button) {
        if (dialog == null) {
            dialog = new CallWaitDialog(context, "", message, button, mode);
        } else {
            dialog.setMode(mode);
            dialog.setMessage(message);
        }
        // Shown only when hidden; when it is already visible, the updated mode and message take
        // effect in place.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void hideKeyboard(View view) {
        // The keyboard is hidden and focus dropped only when the input method service is found.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    @Override
    public void showKeyboard(View view) {
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void dismissAllDialogs() {

    }

    @Override
    public void showProgressByResId(int i) {
        // Resolves the resource id to text, then follows the same reuse rules as showProgress.
        showProgress(context.getString(i));
    }

    @Override
    public void setCancelable(boolean cancelable) {

    }

    @Override
    public void showTitleDialog(String hint, String txt) {
        if (dialog == null) {
            dialog = new CallWaitDialog(context, hint, txt);
        } else {
            dialog.setTitle(hint);
            // A reused dialog is switched to HAS_TITLE_TWO here, because a confirm call may have
            // left it in another mode.
            dialog.setMode(CallWaitDialog.CallWaitMode.HAS_TITLE_TWO);
            dialog.setMessage(txt);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public boolean isShowing() {
        // waitingDialog is not checked; only the shared confirm/title dialog and the progress
        // dialog count as showing.
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showProgress(String content) {
        if (progressDialog == null) {
            progressDialog = new TMProgressDialog(context, content);
        } else {
            progressDialog.setLoadingMsg(content);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void setTitleResource(int resId) {
    }

    @Override
    public void toggleKeyboard() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showStringRes(context, resId);
    }

    @Override
    public void showListDialog(String title, CallWaitDialog.CallWaitMode mode) {

    }

    public CallWaitDialog getDialog() {
        return dialog;
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    public void showWaitingDialog(int resId) {
        if (waitingDialog == null) {
            waitingDialog = new TMProgressDialog(context);
        }
        // When the waiting dialog is already visible, the new message is not applied; text is set
        // only on a fresh show.
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
            waitingDialog.setLoadingMsg(context.getString(resId));
        }
    }
}
