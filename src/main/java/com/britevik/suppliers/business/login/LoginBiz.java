/*
 * Thin layer between the login screens and the network and key-value store. The request methods
 * pass their arguments and the caller's callback straight to RequestCenter, and the result arrives
 * only through that callback. The local checks read saved credentials and the last login time from
 * MmkvStore. LoginBiz has no fields, so any instance behaves the same.
 */
package com.britevik.suppliers.business.login;

import android.text.TextUtils;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.britevik.business.http.MobRequestCenter;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.PswResetRsp;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;
import com.britevik.suppliers.widget_common.module.user.User;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 登录
 */
public class LoginBiz {

    /**
     * When isBind is true, push registration runs first. Only onMicSuccess is overridden, so
     * RequestCenter.updateDeviceBinding runs only after a successful registration. When isBind is false, the login
     * request is sent at once.
     */
    public void loginWithPush(final ResponseCallback<BaseResponse> listener,
                                     final boolean isBind) {
        if (isBind) {
            String pushWayType = MmkvStore.getString("push_way_type",  "");
            MobRequestCenter.register(NotifyType.getPushType(), "", pushWayType, new ResponseCallback<BaseResponse>() {
                @Override
                public void onMicSuccess(BaseResponse body) {
                    RequestCenter.updateDeviceBinding(listener, isBind);
                }
            });
        } else {
            RequestCenter.updateDeviceBinding(listener, isBind);
        }
    }
    /**
     * 校验是否同时保存了上次登录的账号和密码
     * @return true 都存在
     */
    public boolean hasSavedCredentials() {

        // A missing key reads as "", which counts as absent, so both the name and the password
        // must be stored for this to return true.
        return !TextUtils.isEmpty(MmkvStore.getString("lastLoginName", ""))
                && !TextUtils.isEmpty(MmkvStore.getString("lastLoginPassword", ""));
    }

    /**
     * 检查登录是否过期
     *
     * @return true 过期
     */
    public boolean isLoginExpired() {
        // The default is the current time, so when no login time was ever stored the difference is
        // about zero and the login is not treated as expired.
        long lastLoginTime = MmkvStore.getLong("lastLoginTime",
                Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis());

        // 7*24*60*60*1000L is 604,800,000 ms, or seven days. A login eight days old gives
        // 691,200,000, which is more than that, so it counts as expired. Exactly seven days does
        // not, because the test is a strict greater-than.
        if (Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis() - lastLoginTime > 7*24*60*60*1000L) {
            // Fires on every expired check, so calling this repeatedly logs the expiry repeatedly.
            TrackingManager.onLoginExpired();
            return true;
        }
        return false;
    }

    public void onLoginStateChanged(boolean isLoggedIn, boolean isExpired) {

    }

    public void loginByAccount(String phone, String countryCode,
                                      String code, ResponseCallback<User> callback) {
        RequestCenter.loginByMobile(phone, countryCode, code, callback);
    }

    public void login(String email, String password,
                             ResponseCallback<User> callback) {

        RequestCenter.login(email, password, callback);
    }

    public void modifyPassword(String password, String newPassword, String countryCode,
                               ResponseCallback<BaseResponse> callback) {
        RequestCenter.sendPhoneCode(password, newPassword, countryCode, callback);
    }

    public void requestVerifyCode(String mobile,
                                         ResponseCallback<BaseResponse> listener) {
        RequestCenter.checkPictureCode(mobile, listener);
    }

    /**
     * 请求重置登录密码
     */
    public void requestPasswordReset(String email , ResponseCallback<PswResetRsp> listener) {
        RequestCenter.sendPasswordResetEmail(email, listener);
    }
}
