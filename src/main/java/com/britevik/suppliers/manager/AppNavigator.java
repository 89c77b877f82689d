/*
 * Implements NavigationHandler by starting the login or email password reset screen in a new,
 * cleared task. The Context-based methods first drop the latest RxBus events and the tracking
 * session, while the Activity-based ones only start the screen. clearStack clears tracked user
 * data, and onIntEvent ignores its event.
 */
package com.britevik.suppliers.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norlavo.tm.utils.NavigationHandler;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.business.login.pwdReset.EmailRestPswActivity;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager;

public class AppNavigator implements NavigationHandler {

    @Override
    public void onIntEvent(int event) {
    }

    @Override
    public void goToLogin(Context context) {
        // Drops the latest RxBus events and the tracking session before the task is replaced, so
        // the next screen starts without the old session's state.
        RxBusManager.getInstance().clearLatestEvents();

        TrackingManager.clearSession();

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TASK removes every activity
        // already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goToEmailResetPsw(Context context) {
        RxBusManager.getInstance().clearLatestEvents();

        TrackingManager.clearSession();

        Intent intent = new Intent(context, EmailRestPswActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goToLoginAndClear(Context context) {
        RxBusManager.getInstance().clearLatestEvents();

        TrackingManager.clearSession();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goToLoginFromActivity(Activity activity) {
        // Unlike goToLogin, the RxBus events and tracking session are left as they are.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void clearStack() {
        TrackingManager.clearUserData();
    }

    @Override
    public void goToEmailResetPswFromActivity(Activity activity) {
        Intent intent = new Intent(activity, EmailRestPswActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
