/*
 * Static helpers for the call layer build a TMAudioParam from the cached friend data and send the
 * end-of-call records and chat messages for a call. getTMAudioParam and showNotifyText share the
 * same friend lookup through MTCoreData and ConversationConverter. Both give up, with null or "",
 * when the friend or its converted view model is missing. sendRtcEndOnTaskRemoved and the room
 * watcher's handlers all go through sendRtcOverReq, which turns the message meta into JSON and
 * passes it to ChatUtils. sendRtcTextMsg instead builds a full message, publishes it on the bus
 * and then sends it.
 */
package com.prirator.library_rtc.call.manage;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.library_rtc.R;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.utils.ChatUtils;
import com.prirator.library_rtc.call.utils.RtcTimeHelperUtils;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;

import commonutil.StringUtils2;

import converter.ConversationConverter;

import json.JsonUtils;

public class TrtcUtils {

    /**
     * Resolves a string resource through the SDK's app context. It returns "" when that context is
     * null or the lookup throws, so callers can concatenate the result without a null check.
     */
    private static String getString(int res) {
        try {
            if (MTSDKCore.getDefault().getAppContext() != null) {
                return MTSDKCore.getDefault().getAppContext().getString(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取音频参数构造实体
     */
    public static TMAudioParam getTMAudioParam(String remoteUserId, String roomId, String selfUserId, boolean isAnswer, String rtcSign) {
        // Returns null when the friend is not cached, has no friend record, or converts to a view
        // model without a friend, so callers must handle null. The display name and avatar are
        // taken from the converted view model, not from the raw model.
        FriendModel model = MTCoreData.getDefault().getFriendModelByfid(remoteUserId);
        if (StringUtils2.isNotNull(model) && StringUtils2.isNotNull(model.getFriend())) {
            FriendInfoVM friendInfoVM = ConversationConverter.toFriendInfoVM(model);
            if (friendInfoVM != null && friendInfoVM.getFriend() != null) {
                return new TMAudioParam(remoteUserId,
                        friendInfoVM.displayName(),
                        friendInfoVM.avatarUrl(),
                        roomId,
                        selfUserId,
                        isAnswer,
                        rtcSign
                );
            }
        }
        return null;
    }

    /**
     * 发送RTC结束信息[CANCEL][REFUSE]
     */
    public static void sendRtcEndOnTaskRemoved(TMAudioParam tmAudioParam, int rtcTime) {
        // Nothing is sent without a room id, so a call that never got a room leaves no end record.
        if (tmAudioParam == null || StringUtils2.isEmpty(tmAudioParam.getRoomId())) {
            return;
        }
        String selfUserId = tmAudioParam.getSelfUserId();
        String targetUsrId = tmAudioParam.getTargetUserId();
        String currentUserId = MTCoreData.getDefault().getCurrentUserId();
        // The argument order is swapped between the branches. When answering, the peer is fromId
        // and self is toUserId, with status Refuse. When calling, self is fromId and the peer is
        // toUserId, with status Cancel.
        if (tmAudioParam.isAnswer()) {
            sendRtcOverReq(tmAudioParam.getRoomId(), targetUsrId, selfUserId, RtcState.Refuse.value(), 0, rtcTime, currentUserId);
        } else {
            sendRtcOverReq(tmAudioParam.getRoomId(), selfUserId, targetUsrId, RtcState.Cancel.value(), 0, rtcTime, currentUserId);
        }
    }

    /**
     * 发送视频通话结束会话消息
     *
     * @param roomId      房间号
     * @param fromId      发起方id
     * @param toUserId    接听方id
     * @param status      视频通话状态
     * @param duration    持续时长
     * @param callingType 通话类型
     */
    public static void sendRtcOverReq(String roomId, String fromId, String toUserId,
                                      int status, int duration, int callingType, String currentUserId) {
        // Only the RTC media meta of a fresh MessageInfo is filled in. Its JSON form, not the
        // message itself, is what ChatUtils.asynRtcOverReq receives, together with the room and
        // both user ids.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.resetRtcMedia(status, roomId, duration, currentUserId, null);
        String data = JsonUtils.toJson(MessageMeta.class, messageInfo.getMsgMeta());
        ChatUtils.asynRtcOverReq(roomId, fromId, toUserId, data, callingType);
    }


    /**
     * 发送视频消息
     *
     * @param toId      接收方ID
     * @param msgBody   消息内容
     * @param status    通话状态
     * @param duration  通话时长
     */
    public static void sendRtcTextMsg(String toId, String msgBody, int status, int duration, String userId, String fromName) {
        // The timestamp comes from RtcTimeHelperUtils.getServerTimeStamp, not from the device
        // clock.
        String currentUserId = MTCoreData.getDefault().getCurrentUserId();
        long serverTimeStamp = RtcTimeHelperUtils.getServerTimeStamp();
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setMsgType(MTMessageType.RTC_A);
        msgInfo.setFromUserId(currentUserId);
        msgInfo.setToUserId(toId);
        msgInfo.setContactType(0);
        msgInfo.resetRtcMedia(status, fromName, duration, userId, null);
        msgInfo.setMessage(msgBody);
        msgInfo.setTimestamp(serverTimeStamp);
        msgInfo.setResend(false);

        // The model is stored in MTCoreData before the bus post because the notice reads it back
        // from there. Local subscribers are notified before ChatUtils.sendMessage dispatches the
        // message.
        MTCoreData.getDefault().setMessageModel(new MessageModel(103, msgInfo));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        ChatUtils.sendMessage(msgInfo);
    }


    /**
     * 视频通知
     */
    public static String showNotifyText(String friendId, int type) {
        // Builds "name:label" for a notification. For example, display name "A" with type 0 gives
        // "A:" followed by the e6 string. It returns "" when the friend can't be resolved, and the
        // label part is "" if the resource lookup fails.
        FriendModel model = MTCoreData.getDefault().getFriendModelByfid(friendId);
        if (StringUtils2.isNotNull(model) && StringUtils2.isNotNull(model.getFriend())) {
            FriendInfoVM friendInfoVM = ConversationConverter.toFriendInfoVM(model);
            if (friendInfoVM != null && friendInfoVM.getFriend() != null) {
                String remoteUserName = friendInfoVM.displayName();
                // Only 0 is a video call. Every other type value is a voice call.
                if (type == 0) {
                    return remoteUserName + ":" + TrtcUtils.getString(R.string.e6);
                } else {
                    return remoteUserName + ":" + TrtcUtils.getString(R.string.d6);
                }
            }
        }
        return "";
    }
}
