/*
 * UI operations a presenter exposes to its screen: dialogs, progress, keyboard control, toasts and
 * titles; ActivityPresenter implements them.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import android.view.View;

import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

public interface BaseUiHelper {

    void release();

    void showHint(String msg);

    void showConfirmDialog(String title, CallWaitDialog.CallWaitMode callWaitMode, String button);

    void hideKeyboard(View view);

    void showKeyboard(View view);

    void dismissProgress();

    void dismissAllDialogs();

    void showProgressByResId(int i);

    void setCancelable(boolean cancelable);

    void showTitleDialog(String hint, String txt);

    /**
     * Reports whether the implementer's dialogs are visible; ActivityPresenter counts only its
     * confirm/title and progress dialogs.
     */
    boolean isShowing();

    void showProgress(String content);

    void setTitleResource(int resId);

    void toggleKeyboard();

    void showToast(int resId);

    void showListDialog(String title, CallWaitDialog.CallWaitMode mode);
}
