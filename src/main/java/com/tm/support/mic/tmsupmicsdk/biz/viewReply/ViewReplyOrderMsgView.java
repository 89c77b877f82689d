/*
 * Builds an order reply row showing the sender name, avatar, time and a card from the configured
 * CardRenderer. bind stores the context and click listener, sets user and time, then calls
 * loadCard. loadCard asks the renderer for a card using the card type and JSON from ChatListUtils.
 * The card arrives through a callback, is cached on the MessageInfo with setView, and is then
 * placed in the content container. The inflated layout is not added to this LinearLayout; callers
 * reach it through getView.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import commonutil.StringUtils2;
import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class ViewReplyOrderMsgView extends LinearLayout {


    private View.OnClickListener onclick;
    private View v;

    public Context context;
    public LinearLayout contentContainer;

    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;

    private void addCardView(LinearLayout container, View v) {
        // A view can have only one parent, so the card is detached from any earlier container
        // first. removeAllViews empties that whole old container, not just this card.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showCard(LinearLayout container, MessageInfo mi){
        // With no cached card view nothing changes, so any earlier card stays in the container.
        if (mi.getView() != null) {
            container.removeAllViews();
            addCardView(container, mi.getView());
        }
    }

    private void loadCard(LinearLayout container, MessageInfo mi){
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        MsgCardType type = ChatListUtils.getCardType(mi);
        // Clearing the cached view first means a fresh card is always requested when a renderer is
        // configured. The else branch runs only with no renderer, and showCard then finds no view
        // and leaves the container unchanged.
        if (mi.getView() != null) {
            mi.setView(null);
        }
        if (mi.getView() == null && cardRenderer != null){
            String cardJson = ChatListUtils.getCardJson(type, mi);
            cardRenderer.loadCardView(context, type, mi.getSvrMsgId(), cardJson, ChatEntryType.ReplayActivity, new CardCallback() {
                @Override
                public void onAddOrUpdateCardView(MsgCardType cardType, View cardView, String cardId, String cardJson) {
                    // The card is stored on the message before showCard runs, because showCard
                    // reads it back through getView.
                    mi.setView(cardView);
                    showCard(container,mi);
                }
            });
        } else {
            showCard(container,mi);
        }
    }

    private void bindUser(Context context, ChatUserInfoBean chatUser){
        // A null user returns early, leaving the name and avatar from the previous bind.
        if (chatUser == null){
            return;
        }
        nameView.setText(chatUser.getChatUserName());
        String url = SdkBootstrap.getHeadImageUrl(chatUser.getChatUserHeadType(),chatUser.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(chatUser.getChatMasterUrl())){
            url = chatUser.getChatMasterUrl();
        }
        Glide.with(context).load(url)
                .apply(ImageOptions.avatarOptions)
                .into(avatarView);
    }



    public ViewReplyOrderMsgView(Context context) {
        super(context);
        // Inflated with no parent and never added to this LinearLayout, so the row is reached only
        // through getView.
        v = LayoutInflater.from(context).inflate(R.layout.C8,null);
        contentContainer = (LinearLayout) v.findViewById(R.id.Do);
        avatarView = (ImageView) v.findViewById(R.id.ub);
        timeView = (TextView) v.findViewById(R.id.kv);
        nameView = (TextView) v.findViewById(R.id.fj);

        // Order rows never show the divider.
        View divider = v.findViewById(R.id.tf);
        divider.setVisibility(View.GONE);
    }

    public void bind(Context context, MessageInfo mi, ChatUserInfoBean chatUser, View.OnClickListener onclick) {
        this.onclick = onclick;
        this.context = context;
        bindUser(context,chatUser);
        timeView.setText(DateUtil.formatRecent(mi.getTimestamp()));

        // The background is set before the card loads, so the container is styled even while it is
        // still empty.
        contentContainer.setBackgroundResource(R.drawable.yc);
        loadCard(contentContainer,mi);

    }

    public View getView(){
        return v;
    }
}
