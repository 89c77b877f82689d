package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import callback.ChatAdapterCallback;
import com.zennoza.tm.tminner.TminnerConfig;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.SpanPhoneLinkCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.SpannableLinkHelper;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import java.util.HashMap;
import java.util.Observer;
import json.JsonConverterFactory;
import text.StringUtils;

/**
 * Rows are recycled through the ViewHolder, so each show method sets the visibility of every
 * sibling container on its side. Otherwise a row reused from another message type would still show
 * that type's bubble.
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {
    private final Context mContext;
    /**
     * User info keyed by id, read by getQuoteText to build the quote header. Entries added later
     * affect only rows bound afterwards.
     */
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    private View.OnClickListener mClickListener;
    private SpanPhoneLinkCallBack mSpanPhoneLinkCallBack;
    private View.OnLongClickListener mLongClickListener;
    /**
     * The chat type is passed to MessageCardUtils.getQuoteText together with mChatUserMap when
     * building the quote header.
     */
    private int mChatType = 0;

    //商品消息
    private void showProductMsg(int position, MessageInfo info, ViewHolder vh) {
        // The notice methods hide chat_item and show sysNotice_tv, so a row recycled from a notice
        // must have chat_item shown again here.
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.VISIBLE);
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.VISIBLE);
            vh.resend_ibtn.setVisibility(View.GONE);
            if (mLongClickListener != null) {
                vh.sendProduct_ll.setOnLongClickListener(mLongClickListener);
                // The long-click listener reads the position and the message from these keyed
                // tags.
                vh.sendProduct_ll.setTag(R.id.tm_list_position, position);
                vh.sendProduct_ll.setTag(R.id.tm_msg, info);
            }
            // The container may still hold the product view of a previous message, so it is
            // cleared before adding. Without a prepared view, a loading layout fills the slot.
            if (info.getView() != null) {
                vh.sendProduct_ll.removeAllViews();
                addProductFullView(vh.sendProduct_ll, info.getView());
            } else {
                // The layout is inflated with a null parent, so addProductFullView alone decides
                // how it is attached.
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_product_msg_loading, null);
                vh.sendProduct_ll.removeAllViews();
                addProductFullView(vh.sendProduct_ll, view);
            }
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            // The reload button's plain tag is the position even while the button is hidden. Its
            // click handling relies on it.
            vh.receiveMsgReload_ibtn.setTag(position);
            vh.receiveProduct_ll.setVisibility(View.VISIBLE);
            if (mLongClickListener != null) {
                vh.receiveProduct_ll.setOnLongClickListener(mLongClickListener);
                vh.receiveProduct_ll.setTag(R.id.tm_msg, info);
                vh.receiveProduct_ll.setTag(R.id.tm_list_position, position);
            }
            if (info.getView() != null) {
                vh.receiveProduct_ll.removeAllViews();
                addProductFullView(vh.receiveProduct_ll, info.getView());
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_product_msg_loading, null);
                vh.receiveProduct_ll.removeAllViews();
                addProductFullView(vh.receiveProduct_ll, view);
            }
        }
    }

    //引用消息
    private void showQuoteMsg(int position, MessageInfo info, ViewHolder vh) {
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);

            // Of the sender-side message containers, only the quote bubble is left visible for
            // this type.
            vh.send_quote_text_ll.setVisibility(View.VISIBLE);

            MessageMeta messageMeta = JsonConverterFactory.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            // When there is no custom meta or no reid, msgId stays empty and no quote header, tags
            // or listeners are bound. Only the quoted content text below is shown.
            String msgId = "";
            if (null != customMeta && customMeta.getReid() != null) {
                msgId = customMeta.getReid();
            }
            if (StringUtils.isNotEmpty(msgId)) {
                // The click and long-click listeners read the message from the default tag and the
                // position from R.id.tm_list_position, so both tags are set before the listeners
                // are attached.
                vh.send_quote_text_ll.setTag(info);
                vh.send_quote_text_ll.setTag(R.id.tm_list_position, position);
                if (mLongClickListener != null) {
                    // A long press on the quoted text is forwarded to the container, so
                    // mLongClickListener sees the view that carries the message and position tags.
                    // Returning false leaves the event unconsumed by the text view.
                    vh.send_quote_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            vh.send_quote_text_ll.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    vh.send_quote_text_ll.setOnLongClickListener(mLongClickListener);
                }
                // An empty quote text hides the header line instead of showing a blank row. The
                // click listener is attached only when there is text to open.
                if (StringUtils.isNotEmpty(MessageCardUtils.getQuoteText(mContext, mChatType, msgId, mChatUserMap))) {
                    if (mClickListener != null) {
                        vh.send_quote_text_ll.setOnClickListener(mClickListener);
                    }
                    vh.send_quote_tv.setVisibility(View.VISIBLE);
                    vh.send_quote_tv.setText(MessageCardUtils.getQuoteText(mContext, mChatType, msgId, mChatUserMap));
                } else {
                    vh.send_quote_tv.setVisibility(View.GONE);
                }
            }
            SpannableLinkHelper.getInstance().showLinkText(vh.send_quote_content_tv, MessageDecoder.getContentText(info), mSpanPhoneLinkCallBack);
            checkSendStatus(info, vh);
        } else {
            vh.sendView.setVisibility(View.GONE);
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
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);

            // Of the receiver-side message containers, only the quote bubble is left visible for
            // this type.
            vh.receive_quote_text_ll.setVisibility(View.VISIBLE);

            MessageMeta messageMeta1 = JsonConverterFactory.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta1 = messageMeta1.getCustomMeta();
            String msgId1 = "";
            if (null != customMeta1 && customMeta1.getReid() != null) {
                msgId1 = customMeta1.getReid();
            }

            if (StringUtils.isNotEmpty(msgId1)) {
                vh.receive_quote_text_ll.setTag(info);
                vh.receive_quote_text_ll.setTag(R.id.tm_list_position, position);
                if (mLongClickListener != null) {
                    vh.rece_quote_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            vh.receive_quote_text_ll.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    vh.receive_quote_text_ll.setOnLongClickListener(mLongClickListener);
                }
                if (StringUtils.isNotEmpty(MessageCardUtils.getQuoteText(mContext, mChatType, msgId1, mChatUserMap))) {
                    if (mClickListener != null) {
                        vh.receive_quote_text_ll.setOnClickListener(mClickListener);
                    }
                    vh.rece_quote_tv.setVisibility(View.VISIBLE);
                    vh.rece_quote_tv.setText(MessageCardUtils.getQuoteText(mContext, mChatType, msgId1, mChatUserMap));
                } else {
                    vh.rece_quote_tv.setVisibility(View.GONE);
                }
            }
            SpannableLinkHelper.getInstance().showLinkText(vh.rece_quote_content_tv, MessageDecoder.getContentText(info), mSpanPhoneLinkCallBack);
        }
    }

    //RTC转文字消息
    private void showRTcTextMsg(int position, MessageInfo info, ViewHolder vh) {
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendRtcText_ll.setVisibility(View.VISIBLE);
            vh.sendRtcText_ll.setOnClickListener(mClickListener);
            // An RTC_A message uses sendRtcText_mv, and any other type here uses the video
            // variant. Exactly one of the two is visible.
            if (info.getMsgType().value() == Messages.MessageType.RTC_A.getNumber()) {
                vh.sendRtcText_mv.setVisibility(View.VISIBLE);
                vh.sendRtcText_mv_video.setVisibility(View.GONE);
                vh.sendRtcText_mv.setText(MessageDecoder.getRtcText(info));
            } else {
                vh.sendRtcText_mv.setVisibility(View.GONE);
                vh.sendRtcText_mv_video.setVisibility(View.VISIBLE);
                vh.sendRtcText_mv_video.setText(MessageDecoder.getRtcText(info));
            }
            // Send status is refreshed only for outgoing messages. Incoming rows have no resend
            // state.
            checkSendStatus(info, vh);
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);


            // Clicks go to mClickListener, which may be null. In that case the row simply has no
            // click handler.
            vh.receiveRtcText_ll.setVisibility(View.VISIBLE);
            vh.receiveRtcText_ll.setOnClickListener(mClickListener);
            if (info.getMsgType().value() == Messages.MessageType.RTC_A.getNumber()) {
                vh.receiveRtcText_mv.setVisibility(View.VISIBLE);
                vh.receiveRtcText_mv_video.setVisibility(View.GONE);
                vh.receiveRtcText_mv.setText(MessageDecoder.getRtcText(info));
            } else {
                vh.receiveRtcText_mv.setVisibility(View.GONE);
                vh.receiveRtcText_mv_video.setVisibility(View.VISIBLE);
                vh.receiveRtcText_mv_video.setText(MessageDecoder.getRtcText(info));
            }
        }
    }

    //离线文件成功提示
    private void showReceFileNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        // The notice text is written only when the type matches and a first media descriptor
        // exists. Otherwise sysNotice_tv keeps whatever text it held before.
        if (info.getMsgType().value() == MTMessageType.OFFLINE_FILE_RECV_SUCCESS.value()) {
            MessageMeta messageMeta = JsonConverterFactory.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            // Only the first media descriptor is used. A missing or empty list leaves multiMedia
            // null.
            if (null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }
            if (multiMedia != null) {
                vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
                final String fileSize = MessageDecoder.formatFileSize(multiMedia.getSize().intValue());
                // A missing file name becomes empty, so the notice never reads "null".
                String fileName = multiMedia.getFileName() == null ? "" : multiMedia.getFileName();
                // English text wraps the name in ASCII quotes and the size in ASCII parentheses.
                // Other languages use full-width quotation marks and parentheses. Example: "a.pdf"
                // with its size becomes "a.pdf"(size) in English.
                if (TminnerConfig.isEnglish()) {
                    vh.sysNotice_tv.setText(mContext.getString(R.string.tm_rece_file_success, "\"" + fileName + "\"(" + fileSize + ")"));
                } else {
                    vh.sysNotice_tv.setText(mContext.getString(R.string.tm_rece_file_success, "“" + fileName + "”（" + fileSize + "）"));
                }
            }
        }
    }

    //社交风险提示
    private void showSocialRiskNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        // The risk tip is shown only for the SOCIAL_RISK type. Another type leaves the notice text
        // unchanged.
        if (info.getMsgType().value() == MTMessageType.SOCIAL_RISK.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            if (TminnerConfig.isEnglish()) {
                vh.sysNotice_tv.setText(mContext.getString(R.string.tm_social_risk_tip));
            } else {
                vh.sysNotice_tv.setText(mContext.getString(R.string.tm_social_risk_tip));
            }
        }
    }

    //离线文件详情
    private void showSystemFileNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        if (info.getMsgType().value() == MTMessageType.OFFLINE_FILE.value()) {
            MessageMeta messageMeta = JsonConverterFactory.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            if (null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }
            if (multiMedia != null) {
                vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
                // The sender sees the self tip. A receiver sees the virus tip when the virus
                // status is 2, and the normal file tip otherwise.
                if (isSendMsg(info)) {
                    vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_file_tip_self, multiMedia.getFileName()));
                } else {
                    if (TminnerConfig.isEnglish()) {
                        if (info.getVirusStatus() == 2) {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_file_tip, multiMedia.getFileName()));
                        } else {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_file_tip, multiMedia.getFileName()));
                        }
                    } else {
                        if (info.getVirusStatus() == 2) {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_file_tip, multiMedia.getFileName()));
                        } else {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_file_tip, multiMedia.getFileName()));
                        }
                    }
                }
            }
        }
    }

    //系统消息
    private void showSystemMsg(int position, MessageInfo info, ViewHolder vh) {
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        // Size 11 is set on every bind before the type checks, because the RTC tip branch raises
        // it to 13 and a recycled row would otherwise keep the larger size for other notices.
        vh.sysNotice_tv.setTextSize(11);
        int type = info.getMsgType().value();
        // Both revoke types render the decoded notice text in the same grey.
        if (type == MTMessageType.SELF_REVOKE_MESSAGE.value() || type == MTMessageType.REVOKE_MESSAGE.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setText(MessageDecoder.getNoticeText(info));
        } else if (type == MTMessageType.RTC_TIP_FOR_BUYER.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setTextSize(13);
            // The tail after the last separator gets the span, from start + 1 to the message
            // length. Example: "Call failed. Try again" has its last "." at 11, so the span covers
            // 12..22, which is " Try again". With no separator, lastIndexOf gives -1, so start is
            // 0 and the whole message is spanned.
            int end = info.getMessage().length();
            // Arabic text uses the Arabic comma "،" as the separator instead of ".", so the span
            // still lands on the final clause.
            if (LanguageUtils.isArabic()) {
                int start = info.getMessage().lastIndexOf("،");
                setSpannableTipText(vh.sysNotice_tv, info.getMessage(), start + 1, end);
            } else {
                int start = info.getMessage().lastIndexOf(".");
                setSpannableTipText(vh.sysNotice_tv, info.getMessage(), start + 1, end);
            }
        } else if (type == MTMessageType.SEND_MSG_ERROR.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setText(info.getMessage());
        } else {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setText(MessageDecoder.getNoticeText(info));
        }
    }

}
