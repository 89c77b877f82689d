package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chatcallback.ChatAdapterCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.SpanPhoneLinkCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarUrlUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatTrackUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageLoadOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SpannableLinkHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import datatransform.DataTransformCommonUtils;
import jsonconvert.JsonConverter;
import stringutils.StringUtils;
import java.util.HashMap;
import java.util.Observer;

/**
 * The adapter renders each message on the sender or receiver side of a shared ViewHolder. It
 * caches sender details in mChatUserMap, keyed by user id.
 */
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    private final Context mContext;
    private View.OnClickListener mClickListener;

    /**
     * The chat type is passed to MessageCardUtils when resolving quote names.
     */
    private int mChatType = 0;
    /**
     * 聊天数据用户id map
     */
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    private View.OnLongClickListener mLongClickListener;
    private SpanPhoneLinkCallBack mSpanPhoneLinkCallBack;


    /**
     * 显示病毒文件系统提示消息
     *
     * @param position 信息位置
     * @param info     信息
     * @param vh       视图持有者
     */
    private void showSystemVirusFileNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        // A system notice hides both bubble sides and the chat item, so only the notice text is
        // visible.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);

        // Only offline file messages get notice text. It uses the file name of the first
        // multimedia entry, so a null or empty list sets neither text nor color.
        if (MTMessageType.OFFLINE_FILE.value() == info.getMsgType().value()) {


            MessageMeta messageMeta = JsonConverter.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }

            if (multiMedia != null) {
                vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
                vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_file_tip, multiMedia.getFileName()));
            }

        }

    }

    /**
     * 聊天列表文本显示
     *
     * @param position 位置
     * @param info     消息信息
     * @param vh       视图持有者
     */
    private void showTextMsg(final int position, final MessageInfo info, final ViewHolder vh) {
        // The name, AI badge and avatar are filled before the bubble is chosen; showUserInfo picks
        // the sender or receiver views itself.
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            // 显示右边自己组件
            // 先隐藏对方组件,保证两种组件不会同时显示
            vh.recView.setVisibility(View.GONE);
            // The ViewHolder is reused across message types, so every other sender sub-layout is
            // hidden here. Leaving one out would show stale content from a recycled row next to
            // the text.
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            // The resend button is reset before checkSendStatus runs further down.
            vh.resend_ibtn.setVisibility(View.GONE);
            // 聊天文本消息
            vh.sendText_ll.setVisibility(View.VISIBLE);
            // The shared listeners read the message from this tag.
            vh.sendText_ll.setTag(info);
            vh.sendText_mv.setOnClickListener(mClickListener);
            vh.sendText_ll.setOnLongClickListener(mLongClickListener);
            // A long press on the inner text is forwarded to the container, so the shared
            // long-click listener always receives the view tagged with the MessageInfo. Returning
            // true consumes the original event.
            vh.sendText_mv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.sendText_ll.performLongClick();
                    return true;
                }
            });

            SpannableLinkHelper.getInstance().linkPhone(vh.sendText_mv, MessageDecoder.decodeContent(info), mSpanPhoneLinkCallBack);
            // 消息状态
            checkSendStatus(info, vh);
            checkSendMsgSpecialStatus(info, vh);
        } else {
            // 显示左边对方组件
            // 先隐藏自己组件,保证两种组件不会同时显示
            vh.sendView.setVisibility(View.GONE);
            // This mirrors the sender branch for the receiver-side sub-layouts of a recycled row.
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            // The reload button carries the row position rather than the MessageInfo.
            vh.receiveMsgReload_ibtn.setTag(position);
            // 聊天文本消息
            vh.receiveText_mv.setOnClickListener(mClickListener);
            vh.receiveText_ll.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setTag(info);
            vh.receiveText_ll.setOnLongClickListener(mLongClickListener);
            vh.receiveText_mv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.receiveText_ll.performLongClick();
                    return true;
                }
            });
            SpannableLinkHelper.getInstance().linkPhone(vh.receiveText_mv, MessageDecoder.decodeContent(info), mSpanPhoneLinkCallBack);
            checkSendMsgSpecialStatus(info, vh);
        }

    }

    /**
     * 翻译消息显示（译文与原文）
     */
    private void showTransTextMsg(int position, MessageInfo info, ViewHolder vh) {

        showUserInfo(info, vh);
        if (isSendMsg(info)) {

            // 显示右边自己组件
            // 先隐藏对方组件,保证两种组件不会同时显示
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.VISIBLE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            // 聊天文本消息
            vh.send_trans_text_ll.setTag(info);
            vh.send_trans_text_ll.setOnLongClickListener(mLongClickListener);



            // Only quote messages show the quote line. Otherwise the tag is cleared and the view
            // hidden, so a recycled row does not keep the previous quote.
            MessageMeta mMessageMeta = info.getMsgMeta();
            // 引用回复消息
            if (mMessageMeta != null && mMessageMeta.isQuoteMsg()) {
                MessageMeta messageMeta = JsonConverter.fromJson(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                String reid = "";
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }
                if (StringUtils.isNotEmpty(reid)) {
                    // An empty quote name hides the quote line. The click listener and tag are
                    // attached only when a listener exists.
                    if (StringUtils.isNotEmpty(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap))) {
                        if (mClickListener != null) {
                            vh.send_trans_quote_tv.setTag(info);
                            vh.send_trans_quote_tv.setOnClickListener(mClickListener);
                        }
                        vh.send_trans_quote_tv.setVisibility(View.VISIBLE);
                        vh.send_trans_quote_tv.setText(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap));
                    } else {
                        vh.send_trans_quote_tv.setVisibility(View.GONE);
                    }
                }

            } else {
                vh.send_trans_quote_tv.setTag(null);
                vh.send_trans_quote_tv.setVisibility(View.GONE);
            }

            vh.send_trans_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.send_trans_text_ll.performLongClick();
                    return true;
                }
            });
            // Divider colors are fully opaque; the sender side uses blue shades and the receiver
            // side greys.
            vh.send_trans_content_line.setColor(Color.argb(0xFF, 0xB0, 0xE7, 0xFF));
            vh.send_source_content_line.setColor(Color.argb(0xFF, 0x1A, 0xB6, 0xFA));
            // The sender's translated text is plain, while the receiver's goes through linkPhone
            // and gets phone links.
            SpannableLinkHelper.getInstance().setPlainText(vh.send_trans_content_tv, info.getMessage());
            SpannableLinkHelper.getInstance().setPlainText(vh.send_sources_content_tv, MessageCardUtils.getSourcesContent(info));
            checkSendStatus(info, vh);
        } else {

            // 显示左边对方组件
            // 先隐藏自己组件,保证两种组件不会同时显示
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.VISIBLE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setTag(position);
            // 聊天文本消息
            vh.receive_trans_text_ll.setTag(info);
            vh.receive_trans_text_ll.setOnLongClickListener(mLongClickListener);
            vh.receive_trans_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.receive_trans_text_ll.performLongClick();
                    return true;
                }
            });

            MessageMeta mMessageMeta = info.getMsgMeta();
            // 引用回复消息
            if (mMessageMeta != null && mMessageMeta.isQuoteMsg()) {
                MessageMeta messageMeta = JsonConverter.fromJson(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                String reid = "";
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }

                if (StringUtils.isNotEmpty(reid)) {
                    if (StringUtils.isNotEmpty(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap))) {
                        if (mClickListener != null) {
                            vh.rece_trans_quote_tv.setTag(info);
                            vh.rece_trans_quote_tv.setOnClickListener(mClickListener);
                        }
                        vh.rece_trans_quote_tv.setVisibility(View.VISIBLE);
                        vh.rece_trans_quote_tv.setText(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap));
                    } else {
                        vh.rece_trans_quote_tv.setVisibility(View.GONE);
                    }
                }

            } else {
                vh.rece_trans_quote_tv.setTag(null);
                vh.rece_trans_quote_tv.setVisibility(View.GONE);
            }

            vh.receive_trans_content_line.setColor(Color.argb(0xFF, 0xB2, 0xB2, 0xB2));
            vh.receive_source_content_line.setColor(Color.argb(0xFF, 0xE8, 0xE8, 0xE8));
            SpannableLinkHelper.getInstance().setPlainText(vh.receive_sources_content_tv, MessageCardUtils.getSourcesContent(info));
            // The translated content gets phone links; the source text stays plain.
            SpannableLinkHelper.getInstance().linkPhone(vh.receive_trans_content_tv, MessageDecoder.decodeContent(info), mSpanPhoneLinkCallBack);
            // The completion label is set only on the receiver side.
            vh.receive_trans_complete.setText(mContext.getString(R.string.tm_msg_trans_success));

        }
    }

    private void showUnReadVisitorMsg(LinearLayout parentLayout, String chatUserName, MessageInfo info) {
        parentLayout.removeAllViews();
        // Preview rows are appended to parentLayout, so its children are cleared first to keep a
        // rebind from doubling them.
        if (!ExtKt.getUnreadMessagePreview(info).isEmpty()) {
            for (int i = 0; i < ExtKt.getUnreadMessagePreview(info).size(); i++) {
                // The row is inflated without attaching to a parent and added explicitly below.
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_visitor_registed_unread_msg_item, null, false);
                TextView textView = view.findViewById(R.id.tv_preview_text);

                //判断是否为第三条，是第三条，展示为......，否则正常展示
                if (i == 2) {
                    textView.setText("......");
                } else {
                    //获取未读消息预览
                    MessageMeta.UnreadMessagePreviewDesc unreadMessagePreviewDesc = ExtKt.getUnreadMessagePreview(info).get(i);
                    // Each row reads "sender name:decoded content", decoded according to the
                    // preview's own message type.
                    textView.setText(chatUserName + ":" + MessageDecoder.decodeByType(unreadMessagePreviewDesc.getMessage(), unreadMessagePreviewDesc.getMsgType()));
                }
                parentLayout.addView(view);
            }

            //有更多，需要在最后添加 ......
            if (ExtKt.unreadMessagePreviewHasMore(info)) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_visitor_registed_unread_msg_item, null, false);
                TextView textView = view.findViewById(R.id.tv_preview_text);
                textView.setText("......");
                parentLayout.addView(view);
            }


        }
    }


    /**
     * 显示发送者昵称与头像
     */
    private void showUserInfo(MessageInfo info, ViewHolder vh) {
        String fromId;
        // The user id is preferred; when it is empty, the domain user id is used as the lookup
        // key.
        if (StringUtils.isEmpty(info.getFromUserId())) {
            fromId = info.getFromDomainUserId();
        } else {
            fromId = info.getFromUserId();
        }
        ChatUserInfoBean chatUserInfoVM;

        String chatUserID = "";
        String chatUserName = "";
        String userHeadIcon = "";
        // A null stored by an earlier miss also reads back as null, so that sender goes down the
        // else branch again and the friend lookup and miss tracking repeat on every bind.
        ChatUserInfoBean userInfo = mChatUserMap.get(fromId);
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.getChatUserId())) {
            // Users found in the map get click listeners on both head views. Unresolved ones get
            // click and long-click only on the receiver head view.
            if (mClickListener != null) {
                vh.receiveHead_riv.setOnClickListener(mClickListener);
                vh.sendHead_riv.setOnClickListener(mClickListener);
            }
            chatUserID = userInfo.getChatUserId();
            userHeadIcon = AvatarUrlUtils.getAvatarUrl(userInfo.getChatUserHeadType(), userInfo.getChatUserHeadId());

            // A non-empty master URL overrides the avatar built from head type and id.
            if (StringUtils.isNotEmpty(userInfo.getChatMasterUrl())) {
                userHeadIcon = userInfo.getChatMasterUrl();
            }
            chatUserName = userInfo.getChatUserName();
        } else {
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(fromId);

            if (mClickListener != null) {
                vh.receiveHead_riv.setOnClickListener(mClickListener);
            }
            if (mLongClickListener != null) {
                vh.receiveHead_riv.setOnLongClickListener(mLongClickListener);
            }

            // Only a friend model with a non-null friend is converted and cached. Its key is the
            // bean's chat user id, not fromId.
            if (friendModel != null && StringUtils.isNotNull(friendModel.getFriend())) {
                chatUserInfoVM = new ChatUserInfoBean(DataTransformCommonUtils.toFriendInfoVM(friendModel));
                mChatUserMap.put(chatUserInfoVM.getChatUserId(), chatUserInfoVM);
                chatUserID = chatUserInfoVM.getChatUserId();
                userHeadIcon = AvatarUrlUtils.getAvatarUrl(chatUserInfoVM.getChatUserHeadType(), chatUserInfoVM.getChatUserHeadId());
                if (StringUtils.isNotEmpty(chatUserInfoVM.getChatMasterUrl())) {
                    userHeadIcon = chatUserInfoVM.getChatMasterUrl();
                }
                chatUserName = chatUserInfoVM.getChatUserName();

            } else {
                // A sender that cannot be resolved is recorded with a null value, tracked, and
                // shown with an empty name and avatar URL.
                mChatUserMap.put(fromId, null);
                ChatTrackUtils.trackUserInfoMiss(fromId);
            }
        }

        if (isSendMsg(info)) {
            vh.sendName_tv.setText(chatUserName);
            if (AiMessageUtils.isAiMessage(info)) {
                vh.sendNameAi_lin.setVisibility(View.VISIBLE);
            } else {
                vh.sendNameAi_lin.setVisibility(View.GONE);
            }

        } else {
            vh.receive_name_tv.setText(chatUserName);
            if (AiMessageUtils.isAiMessage(info)) {
                vh.receive_name_ai_lin.setVisibility(View.VISIBLE);
            } else {
                vh.receive_name_ai_lin.setVisibility(View.GONE);
            }
        }
        // Name and AI badge are already set above, so an invalid, finishing or destroyed activity
        // only skips the avatar load. Glide rejects loads started for a destroyed activity.
        Activity activity = MessageCardUtils.getActivity(mContext);
        if (StringUtils.isActivityInvalid(activity)) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        ImageView head_riv;
        if (isSendMsg(info)) {
            head_riv = vh.sendHead_riv;
        } else {
            head_riv = vh.receiveHead_riv;
        }
        // The chat user id goes under the R.id.tm_image key because Glide's view targets keep
        // their request in the plain tag. It is empty when the sender could not be resolved.
        head_riv.setTag(com.tm.support.mic.tmsupmicsdk.R.id.tm_image, chatUserID);

        Glide.with(head_riv).load(userHeadIcon)
                .apply(ImageLoadOptions.defaultOptions)
                .apply(new RequestOptions().l().I0(15000))
                .into(head_riv);


    }
}
