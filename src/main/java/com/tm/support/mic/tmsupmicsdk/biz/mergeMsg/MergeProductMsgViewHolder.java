/*
 * Binds a merged-message row that shows a product card or an order-link card, choosing by the
 * message type the adapter may have rewritten. Product cards come from ProductCacheManager and
 * order-link cards from the configured CardRenderer. Each loader caches its View on the
 * MessageInfo, and boundMessage keeps a late callback from attaching a card to a holder that now
 * shows another row. When the product is unavailable, or the renderer returns a custom text card
 * instead of an order link, the message becomes plain TEXT, its view is dropped, and a notice with
 * code 3044 carrying svrMsgId and isReload is posted on BizRxBus.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.utility.TimeUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class MergeProductMsgViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout cardContainer;

    /**
     * Shown only for AI responses from a known sender.
     */
    private LinearLayout tagContainer;

    private ImageView avatarView;

    private TextView timeView;

    private TextView nameView;

    private LinearLayout timeLayout;

    private View dividerView;

    public Context context;

    /**
     * Checked by identity in each loader callback before a view is attached.
     */
    private MessageInfo boundMessage;

    public MergeProductMsgViewHolder(@NonNull View itemView) {
        super(itemView);
        this.cardContainer = itemView.findViewById(R.id.ii);
        this.avatarView = itemView.findViewById(R.id.ub);
        this.timeView = itemView.findViewById(R.id.kv);
        this.nameView = itemView.findViewById(R.id.fj);
        this.timeLayout = itemView.findViewById(R.id.jv);
        this.dividerView = itemView.findViewById(R.id.Q6);
        this.tagContainer = itemView.findViewById(R.id.lr);
    }

    /**
     * Detaches the view from any earlier parent, removing all of that parent's children, before
     * adding it. Only EXTEND_PRODUCT_MESSAGE rows get 10 dp margins on all four sides, converted
     * with dpToPx; this includes the loading placeholder. Order-link rows fill the width with no
     * margins.
     */
    private void addCardView(LinearLayout layout, View view, MessageInfo item) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (item.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE) {
            lp.leftMargin = ImageUtils.dpToPx(10.0F);
            lp.rightMargin = ImageUtils.dpToPx(10.0F);
            lp.topMargin = ImageUtils.dpToPx(10.0F);
            lp.bottomMargin = ImageUtils.dpToPx(10.0F);
        }
        layout.addView(view, lp);
    }

    /**
     * Needs a non-null userInfoBean when a load starts, because its domain user id is read;
     * bindUserInfo by contrast accepts null. With no renderer and no cached view, the else branch
     * shows the loading layout.
     */
    private void renderOrderLinkCard(LinearLayout cardContainer, MessageInfo message, ChatUserInfoBean userInfoBean) {
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        if (message.getView() == null && cardRenderer != null) {
            cardRenderer.loadOrderCard(this.context,
                    MsgCardType.OrderLink,
                    message.getSvrMsgId(),
                    message.getMessage(),
                    userInfoBean.getChatDomainUserId(),
                    new CardCallback() {
                        @Override
                        public void onAddOrUpdateCardView(MsgCardType cardType, View view, String customBodyString, String businessId) {
                            // An OrderLink result fixes the type as EXTEND_ORDER_MESSAGE and
                            // caches the card; other card types besides CustomTextCard are
                            // ignored.
                            if (cardType == MsgCardType.OrderLink) {
                                message.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
                                message.setView(view);
                                if (boundMessage == message) processCustomiseMsgData(cardContainer, message);
                            } else if (cardType == MsgCardType.CustomTextCard) {
                                message.setMsgType(MTMessageType.TEXT);
                                message.setView(null);
                                Map<String, Object> dataMap = new HashMap<>();
                                dataMap.put("svrMsgId", message.getSvrMsgId());
                                dataMap.put("isReload", true);
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3044, dataMap)));
                            }
                        }
                    });
        } else {
            processCustomiseMsgData(cardContainer, message);
        }
    }

    /**
     * Loads by the message body. Skipped entirely when a view, real or placeholder, is already
     * cached.
     */
    private void renderProductCard(LinearLayout cardContainer, MessageInfo message, int position) {
        if (message.getView() == null) {
            ProductCacheManager.INSTANCE.loadProductCard(this.context,
                    message.getMessage(),
                    new ProductCardCallback() {
                        @Override
                        public void onProductUnavailable() {
                            // Same change to plain text and the same notice as the custom-text
                            // case of the order-link path.
                            message.setMsgType(MTMessageType.TEXT);
                            message.setView(null);
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("svrMsgId", message.getSvrMsgId());
                            dataMap.put("isReload", true);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3044, dataMap)));
                        }

                        @Override
                        public void onCardReady(@NonNull View view) {
                            // Fixes the type so later binds and addCardView keep treating this as
                            // a product card.
                            message.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
                            message.setView(view);
                            if (boundMessage == message) processCustomiseMsgData(cardContainer, message);
                        }

                        @Override
                        public void onLoading(@NonNull View view) {
                            // The placeholder is cached like a real card, so a later bind takes
                            // the cached-view path and does not call loadProductCard again; the
                            // real card replaces it only through onCardReady.
                            message.setView(view);
                            if (boundMessage == message) processCustomiseMsgData(cardContainer, message);
                        }
                    });
        } else {
            processCustomiseMsgData(cardContainer, message);
        }
    }

    /**
     * The header shows for the first row or when the previous row is in a different time group.
     * The divider is hidden on the last row or before a new group, and shown otherwise.
     */
    private void bindTimeHeader(LinearLayout layout, MessageInfo info, List<MessageInfo> messageInfos, int position) {
        if (position == 0) {
            layout.setVisibility(View.VISIBLE);
            TextView textView = layout.findViewById(R.id.di);
            textView.setText(TimeUtil.formatHeaderTime(info.getTimestamp()));
        } else {
            // Example: if row 0 and row 1 share a time group, row 1 hides its header while row 0
            // shows its divider.
            if (!TimeUtil.isSameTimeGroup(messageInfos.get(position - 1).getTimestamp(),
                    info.getTimestamp())) {
                layout.setVisibility(View.VISIBLE);
                TextView textView = layout.findViewById(R.id.di);
                textView.setText(TimeUtil.formatHeaderTime(info.getTimestamp()));
            } else {
                layout.setVisibility(View.GONE);
            }
        }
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
     * A null user clears name, avatar and AI tag.
     */
    private void bindUserInfo(Context context, ChatUserInfoBean userInfo, MessageInfo message) {
        // The sender's name and avatar are filled only when userInfo is non-null; the avatar
        // prefers the master URL over one built from head type and id.
        if (userInfo == null) {
            nameView.setText("");
            tagContainer.setVisibility(View.GONE);
            Glide.with(context).clear(avatarView);
            return;
        }
        String imageUrl;
        nameView.setText(userInfo.getChatUserName());
        // The tag follows the message, not the user, so one sender can have tagged and untagged
        // rows.
        if (AiMessageUtils.isAiResponse(message)) {
            tagContainer.setVisibility(View.VISIBLE);
        } else {
            tagContainer.setVisibility(View.GONE);
        }
        String userInfoImageUrl =
                SdkBootstrap.getHeadImageUrl(String.valueOf(userInfo.getChatUserHeadType()), userInfo.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(userInfo.getChatMasterUrl())) {
            imageUrl = userInfo.getChatMasterUrl();
        } else {
            imageUrl = userInfoImageUrl;
        }
        Glide.with(context)
                .load(imageUrl)
                .apply(ImageOptions.headImageOptions)
                .into(avatarView);
    }

    /**
     * Unlike the order holder, an empty card slot is filled with a loading layout instead of being
     * left blank.
     */
    private void processCustomiseMsgData(LinearLayout cardContainer, MessageInfo message) {
        if (message.getView() != null) {
            cardContainer.removeAllViews();
            addCardView(cardContainer, message.getView(), message);
        } else {
            // Inflated with a null root, so its layout params come from addCardView.
            View loading = LayoutInflater.from(context).inflate(R.layout.Z6, null);
            cardContainer.removeAllViews();
            addCardView(cardContainer, loading, message);
        }
    }

    public void bind(Context context, MessageInfo info, ChatUserInfoBean userInfoBean, View.OnClickListener clickListener, List<MessageInfo> messageInfos, int position) {
        bindTimeHeader(timeLayout, info, messageInfos, position);
        this.context = context;
        // Set before rendering so a callback fired during the load call already sees this message
        // as bound.
        this.boundMessage = info;

        bindUserInfo(context, userInfoBean, info);

        timeView.setText(DateUtil.formatTime(info.getTimestamp()));

        // Any other message type leaves the card container as it was.
        if (info.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE) {
            renderProductCard(cardContainer, info, position);
        } else if (info.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE) {
            renderOrderLinkCard(cardContainer, info, userInfoBean);
        }
    }

}
