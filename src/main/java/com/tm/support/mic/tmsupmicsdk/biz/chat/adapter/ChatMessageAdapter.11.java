package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.britevik.future.toast.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.product.ProductCacheManager;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.view.chatView.FAQView;
import commonutil.StringUtils2;
import io.reactivex.disposables.CompositeDisposable;
import java.util.HashMap;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import json.JsonUtils;
import logutil.Logger2;
import cardloader.CardCallback;
import cardloader.CardRenderer;

@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    /**
     * One second in milliseconds. resolveText passes it for both timing arguments of the cache
     * lookup.
     */
    private static final long SHORT_DELAY_MS = 1000L;
    /**
     * Placeholder returned while a lookup is pending: disabled, with no text. Its fields are
     * final, so every caller can share this one instance.
     */
    private static final DownloadState EMPTY_HOLDER = new DownloadState(false, null);
    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private LayoutInflater inflater;
    final Context context;
    private int mode = 0;
    private String currentUserId = "";
    private boolean isRefreshing = false;
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    private boolean isSelectMode = false;
    public String cacheKey = "";
    public boolean highlightEnabled = false;
    public boolean locked = false;
    View.OnLongClickListener longClickListener;
    private ChatActionCallback actionListener2;
    private ChatActionListener actionListener;
    private ChatInputCallback inputCallback;
    private CardRenderer cardLoader;

    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    /**
     * Holds the status lookups for resolveText. resolveText reads it and also hands it to
     * submitDbQuery, which fills it.
     */
    private final ConcurrentHashMap<String, TimedEntry> inquiryCardTasks = new ConcurrentHashMap<>();
    private final HashMap<String, RefreshTask> pendingTasks = new HashMap<>();
    private final HashMap<String, Integer> retryCounts = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Result of resolveText. A null text means there is nothing to show, even when enabled is
     * true.
     */
    private static final class DownloadState {
        final boolean enabled;
        @Nullable final String text;

        DownloadState(boolean enabled, @Nullable String text) {
            this.enabled = enabled;
            this.text = text;
        }
    }

    /**
     * Shows only the content area and hides both chat sides, the highlight and the tip. With
     * forceRebuild the assign view is always recreated. Otherwise the view cached on the message
     * is reused, and built only once when missing. Old children are always removed first, so a
     * recycled row never holds two views.
     */
    private void bindContainerView(int position, MessageInfo info, MessageViewHolder holder, boolean forceRebuild) {
        holder.otherSideLayout.setVisibility(View.GONE);
        holder.selfSideLayout.setVisibility(View.GONE);
        holder.highlightView.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        if (forceRebuild) {
            holder.contentLayout.removeAllViews();
            info.setView(createAssignView(position, info));
            addViewSideMargins(holder.contentLayout, info.getView());
        } else if (info.getView() != null) {
            holder.contentLayout.removeAllViews();
            addViewSideMargins(holder.contentLayout, info.getView());
        } else {
            info.setView(createAssignView(position, info));
            holder.contentLayout.removeAllViews();
            addViewSideMargins(holder.contentLayout, info.getView());
        }
    }

    private void showAssignHistoryDialog(String beforeDomainUserId, String afterDomainUserId, String assignId, boolean showAllAssign, long assignTime) {
        // Repeated taps within the rapid-click window open no extra dialog. The cast below
        // requires the adapter's context to be a ChatListActivity; any other context throws
        // ClassCastException.
        if (WindowUtils.isRapidClick()) return;
        TMShowAssignHistoryDialogFragment.Companion.newInstance(beforeDomainUserId, afterDomainUserId, String.valueOf(assignTime), assignId, "", "1", showAllAssign, true)
                .show(((ChatListActivity) context).getSupportFragmentManager(), "");
    }

    // Returns the cached status if present; otherwise schedules a background lookup and returns a placeholder.
    @NonNull
    private DownloadState resolveText(MessageInfo msgBean) {
        String key = getMessageKey(msgBean);
        // A message without a key gets no lookup and is shown as enabled with no text.
        if (key == null) return new DownloadState(true, null);
        String txtCache = getCachedValue(inquiryCardTasks, key, SHORT_DELAY_MS, SHORT_DELAY_MS);
        // On a cache hit an empty string becomes null, so "" gives (true, null) and "abc" gives
        // (true, "abc").
        if (txtCache != null) {
            boolean show = true;
            return new DownloadState(show, txtCache.isEmpty() ? null : txtCache);
        }
        // On a cache miss the status is computed in the background and tagged with message code
        // 110. The shared disabled placeholder is returned until the cache is filled.
        submitDbQuery(inquiryCardTasks, key, new Callable<String>() {
            @Override
            public String call() {
                return getDownloadStatus(msgBean);
            }
        }, msgBean, 110);
        return EMPTY_HOLDER;
    }

    private void applyHighlight(int position, MessageInfo info, MessageViewHolder holder) {
        // Each bind sets a background on every row, not just the matching one, so a recycled row
        // never keeps an old highlight.
        if (!highlightEnabled) return;
        if (info.getSvrMsgId().equals(cacheKey)) {
            holder.highlightView.setBackgroundResource(R.color.Ei);
        } else {
            holder.highlightView.setBackgroundResource(R.color.bj);
        }
    }

    /**
     * Shows only the tip text. Text and colour are set only for CHECK_FILE_VIRUS_TIP messages.
     */
    private void bindVirusTip(MessageInfo info, MessageViewHolder holder) {
        holder.otherSideLayout.setVisibility(View.GONE);
        holder.selfSideLayout.setVisibility(View.GONE);
        holder.highlightView.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.VISIBLE);
        if (info.getMsgType().value() == MTMessageType.CHECK_FILE_VIRUS_TIP.value()) {
            holder.tipText.setTextColor(context.getResources().getColor(R.color.Xh));
            MessageMeta meta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
            // Only the first multimedia entry is used. A missing custom meta, a null list or an
            // empty list leaves no file, and the tip is hidden.
            MessageMeta.MultiMediaDescriptor file = (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) ? null : customMeta.getMultiMedias().get(0);
            if (file != null) {
                String fileSize = MessageDecoder.formatFileSize(file.getSize().intValue());
                String title = file.getFileName() == null ? "" : file.getFileName();
                // A file named "report.pdf" gives "\"report.pdf\"(" + fileSize + ")". A missing
                // name gives an empty pair of quotes.
                String result = "\"" + title + "\"(" + fileSize + ")";
                holder.tipText.setText(context.getString(R.string.se, result));
            } else {
                holder.tipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card row: on the sender's side everything is hidden except the card layout.
     */
    private void bindCardMessage2(int position, MessageInfo info, MessageViewHolder holder) {
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.GONE);
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.otherSideLayout.setVisibility(View.GONE);
            holder.selfSideLayout.setVisibility(View.VISIBLE);
            holder.senderName.setVisibility(View.GONE);
            holder.senderAvatar.setVisibility(View.GONE);
            holder.readStatusView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.sendStatusView.setVisibility(View.GONE);
            holder.assignTipView.setVisibility(View.GONE);
            holder.quoteView.setVisibility(View.GONE);
            holder.selfWideCardLayout.setVisibility(View.GONE);
            holder.selfProductLayout.setVisibility(View.GONE);
            holder.selfOrderLayout.setVisibility(View.GONE);
            holder.selfFileLayout.setVisibility(View.GONE);
            holder.selfCardLayout.setVisibility(View.VISIBLE);
            holder.selfTranslateView.setVisibility(View.GONE);
            holder.selfExtraView.setVisibility(View.GONE);
            // Long click and the message tag are attached only to operation messages. Otherwise
            // both are cleared, because the row may be recycled from one that had them.
            if (info.isOperation) {
                holder.selfCardLayout.setOnLongClickListener(longClickListener);
                holder.selfCardLayout.setTag(R.id.Dw, info);
            } else {
                holder.selfCardLayout.setOnLongClickListener(null);
                holder.selfCardLayout.setTag(R.id.Dw, null);
            }
            // A cached card view is reused. Without one, only InquiryCard gets a skeleton
            // placeholder; other card types add nothing here.
            if (info.getView() != null) {
                holder.selfCardLayout.removeAllViews();
                addViewAllMargins(holder.selfCardLayout, info.getView());
            } else {
                MsgCardType type = ChatListUtils.getMsgCardType(info);
                if (type == MsgCardType.InquiryCard) {
                    View view = createSkeletonCard(type, true);
                    holder.selfCardLayout.removeAllViews();
                    addViewAllMargins(holder.selfCardLayout, view);
                }
            }
            // Send status is bound on the self side only for ORDER_MESSAGE.
            if (info.getMsgType() == MTMessageType.ORDER_MESSAGE) {
                bindSendStatus(info, holder);
            }
        } else {
            holder.selfSideLayout.setVisibility(View.GONE);
            holder.otherSideLayout.setVisibility(View.VISIBLE);
            holder.otherNameView.setVisibility(View.GONE);
            holder.otherTimeView.setVisibility(View.GONE);
            holder.otherSendStatus.setVisibility(View.GONE);
            holder.otherAvatarView.setVisibility(View.GONE);
            holder.otherQuoteView.setVisibility(View.GONE);
            holder.otherReadView.setVisibility(View.GONE);
            holder.otherFileView.setVisibility(View.GONE);
            holder.otherWideCardLayout.setVisibility(View.GONE);
            holder.otherExtraView.setVisibility(View.GONE);
            holder.otherTranslateView.setVisibility(View.GONE);
            holder.otherOrderView.setVisibility(View.GONE);
            holder.otherAssignView.setVisibility(View.GONE);
            holder.positionView.setVisibility(View.GONE);
            holder.positionView.setTag(position);
            if (info.isOperation) {
                holder.otherCardLayout.setOnLongClickListener(longClickListener);
                holder.otherCardLayout.setTag(R.id.Dw, info);
            } else {
                holder.otherCardLayout.setOnLongClickListener(null);
                holder.otherCardLayout.setTag(R.id.Dw, null);
            }
            holder.otherCardLayout.setVisibility(View.VISIBLE);
            if (info.getView() != null) {
                holder.otherCardLayout.removeAllViews();
                addViewAllMargins(holder.otherCardLayout, info.getView());
            } else {
                MsgCardType type = ChatListUtils.getMsgCardType(info);
                if (type == MsgCardType.InquiryCard) {
                    View view = createSkeletonCard(type, false);
                    holder.otherCardLayout.removeAllViews();
                    addViewAllMargins(holder.otherCardLayout, view);
                }
            }
        }
    }

    /**
     * Refine-result messages rebuild their tip view on every bind, replacing any cached view.
     */
    private void bindCustomMessage(MessageInfo info, MessageViewHolder holder) {
        holder.otherSideLayout.setVisibility(View.GONE);
        holder.selfSideLayout.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.GONE);
        holder.highlightView.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        MsgCardType type = ChatListUtils.getMsgCardType(info);
        if (ChatListUtils.isRefineResultMessage(info)) {
            info.setView(createTipView(ChatListUtils.getRefineResultType(info)));
        }
        // Without a view yet, the card is fetched once; the result arrives through the card callback.
        if (info.getView() == null && cardLoader != null) {
            String cardParams = ChatListUtils.getCardParams(type, info);
            // The in-flight flag keeps rebinds from starting a second load for the same message
            // before the callback delivers the view.
            if (!info.isFetchCustomMsgInfoing()) {
                cardLoader.loadCustomCard(context, type, info.getSvrMsgId(), cardParams, ChatEntryType.ChatListActivity, this);
                info.setFetchCustomMsgInfoing(true);
            }
        } else {
            holder.contentLayout.removeAllViews();
            addViewInsetWidth(holder.contentLayout, info.getView());
        }
    }

    /**
     * Type 3 gives a clickable view, and types 1 and 5 share one layout with different fixed text.
     * Any other type returns null. bindCustomMessage then treats that as having no view and falls
     * through to loading a card.
     */
    private View createTipView(int type) {
        View builder = null;
        if (type == 3) {
            builder = LayoutInflater.from(context).inflate(R.layout.e5, null);
            TextView tv = (TextView) builder.findViewById(R.id.yv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onViewClick(R.id.yv);
                    }
                }
            });
        } else if (type == 1) {
            builder = LayoutInflater.from(context).inflate(R.layout.f5, null);
            TextView tv = builder.findViewById(R.id.f8);
            tv.setText("麦可没有发现新内容需要提炼");
        } else if (type == 5) {
            builder = LayoutInflater.from(context).inflate(R.layout.f5, null);
            TextView tv = builder.findViewById(R.id.f8);
            tv.setText("商机提炼失败，未提炼出有效信息");
        }
        return builder;
    }

    /**
     * The two checks are independent, but the types are distinct, so at most one binder runs.
     * Other types bind nothing here.
     */
    private void dispatchMediaMessage(int position, MessageInfo info, MessageViewHolder holder) {
        int type = info.getMsgType().value();
        if (type == MTMessageType.OFFLINE_FILE.value()) {
            bindFileMessage(position, info, holder);
        }
        if (type == MTMessageType.SHORT_VIDEO.value()) {
            bindSentMessage(position, info, holder);
        }
    }

    /**
     * The load-more view is created once and cached on the message. Later binds reuse it.
     */
    private void bindDefaultView(MessageInfo info, MessageViewHolder holder) {
        holder.otherSideLayout.setVisibility(View.GONE);
        holder.selfSideLayout.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.GONE);
        holder.highlightView.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        if (info.getView() != null) {
            holder.contentLayout.removeAllViews();
            addViewInsetWidth(holder.contentLayout, info.getView());
        } else {
            View view = createLoadMoreView();
            info.setView(view);
            holder.contentLayout.removeAllViews();
            addViewInsetWidth(holder.contentLayout, info.getView());
        }
    }

    private View createFaqView(boolean isSelf, MessageInfo msgBean) {
        FAQView faqView = FaqMessageHelper.INSTANCE.createFaqView(context, isSelf, msgBean, true);
        faqView.setOnItemClickListener(new FAQView.OnFaqItemClickListener() {
            @Override
            public void onQuestionClick(int index, @NonNull MessageMeta.FaqQuestion faqQuestion) {
                // Question taps are silently ignored in select mode, while locked, on one's own
                // FAQ, or with no listener.
                if (isSelectMode || locked || isSelf || actionListener2 == null) return;
                actionListener2.onFaqQuestionClick(faqQuestion, currentUserId);
            }

            @Override
            public void onCategoryClick(@NonNull String category) {
                // The same blocked states give a toast for category taps instead, unless toasts
                // are suppressed globally.
                if (isSelectMode || locked || isSelf) {
                    if (AppConfig2.isToastSuppressed()) return;
                    ToastUtils.showCentered(context, context.getString(R.string.Ho), Toast.LENGTH_SHORT);
                    return;
                }
                ChatSdkFacade.sendFaqCategory(currentUserId, true, category);
                // A zero delay still posts through the handler's queue, so message 107 is handled
                // after this click callback returns.
                handler.sendEmptyMessageDelayed(107, 0);
            }
        });
        return faqView;
    }

    private void bindProductOrOrder(int position, MessageInfo info, MessageViewHolder holder) {
        if (info.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE) {
            if (info.getView() == null) {
                // Both the loading view and the final view go through refreshItemView, so the
                // placeholder is replaced in place. An unavailable product falls back to a
                // CustomTextCard.
                ProductCacheManager.INSTANCE.loadProductCard(context, info.getMessage(), new ProductCardCallback() {
                    @Override
                    public void onProductUnavailable() {
                        onAddOrUpdateCardView(MsgCardType.CustomTextCard, null, info.getSvrMsgId(), null);
                    }

                    @Override
                    public void onCardReady(@NonNull View view) {
                        refreshItemView(info.getSvrMsgId(), view);
                    }

                    @Override
                    public void onLoading(@NonNull View view) {
                        refreshItemView(info.getSvrMsgId(), view);
                    }
                });
            }
        } else if (info.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE) {
            if (info.getView() == null && cardLoader != null) {
                // The domain user id is used when the plain user id is empty.
                String userId = StringUtils2.isEmpty(info.getFromUserId()) ? info.getFromDomainUserId() : info.getFromUserId();
                // The sender must already be in userInfoMap; a missing entry throws
                // NullPointerException on the next line.
                ChatUserInfoBean userInfo = userInfoMap.get(userId);
                cardLoader.loadOrderCard(context, MsgCardType.OrderLink, info.getSvrMsgId(), info.getMessage(), userInfo.getChatDomainUserId(), this);
            }
        }
        // Status, selection and custom view are bound for every message type that reaches here,
        // not only product and order messages.
        bindSendStatus(info, holder);
        bindStatusIcon(position, info, holder);
        bindSelectionCheck(position, info, holder);
        bindCustomView(position, info, holder);
    }

    /**
     * Wide card row: on the sender's side everything is hidden except the wide card layout.
     */
    private void bindWideCard(int position, MessageInfo info, MessageViewHolder holder) {
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.otherSideLayout.setVisibility(View.GONE);
            holder.selfSideLayout.setVisibility(View.VISIBLE);
            holder.senderName.setVisibility(View.GONE);
            holder.senderAvatar.setVisibility(View.GONE);
            holder.readStatusView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.quoteView.setVisibility(View.GONE);
            holder.assignTipView.setVisibility(View.GONE);
            holder.sendStatusView.setVisibility(View.GONE);
            holder.selfProductLayout.setVisibility(View.GONE);
            holder.selfOrderLayout.setVisibility(View.GONE);
            holder.selfFileLayout.setVisibility(View.GONE);
            holder.selfCardLayout.setVisibility(View.GONE);
            holder.selfTranslateView.setVisibility(View.GONE);
            holder.selfExtraView.setVisibility(View.GONE);
            holder.selfWideCardLayout.setVisibility(View.VISIBLE);
            // The cast requires the layout's parent to be a LinearLayout. The width is the screen
            // width minus 130dp. For example, if 130dp converts to 390px on a 1080px-wide screen,
            // the card is 690px wide.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.selfWideCardLayout.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPxWithContext(context, 130.0F);
            holder.selfWideCardLayout.setLayoutParams(params);
            if (longClickListener != null) {
                holder.selfWideCardLayout.setOnLongClickListener(longClickListener);
                // This tag has no key, unlike the R.id.Dw tag on card layouts, so the long-click
                // handler finds the message under a different tag here.
                holder.selfWideCardLayout.setTag(info);
            }
            bindTextContent(position, true, info, holder.selfWideCardLayout);
        } else {
            holder.selfSideLayout.setVisibility(View.GONE);
            holder.otherSideLayout.setVisibility(View.VISIBLE);
            holder.otherAvatarView.setVisibility(View.GONE);
            holder.otherNameView.setVisibility(View.GONE);
            holder.otherTimeView.setVisibility(View.GONE);
            holder.otherSendStatus.setVisibility(View.GONE);
            holder.otherQuoteView.setVisibility(View.GONE);
            holder.positionView.setVisibility(View.GONE);
            holder.otherFileView.setVisibility(View.GONE);
            holder.otherReadView.setVisibility(View.GONE);
            holder.otherTranslateView.setVisibility(View.GONE);
            holder.otherOrderView.setVisibility(View.GONE);
            holder.otherCardLayout.setVisibility(View.GONE);
            holder.otherAssignView.setVisibility(View.GONE);
            holder.positionView.setVisibility(View.GONE);
            holder.otherExtraView.setVisibility(View.GONE);
            holder.otherWideCardLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.otherWideCardLayout.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPxWithContext(context, 130.0F);
            holder.otherWideCardLayout.setLayoutParams(params);
            if (longClickListener != null) {
                holder.otherWideCardLayout.setOnLongClickListener(longClickListener);
                holder.otherWideCardLayout.setTag(info);
            }
            bindTextContent(position, false, info, holder.otherWideCardLayout);
        }
    }

    /**
     * The description line appears only when the meta parses and carries a card descriptor.
     * Otherwise it is hidden.
     */
    private View createDescriptionView(MessageInfo msgBean) {
        View view = LayoutInflater.from(context).inflate(R.layout.P5, null);
        TextView descriptionText = view.findViewById(R.id.ww);
        MessageMeta meta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class);
        if (meta != null) {
            MessageMeta.CustomMeta cardMeta = meta.getCustomMeta();
            if (cardMeta != null && cardMeta.getCardDescriptor() != null) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(context.getString(R.string.Kg));
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Same layout rules as bindContainerView, but it builds the default view instead of the assign
     * view.
     */
    private void bindCardContent(int position, MessageInfo info, MessageViewHolder holder, boolean forceRebuild) {
        holder.otherSideLayout.setVisibility(View.GONE);
        holder.selfSideLayout.setVisibility(View.GONE);
        holder.highlightView.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        if (forceRebuild) {
            holder.contentLayout.removeAllViews();
            info.setView(createDefaultView(info));
            addViewSideMargins(holder.contentLayout, info.getView());
        } else if (info.getView() != null) {
            holder.contentLayout.removeAllViews();
            addViewSideMargins(holder.contentLayout, info.getView());
        } else {
            info.setView(createDefaultView(info));
            holder.contentLayout.removeAllViews();
            addViewSideMargins(holder.contentLayout, info.getView());
        }
    }
}
