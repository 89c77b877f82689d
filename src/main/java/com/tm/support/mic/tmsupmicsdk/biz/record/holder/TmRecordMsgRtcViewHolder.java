/*
 * Renders an audio or video call record. The row shows the sender's name and avatar, the send
 * time, and a one-line status text. parserRtcText turns the call status in the message's custom
 * meta into readable text, and getShowTime formats the call length for the hung-up case. The
 * static parser can be called without a holder. bindHolder calls showUserInfo and then sets the
 * parsed text, storing the message as the text view's tag.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import commonutil.StringUtils2;

public class TmRecordMsgRtcViewHolder extends RecyclerView.ViewHolder{

    public TextView textView;
    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;
    public Context context;

    public TmRecordMsgRtcViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.Ci);
        imageView = (ImageView) itemView.findViewById(R.id.ub);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
        name_tv = (TextView) itemView.findViewById(R.id.fj);
    }

    /**
     * 解析音视频消息类
     */
    public static String parserRtcText(Context context,MessageInfo message){
        // An empty string is returned in these cases: a null message, a message with no custom
        // meta or RTC info, a null status, or any status other than the five checked below.
        if (StringUtils2.isNull(message)){
            return "";
        }
        String str = "";
        MessageMeta.CustomMeta customMeta = message.getMsgMeta().getCustomMeta();
        if (customMeta != null && customMeta.getRtcInfo() != null){
            MessageMeta.RtcInfo rtcInfo = customMeta.getRtcInfo();
            if (StringUtils2.isNotNull(rtcInfo) && rtcInfo.getStatus() != null){
                // A hung-up call is the only case that shows a duration. Its text is the resource
                // string, a space, and then the call time formatted by getShowTime.
                if (rtcInfo.getStatus() == RtcState.Handup.value()){
                    str = context.getString(com.zennoza.tm.tminner.R.string.E6) + " "+getShowTime(context, rtcInfo.getRtcTime());
                }else if (rtcInfo.getStatus() == RtcState.Cancel.value()){
                    // The remaining statuses use hard-coded Chinese literals rather than string
                    // resources, so their wording does not follow the app's locale.
                    str = "通话已取消";
                }else if (rtcInfo.getStatus() == RtcState.Refuse.value()){
                    str = "通话已拒绝";
                }else if (rtcInfo.getStatus() == RtcState.Busy.value()){
                    str = "占线未接听";
                }else if (rtcInfo.getStatus() == RtcState.TimeOut.value()){
                    str = "超时未接听";
                }
            }
        }
        return str;
    }

    /**
     * 返回需要显示的可读性语音、视频通话时长
     */
    private static String getShowTime(Context context, int time){
        //求出分钟数
        int m = time / 60 ;
        //剩下的秒数
        int s = time % 60;
        // The call time in seconds is split into whole minutes and leftover seconds, and both are
        // passed as format arguments. For example, 125 seconds gives m = 2 and s = 5.
        return context.getString(com.zennoza.tm.tminner.R.string.z6, m, s);
    }

    /**
     * A null bean clears the name and cancels the avatar load. Otherwise the avatar URL is the
     * user's avatar URL, or one built from head type and head id when that is empty.
     */
    private void showUserInfo(Context context, RecordUserInfoBean bean){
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
        textView.setText(parserRtcText(context, messageInfo));
        // The bound message is stored as the text view's tag. The click listener parameter is not
        // attached anywhere in this holder.
        textView.setTag(messageInfo);
    }
}
