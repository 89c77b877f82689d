/*
 * Caches the users returned with a visitor assignment request from AssignRecordClickListener in
 * the adapter's userInfoMap, where AssignRecordCallback's lookups find them.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class UserRecordCallback implements Function1<List<? extends TmUserBean>, Unit> {
    final AssignRecordClickListener clickListener;

    UserRecordCallback(AssignRecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Unit invoke(List<? extends TmUserBean> tmUserBeans) {
        // Null or empty input adds nothing; each user is keyed by chat domain user id, and a
        // repeated id overwrites the earlier entry.
        if (tmUserBeans != null && !tmUserBeans.isEmpty()) {
            for (TmUserBean bean : tmUserBeans) {
                ChatUserInfoBean userInfoBean = new ChatUserInfoBean(bean);
                this.clickListener.adapter.userInfoMap.put(userInfoBean.getChatDomainUserId(), userInfoBean);
            }
        }

        return null;
    }
}
