/*
 * Binds one row of a reply list in a RecyclerView: the sender's name and avatar, a status row, a
 * separator, the time and the message body. bind runs again for each position a holder is reused
 * at, and a null user clears the name and avatar instead of keeping the old row's values. The
 * separator, found under R.id.tf, depends on the row's place in the list passed with it. The body
 * is a fixed string for types 200 and 201, a per-type text for types listed by ContactTypes, and
 * rendered HTML otherwise.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.ContactTypes;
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
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.List;

import commonutil.StringUtils2;

public class ViewReplyTextViewHolder extends RecyclerView.ViewHolder {
    public TextView messageText;
    private ImageView avatar;
    private TextView timeText;
    private TextView nameText;
    public Context context;
    private View badgeView;
    private View statusView;

    /**
     * Child views are looked up once per holder. badgeView is the view under R.id.tf, which bind
     * uses as the separator.
     */
    public ViewReplyTextViewHolder(View view) {
        super(view);
        messageText = view.findViewById(R.id.Ci);
        avatar = view.findViewById(R.id.ub);
        timeText = view.findViewById(R.id.kv);
        nameText = view.findViewById(R.id.fj);
        badgeView = view.findViewById(R.id.tf);
        statusView = view.findViewById(R.id.or);
    }

    /**
     * Shows the view for every row except the last. With five messages, positions 0 to 3 show it
     * and position 4 hides it. Setting it visible first keeps a holder that was once last from
     * staying hidden when reused elsewhere.
     */
    private void updateDividerVisibility(
            View divider,
            List<MessageInfo> messageList,
            int position
    ) {
        divider.setVisibility(View.VISIBLE);
        if (position == messageList.size() - 1) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * A null user clears the name and avatar of a recycled holder and returns early.
     */
    private void bindUser(Context context, ChatUserInfoBean chatUserInfoBean) {
        if (chatUserInfoBean == null) {
            nameText.setText("");
            Glide.with(context).clear(avatar);
            avatar.setImageDrawable(null);
            return;
        }
        nameText.setText(chatUserInfoBean.getChatUserName());

        // A non-empty master URL overrides the head-image URL built from head type and id.
        String path = SdkBootstrap.getHeadImageUrl(chatUserInfoBean.getChatUserHeadType(), chatUserInfoBean.getChatUserHeadId());
        String masterUrl = path;
        if (StringUtils2.isNotEmpty(chatUserInfoBean.getChatMasterUrl())) {
            masterUrl = chatUserInfoBean.getChatMasterUrl();
        }
        Glide.with(context).load(masterUrl).apply(ImageOptions.avatarOptions).into(avatar);
    }

    public void bind(Context context, MessageInfo messageInfo,
                     ChatUserInfoBean chatUserInfoBean,
                     List<MessageInfo> messageList,
                     int position) {
        bindUser(context, chatUserInfoBean);
        // The status row is visible only when MessageDecoder says this message should show its
        // status.
        statusView.setVisibility(
                MessageDecoder.shouldShowStatus(messageInfo) ? View.VISIBLE : View.GONE
        );
        updateDividerVisibility(badgeView, messageList, position);
        timeText.setText(DateUtil.formatRecent(messageInfo.getTimestamp()));
        if (!(messageInfo.getMsgType().value() == 200 ||
                messageInfo.getMsgType().value() == 201)) {
            // Message types found in ContactTypes' list are not decoded; ChatListUtils supplies a
            // fixed text for that type value.
            if (ContactTypes.getMsgTypes().contains(messageInfo.getMsgType().value())) {
                messageText.setText(ChatListUtils.getUnsupportedMsgText(
                        messageInfo.getMsgType().value(), context
                ));
            } else {
                // Renders the decoded display text as HTML. Only a link tap of type 1 is
                // forwarded, and only to a link callback registered in ConfigManager.
                HtmlTextRenderer.getInstance().render(messageText, MessageDecoder.getDisplayText(messageInfo), new ChatScrollCallback() {
                    @Override
                    public void msgLinkType(int type, String url) {
                        switch (type) {
                            case 1:
                                ChatLinkCallback chatLinkListener = ConfigManager.getInstance().getLinkCallback();
                                if (chatLinkListener != null) {
                                    chatLinkListener.onLinkClick(url);
                                }
                                break;
                        }
                    }
                });
            }
        } else {
            // Types 200 and 201 show R.string.Wl instead of content.
            messageText.setText(context.getString(R.string.Wl));
        }
    }
}
