/*
 * Carries the fields a login request may send, filled by one of several constructors:
 * name-and-password ones that chain from six arguments to seven and eight, token ones, and two
 * that take a params map and fix status ONLINE and role PARENT_MOBILE as protobuf enum names.
 * Setters can change any field afterwards. The getters for locale and lgSite replace null with
 * defaults, so callers always get a string for those two.
 */
package com.zennoza.tm.tminner.android.pojo.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Map;

/**
 * What a login request needs: name and password or a token, and the client it comes from.
 */
public class LoginData {
    private String shortMsg;
    private String equipmentInfo;
    private String token;
    private String role;
    private String locale;
    private String deviceToken;
    private int identityCode;
    private String lgSite;
    private boolean needIdentify;
    private Long loginTime;
    private String userName;
    private String passwd;
    private String status;

    /**
     * Leaves every field at its default: null references, identityCode 0 and needIdentify false.
     */
    public LoginData() {
    }

    /**
     * Base constructor for name-and-password login; locale, token, shortMsg and lgSite stay null
     * here.
     */
    public LoginData(String userName, String passwd, String status, String role, String equipmentInfo, String deviceToken) {
        this.userName = userName;
        this.passwd = passwd;
        this.status = status;
        this.role = role;
        this.equipmentInfo = equipmentInfo;
        this.deviceToken = deviceToken;
    }

    /**
     * Parameter order puts locale between equipmentInfo and deviceToken, so a call moving from six
     * to seven arguments must insert it there.
     */
    public LoginData(String userName, String passwd, String status, String role, String equipmentInfo, String locale,
                     String deviceToken) {
        this(userName, passwd, status, role, equipmentInfo, deviceToken);
        this.locale = locale;
    }

    /**
     * Chains through the seven-argument constructor, which chains to the base one, then sets
     * shortMsg last.
     */
    public LoginData(String userName, String passwd, String status, String role, String equipmentInfo, String locale,
                     String deviceToken, String shortMsg) {
        this(userName, passwd, status, role, equipmentInfo, locale, deviceToken);
        this.shortMsg = shortMsg;
    }

    /**
     * Token login: the user's token, online, as a mobile client.
     */
    public LoginData(String token, String status, String role, String equipmentInfo, String deviceToken) {
        // userName and passwd stay null here, so this request has a token in their place.
        this.token = token;
        this.status = status;
        this.role = role;
        this.equipmentInfo = equipmentInfo;
        this.deviceToken = deviceToken;
    }

    /**
     * Login with name and password; params carries "equipmentInfo", "deviceToken" and "lgSite".
     * The client logs in online, as a mobile client, like the other constructors' callers.
     */
    public LoginData(String userName, String passwd, Map<String, String> params) {
        // A key missing from params gives null for that field, and a null params map throws
        // NullPointerException before any field is set.
        this(userName, passwd, Messages.Status.ONLINE.name(), Messages.Role.PARENT_MOBILE.name(),
                params.get("equipmentInfo"), params.get("deviceToken"));
        // Read after chaining; a missing key leaves lgSite null, which getLgSite turns into an
        // empty string.
        this.lgSite = params.get("lgSite");
    }

    /**
     * Token login; params carries "equipmentInfo", "deviceToken" and "lgSite".
     */
    public LoginData(String token, Map<String, String> params) {
        // Same fixed ONLINE status and PARENT_MOBILE role as the name-and-password map
        // constructor, but userName and passwd stay null.
        this(token, Messages.Status.ONLINE.name(), Messages.Role.PARENT_MOBILE.name(),
                params.get("equipmentInfo"), params.get("deviceToken"));
        this.lgSite = params.get("lgSite");
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public void setShortMsg(String shortMsg) {
        this.shortMsg = shortMsg;
    }

    public String getEquipmentInfo() {
        return equipmentInfo;
    }

    public void setEquipmentInfo(String equipmentInfo) {
        this.equipmentInfo = equipmentInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLocale() {
        // A null locale falls back to "zh_cn", so logins built without a locale still yield one.
        return locale == null ? "zh_cn" : locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(int identityCode) {
        this.identityCode = identityCode;
    }

    public String getLgSite() {
        // Returns an empty string instead of null, so callers can compare or append it without a
        // null check.
        return lgSite == null ? "" : lgSite;
    }

    public void setLgSite(String lgSite) {
        this.lgSite = lgSite;
    }

    public boolean isNeedIdentify() {
        return needIdentify;
    }

    public void setNeedIdentify(boolean needIdentify) {
        this.needIdentify = needIdentify;
    }

    /**
     * Boxed Long that no constructor sets; it is null until setLoginTime runs.
     */
    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
