/*
 * Binds a registration merge notice row: the formatted time, and text that MessageDecoder builds
 * from the message type, the message, and the sender's and receiver's nicknames looked up in the
 * record's user map.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;

import java.util.Map;

/**
 * Row for a visitor who registered as a buyer (types 80 to 83) in the message record: the time
 * and the merge notice, with the visitor (sender) and buyer (receiver) names the record knows.
 */
public class TmRecordMsgVisitorRegistedViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private TextView time_tv;

    public TmRecordMsgVisitorRegistedViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.Ci);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
    }

    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean userInfo, View.OnClickListener onClickListener,
                           Map<String, RecordUserInfoBean> userInfoMap, String sessionId, String currentUserId) {
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        textView.setText(MessageDecoder.decodeMergeMessage(messageInfo.getMsgType().value(), messageInfo,
                nickname(userInfoMap, messageInfo.getFromUserId()), nickname(userInfoMap, messageInfo.getToUserId())));
    }

    /**
     * A null map, null id or unknown user gives an empty string. A known user gives its stored
     * nickname as is, without the domain-id fallback that recordUtils.getDisplayNickname applies.
     */
    private static String nickname(Map<String, RecordUserInfoBean> userInfoMap, String userId) {
        RecordUserInfoBean bean = userInfoMap == null || userId == null ? null : userInfoMap.get(userId);
        return bean == null ? "" : bean.getUserNickname();
    }
}
