package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import callback.CardCallback;
import json.JsonUtils;
import text.StringUtils2;

/**
 * List adapter for chat rows. Each bind method owns one message type and sets the visibility of
 * every content view it touches, because row holders are reused across types.
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback
{
    private static final DownloadState EMPTY_HOLDER = new DownloadState(false, null);
    public AnimationDrawable loadingAnimation;
    private String currentUserId = "";
    /**
     * Keyed by user id. A miss during merge rendering posts a card fetch instead of waiting.
     */
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    final Context context;

    /**
     * Either listener may be null. Long-click wiring and reply click wiring are skipped when they
     * are.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private TrackListener exposureTracker;
    /**
     * Passed as the callback to HtmlTextRenderer when reply text is rendered.
     */
    private ChatScrollCallback avatarLoader;

    /**
     * Binds a message whose content is a view held on the MessageInfo. Because rows are recycled,
     * every other content view on the chosen side is hidden before the custom layout is shown.
     */
    private void bindCustomView(final int position, final MessageInfo messageInfo,
                                MessageViewHolder holder)
    {
        // Custom cards live inside messageLayout, so the header and the system tip are hidden for
        // this row.
        holder.headerView.setVisibility(View.GONE);
        holder.systemTipView.setVisibility(View.GONE);
        holder.messageLayout.setVisibility(View.VISIBLE);

        bindUserInfo(messageInfo, holder);

        boolean isMySelf = isSelfMessage(messageInfo);
        if (isMySelf)
        {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentTextView.setVisibility(View.GONE);
            holder.sentRichTextView.setVisibility(View.GONE);
            holder.sentRtcLayout.setVisibility(View.GONE);
            holder.sentImageView.setVisibility(View.GONE);
            holder.sentFaceView.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentReplyLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentMergeLayout.setVisibility(View.GONE);
            holder.sentCustomLayout.setVisibility(View.VISIBLE);
            holder.sentStatusView.setVisibility(View.GONE);

            if (longClickListener != null) {
                holder.sentCustomLayout.setOnLongClickListener(longClickListener);
                // Position and message are tagged under R.id.Cw and R.id.Dw so the shared
                // long-click listener can tell which row fired.
                holder.sentCustomLayout.setTag(R.id.Cw, position);
                holder.sentCustomLayout.setTag(R.id.Dw, messageInfo);
            }
            if (messageInfo.getView() != null) {
                // Rows are recycled, so the layout may still hold the previous row's card. It is
                // cleared before the new card is added.
                holder.sentCustomLayout.removeAllViews();
                addCardViewToLayout(holder.sentCustomLayout, messageInfo.getView());
                // Send status and tip are bound only when a card view exists. The placeholder path
                // leaves sentStatusView hidden, as set above.
                bindSendStatus(messageInfo, holder);
                showMessageTip(messageInfo, holder);
            } else {
                /*业务方未绑定卡片*/
                View rootView = LayoutInflater.from(context).inflate(R.layout.Z6, null);
                holder.sentCustomLayout.removeAllViews();
                addCardViewToLayout(holder.sentCustomLayout, rootView);
            }
        }
        else
        {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedTextView.setVisibility(View.GONE);
            holder.receivedRichTextView.setVisibility(View.GONE);
            holder.receivedRtcLayout.setVisibility(View.GONE);
            holder.receivedImageView.setVisibility(View.GONE);
            holder.receivedFaceView.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedReplyLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedMergeLayout.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            // The received status view is tagged with the row position even though it stays hidden
            // here.
            holder.receivedStatusView.setTag(position);

            holder.receivedCustomLayout.setVisibility(View.VISIBLE);

            if (longClickListener != null) {
                holder.receivedCustomLayout.setOnLongClickListener(longClickListener);
                holder.receivedCustomLayout.setTag(R.id.Dw, messageInfo);
                holder.receivedCustomLayout.setTag(R.id.Cw, position);
            }
            if (messageInfo.getView() != null) {
                holder.receivedCustomLayout.removeAllViews();
                addCardViewToLayout(holder.receivedCustomLayout, messageInfo.getView());
            } else {
                /*业务方未绑定卡片*/
                View rootView = LayoutInflater.from(context).inflate(R.layout.Z6, null);
                holder.receivedCustomLayout.removeAllViews();
                addCardViewToLayout(holder.receivedCustomLayout, rootView);
            }
        }
    }

    /**
     * 回复。
     * @param position
     * @param messageInfo
     * @param holder
     */
    private void bindReplyMessage(final int position, final MessageInfo messageInfo,
                                  MessageViewHolder holder)
    {
        bindUserInfo(messageInfo, holder);

        boolean isMySelf = isSelfMessage(messageInfo);
        if (isMySelf)
        {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentImageView.setVisibility(View.GONE);
            holder.sentRtcLayout.setVisibility(View.GONE);
            holder.sentRichTextView.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentTextView.setVisibility(View.GONE);
            holder.sentFaceView.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentMergeLayout.setVisibility(View.GONE);
            holder.sentCustomLayout.setVisibility(View.GONE);
            holder.sentStatusView.setVisibility(View.GONE);

            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentReplyLayout.setVisibility(View.VISIBLE);
            MessageMeta messageMeta = JsonUtils.convert(
                    messageInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            // A missing custom meta or reply id becomes "", which skips all quote and listener
            // binding below. The reply body is still rendered.
            String reid = (customMeta != null && customMeta.getReid() != null)
                    ? customMeta.getReid() : "";
            if (StringUtils2.isNotEmpty(reid)) {
                // The untagged slot holds the MessageInfo and R.id.Cw holds the position;
                // listeners attached to this layout read both from it.
                holder.sentReplyLayout.setTag(messageInfo);
                holder.sentReplyLayout.setTag(R.id.Cw, position);
                if (longClickListener != null) {
                    // A long press on the reply text is forwarded to the reply layout, so
                    // longClickListener receives the view that carries the message and position
                    // tags. Returning false reports the text view's own long click as not handled.
                    holder.sentReplyTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            holder.sentReplyLayout.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    holder.sentReplyLayout.setOnLongClickListener(longClickListener);
                }
                String originContent = resolveQuoteText(reid, messageInfo);
                // The click listener is attached only when the quoted original resolves to
                // non-empty text; otherwise the quote view is hidden.
                if (StringUtils2.isNotEmpty(originContent)) {
                    if (clickListener != null) {
                        holder.sentReplyLayout.setOnClickListener(clickListener);
                    }
                    holder.sentQuoteView.setVisibility(View.VISIBLE);
                    holder.sentQuoteView.setText(originContent);
                } else {
                    holder.sentQuoteView.setVisibility(View.GONE);
                }
            }
            // The reply body is rendered as HTML whether or not a quoted original was found.
            // avatarLoader is passed through to the renderer.
            HtmlTextRenderer.getInstance().setHtmlText(holder.sentReplyTextView,
                    MessageDecoder.getReplyContent(messageInfo), avatarLoader);
            bindSendStatus(messageInfo, holder);
            showMessageTip(messageInfo, holder);
        }
        else
        {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedTextView.setVisibility(View.GONE);
            holder.receivedRichTextView.setVisibility(View.GONE);
            holder.receivedRtcLayout.setVisibility(View.GONE);
            holder.receivedFaceView.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedMergeLayout.setVisibility(View.GONE);
            holder.receivedCustomLayout.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedImageView.setVisibility(View.GONE);

            holder.receivedReplyLayout.setVisibility(View.VISIBLE);
            MessageMeta messageMeta = JsonUtils.convert(
                    messageInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            String reid = (customMeta != null && customMeta.getReid() != null)
                    ? customMeta.getReid() : "";
            if (StringUtils2.isNotEmpty(reid)) {
                holder.receivedReplyLayout.setTag(messageInfo);
                holder.receivedReplyLayout.setTag(R.id.Cw, position);
                if (longClickListener != null) {
                    // Same forwarding as on the sent side: a long press on the text runs the reply
                    // layout's long click, and false is returned.
                    holder.receivedReplyTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            holder.receivedReplyLayout.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    holder.receivedReplyLayout.setOnLongClickListener(longClickListener);
                }
                String originContent = resolveQuoteText(reid, messageInfo);
                if (StringUtils2.isNotEmpty(originContent)) {
                    if (clickListener != null) {
                        holder.receivedReplyLayout.setOnClickListener(clickListener);
                    }
                    holder.receivedQuoteView.setVisibility(View.VISIBLE);
                    holder.receivedQuoteView.setText(originContent);
                } else {
                    holder.receivedQuoteView.setVisibility(View.GONE);
                }
            }
            HtmlTextRenderer.getInstance().setHtmlText(holder.receivedReplyTextView,
                    MessageDecoder.getReplyContent(messageInfo), avatarLoader);
        }
    }

    /**
     * 工单相关、黑马消息、留言回复消息
     *
     * @param messageInfo
     */
    private View createMergeMsgView(final int position, final MessageInfo messageInfo) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.J4, null);

        LinearLayout ll_bottom_btn = (LinearLayout) rootView.findViewById(R.id.c8);
        LinearLayout ll_merge_history = (LinearLayout) rootView.findViewById(R.id.DB);
        LinearLayout layout_assign_record = (LinearLayout) rootView.findViewById(R.id.I0);
        View btn_view_history = (LinearLayout) rootView.findViewById(R.id.J1);
        View rl_unread = (LinearLayout) rootView.findViewById(R.id.ng);
        LinearLayout layout_unread = (LinearLayout) rootView.findViewById(R.id.xg);
        TextView btn_view_exchange = (TextView) rootView.findViewById(R.id.G1);
        TextView view_exchange = (TextView) rootView.findViewById(R.id.aA);
        TextView tv_merge_tips = (TextView) rootView.findViewById(R.id.to);

        // The history button and unread area start hidden. Only the type branches and the history
        // check below turn them on.
        btn_view_history.setVisibility(View.GONE);
        rl_unread.setVisibility(View.GONE);

        MTMessageType msgType = messageInfo.getMsgType();

        String chatUserId = MergeAccountMsgKt.getMergeVisitorDomainUserId(messageInfo);
        // When the other party is not yet in userInfoMap, a card fetch is posted keyed by the
        // server message id. This pass renders with an empty name.
        ChatUserInfoBean chatUserInfoBean = userInfoMap.get(chatUserId);
        String chatUserName = "";
        if (chatUserInfoBean != null) {
            chatUserName = chatUserInfoBean.getChatUserNickName();
        } else {
            postCardAsync(chatUserId, messageInfo.getSvrMsgId());
        }

        ChatUserInfoBean currentUser = userInfoMap.get(currentUserId);
        String selfName = "";
        if (currentUser != null) {
            selfName = currentUser.getChatUserNickName();
        }
        String mergeTipsString = MessageDecoder.getMergeTips(msgType.value(),
                messageInfo, chatUserName, selfName);
        tv_merge_tips.setText(mergeTipsString);

        ArrayList<String> list = new ArrayList<>();
        list.add(chatUserName);
        list.add(selfName);
        // Both names are highlighted in the tips text, even when one of them is still empty.
        ChatListUtils.highlightKeywords(context, tv_merge_tips, mergeTipsString, list, 700);

        // True only for the two buyer-side merge types. Both click listeners receive this flag.
        final boolean isShowRAndD = (msgType == MTMessageType.MERGE_MSG_TO_BUYER ||
                msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE);

        MergeClickListener mergeClickListener = new MergeClickListener(
                ChatMessageAdapter.this, msgType, messageInfo, currentUser,
                chatUserInfoBean, isShowRAndD
        );
        view_exchange.setOnClickListener(mergeClickListener);
        btn_view_exchange.setOnClickListener(mergeClickListener);

        // Exposure is tracked only when the context resolves to an Activity. The same parameter
        // map is used for both exchange buttons.
        Activity currentActivity = ChatListUtils.findActivity(context);
        if (currentActivity != null) {
            Map<String, String> renderParams = new HashMap<String, String>();
            renderParams.put("module", "view_history");
            renderParams.put("ele_fmt", "fusion");
            renderParams.put("st", "277");
            exposureTracker.trackExposure(currentActivity.getClass().getName(),
                    currentActivity, view_exchange, renderParams);
            exposureTracker.trackExposure(currentActivity.getClass().getName(),
                    currentActivity, btn_view_exchange, renderParams);
        }

        // Plain merge types show the exchange button and hide the unread area. The WITH_MESSAGE
        // variants do the reverse and add an unread preview. Buyer types pick their label by
        // theme; supplier types always use Gc.
        if (msgType == MTMessageType.MERGE_MSG_TO_BUYER) {
            btn_view_exchange.setVisibility(View.VISIBLE);
            rl_unread.setVisibility(View.GONE);
            if (ThemeUtils.isAltTheme())
            {
                view_exchange.setText(R.string.S0);
                btn_view_exchange.setText(R.string.S0);
            }
            else
            {
                view_exchange.setText(R.string.Nc);
                btn_view_exchange.setText(R.string.Nc);
            }
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER) {
            btn_view_exchange.setVisibility(View.VISIBLE);
            rl_unread.setVisibility(View.GONE);
            view_exchange.setText(R.string.Gc);
            btn_view_exchange.setText(R.string.Gc);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            btn_view_exchange.setVisibility(View.GONE);
            rl_unread.setVisibility(View.VISIBLE);
            if (ThemeUtils.isAltTheme())
            {
                view_exchange.setText(R.string.S0);
                btn_view_exchange.setText(R.string.S0);
            }
            else
            {
                view_exchange.setText(R.string.Nc);
                btn_view_exchange.setText(R.string.Nc);
            }
            // For buyers, the preview is labelled with the current user's name.
            bindUnreadPreview(layout_unread, selfName, messageInfo);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            btn_view_exchange.setVisibility(View.GONE);
            rl_unread.setVisibility(View.VISIBLE);
            view_exchange.setText(R.string.Gc);
            btn_view_exchange.setText(R.string.Gc);
            // For suppliers, the preview is labelled with the other party's name.
            bindUnreadPreview(layout_unread, chatUserName, messageInfo);
        }

        // The history button is shown and wired only when the message reports history. The
        // listener receives the three containers it toggles.
        if (MergeAccountMsgKt.isHasHistory(messageInfo)) {
            btn_view_history.setVisibility(View.VISIBLE);
            btn_view_history.setOnClickListener(
                    new AssignRecordClickListener(ChatMessageAdapter.this,
                            messageInfo,
                            isShowRAndD,
                            layout_assign_record,
                            ll_merge_history,
                            ll_bottom_btn,
                            msgType,
                            chatUserId));
        }

        return rootView;
    }

    /**
     * Binds an audio or video call record. Only RTC_A counts as audio; any other type passed here
     * is shown as video.
     */
    private void bindRtcMessage(final int position, final MessageInfo messageInfo,
                                MessageViewHolder holder)
    {
        bindUserInfo(messageInfo, holder);

        boolean isMySelf = isSelfMessage(messageInfo);

        if (isMySelf)
        {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);


            holder.sentTextView.setVisibility(View.GONE);
            holder.sentRichTextView.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentImageView.setVisibility(View.GONE);
            holder.sentFaceView.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentReplyLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentMergeLayout.setVisibility(View.GONE);
            holder.sentCustomLayout.setVisibility(View.GONE);
            holder.sentStatusView.setVisibility(View.GONE);

            holder.sentRtcLayout.setVisibility(View.VISIBLE);
            // The shared clickListener is set without a null check, unlike the long-click wiring
            // elsewhere.
            holder.sentRtcLayout.setOnClickListener(clickListener);

            if (messageInfo.getMsgType().value() == Messages.MessageType.RTC_A.getNumber())
            {
                holder.sentRtcAudioText.setVisibility(View.VISIBLE);
                holder.sentRtcVideoText.setVisibility(View.GONE);

                holder.sentRtcAudioText.setText(MessageDecoder.getRtcContent(messageInfo));
            }
            else
            {
                holder.sentRtcAudioText.setVisibility(View.GONE);
                holder.sentRtcVideoText.setVisibility(View.VISIBLE);

                holder.sentRtcVideoText.setText(MessageDecoder.getRtcContent(messageInfo));
            }


            // Only sent messages show a send status; the received branch binds none.
            bindSendStatus(messageInfo,holder);
        }
        else
        {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedImageView.setVisibility(View.GONE);
            holder.receivedTextView.setVisibility(View.GONE);
            holder.receivedRichTextView.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedFaceView.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedReplyLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedMergeLayout.setVisibility(View.GONE);
            holder.receivedCustomLayout.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);

            holder.receivedRtcLayout.setVisibility(View.VISIBLE);
            holder.receivedRtcLayout.setOnClickListener(clickListener);

            if (messageInfo.getMsgType().value() == Messages.MessageType.RTC_A.getNumber())
            {
                holder.receivedRtcAudioText.setVisibility(View.VISIBLE);
                holder.receivedRtcVideoText.setVisibility(View.GONE);

                holder.receivedRtcAudioText.setText(MessageDecoder.getRtcContent(messageInfo));
            }
            else
            {
                holder.receivedRtcAudioText.setVisibility(View.GONE);
                holder.receivedRtcVideoText.setVisibility(View.VISIBLE);

                holder.receivedRtcVideoText.setText(MessageDecoder.getRtcContent(messageInfo));
            }

        }
    }

    /**
     * The row shows only the system tip; the message layout, both sides and the header are hidden.
     */
    private void bindOfflineFileTip(final int position, final MessageInfo msg,
                                    MessageViewHolder holder)
    {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.messageLayout.setVisibility(View.GONE);
        holder.headerView.setVisibility(View.GONE);
        holder.systemTipView.setVisibility(View.VISIBLE);

        //离线文件接收成功
        if (msg.getMsgType().value() ==
                MTMessageType.OFFLINE_FILE_RECV_SUCCESS.value()) {
            holder.systemTipView.setTextColor(context.getResources().
                    getColor(R.color.Xh));
            holder.systemTipView.setText(context.
                    getString(R.string.gj));
        }
    }

    /**
     * The row shows only the system tip. Text and color are set only when the type is SOCIAL_RISK.
     */
    private void bindSocialRiskTip(final int position, final MessageInfo msg,
                                   MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.messageLayout.setVisibility(View.GONE);
        holder.headerView.setVisibility(View.GONE);
        holder.systemTipView.setVisibility(View.VISIBLE);

        if (msg.getMsgType().value() ==
                MTMessageType.SOCIAL_RISK.value()) {
            holder.systemTipView.setTextColor(context.getResources().
                    getColor(R.color.Xh));
            if (AppConfig2.isSpecialMode()) {
                holder.systemTipView.setText(context.
                        getString(R.string.Gn));
            } else {
                holder.systemTipView.setText(context.
                        getString(R.string.Gn));
            }
        }
    }
}
