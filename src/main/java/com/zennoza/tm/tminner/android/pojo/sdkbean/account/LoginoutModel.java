package com.zennoza.tm.tminner.android.pojo.sdkbean.account;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** Outcome of a logout (a LoginOutType value) for the user that logged out. */
public class LoginoutModel implements AbstractModel {

    private final int type;
    private final String userId;

    public LoginoutModel(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
