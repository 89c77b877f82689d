/*
 * A plain mutable holder: each of its seven fields has a getter and a setter and no logic, so
 * every value is whatever the last setter call stored.
 */
package com.tm.support.mic.tmsupmicsdk.bean.chat;

/**
 * The logged-in user as the chat SDK needs it: side, account kind, trade and level, set by the host
 * app (ChatSdkConfig) and read through ChatUserConfig.
 */
public class BaseUserInfo {

    /**
     * Null until the host app sets it, so callers that compare ids with it must allow for null.
     */
    private String selfCurrentDomainUserId;
    /**
     * 0 until set, so a level of 0 cannot be told apart from one that was never given.
     */
    private int selfUserLevel;
    private String levelName;
    /**
     * All four flags default to false, so an unconfigured user gets no product sending and no
     * transaction features, is not a primary account and is not a supplier.
     */
    private boolean showSendProduct;
    private boolean openTransaction;
    private boolean primaryAccount;
    private boolean supplier;

    public String getSelfCurrentDomainUserId() {
        return selfCurrentDomainUserId;
    }

    public void setSelfCurrentDomainUserId(String selfCurrentDomainUserId) {
        this.selfCurrentDomainUserId = selfCurrentDomainUserId;
    }

    public int getSelfUserLevel() {
        return selfUserLevel;
    }

    public void setSelfUserLevel(int selfUserLevel) {
        this.selfUserLevel = selfUserLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public boolean isShowSendProduct() {
        return showSendProduct;
    }

    public void setShowSendProduct(boolean showSendProduct) {
        this.showSendProduct = showSendProduct;
    }

    public boolean isOpenTransaction() {
        return openTransaction;
    }

    public void setOpenTransaction(boolean openTransaction) {
        this.openTransaction = openTransaction;
    }

    public boolean isPrimaryAccount() {
        return primaryAccount;
    }

    public void setPrimaryAccount(boolean primaryAccount) {
        this.primaryAccount = primaryAccount;
    }

    public boolean isSupplier() {
        return supplier;
    }

    public void setSupplier(boolean supplier) {
        this.supplier = supplier;
    }
}
