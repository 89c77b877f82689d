package com.zennoza.tm.tminner.android.pojo.officialAccount;

/** One message line of an agency message group. */
public class AgencyChildItemMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
