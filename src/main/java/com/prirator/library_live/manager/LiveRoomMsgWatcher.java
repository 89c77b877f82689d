/*
 * A singleton Observable that takes chat-room traffic from two RxBus streams, filters it for the
 * current group, room and role, keeps a copy in mMsgCacheList and hands it to observers on the
 * main thread through mHandler. joinLiveRoom sends the join request, stores room and mic data and
 * subscribes once. The join-success event (3025) then supplies groupId and roomId. Until then,
 * live and history messages are dropped because they are matched against those fields. Revokes
 * find a cached message by server id and mark it revoked before reposting it. ondestroy disposes
 * both subscriptions, drops the cache and resets the ids.
 */
package com.prirator.library_live.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.utility.RxBus;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.prirator.library_live.bean.LiveRoomTextMsg;
import com.prirator.library_live.impl.LiveRoomCallback;
import com.prirator.library_live.utils.ChatUtils;
import com.prirator.library_live.utils.LiveTimeHelperUtils;
import com.prirator.library_live.utils.RoleType;
import com.tencent.rtmp.TXLiveBase;

import commonutil.StringUtils2;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import json.JsonUtils;

/**
 * Observers receive RoomObserverMessage for new (kind 0) and revoked (kind 1) messages, or
 * RoomMsgListPos for history lists. Each dispatch is wrapped in setChanged/clearChanged, because
 * Observable.notifyObservers does nothing unless the changed flag is set.
 */
public class LiveRoomMsgWatcher extends Observable {

    /**
     * Also acts as a subscribed flag. joinLiveRoom subscribes only while it is null, and ondestroy
     * disposes and nulls it so the next join subscribes again.
     */
    private Disposable msg_subscribe;
    private static volatile LiveRoomMsgWatcher INSTANCE = null;
    private Context mContext;
    private Disposable subscribe_event;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static LiveRoomMsgWatcher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LiveRoomMsgWatcher();
        }
        return INSTANCE;
    }

    /**
     * Holds the messages accepted for the current room, searched by server message id for
     * duplicate history and for revokes. ondestroy sets it to null, so the methods below recreate
     * it when needed.
     */
    private List<MessageInfo> mMsgCacheList = new ArrayList<>();

    /**
     * An empty roomId blocks live and history messages in the 3023 and 3026 branches. It becomes
     * non-empty through joinLiveRoom or the 3025 event.
     */
    String roomId = "";
    private String groupId = "";
    private String micUserId = "";
    private String curUserName = "";
    private LiveRoomCallback liveRoomCallback;
    /**
     * Anchor is the default. The anchor accepts live messages through isRtcRoomMsgForAnchor, and
     * other roles go through the stricter isRtcRoomMsg.
     */
    private int role = RoleType.Anchor.getValue();

    /**
     * Bound to the main looper so observer callbacks run on the UI thread, whatever thread RxBus
     * delivers on. The what codes are 103 for a new message, 104 for a revoke, 106 for a history
     * list and 2 for a delayed rejoin.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103://收到普通消息
                    MessageInfo info = (MessageInfo) msg.obj;
                    notifyReceiveMsgObserver(info);
                    break;
                case 104://消息撤回
                    RoomObserverMessage liveObserverMessage = (RoomObserverMessage) msg.obj;
                    notifyUpdateMsgObserver(liveObserverMessage);
                    break;
                case 106://加入聊天室后获取到的历史消息
                    RoomMsgListPos listPos = (RoomMsgListPos) msg.obj;
                    notifyMsgListObserverToFirst(listPos);
                    break;
                case 2:
                    // roomId is read when the message runs, 500 ms after posting, so it uses
                    // whatever value the field holds at that moment.
                    ChatUtils.asyncJoinRtcRoom(roomId);
                    break;
            }

        }
    };

    /**
     * Called only from joinLiveRoom while msg_subscribe is null.
     */
    private void initDispose() {
        subscribe_event = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent tMessageEvent) throws Exception {
                if (tMessageEvent == null) {
                    return;
                }
                // For these two event types an empty groupId means an immediate rejoin of roomId;
                // otherwise an exit is sent and the rejoin is posted as handler message 2, which
                // runs 500 ms later on the main looper.
                if (tMessageEvent.getType() == 3008 || tMessageEvent.getType() == 3005) {
                    if (StringUtils2.isNotEmpty(groupId)) {
                        ChatUtils.asyncExitRtcRoom(groupId, LiveTimeHelperUtils.getServerTimeStamp());
                        mHandler.sendEmptyMessageDelayed(2,500);
                    } else {
                        ChatUtils.asyncJoinRtcRoom(roomId);
                    }
                }
            }
        });
        // Everything accepted here is cached and then forwarded through mHandler rather than
        // notified directly, so observers never run on the bus thread.
        msg_subscribe = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel model) throws Exception {
                if (model != null) {
                    switch (model.getType()) {
                        case 3023://收到普通消息
                            MessageInfo message = model.getMessage();
                            // Accepts only messages addressed to the current group while a room is
                            // set. Entry and leave notices are dropped before the role check.
                            if (message.getToGroupId().equals(groupId) && !"".equals(roomId)) {
                                if (!(message.getMsgType() == MTMessageType.ENTRY_ROOM ||
                                        message.getMsgType() == MTMessageType.LEAVE_ROOM)) {
                                    if (role == RoleType.Anchor.getValue()) {
                                        if (isRtcRoomMsgForAnchor(message)) {
                                            receiveMsgToObserver(message);
                                        }
                                    } else {
                                        if (isRtcRoomMsg(message)) {
                                            receiveMsgToObserver(message);
                                        }
                                    }

                                }
                            }
                            break;
                        case 30241:
                            // The param is the server message id of the revoked message, matched
                            // against the cache in updateSendRevokeMsg.
                            String micKey = model.getParam();
                            updateRevokeMsgBySvrMsgId(micKey);
                            break;
                        case 3026://加入聊天室后获取到的历史消息
                            Map<String, List<MessageInfo>> map = model.getMap();
                            if (!map.isEmpty()) {
                                Iterator<String> iterator = map.keySet().iterator();
                                // Only the first key of the map is examined. History for any other
                                // group in the same map is ignored.
                                if (iterator.hasNext()) {
                                    String group = iterator.next().toString();
                                    List<MessageInfo> list = map.get(group);
                                    if (group.equals(groupId) && !"".equals(roomId)) {
                                        getMsgListToFirstObserver(list, group);
                                    }
                                }

                            }
                            break;
                        case 3025:
                            Map<String, Object> map_micKey = model.getMap_micKey();
                            if (StringUtils2.isNotEmptyMap(map_micKey)) {
                                // The 3025 payload supplies both ids. They overwrite the values
                                // given to joinLiveRoom before the callback reports a successful
                                // join.
                                String micType = (String) map_micKey.get("groupId");
                                String micRoomId = (String) map_micKey.get("roomId");
                                setRoomId(micRoomId);
                                setGroupId(micType);
                                if (liveRoomCallback!=null){
                                    liveRoomCallback. onJoinLiveSuccess();
                                }

                            }
                            break;
                        case 3027:
                            // Posts an empty history list with an empty group id, so observers
                            // still get a 106 notification with no messages.
                            ArrayList<MessageInfo> arrayList = new ArrayList<>();
                            RoomMsgListPos listPos = new RoomMsgListPos(0, arrayList, "");
                            Message mseeage = mHandler.obtainMessage();
                            mseeage.what = 106;
                            mseeage.obj = listPos;
                            mseeage.sendToTarget();
                            break;

                    }
                }
            }
        });
    }

    /**
     * Appends one live message. If ondestroy has nulled the cache, the second branch builds a new
     * list holding this message.
     */
    public void addRtcRoomMsgToMemory(MessageInfo messageInfo) {
        if (messageInfo != null && mMsgCacheList != null) {
            mMsgCacheList.add(messageInfo);
        }
        if (mMsgCacheList == null) {
            try {
                getInstance();
                mMsgCacheList = new ArrayList<MessageInfo>();
                mMsgCacheList.add(messageInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Duplicate detection checks only the first element. For example, if a repeated batch of 20
     * history messages starts with a message whose server id is already cached, none of the 20 is
     * added.
     */
    public void addRtcRoomMsgToMemoryToFirst(List<MessageInfo> messageInfos) {
        if (messageInfos == null || messageInfos.isEmpty()) {
            return;
        }
        boolean b = msgIsExitsList(messageInfos.get(0));
        if (b) {
            return;
        }
        if (mMsgCacheList == null) {
            mMsgCacheList = new ArrayList<MessageInfo>();
        }
        // Inserted at index 0 so history comes before the live messages already cached.
        mMsgCacheList.addAll(0, messageInfos);
    }

    public String getCurUserName() {
        return curUserName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMicUserId() {
        return micUserId;
    }

    /**
     * For the audience, each message must pass isRtcRoomMsg, and nothing is cached or posted if
     * none pass. Other roles cache and post the whole list unfiltered. The 106 message is posted
     * even when addRtcRoomMsgToMemoryToFirst skipped the batch as a duplicate.
     */
    public void getMsgListToFirstObserver(List<MessageInfo> msgList, String groupId) {
        if (msgList != null) {
            if (role == RoleType.Audience.getValue()) {
                List<MessageInfo> rtcMessage = new ArrayList<>();
                if (msgList.size() > 0) {
                    for (MessageInfo messageInfo : msgList) {
                        if (isRtcRoomMsg(messageInfo)) {
                            rtcMessage.add(messageInfo);
                        }
                    }
                }
                if (rtcMessage.size() > 0) {
                    addRtcRoomMsgToMemoryToFirst(rtcMessage);
                    //这里将实时数据在本地存储一份,拿到聊天室消息
                    RoomMsgListPos listPos = new RoomMsgListPos(0, rtcMessage, groupId);
                    Message mseeage = mHandler.obtainMessage();
                    mseeage.what = 106;
                    mseeage.obj = listPos;
                    mseeage.sendToTarget();
                }

            } else {
                addRtcRoomMsgToMemoryToFirst(msgList);
                //这里将实时数据在本地存储一份,拿到聊天室消息
                RoomMsgListPos listPos = new RoomMsgListPos(0, msgList, groupId);
                Message mseeage = mHandler.obtainMessage();
                mseeage.what = 106;
                mseeage.obj = listPos;
                mseeage.sendToTarget();
            }

        }
    }

    public int getRole() {
        return role;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return MTCoreData.getDefault().getCurrentUserId();

    }

    /**
     * Never returns null, because a nulled cache is replaced with an empty list that is kept in
     * the field.
     */
    public List<MessageInfo> getmMsgCacheList() {
        if (mMsgCacheList == null) {
            List<MessageInfo> messageInfos = new ArrayList<>();
            mMsgCacheList = messageInfos;
        }
        return mMsgCacheList;
    }

    /**
     * Passes the licence key and sign straight to the Tencent live SDK.
     */
    public void initLiveLicence(Context mContext, String key, String sign) {
        TXLiveBase.getInstance().setLicence(mContext, key, sign);
    }

    /**
     * Only messages whose type value is 0 are parsed as LiveRoomTextMsg JSON, and every other type
     * passes. A parse failure or an UnKnow sender role rejects the message. So does a non-empty
     * "to" that differs from micUserId: with to "u2" and micUserId "u1" it returns false, while an
     * empty "to" passes.
     */
    public boolean isRtcRoomMsg(MessageInfo info) {
        if (info.getMsgType().value() == 0) {
            LiveRoomTextMsg entity = null;
            try {
                entity = JsonUtils.fromJson(info.getMessage(),
                        LiveRoomTextMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity == null || entity.getFromRole() == RoleType.UnKnow.getValue()) {
                return false;
            }
            if (StringUtils2.hasValue(entity.getTo()) && !entity.getTo().equals(micUserId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same parsing and role check as isRtcRoomMsg, without the recipient test, so the anchor sees
     * messages addressed to anyone.
     */
    public boolean isRtcRoomMsgForAnchor(MessageInfo info) {
        if (info.getMsgType().value() == 0) {
            LiveRoomTextMsg entity = null;
            try {
                entity = JsonUtils.fromJson(info.getMessage(),
                        LiveRoomTextMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity == null || entity.getFromRole() == RoleType.UnKnow.getValue()) {
                return false;
            }

        }
        return true;
    }

    /**
     * The join request goes out before the room id is stored. groupId is not set here and arrives
     * later with the 3025 event.
     */
    public void joinLiveRoom(Context mContext, String roomId, String micId, String micName, LiveRoomCallback liveRoomCallback) {
        ChatUtils.asyncJoinRtcRoom(roomId);
        this.mContext = mContext;
        setRoomId(roomId);
        setMicUserId(micId, micName);
        this.liveRoomCallback = liveRoomCallback;
        if (msg_subscribe == null) {
            initDispose();
        }

    }

    /**
     * A null message counts as present, so callers skip it. Cached entries with a null server id
     * are never matched, and the scan is linear over the whole cache.
     */
    public boolean msgIsExitsList(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return true;
        }
        if (mMsgCacheList == null || mMsgCacheList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mMsgCacheList.size(); i++) {
            if (mMsgCacheList.get(i).getSvrMsgId() != null) {
                if (mMsgCacheList.get(i).getSvrMsgId().equals(
                        messageInfo.getSvrMsgId())) {
                    return true;
                }
            }
        }
        return false;

    }

    protected void notifyMsgListObserverToFirst(RoomMsgListPos listPos) {
        setChanged();
        notifyObservers(listPos);
        clearChanged();
    }

    protected void notifyReceiveMsgObserver(MessageInfo msgInfo) {
        setChanged();
        // Only contact type 1 is forwarded. For any other type the changed flag is set and cleared
        // with no dispatch.
        if (msgInfo.getContactType().equals(1)) {
            notifyObservers(new RoomObserverMessage(0,
                    msgInfo, msgInfo.getToGroupId()));
        }
        clearChanged();
    }

    /**
     * 更新列表
     *
     * @param msg
     */
    protected void notifyUpdateMsgObserver(RoomObserverMessage msg) {
        setChanged();
        notifyObservers(msg);
        clearChanged();
    }

    /**
     * The exit request is sent only when a group id was received. role and curUserName keep their
     * values after this reset.
     */
    public void ondestroy() {
        if (StringUtils2.isNotEmpty(groupId)) {
            ChatUtils.asyncExitRtcRoom(groupId, LiveTimeHelperUtils.getServerTimeStamp());
        }
        if (msg_subscribe != null) {
            msg_subscribe.dispose();
            msg_subscribe = null;
        }
        if (subscribe_event != null) {
            subscribe_event.dispose();
            subscribe_event = null;
        }
        if (mMsgCacheList != null) {
            mMsgCacheList.clear();
            mMsgCacheList = null;
        }
        roomId = "";
        groupId = "";
        micUserId = "";
    }

    public void receiveMsgToObserver(MessageInfo info) {
        if (info != null) {
            // Cached before posting, so the message is already findable by server id when
            // observers handle it.
            addRtcRoomMsgToMemory(info);
            //这里将实时数据在本地存储一份
            Message mseeage = mHandler.obtainMessage();
            mseeage.what = 103;
            mseeage.obj = info;
            mseeage.sendToTarget();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMicUserId(String micUserId, String curUserName) {
        this.micUserId = micUserId;
        this.curUserName = curUserName;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * A null id or an id not in the cache posts nothing. For a cached message of any contact type
     * other than 1, a 104 message with a null payload is still posted, and observers receive null.
     */
    public void updateRevokeMsgBySvrMsgId(String svrId) {
        if (svrId != null) {
            MessageInfo info = updateSendRevokeMsg(svrId);
            if (info == null) {
                return;
            }
            RoomObserverMessage liveMessage = null;
            if (info.getContactType().equals(1)) {
                liveMessage = new RoomObserverMessage(1,
                        info, info.getToGroupId());
            } else {
                liveMessage = null;
            }
            Message mseeage = mHandler.obtainMessage();
            mseeage.what = 104;
            mseeage.obj = liveMessage;
            mseeage.sendToTarget();
        }
    }

    /**
     * Changes the first cached message with a matching server id in place. Any observer holding
     * that same object therefore sees the new SELF_REVOKE_MESSAGE type.
     */
    public MessageInfo updateSendRevokeMsg(String svrId) {
        if (mMsgCacheList == null || mMsgCacheList.isEmpty()) {
            return null;
        }
        for (MessageInfo msg_info : mMsgCacheList) {
            if (svrId != null && svrId.equals(msg_info.getSvrMsgId())) {
                msg_info.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE);
                return msg_info;
            }
        }
        return null;
    }

}
