/*
 * On success, stores each returned user in the adapter's userInfoMap, keyed by domain user id,
 * then reopens userId's messages through openMessage with false; failures are ignored.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.inteface.UserInfoCallback;

import java.util.List;

class UserListCallback implements UserInfoCallback {
    final ChatMessageAdapter adapter;
    final String userId;

    UserListCallback(ChatMessageAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onSuccess(List<TmUserBean> tmUserBeans) {
        // Keys come from getDomainUserId on the raw bean, while the assignment callbacks key by
        // getChatDomainUserId.
        for (TmUserBean bean : tmUserBeans) {
            ChatUserInfoBean userInfoBean = new ChatUserInfoBean(bean);
            adapter.userInfoMap.put(bean.getDomainUserId(), userInfoBean);
        }
        // Runs only after every user is stored, so their entries are in place when the messages
        // reopen.
        adapter.openMessage(userId, false);
    }

    @Override
    public void onFailure(String code, String msg) {
    }
}
