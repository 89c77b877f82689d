package com.tm.support.mic.tmsupmicsdk.biz.record;

import android.content.Context;
import android.text.TextUtils;

import com.tm.support.mic.tmsupmicsdk.biz.record.bean.HistroyRecordMsgBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;

import java.util.HashMap;
import java.util.Map;

import greendao.gen.PersonMessage;

/**
 * Helpers of the message record screens: the users seen in the history, cached by domain user id,
 * and the conversion of a history message into a stored person message.
 */
public class recordUtils {

    private static final Map<String, RecordUserInfoBean> msgUsers = new HashMap<>();

    public static RecordUserInfoBean getMsgUserFromCacheMap(String domainUserId) {
        synchronized (msgUsers) {
            return msgUsers.get(domainUserId);
        }
    }

    public static void updateCacheMsgUser(String domainUserId, RecordUserInfoBean user) {
        synchronized (msgUsers) {
            msgUsers.put(domainUserId, user);
        }
    }

    /** The nickname, or the domain user id when the user has none. */
    public static String getDisplayNickname(Context context, RecordUserInfoBean user) {
        if (user == null) {
            return "";
        }
        return TextUtils.isEmpty(user.getUserNickname()) ? user.getDomainUserId() : user.getUserNickname();
    }

    /** Fills the person message with the history message, sent as it was on the server. */
    public static void toFriendMessage(PersonMessage message, HistroyRecordMsgBean history) {
        message.setSvrMsgId(history.getSvrMsgId());
        message.setFriendUid(history.getFromUserId());
        message.setToUserId(history.getToUserId());
        message.setUserId(history.getFromUserId());
        message.setMsg(history.getMsg());
        message.setMsgType(history.getMsgType());
        message.setMsgMeta(history.getMsgMeta());
        message.setTimestamp(history.getTimestamp());
        message.setReadStatus(history.getReadStatus());
        message.setSendStatus(true);
    }
}
