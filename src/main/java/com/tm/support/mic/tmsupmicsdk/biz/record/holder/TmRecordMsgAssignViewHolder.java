/*
 * Binds a message-record row for an inquiry assignment: the timestamp as formatted by DateUtil,
 * and a notice built by ChatListUtils.buildAssignTextNoFlag. The notice uses two counts read from
 * the message meta, a follower nickname and the message type. For INQUIRY_ASSIGN_B2O the follower
 * id comes from the meta; for every other type it is the current user. That id is then looked up
 * in the userInfoMap passed to bindHolder.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.Map;

/**
 * Row for an inquiry assignment (INQUIRY_ASSIGN_*) in the message record: the time and the
 * assignment notice the chat shows for it, naming the new follower where the record knows him.
 */
public class TmRecordMsgAssignViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private TextView time_tv;

    public TmRecordMsgAssignViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.Ci);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
    }

    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean userInfo, View.OnClickListener onClickListener,
                           Map<String, RecordUserInfoBean> userInfoMap, String sessionId, String currentUserId) {
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        // Missing meta fields become empty strings before the notice is built, so the text builder
        // gets no null counts.
        String msgCount = ChatListUtils.getMergeDetailField(messageInfo.getMsgMeta(), "inquiryCount");
        String totalMsgCount = ChatListUtils.getMergeDetailField(messageInfo.getMsgMeta(), "msgCount");
        // Example: for an INQUIRY_ASSIGN_B2O message whose meta has newFollower "u2", with a map
        // entry for "u2" whose nickname is "N", the title is "N". A null map, a missing id or a
        // null nickname gives "".
        String followerId = messageInfo.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O
                ? ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "newFollower") : currentUserId;
        RecordUserInfoBean follower = userInfoMap == null || followerId == null ? null : userInfoMap.get(followerId);
        String title = follower == null || follower.getUserNickname() == null ? "" : follower.getUserNickname();
        textView.setText(ChatListUtils.buildAssignTextNoFlag(context, msgCount == null ? "" : msgCount,
                totalMsgCount == null ? "" : totalMsgCount, title, messageInfo.getMsgType()));
    }
}
