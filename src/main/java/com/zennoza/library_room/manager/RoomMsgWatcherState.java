/*
 * Holds the chat state of one joined room as a process-wide singleton and passes its group
 * messages on to java.util.Observable observers. joinRtcRoom stores the context, ids and delegate,
 * then subscribes to two RxBus streams. Incoming messages are filtered by the current groupId and
 * roomId, cached in mMsgCacheList and posted to a main-looper Handler. That Handler calls
 * setChanged and notifyObservers, so observers are notified on the main thread. Translation
 * results, status updates and history pages take the same Handler path. deleteMemoryMsg disposes
 * both subscriptions and resets the session fields, so joinRtcRoom must run again before events
 * flow.
 */
package com.zennoza.library_room.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import com.alibaba.fastjson.JSON;
import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.util.RoomActionUtil;
import com.zennoza.library_room.util.RoomMsgBuilder;
import com.zennoza.library_room.util.RoomPrefsUtil;
import com.zennoza.library_room.view.RoomToastUtil;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.RtcRoomTextMsg;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TranslateModel;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.utility.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;

import commonutil.StringUtils2;

import delegate.RoomBuryPointListener;
import delegate.RoomDelegate;

import callback.ActivityResultCallback;
import callback.ExitRoomCallback;
import callback.RtcRoomEventDelegate;

import translate.TranslateCallback;

/**
 * Extends java.util.Observable so observers receive RoomObserverMessage and RoomMsgListPos
 * objects. Implements RoomDelegate so it can register itself with RoomDelegateManager for room
 * callbacks such as network quality and users joining or leaving.
 */
public class RoomMsgWatcherState extends Observable implements RoomDelegate {
    private static volatile RoomMsgWatcherState INSTANCE;
    private ActivityResultCallback onActivityResultCallBack;
    private Context mContext;
    /**
     * Cached room messages. History pages are prepended and live messages appended, so the oldest
     * come first. deleteMemoryMsg sets it to null, and getmMsgCacheList or addRtcRoomMsgToMemory
     * recreate it on demand.
     */
    private List<MessageInfo> mMsgCacheList = new ArrayList<>();
    /**
     * An empty roomId means no room is joined; the bus handlers compare it with "" and drop events
     * while it is empty.
     */
    private String roomId = "";
    private String groupId = "";
    /**
     * When true, only messages that RoomMsgBuilder.isMentionMsg matches against micUserId reach
     * observers, but every accepted message is still cached.
     */
    private boolean isMention = false;
    private String micUserId = "";
    private ExitRoomCallback exitRtcRoomCallback;
    private RtcRoomEventDelegate tmRtcRoomEventDelegate;
    /**
     * Counts received messages other than entry and leave messages; only setUnReadMsgCount and
     * deleteMemoryMsg reset it.
     */
    private int unReadMsgCount = 0;
    /**
     * Non-null from joinRtcRoom until deleteMemoryMsg, and joinRtcRoom uses it as its
     * already-joined guard.
     */
    private Disposable msg_subscribe;
    /**
     * Set through setmRtcChatActExist. While true, join, leave and network toasts are skipped and
     * the unread callback is not fired.
     */
    private boolean mRtcChatActExist = false;
    /**
     * Counts bad-quality network reports between toasts, and errorNet stops the counting while it
     * is set.
     */
    private int errorNetCount = 0;
    private boolean errorNet = false;
    private List<String> imageUrls = new ArrayList<>();
    private boolean hideShowcase = false;

    private RoomMeetingCloudManager tMRtcCloudManager;

    private Disposable subscribe_event;
    private RoomUserInfoBean roomUserInfoBean;

    /**
     * Reuses one instance across join and leave cycles, because deleteMemoryMsg resets fields
     * instead of discarding the object.
     */
    public static RoomMsgWatcherState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RoomMsgWatcherState();
        }
        return INSTANCE;
    }

    /**
     * Both Disposables are stored so deleteMemoryMsg can cancel them. Their non-null state also
     * marks the session as joined.
     */
    private void initDispose() {
        subscribe_event = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent tMessageEvent) throws Exception {

                if (tMessageEvent == null) {

                    return;
                }
                // For event types 3008 and 3005 the group id is requested for the current room,
                // but only while groupId is still empty. Once it is known, these events are
                // ignored.
                if (tMessageEvent.getType() == 3008 || tMessageEvent.getType() == 3005) {
                    if (!StringUtils2.isEmpty(groupId)) {
                        return;
                    }
                    RoomActionUtil.requestGroupId(roomId);
                }

            }
        });
        msg_subscribe = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (messageModel != null) {

                    switch (messageModel.getType()) {
                        // Live message path. It is dropped unless it targets the current group, a
                        // room is joined and isRtcRoomMsg accepts it. It is then cached and
                        // forwarded by receiveMsgToObserver.
                        case 3023: {
                            MessageInfo messageInfo = messageModel.getMessage();
                            if (!messageInfo.getToGroupId().equals(groupId)) {
                                return;
                            }
                            if ("".equals(roomId)) {
                                return;
                            }
                            if (!isRtcRoomMsg(messageInfo)) {
                                return;
                            }
                            receiveMsgToObserver(messageInfo);
                            // An entry message shows a join toast only while the chat screen is
                            // closed. The message text is passed as the format argument of the tip
                            // string.
                            if (messageInfo.getMsgType() == MTMessageType.ENTRY_ROOM && !mRtcChatActExist) {
                                String message = RoomMsgWatcherState.this.getJoinRoomTipMsg(messageInfo.getMessage());
                                // The toast goes through mHandler with what 2 so that it is shown
                                // on the main looper.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = message;
                                mHandler.sendMessage(msg);
                            }

                            // Entry and leave messages never count as unread. Example: text,
                            // entry, text arriving with the screen closed moves the count 1, 1, 2,
                            // and the delegate gets onUnReadMsg with 1 and then 2. While the
                            // screen is open the count still rises, but no callback fires.
                            if (messageInfo.getMsgType() != MTMessageType.ENTRY_ROOM && messageInfo.getMsgType() != MTMessageType.LEAVE_ROOM) {
                                unReadMsgCount++;
                                if (tmRtcRoomEventDelegate != null && !mRtcChatActExist) {
                                    tmRtcRoomEventDelegate.onUnReadMsg(messageInfo, unReadMsgCount);
                                }
                            }
                        }
                        break;

                        // Update to an existing message. The group and room checks apply, but not
                        // isRtcRoomMsg, and the update goes through updateMsgToObserver.
                        case 3024:
                            MessageInfo messageInfo = messageModel.getMessage();
                            if (!messageInfo.getToGroupId().equals(groupId)) {
                                return;
                            }
                            if ("".equals(roomId)) {
                                return;
                            }
                            updateMsgToObserver(messageInfo);
                            break;

                        // The map supplies the new group and room ids. The locals shadow the
                        // fields, so only the two setter calls change state. After 500 ms, what 1
                        // sends the entry system message.
                        case 3025: {
                            Map<String, Object> map = messageModel.getMap_micKey();
                            if (StringUtils2.isMapNotEmpty(map)) {
                                String groupId = (String) map.get("groupId");
                                String roomId = (String) map.get("roomId");
                                setRoomId(roomId);
                                setGroupId(groupId);
                                mHandler.sendEmptyMessageDelayed(1, 500);
                            }
                        }
                        break;
                        // History page keyed by group id. It is prepended to the cache and
                        // published only when the key equals the current group and a room is
                        // joined.
                        case 3026: {
                            Map<String, List<MessageInfo>> map = messageModel.getMap();
                            if (!map.isEmpty()) {
                                // only the first group in the map is looked at
                                Iterator iterator = map.keySet().iterator();
                                if (iterator.hasNext()) {
                                    String strId = iterator.next().toString();
                                    List<MessageInfo> list = map.get(strId);

                                    if (strId.equals(groupId)) {
                                        if ("".equals(roomId)) {
                                            return;
                                        }
                                        getMsgListToFirstObserver(list, strId);
                                    }
                                }
                            }
                        }
                        break;
                        // Publishes an empty page with position 0 and an empty group id, so
                        // observers get an empty list result.
                        case 3027: {
                            List<MessageInfo> list = new ArrayList<>();
                            RoomMsgListPos roomMsgListBean = new RoomMsgListPos(0, list, "");
                            Message msg = mHandler.obtainMessage();
                            msg.what = 106;
                            msg.obj = roomMsgListBean;
                            msg.sendToTarget();
                        }
                        break;
                        // Closed notices for the current group are passed to exitRtcRoomCallback,
                        // which only asynDisableGroupReq sets. Type 1077 calls onRoomClosed; 116
                        // and 120 call onRoomFinished.
                        case 1077: {
                            String groupId = messageModel.getParam();
                            if (exitRtcRoomCallback != null && groupId.equals(RoomMsgWatcherState.this.groupId)) {
                                exitRtcRoomCallback.onRoomClosed();
                            }

                        }
                        break;
                        case 116:
                        case 120: {
                            String groupId = messageModel.getParam();
                            if (exitRtcRoomCallback != null && groupId.equals(RoomMsgWatcherState.this.groupId)) {
                                exitRtcRoomCallback.onRoomFinished();
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The TMRoomManager listener is looked up on each call rather than captured, so one set or
     * cleared later is honoured. Events are dropped while it is null.
     */
    private void setTRTCBuryPointBaseEvent() {
        RoomDelegateManager.getInstance().setBuryPointBaseEvent(new RoomBuryPointListener() {
            @Override
            public void onTMActivityEvent(String pageId, String... params) {
                RoomBuryPointListener roomBuryPointBaseEvent = TMRoomManager.getInstance().getRoomTMBuryPointBaseEvent();
                if (roomBuryPointBaseEvent == null) {
                    return;
                }
                roomBuryPointBaseEvent.onTMActivityEvent(pageId, params);
            }

            @Override
            public void onTMClickEvent(String clickUID, String... params) {
                RoomBuryPointListener roomBuryPointBaseEvent = TMRoomManager.getInstance().getRoomTMBuryPointBaseEvent();
                if (roomBuryPointBaseEvent == null) {
                    return;
                }
                roomBuryPointBaseEvent.onTMClickEvent(clickUID, params);
            }
        });
    }

    /**
     * Runs every toast and Observable notification on the main looper, in the order they were
     * posted. The what codes are: 1 sends the entry message, 2 shows a toast text, 3 shows the
     * network tip, and 103, 104 and 106 notify observers.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sendJoinRtcSysMsg(micUserId);
                    break;
                case 2:
                    // A failing cast or toast is printed and swallowed, so the handler keeps
                    // processing later messages.
                    try {
                        String content = (String) msg.obj;
                        RoomToastUtil.showOkToastUnlimit(mContext, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Resetting here means eight more bad-quality reports are needed before the
                    // next network toast.
                    errorNetCount = 0;
                    String msgContent = RoomMsgWatcherState.this.getErrorNetTipMsg();
                    RoomToastUtil.showOkToastUnlimit(mContext, msgContent);
                    break;
                case 103:
                    MessageInfo messageInfo = (MessageInfo) msg.obj;
                    notifyReceiveMsgObserver(messageInfo, getUserId());
                    break;
                case 104:
                    RoomObserverMessage roomObserverMessage = (RoomObserverMessage) msg.obj;
                    notifyUpdateMsgObserver(roomObserverMessage);
                    break;
                case 106:
                    RoomMsgListPos roomMsgListBean = (RoomMsgListPos) msg.obj;
                    notifyMsgListObserverToFirst(roomMsgListBean);
                    break;
            }
        }
    };

    /**
     * Appends to the cache. If deleteMemoryMsg released the cache, a new list is created that
     * holds this message.
     */
    public void addRtcRoomMsgToMemory(MessageInfo messageInfo) {
        if (null != messageInfo) {
            if (mMsgCacheList != null) {
                mMsgCacheList.add(messageInfo);
            }
        }
        if (mMsgCacheList == null) {
            try {
                RoomMsgWatcherState.getInstance();
                mMsgCacheList = new ArrayList<>();
                mMsgCacheList.add(messageInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the whole page when its first element is already cached by server id; only that
     * element is checked. Example: cache [m3, m4] plus page [m1, m2] gives [m1, m2, m3, m4], and a
     * second delivery of [m1, m2] leaves it unchanged. A null or empty page does nothing.
     */
    public void addRtcRoomMsgToMemoryToFirst(List<MessageInfo> messageInfoList) {
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            return;
        }
        boolean exits = msgIsExitsList(messageInfoList.get(0));
        if (exits) {
            return;
        }

        getmMsgCacheList().addAll(0, messageInfoList);
    }

    /**
     * Acts only for the joined room and only once a group id is known. The callback is stored
     * first, so the later 1077, 116 or 120 bus events can report the outcome of disableGroup.
     */
    public void asynDisableGroupReq(String roomId, ExitRoomCallback exitRtcRoomCallback) {
        if (!TextUtils.equals(roomId, this.roomId)) {
            return;
        }
        if (!StringUtils2.isNotEmpty(groupId)) {
            return;
        }
        this.exitRtcRoomCallback = exitRtcRoomCallback;
        RoomActionUtil.disableGroup(groupId);

    }

    /**
     * Disposes the subscriptions first, so no bus event changes state during the reset. It then
     * clears the cache and image list, resets ids, flags and counters, cancels any toast and
     * destroys RoomDelegateManager and TranslateMsgManager. mContext, roomUserInfoBean,
     * tMRtcCloudManager and hideShowcase keep their values.
     */
    public void deleteMemoryMsg() {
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
        isMention = false;
        micUserId = "";
        exitRtcRoomCallback = null;
        tmRtcRoomEventDelegate = null;
        mRtcChatActExist = false;
        unReadMsgCount = 0;
        onActivityResultCallBack = null;
        errorNetCount = 0;
        errorNet = false;
        if (null != imageUrls) {
            imageUrls.clear();
            imageUrls = null;
        }
        if (null != RoomToastUtil.getToast()) {
            RoomToastUtil.getToast().cancel();
        }
        RoomDelegateManager.getInstance().destroy();
        TranslateMsgManager.getInstance().onDestroy();
    }

    /**
     * Chooses buyer or supplier wording with AppConfig2.isBuyer(). It needs the mContext stored by
     * joinRtcRoom.
     */
    public String getErrorNetTipMsg() {
        return AppConfig2.isBuyer() ? mContext.getResources().getString(R.string.tm_chat_room_net_error_buyer) : mContext.getResources().getString(R.string.tm_chat_room_net_error_supplier);
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Recreated on demand because deleteMemoryMsg sets it to null.
     */
    public List<String> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        return imageUrls;
    }

    public String getJoinRoomTipMsg(String content) {
        return AppConfig2.isBuyer() ? mContext.getResources().getString(R.string.tm_chat_room_join_buyer, content) : mContext.getResources().getString(R.string.tm_chat_room_join_supplier, content);
    }

    public String getLeavaRoomTipMsg(String content) {
        return AppConfig2.isBuyer() ? mContext.getResources().getString(R.string.tm_chat_room_leave_buyer, content) : mContext.getResources().getString(R.string.tm_chat_room_leave_supplier, content);
    }

    public String getMicUserId() {
        return micUserId;
    }

    /**
     * The whole page is cached first. In mention mode observers receive only the page's mentioning
     * messages, otherwise the full page. Both are posted as what 106 at position 0.
     */
    public void getMsgListToFirstObserver(List<MessageInfo> messageInfoList, String groupId) {
        if (null != messageInfoList) {
            addRtcRoomMsgToMemoryToFirst(messageInfoList);
            RoomMsgListPos roomMsgListBean;
            if (isMention) {
                List<MessageInfo> messageInfos = spliteListMsg(messageInfoList);
                roomMsgListBean = new RoomMsgListPos(0, messageInfos, groupId);
                Message message = mHandler.obtainMessage();
                message.what = 106;
                message.obj = roomMsgListBean;
                message.sendToTarget();
            } else {
                roomMsgListBean = new RoomMsgListPos(0, messageInfoList, groupId);
                Message message = mHandler.obtainMessage();
                message.what = 106;
                message.obj = roomMsgListBean;
                message.sendToTarget();
            }

        }
    }

    public ActivityResultCallback getOnActivityResultCallBack() {
        return onActivityResultCallBack;
    }

    public String getRoomId() {
        return roomId;
    }

    public RtcRoomEventDelegate getTmRtcRoomEventDelegate() {
        return tmRtcRoomEventDelegate;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public String getUserId() {
        return MTCoreData.getDefault().getCurrentUserId();
    }

    /**
     * Never returns null, so callers can add to the result directly.
     */
    public List<MessageInfo> getmMsgCacheList() {
        if (mMsgCacheList == null) {
            mMsgCacheList = new ArrayList<>();
        }
        return mMsgCacheList;
    }

    public RoomMeetingCloudManager gettMRtcCloudManager() {
        return tMRtcCloudManager;
    }

    public boolean isErrorNet() {
        return errorNet;
    }

    public boolean isHideShowcase() {
        return hideShowcase;
    }

    public boolean isMention() {
        return isMention;
    }

    /**
     * Only messages whose type value is 0 are parsed as text JSON, and parse failure or a null
     * result rejects them. A non-empty "to" must equal micUserId. Example: with micUserId "u1", to
     * "u2" is rejected, while an empty "to" passes. Every other type is accepted.
     */
    public boolean isRtcRoomMsg(MessageInfo messageInfo) {
        if (messageInfo.getMsgType().value() == 0) {
            RtcRoomTextMsg rtcRoomTextMsg = null;
            try {
                rtcRoomTextMsg = JSON.parseObject(messageInfo.getMessage(), RtcRoomTextMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rtcRoomTextMsg == null) {
                return false;
            }
            if (StringUtils2.isNotEmpty(rtcRoomTextMsg.getTo()) && !rtcRoomTextMsg.getTo().equals(micUserId)) {
                return false;
            }
        }
        return true;
    }

    public boolean ismRtcChatActExist() {
        return mRtcChatActExist;
    }

    /**
     * Returns at once while already subscribed, so a second join without deleteMemoryMsg keeps the
     * first context, ids and delegate. The ids are stored before initDispose so the first bus
     * events are filtered against them.
     */
    public void joinRtcRoom(Context mContext, String roomId, String micUserId, RtcRoomEventDelegate tmRtcRoomEventDelegate, RoomUserInfoBean roomUserInfoBean) {
        if (msg_subscribe != null) {
            return;
        }
        this.mContext = mContext;
        this.tmRtcRoomEventDelegate = tmRtcRoomEventDelegate;
        setRoomId(roomId);
        setMicUserId(micUserId);
        initDispose();
        RoomDelegateManager.getInstance().setDelegate(this);
        this.roomUserInfoBean = roomUserInfoBean;

    }

    /**
     * Linear scan by server id. A null argument counts as present, so callers skip it. Cached
     * entries without a server id never match, and an argument with a null server id returns
     * false.
     */
    public boolean msgIsExitsList(MessageInfo msgInfo) {
        if (msgInfo == null) {
            return true;
        }
        boolean isHave = false;
        if (mMsgCacheList != null && !mMsgCacheList.isEmpty()) {
            for (int i = 0; i < mMsgCacheList.size(); i++) {
                if (mMsgCacheList.get(i).getSvrMsgId() != null && mMsgCacheList.get(i).getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    isHave = true;
                    break;
                }
            }
        }

        return isHave;
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called. clearChanged restores
     * the flag afterwards.
     */
    protected void notifyMsgListObserverToFirst(RoomMsgListPos roomMsgListBean) {
        setChanged();
        notifyObservers(roomMsgListBean);
        clearChanged();
    }

    /**
     * Only contact type 1 reaches observers, wrapped as type 0 with the target group. Otherwise
     * the changed flag is set and cleared with no notification.
     */
    protected void notifyReceiveMsgObserver(MessageInfo messageInfo, String currentUserId) {
        setChanged();
        if (messageInfo.getContactType().equals(1)) {
            notifyObservers(new RoomObserverMessage(0, messageInfo, messageInfo.getToGroupId()));
        }

        clearChanged();
    }

    protected void notifyUpdateMsgObserver(RoomObserverMessage roomObserverMessage) {
        setChanged();
        notifyObservers(roomObserverMessage);
        clearChanged();
    }

    /**
     * Counts reports only while errorNet is false and the network is available. The toast is
     * posted when the count passes 7 (the eighth report) and the chat screen is closed. If the
     * screen is open the count keeps rising, and the next report after it closes triggers the
     * toast. Exceptions are printed and swallowed.
     */
    @Override
    public void onNetworkBadQuality() {
        try {
            if (isErrorNet()) {
                return;
            }
            boolean isOpen = RoomMsgBuilder.isNetworkAvailable(mContext);
            if (!isOpen) {
                return;
            }
            errorNetCount++;
            if (!ismRtcChatActExist() && errorNetCount > 7) {
                mHandler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The leave toast is shown only while the chat screen is closed, through the same what 2 path
     * as the join toast.
     */
    @Override
    public void onOtherUserLeaveRoom(String userName) {
        if (!ismRtcChatActExist()) {
            String message = RoomMsgWatcherState.this.getLeavaRoomTipMsg(userName);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = message;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sends one of two click event ids, chosen by buyer or supplier role, and does nothing when no
     * listener is set.
     */
    @Override
    public void onSwitchCamera() {
        RoomBuryPointListener roomBuryPointBaseEvent = TMRoomManager.getInstance().getRoomTMBuryPointBaseEvent();
        if (roomBuryPointBaseEvent != null) {
            if (AppConfig2.isBuyer()) {
                roomBuryPointBaseEvent.onTMClickEvent("321008");
            } else {
                roomBuryPointBaseEvent.onTMClickEvent("39117");
            }
        }
    }

    /**
     * Any join, whatever the userId, requests the group id for the current room again.
     */
    @Override
    public void onUserJoinRoom(String userId) {
        RoomActionUtil.requestGroupId(roomId);
    }

    /**
     * The leaving user's display name is looked up and sent as a LEAVE_ROOM system message.
     */
    @Override
    public void onUserLeaveRoom(String userId) {
        String message = RoomMsgBuilder.getUserName(userId);
        RoomMsgBuilder.sendSysMsg(message, MTMessageType.LEAVE_ROOM);
    }

    /**
     * Translation applies when the preference read under "chat_room_LanguageType" and
     * "isAcceptTrans" equals "isOpen" and the message is not the user's own. Text messages are
     * offered to the delegate's handleTextMsg first. Unhandled ones get a fresh TranslateModel and
     * start a translation, and its result later returns through updateMsgToObserver.
     */
    public void receiveMsgToObserver(MessageInfo messageInfo) {

        if (null != messageInfo) {
            boolean shieldMsg = "isOpen".equals(RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "isAcceptTrans"));
            if (shieldMsg && !RoomMsgBuilder.isSelfMsg(messageInfo)) {
                boolean isHandle = false;
                if (RoomMsgBuilder.isTextMsg(messageInfo)) {
                    RtcRoomTextMsg rtcRoomTextMsg = RoomMsgBuilder.getTextMsg(messageInfo);
                    if (rtcRoomTextMsg != null && tmRtcRoomEventDelegate != null) {
                        isHandle = tmRtcRoomEventDelegate.handleTextMsg(messageInfo, rtcRoomTextMsg.getContent());
                    }
                }
                if (!isHandle) {
                    messageInfo.setLiveTranslateInfo(new TranslateModel("0", ""));
                    startAcceptTextTrans(messageInfo);

                }
            }
            // Caching happens whether or not mention mode lets the message through to observers.
            addRtcRoomMsgToMemory(messageInfo);
            if (isMention) {
                boolean hasIt = RoomMsgBuilder.isMentionMsg(messageInfo, micUserId);
                if (hasIt) {
                    Message message = mHandler.obtainMessage();
                    message.what = 103;
                    message.obj = messageInfo;
                    message.sendToTarget();
                }
            } else {
                Message message = mHandler.obtainMessage();
                message.what = 103;
                message.obj = messageInfo;
                message.sendToTarget();
            }


        }
    }

    /**
     * Removes every cached entry whose server id equals the given one. iterator.remove keeps
     * removal during iteration valid, and entries without a server id stay.
     */
    public void removeMemoeryMsg(MessageInfo messageInfo) {

        if (null != messageInfo) {
            Iterator<MessageInfo> iterator = mMsgCacheList.iterator();
            while (iterator.hasNext()) {
                MessageInfo msg = iterator.next();
                if (msg.getSvrMsgId() != null && msg.getSvrMsgId().equals(messageInfo.getSvrMsgId())) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * The name sent comes from the roomUserInfoBean given to joinRtcRoom, so joinRtcRoom must have
     * run first.
     */
    public void sendJoinRtcSysMsg(String userId) {
        String message = roomUserInfoBean.getUserName();
        RoomMsgBuilder.sendSysMsg(message, MTMessageType.ENTRY_ROOM);
    }

    public void setErrorNet(boolean errorNet) {
        this.errorNet = errorNet;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHideShowcase(boolean hideShowcase) {
        this.hideShowcase = hideShowcase;
    }

    public void setMention(boolean mention) {
        isMention = mention;
    }

    public void setMicUserId(String micUserId) {
        this.micUserId = micUserId;
    }

    public void setOnActivityResultCallBack(ActivityResultCallback onActivityResultCallBack) {
        this.onActivityResultCallBack = onActivityResultCallBack;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Each call also reinstalls the bury-point forwarding listener on RoomDelegateManager.
     */
    public void setTmArMeetingCloudManager(RoomMeetingCloudManager tMRtcCloudManager) {
        this.tMRtcCloudManager = tMRtcCloudManager;
        setTRTCBuryPointBaseEvent();
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public void setmRtcChatActExist(boolean mRtcChatActExist) {
        this.mRtcChatActExist = mRtcChatActExist;
    }

    /**
     * Returns a new list and leaves the input unchanged; it is empty when mention mode is off.
     */
    public List<MessageInfo> spliteListMsg(List<MessageInfo> messageInfoList) {
        List<MessageInfo> messageInfoList1 = new ArrayList<>();
        if (isMention) {
            boolean hasIt;

            for (MessageInfo messageInfo : messageInfoList) {
                hasIt = RoomMsgBuilder.isMentionMsg(messageInfo, micUserId);
                if (hasIt) {
                    messageInfoList1.add(messageInfo);
                }
            }
        }
        return messageInfoList1;
    }


    /**
     * A body that does not parse as text JSON starts no translation. The target language comes
     * from preferences and defaults to "en" for buyers and "zh" otherwise.
     */
    public void startAcceptTextTrans(MessageInfo messageInfo) {
        RtcRoomTextMsg rtcRoomTextMsg = null;
        try {
            rtcRoomTextMsg = JSON.parseObject(messageInfo.getMessage(), RtcRoomTextMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rtcRoomTextMsg == null) {
            return;
        }
        String targetLanguage = RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "accept_target_language");
        if (StringUtils2.isEmpty(targetLanguage)) {
            if (AppConfig2.isBuyer()) {
                targetLanguage = "en";

            } else {
                targetLanguage = "zh";
            }

        }
        TranslateMsgManager.getInstance().acceptTransQuery(messageInfo, rtcRoomTextMsg.getContent(), targetLanguage, new TranslateCallback() {
            // Success and failure both push an update for the current group, so observers refresh
            // the message's translation state either way. Nothing is pushed once the room id has
            // been reset.
            @Override
            public void onReqFailed(MessageInfo messageInfo) {
                if (messageInfo.getToGroupId().equals(groupId)) {
                    if ("".equals(roomId)) {
                        return;

                    }
                    updateMsgToObserver(messageInfo);
                }
            }

            @Override
            public void onReqSuccess(MessageInfo messageInfo) {
                if (messageInfo.getToGroupId().equals(groupId)) {
                    if ("".equals(roomId)) {
                        return;

                    }
                    updateMsgToObserver(messageInfo);
                }

            }
        });

    }

    /**
     * Copies the send status into the cached copy first, then posts what 104. The message is
     * wrapped as type 1 only for contact type 1.
     */
    public void updateMsgToObserver(MessageInfo messageInfo) {

        if (null != messageInfo) {
            updateSendMsgStatss(messageInfo);
            RoomObserverMessage roomObserverMessage = null;
            if (messageInfo.getContactType().equals(1)) {
                roomObserverMessage = new RoomObserverMessage(1, messageInfo, messageInfo.getToGroupId());
            }

            Message msg = mHandler.obtainMessage();
            msg.what = 104;
            msg.obj = roomObserverMessage;
            msg.sendToTarget();
        }

    }

    /**
     * Copies the send status to the first cached entry with an equal server id. Entries without
     * a server id are never matched.
     */
    public void updateSendMsgStatss(MessageInfo msg) {
        if (null != mMsgCacheList && !mMsgCacheList.isEmpty()) {
            for (MessageInfo msgInfo : mMsgCacheList) {
                // The null check on msg sits inside the loop, so a null update changes nothing.
                if (msg != null && msgInfo.getSvrMsgId() != null && Objects.equals(msg.getSvrMsgId(), msgInfo.getSvrMsgId())) {
                    msgInfo.setSendStatus(msg.getSendStatus());
                    break;
                }
            }
        }
    }
}
