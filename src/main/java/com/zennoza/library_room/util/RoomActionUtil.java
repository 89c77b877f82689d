package com.zennoza.library_room.util;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;

import json.JsonUtils;

/**
 * The room chat's requests to the IM SDK. Exceptions are printed and swallowed.
 */
public class RoomActionUtil {

    /** Joins the room's chat group; the SDK answers with the group id (model 3025). */
    public static void requestGroupId(String roomId) {
        try {
            MTSDKCore.getDefault().asyncJoinRtcRoomReq(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableGroup(String groupId) {
        try {
            MTSDKCore.getDefault().asynDisableGroupReq(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessage(MessageInfo messageInfo) {
        try {
            MTSDKCore.getDefault().asyncSendRtcRoomMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fetches older room messages from the server. */
    public static void loadMessage(LoadMessage loadMessage) {
        try {
            MTSDKCore.getDefault().asyncloadEarlyMsgFromSever(JsonUtils.toJson(LoadMessage.class, loadMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
