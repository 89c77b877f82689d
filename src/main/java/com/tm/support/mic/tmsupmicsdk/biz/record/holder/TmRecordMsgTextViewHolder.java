/*
 * Renders a text message in a chat-record list. The row shows the sender's name and avatar,
 * optional AI and sourcing-AI badges, an optional quoted-reply header, and the body rendered as
 * HTML with link handling. bindHolder first stores the sender map it is given, because the quote
 * helpers look up the quoted sender's nickname in it. It then shows the reply block only when the
 * quoted message is in the local cache. The reply block carries the click listener and two tags
 * identifying the row's message and the quoted one.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;
import json.JsonUtils;

public class TmRecordMsgTextViewHolder extends RecyclerView.ViewHolder{

    public TextView textView;
    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;
    public Context context;

    //reply
    private LinearLayout reply_lin;
    private TextView reply_to_tv;
    private TextView reply_msg_tv;

    /**
     * This badge container is toggled in showUserInfo according to whether MessageDecoder reports
     * an AI message.
     */
    private LinearLayout ai_name_tv;
    /**
     * This container is shown only when MessageDecoder reports a sourcing-AI message; bindHolder
     * sets it on every bind.
     */
    private LinearLayout sourcing_ai_name_lin;

    /**
     * Maps a sender id to its user bean. It is set in bindHolder and read through showReplyMsg
     * when building the quoted sender's label.
     */
    private Map<String,RecordUserInfoBean> mMsgUserBeanMap;

    public TmRecordMsgTextViewHolder(@NonNull View itemView) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.Ci);
        imageView = (ImageView) itemView.findViewById(R.id.ub);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
        name_tv = (TextView) itemView.findViewById(R.id.fj);

        //reply
        reply_lin = (LinearLayout) itemView.findViewById(R.id.Eo);
        reply_to_tv = (TextView) itemView.findViewById(R.id.Go);
        reply_msg_tv = (TextView) itemView.findViewById(R.id.Fo);

        ai_name_tv = (LinearLayout) itemView.findViewById(R.id.lr);
        sourcing_ai_name_lin = (LinearLayout) itemView.findViewById(R.id.or);
    }

    /**
     * 回复消息内容
     */
    public static String dealWithQuoteMsg(Context context,String msgId,Map<String,RecordUserInfoBean> mMsgUserBeanMap){
        // The quoted message is looked up by id through ChatListUtils, and its quote text is taken
        // from MessageDecoder. If nothing is found or any exception is thrown, the result is an
        // empty string.
        String txtString = "";
        try {
            List<String> aiSaveIdList = new ArrayList<>();
            aiSaveIdList.add(msgId);
            List<MessageInfo> aiMessageInfoList = ChatListUtils.findMessagesByIds(aiSaveIdList);
            if (aiMessageInfoList != null && aiMessageInfoList.size() > 0){
                MessageInfo aiMessageInfo  = aiMessageInfoList.get(0);
                txtString = MessageDecoder.getQuoteMsgText(aiMessageInfo);
            }
        }catch (Exception e){

        }

        return txtString;
    }

    /**
     * Each of the name and text views is shown only when its string is non-empty. A failed lookup
     * therefore hides just that line, while the surrounding reply block stays as bindHolder set
     * it.
     */
    private void showReplyMsg(Context context,String msgId){
        String name = dealWithQuoteName(context,msgId,mMsgUserBeanMap);
        String msg = dealWithQuoteMsg(context,msgId,mMsgUserBeanMap);
        //显示引用的name
        if (StringUtils2.isNotEmpty(name)){
            reply_to_tv.setVisibility(View.VISIBLE);
            reply_to_tv.setText(name);
        }else{
            reply_to_tv.setVisibility(View.GONE);
        }
        //显示引用的msg
        if (StringUtils2.isNotEmpty(msg)){
            reply_msg_tv.setVisibility(View.VISIBLE);
            reply_msg_tv.setText(msg);
        }else{
            reply_msg_tv.setVisibility(View.GONE);
        }
    }

    private void showUserInfo(Context context,RecordUserInfoBean bean, MessageInfo messageInfo){
        if (bean == null){
            name_tv.setText("");
            ai_name_tv.setVisibility(View.GONE);
            Glide.with(context).clear(imageView);
            return;
        }
        name_tv.setText(recordUtils.getDisplayNickname(context,bean));
        // The AI badge follows the message, not the bean. When the bean is null the badge is
        // hidden with the name and avatar.
        if (MessageDecoder.isAiMessage(messageInfo)){
            ai_name_tv.setVisibility(View.VISIBLE);
        }else{
            ai_name_tv.setVisibility(View.GONE);
        }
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

    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean userInfo, View.OnClickListener onClickListener,Map<String,RecordUserInfoBean> mMsgUserBeanMap){
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        showUserInfo(context,userInfo,messageInfo);
        sourcing_ai_name_lin.setVisibility(com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder.isSourcingAiMsg(messageInfo) ? View.VISIBLE : View.GONE);
        // This must be stored before showReplyMsg runs, because showReplyMsg passes the field, not
        // the parameter, to dealWithQuoteName.
        this.mMsgUserBeanMap = mMsgUserBeanMap;
        if (MessageDecoder.isQuoteReply(messageInfo)){
            // The meta is converted through JsonUtils into a MessageMeta before the reply id is
            // read. A missing custom meta or reid leaves reId as an empty string.
            MessageMeta meta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
            String reId = "";
            if (customMeta != null && customMeta.getReid()!= null){
                reId = customMeta.getReid();
            }
            // The reply block is shown only when the quoted message is found in the local cache.
            // Otherwise the block is hidden and its listener cleared, so a recycled row does not
            // keep a stale reply.
            boolean isAnonymousMsg = ChatListUtils.findMessageInCache(reId) != null;
            if (isAnonymousMsg){
                showReplyMsg(context,reId);
                //显示引用内容
                reply_lin.setVisibility(View.VISIBLE);
                reply_lin.setOnClickListener(onClickListener);
                // The listener receives the bound message's server id and the quoted message id as
                // tags under two separate keys.
                reply_lin.setTag(R.id.Vv,messageInfo.getSvrMsgId());
                reply_lin.setTag(R.id.Iw,reId);
            }else{
                reply_lin.setVisibility(View.GONE);
                reply_lin.setOnClickListener(null);
            }
        }else{
            reply_lin.setVisibility(View.GONE);
            reply_lin.setOnClickListener(null);
        }

        // The body is rendered as HTML. A link tap of type 1 is forwarded to the link callback
        // registered in ConfigManager. Other types, or no registered callback, do nothing.
        HtmlTextRenderer.getInstance().showText(textView, MessageDecoder.getMsgContent(messageInfo), new ChatScrollCallback() {
            @Override
            public void msgLinkType(int type, String url) {
                if (type == 1) {
                    ChatLinkCallback callback = ConfigManager.getInstance().getLinkCallback();
                    if (callback != null) {
                        callback.onLinkClick(url);
                    }
                }
            }
        });
    }

    /**
     * Builds the quoted sender label: 「, the resource prefix, a space, the nickname and a
     * full-width colon. The map key is fromUserId when it is non-empty, otherwise
     * fromDomainUserId. If the quoted message is not found, the map or its entry is missing, or
     * anything else throws, the label is an empty string, which hides the name line.
     */
    public String dealWithQuoteName(Context context,String msgId, Map<String,RecordUserInfoBean> mMsgUserBeanMap){
        String txtString = "";
        try {
            List<String> aiSaveIdList = new ArrayList<>();
            aiSaveIdList.add(msgId);
            List<MessageInfo> aiMessageInfoList = ChatListUtils.findMessagesByIds(aiSaveIdList);
            if (aiMessageInfoList != null && aiMessageInfoList.size() > 0){
                MessageInfo aiMessageInfo  = aiMessageInfoList.get(0);
                if (StringUtils2.isNotEmpty(aiMessageInfo.getFromUserId())) {
                    String showName = mMsgUserBeanMap.get(aiMessageInfo.getFromUserId()).getUserNickname();
                    String name = context.getResources().getString(R.string.Kh)+ " " + showName + "：";
                    txtString = "「" + name;
                }else{
                    String showName = mMsgUserBeanMap.get(aiMessageInfo.getFromDomainUserId()).getUserNickname();
                    String name = context.getResources().getString(R.string.Kh)+ " " + showName + "：";
                    txtString = "「" + name;
                }
            }
        }catch (Exception e){

        }

        return txtString;
    }
}
