/*
 * Keeps the single signed-in User for the process and answers questions about it. The user is
 * loaded lazily from the MMKV key "user" on first access and is written back there whenever
 * setUser2 receives a new user. Most accessors call getUser(), then walk user.content into
 * userInfo or companyInfo. When any link is null or the field is empty, they fall back to an empty
 * string, "0", false or a fixed default logo address. getUser and setUser2 both fire the
 * registered user callback and may ask the AccountService listener to refresh the app widget.
 * saveLoginSession chains credential storage, setUser2, push registration and the account service
 * login, in that order.
 */
package com.britevik.suppliers.widget_common.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.common.util.Logger2;
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.prirator.frame.httpclient.cookie.FMFCookieManager;
import com.prirator.frame.httpclient.module.FMFExecutorType;
import com.prirator.britevik.business.http.MobRequestCenter;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.widget_common.http.SocketRequestCenter;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;
import com.britevik.suppliers.widget_common.module.service.AdvancedService;
import com.britevik.suppliers.widget_common.module.user.CompanyInfo;
import com.britevik.suppliers.widget_common.module.user.CpId;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.suppliers.widget_common.module.user.UserGenderType;
import com.britevik.suppliers.widget_common.module.user.UserInfo;

import app.analytics.AnalyticsSdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Calendar;
import java.util.TimeZone;

import account.AccountService;

import org.jetbrains.annotations.NotNull;

/**
 * 登录用户信息管理类
 */
public class LoginUserInfoManager {

    /**
     * Shared "0" value, used as the default unassigned-mail count, the logged-out login state, the
     * base customer level and the main-account role.
     */
    private static final String ZERO = "0";
    private final String logTag = LoginUserInfoManager.class.getSimpleName();
    /**
     * Cached user, null until loaded or after clearUser. needsMobileBinding, isTmEnabled,
     * finishBinding and getLgSite read this field directly instead of calling getUser(), so they
     * see null until some other call has triggered the load.
     */
    private User user = null;
    /**
     * Once set by disableLoading(), getUser no longer tries storage while user is null. Nothing
     * shown sets it back to false.
     */
    private boolean disableLoading = false;
    /**
     * Plain flag that only setForceFlag writes and getForceFlag reads; it has no effect inside
     * this class.
     */
    private boolean forceFlag = false;

    /**
     * Private so that the holder's INSTANCE is the only object ever built.
     */
    private LoginUserInfoManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call and
     * under its class-initialization lock, so concurrent first callers all receive the same
     * manager.
     */
    private static class SingletonHolder {
        private static final LoginUserInfoManager INSTANCE = new LoginUserInfoManager();

        static LoginUserInfoManager getInstance() {
            return INSTANCE;
        }
    }

    public static final LoginUserInfoManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 获取user
     */
    @Nullable
    public User getUser() {
        // Retries the load on every call while user is null and loading is enabled. If storage is
        // empty or cannot be parsed, user stays null and the next call tries again.
        if (null == user && !disableLoading) {
            loadUserFromPreferences();
            // The widget refresh and user callback fire only when this load actually produced a
            // user, that is, on the transition from null to loaded.
            if (user != null) {
                ExpandListenerManager.INSTANCE.getListener(AccountService.class).refreshAppWidget();
                if (LoginUserInfoKt.getUserCallback() != null) {
                    LoginUserInfoKt.getUserCallback().invoke(user);
                }
            }
        }
        return user;
    }

    /**
     * A null newUser only logs an error and leaves both the cached user and the stored value
     * unchanged. Clearing has to go through clearUser.
     */
    public void setUser2(User newUser) {
        // The widget is refreshed only when the first non-null user replaces a null one, not on
        // every update.
        if (this.user == null && newUser != null) {
            ExpandListenerManager.INSTANCE.getListener(AccountService.class).refreshAppWidget();
        }
        if (null == newUser) {
            Logger2.error("----", "LoginUserInfoManager-->setUser()-->user=null");
        } else {
            this.user = newUser;
            // The save result is only logged. A failed write leaves the new user in memory while
            // storage keeps the previous value.
            boolean result = saveUserToPreferences(this.user);
            // The env callback receives sensorsLogId only when content and companyInfo are both
            // present. The user callback below has no such condition.
            if (LoginUserInfoKt.getEnvCallback() != null && newUser.content != null && newUser.content.companyInfo != null) {
                LoginUserInfoKt.getEnvCallback().invoke(newUser.content.companyInfo.sensorsLogId);
            }
            if (LoginUserInfoKt.getUserCallback() != null) {
                LoginUserInfoKt.getUserCallback().invoke(newUser);
            }
            Logger2.error("----", "saveInfoToLocalResult+" + result);
        }
    }

    /**
     * 保存用户信息到本地
     */
    private boolean saveUserToPreferences(User user) {
        // Returns the MMKV write result. Any exception thrown while serializing with Moshi is
        // printed and reported as false.
        try {
            // A null user is stored as an empty string, which loadUserFromPreferences treats as
            // "no stored user".
            if (null == user) {
                return MmkvStore.putString("user", "");
            }

            String jsonStr = FMFHttpClientConvertHelper.toJsonWithMoshi(User.class,user);
            return MmkvStore.putString("user", jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从本地缓存中加载user
     */
    private void loadUserFromPreferences() {
        // A missing or empty value skips everything below and leaves user as it was.
        String jsonString = MmkvStore.getString("user", "");
        if (!TextUtils.isEmpty(jsonString)) {
            String errorMessage = "";
            try {
                // The stored string is first read as Moshi JSON. If that fails, it is read as
                // hex-encoded Java serialization bytes.
                user = FMFHttpClientConvertHelper.parseObject(jsonString, User.class, FMFExecutorType.MOSHI);
            } catch (Exception e) {
                // Only the Moshi error message is kept for the report. If Moshi returns null
                // without throwing, the hex fallback is not attempted.
                errorMessage = e.getMessage();
                e.printStackTrace();
                //本地序列化存储数据转换成User对象
                int len = jsonString.length() / 2;
                // Each pair of hex characters becomes one byte. For example, "0a1f" gives len 2
                // and the bytes 10 and 31. With an odd length, the last character is ignored.
                byte[] baSrc = new byte[len];  //十六进制字符串解码后的字节
                for (int i = 0; i < len; i++) {
                    int pos = i * 2;
                    // A pair that is not valid hex makes Integer.parseInt throw
                    // NumberFormatException. The surrounding catch does not handle it, so it
                    // propagates out of loadUserFromPreferences and getUser.
                    baSrc[i] = (byte) Integer.parseInt(jsonString.substring(pos, pos + 2), 16);
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(baSrc);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bais);
                    // A user restored from serialized bytes is saved again as Moshi JSON, so the
                    // next load takes the JSON path.
                    user = (User) ois.readObject();
                    saveUserToPreferences(user);
                } catch (StreamCorruptedException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } finally {
                    // The stream is closed in finally whether readObject succeeded or threw.
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // When neither format produced a user, the stored value is blanked so later calls stop
            // re-parsing it. The failure is reported with the Moshi error text and the raw stored
            // string.
            if (user == null) {
                //user数据解析错误数据重置
                MmkvStore.putString("user", "");
                AnalyticsSdk.reportError("model-parse-user", "error:$" + errorMessage + ", jsonString:" + jsonString, "");
            }
        }
    }

    /**
     * 清空user
     */
    public void clearUser() {
        // Clears memory and writes an empty string. disableLoading is left as it is, so a later
        // getUser finds empty storage and returns null.
        this.user = null;
        saveUserToPreferences(null);
    }

    public boolean isDisableLoading() {
        return disableLoading;
    }

    /**
     * 未分配邮件数减一
     */
    public void decrementUnassignedMail() {
        // getUnassignedMail yields something other than "0" only when user, content and userInfo
        // all exist, which is why the chain below is not null-checked. The decremented count is
        // changed in memory only and is not saved.
        String unAssignMail = getUnassignedMail();
        if (!"0".equals(unAssignMail)) {
            getUser().content.userInfo.unassignedMail = decrementValue(unAssignMail);
        }
    }

    /**
     * 用户信息是否缺失
     */
    public boolean isUserMissing() {
        // Triggers the lazy load, so a user still present in storage counts as not missing.
        return null == getUser();
    }

    /**
     * 是否需要绑定手机
     */
    public boolean needsMobileBinding() {
        // Reads the field directly, so it returns false if nothing has loaded the user yet.
        return user != null && user.content != null && user.content.needBindMobile();
    }

    /**
     * 邮箱是否已验证
     */
    public boolean isEmailConfirmed() {

        // Boolean.TRUE.equals treats a null isEmailConfirmed as not confirmed.
        return getUser() != null && getUser().content != null && getUser().content.userInfo != null && Boolean.TRUE.equals(getUser().content.userInfo.isEmailConfirmed);
    }

    /**
     * 设置公司Logo
     */
    public void setCompanyLogo(String url) {

        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {

            // The picture status is set to auditing before the new logo is stored. Both changes
            // stay in memory; setUser2 is not called.
            getUser().content.companyInfo.setPicStatusAuditing();
            getUser().content.companyInfo.logo = url;
        }
    }

    /**
     * 是否是高级用户
     */
    public boolean isPremiumLevel() {
        // Levels "30" and "50" count as premium. isAdvancedLevel also accepts "5".
        return "30".equals(getCsLevel()) || "50".equals(getCsLevel());
    }

    public String getEncryptedCompanyId() {

        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            // getUser() above has already loaded the field, so reading user directly here sees the
            // same object.
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.companyIdEnc)) {
                return companyInfo.companyIdEnc;
            }
        }
        return "";
    }

    /**
     * 是否是高级或者邮件验证通过
     */
    public boolean isPremiumOrEmailConfirmed() {
        return isPremiumLevel() || isEmailConfirmed();
    }


    public boolean getForceFlag() {
        return forceFlag;
    }

    /**
     * 设置强制标志
     */
    public void setForceFlag(boolean forceFlag) {
        this.forceFlag = forceFlag;
    }

    /**
     * Returns the formatted interval of the first gold-member service in the list, or "" when
     * there is no user, no list or no such service.
     */
    public String getGoldServiceInterval() {
        User user = getUser();
        if (null != user && null != user.content && null != user.content.advancedService) {
            for (AdvancedService service : user.content.advancedService) {
                if (service.isGoldMemberService()) {
                    return service.formatServiceTimeInterval();
                }
            }
        }
        return "";
    }

    /**
     * 是否是初级用户
     */
    public boolean isLevelZero() {
        // With no user, getCsLevel returns "", which is not level zero.
        return ZERO.equals(getCsLevel());
    }

    /**
     * 以前的高级用户
     * <p>
     * isBeforePremium=1是，Premium，否则不是
     */
    public boolean isBeforePremium() {

        if (getUser() != null && getUser().content != null) {

            // companyInfo is not null-checked here, so a user whose content has no companyInfo
            // throws NullPointerException.
            if ("1".equals(getUser().content.companyInfo.isBeforePremium)) {
                return true;
            }
        }
        return false;
    }

    public boolean canUploadVideoAndPhoto() {

        User user = getUser();

        // Defers to UserInfo's own rule and returns false when any link in the chain is missing.
        if (null != user && user.content != null && user.content.userInfo != null) {

            return user.content.userInfo.showVideoAndPhotoUpload();

        } else {
            return false;
        }
    }

    /**
     * 是否是黄金级用户
     */
    public boolean isAdvancedLevel() {

        // Accepts levels "30", "5" and "50", a wider set than isPremiumLevel.
        return "30".equals(getCsLevel()) || "5".equals(getCsLevel()) || "50".equals(getCsLevel());

    }

    /**
     * 是否是旧的标准用户
     */
    public boolean isStandardLevel() {
        return "30".equals(getCsLevel());
    }

    /**
     * 是否是铂金级用户
     */
    public boolean isTopCsLevel() {
        return "50".equals(getCsLevel());
    }

    public boolean isSameCompanyAndOperator(@NotNull String companyId, @NotNull String operatorId) {
        // With no user, both ids compare against "", so any non-empty arguments never match.
        return companyId.equals(getCompanyIdEnc()) && operatorId.equals(getOperatorId());
    }

    public String getFullName() {
        if (getUser() != null && getUser().content != null && getUser().content.userInfo != null) {
            UserInfo userInfo = getUser().content.userInfo;
            if (!TextUtils.isEmpty(userInfo.fullName)) {
                return userInfo.fullName;
            }
        }
        return "";
    }

    public void setFullName(String fullName) {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            user.content.userInfo.fullName = fullName;
        }
    }

    public String getPosition() {
        if (getUser() != null && getUser().content != null && getUser().content.userInfo != null) {
            UserInfo userInfo = getUser().content.userInfo;
            if (!TextUtils.isEmpty(userInfo.position)) {
                return userInfo.position;
            }
        }
        return "";
    }

    public void setPosition(String position) {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            user.content.userInfo.position = position;
        }
    }

    public String getEmail() {
        if (getUser() != null && getUser().content != null && getUser().content.userInfo != null) {
            UserInfo userInfo = getUser().content.userInfo;
            if (!TextUtils.isEmpty(userInfo.email)) {
                return userInfo.email;
            }
        }
        return "";
    }

    public String getDepartment() {
        if (getUser() != null && getUser().content != null && getUser().content.userInfo != null) {
            UserInfo userInfo = getUser().content.userInfo;
            if (!TextUtils.isEmpty(userInfo.department)) {
                return userInfo.department;
            }
        }
        return "";
    }

    public void setDepartment(String dept) {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            user.content.userInfo.department = dept;
        }
    }

    public String getGenderTitle() {
        String gender;
        // Mrs, Ms and Miss share one title and Mr has another. Any other or unknown gender yields
        // "".
        switch (getGenderType()) {
            case Mrs:
            case Ms:
            case Miss:
                gender = "女士";
                break;
            case Mr:
                gender = "先生";
                break;
            default:
                gender = "";
        }
        return gender;
    }

    public String getGender() {
        if (getUser() != null && getUser().content != null && getUser().content.userInfo != null) {
            UserInfo userInfo = getUser().content.userInfo;
            if (!TextUtils.isEmpty(userInfo.gender)) {
                return userInfo.gender;
            }
        }
        return "";
    }

    public UserGenderType getGenderType() {
        // An empty gender string is passed to the lookup as well, so its result for "" decides the
        // type when no user is loaded.
        return UserGenderType.getValueByTag(getGender());
    }

    public boolean isMrGender() {
        return (getGenderType() == UserGenderType.Mr);
    }

    public String getAreaCode() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            // Returned exactly as stored, so it can be null even though the no-user fallback is
            // "".
            return user.content.userInfo.areaCode;
        }
        return "";
    }

    public void setAreaCode(String areaCode) {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            user.content.userInfo.areaCode = areaCode;
        }
        // Persists the change. If there is no user, setUser2 only logs an error and nothing is
        // saved.
        setUser2(user);
    }

    public String getSafetyMobile() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            UserInfo userInfo = user.content.userInfo;
            // A number is reported only when the user is marked as bound and the number is
            // non-empty.
            if (userInfo.hasBindMobile() && !TextUtils.isEmpty(userInfo.safetyMobile)) {
                return userInfo.safetyMobile;
            }
        }
        return "";
    }

    /**
     * 设置安全手机并标记为已绑定
     */
    public void setSafetyMobile(String safetyMobile) {
        User user = getUser();
        // userInfo is not null-checked, so content without userInfo throws NullPointerException.
        // Setting bindFlag to "1" makes hasBindMobile-based checks treat the mobile as bound once
        // the user is saved below.
        if (user != null && user.content != null) {
            UserInfo userInfo = user.content.userInfo;
            userInfo.safetyMobile = safetyMobile;
            userInfo.bindFlag = "1";
        }
        setUser2(user);
    }

    public boolean hasSafetyMobile() {
        String safetyMobile = getSafetyMobile();
        return !TextUtils.isEmpty(safetyMobile);
    }

    public boolean hasCompassFlowPermission() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            return user.content.userInfo.hasCompassFlowPermission();
        }
        return false;
    }

    public String getFindChannelUrl() {
        User user = getUser();
        if (user != null && user.content != null && !TextUtils.isEmpty(user.content.findChannelUrl)) {
            return user.content.findChannelUrl;
        }
        return "";
    }

    public String getUnassignedMail() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            UserInfo userInfo = user.content.userInfo;
            if (!TextUtils.isEmpty(userInfo.unassignedMail)) {
                return userInfo.unassignedMail;
            }
        }
        // A missing or empty count reads as "0", which decrementUnassignedMail treats as nothing
        // to decrement.
        return ZERO;
    }

    public String getCsLevel() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.csLevel)) {
                return companyInfo.csLevel;
            }
        }
        return "";
    }

    public String getCompanyName() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.companyName)) {
                return companyInfo.companyName;
            }
        }
        return "";
    }

    public String getCompanyNameCn() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.companyNameCn)) {
                return companyInfo.companyNameCn;
            }
        }
        return "";
    }

    public String getCompanyNameEn() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.companyNameEn)) {
                return companyInfo.companyNameEn;
            }
        }
        return "";
    }

    public String getCategory() {
        User user = getUser();
        if (user != null && user.content != null && user.content.companyInfo != null) {
            // Returned exactly as stored, so it may be null.
            return user.content.companyInfo.category;
        }
        return "";
    }

    public boolean shouldShowSns() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            return getUser().content.companyInfo.showSns();
        }
        return false;
    }

    public String getAuditLogoUrl() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.auditLogoUrl)) {
                return companyInfo.auditLogoUrl;
            }
        }
        return "";
    }

    public String getCompanyLogo() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.logo)) {
                return companyInfo.logo;
            }
        }
        // Fixed default image address, used when there is no user or no logo.
        return "https://app.supplier-portal.example/images/customeronline/ic_head_default.png";
    }


    /**
     * 获取认证类型
     */
    public String getAuditType() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.auditType)) {
                return companyInfo.auditType;
            }
        }
        return "";
    }

    public String getCompanyId() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.companyId)) {
                return companyInfo.companyId;
            }
        }
        return "";
    }

    public String getCompanyIdEnc() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.companyIdEnc)) {
                return companyInfo.companyIdEnc;
            }
        }
        return "";
    }

    public String getUserKey() {
        // Joins the two ids with "_". With no user, the key is just "_".
        return getCompanyIdEnc() + "_" + getOperatorId();
    }

    /**
     * 获取账号ID
     */
    public String getOperatorId() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {
            CompanyInfo companyInfo = user.content.companyInfo;
            if (!TextUtils.isEmpty(companyInfo.operatorId)) {
                return companyInfo.operatorId;
            }
        }
        return "";
    }

    /**
     * 登录状态
     */
    public String getLoginState() {
        // Returns "1" when a user is cached or can be loaded, otherwise "0".
        return getUser() == null ? ZERO : "1";
    }

    /**
     * 是否是默认账号
     */
    public boolean isDefaultOperator() {
        // Operator id "00" marks the default operator. With no user, the id is "", so the result
        // is false.
        return "00".equals(getOperatorId());
    }

    /**
     * 是否是主账号
     */
    public boolean isMainAccount() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            UserInfo userInfo = user.content.userInfo;
            // Role "0" marks the main account. A null role gives false.
            return ZERO.equals(userInfo.userRole);
        }
        return false;
    }

    /**
     * 完善资料后处理逻辑
     */
    public void finishBinding() {

        // Uses the field without a lazy load, and the change is not saved.
        if (user != null && user.content != null) {
            user.content.bindFinish();
        }
    }

    /**
     * 保存user,lastLoginName,lastLoginPassword
     */
    public void saveLoginSession(User user, String name, String password) {
        // Credentials and the login time are stored first. setUser2 then caches and persists the
        // user before push registration and the account login run.
        MmkvStore.putBoolean("isAutoLogon", true);
        MmkvStore.putString("lastLoginName", name);
        MmkvStore.putString("lastLoginPassword", password);

        // getTimeInMillis is epoch milliseconds, so the time zone passed here does not change the
        // stored value.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        MmkvStore.putLong("lastLoginTime", calendar.getTimeInMillis());

        setUser2(user);

        String pushType = MmkvStore.getString("push_way_type", "");

        // The socket account binding runs only when push registration succeeds. No failure
        // handling is overridden here.
        MobRequestCenter.register(NotifyType.getPushType(), "", pushType, new ResponseCallback<BaseResponse>() {
            @Override
            public void onMicSuccess(BaseResponse baseResponse) {
                SocketRequestCenter.bindAccount(null, true);
            }
        });

        // The account service receives the same name and password that were just stored.
        AccountService accountService = ExpandListenerManager.INSTANCE.getListener(AccountService.class);
        accountService.login(name, password);
    }

    public String getLastLoginName() {
        String lastLoginName = MmkvStore.getString("lastLoginName", "");
        if (!TextUtils.isEmpty(lastLoginName)) {

            return lastLoginName;
        }
        // Without a stored name, the encrypted company id and operator id are joined with no
        // separator, unlike getUserKey, which uses "_".
        return getEncryptedCompanyId() + getOperatorId();
    }

    public boolean hasUserContent() {
        User user = getUser();
        return user != null && user.content != null;
    }


    /**
     * 是否开启TM
     */
    public boolean isTmEnabled() {

        // Uses the field without a lazy load, so it returns false until the user has been loaded
        // elsewhere.
        return user != null && user.content != null && user.content.enableTM();

    }

    /**
     * 是否是 tradeSupplier
     */
    public boolean isTradeSupplier() {

        // Reads the tradeSupplier flag directly once the whole chain is non-null.
        return getUser() != null && getUser().content != null && getUser().content.userInfo != null && getUser().content.userInfo.tradeSupplier;
    }

    /**
     * 是否显示 BookService
     */
    public boolean shouldShowBookService() {

        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {

            return getUser().content.companyInfo.isShowBookService();
        }

        return false;
    }

    /**
     * 是否审核通过
     */
    public boolean isCompanyApproved() {
        if (getUser() != null && getUser().content != null && getUser().content.companyInfo != null) {

            return getUser().content.companyInfo.isCompanyStateApproved();
        }

        return false;
    }

    /**
     * 是否显示高级服务
     */
    public boolean canShowAdvanceServices() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            return user.content.userInfo.showAdvanceServices();
        }
        return false;
    }

    /**
     * 获取客户专员数字工号
     *
     * @return 默认空
     */
    public String getCustomerServiceLoginId() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            // Returned exactly as stored, so it may be null despite the "" fallback.
            return user.content.userInfo.customerServiceLoginId;
        }
        return "";
    }

    /**
     * 获取二维码相关信息
     *
     * @return 默认空
     */
    public String getQrCodeUrl() {
        User user = getUser();
        if (user != null && user.content != null && user.content.companyInfo != null) {
            return user.content.companyInfo.qrCodeUrlForShowRoom;
        }
        return "";
    }

    /**
     * 获取邮箱客服邮箱
     *
     * @return 默认空
     */
    public String getCustomerServiceEmail() {
        User user = getUser();
        if (user != null && user.content != null && user.content.userInfo != null) {
            return user.content.userInfo.customerServiceEmail;
        }
        return "";
    }

    /**
     * 获取接收信息标志
     *
     * @return 默认空
     */
    private String getReceiveMessageFlag() {

        // Feeds isReceiveMessageEnabled, where only "1" counts as enabled.
        User user = getUser();

        if (user != null && user.content != null && user.content.userInfo != null) {

            if (!TextUtils.isEmpty(user.content.userInfo.receiveMessageFlag)) {
                return user.content.userInfo.receiveMessageFlag;
            }
        }
        return "";
    }

    /**
     * 是否接收消息
     */
    public boolean isReceiveMessageEnabled() {
        return "1".equals(getReceiveMessageFlag());
    }

    /**
     * 减一
     */
    private String decrementValue(String value) {
        // Examples: "3" becomes "2", while "0", "-2" and non-numeric text such as "abc" all become
        // "0". A count never goes below zero.
        try {
            int num = Integer.parseInt(value);
            if (num > 0) {
                num -= 1;
                return Integer.toString(num);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ZERO;
    }

    /**
     * 关闭user 加载
     */
    public void disableLoading() {
        // Nothing shown re-enables loading, so after this only setUser2 can fill an empty cache.
        disableLoading = true;
    }

    /**
     * 获取服务代码
     */
    public String getServiceCode() {
        User user = getUser();
        // An empty or null serviceCode yields "", which makes isHelpVisible false.
        if (user != null && user.content != null && !TextUtils.isEmpty(user.content.serviceCode)) {
            return user.content.serviceCode;
        }
        return "";
    }

    /**
     * Whether the help action (contact customer service) is offered: the user has a service code.
     */
    public boolean isHelpVisible() {
        return !TextUtils.isEmpty(getServiceCode());
    }

    /**
     * 获取站点相关的LGSITE信息
     */
    public String getLgSite() {
        // Uses the field without a lazy load. Only null falls back to "", so an empty lgSite is
        // returned as is.
        if (user != null && user.content != null && user.content.lgSite != null) {
            return user.content.lgSite;
        }
        return "";
    }

    public String getSid() {
        // The sid comes first from the cpid JSON held in user content, and otherwise from the
        // "sid" cookie.
        String sid = "";
        User user = getUser();
        if (user != null && user.content != null && !TextUtils.isEmpty(user.content.cpid)) {
            try {
                // A parse failure is printed and swallowed, leaving sid empty so the cookie
                // fallback runs.
                CpId cpId = FMFHttpClientConvertHelper.parseObject(user.content.cpid, CpId.class, FMFExecutorType.MOSHI);
                if (cpId != null) {
                    sid = cpId.getSid();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cookie is consulted whenever cpid is missing, cannot be parsed or holds an empty
        // sid.
        if (TextUtils.isEmpty(sid)) {
            sid = LoginUserInfoKt.getCookieValue(FMFCookieManager.INSTANCE, "sid");
        }
        return sid;
    }
}
