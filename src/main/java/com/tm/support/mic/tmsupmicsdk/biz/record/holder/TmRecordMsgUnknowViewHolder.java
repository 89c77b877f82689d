/*
 * Renders a message whose type has no dedicated layout. The row shows the sender's name and
 * avatar, the send time, and a placeholder text that ChatListUtils.getUnsupportedMsgText chooses
 * from the numeric message type. bindHolder fills the time, the user info and then the text on
 * each bind. The click listener parameter is not used.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import commonutil.StringUtils2;

public class TmRecordMsgUnknowViewHolder extends RecyclerView.ViewHolder{

    public TextView textView;
    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;
    public Context context;

    public TmRecordMsgUnknowViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.Ci);
        imageView = (ImageView) itemView.findViewById(R.id.ub);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
        name_tv = (TextView) itemView.findViewById(R.id.fj);
    }

    /**
     * A null bean clears the name and cancels the avatar load, so a recycled row does not show the
     * previous sender. The avatar URL prefers the user's avatar URL and otherwise is built from
     * head type and head id. When both are empty, an empty string is passed to Glide.
     */
    private void showUserInfo(Context context,RecordUserInfoBean bean){
        if (bean == null){
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        name_tv.setText(recordUtils.getDisplayNickname(context,bean));
        String headUrl = "";
        if (StringUtils2.isNotEmpty(bean.getUserAvatarUrl())){
            headUrl = bean.getUserAvatarUrl();
        }else if (StringUtils2.isNotEmpty(bean.getHeadId())){
            headUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(bean.getHeadType()),bean.getHeadId());
        }
        Glide.with(context)
                .load(headUrl)
                .apply(com.tm.support.mic.tmsupmicsdk.utils.ImageOptions.defaultOptions)
                .into(imageView);
    }

    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean userInfo, View.OnClickListener onClickListener){
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        showUserInfo(context,userInfo);
        // Only the numeric type value reaches getUnsupportedMsgText; the message content itself is
        // never shown. The message type must be non-null, since value() is called on it directly.
        textView.setText(ChatListUtils.getUnsupportedMsgText(messageInfo.getMsgType().value(), context));
    }
}
