/*
 * Stores the users returned with a retried assignment-list request into the adapter's userInfoMap,
 * so later nickname lookups by the record callbacks can find them.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class AssignListRetryUserCallback implements Function1<List<? extends TmUserBean>, Unit> {
    final AssignListRetryClickListener clickListener;

    AssignListRetryUserCallback(AssignListRetryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Unit invoke(List<? extends TmUserBean> tmUserBeans) {
        // A null or empty list adds nothing; each bean is wrapped in a ChatUserInfoBean keyed by
        // its chat domain user id, replacing any entry with the same id.
        if (tmUserBeans != null && !tmUserBeans.isEmpty()) {
            for (TmUserBean bean : tmUserBeans) {
                ChatUserInfoBean userInfoBean = new ChatUserInfoBean(bean);
                this.clickListener.adapter.userInfoMap.put(userInfoBean.getChatDomainUserId(), userInfoBean);
            }
        }

        return null;
    }
}
