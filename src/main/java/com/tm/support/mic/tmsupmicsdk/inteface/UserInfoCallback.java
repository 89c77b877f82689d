/*
 * A query ends in onSuccess with the profile list or onFailure with both error code and message as
 * strings.
 */
package com.tm.support.mic.tmsupmicsdk.inteface;

import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;

import java.util.List;

/**
 * Result of querying user profiles.
 */
public interface UserInfoCallback {
    void onSuccess(List<TmUserBean> users);

    void onFailure(String errorCode, String errorMsg);
}
