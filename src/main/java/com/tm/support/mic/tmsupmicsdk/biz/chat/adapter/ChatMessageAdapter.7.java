package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.MessageHighlighter;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.TipViewHelper;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ImageCornerTransform;

import greendao.gen.Friend;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import callback.CardCallback;
import logging.Logger2;

@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {

    private void bindTextContent(int position, boolean isTo, MessageInfo messageInfo, LinearLayout chatLayout) {
        boolean isTranslated = TranslateManager.INSTANCE.isTranslatedOrTranslating(messageInfo);
        
        LinearLayout translatedLayout = chatLayout.findViewById(R.id.y8);
        TextView contentTv = chatLayout.findViewById(R.id.u8);

        // Each branch sets both contentTv and translatedLayout visibility, so a row view bound
        // earlier for the other case keeps no stale state.
        if (isTranslated) {
                contentTv.setVisibility(View.GONE);
                translatedLayout.setVisibility(View.VISIBLE);
                TextView translatedTv = translatedLayout.findViewById(R.id.t8);
                // The MessageInfo tag lets the shared long-click listener tell which message was
                // pressed.
                translatedLayout.findViewById(R.id.t8).setTag(messageInfo);
                translatedLayout.findViewById(R.id.t8).setOnLongClickListener(longClickListener);
                // The t8 view is filled from getMessage() and the x8 view below from
                // translatedMsg.
                HtmlTextRenderer.getRenderer().renderText(translatedTv, messageInfo.getMessage());
                
                // Find indicators for translated layout
                View progressView = translatedLayout.findViewById(R.id.z8);
                View translatedIndicator = translatedLayout.findViewById(R.id.v8);

                // If either indicator view is absent, only the x8 text is filled and no toggle
                // listener is attached.
                if (progressView != null && translatedIndicator != null) {
                    // While translating, the progress view shows and the toggle listener is not
                    // attached on this bind.
                    if (messageInfo.isTranslating) {
                        progressView.setVisibility(View.VISIBLE);
                        translatedIndicator.setVisibility(View.GONE);
                    } else {
                        progressView.setVisibility(View.GONE);
                        translatedIndicator.setVisibility(View.VISIBLE);
                        
                        // The click does not refer to this message; it toggles a setting through
                        // TranslateSettings with the adapter's context.
                        translatedLayout.findViewById(R.id.B8).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                // The enter and exit calls bracket the handler body for the
                                // instrumentation agent; keep the handler between them.
                                NBSActionInstrumentation.onClickEventEnter(view);
                                TranslateSettings.Companion.toggleShowOriginal(context);
                                NBSActionInstrumentation.onClickEventExit();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });

                        TextView originalTv = translatedLayout.findViewById(R.id.x8);
                        HtmlTextRenderer.getRenderer().renderText(originalTv, messageInfo.translatedMsg);
                    }
                } else {
                    // Fallback if ids are missing
                    TextView originalTv = translatedLayout.findViewById(R.id.x8);
                    HtmlTextRenderer.getRenderer().renderText(originalTv, messageInfo.translatedMsg);
                }
        } else {
            contentTv.setVisibility(View.VISIBLE);
            translatedLayout.setVisibility(View.GONE);
            CharSequence decodedMessage = MessageDecoder.decode(messageInfo);
            HtmlTextRenderer.getRenderer().renderTextWithLinks(contentTv, decodedMessage, callback);
        }

        // Related materials pick the container. With none, all three are hidden. With more than
        // one, the q8 list is used. With exactly one of relType 1, the n8 card is used. With
        // exactly one of any other type, the q8 list gets one item.
        List<MessageMeta.RelativeMaterial> validElements = FaqMessageHelper.filterRelativeMaterials(messageInfo);

        if (validElements == null || validElements.isEmpty()) {
            chatLayout.findViewById(R.id.p8).setVisibility(View.GONE);
            chatLayout.findViewById(R.id.q8).setVisibility(View.GONE);
            chatLayout.findViewById(R.id.n8).setVisibility(View.GONE);
            return;
        }

        // q8 and n8 are reset to GONE first so that at most one of them ends up visible below,
        // even on a reused row.
        chatLayout.findViewById(R.id.p8).setVisibility(View.VISIBLE);
        chatLayout.findViewById(R.id.q8).setVisibility(View.GONE);
        chatLayout.findViewById(R.id.n8).setVisibility(View.GONE);
        if (validElements.size() > 1) {  //多个引用素材使用list 形式
            chatLayout.findViewById(R.id.q8).setVisibility(View.VISIBLE);
            FaqMessageHelper.INSTANCE.setupMediaList(context,
                    (RecyclerView) chatLayout.findViewById(R.id.q8), validElements);
        } else {
            MessageMeta.RelativeMaterial element = validElements.get(0);
            // Only a lone material can render as a card; with two or more, card materials go into
            // the list like the rest.
            if (element.getRelType() == 1) {//卡片素材声明
                  RelativeLayout ll = chatLayout.findViewById(R.id.n8);
                  ll.setVisibility(View.VISIBLE);
                  FaqMessageHelper.INSTANCE.showFaqCard(context, ll, element.getCard(), messageInfo.getSvrMsgId());
            } else { //单个图片 视频素材
                chatLayout.findViewById(R.id.q8).setVisibility(View.VISIBLE);
                FaqMessageHelper.INSTANCE.setupMediaList(context,
                        (RecyclerView) chatLayout.findViewById(R.id.q8), validElements);
            }
        }
    }

    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private int chatType = 0;
    public List<MessageInfo> messages;
    private String filterText = "";
    private String currentUserId = "";
    private boolean isRefreshing = false;
    final Context context;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private ChatScrollCallback scrollCallback;
    private String chatUserId;
    /**
     * Keyed by domainUserId and filled by loadUserInfo when the local friend lookup succeeds.
     */
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();

    private final MessageHighlighter customMsgFetcher = new MessageHighlighter();
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private final HashMap<String, RefreshTask> pendingTasks = new HashMap<>();
    private ChatInputCallback callback;

    /**
     * Static bridge that forwards every argument unchanged to the target's onMergeClick.
     */
    public static void bindMessageView(ChatMessageAdapter target, MTMessageType messageType, MessageInfo messageInfo, ChatUserInfoBean senderInfo, ChatUserInfoBean receiverInfo, boolean Merge, View view) {
        target.onMergeClick(messageType, messageInfo, senderInfo, receiverInfo, Merge, view);
    }
    /**
     * May return null, so callers must check before using the key.
     */
    @Nullable
    private String getMessageKey(MessageInfo messageInfo) {
        return buildMediaKey(this.chatType, messageInfo);
    }
    /**
     * The local friend table is tried first, with filterText and domainUserId. On a miss, the user
     * is requested remotely and the callback keeps messageKey. On a hit, the entry is cached under
     * domainUserId, replacing any earlier one, and the message is opened at once.
     */
    private void loadUserInfo(String domainUserId, String messageKey) {
        DBHelper dbHelper = DBHelper.getDefault();
        Friend friend = dbHelper.getFriendDb().getFriendByDomainUserId(this.filterText, domainUserId);
        if (friend == null) {
            ChatListUtils.requestUserInfo(domainUserId, new UserListCallback(this, messageKey));
            return;
        }
        ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(new FriendInfoVM(friend));
        userInfoMap.put(domainUserId, chatUserInfoBean);
        openMessage(messageKey, false);
    }

    /**
     * Re-applies the row highlight for the message with this key and always returns Unit.INSTANCE.
     */
    private Unit fillUserView(String messageKey) {
        View view = this.getViewByMsgId(messageKey);
        customMsgFetcher.updateRowHighlight(view, messageKey);
        return Unit.INSTANCE;
    }

    // Shows the tip under a message according to its extra code
    private void bindTipViews(MessageInfo messageInfo, MessageViewHolder holder) {
        // Both tip views are hidden first, so a message that matches no rule below ends with no
        // tip.
        TipViewHelper.hideTips(holder.selfTipView, holder.peerTipView);
        MessageMeta msgMeta = messageInfo.getMsgMeta();
        boolean isTextType = messageInfo.getMsgType() == MTMessageType.TEXT
                || messageInfo.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE;
        // && binds tighter than ||, so isPic() is required only for MULTI_MEDIA; offline files,
        // short videos and any quoted message count as media whatever their type.
        boolean isMediaType = messageInfo.getMsgType() == MTMessageType.MULTI_MEDIA && msgMeta != null && msgMeta.isPic()
                || messageInfo.getMsgType() == MTMessageType.OFFLINE_FILE
                || messageInfo.getMsgType() == MTMessageType.SHORT_VIDEO
                || msgMeta != null && msgMeta.isQuoteMsg();
        if (!isTextType && !isMediaType) {
            return;
        }
        // Tips on media and quoted messages are only shown for the user's own messages
        if (!isTextType && !isSelfMessage(messageInfo)) {
            return;
        }
        if (!ChatListUtils.canShowTip(messageInfo)) {
            return;
        }
        // Extra codes are checked in order and the first match wins; codes 5, 17, 18, 19 and 20
        // always go to the self tip view, even on a peer's text message, and 12 always goes to the
        // peer view.
        int extra = messageInfo.getExtra();
        if (extra == 5) {
            TipViewHelper.showTip(holder.selfTipView, R.string.zn);
        } else if (extra == 12) {
            TipViewHelper.showTip(holder.peerTipView, R.string.lh);
        } else if (extra == 18) {
            TipViewHelper.showTip(holder.selfTipView, R.string.co);
        } else if (extra == 19) {
            TipViewHelper.showTip(holder.selfTipView, R.string.eo);
        } else if (extra == 17) {
            TipViewHelper.showTip(holder.selfTipView, R.string.Lf);
        } else if (extra == 20) {
            TipViewHelper.showTip(holder.selfTipView, R.string.Mf);
        } else if (extra == 22 && isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isMainApp()) {
            TipViewHelper.showTip(holder.selfTipView, R.string.ko);
        } else if (extra == 23 && isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isMainApp()) {
            TipViewHelper.showClickableTip(holder.selfTipView, R.string.Gf, true);
        } else if (extra == 23 && !isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isSubApp()) {
            TipViewHelper.showActionTip(holder.peerTipView, R.string.Ff, R.string.Ef, true,
                    TipViewHelper.TipAction.REPORT);
        } else if (extra == 23 && isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isSubApp()) {
            TipViewHelper.showDoubleActionTip(holder.selfTipView, R.string.Cf, R.string.Bf,
                    TipViewHelper.TipAction.LEARN_MORE, R.string.Df, R.string.Af,
                    TipViewHelper.TipAction.BIND_ACCOUNT);
        } else if (extra == 24 && AppTypeChecker.INSTANCE.isMainApp()) {
            String regWord;
            if (messageInfo.getMsgMeta() != null && messageInfo.getMsgMeta().getServerMeta() != null) {
                regWord = messageInfo.getMsgMeta().getServerMeta().getRegWord();
            } else {
                regWord = null;
            }
            if (!TextUtils.isEmpty(regWord)) {
                String tipText = context.getString(R.string.nj, regWord);
                TipViewHelper.showTipText(isSelfMessage(messageInfo) ? holder.selfTipView : holder.peerTipView, tipText);
            }
        }
    }

    /**
     * Returns before any Glide call when isActivityGone() holds or the message carries no AI
     * image.
     */
    private void loadAiImage(ImageView imageView, final ImageButton sendStatusIcon, final MessageInfo messageInfo, final int position) {
        if (isActivityGone()) {
            return;
        }
        
        final MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(messageInfo);
        if (aiImage == null) {
            return;
        }
        
        Point imageSize = ImageSizeUtils2.calculateSize(0, 0);
        
        LinearLayout.LayoutParams thumbnailLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        thumbnailLayoutParams.width = imageSize.x;
        thumbnailLayoutParams.height = imageSize.y;
        imageView.setLayoutParams(thumbnailLayoutParams);
        
        final String imageUrl = aiImage.getPictureUrl();
        
        RequestOptions options = ((RequestOptions) new RequestOptions()
                .k()
                .override(imageSize.x, imageSize.y)
                .frame(0L))
                .J0(new ImageCornerTransform(10));
        
        Glide.with(imageView)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .I0(15000)
                )
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               Target<Drawable> target, boolean isFirstResource) {
                        // The exception may be null; a report is sent only when it is present.
                        if (e != null) {
                            ChatSdkFacade.reportImageDownloadFailure(imageUrl, MessageDataWatcher.getInstance().getCurrentUserId(), "", e.getMessage());
                        }
                        sendStatusIcon.setVisibility(View.VISIBLE);
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target.
                        return false;
                    }
                    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The same size set before the load is applied again once the drawable
                        // arrives.
                        LinearLayout.LayoutParams finalLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        finalLayoutParams.width = imageSize.x;
                        finalLayoutParams.height = imageSize.y;
                        imageView.setLayoutParams(finalLayoutParams);
                        // The status icon is hidden only for sendStatus 1, while any failed load
                        // shows it whatever the status.
                        if (messageInfo.getSendStatus() == 1) {
                            sendStatusIcon.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(options)
                .B1(Glide.with(imageView)
                        .load(R.drawable.ig))
                .into(imageView);
        
        // Click wiring happens only when a listener was supplied; the position under the Cw tag
        // lets that listener map the view back to its row.
        if (clickListener != null) {
            imageView.setTag(R.id.Cw, position);
            imageView.setOnClickListener(clickListener);
        }
    }

    /**
     * The send status picks the indicator. -1 shows the fail icon. 0 shows the button, tagged with
     * the MessageInfo, for resending through clickListener. -1 and 0 are checked before the
     * restricted-extra case. The raw status is returned unchanged.
     */
    private int bindSendStatus(MessageInfo info, MessageViewHolder holder) {
        int status = info.getSendStatus();
        holder.statusContainer.setVisibility(View.VISIBLE);
        if (-1 == status) {
            holder.statusFailIcon.setVisibility(View.VISIBLE);
            holder.statusButton.setVisibility(View.GONE);
        } else if (0 == status) {
            holder.statusFailIcon.setVisibility(View.GONE);
            holder.statusButton.setVisibility(View.VISIBLE);
            if (clickListener != null) {
                holder.statusButton.setTag(info);
                holder.statusButton.setOnClickListener(clickListener);
            }
        } else if (info.getExtra() != null && TipViewHelper.isRestrictedExtra(info.getExtra()) && info.getTimestamp() > ContactTypes.timeThreshold) {
            holder.statusButton.setVisibility(View.VISIBLE);
        } else {
            holder.statusFailIcon.setVisibility(View.GONE);
            holder.statusButton.setVisibility(View.GONE);
        }
        return status;
    }

    /**
     * Clears the duration text and sizes the view from the cover's width and height before
     * loading.
     */
    private void loadVideoCover(ImageView imageView, TextView videoDurationTv, final ImageButton sendStatusIcon, final MessageInfo messageInfo, final int position) {
        if (isActivityGone()) {
            return;
        }
        MessageMeta.FaqVideoInfo faqVideoInfo = AiMessageUtils.getFaqVideoInfo(messageInfo);
        if (faqVideoInfo == null) {
            return;
        }
        videoDurationTv.setText("");
        Point origin = new Point(faqVideoInfo.getVideoPicWidth(), faqVideoInfo.getVideoPicHeight());
        Point imageSize = ImageSizeUtils2.calculateSize(origin.x, origin.y);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imageSize.x;
        layoutParams.height = imageSize.y;
        imageView.setLayoutParams(layoutParams);
        
        String imageUrl = faqVideoInfo.getCoverUrl();
        
        Log.i("videoMessageShowPath 1", imageUrl);

        Log.i("videoMessageShowPath 2",
                imageUrl.contains("webim.cn-host.example")
                        ? imageUrl.replace("webim.cn-host.example", "webim.en-host.example") : imageUrl);
        RequestOptions options = ((RequestOptions) new RequestOptions()
                .k()
                .override(imageSize.x, imageSize.y)
                .frame(0L))
                .J0(new ImageCornerTransform(10));
        Glide.with(imageView).load(R.drawable.H0)
                .apply(new RequestOptions()
                        .I0(15000)
                )
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               Target<Drawable> target, boolean isFirstResource) {
                        // Unlike the other loaders, a failure here is not reported through
                        // ChatSdkFacade.
                        sendStatusIcon.setVisibility(View.VISIBLE);
                        return false;
                    }
                    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (messageInfo.getSendStatus() == 1) {
                            sendStatusIcon.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(options)
                .B1(Glide.with(imageView).load(R.drawable.q5))
                .into(imageView);
        
        if (clickListener != null) {
            imageView.setTag(R.id.Cw, position);
            imageView.setOnClickListener(clickListener);
        }
    }

    /**
     * Video info comes from FaqMessageHelper here, and the duration text is formatted from it. The
     * size is applied only before the load, not again in onResourceReady.
     */
    private void loadVideoThumbnail(final ImageView thumbnailView, TextView durationText, final ImageButton sendStatusIcon, final MessageInfo messageInfo, final int position) {
        if (isActivityGone()) {
            return;
        }
        
        MessageMeta.FaqVideoInfo videoInfo = FaqMessageHelper.getFaqVideoInfo(messageInfo);
        if (videoInfo == null) {
            return;
        }
        
        // The duration is formatted by MessageTextUtils rather than shown raw.
        durationText.setText(MessageTextUtils.formatDuration(videoInfo.getDuration()));
        
        Point originalSize = new Point(videoInfo.getVideoPicWidth(), videoInfo.getVideoPicHeight());
        Point displaySize = ImageSizeUtils2.calculateSize(originalSize.x, originalSize.y);
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
        layoutParams.width = displaySize.x;
        layoutParams.height = displaySize.y;
        thumbnailView.setLayoutParams(layoutParams);
        
        final String thumbnailUrl = videoInfo.getPictureUrl();
        
        RequestOptions options = ((RequestOptions) new RequestOptions()
                .k()
                .override(displaySize.x, displaySize.y)
                .frame(0L))
                .J0(new ImageCornerTransform(10));
        
        Glide.with(thumbnailView)
                .load(thumbnailUrl)
                .apply(new RequestOptions()
                        .I0(15000)
                )
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                               Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            ChatSdkFacade.reportImageDownloadFailure(thumbnailUrl, MessageDataWatcher.getInstance().getCurrentUserId(), "", e.getMessage());
                        }
                        sendStatusIcon.setVisibility(View.VISIBLE);
                        return false;
                    }
                    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (messageInfo.getSendStatus() == 1) {
                            sendStatusIcon.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(options)
                .B1(Glide.with(thumbnailView).load(R.drawable.q5))
                .into(thumbnailView);
        
        // The same position tag and listener wiring as the image loaders, skipped when no listener
        // was supplied.
        if (clickListener != null) {
            thumbnailView.setTag(R.id.Cw, position);
            thumbnailView.setOnClickListener(clickListener);
        }
    }

}
