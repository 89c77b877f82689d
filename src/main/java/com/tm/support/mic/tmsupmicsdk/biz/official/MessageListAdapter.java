/*
 * Backs a ListView of official-account conversation messages by keeping a timestamp-sorted list of
 * MessageInfo and binding each row of one shared layout. Rows with fromType 0 or 1 use a card with
 * title, cover and text; fromType 2 uses a left bubble, and fromType 3 a right bubble with send
 * status. The constructor registers the adapter with the MessageDataWatcher singleton, and
 * update() then receives events. Older history pages are prepended and the scroll position is
 * kept; new messages are decoded, deduplicated by server id and sorted, then followed by a delayed
 * code 108 to MessageHandler2; status updates rewrite a matching row in place. Card bodies are
 * built from the message text plus its officialMsgMate JSON, split on "@tm@" or parsed as a JSON
 * array of groups, and turned into spans by HtmlTextRenderer.
 */
package com.tm.support.mic.tmsupmicsdk.biz.official;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgTypeEnum;
import com.zennoza.tm.tminner.android.pojo.officialAccount.AgencyChildItemMsg;
import com.zennoza.tm.tminner.android.pojo.officialAccount.AgencyItemMsg;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.OfficialInfoVm;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MediaListener;
import com.tm.support.mic.tmsupmicsdk.officialAccount.TmOfficialAccountActivity;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.OfficialAccountMsgHelper;

import commonutil.StringUtils2;

import com.prirator.frame.common.util.Logger2;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter implements Observer {

    private static final String TAG = "c";
    /**
     * Named from the runtime class, so a subclass logs under its own simple name.
     */
    protected Logger2 log = new Logger2(getClass().getSimpleName());

    // 账号类型
    private int accountType = 3;
    // 自己id
    private String selfUserId = "";
    // 对方id
    private String otherUserId = "";
    // 内容区宽度，用于计算封面尺寸
    private int contentWidth = 0;
    //已缓存聊天相关的用户资料
    private HashMap<String, ChatUserInfoBean> chatUserInfos = new HashMap<>();

    /**
     * Used only for cover images; avatars are loaded through Glide.with(view) instead.
     */
    protected RequestManager imageLoader;
    // 手势监听器，事件回调分发用
    private View.OnClickListener clickListener;
    // 手势监听器，事件回调分发用
    private View.OnLongClickListener longClickListener;
    // 消息内容列表
    public List<MessageInfo> messages;
    // 消息比较器
    private MessageComparator messageComparator;
    // 消息刷新回调
    private ChatInputCallback refreshCallback;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private because MessageHandler2 and ScrollToBottomTask, in the same package, scroll
     * this list directly.
     */
    ListView listView;// 消息列表

    /**
     * When null, every render path driven by officialMsgMate link descriptions does nothing:
     * bindJsonText, bindLinkText, bindLinkCard and bindSplitText.
     */
    private MediaListener mediaListener;
    /**
     * When null, the plain and HTML text paths are skipped: showRichText, showChatText, and the
     * buildTextSpan calls in bindJsonItems and bindPlainSplitText.
     */
    private ChatScrollCallback richTextListener;

    // handler处理接收消息
    public Handler handler = new MessageHandler2(this);

    /**
     * 构造方法
     */
    public MessageListAdapter(Context context, View.OnClickListener clickListentner, View.OnLongClickListener longClick,
                              RequestManager imageLoader, ListView list, int accountType, String selfuserid, String otheruserid,
                              ChatInputCallback callback, MediaListener allMessageMediaListter, ChatScrollCallback richTextListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        messages = new ArrayList<MessageInfo>();
        clickListener = clickListentner;
        longClickListener = longClick;
        this.imageLoader = imageLoader;
        listView = list;
        this.accountType = accountType;
        this.selfUserId = selfuserid;
        this.otherUserId = otheruserid;
        refreshCallback = callback;
        // The context is cast to TmOfficialAccountActivity, so any other Context throws
        // ClassCastException here; the width is read once and later sizes cover images in
        // bindCoverImage.
        this.contentWidth = ImageUtils.getActivityWidth((TmOfficialAccountActivity) this.context);
        // From this point update() can be called by the watcher; unregisterObserver is the only
        // place that removes the registration.
        MessageDataWatcher.getInstance().addObserver(this);
        messageComparator = new MessageComparator();
        this.mediaListener = allMessageMediaListter;
        this.richTextListener = richTextListener;
    }

    /**
     * 设置时间戳
     */
    private void bindTimestamp(int position, MessageInfo message, ViewHolder2 holder) {

        // The label decision compares against the previous entry in messages, so it depends on the
        // list being sorted by messageComparator.
        long timestamp = message.getTimestamp();
        // 如果没有时间，隐藏
        if (timestamp <= 0) {
            // Each branch sets visibility explicitly because the holder is recycled and may still
            // show the label from another row.
            holder.timeText.setVisibility(View.GONE);
            return;
        }

        // 第一条消息显示时间
        if (position == 0) {
            holder.timeText.setVisibility(View.VISIBLE);
            String formatTimeOrDateTime = DateUtil.formatTimeOrDateTime(timestamp);
            holder.timeText.setText(formatTimeOrDateTime);
            return;
        }

        // The neighbour is read from the data list, not the view, and its timestamp is used as is,
        // even when it is 0 or negative.
        MessageInfo preMessage = messages.get(position - 1);  //上一条消息

        // Example: previous at 1000 s and current at 1045 s gives 45, so the label hides; 1090 s
        // gives 90, so it shows. A gap of exactly 60 still hides the label.
        long diffValue = DateUtil.secondsBetween(preMessage.getTimestamp(), timestamp); // 计算两条消息间的差值
        /**
         * 如果当前消息的时间与前一条消息相差在1分钟以内，隐藏时间。否则显示时间
         */
        if (diffValue <= 60L) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
        }

    }

    /**
     * 绑定Official consumer消息内容 包括Official或者consumer发送的消息
     */
    private void bindOfficialMessage(int position, MessageInfo message, ViewHolder2 holder) {

        // 隐藏无关的View
        holder.leftMessageView.setVisibility(View.GONE);
        holder.rightMessageView.setVisibility(View.GONE);

        holder.textMessageView.setVisibility(View.VISIBLE);

        // bindCoverImage's asynchronous callbacks compare against this tag, so a recycled row
        // ignores a cover loaded for its earlier message.
        holder.textMessageView.setTag(message);
        // Listeners are cleared first because a recycled row may carry handlers from another
        // message type. Below, only LINK and MEDIA_LINK reattach a click listener, and MEDIA_LINK
        // is the one type that gets no long-click listener.
        holder.textMessageView.setOnClickListener(null);
        holder.textBubble.setOnLongClickListener(null);
        holder.textBubble.setOnClickListener(null);

        // 消息卡片的上下icon分割线,先重置成默认显示，后面有需求再隐藏
        holder.textDivider.setVisibility(View.VISIBLE);
        holder.linkDivider.setVisibility(View.GONE);

        // The branches compare the type's value() with each enum constant's value(); a type
        // outside these five changes no body view here.
        int officialMsgType = message.getOfficialMsgType().value();
        if (officialMsgType == OfficialMsgTypeEnum.OFFICIAL_MSG_TEXT.value()) {
            holder.coverContainer.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.GONE);
            holder.textBubble.setTag(message);
            holder.textBubble.setOnLongClickListener(longClickListener);
            // An empty mate or the literal "{}" means there are no link descriptions. A mate that
            // contains "linkDesc" anywhere selects the linked-span path; this is a substring test,
            // not a JSON parse. Every other mate falls back to plain split text.
            if (StringUtils2.isEmpty(message.getOfficialMsgMate()) || message.getOfficialMsgMate().equals("{}")) {
                holder.contentText.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                bindPlainSplitText(message, holder.textLayout);
            } else {
                if (message.getOfficialMsgMate().contains("linkDesc")) {
                    holder.contentText.setVisibility(View.GONE);
                    holder.textLayout.setVisibility(View.VISIBLE);
                    bindSplitText(message, holder.textLayout);
                } else {
                    holder.contentText.setVisibility(View.GONE);
                    holder.textLayout.setVisibility(View.VISIBLE);
                    bindPlainSplitText(message, holder.textLayout);
                }
            }

        } else if (officialMsgType == OfficialMsgTypeEnum.OFFICIAL_MSG_LINK.value()) {
            // Link cards show the cover container and link divider but no cover image, and their
            // text goes into the single contentText view instead of textLayout.
            holder.linkDivider.setVisibility(View.VISIBLE);
            holder.coverContainer.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.GONE);

            holder.contentText.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.GONE);

            holder.textBubble.setTag(message);
            holder.textBubble.setOnLongClickListener(longClickListener);

            // 添加点击时间
            if (null != clickListener) {
                holder.textBubble.setTag(message);
                // The row position is stored under a second keyed tag next to the message tag, so
                // the shared clickListener receives both from one view.
                holder.textBubble.setTag(R.id.Al, position);
                holder.textBubble.setOnClickListener(clickListener);
            }
            if (StringUtils2.isEmpty(message.getOfficialMsgMate()) || message.getOfficialMsgMate().equals("{}")) {
                if (richTextListener != null) {
                    HtmlTextRenderer.getInstance().showRichText(holder.contentText, message.getMessage(), richTextListener, false);
                }
            } else {
                if (message.getOfficialMsgMate().contains("linkDesc")) {
                    // Any exception from bindLinkText is caught and ignored, so the title section
                    // below is still bound for this row.
                    try {
                        bindLinkText(message, holder.contentText);
                    } catch (Exception e) {
                    }

                } else {
                    if (richTextListener != null) {
                        HtmlTextRenderer.getInstance().showRichText(holder.contentText, message.getMessage(), richTextListener, false);
                    }
                }
            }


        } else if (officialMsgType == OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA.value()) {
            // Media cards show the cover image without the cover container or text divider.
            holder.coverContainer.setVisibility(View.GONE);
            holder.textDivider.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.VISIBLE);

            holder.contentText.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.GONE);
            holder.textBubble.setTag(message);
            holder.textBubble.setOnLongClickListener(longClickListener);
            bindCoverImage(position, message, holder);

            if (message.getOfficialMsgMate().contains("linkDesc")) {
                try {
                    bindLinkText(message, holder.contentText);
                } catch (Exception e) {
                }
            } else {
                if (richTextListener != null) {
                    if (StringUtils2.isNotEmpty(message.getMessage())) {
                        // Only text that is not empty is rendered here, and the last argument is
                        // true, while MEDIA_LINK passes false for the same call.
                        HtmlTextRenderer.getInstance().showRichText(holder.contentText, message.getMessage(), richTextListener, true);
                    }
                }
            }
        } else if (officialMsgType == OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA_LINK.value()) {
            // Both the cover container and the cover image are shown, and clicks are wired to
            // clickListener with the position tag as in LINK.
            holder.coverContainer.setVisibility(View.VISIBLE);
            holder.linkDivider.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.textDivider.setVisibility(View.GONE);

            holder.contentText.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.GONE);

            // 添加点击时间
            if (null != clickListener) {
                holder.textBubble.setTag(message);
                holder.textBubble.setTag(R.id.Al, position);
                holder.textBubble.setOnClickListener(clickListener);
            }
            bindCoverImage(position, message, holder);

            if (message.getOfficialMsgMate().contains("linkDesc")) {
                try {
                    bindLinkText(message, holder.contentText);
                } catch (Exception e) {
                }

            } else {
                if (richTextListener != null) {
                    if (StringUtils2.isNotEmpty(message.getMessage())) {
                        HtmlTextRenderer.getInstance().showRichText(holder.contentText, message.getMessage(), richTextListener, false);
                    }
                }
            }
        } else if (officialMsgType == OfficialMsgTypeEnum.OFFICIAL_MSG_JSON_TEXT.value()) {
            holder.coverContainer.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.GONE);
            holder.textBubble.setTag(message);
            holder.textBubble.setOnLongClickListener(longClickListener);
            // With no mate, or the literal "{}", the text is rendered as plain items through
            // bindJsonItems. Any other mate, with or without "linkDesc", goes through
            // bindJsonText, which attaches the link descriptions.
            if (StringUtils2.isEmpty(message.getOfficialMsgMate()) || message.getOfficialMsgMate().equals("{}")) {
                holder.contentText.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                bindJsonItems(message, holder.textLayout);
            } else {
                holder.contentText.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                bindJsonText(message, holder.textLayout);
            }


        }

        // A non-empty title shows the title bar. titleSubText appears only for JSON_TEXT messages
        // that isMultiItemMessage reports as grouped, and it shows a resource string as a link
        // span.
        if (StringUtils2.isNotEmpty(message.getTitle())) {
            holder.titleContainer.setVisibility(View.VISIBLE);
            holder.titleSubText.setVisibility(View.GONE);
            // The tag must be set before setLinkText, which reads contentView.getTag() and casts
            // it to MessageInfo.
            holder.titleSubText.setTag(message);
            if (officialMsgType == OfficialMsgTypeEnum.OFFICIAL_MSG_JSON_TEXT.value()) {
                holder.titleSubText.setVisibility(View.VISIBLE);
                if (isMultiItemMessage(message.getMessage())) {
                    setLinkText(context.getString(R.string.di), holder.titleSubText);
                } else {
                    holder.titleSubText.setVisibility(View.GONE);
                }
            }
            holder.titleText.setText(message.getTitle());
        } else {
            // Without a title the text divider is hidden as well, overriding the VISIBLE reset at
            // the top of the method.
            holder.titleContainer.setVisibility(View.GONE);
            holder.textDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Called only for fromType 2 or 3. It shows one bubble side and hides the card layout; the
     * avatar is loaded before either branch runs.
     */
    private void bindChatMessage(int position, final MessageInfo message, final ViewHolder2 holder) {
        int fromtype = message.getFromType().value();
        loadAvatar(fromtype, holder);
        if (fromtype == 3) { //consumer message
            holder.leftMessageView.setVisibility(View.GONE);
            holder.rightMessageView.setVisibility(View.VISIBLE);
            holder.textMessageView.setVisibility(View.GONE);
            holder.rightBubble.setVisibility(View.VISIBLE);
            holder.rightBubble.setTag(message);
            holder.rightText.setOnClickListener(clickListener);
            holder.rightBubble.setOnLongClickListener(longClickListener);
            // A long press on the text is forwarded to rightBubble, which holds the message tag,
            // so the shared longClickListener sees the bubble. Returning true consumes the event
            // on the text view.
            holder.rightText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.rightBubble.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            if (null != richTextListener) {
                HtmlTextRenderer.getInstance().showChatText(holder.rightText, message.getMessage(), richTextListener);
            }
            // Only right-side rows show send status; sendStatusContainer belongs to
            // rightMessageView, and left rows never touch it.
            bindSendStatus(message, holder);
        } else if (fromtype == 2) { //official message
            holder.rightMessageView.setVisibility(View.GONE);
            holder.leftMessageView.setVisibility(View.VISIBLE);
            holder.textMessageView.setVisibility(View.GONE);

            holder.leftText.setOnClickListener(clickListener);
            holder.leftBubble.setTag(message);
            holder.leftBubble.setVisibility(View.VISIBLE);
            holder.leftBubble.setOnLongClickListener(longClickListener);
            // Here the mate is not checked for "linkDesc": any mate other than empty or "{}"
            // renders as a link card.
            if (StringUtils2.isEmpty(message.getOfficialMsgMate()) || message.getOfficialMsgMate().equals("{}")) {
                if (null != richTextListener) {
                    HtmlTextRenderer.getInstance().showChatText(holder.leftText, message.getMessage(), richTextListener);
                }
            } else {
                bindLinkCard(message, holder);
            }
            holder.leftText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.leftBubble.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
        }
    }

    /**
     * 加载consumer/official头像
     */
    private void loadAvatar(int fromType, ViewHolder2 holder) {

        String userId = "";
        String url = "";

        // fromType 3 resolves to selfUserId and 2 resolves to otherUserId; both are used as keys
        // into chatUserInfos.
        if (isSelfFromType(fromType)) {
            userId = selfUserId;
        } else if (fromType == 2) {
            userId = otherUserId;
        }
        // On a cache miss, url stays empty and no avatar click listener is attached, but the Glide
        // load at the end still runs.
        ChatUserInfoBean cf = chatUserInfos.get(userId);
        if (null != cf && StringUtils2.isNotEmpty(cf.getChatUserId())) {
            // Both avatars get the listener even though only one side is visible in a bubble row.
            if (null != clickListener) {
                holder.leftAvatar.setOnClickListener(clickListener);
                holder.rightAvatar.setOnClickListener(clickListener);
            }
            userId = cf.getChatUserId();
            url = SdkBootstrap.getHeadImageUrl(cf.getChatUserHeadType(), cf.getChatUserHeadId());
            // A non-empty master URL takes precedence over the URL built from the head type and
            // id.
            if (StringUtils2.isNotEmpty(cf.getChatMasterUrl())) {
                url = cf.getChatMasterUrl();
            }
        }
        ImageView avatarView;
        if (isSelfFromType(fromType)) {
            avatarView = holder.rightAvatar;
        } else {
            avatarView = holder.leftAvatar;
        }
        Glide.with(avatarView).load(url).apply(ImageOptions.AVATAR_OPTIONS).into(avatarView);

    }

    /**
     * 设置发送状态
     */
    private int bindSendStatus(MessageInfo messageInfo, ViewHolder2 holder) {
        // Status -1 shows the progress spinner. Status 0 shows the resend button, with the message
        // as its tag for clickListener. Any other value is treated as sent and hides both.
        int status = messageInfo.getSendStatus();
        holder.sendStatusContainer.setVisibility(View.VISIBLE);
        if (-1 == status) {
            holder.sendProgress.setVisibility(View.VISIBLE);
            holder.resendButton.setVisibility(View.GONE);
        } else if (0 == status) {
            holder.sendProgress.setVisibility(View.GONE);
            holder.resendButton.setVisibility(View.VISIBLE);

            if (null != clickListener) {
                // 维护重发按钮的回调
                holder.resendButton.setTag(messageInfo);
                holder.resendButton.setOnClickListener(clickListener);
            }
        } else { // 其余按成功处理
            holder.sendProgress.setVisibility(View.GONE);
            holder.resendButton.setVisibility(View.GONE);
        }
        return status;
    }

    /**
     * holder初始化
     */
    private void initViewHolder(View view, ViewHolder2 holder) {
        // time
        holder.timeText = (TextView) view.findViewById(R.id.Gj);
        holder.timeContainer = (LinearLayout) view.findViewById(R.id.Dj);
        holder.dateText = (TextView) view.findViewById(R.id.Fj);
        // official & consumer message
        holder.textMessageView = view.findViewById(R.id.Ej);
        // Card views are looked up inside textMessageView, and bubble views inside their own side
        // container, so each id is resolved only within its own sub-tree.
        holder.textBubble = (LinearLayout) holder.textMessageView.findViewById(R.id.kf);
        holder.titleText = (TextView) holder.textMessageView.findViewById(R.id.ok);
        holder.titleContainer = (LinearLayout) holder.textMessageView.findViewById(R.id.pk);
        holder.titleSubText = (TextView) holder.textMessageView.findViewById(R.id.qk);
        holder.contentText = (TextView) holder.textMessageView.findViewById(R.id.Oj);
        holder.textLayout = (LinearLayout) holder.textMessageView.findViewById(R.id.Pj);
        holder.footerText = (TextView) holder.textMessageView.findViewById(R.id.lk);
        holder.textDivider = holder.textMessageView.findViewById(R.id.kk);
        holder.coverImage = (ImageView) holder.textMessageView.findViewById(R.id.Qj);
        holder.coverContainer = (LinearLayout) holder.textMessageView.findViewById(R.id.mk);
        holder.linkDivider = holder.textMessageView.findViewById(R.id.rk);

        // left message - official
        holder.leftMessageView = view.findViewById(R.id.Hj);
        holder.leftAvatar = (ImageView) holder.leftMessageView.findViewById(R.id.Xj);
        holder.leftName = (TextView) holder.leftMessageView.findViewById(R.id.Vj);
        holder.leftBubble = (LinearLayout) holder.leftMessageView.findViewById(R.id.Wj);
        holder.leftText = (TextView) holder.leftMessageView.findViewById(R.id.Tj);
        // right message -consumer
        holder.rightMessageView = view.findViewById(R.id.Ij);
        holder.rightAvatar = (ImageView) holder.rightMessageView.findViewById(R.id.gk);
        holder.rightBubble = (LinearLayout) holder.rightMessageView.findViewById(R.id.ek);
        holder.rightText = (TextView) holder.rightMessageView.findViewById(R.id.bk);
        holder.sendStatusContainer = (LinearLayout) holder.rightMessageView.findViewById(R.id.dk);
        holder.resendButton = (ImageButton) holder.rightMessageView.findViewById(R.id.fk);
        holder.sendProgress = (ProgressBar) holder.rightMessageView.findViewById(R.id.hk);

        // getView reads the holder back from this tag when a row is recycled.
        view.setTag(holder);
    }

    /**
     * 拆消息为数组进行呈现
     */
    private String[] splitAgencyMessage(String message) {
        // Returns null when the text is not a JSON array, when an element is not an object, when a
        // group has null items, or when the single parsed group is null. Exceptions are printed
        // and swallowed, and callers skip rendering on null.
        String[] messages = null;
        try {
            JSONArray jsons = new JSONArray(message);
            if (StringUtils2.isNotNull(jsons) && jsons.length() > 0) {
                List<AgencyItemMsg> agencyItemMsgs = new ArrayList<>();
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject object = jsons.optJSONObject(i);
                    AgencyItemMsg msg = JsonUtils.fromJson(object.toString(), AgencyItemMsg.class);
                    if (null != msg) {
                        agencyItemMsgs.add(msg);
                    }
                }

                // Example: one group with 3 items yields those 3 item texts. One group with 9
                // items, or any two or more groups, yields one summary per group from
                // buildGroupSummaries.
                if (agencyItemMsgs.size() == 1) {//单个分组
                    AgencyItemMsg agencyItemMsg = agencyItemMsgs.get(0);
                    if (StringUtils2.isNotNull(agencyItemMsg) && agencyItemMsg.getItems().size() <=8) { //单个分组，不超过8条消息
                        List<String> messageList = new ArrayList<>();
                        for (AgencyChildItemMsg item : agencyItemMsg.getItems()) {
                            messageList.add(item.getMsg());
                        }
                        messages = messageList.toArray(new String[messageList.size()]);
                    } else if (StringUtils2.isNotNull(agencyItemMsg) && agencyItemMsg.getItems().size() > 8){
                        messages = buildGroupSummaries(agencyItemMsgs);
                    }

                } else { //有两个以上group分组
                    messages = buildGroupSummaries(agencyItemMsgs);
                }

            } else {
                // An empty array such as "[]" is kept as one literal part.
                messages = new String[]{message};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * 根据id查询消息列表，并更新其状态
     *
     * @param newMessage 给定消息id，用于查找
     * @return 消息位置，未找到返回-1
     */
    private int updateExistingMessage(MessageInfo newMessage) {
        // Matching uses the server message id only and stops at the first hit; entries with a null
        // id never match. A match at index 4 returns 4, and no match returns -1, which
        // refreshVisibleItem ignores.
        if (newMessage == null) {
            return -1;
        }
        int index = -1;
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                MessageInfo message = getItem(i);
                if (message != null && message.getSvrMsgId() != null
                        && message.getSvrMsgId().equals(newMessage.getSvrMsgId())) {
                    // Only status and text are copied, so the entry keeps its timestamp and its
                    // place in the sorted list.
                    message.setSendStatus(newMessage.getSendStatus());
                    message.setMessage(newMessage.getMessage());
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * view 渲染
     */
    private void bindItem(int position, ViewHolder2 holder) {

        MessageInfo item = getItem(position);

        // 设置时间戳
        bindTimestamp(position, item, holder);
        // 依据消息类型，设置布局样式
        bindByFromType(position, item, holder);

        // Called on every bind, including rebinds of recycled rows while scrolling.
        ChatSdkFacade.trackOfficialMsgClick(position,item);

    }

    private void bindByFromType(int position, MessageInfo item, ViewHolder2 holder) {
        if (StringUtils2.isNull(item)) {
            return;
        }
        // fromType 0 and 1 use the card layout, and 2 and 3 use the bubble layouts; other values
        // bind nothing beyond the timestamp.
        int fromType = item.getFromType().value();

        if (fromType == 0 || fromType == 1) {
            bindOfficialMessage(position, item, holder);
        } else if (fromType == 2 || fromType == 3) {
            bindChatMessage(position, item, holder);
        }
    }

    public void unregisterObserver() {
        MessageDataWatcher.getInstance().deleteObserver(this);
    }

    /**
     * 用给定的消息list元素集合替换消息列表
     *
     * @return 消息数量
     */
    public int setMessageList(List<MessageInfo> messageInfoList) {
        // The returned count is the size after MessageDecoder.decodeList, not the size of the
        // input list. Sorting and notification still run when the input is null or empty.
        int msgCount = 0;
        messages.clear();
        if (null != messageInfoList && !messageInfoList.isEmpty()) {
            messages.addAll(MessageDecoder.decodeList(messageInfoList));
            msgCount = messages.size();
        }
        Collections.sort(messages, messageComparator);
        notifyDataSetChanged();
        // Called unconditionally after every replacement, whatever the list size.
        listView.setSelection(130);
        return msgCount;
    }

    public void setLinkText(String message, TextView contentView) {
        // The tag is cast to MessageInfo, so a tag of any other type throws ClassCastException.
        MessageInfo messageInfo = (MessageInfo) contentView.getTag();
        SpannableString spanString = new SpannableString(message);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(0xFF, 0x43, 0x87, 0xC6));
                //去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight removes the press colour behind it; the span's onClick only fires the tracking
        // hooks.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(spanString);
    }

    /**
     * 绑定封面图片
     */
    public void bindCoverImage(final int position, final MessageInfo message, final ViewHolder2 holder) {
        // Width is the activity width minus 44 dp, and height is 9/16 of the full activity width.
        // For a 1080 px activity where dpToPx(44) is 132, the width is 948 and the height is 1080
        // × 9 / 16 = 607 after integer division.
        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
        params.width = contentWidth - ImageUtils.dpToPx(44.0F);
        params.height = contentWidth * 9 / 16;
        // The placeholder is set first, so a recycled row does not keep the previous message's
        // cover while the new one loads.
        holder.coverImage.setImageResource(R.color.fh);
        holder.coverImage.setLayoutParams(params);

        String msgmate = message.getOfficialMsgMate();

        if (StringUtils2.isNotEmpty(msgmate)) {
            try {
                JSONObject root = new JSONObject(msgmate);
                // A mate without a coverImageId key starts no load, and the placeholder stays.
                final String coverImageId = root.optString("coverImageId");

                if (StringUtils2.isNotEmpty(coverImageId)) {

                    String url = SdkBootstrap.buildPathUrl(coverImageId);
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    // Keeps memory caching on, lets Glide pick the disk strategy, and turns off
                    // the fade when the bitmap arrives.
                    options.skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .dontAnimate();
                    imageLoader.asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The callback can arrive after the row has been rebound to another
                            // message; comparing with the message tagged on textMessageView drops
                            // such stale results.
                            if (holder.textMessageView.getTag() != message) {
                                return;
                            }
                            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.coverImage.setImageBitmap(resource);
                            holder.coverImage.setTag(coverImageId);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (holder.textMessageView.getTag() != message) {
                                return;
                            }
                            holder.coverImage.setImageResource(R.color.fh);
                            holder.coverImage.setTag(coverImageId);
                        }
                    });
                }

            } catch (JSONException e) {
                // A mate that is not a JSON object leaves the placeholder in place.
                e.printStackTrace();
            }
        } else {
            holder.coverImage.setImageResource(R.color.fh);
        }
    }

    protected void refreshMessageItem(MessageInfo item, int flag) {
        // Updates the data entry first, then re-renders only that row if it is on screen, without
        // calling notifyDataSetChanged.
        if (messages != null && !messages.isEmpty()) {
            int position = updateExistingMessage(item);
            refreshVisibleItem(item, position, flag);
        }
    }

    protected void refreshVisibleItem(MessageInfo item, int position, int flag) {
        if (position < 0) {
            return;
        }
        // Both visible bounds are shifted down by one before the position is mapped to a child
        // index. Example: first visible 10 and last 18 become 9 and 17; position 12 maps to child
        // 3, and position 18 is skipped because 18 > 17.
        int first = listView.getFirstVisiblePosition() - 1;
        int last = listView.getLastVisiblePosition() - 1;
        int index = position - first;
        if (index >= 0 && position <= last) {
            View view = listView.getChildAt(index);
            if (null == view) {
                return;
            }
            ViewHolder2 holder = (ViewHolder2) view.getTag();
            if (null == holder) {
                return;
            }
            // Only flag 110 rebinds, and it rebinds the body but not the timestamp label.
            if (flag == 110) {
                bindByFromType(position, item, holder);
            }
        }
    }

    /**
     * 向消息列表头部添加消息list元素集合
     */
    public void addHistoryMessages(List<MessageInfo> msgs) {
        // The list is not sorted, deduplicated or notified here. It stays sorted only if the page
        // is already in order and older than every current entry; update() does the notification
        // and restores the scroll offset.
        if (msgs != null && !msgs.isEmpty()) {
            messages.addAll(0, msgs);
        }
    }

    /**
     * 向消息列表中添加消息元素，自动去重
     */
    public void addNewMessage(MessageInfo msg) {
        // Duplicates are detected by server id only, so a message whose id is null is always
        // added.
        if (msg == null) {
            return;
        }
        if (messages != null && !messages.isEmpty()) {
            boolean exist = false;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getSvrMsgId() != null && messages.get(i).getSvrMsgId().equals(msg.getSvrMsgId())) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                log.info("收到的消息重复了;msg:" + msg.getMessage() + "time:" + msg.getTimestamp());
                return;
            }
        }
        // No notifyDataSetChanged here; on the new-message path, code 108 from update() does it
        // 500 ms later.
        messages.addAll(MessageDecoder.decode(msg));
        // Collections.sort is stable, so entries with equal timestamps keep their insertion order.
        Collections.sort(messages, messageComparator);
    }

    public void copyMap(Map<String, String> copymap, Map<String, String> ref) {
        // Copies every entry of ref into copymap and overwrites keys already present; a null or
        // empty ref copies nothing.
        if (StringUtils2.isNotNull(ref) && ref.size() > 0) {
            for (Iterator<Map.Entry<String, String>> iterator = ref.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> map = iterator.next();
                copymap.put(map.getKey(), map.getValue());
            }
        }
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int index) {
        // Ids are plain positions, so they shift whenever history is prepended.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            // Every row is inflated from the same layout, so any convertView handed back to this
            // adapter carries a ViewHolder2 tag.
            convertView = inflater.inflate(R.layout.S6, null);
            holder = new ViewHolder2();
            initViewHolder(convertView, holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        this.bindItem(position, holder);
        return convertView;
    }

    @Override
    public MessageInfo getItem(int index) {
        return messages.get(index);
    }

    public List<MessageInfo> getMessages() {
        // Returns the live backing list, so changes made through it skip sorting and notification.
        return messages;
    }

    public void loadChatUsers() {
        // Rebuilds the avatar cache. For accountType 3 it adds the official account found for the
        // self and other id pair, and in every case it adds the current account. Entries are keyed
        // by getChatUserId(), while loadAvatar looks them up by selfUserId or otherUserId, so an
        // avatar resolves only when those ids match the stored chat user ids.
        chatUserInfos.clear();
        if (accountType == 3) {
            OfficialInfoModel model = null;
            model = MTCoreData.getDefault().findOfficialInfoVmById(this.selfUserId, this.otherUserId);
            if (model != null && model.getOfficialAccountInfo() != null) {
                OfficialInfoVm officialInfo = new OfficialInfoVm(model.getOfficialAccountInfo());
                ChatUserInfoBean uf = new ChatUserInfoBean(officialInfo);
                chatUserInfos.put(uf.getChatUserId(), uf);
            }
        }
        ChatUserInfoBean uf = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        chatUserInfos.put(uf.getChatUserId(), uf);
    }

    public boolean isScrolledToEnd() {
        // Returns false for 0 or 1 message and when the first and last visible positions are
        // equal. MessageHandler2 calls this after addNewMessage, so the count already includes the
        // new message before the list has been refreshed.
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        int messagecount = getCount();
        if (messagecount == 1) {
            return false;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (first == last) {
            return false;
        }
        // Example: with 20 messages, a last visible position of 19, 20 or 21 counts as the end,
        // and 18 does not.
        return (last == messagecount - 1 || last == messagecount + 1 || last == messagecount);
    }

    public boolean isSelfFromType(int fromType) {
        return fromType == 3;
    }

    public boolean isMultiItemMessage(String message) {
        // Parses the text the same way as splitAgencyMessage and reports whether it would be
        // summarised per group. Two or more parsed groups, or one group of more than 8 items, give
        // true. One group of 8 or fewer, a null group, a non-array text, an empty array or any
        // exception give false. An array in which no element parses to a group also gives true.
        try {
            JSONArray jsons = new JSONArray(message);
            if (StringUtils2.isNotNull(jsons) && jsons.length() > 0) {
                List<AgencyItemMsg> agencyItemMsgs = new ArrayList<>();
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject object = jsons.optJSONObject(i);
                    AgencyItemMsg msg = JsonUtils.fromJson(object.toString(), AgencyItemMsg.class);
                    if (null != msg) {
                        agencyItemMsgs.add(msg);
                    }
                }
                if (agencyItemMsgs.size() == 1) { //单个分组
                    if (StringUtils2.isNotNull(agencyItemMsgs.get(0)) &&  agencyItemMsgs.get(0).getItems().size() < 8){
                        return false;
                    } else if (!StringUtils2.isNotNull(agencyItemMsgs.get(0))) {
                        return false;
                    } else if ( agencyItemMsgs.get(0).getItems().size() <= 8) {
                        return false;
                    }

                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 每个分组生成一条摘要：只有一条消息时直接展示该消息，否则展示条数和分组标识
     */
    public String[] buildGroupSummaries(List<AgencyItemMsg> agencyItemMsgs) {
        // Groups whose items are null or empty are skipped.
        List<String> messages = new ArrayList<>();
        for (AgencyItemMsg agencyItemMsg : agencyItemMsgs) {
            if (!StringUtils2.isNotNull(agencyItemMsg.getItems()) || agencyItemMsg.getItems().size() <= 0) {
                continue;
            }
            if (agencyItemMsg.getItems().size() == 1) {
                messages.add(agencyItemMsg.getItems().get(0).getMsg());
            } else {
                StringBuilder objListnameBuilder = new StringBuilder();
                // Example: a group with 3 items gives "(3条) " followed by its group identity,
                // while a group with 1 item gives that item's text.
                objListnameBuilder.append("(").append(agencyItemMsg.getItems().size()).append("条) ").append(agencyItemMsg.getGroupIdentity());
                messages.add(objListnameBuilder.toString());
            }
        }
        return messages.toArray(new String[messages.size()]);
    }

    public void bindJsonText(MessageInfo message, LinearLayout textLayout) {
        // Runs only with a non-empty mate, a non-null link-description map and a mediaListener.
        // Null parts from splitAgencyMessage are skipped, and each remaining part gets a fresh
        // copy of the map.
        if (StringUtils2.isEmpty(message.getOfficialMsgMate())) {
            return;
        }
        Map<String, String> currentmative = OfficialAccountMsgHelper.getLinkDescriptions(message);
        if (StringUtils2.isNull(currentmative)) {
            return;
        }
        if (null != mediaListener) {
            String[] splits = splitAgencyMessage(message.getMessage());
            if (null == splits) {
                return;
            }
            List<SpannableString> spannableStringList = new ArrayList<>();
            for (int i = 0; i < splits.length; i++) {
                if (null == splits[i]) {
                    continue;
                }
                Map<String, String> maps = new HashMap<>();
                copyMap(maps, currentmative);
                // 以\r\n开头去掉
                String messageTemp = splits[i];
                // Only one leading CR LF is removed; replaceFirst takes a regex, but CR and LF
                // have no special meaning in one and match literally.
                if (messageTemp.startsWith("\r\n")) {
                    messageTemp = messageTemp.replaceFirst("\r\n", "");
                }
                spannableStringList.add(HtmlTextRenderer.getInstance().buildMateSpan(messageTemp, maps, mediaListener, message.getOfficialAccountId(), message.getSvrMsgId()));
            }
            if (StringUtils2.isNotNull(spannableStringList)) {
                // More than 8 spans passes true to fillSpanLayout, and 8 or fewer passes false;
                // for example, 9 parts pass true.
                if (spannableStringList.size() <= 8) {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, false, mediaListener);
                } else {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, true, mediaListener);
                }
            }
        }
    }

    public void bindLinkText(MessageInfo message, TextView contentText) {
        if (StringUtils2.isEmpty(message.getOfficialMsgMate())) {
            return;
        }
        // The text goes through formatMessage first here, while bindLinkCard passes the raw
        // message text.
        String msg = HtmlTextRenderer.getInstance().formatMessage(message.getMessage());
        Map<String, String> currentmative = OfficialAccountMsgHelper.getLinkDescriptions(message);
        if (StringUtils2.isNull(currentmative)) {
            return;
        }
        if (null != mediaListener) {
            HtmlTextRenderer.getInstance().showMateText(contentText, msg, currentmative, mediaListener, message.getOfficialAccountId(), message.getSvrMsgId());
        }
    }

    public void bindJsonItems(MessageInfo message, LinearLayout textLayout) {
        if (null != richTextListener) {
            // Unlike bindJsonText, this needs richTextListener instead of a mate and builds plain
            // text spans. It still passes mediaListener to fillSpanLayout, and that value may be
            // null.
            String[] splits = splitAgencyMessage(message.getMessage());
            List<SpannableString> spannableStringList = new ArrayList<>();
            if (null == splits) {
                return;
            }
            for (int i = 0; i < splits.length; i++) {
                if (null == splits[i]) {
                    continue;
                }

                // 以\r\n开头去掉
                String messageTemp = splits[i];
                if (messageTemp.startsWith("\r\n")) {
                    messageTemp = messageTemp.replaceFirst("\r\n", "");
                }
                spannableStringList.add(HtmlTextRenderer.getInstance().buildTextSpan(messageTemp, richTextListener));
            }
            if (StringUtils2.isNotNull(spannableStringList)) {
                if (spannableStringList.size() <= 8) {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, false, mediaListener);
                } else {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, true, mediaListener);
                }
            }
        }
    }

    public void bindLinkCard(MessageInfo message, ViewHolder2 holder) {
        if (StringUtils2.isEmpty(message.getOfficialMsgMate())) {
            return;
        }
        Map<String, String> currentmative = OfficialAccountMsgHelper.getLinkDescriptions(message);
        if (StringUtils2.isNull(currentmative)) {
            return;
        }
        if (null != mediaListener) {
            // Renders into leftText of a left bubble row, with the same link descriptions that
            // card rows use.
            HtmlTextRenderer.getInstance().showMateText(holder.leftText, message.getMessage(), currentmative, mediaListener, message.getOfficialAccountId(), message.getSvrMsgId());
        }
    }

    /**
     * Only events whose chat id equals otherUserId are handled; the rest belong to another
     * conversation. A RoomMsgListPos at position 0 carries a page of older history. A RoomObserverMessage
     * of type 0 carries a new message, and one of type 1 updates a message already in the list.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof RoomMsgListPos) {
            RoomMsgListPos prl = (RoomMsgListPos) arg;
            if (!this.otherUserId.equals(prl.getmChatId())) {
                log.info(TAG + " Observable RoomMsgListPos update return, mChatId not correct.");
                return;
            }
            // After the chat id check, any position other than 0 is ignored.
            if (prl.getPos() == 0) {
                log.info(TAG + " Observable RoomMsgListPos update , RoomMsgListPos.POS_FIRST .");
                if (prl.getMsgList().size() > 0) {
                    // 调用完成时回调
                    refreshCallback.refreshFinish();
                    // Decoding happens before the insert, so historms.size() is the number of rows
                    // actually prepended.
                    List<MessageInfo> historms = MessageDecoder.decodeList(prl.getMsgList());
                    int oldSize = messages.size();
                    // The first visible row and its pixel offset are captured before prepending,
                    // so the same message can be put back at the same screen place afterwards.
                    int oldfirst = this.listView.getFirstVisiblePosition();
                    View firstView = listView.getChildAt(0);
                    int top = firstView == null ? 0 : firstView.getTop();
                    // 1.新添加历史记录
                    addHistoryMessages(historms);
                    // In normal transcript mode the list scrolls to the bottom on a data change
                    // only when the last row is already visible.
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    notifyDataSetChanged();
                    // 保持加载前的查看位置
                    if (oldSize > 0) {
                        // Example: if row 5 was at top offset -30 and a 20-message page was
                        // prepended, the selection becomes row 25 at -30, which is the same
                        // message.
                        listView.setSelectionFromTop(oldfirst + historms.size(), top);
                    } else {
                        listView.setSelection(0);
                    }
                } else {
                    // An empty page calls nextRefresh(true) instead of refreshFinish.
                    refreshCallback.nextRefresh(true);
                }
            }
        } else if (arg instanceof RoomObserverMessage) {
            RoomObserverMessage obm = (RoomObserverMessage) arg;
            if (!this.otherUserId.equals(obm.getmChatId())) {
                return;
            }
            switch (obm.getmType()) {
                case 0:
                    log.info("MessageListAdapter：" + obm.getMsg().getMessage() + "msgid:" + obm.getMsg().getSvrMsgId());
                    // addNewMessage only changes the data; the list is refreshed by code 108.
                    addNewMessage(obm.getMsg());
                    // Code 108 runs 500 ms later on the handler's looper, where
                    // notifyDataSetChanged and the scroll-to-end check happen.
                    this.handler.sendEmptyMessageDelayed(108, 500);
                    break;
                case 1:
                    log.info("更新MessageListAdapter：" + obm.getMsg().getMessage() + "msgid:" + obm.getMsg().getSvrMsgId());
                    // Flag 110 makes refreshVisibleItem rebind the row if it is on screen.
                    refreshMessageItem(obm.getMsg(), 110);
                    break;
                default:
                    break;
            }
        }
    }

    public void bindSplitText(MessageInfo message, LinearLayout textLayout) {
        if (StringUtils2.isEmpty(message.getOfficialMsgMate())) {
            return;
        }
        Map<String, String> currentmative = OfficialAccountMsgHelper.getLinkDescriptions(message);
        if (StringUtils2.isNull(currentmative)) {
            return;
        }
        if (null != mediaListener) {
            // Parts are split on the literal "@tm@", which contains no regex metacharacters; text
            // without the separator is one part. String.split drops trailing empty parts, so
            // "a@tm@b@tm@" gives two parts, while a leading separator keeps an empty first part.
            String messageSplit = message.getMessage();
            String[] splits = null;
            if (messageSplit.contains("@tm@")) {
                splits = messageSplit.split("@tm@");
            } else {
                splits = new String[]{messageSplit};
            }
            List<SpannableString> spannableStringList = new ArrayList<>();
            for (String split : splits) {
                Map<String, String> maps = new HashMap<>();
                copyMap(maps, currentmative);
                // 以\r\n开头去掉
                if (split.startsWith("\r\n")) {
                    split = split.replaceFirst("\r\n", "");
                }
                spannableStringList.add(HtmlTextRenderer.getInstance().buildMateSpan(split, maps, mediaListener, message.getOfficialAccountId(), message.getSvrMsgId()));
            }
            if (StringUtils2.isNotNull(spannableStringList)) {
                if (spannableStringList.size() <= 8) {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, false, mediaListener);
                } else {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, true, mediaListener);
                }
            }
        }
    }

    public void bindPlainSplitText(MessageInfo message, LinearLayout textLayout) {
        if (null != richTextListener) {
            // Uses the same splitting and CR LF trimming as bindSplitText, but builds plain text
            // spans through richTextListener and needs no mate.
            String messageSplit = message.getMessage();
            String[] splits = null;
            if (messageSplit.contains("@tm@")) {
                splits = messageSplit.split("@tm@");
            } else {
                splits = new String[]{messageSplit};
            }
            List<SpannableString> spannableStringList = new ArrayList<>();
            for (String split : splits) {
                // 以\r\n开头去掉
                if (split.startsWith("\r\n")) {
                    split = split.replaceFirst("\r\n", "");
                }
                spannableStringList.add(HtmlTextRenderer.getInstance().buildTextSpan(split, richTextListener));
            }
            if (StringUtils2.isNotNull(spannableStringList)) {
                if (spannableStringList.size() <= 8) {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, false, mediaListener);
                } else {
                    HtmlTextRenderer.getInstance().fillSpanLayout(context, textLayout, spannableStringList, true, mediaListener);
                }
            }
        }
    }

    public void updateChatUser(ChatUserInfoBean cf) {
        // Only replaces users already cached by loadChatUsers; an unknown id is ignored. A hit
        // redraws every row, so the avatars reload.
        if (chatUserInfos.containsKey(cf.getChatUserId())) {
            chatUserInfos.put(cf.getChatUserId(), cf);
            notifyDataSetChanged();
        }
    }

    public void clearChatUsers() {
        chatUserInfos.clear();
    }

    public void removeMessage(MessageInfo message) {
        if (message == null) {
            return;
        }
        // Removes every entry with the same server id; a message whose id is null removes nothing.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSvrMsgId() != null && messages.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                messages.remove(i);
                // Stepping back after a removal makes the loop check the element that shifted into
                // slot i.
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Orders messages by ascending timestamp; equal timestamps and null arguments compare as 0.
     */
    public class MessageComparator implements Comparator {
        @Override
        public int compare(Object o, Object o2) {
            if (o == null || o2 == null) {
                return 0;
            }
            MessageInfo r = (MessageInfo) o;
            MessageInfo r2 = (MessageInfo) o2;
            if (r.getTimestamp() == r2.getTimestamp()) {
                return 0;
            }
            return r.getTimestamp() > r2.getTimestamp() ? 1 : -1;
        }
    }

    /**
     * view holder
     */
    public class ViewHolder2 {
        // time
        TextView timeText;
        LinearLayout timeContainer;
        TextView dateText;
        // Official/consumer
        View textMessageView;
        LinearLayout textBubble;
        TextView titleText;
        LinearLayout titleContainer;
        TextView titleSubText;
        TextView contentText;
        LinearLayout textLayout;
        TextView footerText;
        View textDivider;// 消息分割线
        View linkDivider;// 链接分割线
        /**
         * Its tag holds the coverImageId most recently loaded, or failed, by bindCoverImage's
         * callbacks.
         */
        ImageView coverImage;
        LinearLayout coverContainer;

        // Official
        View leftMessageView;
        ImageView leftAvatar;
        TextView leftName;
        LinearLayout leftBubble;
        TextView leftText;

        // consumer
        View rightMessageView;
        ImageView rightAvatar;
        LinearLayout rightBubble;
        TextView rightText;
        LinearLayout sendStatusContainer;
        /**
         * Its tag holds the failed MessageInfo, set by bindSendStatus for clickListener.
         */
        ImageButton resendButton;
        ProgressBar sendProgress;
    }
}
