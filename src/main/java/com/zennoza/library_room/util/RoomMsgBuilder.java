package com.zennoza.library_room.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.zennoza.library_room.manager.RoomMsgWatcherState;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.RtcRoomTextMsg;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

import commonutil.StringUtils2;

/**
 * Builds and reads room chat messages. A room text message carries an RtcRoomTextMsg as JSON.
 */
public class RoomMsgBuilder {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Name the room shows for a user; the user id when no profile is known. */
    public static String getUserName(String userId) {
        return RemoteUserManager.getInstance().getHomeIdentify(userId);
    }

    /** Sends an entry or leave notice with the user's name to the room's chat group. */
    public static void sendSysMsg(String userName, MTMessageType type) {
        String groupId = RoomMsgWatcherState.getInstance().getGroupId();
        String userId = MTCoreData.getDefault().getCurrentUserId();
        if (StringUtils2.isEmpty(groupId) || StringUtils2.isEmpty(userId)) {
            return;
        }
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setMsgType(type);
        msgInfo.setFromUserId(userId);
        msgInfo.setToGroupId(groupId);
        msgInfo.setGroupName("");
        msgInfo.setContactType(1);
        msgInfo.setMessage(userName);
        msgInfo.setTimestamp(System.currentTimeMillis());
        msgInfo.setFromUserName("");
        msgInfo.setResend(false);
        RoomActionUtil.sendMessage(msgInfo);
    }

    public static boolean isSelfMsg(MessageInfo messageInfo) {
        String userId = MTCoreData.getDefault().getCurrentUserId();
        return userId != null && userId.equals(messageInfo.getFromUserId());
    }

    public static boolean isTextMsg(MessageInfo messageInfo) {
        return messageInfo.getMsgType() == MTMessageType.TEXT;
    }

    /** The text body of a room text message, or null when it does not parse. */
    public static RtcRoomTextMsg getTextMsg(MessageInfo messageInfo) {
        try {
            return JSON.parseObject(messageInfo.getMessage(), RtcRoomTextMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A text message addressed (@) to micUserId. */
    public static boolean isMentionMsg(MessageInfo messageInfo, String micUserId) {
        if (!isTextMsg(messageInfo)) {
            return false;
        }
        RtcRoomTextMsg textMsg = getTextMsg(messageInfo);
        return textMsg != null && StringUtils2.isNotEmpty(micUserId) && micUserId.equals(textMsg.getTo());
    }

    /** toUserId is the mention target; empty for the whole room. */
    public static RtcRoomTextMsg buildTextMsg(String content, String roomId, String micUserId, long sendTime, String toUserId) {
        RtcRoomTextMsg textMsg = new RtcRoomTextMsg();
        textMsg.setContent(content);
        textMsg.setRoomId(roomId);
        textMsg.setFrom(micUserId);
        textMsg.setSendTime(sendTime);
        textMsg.setTo(toUserId);
        return textMsg;
    }
}
