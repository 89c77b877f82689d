package com.norlavo.tm.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The app's side of the chat SDK's account flow: where to go when the user must log in again
 * (after a kick-out or an expired session) or reset the password.
 */
public interface NavigationHandler {

    void onIntEvent(int event);

    void goToLogin(Context context);

    void goToEmailResetPsw(Context context);

    void goToLoginAndClear(Context context);

    void goToLoginFromActivity(Activity activity);

    void clearStack();

    void goToEmailResetPswFromActivity(Activity activity);
}
