/*
 * Renders a product or order reply row with the sender name, avatar and AI badge, an optional
 * extra area, a relative time, and a card in the content container. bind dispatches by message
 * type. EXTEND_PRODUCT_MESSAGE cards come from ProductCacheManager, EXTEND_ORDER_MESSAGE cards
 * come from the configured CardRenderer, and other types get no card. Each card is cached on the
 * MessageInfo with setView and shown by showCard, which inflates a fallback layout while no view
 * is cached. The inflated row is not added to this LinearLayout and is reached through getView.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.product.ProductCacheManager;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import commonutil.StringUtils2;
import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class ViewReplyProductMsgView extends LinearLayout {
    private View.OnClickListener onclick;
    private View v;
    public Context context;
    public LinearLayout contentContainer;

    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    private LinearLayout badgeLayout;
    private LinearLayout extraLayout;

    private void addCardView(LinearLayout container, View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Each card is 250 dp wide with a 10 dp margin on every side, converted to pixels by
        // ImageUtils.dpToPx, and its height wraps the content.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ImageUtils.dpToPx(250), LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ImageUtils.dpToPx(10);
        linearParams.rightMargin = ImageUtils.dpToPx(10);
        linearParams.topMargin = ImageUtils.dpToPx(10);
        linearParams.bottomMargin = ImageUtils.dpToPx(10);
        container.addView(v, linearParams);
    }

    private void showCard(LinearLayout container, MessageInfo mi){
        if (mi.getView() != null) {
            container.removeAllViews();
            addCardView(container, mi.getView());
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.Z6, null);
            container.removeAllViews();
            addCardView(container, v);
        }
    }

    private void loadOrderCard(LinearLayout container, MessageInfo mi, ChatUserInfoBean chatUser) {
        final CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        // Clearing the cached view means the renderer is always asked again when one is
        // configured. With no renderer, the fallback layout is shown.
        if (mi.getView() != null) {
            mi.setView(null);
        }
        if (mi.getView() == null && cardRenderer != null) {
            // chatUser is dereferenced here, so an order card needs a non-null user whenever a
            // renderer is set.
            cardRenderer.loadOrderCard(context, MsgCardType.OrderLink, mi.getSvrMsgId(), mi.getMessage(), chatUser.getChatDomainUserId(), new CardCallback() {
                @Override
                public void onAddOrUpdateCardView(MsgCardType cardType, View cardView, String cardId, String cardJson) {
                    // Only callbacks for the OrderLink card type are cached and shown; others are
                    // ignored.
                    if (cardType.name().equals(MsgCardType.OrderLink.name())) {
                        mi.setView(cardView);
                        showCard(container, mi);
                    }
                }
            });
            // Runs right after the request, so the fallback layout shows until the callback
            // delivers the card. If the callback has already run, this shows the delivered card
            // again.
            showCard(container, mi);
        } else {
            showCard(container, mi);
        }
    }

    private void loadProductCard(LinearLayout container, MessageInfo mi) {
        // Drops any earlier card so only views from this request are shown.
        mi.setView(null);
        ProductCacheManager.INSTANCE.loadProductCard(context, mi.getMessage(), new ProductCardCallback() {
            @Override
            public void onProductUnavailable() {
                // When the product is unavailable, the message becomes TEXT and an event carrying
                // its server message id and code 3052 is posted on BizRxBus.
                mi.setMsgType(MTMessageType.TEXT);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(mi.getSvrMsgId(), 3052)));
            }

            @Override
            public void onCardReady(@NonNull View view) {
                // The loading view and the ready card take the same cache-and-show path, so the
                // ready card replaces the loading view in the container.
                mi.setView(view);
                showCard(container, mi);
            }

            @Override
            public void onLoading(@NonNull View view) {
                mi.setView(view);
                showCard(container, mi);
            }
        });
    }

    private void bindUser(Context context, ChatUserInfoBean chatUser,MessageInfo mi){
        // A null user returns early, so name, badge and avatar keep their values from the previous
        // bind.
        if (chatUser == null){
            return;
        }
        nameView.setText(chatUser.getChatUserName());
        if (AiMessageUtils.isAiResponse(mi)) {
            badgeLayout.setVisibility(View.VISIBLE);
        } else {
            badgeLayout.setVisibility(View.GONE);
        }
        String url = SdkBootstrap.getHeadImageUrl(chatUser.getChatUserHeadType(), chatUser.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(chatUser.getChatMasterUrl())) {
            url = chatUser.getChatMasterUrl();
        }
        Glide.with(context).load(url)
                .apply(ImageOptions.avatarOptions)
                .into(avatarView);
    }

    public ViewReplyProductMsgView(Context context) {
        super(context);
        v = LayoutInflater.from(context).inflate(R.layout.C8, null);
        contentContainer = (LinearLayout) v.findViewById(R.id.Do);
        avatarView = (ImageView) v.findViewById(R.id.ub);
        timeView = (TextView) v.findViewById(R.id.kv);
        nameView = (TextView) v.findViewById(R.id.fj);

        // The divider is always hidden for these rows.
        View divider = v.findViewById(R.id.tf);
        divider.setVisibility(View.GONE);
        badgeLayout = (LinearLayout) v.findViewById(R.id.lr);
        extraLayout = (LinearLayout) v.findViewById(R.id.or);
    }

    public void bind(Context context, MessageInfo mi, ChatUserInfoBean chatUser, View.OnClickListener onclick) {
        this.onclick = onclick;
        this.context = context;
        bindUser(context,chatUser,mi);

        // MessageDecoder decides per message whether the extra area is shown.
        extraLayout.setVisibility(MessageDecoder.shouldShowExtra(mi) ? View.VISIBLE : View.GONE);

        timeView.setText(DateUtil.formatRecent(mi.getTimestamp()));
        contentContainer.setBackgroundResource(R.drawable.yc);

        // Any other message type leaves the container's contents unchanged, with only the
        // background applied.
        if (mi.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE){
            loadProductCard(contentContainer,mi);
        } else if (mi.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE){
            loadOrderCard(contentContainer,mi,chatUser);
        }
    }

    public View getView(){
        return v;
    }
}
