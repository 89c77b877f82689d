/*
 * Holds per-session chat settings: user info, locale, theme color resource, a flag, message types
 * and a role string. Most user-facing getters read through BaseUserInfo and fall back to fixed
 * values while no user info is set.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.chat.BaseUserInfo;

import java.util.Locale;

public class ChatUserConfig {
    private BaseUserInfo userInfo;
    private Locale locale;
    private int themeColor;
    private boolean flag;
    private int[] msgTypes;
    /**
     * Starts as "buyer" and changes only through setUserRole; the constructor leaves it alone.
     */
    private String userRole="buyer";

    public String getUserRole() {
        return userRole;
    }

    /**
     * Defaults are theme color R.color.zh, flag off, the Chinese locale and null message types.
     */
    public ChatUserConfig() {
        themeColor = R.color.zh;
        flag = false;
        locale= Locale.CHINA;
        msgTypes = null;
    }

    public BaseUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * With no user info these getters return fallbacks: "" for the id and level name, 1 for the
     * level, and false for each boolean check.
     */
    public String getUserId() {
        return getUserInfo() == null ? "" : getUserInfo().getSelfCurrentDomainUserId();
    }

    public Locale getLocale() {
        return this.locale;
    }

    public int getThemeColor() {
        return this.themeColor;
    }

    public int[] getMsgTypes() {
        return this.msgTypes;
    }

    public int getUserLevel() {
        return getUserInfo() == null ? 1 : getUserInfo().getSelfUserLevel();
    }

    public String getUserLevelName(){
        return getUserInfo()==null?"":getUserInfo().getLevelName();
    }

    public boolean isShowSendProduct(){
        return getUserInfo()==null?false: getUserInfo().isShowSendProduct();
    }

    public boolean isTransactionOpen(){
        return getUserInfo()==null?false: getUserInfo().isOpenTransaction();
    }
    public boolean isPrimaryAccount(){
        return getUserInfo()==null?false: getUserInfo().isPrimaryAccount();
    }

    public boolean getFlag() {
        return this.flag;
    }

    public boolean isSupplier() {
        return getUserInfo() != null ? getUserInfo().isSupplier() : false;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setUserInfo(BaseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through
     * getMsgTypes.
     */
    public void setMsgTypes(int[] msgTypes) {
        this.msgTypes = msgTypes;
    }

    /**
     * Writes to the shared MTCoreData default instance rather than this object, so every user of
     * that instance sees the value and getMsgTypes does not.
     */
    public void setUnsupportedMsgTypes(int[] unSupportMsgType){
        MTCoreData.getDefault().unSupportMsgType = unSupportMsgType;
    }
}
