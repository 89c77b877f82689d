/*
 * A RecyclerView adapter for a live-room chat list, fed by the shared LiveRoomMsgWatcher
 * observable. The constructor registers the adapter as an observer. update() drops events for
 * other rooms, posts new messages to the handler, which adds, refreshes and scrolls, and patches
 * send status in place. For history pages it prepends items and scrolls past them. Each message's
 * view type chooses one of three holder classes. removeObserver() must be called when the list is
 * discarded, or the singleton keeps the adapter registered.
 */
package com.prirator.library_live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.library_live.R;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.prirator.library_live.bean.LiveRoomTextMsg;
import com.prirator.library_live.impl.LiveRefreshResultCallBack;
import com.prirator.library_live.manager.LiveRoomMsgWatcher;
import com.prirator.library_live.utils.LiveChatUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import commonutil.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@NBSInstrumented
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

    /**
     * Replaced in the constructor by the caller's list reference, so caller and adapter share one
     * list. addMsg keeps it in ascending timestamp order, but prepended history is not re-sorted.
     */
    List<MessageInfo> msgList = new ArrayList<MessageInfo>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * LayoutInflater
     */
    private LayoutInflater mLayoutInflater;

    private LiveMsgComparator msgComparator;

    /**
     * An empty value means the room is not yet known. The first update() fills it from the
     * watcher, and it is then used to ignore other rooms' events.
     */
    private String groupId = "";

    LiveRefreshResultCallBack mRefrshCallBack;

    RecyclerView recyclerView ;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter. New messages are routed here so that list changes and notifications happen on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by update() for a new message. addMsg may drop it as a duplicate, but the
                // whole list is still refreshed and the callback is still asked to scroll to the
                // bottom.
                case 108:
                    /** 新消息 */
                    MessageInfo info = (MessageInfo) msg.obj;
                    addMsg(info);
                    notifyDataSetChanged();
                    if (mRefrshCallBack != null) {
                        mRefrshCallBack.onScrollToBottom();
                    }
                    break;
                // Sent after history is prepended, with arg1 set to the number of new items. For
                // example, after 20 items are prepended, the old first message moves to index 20,
                // and the list scrolls to index 21, just past it.
                case 111:
                    int size = msg.arg1;
                    recyclerView.smoothScrollToPosition(size + 1);
                      break;
                default:
                    break;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    public RecyclerViewAdapter(Context context, List<MessageInfo> list,RecyclerView recycleview, LiveRefreshResultCallBack callBack) {
        this.msgList = list;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        msgComparator = new LiveMsgComparator();
        LiveRoomMsgWatcher.getInstance().addObserver(this);
        this.mRefrshCallBack = callBack;
        recyclerView = recycleview;
    }

    /**
     * Finds the first stored message with the same server id and copies the send status onto it.
     * It also copies the revoke type when the update is a self-revoke, and returns that index. It
     * returns -1 for a null message, an empty list or no match. Stored items with a null id never
     * match.
     */
    private int getSendMessageIndex(MessageInfo sendMessage) {
        if (sendMessage == null) {
            return -1;
        }
        if (msgList == null || msgList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < msgList.size(); i++) {
            MessageInfo tmpRtcChatMessage = getPosMsg(i);
            if ((tmpRtcChatMessage != null) && (tmpRtcChatMessage.getSvrMsgId() != null) && (tmpRtcChatMessage.getSvrMsgId().equals(sendMessage.getSvrMsgId()))) {
                tmpRtcChatMessage.setSendStatus(sendMessage.getSendStatus());
                if (sendMessage.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE) {
                    // 同步撤销状态
                    tmpRtcChatMessage.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE);
                }
                return i;
            }
        }
        return -1;
    }


    /**
     * The duplicate check looks only at the first incoming message. If that one is already
     * present, the whole batch is skipped. Otherwise every item is inserted at the front in its
     * given order.
     */
    public void addItemMsgListToFirst(List<MessageInfo> msglist) {
        if ((msglist == null) || (msglist.isEmpty())) {
            return;
        }

        if (msgIsExitsList(msglist.get(0))) {
            return;
        }
        msgList.addAll(0,msglist);
    }


    /**
     * 消息去重
     */
    public void addMsg(MessageInfo msgInfo) {

        // A message whose server id is already stored is ignored. A message with a null id never
        // equals a stored id, so it is always added. The decoder may expand one message into
        // several entries. After each add the whole list is re-sorted, and Collections.sort is
        // stable, so equal timestamps keep their insertion order.
        if (msgInfo == null) {
            return;
        }
        /** 消息不为空，就加入消息列表 */
        if ((msgList != null) && (!msgList.isEmpty())) {
            for (int i = 0; i < msgList.size(); i++) {
                if ((msgList.get(i).getSvrMsgId() != null ) && (msgList.get(i).getSvrMsgId().equals(msgInfo.getSvrMsgId()))) {
                    return;
                }
            }
        }
        msgList.addAll(MessageDecoder.decode(msgInfo, false));
        Collections.sort(msgList, msgComparator);
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 for a revoked text message. Other text messages return the sender's role
        // value, and anything that is not a text message returns 2. onCreateViewHolder turns the
        // value into a holder class.
        MessageInfo msg = msgList.get(position);
        LiveRoomTextMsg liveRoomTextMsg = LiveChatUtils.getRtcRoomTextMsg(msg);
        if (liveRoomTextMsg != null) {
            if (msg.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE) {
                return 3;
            } else {
                return liveRoomTextMsg.getFromRole();
            }
        } else {
            return 2;
        }
    }

    public MessageInfo getPosMsg(int i) {
        return msgList.get(i);
    }

    /**
     * True when the last visible item is within two positions of the end. For example, with 30
     * items and item 28 visible, 30 - 28 = 2, so it is true. It is false for an empty or
     * single-item list and for layout managers that are not linear.
     */
    public boolean isMoveToLast() {

        if ((msgList == null ) || (msgList.isEmpty())) {
            return false;
        }

        if (getItemCount() == 1) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager;
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            int mItemCount = linearLayoutManager.getItemCount();
            System.out.println("isMoveToLast"+ lastPosition + "---------------" + mItemCount);
            if (mItemCount - lastPosition <= 2) {
                System.out.println("isMoveToLast true");
                return true;
            }
        }
        return false;
    }

    /*
     *消息去重
     */
    public  boolean msgIsExitsList(MessageInfo info) {
        // A null message counts as already present, so callers skip it.
        if (info == null) {
            return true;
        }
        if ((msgList != null) && (!msgList.isEmpty())) {
            for (int i = 0; i < msgList.size(); i++) {
                if ((msgList.get(i).getSvrMsgId() != null) && (msgList.get(i).getSvrMsgId().equals(info.getSvrMsgId()))) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // Non-text messages get view type 2 but return here, so their holder is not rebound.
        MessageInfo msg = msgList.get(position);
        LiveRoomTextMsg liveRoomTextMsg = LiveChatUtils.getRtcRoomTextMsg(msg);
        if (liveRoomTextMsg == null) {
            return;
        }

        // The holder's class, set by onCreateViewHolder, decides how the text message is drawn.
        // Only the audience holder is bound without a context.
        if (holder instanceof TypeServiceHolder) {
            ((TypeServiceHolder) holder).bindHolder(mContext, liveRoomTextMsg);
        } else if (holder instanceof TypeAudienceHolder) {
            ((TypeAudienceHolder) holder).bindHolder(liveRoomTextMsg);
        } else if (holder instanceof TypeSystemHolder) {
            ((TypeSystemHolder) holder).bindHolder(mContext, liveRoomTextMsg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1 and any unknown role use the audience holder. Type 2 uses the service holder,
        // and type 3, a revoked message, uses the system holder.
        switch (viewType) {
            case 0:
                return new TypeAudienceHolder(mLayoutInflater.inflate(R.layout.D1, parent, false));
            case 1:
                return new TypeAudienceHolder(mLayoutInflater.inflate(R.layout.C1, parent, false));
            case 2:
                return new TypeServiceHolder(mLayoutInflater.inflate(R.layout.D1, parent, false));
            case 3:
                return new TypeSystemHolder(mLayoutInflater.inflate(R.layout.C1, parent, false));
            default:
                return new TypeAudienceHolder(mLayoutInflater.inflate(R.layout.C1, parent, false));
        }
    }

    public void removeObserver() {
        LiveRoomMsgWatcher.getInstance().deleteObserver(this);
    }


    @Override
    public void update(Observable o, Object arg) {
        // A live message event. Type 0 is a new message and goes through the handler. Type 1
        // updates the status of a stored message right away on the calling thread.
        if (arg instanceof RoomObserverMessage) {
            RoomObserverMessage LiveObserverMessage = (RoomObserverMessage) arg;
            if (StringUtils2.isEmpty(this.groupId)) {
                this.groupId = LiveRoomMsgWatcher.getInstance().getGroupId();
            }
            if (!this.groupId.equals(LiveObserverMessage.getmChatId())) {
                return;
            }
            switch (LiveObserverMessage.getmType()) {
                case 0:
                    Message msg = new Message();
                    msg.obj = LiveObserverMessage.getMsg();
                    msg.what = 108;
                    updateHandler.sendMessage(msg);
                    break;
                case 1:
                    updateMsgAndViewByClientMsgID(LiveObserverMessage.getMsg());
                    break;
                default:
                    break;
            }
        } else if (arg instanceof RoomMsgListPos) {
            RoomMsgListPos liveMsgListPos = (RoomMsgListPos) arg;
            if (StringUtils2.isEmpty(this.groupId)) {
                this.groupId = LiveRoomMsgWatcher.getInstance().getGroupId();
            }
            if (!this.groupId.equals(liveMsgListPos.getmChatId())) {
                mRefrshCallBack.refreshFinish();
                return;
            }
            // Reached only when groupId is itself still empty, since any other mismatch returned
            // above, so an unknown room never accepts an empty chat id.
            if ("".equals(liveMsgListPos.getmChatId())) {
                mRefrshCallBack.refreshFinish();
                return;
            }
            mRefrshCallBack.refreshFinish();
            if ((liveMsgListPos.getPos() == 0) && (liveMsgListPos.getMsgList().size() > 0)) {
                List<MessageInfo> messageInfos = MessageDecoder.decodeAll(liveMsgListPos.getMsgList(), false);
                addItemMsgListToFirst(messageInfos);
                notifyDataSetChanged();
                // obtainMessage takes a Message from the shared pool and sets this handler as its
                // target.
                Message msg2 = updateHandler.obtainMessage();
                msg2.what = 111;
                msg2.arg1 = messageInfos.size();
                updateHandler.sendMessage(msg2);
            }
        }
    }

    public void updateMsgAndViewByClientMsgID(MessageInfo updateMessage) {
        updateSingleView(updateMessage);
    }

    /**
     * @param sendMessage
     * @brief 更新单条消息的显示
     */
    public void updateSingleView(MessageInfo sendMessage) {
        // Redraws only the row whose server id matches. getSendMessageIndex has already copied the
        // new status onto the stored item.
        if ((msgList != null) && (!msgList.isEmpty())) {
            int index = getSendMessageIndex(sendMessage);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }

    }


    /**
     * A raw Comparator that orders messages by ascending timestamp. A null on either side compares
     * as equal.
     */
    public class LiveMsgComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            if ((o1 == null) || (o2 == null)) {
                return 0;
            }
            MessageInfo infoOld = (MessageInfo) o1;
            MessageInfo infoNew = (MessageInfo) o2;

            if (infoOld.getTimestamp() > infoNew.getTimestamp()) {
                return 1;
            }
            if (infoOld.getTimestamp() < infoNew.getTimestamp()) {
                return -1;
            }

            return 0;
        }
    }

}
