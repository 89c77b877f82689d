/*
 * Backs a ListView with mMsgList. setMsgList and filterByMention replace the list; add, replace
 * and remove edit it in place; update() applies RoomMsgWatcherState notifications. The constructor
 * registers the adapter as an observer, and release() unregisters it and drops pending scrolls;
 * until then the watcher holds a reference to this adapter. Messages are matched by identity or by
 * server id. getView first hides every section of the shared row layout, then shows only the one
 * the message needs: a system notice, an extend card, or a sent or received bubble.
 */
package com.zennoza.library_room.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.zennoza.library_room.manager.RoomMsgWatcherState;
import com.zennoza.library_room.util.RoomMsgBuilder;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.RtcRoomTextMsg;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TranslateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import callback.RtcRoomEventDelegate;
import roomlistener.ChatListCallback;
import roomlistener.ChatMsgCallback;
import roomlistener.MeetingListContract;

/**
 * Room chat message list. It observes RoomMsgWatcherState: received messages are appended, send
 * status updates refresh the rows and pulled history goes first. Own messages are on the right,
 * others' on the left with the sender's name, entry/leave notices in the middle.
 */
public class RoomChatMsgAdapter extends BaseAdapter implements Observer {
    /** mHandler what: scroll the list to its last row. */
    public static final int MSG_SCROLL_BOTTOM = 107;

    private final Context mContext;
    private final View.OnClickListener mClickListener;
    private final View.OnLongClickListener mLongClickListener;
    private final ListView mListView;
    private final String micUserId;
    private final ChatMsgCallback mMsgCallback;
    private final ChatListCallback mListCallback;
    private final MeetingListContract mPopHelper;
    private List<MessageInfo> mMsgList = new ArrayList<>();
    private RtcRoomEventDelegate tmRtcRoomEventDelegate;

    /**
     * Bound to the main looper, so handleMessage can touch mListView. The count check keeps
     * setSelection from being called with -1 on an empty list.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL_BOTTOM && getCount() > 0) {
                mListView.setSelection(getCount() - 1);
            }
        }
    };

    public RoomChatMsgAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                              ListView listView, String micUserId, ChatMsgCallback msgCallback,
                              ChatListCallback listCallback, MeetingListContract popHelper) {
        this.mContext = context;
        this.mClickListener = clickListener;
        this.mLongClickListener = longClickListener;
        this.mListView = listView;
        this.micUserId = micUserId;
        this.mMsgCallback = msgCallback;
        this.mListCallback = listCallback;
        this.mPopHelper = popHelper;
        // From here on, watcher notifications reach update() until release() is called.
        RoomMsgWatcherState.getInstance().addObserver(this);
    }

    public void setTmRtcRoomEventDelegate(RtcRoomEventDelegate tmRtcRoomEventDelegate) {
        this.tmRtcRoomEventDelegate = tmRtcRoomEventDelegate;
    }

    /** Starts from a copy of the given list, so the cache and the rows can change apart. */
    public void setMsgList(List<MessageInfo> msgList) {
        mMsgList = msgList != null ? new ArrayList<>(msgList) : new ArrayList<MessageInfo>();
        notifyDataSetChanged();
    }

    public void addMsg(MessageInfo msgInfo) {
        // Appends without a duplicate check and without notifyDataSetChanged, so the rows change
        // only on the next notify.
        mMsgList.add(msgInfo);
    }

    public void addExtendMsg(MessageInfo msgInfo) {
        // Behaves exactly like addMsg; the difference appears in getView, which renders
        // EXTEND_MESSAGE rows from msgInfo.getView().
        mMsgList.add(msgInfo);
    }

    public void removeMsg(MessageInfo msgInfo) {
        // Removes only the first match and notifies only when something was removed.
        int index = indexOf(msgInfo);
        if (index >= 0) {
            mMsgList.remove(index);
            notifyDataSetChanged();
        }
    }

    public boolean containsMsg(MessageInfo msgInfo) {
        return indexOf(msgInfo) >= 0;
    }

    public void replaceMsg(MessageInfo msgInfo) {
        int index = indexOf(msgInfo);
        if (index >= 0) {
            // Replaces the entry without notifying; refreshItemView can then redraw just that row.
            mMsgList.set(index, msgInfo);
        }
    }

    /** Re-binds the message's row if it is on screen. */
    public void refreshItemView(MessageInfo msgInfo) {
        int index = indexOf(msgInfo);
        // ListView positions count header views, so subtracting them gives the adapter index of
        // the first visible row. For example, with 1 header and the first visible position at 5,
        // first is 4, and a message at index 6 maps to child 2.
        int first = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        if (index < 0 || index < first || index > mListView.getLastVisiblePosition()) {
            return;
        }
        View child = mListView.getChildAt(index - first);
        if (child != null) {
            // Calling getView with the existing child rebinds that row in place, without a full
            // notify.
            getView(index, child, mListView);
        }
    }

    /** With mention on, only the messages addressed to this user are shown. */
    public void filterByMention(boolean isMention, List<MessageInfo> allMsg) {
        // Builds a new list from allMsg, not from mMsgList. With isMention false, the result is a
        // plain copy; a null allMsg gives an empty list.
        List<MessageInfo> list = new ArrayList<>();
        if (allMsg != null) {
            for (MessageInfo info : allMsg) {
                if (!isMention || RoomMsgBuilder.isMentionMsg(info, micUserId)) {
                    list.add(info);
                }
            }
        }
        mMsgList = list;
        notifyDataSetChanged();
    }

    /** Stops observing the room; called when the chat page goes away. */
    public void release() {
        RoomMsgWatcherState.getInstance().deleteObserver(this);
        // A null token removes every pending callback and message, including delayed scrolls.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The same message object, or the one with the same server id. */
    private int indexOf(MessageInfo msgInfo) {
        if (msgInfo == null) {
            return -1;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo info = mMsgList.get(i);
            // Identity is tested first. A server-id match needs a non-null id on the list entry,
            // so a message whose id is still null matches only itself.
            if (info == msgInfo || (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof RoomObserverMessage) {
            RoomObserverMessage observerMessage = (RoomObserverMessage) arg;
            MessageInfo msgInfo = observerMessage.getMsg();
            if (msgInfo == null) {
                return;
            }
            // For NEW, the message is appended once, any open popup is dismissed, and the list
            // scrolls after 100 ms so the new row has been laid out first.
            if (observerMessage.getmType() == RoomObserverMessage.NEW) {
                if (!containsMsg(msgInfo)) {
                    mMsgList.add(msgInfo);
                }
                if (mPopHelper != null) {
                    mPopHelper.dismissPopHelper();
                }
                notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_BOTTOM, 100);
            } else {
                // Any other type updates status only: entries with the same server id take
                // msgInfo's send status, and nothing is appended if the message is absent.
                for (MessageInfo info : mMsgList) {
                    // The instance itself is skipped because it already carries the new status.
                    if (info != msgInfo && info.getSvrMsgId() != null && Objects.equals(info.getSvrMsgId(), msgInfo.getSvrMsgId())) {
                        info.setSendStatus(msgInfo.getSendStatus());
                    }
                }
                notifyDataSetChanged();
            }
        } else if (arg instanceof RoomMsgListPos) {
            List<MessageInfo> history = ((RoomMsgListPos) arg).getMsgList();
            // A null or empty page counts as no more history, and nextRefresh(false) reports that
            // to the callback.
            boolean hasMore = history != null && !history.isEmpty();
            if (hasMore) {
                // History is prepended to keep chronological order. Selecting history.size() keeps
                // the former top row in view; for example, 20 older messages put the old first row
                // at 20.
                mMsgList.addAll(0, history);
                notifyDataSetChanged();
                mListView.setSelection(history.size());
            }
            if (mListCallback != null) {
                // Both callbacks run whether or not the page had messages, so the pull-to-refresh
                // always ends.
                mListCallback.refreshFinish();
                mListCallback.nextRefresh(hasMore);
            }
        }
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever history is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_room_chat_msg_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled and each message kind shows a different set of sections, so every
        // section is hidden first.
        holder.reset();
        MessageInfo msgInfo = getItem(position);
        MTMessageType type = msgInfo.getMsgType();
        if (type == MTMessageType.ENTRY_ROOM || type == MTMessageType.LEAVE_ROOM) {
            holder.sysTv.setVisibility(View.VISIBLE);
            // Entry and leave notices are worded by the watcher from msgInfo.getMessage().
            holder.sysTv.setText(type == MTMessageType.ENTRY_ROOM
                    ? RoomMsgWatcherState.getInstance().getJoinRoomTipMsg(msgInfo.getMessage())
                    : RoomMsgWatcherState.getInstance().getLeavaRoomTipMsg(msgInfo.getMessage()));
        } else if (type == MTMessageType.EXTEND_MESSAGE) {
            // The card is a view held by the message itself. A view can have only one parent, so
            // the card is detached from any earlier row before it is added here.
            View card = msgInfo.getView();
            if (card != null) {
                if (card.getParent() instanceof ViewGroup) {
                    ((ViewGroup) card.getParent()).removeView(card);
                }
                holder.extendFl.addView(card);
                holder.extendFl.setVisibility(View.VISIBLE);
            }
        } else {
            bindChat(holder, msgInfo);
        }
        return convertView;
    }

    private void bindChat(ViewHolder holder, MessageInfo msgInfo) {
        RtcRoomTextMsg textMsg = RoomMsgBuilder.getTextMsg(msgInfo);
        // Falls back to the raw message when it cannot be parsed into a text message.
        String content = textMsg != null ? textMsg.getContent() : msgInfo.getMessage();
        String mediaUrl = msgInfo.getMediaUrl();
        // A non-empty media URL makes this a picture bubble, and its text and translation parts
        // stay hidden.
        boolean isPicture = mediaUrl != null && !mediaUrl.isEmpty();
        TranslateModel translate = msgInfo.getLiveTranslateInfo();
        // The translation is shown only when its status equals "1" and its text is non-empty.
        String transText = translate != null && "1".equals(translate.getStatus()) ? translate.getText() : null;
        boolean self = RoomMsgBuilder.isSelfMsg(msgInfo);

        // self selects the sent-side views, and otherwise the received-side ones; the binding
        // steps below are the same for both.
        View textLl = self ? holder.sendTextLl : holder.receTextLl;
        TextView textTv = self ? holder.sendTextTv : holder.receTextTv;
        View transLl = self ? holder.sendTransLl : holder.receTransLl;
        TextView transTv = self ? holder.sendTransTv : holder.receTransTv;
        ImageView pictureIv = self ? holder.sendPictureIv : holder.recePictureIv;
        (self ? holder.sendLl : holder.receLl).setVisibility(View.VISIBLE);
        if (!self) {
            // The sender comes from the parsed text message when there is one, and otherwise from
            // fromUserId.
            holder.receNameTv.setText(RoomMsgBuilder.getUserName(textMsg != null ? textMsg.getFrom() : msgInfo.getFromUserId()));
        }
        if (isPicture) {
            pictureIv.setVisibility(View.VISIBLE);
            // The click listener reads the picture URL from this tag key.
            pictureIv.setTag(R.id.tm_room_file_id_path, mediaUrl);
            pictureIv.setOnClickListener(mClickListener);
            Glide.with(mContext).load(mediaUrl).into(pictureIv);
        } else {
            textLl.setVisibility(View.VISIBLE);
            // The long-click listener reads the parsed text message from the tag, and it may be
            // null when parsing failed.
            textLl.setTag(textMsg);
            textLl.setOnLongClickListener(mLongClickListener);
            textTv.setText(content);
            if (transText != null && !transText.isEmpty()) {
                transLl.setVisibility(View.VISIBLE);
                transLl.setTag(textMsg);
                transLl.setOnLongClickListener(mLongClickListener);
                transTv.setText(transText);
            }
        }
        // The failed-send button appears only on own messages. It carries the MessageInfo so the
        // click listener knows which message to act on.
        if (self && msgInfo.getSendStatus() == MessageInfo.SEND_STATUS_FAILED) {
            View stateBtn = isPicture ? holder.sendImageStateBtn : holder.sendTextStateBtn;
            stateBtn.setVisibility(View.VISIBLE);
            stateBtn.setTag(msgInfo);
            stateBtn.setOnClickListener(mClickListener);
        }
    }

    private static class ViewHolder {
        final TextView sysTv;
        final FrameLayout extendFl;
        final View sendLl;
        final View sendTextLl;
        final TextView sendTextTv;
        final View sendTransLl;
        final TextView sendTransTv;
        final ImageView sendPictureIv;
        final View sendTextStateBtn;
        final View sendImageStateBtn;
        final View receLl;
        final TextView receNameTv;
        final View receTextLl;
        final TextView receTextTv;
        final View receTransLl;
        final TextView receTransTv;
        final ImageView recePictureIv;

        ViewHolder(View itemView) {
            sysTv = itemView.findViewById(R.id.tm_room_msg_sys_tv);
            extendFl = itemView.findViewById(R.id.tm_room_msg_extend_fl);
            sendLl = itemView.findViewById(R.id.room_send_ll);
            sendTextLl = itemView.findViewById(R.id.send_text_ll);
            sendTextTv = itemView.findViewById(R.id.send_text_tv);
            sendTransLl = itemView.findViewById(R.id.send_trans_ll);
            sendTransTv = itemView.findViewById(R.id.send_trans_tv);
            sendPictureIv = itemView.findViewById(R.id.room_send_picture_iv);
            sendTextStateBtn = itemView.findViewById(R.id.send_text_state_ibtn);
            sendImageStateBtn = itemView.findViewById(R.id.send_image_state_ibtn);
            receLl = itemView.findViewById(R.id.room_rece_ll);
            receNameTv = itemView.findViewById(R.id.rece_name_tv);
            receTextLl = itemView.findViewById(R.id.rece_text_ll);
            receTextTv = itemView.findViewById(R.id.rece_text_tv);
            receTransLl = itemView.findViewById(R.id.rece_trans_ll);
            receTransTv = itemView.findViewById(R.id.rece_trans_tv);
            recePictureIv = itemView.findViewById(R.id.room_receive_picture_iv);
        }

        void reset() {
            // Only containers and toggled views are listed; the text views inside them are hidden
            // along with their parents.
            View[] views = {sysTv, extendFl, sendLl, sendTextLl, sendTransLl, sendPictureIv, sendTextStateBtn,
                    sendImageStateBtn, receLl, receTextLl, receTransLl, recePictureIv};
            for (View v : views) {
                v.setVisibility(View.GONE);
            }
            // Detaches any extend card left from an earlier bind, so a recycled row never shows a
            // card twice.
            extendFl.removeAllViews();
        }
    }
}
