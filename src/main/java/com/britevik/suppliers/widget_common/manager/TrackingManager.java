/*
 * A single shared instance forwards events and page views to AnalyticsHelper, while static methods
 * clear login state or end the app. Most names are aliases: each event method passes its event and
 * values unchanged to logEvent, each page method to logPageEvent, and the static ones come down to
 * clearUserData, clearSession, their combination clearAll, or exitApp. No method keeps state of
 * its own.
 */
package com.britevik.suppliers.widget_common.manager;

import android.app.Activity;

import account.AccountService;

import com.prirator.frame.common.manager.ActivityStackManager;
import com.prirator.frame.httpclient.cookie.FMFCookieManager;

/**
 * 埋点入口，以及登录态的清理：
 * - 事件与页面埋点交给 [AnalyticsHelper]，附加值按 key/value 成对传入；
 * - 用户数据清理删除保存的登录用户，会话清理删除登录 Cookie。
 */
public class TrackingManager {

    /**
     * Created eagerly with the class; getInstance and instance return the same object.
     */
    private static final TrackingManager INSTANCE = new TrackingManager();

    private TrackingManager() {
    }

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public static TrackingManager instance() {
        return INSTANCE;
    }

    // ---- events and pages ----

    public void trackEvent(String event, String... values) {
        // Values are passed through unchanged.
        AnalyticsHelper.logEvent(event, values);
    }

    public void trackEventWithParams(String event, String... values) {
        AnalyticsHelper.logEvent(event, values);
    }

    public void onEvent(String event, String... values) {
        AnalyticsHelper.logEvent(event, values);
    }

    public void logEvent(String event, String... values) {
        AnalyticsHelper.logEvent(event, values);
    }

    public void track(String event, String... values) {
        AnalyticsHelper.logEvent(event, values);
    }

    public void trackPage(String page, String... values) {
        AnalyticsHelper.logPageEvent(page, values);
    }

    public void trackPageView(String page, String... values) {
        AnalyticsHelper.logPageEvent(page, values);
    }

    public void onPageView(String page, String... values) {
        AnalyticsHelper.logPageEvent(page, values);
    }

    /**
     * A page view named after the activity's class.
     */
    public void trackActivity(Activity activity) {
        // A null activity logs nothing.
        if (activity != null) {
            AnalyticsHelper.logPageEvent(activity.getClass().getSimpleName());
        }
    }

    /**
     * Same as trackActivity.
     */
    public void start(Activity activity) {
        trackActivity(activity);
    }

    // ---- login state ----

    /**
     * Signs the user out of the chat SDK (the AccountService's logout) and forgets the logged-in user.
     */
    public static void clearUserData() {
        // The AccountService logout runs before the stored user is cleared.
        ExpandListenerManager.INSTANCE.getListener(AccountService.class).logout();
        LoginUserInfoManager.getInstance().clearUser();
    }

    /**
     * Alias of clearUserData, as are resetAccountState and clearLoginData.
     */
    public static void clearUserState() {
        clearUserData();
    }

    public static void resetAccountState() {
        clearUserData();
    }

    public static void clearLoginData() {
        clearUserData();
    }

    /**
     * Drops the login cookies.
     */
    public static void clearSession() {
        FMFCookieManager.removeAll();
    }

    /**
     * Alias of clearSession, as are resetTracking, clear and prepareLogin; none of them touch the
     * stored user.
     */
    public static void clearSessionState() {
        clearSession();
    }

    public static void resetTracking() {
        clearSession();
    }

    public static void clear() {
        clearSession();
    }

    public static void prepareLogin() {
        clearSession();
    }

    /**
     * Forgets the user and drops the login cookies.
     */
    public static void clearAll() {
        // User data is cleared before the cookies are removed.
        clearUserData();
        clearSession();
    }

    /**
     * Alias of clearAll, as are onLoginExpired and onConfirm.
     */
    public static void logout() {
        clearAll();
    }

    public static void onLoginExpired() {
        clearAll();
    }

    public static void onConfirm() {
        clearAll();
    }

    /**
     * Finishes every activity and ends the app.
     */
    public static void exitApp() {
        ActivityStackManager.INSTANCE.exitApp();
    }

    /**
     * Declining the privacy terms ends the app the same way.
     */
    public static void disagreePrivacy() {
        exitApp();
    }
}
