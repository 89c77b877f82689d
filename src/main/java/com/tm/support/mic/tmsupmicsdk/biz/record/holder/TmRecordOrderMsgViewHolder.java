/*
 * Binds one row of the record list: the sender's name and avatar, the message time, and a card
 * view for the message inside record_extend_ll. bindHolder must store the context first, because
 * processExtendMsg passes it to the card renderer. If the message already holds a view, that view
 * is reattached directly. Otherwise, when a CardRenderer is configured, one is requested
 * asynchronously. Its callback saves the view on the MessageInfo and attaches it only if the
 * layout's tag still points at that same message, so a recycled holder never shows another row's
 * card.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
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
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;

import commonutil.StringUtils2;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class TmRecordOrderMsgViewHolder extends RecyclerView.ViewHolder {
    private TextView time_tv;
    private TextView name_tv;
    private ImageView imageView;
    public LinearLayout record_extend_ll;
    private View.OnClickListener mOnClickListener;
    /**
     * Set by bindHolder and read by processExtendMsg when calling the renderer; it stays null
     * until the first bind.
     */
    public Context context;

    public TmRecordOrderMsgViewHolder(View ifView) {
        super(ifView);
        record_extend_ll = ifView.findViewById(R.id.go);
        imageView = ifView.findViewById(R.id.ub);
        time_tv = ifView.findViewById(R.id.kv);
        name_tv = ifView.findViewById(R.id.fj);
    }

    /**
     * 添加全屏view
     */
    private void addFullView(LinearLayout itemLayout, View myView) {
        // A cached card view may still be attached to the layout of an earlier row. addView throws
        // if the child already has a parent, so that parent is emptied first.
        ViewGroup parent = (ViewGroup) myView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // The card wraps its content and gets a 10dp margin on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ImageUtils.dpToPx(10), ImageUtils.dpToPx(10), ImageUtils.dpToPx(10), ImageUtils.dpToPx(10));
        itemLayout.addView(myView, layoutParams);
    }

    /**
     * 处理非im的自定义消息展示
     */
    private void processCustomiseMsgData(LinearLayout items_layout, MessageInfo custom) {
        // With no view yet, the layout is left as it is; the renderer callback fills it in later.
        if (custom.getView() != null) {
            items_layout.removeAllViews();
            addFullView(items_layout, custom.getView());
        }
    }

    private void processExtendMsg(LinearLayout itemLayout, MessageInfo msgBean, RecordUserInfoBean usenBean) {
        // The tag marks which message this layout currently shows. The callback compares against
        // it by reference.
        itemLayout.setTag(R.id.Dw, msgBean);
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        MsgCardType cardType = ChatListUtils.getCardType(msgBean);
        // The renderer is asked only when no view is cached. Without a renderer, the else branch
        // just reattaches whatever view exists.
        if (msgBean.getView() == null && cardRenderer != null) {
            if (usenBean != null) {
                // The sender's domain user id is set on the message before the card JSON is built
                // from it.
                msgBean.setFromDomainUserId(usenBean.getDomainUserId());
            }
            String filledCardJson = ChatListUtils.getCardJson(cardType, msgBean);
            cardRenderer.loadCardView(context, cardType, msgBean.getSvrMsgId(), filledCardJson, ChatEntryType.TMRecordMsgActivity,  new CardCallback() {
                @Override
                public void onAddOrUpdateCardView(MsgCardType type, View view, String chatGroupId, String msgId) {
                    msgBean.setView(view);
                    // A recycled holder may have been rebound to another message before the load
                    // finished. The view stays cached on its own message but is attached only if
                    // this layout still shows that message.
                    if (itemLayout.getTag(R.id.Dw) == msgBean) {
                        processCustomiseMsgData(itemLayout, msgBean);
                    }
                }
            });
            // 更新数据
            processCustomiseMsgData(itemLayout, msgBean);

        } else {
            processCustomiseMsgData(itemLayout, msgBean);

        }


    }


    /**
     * With no user, the name is blanked and Glide clears the image view, so a recycled row does
     * not keep the previous sender's avatar.
     */
    private void showUserInfo(Context context, RecordUserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        String nickName = recordUtils.getDisplayNickname(context, userInfoBean);
        name_tv.setText(nickName);
        // Avatar source, in priority order: the explicit avatar URL, then a URL built from head
        // type and head id, else an empty string handed to Glide.
        String avatarUrl = "";
        if (StringUtils2.isNotEmpty(userInfoBean.getUserAvatarUrl())) {
            avatarUrl = userInfoBean.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(userInfoBean.getHeadId())) {
            avatarUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(userInfoBean.getHeadType()), userInfoBean.getHeadId());
        }
        Glide.with(context).load(avatarUrl).apply(ImageOptions.defaultOptions).into(imageView);
    }

    public void bindHolder(Context context, MessageInfo data, RecordUserInfoBean userInfoBean, View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        this.context = context;
        showUserInfo(context, userInfoBean);
        record_extend_ll.setBackgroundResource(R.drawable.yc);
        // The message timestamp is formatted with DateUtil.formatMillis in the
        // chineseDateTimeFormat pattern.
        time_tv.setText(DateUtil.formatMillis(data.getTimestamp(), DateUtil.chineseDateTimeFormat));

        processExtendMsg(record_extend_ll, data, userInfoBean);
    }
}
