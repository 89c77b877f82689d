package com.tm.support.mic.tmsupmicsdk.biz.record.bean;

import java.util.List;

/**
 * The accounts whose message boxes the user may read.
 */
public class RecordAccountRsp {
    private int code;
    private List<RecordUserInfoBean> userInfos;

    public int getCode() {
        return code;
    }

    public List<RecordUserInfoBean> getUserInfos() {
        return userInfos;
    }
}
