package com.norlavo.tm.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user that the chat session ended (kicked out, session expired, login refused) and
 * sends them back to the login page through the app's navigation handler.
 */
public class MicSdkHelper {

    private static final MicSdkHelper INSTANCE = new MicSdkHelper();

    private NavigationHandler loginInterface;
    private String dialogTitle;
    private String dialogMessage;
    private String confirmSingleButtonText;

    public static MicSdkHelper getInstance() {
        return INSTANCE;
    }

    public void setLoginInterface(NavigationHandler loginInterface) {
        this.loginInterface = loginInterface;
    }

    public void setDialogTexts(String title, String message) {
        this.dialogTitle = title;
        this.dialogMessage = message;
    }

    public void setConfirmSingleButtonText(String confirmSingleButtonText) {
        this.confirmSingleButtonText = confirmSingleButtonText;
    }

    /** The session ended with this code: the configured message, then back to login. */
    public void showError(Activity activity, int code) {
        showErrorWithMessage(activity, code, dialogMessage);
    }

    /** As showError, with the server's own message when it gave one. */
    public void showErrorWithMessage(Activity activity, int code, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(dialogTitle)
                .setMessage(message == null || message.isEmpty() ? dialogMessage : message)
                .setCancelable(false)
                .setPositiveButton(confirmSingleButtonText, (dialog, which) -> {
                    dialog.dismiss();
                    if (loginInterface != null) {
                        loginInterface.clearStack();
                        loginInterface.goToLoginFromActivity(activity);
                    }
                })
                .show();
    }

    /**
     * A login or session event's code (the login answer's code, 10003 for a kick-out): a timeout
     * (1001) or an unknown client-side failure (-1) is left to the reconnect; any other code ends
     * the session with showError.
     */
    public void handleCode(Activity activity, int code) {
        if (code == 1001 || code == -1) {
            return;
        }
        showError(activity, code);
    }
}
