/*
 * Renders a system-text row. Name and avatar come from the supplied bean, and the body comes from
 * MessageDecoder.getSourcingAiSystemText. Unlike the other record holders shown here, it hides the
 * timestamp, takes no click listener and shows the bean's raw nickname.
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
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import commonutil.StringUtils2;

public class TmRecordMsgSourcingAiSystemViewHolder extends RecyclerView.ViewHolder{

    private TextView textView;
    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;

    public TmRecordMsgSourcingAiSystemViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.Ci);
        imageView = (ImageView) itemView.findViewById(R.id.ub);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
        name_tv = (TextView) itemView.findViewById(R.id.fj);
    }

    /**
     * A null bean clears the name and cancels the avatar load, so a recycled row shows no stale
     * sender. The avatar URL prefers the user's avatar URL and falls back to one built from head
     * type and head id.
     */
    private void showUserInfo(Context context,RecordUserInfoBean bean){
        if (bean == null){
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        // getUserNickname is shown directly instead of going through
        // recordUtils.getDisplayNickname as the other holders do.
        name_tv.setText(bean.getUserNickname());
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

    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean userInfo){
        // The time view is hidden on every bind, so this row never shows a timestamp.
        time_tv.setVisibility(View.GONE);
        showUserInfo(context,userInfo);
        textView.setText(MessageDecoder.getSourcingAiSystemText(messageInfo));
    }
}
