/*
 * Binds one merged-message row whose card body comes from a CardRenderer set in ConfigManager. It
 * sets the time header and divider by comparing neighbouring rows, fills in the sender's name,
 * avatar and clock time, then shows the card. The card View is cached on the MessageInfo, so only
 * a bind with no cached view asks the renderer. Loading may finish after the holder has been
 * recycled, so boundMessage records which message the holder now shows, and the callback attaches
 * the view only while it still matches. bind sets the context, entry type and boundMessage before
 * calling renderCardView, which reads them.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import java.util.List;

import commonutil.StringUtils2;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class MergeOrderMsgViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the card view; cleared at the start of each render.
     */
    public LinearLayout cardContainer;

    private ImageView avatarView;

    private TextView timeView;

    private TextView nameView;

    private LinearLayout timeLayout;

    private View dividerView;

    public Context context;

    /**
     * Copied from the adapter on each bind and passed to the renderer.
     */
    private ChatEntryType entryType;

    public MergeOrderMsgViewHolder(@NonNull View itemView) {
        super(itemView);
        this.cardContainer = itemView.findViewById(R.id.bi);
        this.avatarView = itemView.findViewById(R.id.ub);
        this.timeView = itemView.findViewById(R.id.kv);
        this.nameView = itemView.findViewById(R.id.fj);
        this.timeLayout = itemView.findViewById(R.id.jv);
        this.dividerView = itemView.findViewById(R.id.Q6);
    }

    /**
     * Compared by identity in the render callback to tell whether this holder still shows the
     * message that finished loading.
     */
    private MessageInfo boundMessage;

    /**
     * A View can have only one parent, so the cached card is detached before adding.
     * removeAllViews clears every child of that old parent, not just this card. The card is then
     * added at full width and wrap-content height.
     */
    private void addFullView(LinearLayout layout, View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(view, lp);
    }

    /**
     * Renders only when nothing is cached and a renderer is configured. The callback caches the
     * view on the message before attaching it. With no renderer and no cached view, the container
     * is left empty.
     */
    private void renderCardView(LinearLayout cardContainer, MessageInfo message, int position) {
        // Clearing first keeps a recycled holder from showing the previous row's card while a load
        // is pending.
        cardContainer.removeAllViews();
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        MsgCardType type = ChatListUtils.getCardType(message);
        if (message.getView() == null && cardRenderer != null) {
            String customMessageBody = ChatListUtils.getCardJson(type, message);
            cardRenderer.loadCardView(this.context,
                    type,
                    message.getSvrMsgId(),
                    customMessageBody,
                    this.entryType,
                    new CardCallback() {
                        @Override
                        public void onAddOrUpdateCardView(MsgCardType cardType, View view, String showContent, String businessId) {
                            // The view is cached even when the holder has moved on, so the next
                            // bind of this message shows it without a new load.
                            message.setView(view);
                            if (boundMessage == message) {
                                processCustomiseMsgData(cardContainer, message);
                            }
                        }
                    });
        } else {
            processCustomiseMsgData(cardContainer, message);
        }
    }

    /**
     * The header shows for the first row or when the previous row is in a different time group.
     * The divider is hidden on the last row or when the next row starts a new group, and shown
     * otherwise.
     */
    private void bindTimeHeader(LinearLayout layout, MessageInfo info, List<MessageInfo> messageInfos, int position) {
        if (position == 0) {
            layout.setVisibility(View.VISIBLE);
            TextView textView = layout.findViewById(R.id.di);
            textView.setText(TimeUtil.formatHeaderTime(info.getTimestamp()));
        } else {
            // Example: rows 3 and 4 in the same time group mean row 4 hides its header; if row 5
            // starts a new group, row 4 also hides its divider.
            if (!TimeUtil.isSameTimeGroup(messageInfos.get(position - 1).getTimestamp(),
                    info.getTimestamp())) {
                layout.setVisibility(View.VISIBLE);
                TextView textView = layout.findViewById(R.id.di);
                textView.setText(TimeUtil.formatHeaderTime(info.getTimestamp()));
            } else {
                layout.setVisibility(View.GONE);
            }
        }
        // The last row hides its divider; the size check in the next branch also guards the
        // position + 1 lookup.
        if (position == (messageInfos.size() - 1)) {
            dividerView.setVisibility(View.GONE);
        } else if ((position + 1) >= messageInfos.size()
                || !TimeUtil.isSameTimeGroup(info.getTimestamp(), messageInfos.get(position + 1).getTimestamp())) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null user clears name and avatar. The avatar prefers the master URL and
     * otherwise builds one from the head type and id.
     */
    private void bindUserInfo(Context context, ChatUserInfoBean userInfo) {
        if (userInfo == null) {
            nameView.setText("");
            Glide.with(context).clear(avatarView);
            return;
        }
        String imageUrl;
        nameView.setText(userInfo.getChatUserName());
        // The head-image URL is built even when the master URL will be used instead.
        String userInfoImageUrl =
                SdkBootstrap.getHeadImageUrl(String.valueOf(userInfo.getChatUserHeadType()), userInfo.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(userInfo.getChatMasterUrl())) {
            imageUrl = userInfo.getChatMasterUrl();
        } else {
            imageUrl = userInfoImageUrl;
        }
        // Loading into the same ImageView replaces any earlier Glide request for it, so a recycled
        // avatar does not keep loading the old user's image.
        Glide.with(context)
                .load(imageUrl)
                .apply(ImageOptions.headImageOptions)
                .into(avatarView);
    }

    /**
     * Adds the cached card when there is one. With no view it adds nothing, leaving the container
     * as renderCardView cleared it.
     */
    private void processCustomiseMsgData(LinearLayout cardContainer, MessageInfo message) {
        if (message.getView() != null) {
            cardContainer.removeAllViews();
            addFullView(cardContainer, message.getView());
        }
    }

    public void bind(Context context, MessageInfo info, ChatUserInfoBean userInfoBean, View.OnClickListener clickListener, List<MessageInfo> messageInfos, int position, ChatEntryType entryType) {
        // The header depends only on the arguments, so it can run before the fields are updated.
        bindTimeHeader(timeLayout, info, messageInfos, position);
        this.context = context;
        this.entryType = entryType;
        this.boundMessage = info;

        bindUserInfo(context, userInfoBean);

        // Each row shows its own clock time; the header above shows the group time only when it is
        // visible.
        timeView.setText(DateUtil.formatTime(info.getTimestamp()));

        renderCardView(cardContainer, info, position);
    }

}
