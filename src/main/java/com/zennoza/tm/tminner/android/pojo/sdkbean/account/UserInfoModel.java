package com.zennoza.tm.tminner.android.pojo.sdkbean.account;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import greendao.gen.Account;

/**
 * The logged-in user (its stored account) and the outcome of the last login: the server's code
 * and message, the bound mobile phone and the platform data JSON.
 */
public class UserInfoModel implements AbstractModel {

    private Account account;
    private int code;
    private String codeInfo;
    private String mobilePhone;
    private String plantData;

    public Account getAccount() {
        return account;
    }

    /** The account as held now, null before a login. */
    public Account peekAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(String codeInfo) {
        this.codeInfo = codeInfo;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPlantData() {
        return plantData;
    }

    public void setPlantData(String plantData) {
        this.plantData = plantData;
    }
}
