/*
 * Binds one text-like entry of a merged message list into a row. bind first sets the time header
 * and divider from the entry's neighbours in the list, then the sender name, status row and
 * avatar. It then picks the body text by message type: fixed text for two raw type values, for AI
 * system messages and for offline files, and fallback text for types that are not shown or that
 * the core flags as unsupported. Only the remaining types are rendered as rich text, with the
 * message as tag and a long-click listener. The context field is shared state, and bind sets it
 * before bindFileText reads it.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import commonutil.StringUtils2;

import json.JsonUtils;

import java.util.List;

public class MergeTextViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set on every bind and read by bindFileText to format file strings; it stays null until the
     * first bind.
     */
    public Context context;
    public TextView contentText;
    private ImageView avatarImage;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout timeLayout;
    private View divider;
    private LinearLayout statusLayout;
    private LinearLayout extraLayout;

    /**
     * Looks up each child view once per holder, so later binds only change content and visibility.
     */
    public MergeTextViewHolder(View itemView) {
        super(itemView);
        contentText = itemView.findViewById(R.id.Ci);
        avatarImage = itemView.findViewById(R.id.ub);
        timeText = itemView.findViewById(R.id.kv);
        nameText = itemView.findViewById(R.id.fj);
        timeLayout = itemView.findViewById(R.id.jv);
        divider = itemView.findViewById(R.id.Q6);
        statusLayout = itemView.findViewById(R.id.lr);
        extraLayout = itemView.findViewById(R.id.or);
    }

    /**
     * A header shows at position 0 and wherever the previous entry falls in a different time
     * group. The divider shows only when the next entry shares this entry's group. For timestamps
     * A, B and C, where A and B share a group and C does not, headers show at 0 and 2. The divider
     * shows at 0 only: it is hidden at 1 because C differs and at 2 because it is last.
     */
    private void updateTimeVisibility(LinearLayout timeLayout, MessageInfo messageInfo, List<MessageInfo> mergeDataList, int position) {
        if (position == 0) {
            timeLayout.setVisibility(View.VISIBLE);
            TextView timeViewTv = timeLayout.findViewById(R.id.di);
            timeViewTv.setText(TimeUtil.formatHeaderTime(messageInfo.getTimestamp()));
        } else if (TimeUtil.isSameTimeGroup(mergeDataList.get(position - 1).getTimestamp(), messageInfo.getTimestamp())) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            TextView timeViewTv = timeLayout.findViewById(R.id.di);
            timeViewTv.setText(TimeUtil.formatHeaderTime(messageInfo.getTimestamp()));
        }

        // Reset to visible first because holders are recycled; the checks below can only hide it
        // again.
        divider.setVisibility(View.VISIBLE);
        if (position == mergeDataList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            int nextPosition = position + 1;
            if (nextPosition >= mergeDataList.size()
                    || !TimeUtil.isSameTimeGroup(messageInfo.getTimestamp(), mergeDataList.get(nextPosition).getTimestamp())) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the file name from the first media descriptor in the message's JSON meta. When there
     * is no descriptor, the text is left as the caller set it. Outgoing files use the re string,
     * and incoming files choose between two strings by virus status.
     */
    private void bindFileText(MessageInfo msg) {
        if (msg.getMsgType().value() == MTMessageType.OFFLINE_FILE.value()) {
            MessageMeta.CustomMeta customMeta = JsonUtils.convert(msg.getMsgMeta(), MessageMeta.class).getCustomMeta();
            MessageMeta.MultiMediaDescriptor file = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                file = customMeta.getMultiMedias().get(0);
            }
            if (file != null) {
                if (ChatListUtils.isSentByMe(msg)) {
                    if (AppConfig2.isSpecialMode()) {
                        contentText.setText(context.getString(R.string.re, file.getFileName()));
                    } else {
                        contentText.setText(context.getString(R.string.re, file.getFileName()));
                    }
                } else {
                    if (AppConfig2.isSpecialMode()) {
                        // A virus status of exactly 2 selects the te string; any other value uses
                        // the qe string.
                        if (msg.getVirusStatus() == 2) {
                            contentText.setText(context.getString(R.string.te, file.getFileName()));
                        } else {
                            contentText.setText(context.getString(R.string.qe, file.getFileName()));
                        }
                    } else {
                        if (msg.getVirusStatus() == 2) {
                            contentText.setText(context.getString(R.string.te, file.getFileName()));
                        } else {
                            contentText.setText(context.getString(R.string.qe, file.getFileName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * When user info is null, the name, status row and avatar are cleared.
     */
    private void bindUserInfo(Context context, ChatUserInfoBean mChatUserInfoBean, MessageInfo messageInfo) {
        if (mChatUserInfoBean == null) {
            this.nameText.setText("");
            statusLayout.setVisibility(View.GONE);
            Glide.with(context).clear(avatarImage);
            return;
        }
        this.nameText.setText(mChatUserInfoBean.getChatUserName());

        // Visibility is set in both branches, so a recycled row never keeps the previous message's
        // status row.
        if (MessageDecoder.shouldShowStatus(messageInfo)) {
            statusLayout.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
        }

        // Builds the avatar URL from the head type, passed as a string, and the head id; a
        // non-empty master URL on the bean replaces it.
        String url = SdkBootstrap.getHeadImageUrl(String.valueOf(mChatUserInfoBean.getChatUserHeadType()), mChatUserInfoBean.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(mChatUserInfoBean.getChatMasterUrl())) {
            url = mChatUserInfoBean.getChatMasterUrl();
        }
        Glide.with(context)
                .load(url)
                .apply(ImageOptions.avatarOptions)
                .into(avatarImage);
    }

    /**
     * Context is stored before any branch that formats strings. Header, user info, extra row and
     * time are all set before the early returns, so every message type leaves those parts of the
     * row updated.
     */
    public void bind(Context context, MessageInfo messageInfo, ChatUserInfoBean mChatUserInfoBean, View.OnLongClickListener longClickListener, List<MessageInfo> mergeDataList, int position) {
        this.context = context;
        updateTimeVisibility(timeLayout, messageInfo, mergeDataList, position);
        bindUserInfo(context, mChatUserInfoBean, messageInfo);
        extraLayout.setVisibility(MessageDecoder.hasExtraInfo(messageInfo) ? View.VISIBLE : View.GONE);
        // AI system messages hide the per-message time; the text is still formatted on the next
        // line but not shown.
        timeText.setVisibility(messageInfo.getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE ? View.GONE : View.VISIBLE);
        timeText.setText(DateUtil.formatMsgTime(messageInfo.getTimestamp()));
        // Clears the tag and long-click left by an earlier message. Only the rich-text branch sets
        // them again, so rows with fixed or fallback text have no long-click.
        contentText.setTag(null);
        contentText.setOnLongClickListener(null);
        // Raw type values 200 and 201 show one fixed string and skip content decoding entirely.
        if (messageInfo.getMsgType().value() == 200 || messageInfo.getMsgType().value() == 201) {
            contentText.setText(context.getString(R.string.Wl));
            return;
        }
        if (messageInfo.getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
            contentText.setText(MessageDecoder.getAiSystemText(messageInfo));
            return;
        }
        if (messageInfo.getMsgType() == MTMessageType.OFFLINE_FILE) {
            // Cleared first because bindFileText writes nothing when the meta has no media
            // descriptor.
            contentText.setText("");
            bindFileText(messageInfo);
            return;
        }
        // There are two gates: the type must be in the shown list, and the core must not flag it
        // as unsupported. Failing either gate shows the fallback text for that type value.
        List<Integer> mShowMsgTypes = ContactTypes.getShowMsgTypes();
        int msgType = messageInfo.getMsgType().value();
        if (!mShowMsgTypes.contains(msgType)) {
            contentText.setText(ChatListUtils.getUnsupportedMsgText(msgType, context));
        } else {
            if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
                contentText.setText(ChatListUtils.getUnsupportedMsgText(msgType, context));
            } else {
                contentText.setTag(messageInfo);
                contentText.setOnLongClickListener(longClickListener);
                // Rendered through the shared HTML renderer. A link of type 1 is forwarded to the
                // configured link callback if one is registered; other link types are ignored.
                HtmlTextRenderer.getInstance().setContent(contentText, MessageDecoder.getContent(messageInfo), new ChatScrollCallback() {
                    @Override
                    public void msgLinkType(int chatMsgLinkType, String linkType) {
                        if (chatMsgLinkType == 1) {
                            ChatLinkCallback mChatLinkCallback = ConfigManager.getInstance().getLinkCallback();
                            if (mChatLinkCallback != null) {
                                mChatLinkCallback.onLinkClick(linkType);
                            }
                        }
                    }
                });
            }
        }
    }

}
