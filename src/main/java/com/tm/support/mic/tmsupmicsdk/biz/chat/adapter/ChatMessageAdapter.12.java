package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import logutil.Log2;
import commonutil.StringUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;

import card.CardCallback;

// This excerpt is one section of the adapter class that handles message list rendering.
// It covers the per-type bind methods, the dispatch logic and the inquiry assign view.
// Members used here but declared in other sections:
//   private void bindAuxiliaryState(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindCardMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private void postCardAsync(String s1, String s2)
//   private void fetchCardInfo(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindMessageItem(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindReplyMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindRtcMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindOfflineFileTip(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindSocialRiskTip(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindOfflineFileView(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindTipMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindOfflineFileTip2(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindMessageItem2(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindTextMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindUserInfo(MessageInfo info, MessageViewHolder holder)
//   private void bindSentMessage(int position, MessageInfo info, MessageViewHolder holder)
//   final void bindVoiceMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private void showMessageTip(MessageInfo info, MessageViewHolder holder)
//   private int bindSendStatus(MessageInfo info, MessageViewHolder holder)
//   private void loadVideoCover(ImageView view, TextView view1, ImageButton button, MessageInfo info, int position)
//   private void loadVideoThumbnail(ImageView view, TextView view1, ImageButton button, MessageInfo info, int position)
//   private void bindFileDetail(int position, boolean flag, MessageInfo info, MessageViewHolder holder, String text, boolean enabled)
//   private void bindItemView(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindImageMessage(int position, MessageInfo info, MessageViewHolder holder)
//   private DownloadState resolveText(MessageInfo msgBean)
//   private void applyHighlight(int position, MessageInfo info, MessageViewHolder holder)
//   private void bindVirusTip(MessageInfo info, MessageViewHolder holder)
//   private View createFaqView(boolean flag, MessageInfo info)
//   private void bindWideCard(int position, MessageInfo info, MessageViewHolder holder)
//   public boolean isSelfMessage(MessageInfo info)
//   public MessageInfo getItem(int position)
//   public class MessageViewHolder
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    private static final long CACHE_EXPIRE_MS = 3000L;
    private static final long CLICK_INTERVAL_MS = 3000L;
    private static final long DEFAULT_DELAY = 80L;
    private static final String TAG = "o";
    private final Set<String> pendingMsgIds = new HashSet<>();
    final Context context;
    private String chatUserId;
    private int chatType = 0;
    private String currentUserId = "";
    public List<MessageInfo> messages;
    private boolean isRefreshing = false;
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private boolean isSelectMode = false;
    private List<String> pendingIds = new ArrayList<>();
    private InquiryInfo inquiryInfo = null;
    private boolean browseHistory = false;
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    private ChatInputCallback callback;
    private HashMap<Integer, Long> itemIdMap = new HashMap<Integer, Long>();

    /**
     * Result of resolveText. The text may be null, and the file binders treat null or empty text
     * with enabled set as a case for a default code.
     */
    private static final class DownloadState {
        final boolean enabled;
        @Nullable
        final String text;

        DownloadState(boolean enabled, @Nullable String text) {
            this.enabled = enabled;
            this.text = text;
        }
    }

    /**
     * Binds an FAQ message. Because the holder is shared by every message type, every other sent
     * or received sub-layout is hidden before the FAQ layout is shown.
     */
    private void bindCardMessage3(final int i, MessageInfo messageViewModel, MessageViewHolder messageViewHolder) {
        bindUserInfo(messageViewModel, messageViewHolder);
        if (isSelfMessage(messageViewModel)) {
            messageViewHolder.receivedLayout.setVisibility(View.GONE);
            messageViewHolder.sentLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentTextLayout.setVisibility(View.GONE);
            messageViewHolder.sentVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.sentCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentLocationLayout.setVisibility(View.GONE);
            messageViewHolder.sentRtcLayout.setVisibility(View.GONE);
            messageViewHolder.sentMediaLayout.setVisibility(View.GONE);
            messageViewHolder.sentFileLayout.setVisibility(View.GONE);
            messageViewHolder.sentOrderLayout.setVisibility(View.GONE);
            messageViewHolder.sentQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.sentTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.sentInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.sentWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentPlayButton.setVisibility(View.GONE);
            messageViewHolder.sentFaqLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageViewHolder.sentFaqLayout.getLayoutParams();
            // The bubble width is the screen width minus 130dp. If dp2px gives 390px for 130dp at
            // density 3, a 1080px screen yields 690px.
            layoutParams.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 130.0F);
            messageViewHolder.sentFaqLayout.setLayoutParams(layoutParams);
            View view = createFaqView(true, messageViewModel);
            // The container is cleared first so a rebind replaces the FAQ view rather than
            // stacking a second one.
            messageViewHolder.sentFaqContainer.removeAllViews();
            messageViewHolder.sentFaqContainer.addView(view);

        } else {
            messageViewHolder.sentLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedTextLayout.setVisibility(View.GONE);
            messageViewHolder.receivedVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.receivedCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLocationLayout.setVisibility(View.GONE);
            messageViewHolder.receivedRtcLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.GONE);
            messageViewHolder.receivedFileLayout.setVisibility(View.GONE);
            messageViewHolder.receivedOrderLayout.setVisibility(View.GONE);
            messageViewHolder.receivedQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.receivedInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.receivedWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageViewHolder.receivedFaqLayout.getLayoutParams();
            layoutParams.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 130.0F);
            messageViewHolder.receivedFaqLayout.setLayoutParams(layoutParams);
            messageViewHolder.receivedFaqLayout.setVisibility(View.VISIBLE);
            View view = createFaqView(false, messageViewModel);
            messageViewHolder.receivedFaqContainer.removeAllViews();
            messageViewHolder.receivedFaqContainer.addView(view);

        }
    }

    private void bindSelectionCheck(final int i, MessageInfo data, MessageViewHolder holder) {
        // The tags are set before any branch, so even rows excluded from selection carry their
        // position and data.
        holder.contentRoot.setTag(R.id.tag_position, i);
        holder.contentRoot.setTag(data);
        if (isSelectMode) {
            holder.selectCheck.performClick();
            // Each of the four excluded cases returns early. The checkbox stays invisible, the
            // icon is not updated, and taps are intercepted with no listener.
            if (ChatListUtils.isInquiryAssign(data) && isSelfMessage(data)) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (ChatListUtils.isInquiryAssign(data) && !data.isCanAssign) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (data.getMsgType() == MTMessageType.ORDER_MESSAGE && !data.isOperation) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (ChatListUtils.isRestrictedMessage(data) && isSelfMessage(data)) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (ChatListUtils.isUnselectableType(data.getMsgType())) {
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                holder.selectCheck.setVisibility(View.INVISIBLE);
            } else {
                holder.contentRoot.setmIsIntercept(true);
                holder.selectCheck.setVisibility(View.VISIBLE);
                holder.contentRoot.setOnClickListener(clickListener);
                holder.contentRoot.setTag(R.id.tag_position, i);
                holder.contentRoot.setTag(data);
                // A message whose send status is not 1 shows no checkbox, but its row keeps the
                // click listener.
                if (data.getSendStatus() != 1) {
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                }
            }


            // pendingIds holds the server ids of selected messages. A selected row always shows
            // the checked icon, even when the limit is reached.
            if (pendingIds.contains(data.getSvrMsgId())) {
                holder.selectCheck.setImageResource(R.drawable.ic_select_checked);
            } else {
                // 已选满 30 条时不可再选
                if (pendingIds.size() < 30) {
                    holder.selectCheck.setImageResource(R.drawable.ic_select_normal);
                } else {
                    // With 30 ids already selected, an unselected row loses its click listener and
                    // shows the disabled icon. Selection can only grow again after something is
                    // removed.
                    holder.contentRoot.setOnClickListener(null);
                    holder.selectCheck.setImageResource(R.drawable.ic_select_disabled);
                }
            }
        } else {
            // Outside select mode the icon is reset, so a recycled holder never shows a stale
            // checked state.
            holder.selectCheck.setVisibility(View.GONE);
            holder.selectCheck.setImageResource(R.drawable.ic_select_normal);
        }
    }

    /**
     * Binds types 53 and 67. Video messages load a cover, and everything else loads a thumbnail.
     */
    private void bindMediaMessage(final int i, MessageInfo messageViewModel, MessageViewHolder messageViewHolder) {
        bindUserInfo(messageViewModel, messageViewHolder);
        if (isSelfMessage(messageViewModel)) {
            messageViewHolder.receivedLayout.setVisibility(View.GONE);
            messageViewHolder.sentLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentLocationLayout.setVisibility(View.GONE);
            messageViewHolder.sentCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.sentFileLayout.setVisibility(View.GONE);
            messageViewHolder.sentTextLayout.setVisibility(View.GONE);
            messageViewHolder.sentRtcLayout.setVisibility(View.GONE);
            messageViewHolder.sentOrderLayout.setVisibility(View.GONE);
            messageViewHolder.sentFaqLayout.setVisibility(View.GONE);
            messageViewHolder.sentQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.sentTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.sentInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.sentWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentPlayButton.setVisibility(View.GONE);
            messageViewHolder.sentMediaLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentMediaImage.setOnClickListener(clickListener);
            messageViewHolder.sentMediaImage.setOnLongClickListener(longClickListener);
            messageViewHolder.sentMediaImage.setTag(R.id.tag_message, messageViewModel);
            messageViewHolder.sentMediaImage.setTag(R.id.tag_position, i);
            // Send status is bound only on the sent side.
            bindSendStatus(messageViewModel, messageViewHolder);
            if (messageViewModel.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadVideoCover(messageViewHolder.sentMediaImage, messageViewHolder.sentMediaInfo, messageViewHolder.sentPlayButton,
                        messageViewModel, i);
            } else {
                loadVideoThumbnail(messageViewHolder.sentMediaImage, messageViewHolder.sentMediaInfo, messageViewHolder.sentPlayButton,
                        messageViewModel, i);
            }
        } else {
            messageViewHolder.sentLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.receivedCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLocationLayout.setVisibility(View.GONE);
            messageViewHolder.receivedRtcLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedFileLayout.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.GONE);
            messageViewHolder.receivedOrderLayout.setVisibility(View.GONE);
            messageViewHolder.receivedFaqLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTextLayout.setVisibility(View.GONE);
            messageViewHolder.receivedQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.receivedInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.receivedWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedMediaImage.setOnClickListener(clickListener);
            messageViewHolder.receivedMediaImage.setOnLongClickListener(longClickListener);
            messageViewHolder.receivedMediaImage.setTag(R.id.tag_message, messageViewModel);
            messageViewHolder.receivedMediaImage.setTag(R.id.tag_position, i);
            // Only the received play button carries the position tag.
            messageViewHolder.receivedPlayButton.setTag(i);

            if (messageViewModel.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadVideoCover(messageViewHolder.receivedMediaImage, messageViewHolder.receivedMediaInfo, messageViewHolder.receivedPlayButton, messageViewModel,
                        i);
            } else {
                loadVideoThumbnail(messageViewHolder.receivedMediaImage, messageViewHolder.receivedMediaInfo, messageViewHolder.receivedPlayButton, messageViewModel,
                        i);
            }
        }
    }

    /**
     * Inflates a new view on every call. A user name missing from userInfoMap triggers
     * postCardAsync with the user id and message id, and the title stays empty for this build.
     */
    private View createInquiryAssignView(MessageInfo messageViewModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_assign, null);
        TextView textTitle = view.findViewById(R.id.tv_inquiry_title);
        TextView textBtn = view.findViewById(R.id.tv_inquiry_action);
        TextView tv_remark = view.findViewById(R.id.tv_inquiry_remark);
        ImageView ivArrow = view.findViewById(R.id.iv_inquiry_arrow);
        String msgCount = ChatListUtils.getMetaValue(messageViewModel.getMsgMeta(), "inquiryCount");
        String totalMsgCount = ChatListUtils.getMetaValue(messageViewModel.getMsgMeta(), "msgCount");
        String remark = ChatListUtils.getMetaValue(messageViewModel.getMsgMeta(), "remark");
        if (!StringUtils2.isEmpty(remark) && !AppConfig2.hideRemark()) {
            tv_remark.setVisibility(View.VISIBLE);
            // The remark is shown only when it is non-empty and the config does not hide remarks.
            tv_remark.setText("备注：" + remark);
        } else {
            tv_remark.setVisibility(View.GONE);
        }

        ChatUserInfoBean chatUserInfoBean;
        String title = "";
        // Defaults apply to any inquiry type not matched below: no OSS-check flag, and the button
        // opens the merged messages.
        String flag = "false";
        String action = "openMergeMsg";
        chatUserInfoBean = userInfoMap.get(currentUserId);

        if (messageViewModel.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O) {
            String newFollowId = ChatListUtils.getMetaValue(messageViewModel.getMsgMeta(), "newFollower");
            ChatUserInfoBean newFollowInfo = userInfoMap.get(newFollowId);
            if (newFollowInfo != null) {
                title = newFollowInfo.getChatUserName();
            } else {
                postCardAsync(newFollowId,messageViewModel.getSvrMsgId());
            }
            action = "chatting";

        } else if (messageViewModel.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N) {
            // For B2N the current user's own entry takes precedence over the recipient's.
            if (chatUserInfoBean != null) {
                title = chatUserInfoBean.getChatUserName();
            } else {
                ChatUserInfoBean userInfoBean = userInfoMap.get(messageViewModel.getToDomainUserId());
                if (userInfoBean != null) {
                    title = userInfoBean.getChatUserName();
                } else {
                    postCardAsync(messageViewModel.getToDomainUserId(),messageViewModel.getSvrMsgId());
                }
            }
            action = "openMergeMsg";

        } else if (messageViewModel.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B) {
            // The flag is whatever the meta holds. The comparisons below use "true".equals, so a
            // missing value is treated as false without throwing.
            flag = ChatListUtils.getMetaValue(messageViewModel.getMsgMeta(), "fromOssCheck");
            action = "openMergeMsg";
        }

        String operationName = ChatListUtils.getOperationName(context, action);

        // The chat button is hidden while browsing history. The merge button is always shown.
        if (action.equals("chatting") && browseHistory) {
            textBtn.setVisibility(View.GONE);
        } else {
            textBtn.setVisibility(View.VISIBLE);
        }

        textBtn.setText(operationName);
        ivArrow.setVisibility(!"true".equals(flag) ? View.VISIBLE : View.GONE);
        // An OSS-check assignment shows the arrow hidden, and the check tip replaces any remark
        // text set above, even when remarks are hidden by config.
        if ("true".equals(flag)) {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(context.getResources().getString(R.string.oss_check_tip));
        }
        String string = ChatListUtils.getInquiryAssignTitle(context, msgCount, totalMsgCount, title, messageViewModel.getMsgType(), flag);
        textTitle.setText(string);
        final String clickAction = action;
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored in select mode, so a tap on the button does not open anything
                // while rows are being picked.
                if (isSelectMode) {
                    return;
                }
                if (clickAction.equals("openMergeMsg")) {
                    ChatListUtils.openMergeMessage(context, messageViewModel.getSvrMsgId(), inquiryInfo, "");
                } else if (clickAction.equals("chatting")) {
                    // The follower is looked up again at click time, so a name that arrived after
                    // rendering is used. If it is still absent, the request is sent again and no
                    // chat opens.
                    String newFollowId = ChatListUtils.getMetaValue(messageViewModel.getMsgMeta(), "newFollower");
                    ChatUserInfoBean newFollowInfo = userInfoMap.get(newFollowId);
                    if (newFollowInfo != null) {
                        ChatListUtils.startChat(context, newFollowInfo.getChatUserId(), newFollowInfo.getChatUserName());
                    }else{
                        postCardAsync(newFollowId,messageViewModel.getSvrMsgId());
                    }
                }
            }
        });

        return view;
    }

    /**
     * 按消息类型分发到对应的绑定方法
     */
    private void dispatchMessageBind(final int i, MessageInfo messageViewModel, MessageViewHolder messageViewHolder) {

        // Order matters here. The early-return branches handle tip-style and special rows with
        // their own layouts and never reach the shared reset below. A type that matches none of
        // them falls through to the switch.
        int msgType = messageViewModel.getMsgType().value();

        // Error-meta and extended-order messages return without touching any view, so a recycled
        // holder keeps whatever the previous row left in it.
        if (msgType == MTMessageType.ERROR_META_MESSAGE.value()
                || msgType == MTMessageType.EXTEND_ORDER_MESSAGE.value()) {
            return;
        } else if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            messageViewHolder.tipLayout.setVisibility(View.GONE);
            messageViewHolder.centerTipLayout.setVisibility(View.GONE);
            messageViewHolder.contentRoot.setVisibility(View.VISIBLE);

            messageViewHolder.riskTipLayout.setVisibility(View.GONE);
            messageViewHolder.fileTipLayout.setVisibility(View.GONE);

            // This overwrites the message text on the model itself, not just on the view. Every
            // later bind of this item, and any other reader of the model, sees the replacement
            // text.
            messageViewModel.setMessage(ChatListUtils.getUnsupportedTypeText(msgType, context));

            if (TranslateManager.INSTANCE.isTranslatedOrTranslating(messageViewModel)) {
                bindTextMessage(i, messageViewModel, messageViewHolder);
            } else {
                bindMessageItem2(i, messageViewModel, messageViewHolder);
            }
            return;
        } else if (ContactTypes.getTipTypes().contains(msgType)) {
            bindTipMessage(i, messageViewModel, messageViewHolder);
            return;
        } else if (7 == msgType
                && !isSelfMessage(messageViewModel)
                && ChatListUtils.needOfflineFileTip(messageViewModel)
        ) {
            bindOfflineFileTip2(i, messageViewModel, messageViewHolder);
            return;
        } else if (7 == msgType && ChatListUtils.isOfflineFile(messageViewModel)) {
            bindOfflineFileView(i, messageViewModel, messageViewHolder);
            return;
        } else if (25 == msgType) {
            bindOfflineFileTip(i, messageViewModel, messageViewHolder);
            return;
        } else if (44 == msgType) {
            bindSocialRiskTip(i, messageViewModel, messageViewHolder);
            return;
        } else if (MTMessageType.CHECK_FILE_VIRUS_TIP.value() == msgType) {
            bindVirusTip(messageViewModel, messageViewHolder);
            return;
        }
        // Holders are reused across row kinds, so the tip, risk and file-tip layouts left visible
        // by an earlier tip row must be hidden before a content row is bound.
        messageViewHolder.tipLayout.setVisibility(View.GONE);
        messageViewHolder.centerTipLayout.setVisibility(View.GONE);
        messageViewHolder.contentRoot.setVisibility(View.VISIBLE);
        messageViewHolder.riskTipLayout.setVisibility(View.GONE);
        messageViewHolder.fileTipLayout.setVisibility(View.GONE);

        // Highlight, selection and auxiliary state are bound before the per-type binder, so the
        // binders run after the shared row state is set.
        applyHighlight(i, messageViewModel, messageViewHolder);

        bindSelectionCheck(i, messageViewModel, messageViewHolder);

        bindAuxiliaryState(i, messageViewModel, messageViewHolder);

        switch (msgType) {

            case 0:
            case 50:
            case 51:
                MessageMeta msgMeta = messageViewModel.getMsgMeta();
                if (TranslateManager.INSTANCE.isTranslatedOrTranslating(messageViewModel)) {
                    bindTextMessage(i, messageViewModel, messageViewHolder);
                } else {
                    if (msgMeta != null && msgMeta.isQuoteMsg()) {
                        bindReplyMessage(i, messageViewModel, messageViewHolder);
                    } else {
                        bindMessageItem2(i, messageViewModel, messageViewHolder);
                    }
                }
                break;

            case 1:
                // The message text must be non-null for type 1, because equals is called on it.
                // Text that matches none of the flags binds nothing for the content area.
                String message = messageViewModel.getMessage();
                if (message.equals(AppConfig2.getItemMessageFlag())) {
                    bindMessageItem(i, messageViewModel, messageViewHolder);
                } else if (message.equals(AppConfig2.getVoiceMessageFlag())) {
                    bindVoiceMessage(i, messageViewModel, messageViewHolder);
                } else if (message.equals(AppConfig2.getSkipMessageFlag())) {
                    // 无需绑定
                } else if (message.equals(AppConfig2.getEmptyMessageFlag())) {
                    // 无需绑定
                }
                break;

            case 7:
                bindFileMessage(i, messageViewModel, messageViewHolder);
                break;

            case 46:
                bindSentMessage(i, messageViewModel, messageViewHolder);
                break;

            case 55:
                bindCardMessage(i, messageViewModel, messageViewHolder);
                break;

            case 36:
            case 37:
                bindRtcMessage(i, messageViewModel, messageViewHolder);
                break;

            case 73:
                fetchCardInfo(i, messageViewModel, messageViewHolder);
                break;

            case 74:
                bindItemView(i, messageViewModel, messageViewHolder);
                break;

            case 84:
            case 85:
                bindWideCard(i, messageViewModel, messageViewHolder);
                break;

            case 49:
                bindCardMessage3(i, messageViewModel, messageViewHolder);
                break;

            case 52:
                bindMessageItem2(i, messageViewModel, messageViewHolder);
                break;

            case 53:
            case 67:
                bindMediaMessage(i, messageViewModel, messageViewHolder);
                break;

            case 66:
                bindMessageItem(i, messageViewModel, messageViewHolder);
                break;

            case 68:
                bindImageMessage(i, messageViewModel, messageViewHolder);
                break;

            default:
                // Unknown types get the same in-place text replacement as unsupported ones and are
                // then shown as a plain item.
                messageViewModel.setMessage(ChatListUtils.getUnsupportedTypeText(msgType, context));
                bindMessageItem2(i, messageViewModel, messageViewHolder);
                break;
        }
    }


    /**
     * 绑定文件消息
     */
    private void bindFileMessage(final int i, MessageInfo messageViewModel,
                                 MessageViewHolder messageViewHolder) {

        bindUserInfo(messageViewModel, messageViewHolder);

        if (isSelfMessage(messageViewModel)) {
            // 从自己发出
            messageViewHolder.receivedLayout.setVisibility(View.GONE);
            // 自己发出消息展示
            messageViewHolder.sentLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentTextLayout.setVisibility(View.GONE);
            messageViewHolder.sentVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.sentCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentLocationLayout.setVisibility(View.GONE);
            messageViewHolder.sentRtcLayout.setVisibility(View.GONE);
            messageViewHolder.sentMediaLayout.setVisibility(View.GONE);
            messageViewHolder.sentOrderLayout.setVisibility(View.GONE);
            messageViewHolder.sentFaqLayout.setVisibility(View.GONE);
            messageViewHolder.sentQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.sentTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.sentInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.sentWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentPlayButton.setVisibility(View.GONE);
            messageViewHolder.sentFileLayout.setVisibility(View.VISIBLE);

            // The resolved text is stored in chatUserId and passed to bindFileDetail.
            DownloadState state = resolveText(messageViewModel);
            String text = state.text;
            chatUserId = text;
            boolean enabled = state.enabled;
            // An enabled state with empty text falls back to the send-complete code only when
            // chatType is 0.
            if (enabled && StringUtils2.isEmpty(text) && chatType == 0) {
                chatUserId = FileDowmloadCode.SEND_COMPLETE.getCode() + "";
            }
            bindSendStatus(messageViewModel, messageViewHolder);
            bindFileDetail(i, true, messageViewModel, messageViewHolder, chatUserId, enabled);

            // A send status of -1 shows the progress bar. Any other status hides it.
            if (messageViewModel.getSendStatus() == -1) {
                messageViewHolder.sentFileProgress.setVisibility(View.VISIBLE);

                if (messageViewModel.getExtra() != null) {
                    Log2.INSTANCE.debug("进度           " + messageViewModel.getExtra());

                    // 清除进度值中的 0x400 标志位
                    int pp = messageViewModel.getExtra() & ~0x400;
                    // The extra value carries a flag in bit 0x400 alongside the percentage, so
                    // only the low bits reach the bar. For example, 0x400 | 37 = 1061 becomes 37.
                    // A null extra hides the bar instead.
                    messageViewHolder.sentFileProgress.setProgress(pp);

                } else {
                    Log2.INSTANCE.debug("进度           GONE 1");
                    messageViewHolder.sentFileProgress.setVisibility(View.GONE);
                }
            } else {
                Log2.INSTANCE.debug("进度           GONE");
                messageViewHolder.sentFileProgress.setVisibility(View.GONE);
            }

            // The message tip is shown only for files sent by this user.
            showMessageTip(messageViewModel, messageViewHolder);

        } else {
            // 从他人发出
            messageViewHolder.sentLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedTextLayout.setVisibility(View.GONE);
            messageViewHolder.receivedVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.receivedCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLocationLayout.setVisibility(View.GONE);
            messageViewHolder.receivedInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.receivedRtcLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.GONE);
            messageViewHolder.receivedOrderLayout.setVisibility(View.GONE);
            messageViewHolder.receivedFaqLayout.setVisibility(View.GONE);
            messageViewHolder.receivedQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.receivedWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);

            messageViewHolder.receivedFileLayout.setVisibility(View.VISIBLE);
            DownloadState state = resolveText(messageViewModel);
            String text = state.text;
            chatUserId = text;
            boolean enabled = state.enabled;
            // On the received side the not-downloaded code is used for empty text regardless of
            // chatType.
            if (enabled && StringUtils2.isEmpty(text)) {
                chatUserId = FileDowmloadCode.NOT_DOWNLOAD.getCode() + "";
            }
            bindFileDetail(i, false, messageViewModel, messageViewHolder, chatUserId, enabled);
        }

    }

    /**
     * Returns the first message whose server id equals svrMsgId, or null when the list is null,
     * empty or has no match. Rows with an empty server id are skipped. svrMsgId must be non-null
     * once any row has a server id.
     */
    public MessageInfo findMessageBySvrId(String svrMsgId) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        MessageInfo messageViewModel = null;
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo temp2 = getItem(i);
            if (temp2 != null) {
                if (!StringUtils2.isEmpty(temp2.getSvrMsgId()) && svrMsgId.equals(temp2.getSvrMsgId())) {
                    messageViewModel = (MessageInfo) temp2;
                    break;
                }
            }
        }
        return messageViewModel;
    }
}
