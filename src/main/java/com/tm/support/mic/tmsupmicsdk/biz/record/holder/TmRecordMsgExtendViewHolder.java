/*
 * Fills a record-list row for a card-style message whose body is a view produced by the card
 * renderer configured through ConfigManager. bindHolder tags the container with the message,
 * stores the context, shows sender and time, then calls processExtendMsg. When no view is cached
 * on the message and a renderer exists, that method requests a card and shows a loading skeleton
 * meanwhile; the renderer's callback caches the view on the message and redraws the container only
 * if it is still tagged with that same message.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.skeleton.SkeletonController;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import commonutil.StringUtils2;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class TmRecordMsgExtendViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set in bindHolder and used by processExtendMsg and msgCardLoadingView, so both need a prior
     * bind.
     */
    public Context context;
    private TextView time_tv;
    private TextView name_tv;          //用户昵称
    private View.OnClickListener mOnClickListener;  //点击监听

    public LinearLayout record_extend_ll;
    private ImageView imageView;

    public TmRecordMsgExtendViewHolder(View itemView) {
        super(itemView);
        record_extend_ll = itemView.findViewById(R.id.go);
        imageView = itemView.findViewById(R.id.ub);
        time_tv = itemView.findViewById(R.id.kv);
        name_tv = itemView.findViewById(R.id.fj);
    }

    /**
     * A view can have only one parent, so a card view cached on a message and still attached to
     * another row is first detached by emptying that old parent; otherwise addView would throw.
     * Each side then gets a 10 dp margin.
     */
    private void addFullView(LinearLayout linearLayout, View msgView) {
        ViewGroup parent = (ViewGroup) msgView.getParent();
        if (null != parent) {
            parent.removeAllViews();
        }
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewParams.leftMargin = ImageUtils.dpToPx(10.0F);
        viewParams.rightMargin = ImageUtils.dpToPx(10.0F);
        viewParams.topMargin = ImageUtils.dpToPx(10.0F);
        viewParams.bottomMargin = ImageUtils.dpToPx(10.0F);
        linearLayout.addView(msgView, viewParams);
    }

    private void processCustomiseMsgData(LinearLayout linearLayout, MessageInfo msgBean) {
        // A cached card view wins; otherwise a loading placeholder built from the card type and
        // sender direction is shown. Either way the container is emptied first so it holds only
        // one body.
        if (msgBean.getView() != null) {
            linearLayout.removeAllViews();
            View tmpView = msgBean.getView();
            addFullView(linearLayout, tmpView);
        } else {
            MsgCardType type = ChatListUtils.getCardType(msgBean);
            boolean isSelf = ChatListUtils.isSentByMe(msgBean);
            View view = msgCardLoadingView(type, isSelf);
            linearLayout.removeAllViews();
            addFullView(linearLayout, view);
        }
    }

    private void processExtendMsg(LinearLayout linearLayout, MessageInfo msgBean, RecordUserInfoBean uInfo) {
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        MsgCardType type = ChatListUtils.getCardType(msgBean);
        if (msgBean.getView() == null && cardRenderer != null) {
            // The sender's domain user id is stored on the message before the card JSON is built,
            // falling back to an empty string when there is no user info.
            msgBean.setFromDomainUserId(uInfo != null ? uInfo.getDomainUserId() : "");
            String cardJson = ChatListUtils.getCardJson(type, msgBean);
            cardRenderer.loadCardView(context, type, msgBean.getSvrMsgId(), cardJson, ChatEntryType.TMRecordMsgActivity,
                    new CardCallback() {
                        @Override
                        public void onAddOrUpdateCardView(MsgCardType cardType, View view, String msgId, String json) {
                            msgBean.setView(view);
                            // Identity check against the message currently bound to this row: if
                            // the row has since been reused for another message, the view is only
                            // cached and appears when this message is bound again.
                            if (linearLayout.getTag(R.id.Dw) == msgBean) {
                                processCustomiseMsgData(linearLayout, msgBean);
                            }
                        }
                    }
            );
            // Shows the placeholder right after the request, or the card itself if the renderer
            // already delivered it inside loadCardView.
            processCustomiseMsgData(linearLayout, msgBean);
        } else {
            // Reached when a view is already cached, or when no renderer is configured, in which
            // case the loading placeholder stays.
            processCustomiseMsgData(linearLayout, msgBean);
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(Context context, RecordUserInfoBean uInfo) {
        // Loading an empty model still replaces the earlier request on this view, so an avatar
        // from a previous bind does not linger.
        if (uInfo == null) {
            name_tv.setText("");
            Glide.with(context)
                    .load("")
                    .apply(ImageOptions.DEFAULT)
                    .into(imageView);
            return;
        }
        //用户昵称显示
        name_tv.setText(recordUtils.getDisplayNickname(context, uInfo));

        //用户头像显示
        String url = "";
        if (StringUtils2.isNotEmpty(uInfo.getUserAvatarUrl())) {
            url = uInfo.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(uInfo.getHeadId())) {
            url = SdkBootstrap.getHeadImageUrl(String.valueOf(uInfo.getHeadType()), uInfo.getHeadId());
        }

        Glide.with(context)
                .load(url)
                .apply(ImageOptions.DEFAULT)
                .into(imageView);
    }

    public void bindHolder(Context context, MessageInfo message, RecordUserInfoBean uInfo, View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
        // Tagged before processExtendMsg so the renderer callback can compare this tag with its
        // own message.
        record_extend_ll.setTag(R.id.Dw, message);
        // Must be stored before processExtendMsg, which passes it to the renderer and inflates the
        // placeholder with it.
        this.context = context;
        showUserInfo(context, uInfo);

        record_extend_ll.setBackgroundResource(R.drawable.yc);
        time_tv.setText(DateUtil.formatMillis(message.getTimestamp(), DateUtil.chineseDateTimeFormat));

        processExtendMsg(record_extend_ll, message, uInfo);
    }

    public View msgCardLoadingView(MsgCardType type, boolean isSelf) {
        // Inflated with a null root, so the view starts detached and addFullView supplies its
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.p4, null);
        TextView tvMerchandise = view.findViewById(R.id.Ew);
        String solution = context.getResources().getString(R.string.Fg);
        tvMerchandise.setText(type == MsgCardType.InquiryCard ? context.getResources().getString(R.string.Fg) : solution);

        SkeletonController.create((ViewGroup) view.findViewById(R.id.Pw), context);
        return view;
    }

}
