/*
 * Binds a merged-message row whose body is a custom card produced by the CardRenderer from
 * ConfigManager. bind records the context, entry type and bound message, sets the header, divider,
 * sender and time, and then calls bindCard. bindCard either requests a card view or reuses the
 * view already cached on the message. Until a card view exists, the container holds a loading
 * placeholder built by msgCardLoadingView. When the renderer's callback delivers a view, it is
 * cached on the message and placed in the container only if this holder is still bound to that
 * message; each placement goes through addFullView.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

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
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.skeleton.SkeletonController;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import json.JsonUtils;

import commonutil.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
public class MergeExtendMsgViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    /**
     * After every processCustomiseMsgData call it holds exactly one child: either the card view or
     * the loading placeholder.
     */
    public LinearLayout container;

    private LinearLayout headerLayout;
    private View dividerView;

    /**
     * Set on every bind. When it is ExchangeConversation, the card JSON gets the row position
     * added before rendering.
     */
    private ChatEntryType entryType;

    /**
     * The message from the latest bind. Renderer callbacks can arrive after this holder has been
     * reused for another message. Comparing by reference against this field stops a late card from
     * being drawn into the wrong row.
     */
    private MessageInfo boundMsg;

    public MergeExtendMsgViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.bi);
        avatarView = itemView.findViewById(R.id.ub);
        timeView = itemView.findViewById(R.id.kv);
        nameView = itemView.findViewById(R.id.fj);

        headerLayout = itemView.findViewById(R.id.jv);
        dividerView = itemView.findViewById(R.id.Q6);


    }


    // 将生成的视图添加到容器中
    private void addFullView(LinearLayout messageItemContainer, View view) {
        // A view can have only one parent, and a card view cached on a message may still sit in
        // another row's container. Emptying that old parent frees the view before addView, which
        // would otherwise throw. Note that this removes every child of the old parent, not just
        // this view.
        ViewGroup pView = (ViewGroup) view.getParent();
        if (pView != null) {
            pView.removeAllViews();
        }
        // Width matches the container and height wraps the card. ImageUtils.dpToPx converts the 10
        // dp margin on each of the four sides into pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ImageUtils.dpToPx(10.0F);
        params.rightMargin = ImageUtils.dpToPx(10.0F);

        params.topMargin = ImageUtils.dpToPx(10.0F);
        params.bottomMargin = ImageUtils.dpToPx(10.0F);

        messageItemContainer.addView(view, params);
    }

    /**
     * 处理定制消息卡片渲染
     *
     * @param container
     * @param msg
     * @param position
     */
    private void bindCard(LinearLayout container, MessageInfo msg, int position) {

        // With a null renderer no card is ever requested, so a message with no cached view keeps
        // showing the loading placeholder.
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        MsgCardType cardType = ChatListUtils.getCardType(msg);

        // First branch: no view is cached on the message yet, so one is requested. Second branch:
        // a view is cached but the message is flagged for reload, so a new one is requested while
        // the old view stays on screen until the callback arrives.
        if (null == msg.getView() && null != cardRenderer) {

            String json = ChatListUtils.getCardJson(cardType, msg);
            if (entryType == ChatEntryType.ExchangeConversation) {
                // For ExchangeConversation, the JSON is parsed into a String-to-Object map, given
                // a position entry holding the row index, and serialized back. For example,
                // binding at row 3 adds position = 3. Other entry types pass the JSON through
                // unchanged.
                Map<String, Object> map = (Map<String, Object>) JsonUtils.fromJsonType(json, Types.newParameterizedType(HashMap.class, String.class, Object.class));
                map.put("position", position);
                json = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, Object.class), map);
            }
            cardRenderer.loadCardView(context, cardType, msg.getSvrMsgId(),
                    json, entryType, new CardCallback() {
                        @Override
                        public void onAddOrUpdateCardView(MsgCardType cardType, View view, String svrMsgId, String json) {
                            // Caching the view on the message lets later binds of the same message
                            // reuse it without a new render request, unless the message is flagged
                            // for reload.
                            msg.setView(view);
                            if (boundMsg == msg) {
                                processCustomiseMsgData(container, msg);
                            }
                        }
                    });
        } else if (msg.isReload() && null != cardRenderer) {
            String json = ChatListUtils.getCardJson(cardType, msg);
            if (entryType == ChatEntryType.ExchangeConversation) {
                Map<String, Object> map = (Map<String, Object>) JsonUtils.fromJsonType(json, Types.newParameterizedType(HashMap.class, String.class, Object.class));
                map.put("position", position);
                json = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, Object.class), map);
            }
            cardRenderer.loadCardView(
                    context, cardType
                    , msg.getSvrMsgId()
                    , json, entryType, new CardCallback() {
                        @Override
                        public void onAddOrUpdateCardView(MsgCardType cardType, View view, String svrMsgId, String json) {
                            msg.setView(view);
                            if (boundMsg == msg) {
                                processCustomiseMsgData(container, msg);
                            }
                        }
                    });
        }
        // Runs right after the request and before any callback, so the row shows the cached view
        // or a placeholder at once. The callback later calls the same method again with the new
        // view.
        processCustomiseMsgData(container, msg);
    }


    /**
     * The header shows a date on row 0 and wherever the day changes from the previous row. The
     * divider is hidden on the last row and the last row of each day, and shown on every other
     * row.
     */
    private void updateTimeHeader(LinearLayout headerLayout, MessageInfo msg, List<MessageInfo> messages, int position) {
        if (position == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            TextView timeView = headerLayout.findViewById(R.id.di);
            timeView.setText(TimeUtil.formatDate(msg.getTimestamp()));
        } else {
            MessageInfo prev = messages.get(position - 1);

            if (TimeUtil.isSameDay(prev.getTimestamp(), msg.getTimestamp())) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                TextView timeView = headerLayout.findViewById(R.id.di);
                timeView.setText(TimeUtil.formatDate(msg.getTimestamp()));
            }
        }

        if (position == messages.size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            int next = position + 1;

            if (next >= messages.size() || !TimeUtil.isSameDay(msg.getTimestamp(), messages.get(next).getTimestamp())) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For a null user, the name is blanked and Glide clears avatarView, so a recycled row does not
     * keep an earlier sender's picture. Otherwise a non-empty master URL replaces the URL built
     * from head type and head id.
     */
    private void bindUser(Context context, ChatUserInfoBean user) {
        if (null == user) {
            nameView.setText("");
            Glide.with(context).clear(avatarView);
            return;
        }
        nameView.setText(user.getChatUserName());

        String imgUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(user.getChatUserHeadType()), user.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(user.getChatMasterUrl())) {
            imgUrl = user.getChatMasterUrl();
        }
        Glide.with(context)
                .load(imgUrl)
                .apply(ImageOptions.avatarOptions)
                .into(avatarView);
    }

    /**
     * Always empties the container before adding. With a cached view it places that view;
     * otherwise it inflates a new loading placeholder through msgCardLoadingView each time.
     */
    private void processCustomiseMsgData(LinearLayout container, MessageInfo msg) {
        if (msg.getView() != null) {
            container.removeAllViews();
            addFullView(container, msg.getView());
        } else {
            MsgCardType cardType = ChatListUtils.getCardType(msg);

            View loadingView = msgCardLoadingView(cardType, ChatListUtils.isSentByMe(msg));
            container.removeAllViews();
            addFullView(container, loadingView);
        }
    }

    /**
     * context, entryType and boundMsg are assigned before bindCard because bindCard, its callbacks
     * and msgCardLoadingView read them. messages must contain position, and also position - 1 when
     * position is above 0.
     */
    public void bind(Context context, MessageInfo msg, ChatUserInfoBean user, View.OnClickListener clickListener, List<MessageInfo> messages, int position, ChatEntryType entryType) {

        updateTimeHeader(headerLayout, msg, messages, position);
        this.context = context;
        this.entryType = entryType;
        this.boundMsg = msg;
        bindUser(context, user);

        timeView.setText(DateUtil.formatTime(msg.getTimestamp()));

        bindCard(container, msg, position);
    }


    /**
     * Uses the context stored by bind, so it must only be called after bind has run on this
     * holder.
     */
    public View msgCardLoadingView(MsgCardType cardType, boolean isSender) {

        // The placeholder is inflated without a parent, so its layout params come from addFullView
        // when it is attached.
        View cardLoadingView = LayoutInflater.from(context).inflate(R.layout.p4, null);

        TextView titleView = cardLoadingView.findViewById(R.id.Ew);
        String title = context.getResources().getString(R.string.Fg);
        if (cardType == MsgCardType.InquiryCard) {
            title = context.getResources().getString(R.string.Fg);
        }
        titleView.setText(title);

        ViewGroup skeletonLayout = cardLoadingView.findViewById(R.id.Pw);
        // The inner layout found in the placeholder is passed to SkeletonController.create
        // together with the same context.
        SkeletonController.create(skeletonLayout, context);

        return cardLoadingView;
    }

}
