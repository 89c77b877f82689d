/*
 * Static wrappers that pass room join, exit, dissolve, history-load and message calls to the
 * default MTSDKCore instance. Every call is wrapped so that any exception is printed and
 * swallowed. Callers receive no return value and no error.
 */
package com.prirator.library_live.utils;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;

import json.JsonUtils;

public class ChatUtils {

    /**
     * 聊天界面音视频会议发送加入会议接口的SDK接口 异步发送
     *
     * @param roomId
     */
    public static void asyncJoinRtcRoom(String roomId) {
        try {
            MTSDKCore.getDefault().asyncJoinRtcRoomReq(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天界面退出音视频会议发不退出会议接口的SDK接口 异步发送
     *
     * @param roomId
     */
    public static void asyncExitRtcRoom(String roomId, long userId) {
        try {
            // Both the room id and the user id go to the SDK's exit request.
            MTSDKCore.getDefault().asynExitGroupReq(roomId, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 聊天界面退出音视频会议发不解散会议接口的SDK接口 异步发送
     *
     * @param roomId
     */
    public static void asyncStopRtcRoom(String roomId) {
        try {
            MTSDKCore.getDefault().asynDisableGroupReq(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务端拉取融合消息
     *
     * @param loadMessage
     */
    public static void loadEarlyMsgFromSever(LoadMessage loadMessage) {
        try {
            // The LoadMessage is serialised to JSON with its class given explicitly, and the SDK
            // receives that string rather than the object.
            MTSDKCore.getDefault().asyncloadEarlyMsgFromSever(JsonUtils.toJson(LoadMessage.class, loadMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送融合消息
     * @param messageInfo
     */
    public static void asyncSendRtcRoomMessage(MessageInfo messageInfo) {
        try {
            MTSDKCore.getDefault().asyncSendRtcRoomMessage(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
