/*
 * Reacts to account-state signals from the HTTP layer. onAccountLock shows the message and opens
 * the login screen. onAccountPause forces a re-login unless the login screen is already on top.
 * onCookieOvertime starts one silent re-login with the stored name and password. Navigation clears
 * tracked user data and the session, then starts LoginActivity as a fresh task from the
 * application context. The loggingIn flag lets only one automatic re-login run at a time. The
 * login callback resets it on success and on failure, and a login that yields no usable user falls
 * back to the login screen.
 */
package com.britevik.suppliers.manager;

import android.content.Intent;

import com.prirator.frame.common.manager.ActivityStackManager;
import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.britevik.business.http.MobRequestCenter;
import com.prirator.britevik.httpclient.AccountAnomalyListener;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.suppliers.widget_common.module.user.UserContent;

import app.App;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountAnomalyManager implements AccountAnomalyListener {

    private volatile static AccountAnomalyManager instance;

    private AccountAnomalyManager() {
    }

    /**
     * Double-checked locking; the field is volatile, so another thread never sees a partly built
     * instance.
     */
    public static AccountAnomalyManager getInstance() {
        if (instance == null) {
            synchronized (AccountAnomalyManager.class) {
                if (instance == null) {
                    instance = new AccountAnomalyManager();
                }
            }
        }
        return instance;
    }

    /**
     * NEW_TASK is needed because the application context has no activity task, and CLEAR_TASK
     * drops every existing activity, so the user can't navigate back into the signed-out screens.
     */
    private void openLoginScreen() {
        TrackingManager.clearUserData();
        TrackingManager.clearSession();
        Intent newIntent = new Intent(App.getAppContext(), LoginActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getAppContext().startActivity(newIntent);
    }

    @Override
    public void onAccountLock(HttpResponseCodeDefine code, String message) {
        DialogHelper.showShortToast(message);
        openLoginScreen();
    }

    @Override
    public void onAccountPause(HttpResponseCodeDefine code, String message) {
        // Unlike onAccountLock, this sets the force flag and skips navigation when LoginActivity
        // is already on top, so a repeated pause response doesn't restart the login screen; user
        // data is cleared either way.
        LoginUserInfoManager.getInstance().setForceFlag(true);
        DialogHelper.showShortToast(message);
        TrackingManager.clearUserData();
        if (!(ActivityStackManager.INSTANCE.getTopActivity() instanceof LoginActivity)) {
            TrackingManager.clearSession();
            Intent newIntent = new Intent(App.getAppContext(), LoginActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            App.getAppContext().startActivity(newIntent);
        }
    }

    /**
     * Static and shared; onCookieOvertime sets it to true, and either branch of loginCallback sets
     * it back to false.
     */
    private static final AtomicBoolean loggingIn = new AtomicBoolean(false);
    private ResponseCallback<User> loginCallback = new ResponseCallback<User>() {

        @Override
        public void onMicSuccess(User user) {
            loggingIn.set(false);
            if (user != null) {
                UserContent content = user.content;
                if (content != null) {
                    // Only a user that needs no mobile binding and has no login protection info
                    // counts as logged in; a null user, null content or any other result falls
                    // through to onLoginFailed.
                    if (!content.needBindMobile() && user.content.loginProtectedInfo == null) {
                        LoginUserInfoManager.getInstance().setUser2(user);
                        String pushWayType = MmkvStore.getString("push_way_type", "");
                        // Re-registers push with the stored push way type and, only when that
                        // succeeds, syncs push settings.
                        MobRequestCenter.register(
                                NotifyType.getPushType(),
                                "",
                                pushWayType,
                                new ResponseCallback<BaseResponse>() {
                                    @Override
                                    public void onMicSuccess(BaseResponse result) {
                                        RequestCenter.syncPushSetting(null, true);
                                    }
                                }
                        );

                        return;
                    }
                }
            }

            onLoginFailed();
        }

        @Override
        public void onFailure(String code, String message) {
            loggingIn.set(false);
            onLoginFailed();
        }
    };

    @Override
    public void onCookieOvertime(HttpResponseCodeDefine code, String message) {
        // 仅在未处于重新登录过程中时自动重新登录
        if (!LoginUserInfoManager.getInstance().isUserMissing() && loggingIn.compareAndSet(false, true)) {
            DialogHelper.showShortToast(message);

            RequestCenter.login(MmkvStore.getString("lastLoginName", ""),
                    MmkvStore.getString("lastLoginPassword", ""),
                    loginCallback);
        }
    }

    private void onLoginFailed() {
        openLoginScreen();
    }
}
