/*
 * Renders an extended card message on the reply page. bind shows the sender and time, then
 * processMessage drops any view cached on the message. When a CardRenderer is configured, it asks
 * for a fresh card and at once shows a placeholder card with a skeleton in the meantime. Once the
 * renderer calls back, the view is saved on the message and replaces the placeholder. Without a
 * renderer, the placeholder stays. renderMessage always empties the content layout before adding a
 * single card view.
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
import com.tm.support.mic.tmsupmicsdk.skeleton.SkeletonController;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;

import commonutil.StringUtils2;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
/**
 * 扩展卡片消息
 */
public class ViewReplyExtendMsgView extends LinearLayout {

    private View.OnClickListener clickListener;
    /**
     * Read by processMessage and createCardView; it is null until bind sets it.
     */
    public Context context;
    private View rootView;
    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    public LinearLayout contentLayout;

    public ViewReplyExtendMsgView( Context context) {
        super(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.C8, null);
        contentLayout = rootView.findViewById(R.id.Do);
        avatarView = (ImageView) rootView.findViewById(R.id.ub);
        timeView = (TextView) rootView.findViewById(R.id.kv);
        nameView = (TextView) rootView.findViewById(R.id.fj);
        rootView.findViewById(R.id.tf).setVisibility(View.GONE);
    }

    /**
     * 添加全屏view
     */
    private void addCardView( LinearLayout itemLayout,View myView ){
        // The card view may still be attached elsewhere, and addView throws for a child that has a
        // parent, so that parent is emptied first.
        ViewGroup parent = (ViewGroup) myView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // The card fills the width and gets a 10dp margin on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ImageUtils.dpToPx(10), ImageUtils.dpToPx(10), ImageUtils.dpToPx(10), ImageUtils.dpToPx(10));
        itemLayout.addView(myView,layoutParams);
    }

    /**
     * 处理非im的自定义消息展示
     */
    private void renderMessage( LinearLayout  itemLayout,  MessageInfo custom ) {
        // A real card view is used when one exists; otherwise a skeleton placeholder for the card
        // type is shown.
        if (custom.getView() != null) {

            itemLayout.removeAllViews();
            addCardView(itemLayout,custom.getView());

        }else {
            MsgCardType cardType = ChatListUtils.getCardType(custom);
            View cardView = createCardView(cardType);
            itemLayout.removeAllViews();
            addCardView(itemLayout, cardView);

        }
    }

    /**
     * 加载消息
     */
    private void processMessage( LinearLayout itemLayout, MessageInfo msgBean ) {
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        MsgCardType cardType = ChatListUtils.getCardType(msgBean);
        // The cached view is cleared on every bind, so the card is always requested again. The
        // test below then depends only on whether a renderer is configured.
        if (msgBean.getView()!=null){
            msgBean.setView(null);
        }
        if (msgBean.getView() == null && cardRenderer != null) {
            String filledCardJson = ChatListUtils.getCardJson(cardType,msgBean);
            cardRenderer.loadCardView(context, cardType, msgBean.getSvrMsgId(), filledCardJson, ChatEntryType.ReplayActivity, new CardCallback() {
                @Override
                public void onAddOrUpdateCardView(MsgCardType type, View view, String chatGroupId, String msgId) {
                    // The view is saved on the message and rendered straight into this layout,
                    // replacing the placeholder.
                    msgBean.setView(view);
                    renderMessage(itemLayout, msgBean);
                }
            });
            // 更新数据
            renderMessage(itemLayout, msgBean);

        } else {
            // Reached only when no renderer is configured, so this renders the placeholder card.
            renderMessage(itemLayout,msgBean);

        }
    }

    private void bindUser( Context context, ChatUserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        nameView.setText(userInfoBean.getChatUserName());
        String headUrl = SdkBootstrap.getHeadImageUrl(userInfoBean.getChatUserHeadType(), userInfoBean.getChatUserHeadId());
        String url = !StringUtils2.isNotEmpty(userInfoBean.getChatMasterUrl()) ? headUrl : userInfoBean.getChatMasterUrl();
        Glide.with(context).load(url).apply(ImageOptions.defaultOptions).into(avatarView);
    }

    /**
     * @param context  context
     * @param data 数据
     */
    public void bind( Context context, MessageInfo data, ChatUserInfoBean userInfoBean, View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        this.context = context;

        bindUser(context, userInfoBean);

        timeView.setText(DateUtil.formatRecent(data.getTimestamp()));
        contentLayout.setBackgroundResource(R.drawable.yc);

        processMessage(contentLayout, data);
    }

    public View createCardView( MsgCardType cardType ){
        // Inflated without a parent so renderMessage can attach it with its own layout params.
        final View parent = LayoutInflater.from(context).inflate(R.layout.p4, null);
        LinearLayout item= parent.findViewById(R.id.ef);
        item.setBackgroundResource(R.color.nj);
        TextView titleTV = (TextView) parent.findViewById(R.id.Ew);

        String title = context.getResources().getString(R.string.Fg);
        if (cardType == MsgCardType.InquiryCard) {
            title = context.getResources().getString(R.string.Fg);
        }
        titleTV.setText(title);
        ViewGroup container = parent.findViewById(R.id.Pw);
        // Puts a loading skeleton into the placeholder's content container.
        SkeletonController.create(container, context);
        return parent;
    }

    public View getView() {
        return rootView;
    }

}
