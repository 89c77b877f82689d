package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.MessageHighlighter;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatItemListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackEventSource;
import com.tm.support.mic.tmsupmicsdk.inteface.UserInfoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.britevik.suppliers.util.DensityUtil;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager;
import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import commonutil.StringUtils2;
import greendao.gen.Friend;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.prirator.frame.common.util.Logger2;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;
import app.tracking.ViewClickTracker;
import com.britevik.future.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.LoadOriginalMsg;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.tm.support.mic.tmsupmicsdk.bean.UpdateMsgViewBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackEventName;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.product.ProductCacheManager;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardCallback;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;
import com.tm.support.mic.tmsupmicsdk.skeleton.SkeletonController;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ClickUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ViewMarginHelper;
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccountNameHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.FriendInfoFiller;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageMediaUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.PopupHelper;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;
import com.tm.support.mic.tmsupmicsdk.view.chatView.CustomLinearLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.FAQView;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRingProgressBar;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.mtcore.DomainUserIdResult;
import com.zennoza.tm.tminner.repository.MessageRepository;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import converter.ConversationConverter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatEventListener;
import greendao.gen.UploadFile;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import json.JsonUtils;
import kotlin.Unit;
import tracking.events.QuickFunctionTracker;

/**
 * 功能：会话聊天框
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {

    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    private static final String TAG = "o";
    private static final long SHORT_DELAY_MS = 1000L;
    private static final long CLICK_INTERVAL_MS = 3000L;
    private static final long REFRESH_DELAY_MS = 1500L;
    private static final int MAX_RETRY = 2;
    private static final long RETRY_INTERVAL_MS = 3000L;
    private static final long FLUSH_DELAY_MS = 80L;
    private static final long NO_POSITION = -1L;
    /**
     * Shared "not shown, no text" state, used instead of allocating a new instance each time.
     */
    private static final DownloadState EMPTY_HOLDER = new DownloadState(false, null);
    public AnimationDrawable mediaDrawable;
    public AnimationDrawable loadingAnimation;
    public ImageView thumbnailView;
    public ImageView imageView;
    private String conversationKey;
    private ChatItemListener itemListener;
    private ChatListener chatListener;
    private final MessageHighlighter customMsgFetcher = new MessageHighlighter();
    private AccessPageCallback chatCallback;
    private int mode = 0;
    private int chatType = 0;
    private String filterText = "";
    private String currentUserId = "";
    private ChatScrollCallback avatarLoader;
    private CardRenderer cardLoader;
    private boolean isRefreshing = false;
    private final Set<String> pendingMsgIds = new HashSet<>();
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    private int headerCount = 0;
    private int footerCount = 0;
    private MessageComparator messageComparator;
    private boolean isSelectMode = false;

    //选中的消息id
    private List<String> pendingIds = new ArrayList<>();
    //选中的inquiryInfo
    private InquiryInfo inquiryInfo = null;

    private boolean browseHistory = false;
    private TrackEventSource trackEventName;
    private TrackListener exposureTracker;
    private boolean loadMoreEnabled = true;
    public String cacheKey = "";
    public List<MessageInfo> messages;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private LayoutInflater inflater;

    private AudioCache mediaLoader;
    protected com.bumptech.glide.RequestManager requestManager;

    public boolean highlightEnabled = false;
    public boolean locked = false;
    public String altUserId = "";

    private boolean editable = false;

    ListView listView;
    public final Context context;
    private ChatInputCallback callback;

    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    private boolean isScheduled = false;
    private final ConcurrentHashMap<String, TimedEntry> inquiryCardTasks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ChatMessageAdapter.TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ChatMessageAdapter.TimedEntry> cacheMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ChatMessageAdapter.MessageGroup> cardInfoCache = new ConcurrentHashMap<>();
    private final HashMap<String, ChatMessageAdapter.RefreshTask> pendingTasks = new HashMap<>();
    private final HashMap<String, Integer> retryCounts = new HashMap<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LinkedHashMap<String, ChatMessageAdapter.PendingMessage> pendingMessages = new LinkedHashMap<String, ChatMessageAdapter.PendingMessage>();

    /**
     * Coalesces queued row refreshes into one pass. Every return path must call sufRunMethod after
     * preRunMethod so the instrumentation enter and exit calls stay paired.
     */
    private final Runnable pendingFlushTask = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // The flag is cleared before any work, so a refresh queued while this pass runs can
            // schedule a new flush instead of being dropped.
            isScheduled = false;

            if (pendingMessages.isEmpty()) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }

            // The queue is copied and emptied before refreshing. Anything queued again from inside
            // refreshMessage goes into the now-empty map for the next pass, not into the list
            // being walked. LinkedHashMap keeps the refreshes in the order they were queued.
            List<ChatMessageAdapter.PendingMessage> messages = new ArrayList<>(pendingMessages.values());
            pendingMessages.clear();

            for (ChatMessageAdapter.PendingMessage pm : messages) {
                ChatMessageAdapter.this.refreshMessage(pm.info, pm.position);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);

        }
    };

    public Runnable mediaStartTask = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // The field is read when the task runs, not when it is posted, so the drawable current
            // at run time is the one started. A null field makes this a no-op.
            if (mediaDrawable != null) {
                mediaDrawable.start();
            }
            NBSRunnableInstrumentation.sufRunMethod(this);

        }
    };

    public Runnable loadingStartTask = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
            NBSRunnableInstrumentation.sufRunMethod(this);

        }
    };

    public static class MessageComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            // Sorts by ascending timestamp. A null on either side compares as equal. Non-null
            // elements are cast to MessageInfo, so any other type throws ClassCastException.
            if (o1 == null || o2 == null) {
                return 0;
            }

            MessageInfo pre = (MessageInfo) o1;
            MessageInfo newCell = (MessageInfo) o2;
            if (pre.getTimestamp() > newCell.getTimestamp()) {
                return 1;
            } else if (pre.getTimestamp() < newCell.getTimestamp()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    private HashMap<Integer, Long> itemIdMap = new HashMap<>();

    public ChatMessageAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, com.bumptech.glide.RequestManager requestManager, ListView mListView, int chatType, String hostUserId, String friendId, ChatInputCallback mCallBack, ChatScrollCallback avatarLoader, AccessPageCallback accessPageCallback) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        messages = new ArrayList<>();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        this.requestManager = requestManager;

        this.listView = mListView;
        this.chatType = chatType;
        // The host user id is kept in filterText and the friend (chat) id in chatUserId;
        // currentUserId is the logged-in user, set by init().
        this.filterText = hostUserId;
        this.chatUserId = friendId;
        this.callback = mCallBack;
        this.exposureTracker = ConfigManager.getInstance().getTrackListener();
        this.trackListener = this.exposureTracker;
        this.mediaLoader = AudioCache.getInstance();

        // 140dp converted to pixels, e.g. 420px at density 3.
        mode = DensityUtil.dp2px(140f);

        // 动态获取顶部距离
        headerCount = DensityUtil.dp2px(context, 65.0f);
        // The context must be a ChatListActivity, or this cast throws ClassCastException. The
        // value is screen width minus 185dp; at density 3 on a 1080px-wide screen that is 1080 -
        // 555 = 525px.
        footerCount = DensityUtil.getScreenWidth((ChatListActivity) context) - DensityUtil.dp2px(context, 185f);

        // The shared MessageDataWatcher now holds a reference to this adapter until it is removed
        // as an observer.
        MessageDataWatcher.getInstance().addObserver(this);
        //初始化message的比较器
        messageComparator = new MessageComparator();

        //初始化头像处理器
        this.avatarLoader = avatarLoader;
        // Falls back to AccessPageCallback.DEFAULT, so chatCallback is never null after
        // construction.
        chatCallback = accessPageCallback != null ? accessPageCallback : AccessPageCallback.DEFAULT;

        cardLoader = ConfigManager.getInstance().getCardRenderer();
        cardRenderer = cardLoader;

    }


    // 发送状态和已读/未读状态
    private void bindStatusIcon(int position, MessageInfo message, MessageViewHolder holder) {
        // 1. 前置条件校验
        if (message.getSendStatus() == 0) {
            holder.readStatusView.setVisibility(View.GONE);
            return;
        }
        if (!MTCoreData.getDefault().isReadReceiptSwitch()) {
            return;
        }
        // 2. 非自己消息，直接返回
        if (!isSelfMessage(message)) {
            return;
        }
        // 3. 已读状态处理
        if (message.getReadStatus() == 2) {
            holder.readStatusView.setVisibility(View.GONE);
            return;
        }
        if (PopupHelper.isSpecialExtra(message.getExtra())) {
            holder.readStatusView.setVisibility(View.GONE);
            return;
        }

        // 4. 已读/未读显示逻辑
        holder.readStatusView.setVisibility(View.VISIBLE);
        if (message.getReadStatus() == 1) {
            holder.readStatusView.setText(context.getResources().getString(R.string.Jh));
            holder.readStatusView.setTextColor(context.getResources().getColor(R.color.ki));
        } else {
            holder.readStatusView.setText(context.getResources().getString(R.string.Nh));
            holder.readStatusView.setTextColor(context.getResources().getColor(R.color.Fh));
        }
    }

    private void bindInquiryTip(MessageInfo msg, ChatMessageAdapter.MessageViewHolder holder) {
        holder.cardContainer.setVisibility(View.GONE);
        holder.tipContainer.setVisibility(View.GONE);
        holder.mediaContainer.setVisibility(View.GONE);
        holder.audioContainer.setVisibility(View.GONE);
        holder.customContainer.setVisibility(View.VISIBLE);

        // The description view is created once and stored on the message, so later binds reuse the
        // same view instance.
        if (msg.getView() == null) {
            msg.setView(createDescriptionView(msg));
        }

        // The container is cleared first so a recycled row does not keep the previous message's
        // view alongside the new one.
        holder.customContainer.removeAllViews();
        addBubbleView(holder.customContainer, msg.getView());
    }

    //用于承载纯布局View
    private void bindBasicView(int position, MessageInfo message, ChatMessageAdapter.MessageViewHolder holder) {
        holder.cardContainer.setVisibility(View.GONE);
        holder.tipContainer.setVisibility(View.GONE);
        holder.mediaContainer.setVisibility(View.GONE);
        holder.audioContainer.setVisibility(View.GONE);
        holder.customContainer.setVisibility(View.VISIBLE);

        // Plain layout messages hide the bubble root and show only the full-width custom view.
        // When the message carries no view, nothing is added.
        holder.rootContainer.setVisibility(View.GONE);
        if (null != message.getView()) {
            holder.customContainer.removeAllViews();
            addViewFullWidth(holder.customContainer, message.getView());
        }
    }

    private void bindSelfNameView(MessageInfo message, ChatMessageAdapter.MessageViewHolder holder, String messageId) {
        // Runs only for supplier apps and only when the message names a target user. The label
        // text is messageId with the qh-formatted target name appended. The label is left
        // untouched while the name is unknown.
        if (AppTypeChecker.INSTANCE.isSupplier() && ChatListUtils.hasReplyAccount(message)) {
            String userId = ChatListUtils.getReplyAccountId(message);
            ChatUserInfoBean infoBean = userInfoMap.get(userId);
            if (StringUtils2.isNotNull(infoBean)) {
                if (StringUtils2.isNotEmpty(infoBean.getChatUserName())) {
                    messageId += context.getString(R.string.qh,
                            infoBean.getChatUserName());
                    holder.sentNameView.setText(messageId);
                }

            } else {
                // 首先查数据库，数据库没有时，才进行异步获取
                if (!userInfoMap.containsKey(userId)) {
                    // filterText holds the hostUserId passed to the constructor. It is used here
                    // as the host domain user id for the friend lookup.
                    String HostDomainUserId = filterText;
                    Friend friend = DBHelper.getDefault().getFriendDb().getFriendByDomainUserId(HostDomainUserId, userId);

                    if (friend != null) {
                        ChatUserInfoBean infoBean1 = new ChatUserInfoBean(new FriendInfoVM(friend));
                        userInfoMap.put(userId, infoBean1);
                        messageId += context.getString(R.string.qh,
                                infoBean1.getChatUserName());
                        holder.sentNameView.setText(messageId);
                    } else {
                        // A null value marks a user whose lookup has already started. Later binds
                        // see containsKey as true and skip both the database read and the network
                        // fetch. If the fetch fails, the entry stays null and this user is not
                        // looked up again by this adapter.
                        userInfoMap.put(userId, null);
                        MTSDKCore.getDefault().asyncReqUserInfoByDomainInfo(MessageDataWatcher.getInstance().getCurrentUserId(), userId, "");
                        //用异步拉取该userId的用户信息
                        ChatListUtils.queryTmUserInfo(userId, new UserInfoCallback() {
                            @Override
                            public void onSuccess(List<TmUserBean> tmUserBeans) {
                                for (TmUserBean userBean : tmUserBeans) {
                                    ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(userBean);
                                    ChatMessageAdapter.this.userInfoMap.put(userBean.getDomainUserId(), chatUserInfoBean);
                                }
                                //利用messageId刷新该条消息的姓名
                                View currentConvertView = ChatMessageAdapter.this.getViewByMsgId(message.getSvrMsgId());
                                if (currentConvertView != null) {
                                    TextView tv = (TextView) currentConvertView.findViewById(R.id.pr);
                                    if (tv != null) {
                                        ChatUserInfoBean infoBean = ChatMessageAdapter.this.userInfoMap.get(userId);
                                        if (StringUtils2.isNotNull(infoBean)) {
                                            if (StringUtils2.isNotEmpty(infoBean.getChatUserName())) {
                                                //获取消息的from user是否存在
                                                String from = "";
                                                if (StringUtils2.isEmpty(message.getFromUserId())) {
                                                    from = message.getFromDomainUserId();
                                                } else {
                                                    from = message.getFromUserId();
                                                }
                                                ChatUserInfoBean fromInfoBean = ChatMessageAdapter.this.userInfoMap.get(from);

                                                String friendName = "";
                                                if (StringUtils2.isNotNull(fromInfoBean)) {
                                                    if (StringUtils2.isNotEmpty(fromInfoBean.getChatUserName())) {
                                                        friendName = fromInfoBean.getChatUserName();
                                                    }
                                                }
                                                friendName += context.getString(R.string.qh, infoBean.getChatUserName());
                                                tv.setText(friendName);
                                            }

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error, String errorDetail) {
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Builds the card for inquiry assignment messages. B2O offers a chat with the new follower,
     * while B2N, N2B and any other type open the assignment history. When a needed user is not in
     * userInfoMap, postCardAsync is called with that id and the message id, and the text is built
     * with an empty name for now.
     */
    private View createDefaultView(MessageInfo message) {
        View mergeMsgLayout = LayoutInflater.from(context).inflate(R.layout.t4, null);
        final LinearLayout inquiryStatusLinearLayout = mergeMsgLayout.findViewById(R.id.J1);

        final TextView actionTextView = mergeMsgLayout.findViewById(R.id.G1);
        final TextView contentTextView = mergeMsgLayout.findViewById(R.id.S1);
        final TextView remark = mergeMsgLayout.findViewById(R.id.P1);
        remark.setVisibility(View.GONE);
        inquiryStatusLinearLayout.setVisibility(View.GONE);
        String remarkString = ChatListUtils.getMergeMsgField(message.getMsgMeta(), "remark");
        if (!StringUtils2.isEmpty(remarkString)) {
            // A non-empty remark is shown as "备注：" plus the remark unless TmInnerConfig hides
            // remarks.
            if (AppConfig2.isRemarkHidden()){
                remark.setVisibility(View.GONE);
            }else{
                remark.setVisibility(View.VISIBLE);
                remark.setText("备注：" + remarkString);
            }
        }else{
            remark.setVisibility(View.GONE);
        }
        // 从缓存中获取当前登录用户的备注信息
        ChatUserInfoBean currentUserInfoBean = userInfoMap.get(currentUserId);

        String subMergeString = "";
        String mainMergeString = "";
        final String action;
        String displayToQuestioner = "false";
        if (MTMessageType.INQUIRY_ASSIGN_B2O.equals(message.getMsgType())) {
            String FNewFollowId = ChatListUtils.getMergeMsgField(message.getMsgMeta(), "newFollower");
            action = "chatting";
            // 从缓存中获取新接手人员的备注信息
            ChatUserInfoBean newFUserInfoBean = userInfoMap.get(FNewFollowId);

            if (newFUserInfoBean != null) {
                mainMergeString = newFUserInfoBean.getChatUserNickName();
            } else {
                postCardAsync(FNewFollowId, message.getSvrMsgId());
            }

            String currentUserRemarkName = "";
            if (currentUserInfoBean != null) {
                currentUserRemarkName = currentUserInfoBean.getChatUserNickName();
            }
            String assignB2OString = ChatListUtils.buildAssignTextNoFlag(context, currentUserRemarkName, mainMergeString, subMergeString, MTMessageType.INQUIRY_ASSIGN_B2O);
            contentTextView.setText(assignB2OString);

            ArrayList<String> keyList = new ArrayList<String>();
            keyList.add(currentUserRemarkName);
            keyList.add(mainMergeString);
            ChatListUtils.highlightKeywords(context, contentTextView, assignB2OString, keyList, 700);
            actionTextView.setText(context.getString(R.string.Hc, mainMergeString));
            actionTextView.setVisibility(View.VISIBLE);
        } else if (MTMessageType.INQUIRY_ASSIGN_B2N.equals(message.getMsgType())) {
            action = "openMergeMsg";
            String FOriFollowId = ChatListUtils.getMergeMsgField(message.getMsgMeta(), "oriFollower");

            // 从缓存中获取原始接手人员信息
            ChatUserInfoBean newFUserInfoBean = userInfoMap.get(FOriFollowId);

            String currentUserRemarkName = "";
            if (newFUserInfoBean != null) {
                mainMergeString = newFUserInfoBean.getChatUserNickName();
            } else {
                postCardAsync(FOriFollowId, message.getSvrMsgId());
            }

            if (currentUserInfoBean != null) {
                currentUserRemarkName = currentUserInfoBean.getChatUserNickName();
            }

            String assignB2NString = ChatListUtils.buildAssignTextNoFlag(context, mainMergeString, currentUserRemarkName, subMergeString, MTMessageType.INQUIRY_ASSIGN_B2N);
            contentTextView.setText(assignB2NString);

            ArrayList<String> keyList = new ArrayList<String>();
            keyList.add(mainMergeString);
            keyList.add(currentUserRemarkName);
            ChatListUtils.highlightKeywords(context, contentTextView, assignB2NString, keyList, 700);

            // Nc is the default action text, and Mc with the original follower's name is used once
            // that name is known.
            String right = context.getString(R.string.Nc);
            if (StringUtils2.isNotEmpty(mainMergeString)) {
                right = context.getString(R.string.Mc, mainMergeString);
            }
            actionTextView.setText(right);

            actionTextView.setVisibility(View.VISIBLE);
        } else if (MTMessageType.INQUIRY_ASSIGN_N2B.equals(message.getMsgType())) {
            action = "openMergeMsg";
            displayToQuestioner = ChatListUtils.getMergeDetailField(message.getMsgMeta(), "fromOssCheck");
            String FOriFollowId = ChatListUtils.getMergeMsgField(message.getMsgMeta(), "oriFollower");
            ChatUserInfoBean userInfoBean = userInfoMap.get(filterText);

            // 从缓存中获取原始接手人员信息
            ChatUserInfoBean newFUserInfoBean = userInfoMap.get(FOriFollowId);

            String currentUserRemarkName = "";
            String currentUserDomainId = "";

            if (newFUserInfoBean != null) {
                mainMergeString = newFUserInfoBean.getChatUserNickName();
            } else {
                postCardAsync(FOriFollowId, message.getSvrMsgId());
            }

            if (currentUserInfoBean != null) {
                currentUserRemarkName = currentUserInfoBean.getChatUserNickName();
                currentUserDomainId = currentUserInfoBean.getChatDomainUserId();
            }

            // When locked, the second name comes from altUserId, and on a cache miss that user is
            // requested.
            if (locked) {
                ChatUserInfoBean altChatBean = userInfoMap.get(altUserId);
                if (altChatBean != null) {
                    subMergeString = altChatBean.getChatUserNickName();
                } else {
                    postCardAsync(altUserId, message.getSvrMsgId());
                }
            } else if (userInfoBean != null) {
                subMergeString = userInfoBean.getChatUserNickName();
            }

            String right = ChatListUtils.buildAssignTextWithFlag(context, mainMergeString, subMergeString, currentUserRemarkName, MTMessageType.INQUIRY_ASSIGN_N2B, ChatListUtils.getUserFlag(currentUserDomainId));
            String right2 = context.getString(R.string.Jc);
            contentTextView.setText(right);
            ArrayList<String> keyList = new ArrayList<>();
            keyList.add(mainMergeString);
            keyList.add(currentUserRemarkName);
            ChatListUtils.highlightKeywords(context, contentTextView, right, keyList, 700);

            actionTextView.setText(right2);
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            action = "openMergeMsg";
        }

        // Only the N2B branch reads fromOssCheck. When it equals "true", the texts set above are
        // replaced with the fixed uc, tc and Zc strings, and the remark is shown even if it was
        // hidden before.
        if ("true".equals(displayToQuestioner)) {
            contentTextView.setVisibility(View.VISIBLE);
            actionTextView.setText(context.getString(R.string.Zc));

            contentTextView.setText(context.getResources().getString(R.string.uc));
            remark.setVisibility(View.VISIBLE);
            remark.setText(context.getResources().getString(R.string.tc));
        }
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Clicks are ignored in select mode. The instrumentation exit calls still run
                // before returning so they stay paired with the enter call.
                if (isSelectMode) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (action.equals("openMergeMsg")) {
                    showAssignHistoryDialog("", message.getSvrMsgId());
                } else if (action.equals("chatting")) {
                    //聊天功能
                    String newFollowerId = ChatListUtils.getMergeMsgField(message.getMsgMeta(), "newFollower");
                    ChatUserInfoBean userInfoBean = userInfoMap.get(newFollowerId);
                    if (userInfoBean != null) {
                        ChatListUtils.startChatActivity(context, userInfoBean.getChatUserId(), userInfoBean.getChatUserNickName());
                    } else {
                        postCardAsync(newFollowerId, message.getSvrMsgId());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mergeMsgLayout;
    }

    /**
     * Immutable value paired with the time it was recorded.
     */
    private static final class TimedEntry {

        final String value;
        final long timestamp;

        TimedEntry(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }


    /**
     * Groups pending refreshes and holds a shared reference to a TimedEntry cache map.
     */
    private static final class MessageGroup {
        final LinkedHashMap<String, ChatMessageAdapter.PendingMessage> messageMap = new LinkedHashMap<String, ChatMessageAdapter.PendingMessage>();
        final ConcurrentHashMap<String, ChatMessageAdapter.TimedEntry> cache;

        MessageGroup(ConcurrentHashMap<String, ChatMessageAdapter.TimedEntry> cache) {
            this.cache = cache;
        }

        // 添加消息，同一消息在同一位置只保留一条
        void addMessage(MessageInfo messageInfo, int position) {
            // Messages with a null or empty svrMsgId are dropped, since they cannot form a key.
            if (messageInfo == null || StringUtils2.isEmpty(messageInfo.getSvrMsgId())) {
                return;
            }
            // 以消息id和位置作为唯一键
            messageMap.put(messageInfo.getSvrMsgId() + "#" + position, new ChatMessageAdapter.PendingMessage(messageInfo, position));
        }
    }

    private static final class PendingMessage {
        final MessageInfo info;
        final int position;

        PendingMessage(MessageInfo info, int position) {
            this.info = info;
            this.position = position;
        }
    }

    private static final class DownloadState {
        final boolean enabled; // 是否可显示
        final @Nullable
        String text; // 文字提示

        DownloadState(boolean enabled, @Nullable String text) {
            this.enabled = enabled;
            this.text = text;
        }
    }
    private static final long CACHE_EXPIRE_MS = 3000L;
    private static final int MAX_RETRY_COUNT = 2;
    private static final long EMPTY_CACHE_EXPIRE_MS = 3000L;
    private static final long POST_DELAY_MS = 80L;
    public ImageView previewImageView;
    private ChatActionListener actionListener;
    private boolean loadingMore = false;
    /**
     * Keys whose user info fetch has already started; entries are never removed.
     */
    private final Set<String> requestedCardKeys = new HashSet<>();
    private boolean fromHistory = false;

    public void setHistoryMode(boolean historyMode) {
        fromHistory = historyMode;
    }

    public String keyword = "";
    private final ConcurrentHashMap<String, TimedEntry> timedValueCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MessageGroup> messageGroups = new ConcurrentHashMap<>();
    private final HashMap<String, Integer> keyIndexMap = new HashMap<>();
    /**
     * Last exposure report time in ms per message hashCode.
     */
    private HashMap<Integer, Long> exposureTimes = new HashMap<>();
    protected com.bumptech.glide.RequestManager imageLoader;
    private TrackListener trackListener;
    private CardRenderer cardRenderer;

    private void bindCustomView(MessageInfo info, MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.VISIBLE);
        // With no view, the container keeps whatever children it already had.
        if (info.getView() != null) {
            holder.contentLayout.removeAllViews();
            addViewSideMargins(holder.contentLayout, info.getView());
        }
    }

    private void bindCachedView(final MessageInfo info, MessageViewHolder holder, boolean rebuild) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        // A rebuild always makes a new merge-buyer view. Otherwise the view stored on the message
        // is reused.
        if (rebuild) {
            holder.contentLayout.removeAllViews();
            info.setView(createMergeBuyerView(info));
            addBubbleView(holder.contentLayout, info.getView());
            return;
        }
        if (info.getView() == null) {
            info.setView(createMergeBuyerView(info));
        }
        // The container is cleared first so it holds only this message's view.
        holder.contentLayout.removeAllViews();
        addBubbleView(holder.contentLayout, info.getView());
    }

    private View createLoadMoreView() {
        View inflate = LayoutInflater.from(this.context).inflate(com.tm.support.mic.tmsupmicsdk.R.layout.g5, (ViewGroup) null);
        ((TextView) inflate.findViewById(com.tm.support.mic.tmsupmicsdk.R.id.zv)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // The click is forwarded with the button's id only when a listener is set.
                if (ChatMessageAdapter.this.actionListener != null) {
                    ChatMessageAdapter.this.actionListener.onActionClick(com.tm.support.mic.tmsupmicsdk.R.id.zv);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return inflate;
    }

    private void bindCardMessage(int position, MessageInfo info, MessageViewHolder holder) {
        MsgCardType type = ChatListUtils.getCardType(info);
        // Unknown cards fall back to a plain text message, so nothing is requested for them.
        if (type == MsgCardType.UnKnownCard) {
            info.setMessage(context.getString(R.string.Jo));
            bindMessageItem2(position, info, holder);
            return;
        }
        if (info.getView() == null && cardRenderer != null) {
            MsgCardType inquiryType = MsgCardType.InquiryCard;
            if (inquiryType == type) {
                boolean pendingUser = hasPendingUser(info);
                boolean needUserFetch = ChatListUtils.isDomainUserMode()
                        && fetchPendingFriend(filterText, chatUserId, info.getSvrMsgId());
                // When this check passes, the row is bound and no card info request is sent.
                if (isEnabledExcept(pendingUser, needUserFetch,
                        FriendInfoFiller.getInstance().isRecentlyFilled(info.getSvrMsgId()))) {
                    bindCardMessage2(position, info, holder);
                    if (needUserFetch) {
                        fetchUserInfoThenBind(position, info, holder);
                    }
                    return;
                }
                if (needUserFetch) {
                    fetchUserInfoThenBind(position, info, holder);
                }
            }
            Map map = (Map) JsonUtils.fromJsonType(getCardText(type, info),
                    Types.newParameterizedType(HashMap.class, String.class, String.class));
            if (ChatListUtils.isDomainUserMode() && inquiryType == type) {
                // In domain user mode inquiry cards also carry the friend's domain user id in the
                // request parameters.
                map.put("toDomainUserId", MTCoreData.getDefault().getFriendDomainUserIdPure(filterText, chatUserId).getValue());
            }
            String params = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), map);
            ChatEntryType entryType = fromHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            // The in-flight flag makes sure a redraw does not send a second card request. This
            // adapter is passed as the callback that receives the result.
            if (!info.isFetchCustomMsgInfoing()) {
                cardRenderer.loadCardView(context, type, info.getSvrMsgId(), params, entryType, this);
                info.setFetchCustomMsgInfoing(true);
            }
            // Binds with whatever the message holds now, so the row is filled while the card
            // request is pending.
            bindCardMessage2(position, info, holder);
        } else {
            bindCardMessage2(position, info, holder);
            if (MsgCardType.InquiryCard == type && AppConfig2.isInquirySyncEnabled() && cardRenderer != null) {
                MessageMeta.CustomCardDescriptor cardDescriptor = info.getMsgMeta().getCustomMeta().getCardDescriptor();
                // Own messages use the sender side inquiry id, others the receiver side one. The
                // inquiry info is requested again on every bind while sync is enabled.
                String inquiryId = isSelfMessage(info) ? cardDescriptor.getCustomData().getFromInquiryId()
                        : cardDescriptor.getCustomData().getToInquiryId();
                cardRenderer.showCardDetail(context, inquiryId);
            }
        }
    }

    private void bindHistoryView(int position, MessageInfo info, MessageViewHolder holder, boolean rebuild) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        // A forced rebuild replaces the view and returns before the exposure report.
        if (rebuild) {
            holder.contentLayout.removeAllViews();
            info.setView(createMergeMsgView(position, info));
            addViewSideMargins(holder.contentLayout, info.getView());
            return;
        }
        if (info.getView() == null) {
            info.setView(createMergeMsgView(position, info));
        }
        Map<String, String> map = new HashMap<>();
        map.put("module", "view_history");
        map.put("ele_fmt", "fusion");
        // Report the exposure at most once per second for the same message
        if (!this.exposureTimes.containsKey(info.hashCode())
                || System.currentTimeMillis() - this.exposureTimes.get(info.hashCode()).longValue() > 1000L) {
            this.exposureTimes.put(info.hashCode(), System.currentTimeMillis());
            trackListener.trackEvent(context, map);
        }
        holder.contentLayout.removeAllViews();
        addViewSideMargins(holder.contentLayout, info.getView());
    }

    private void bindTimestamp(int position, MessageInfo messageInfo, MessageViewHolder messageViewHolder) {
        long timestamp = messageInfo.getTimestamp();
        // A missing or non-positive timestamp never shows a time, whatever the position.
        if (timestamp <= 0) {
            messageViewHolder.timeText.setVisibility(View.GONE);
        } else if (messageInfo.getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
            messageViewHolder.timeText.setVisibility(View.GONE);
        } else if (position == 0) {
            messageViewHolder.timeText.setVisibility(View.VISIBLE);
            messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
        } else {
            int previous = position - 1;
            // AI system messages are skipped when looking back, so the time gap is measured
            // against the nearest earlier message of another type.
            while (previous >= 0 && StringUtils2.isNotNull(this.messages.get(previous)) && this.messages.get(previous).getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
                previous--;
            }
            if (previous < 0 || StringUtils2.isNull(this.messages.get(previous))) {
                messageViewHolder.timeText.setVisibility(View.VISIBLE);
                messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
            } else if (DateUtil.secondsBetween(this.messages.get(previous).getTimestamp(), timestamp) <= 60) {
                MessageInfo previousInfo = this.messages.get(previous);
                if (previousInfo.getMsgType() == MTMessageType.PRODUCT_MESSAGE || previousInfo.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
                    messageViewHolder.timeText.setVisibility(View.VISIBLE);
                    messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
                    return;
                }
                messageViewHolder.timeText.setVisibility(View.GONE);
            } else {
                messageViewHolder.timeText.setVisibility(View.VISIBLE);
                messageViewHolder.timeText.setText(DateUtil.formatTimeOrDateTime(timestamp));
            }
        }
    }

    @Nullable
    private String resolveQuoteText(String quoteMsgId, final MessageInfo messageInfo) {
        if (StringUtils2.isEmpty(quoteMsgId)) {
            return null;
        }
        // Non-empty previews are kept for good (-1), while empty results expire after 3000 ms and
        // are then queried again.
        String cachedValue = getCachedValue(this.cachedHolders, quoteMsgId, -1L, 3000L);
        if (cachedValue != null) {
            // An empty cached value means the last query found nothing. The message is still
            // attached so it is refreshed when a new result arrives, and null is returned
            // meanwhile.
            if (!cachedValue.isEmpty()) {
                return cachedValue;
            }
            attachMessageToTask(quoteMsgId, messageInfo);
            return null;
        }
        attachMessageToTask(quoteMsgId, messageInfo);
        // The task runs off this thread, so it gets its own copy of the user map and the chat type
        // and message id as they are now. Later changes to the fields do not reach a query already
        // submitted.
        final HashMap userMapSnapshot = new HashMap(this.userInfoMap);
        final int currentChatType = this.chatType;
        final String hostSvrMsgId = messageInfo == null ? null : messageInfo.getSvrMsgId();
        Callable<String> queryTask = new Callable<String>() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public String call() {
                NBSRunnableInstrumentation.preRunMethod(this);
                String previewText = ChatListUtils.buildPreviewText(ChatMessageAdapter.this.context, currentChatType, quoteMsgId, userMapSnapshot);
                // When no preview could be built, the host message is requested from the server by
                // its id, so a later query can succeed.
                if (StringUtils2.isEmpty(previewText) && StringUtils2.isNotEmpty(hostSvrMsgId)) {
                    List<String> list = new ArrayList<>();
                    list.add(hostSvrMsgId);
                    ChatSdkFacade.fetchMsgById(currentChatType, list);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
                return previewText;
            }
        };
        submitDbQuery(this.cachedHolders, quoteMsgId, queryTask, messageInfo, 129);
        // Null means the preview is pending. The caller shows no quote text until the attached
        // message is rebound.
        return null;
    }

    private void attachInfoView(MessageInfo messageInfo, MessageViewHolder messageViewHolder) {
        messageViewHolder.receivedLayout.setVisibility(View.GONE);
        messageViewHolder.sentLayout.setVisibility(View.GONE);
        messageViewHolder.contentRoot.setVisibility(View.GONE);
        messageViewHolder.tipLayout.setVisibility(View.GONE);
        messageViewHolder.timeText.setVisibility(View.GONE);
        messageViewHolder.contentLayout.setVisibility(View.VISIBLE);
        View view = messageInfo.getView();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        ViewGroup container = messageViewHolder.contentLayout;
        // If the view already sits in this container, it is left alone instead of being removed
        // and added back.
        if (parent == container) {
            return;
        }
        container.removeAllViews();
        addViewFullWidth(messageViewHolder.contentLayout, view);
    }

    private void showAssignHistoryDialog(String first, String second) {
        // Taps that come too fast are ignored, so the dialog is not opened twice.
        if (!ClickUtils.isFastClick()) {
            // The context must be a ChatListActivity here, because the dialog needs its fragment
            // manager.
            TMShowAssignHistoryDialogFragment.Companion.newInstance(first, second).show(((ChatListActivity) this.context).getSupportFragmentManager(), "");
        }
    }

    /**
     * Finds the first row with the same server id and copies only send status, meta and read
     * status onto it. It returns that row's position, or -1 for null input, no match or an empty
     * list. Rows with a null server id never match.
     */
    private int findAndUpdateItem(MessageInfo info) {
        if (info == null) {
            return -1;
        }
        List<MessageInfo> list = messages;
        if (list != null && !list.isEmpty()) {
            for (int position = 0; position < messages.size(); position++) {
                MessageInfo item = getItem(position);
                if (item != null && item.getSvrMsgId() != null && item.getSvrMsgId().equals(info.getSvrMsgId())) {
                    item.setSendStatus(info.getSendStatus());
                    item.setMsgMeta(info.getMsgMeta());
                    item.setReadStatus(info.getReadStatus());
                    return position;
                }
            }
        }
        return -1;
    }

    private void postCardAsync(String first, String second) {
        // An empty first id is ignored. Each other call starts its own thread.
        if (StringUtils2.isEmpty(first)) {
            return;
        }
        new Thread(() -> loadUserInfo(first, second)).start();
    }

    private void fetchCardInfo(int position, MessageInfo info, MessageViewHolder holder) {
        MsgCardType type = ChatListUtils.getCardType(info);
        if (type == MsgCardType.UnKnownCard) {
            info.setMessage(context.getString(R.string.Jo));
            bindMessageItem2(position, info, holder);
            return;
        }
        // While the view is missing, only the card request is made; the row is bound once a view
        // exists.
        if (info.getView() == null && cardRenderer != null) {
            String params = ChatListUtils.getCardJson(type, info);
            ChatEntryType entryType = fromHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            if (!info.isFetchCustomMsgInfoing()) {
                cardRenderer.loadCardView(context, type, info.getSvrMsgId(), params, entryType, this);
                info.setFetchCustomMsgInfoing(true);
            }
        } else {
            bindCardMessage2(position, info, holder);
        }
    }

    private View createPromptView(MessageInfo info) {
        View view = LayoutInflater.from(context).inflate(R.layout.O6, null);
        TextView tipView = (TextView) view.findViewById(R.id.Hx);
        ThemeUtils.applyTheme(context, tipView);
        tipView.setOnClickListener(clicked -> handleAvatarClick(info, clicked));
        return view;
    }

    private void fetchUserInfoThenBind(int position, MessageInfo info, MessageViewHolder holder) {
        String requestKey = StringUtils2.isNotEmpty(info.getSvrMsgId()) ? info.getSvrMsgId() : currentUserId;
        // Each key is fetched at most once for the adapter's lifetime. Messages without a server
        // id all share the current user id as their key, so only the first of them triggers a
        // fetch.
        if (!requestedCardKeys.add(requestKey)) {
            return;
        }
        ChatListUtils.queryTmUserInfo(MTCoreData.getDefault().getDomainUserid(), new UserInfoCallback() {
            @Override
            public void onFailure(String code, String message) {}

            @Override
            public void onSuccess(List<TmUserBean> list) {
                // On success the card is bound again. Its key is already recorded, so this pass
                // cannot start another fetch.
                ChatMessageAdapter.this.bindCardMessage(position, info, holder);
            }
        });
    }

    private void bindImageMessage(int position, MessageInfo info, MessageViewHolder holder) {
        bindUserInfo(info, holder);
        // Own messages are drawn on the right with send status and tip, others on the left without
        // them.
        if (isSelfMessage(info)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.rightTextView.setVisibility(View.GONE);
            holder.rightVoiceView.setVisibility(View.GONE);
            holder.rightFileView.setVisibility(View.GONE);
            holder.rightCardView.setVisibility(View.GONE);
            holder.rightQuoteView.setVisibility(View.GONE);
            holder.rightVideoView.setVisibility(View.GONE);
            holder.rightTranslateView.setVisibility(View.GONE);
            holder.rightLinkView.setVisibility(View.GONE);
            holder.rightLocationView.setVisibility(View.GONE);
            holder.rightEmojiView.setVisibility(View.GONE);
            holder.rightRecallView.setVisibility(View.GONE);
            holder.rightExtraView.setVisibility(View.GONE);
            holder.rightImageButton.setVisibility(View.GONE);
            holder.rightImageLayout.setVisibility(View.VISIBLE);
            holder.rightImageView.setOnLongClickListener(longClickListener);
            holder.rightImageView.setTag(R.id.Dw, info);
            // IMAGE_MESSAGE goes through loadAiImage; every other type uses bindImage.
            if (info.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(holder.rightImageView, holder.rightImageButton, info, position);
            } else {
                bindImage(holder.rightImageView, holder.rightImageButton, info, position);
            }
            bindSendStatus(info, holder);
            showMessageTip(info, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.leftTextView.setVisibility(View.GONE);
            holder.leftVoiceView.setVisibility(View.GONE);
            holder.leftFileView.setVisibility(View.GONE);
            holder.leftCardView.setVisibility(View.GONE);
            holder.leftQuoteView.setVisibility(View.GONE);
            holder.leftVideoView.setVisibility(View.GONE);
            holder.leftTranslateView.setVisibility(View.GONE);
            holder.leftLinkView.setVisibility(View.GONE);
            holder.leftLocationView.setVisibility(View.GONE);
            holder.leftEmojiView.setVisibility(View.GONE);
            holder.leftRecallView.setVisibility(View.GONE);
            holder.leftExtraView.setVisibility(View.GONE);
            holder.leftImageLayout.setVisibility(View.VISIBLE);
            holder.leftImageView.setOnLongClickListener(longClickListener);
            holder.leftImageView.setTag(R.id.Dw, info);
            holder.leftImageButton.setTag(Integer.valueOf(position));
            if (info.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(holder.leftImageView, holder.leftImageButton, info, position);
            } else {
                bindImage(holder.leftImageView, holder.leftImageButton, info, position);
            }
        }
    }

    private View createMergeBuyerView(final MessageInfo messageInfo) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.U7, (ViewGroup) null);
        final TextView textView = (TextView) inflate.findViewById(R.id.w3);
        TextView textView2 = (TextView) inflate.findViewById(R.id.ki);
        final String mergeBuyerUserId = DBHelper.getDefault().getFriendDb().getFriend(this.filterText, this.chatUserId).getMergeBuyerUserId();
        if (StringUtils2.isNotEmpty(mergeBuyerUserId)) {
            final Friend friend = DBHelper.getDefault().getFriendDb().getFriend(this.filterText, mergeBuyerUserId);
            if (friend != null) {
                final String displayName = new FriendModel(friend).displayName();
                String string = this.context.getString(R.string.uh, displayName);
                textView2.setText(string);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(displayName);
                ChatListUtils.highlightKeywords(this.context, textView2, string, arrayList, 700);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view);
                        ChatListUtils.startChatActivity(ChatMessageAdapter.this.context, friend.getFriendUserId(), displayName);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                // If the merge buyer is not in the local friend table, only its details are
                // requested. The view is returned without a name or click handler until it is
                // built again.
                ChatSdkFacade.getStrangeFriendDetail(mergeBuyerUserId);
            }
        }
        return inflate;
    }

    // Empty values use the second expiry; an expiry of -1 never expires
    @Nullable
    private String getCachedValue(ConcurrentHashMap<String, TimedEntry> cache, String key, long expireMs, long emptyExpireMs) {
        TimedEntry timedEntry = cache.get(key);
        if (timedEntry == null) {
            return null;
        }
        // An empty value records a lookup that found nothing; it takes the shorter expiry so the
        // lookup is retried.
        if (timedEntry.value.isEmpty()) {
            expireMs = emptyExpireMs;
        }
        // Ages are measured on SystemClock.elapsedRealtime, so entries must be stored with that
        // clock too. Example: stored at 10000, expiry 3000, a read at 12500 returns the value, a
        // read at 13500 evicts it.
        if (expireMs == -1 || SystemClock.elapsedRealtime() - timedEntry.timestamp <= expireMs) {
            return timedEntry.value;
        }
        // Two-argument remove drops the key only while it still maps to this stale entry, so an
        // entry stored by another thread meanwhile is kept.
        cache.remove(key, timedEntry);
        return null;
    }

    /**
     * Binds a message whose content is a view held on the MessageInfo. Because rows are recycled,
     * every other content view on the chosen side is hidden before the custom layout is shown.
     */
    private void bindCustomView(final int position, final MessageInfo messageInfo,
                                MessageViewHolder holder)
    {
        // Custom cards live inside contentRoot, so the custom container and the system tip are
        // hidden for this row.
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.VISIBLE);

        bindUserInfo(messageInfo, holder);

        boolean isMySelf = isSelfMessage(messageInfo);
        if (isMySelf)
        {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentTextView.setVisibility(View.GONE);
            holder.sentRichTextView.setVisibility(View.GONE);
            holder.sentRtcLayout.setVisibility(View.GONE);
            holder.sentImageView.setVisibility(View.GONE);
            holder.sentFaceView.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentReplyLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentMergeLayout.setVisibility(View.GONE);
            holder.sentCustomLayout.setVisibility(View.VISIBLE);
            holder.sentStatusView.setVisibility(View.GONE);

            if (longClickListener != null) {
                holder.sentCustomLayout.setOnLongClickListener(longClickListener);
                // Position and message are tagged under R.id.Cw and R.id.Dw so the shared
                // long-click listener can tell which row fired.
                holder.sentCustomLayout.setTag(R.id.Cw, position);
                holder.sentCustomLayout.setTag(R.id.Dw, messageInfo);
            }
            if (messageInfo.getView() != null) {
                // Rows are recycled, so the layout may still hold the previous row's card. It is
                // cleared before the new card is added.
                holder.sentCustomLayout.removeAllViews();
                addCardViewToLayout(holder.sentCustomLayout, messageInfo.getView());
                // Send status and tip are bound only when a card view exists. The placeholder path
                // leaves sentStatusView hidden, as set above.
                bindSendStatus(messageInfo, holder);
                showMessageTip(messageInfo, holder);
            } else {
                /*业务方未绑定卡片*/
                View rootView = LayoutInflater.from(context).inflate(R.layout.Z6, null);
                holder.sentCustomLayout.removeAllViews();
                addCardViewToLayout(holder.sentCustomLayout, rootView);
            }
        }
        else
        {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedTextView.setVisibility(View.GONE);
            holder.receivedRichTextView.setVisibility(View.GONE);
            holder.receivedRtcLayout.setVisibility(View.GONE);
            holder.receivedImageView.setVisibility(View.GONE);
            holder.receivedFaceView.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedReplyLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedMergeLayout.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            // The received status view is tagged with the row position even though it stays hidden
            // here.
            holder.receivedStatusView.setTag(position);

            holder.receivedCustomLayout.setVisibility(View.VISIBLE);

            if (longClickListener != null) {
                holder.receivedCustomLayout.setOnLongClickListener(longClickListener);
                holder.receivedCustomLayout.setTag(R.id.Dw, messageInfo);
                holder.receivedCustomLayout.setTag(R.id.Cw, position);
            }
            if (messageInfo.getView() != null) {
                holder.receivedCustomLayout.removeAllViews();
                addCardViewToLayout(holder.receivedCustomLayout, messageInfo.getView());
            } else {
                /*业务方未绑定卡片*/
                View rootView = LayoutInflater.from(context).inflate(R.layout.Z6, null);
                holder.receivedCustomLayout.removeAllViews();
                addCardViewToLayout(holder.receivedCustomLayout, rootView);
            }
        }
    }

    /**
     * 回复。
     * @param position
     * @param messageInfo
     * @param holder
     */
    private void bindReplyMessage(final int position, final MessageInfo messageInfo,
                                  MessageViewHolder holder)
    {
        bindUserInfo(messageInfo, holder);

        boolean isMySelf = isSelfMessage(messageInfo);
        if (isMySelf)
        {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentImageView.setVisibility(View.GONE);
            holder.sentRtcLayout.setVisibility(View.GONE);
            holder.sentRichTextView.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentTextView.setVisibility(View.GONE);
            holder.sentFaceView.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentMergeLayout.setVisibility(View.GONE);
            holder.sentCustomLayout.setVisibility(View.GONE);
            holder.sentStatusView.setVisibility(View.GONE);

            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentReplyLayout.setVisibility(View.VISIBLE);
            MessageMeta messageMeta = JsonUtils.convert(
                    messageInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            // A missing custom meta or reply id becomes "", which skips all quote and listener
            // binding below. The reply body is still rendered.
            String reid = (customMeta != null && customMeta.getReid() != null)
                    ? customMeta.getReid() : "";
            if (StringUtils2.isNotEmpty(reid)) {
                // The untagged slot holds the MessageInfo and R.id.Cw holds the position;
                // listeners attached to this layout read both from it.
                holder.sentReplyLayout.setTag(messageInfo);
                holder.sentReplyLayout.setTag(R.id.Cw, position);
                if (longClickListener != null) {
                    // A long press on the reply text is forwarded to the reply layout, so
                    // longClickListener receives the view that carries the message and position
                    // tags. Returning false reports the text view's own long click as not handled.
                    holder.sentReplyTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            holder.sentReplyLayout.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    holder.sentReplyLayout.setOnLongClickListener(longClickListener);
                }
                String originContent = resolveQuoteText(reid, messageInfo);
                // The click listener is attached only when the quoted original resolves to
                // non-empty text; otherwise the quote view is hidden.
                if (StringUtils2.isNotEmpty(originContent)) {
                    if (clickListener != null) {
                        holder.sentReplyLayout.setOnClickListener(clickListener);
                    }
                    holder.sentQuoteView.setVisibility(View.VISIBLE);
                    holder.sentQuoteView.setText(originContent);
                } else {
                    holder.sentQuoteView.setVisibility(View.GONE);
                }
            }
            // The reply body is rendered as HTML whether or not a quoted original was found.
            // avatarLoader is passed through to the renderer.
            HtmlTextRenderer.getInstance().setTextWithCallback(holder.sentReplyTextView,
                    MessageDecoder.getReplyContent(messageInfo), avatarLoader);
            bindSendStatus(messageInfo, holder);
            showMessageTip(messageInfo, holder);
        }
        else
        {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedTextView.setVisibility(View.GONE);
            holder.receivedRichTextView.setVisibility(View.GONE);
            holder.receivedRtcLayout.setVisibility(View.GONE);
            holder.receivedFaceView.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedMergeLayout.setVisibility(View.GONE);
            holder.receivedCustomLayout.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedImageView.setVisibility(View.GONE);

            holder.receivedReplyLayout.setVisibility(View.VISIBLE);
            MessageMeta messageMeta = JsonUtils.convert(
                    messageInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            String reid = (customMeta != null && customMeta.getReid() != null)
                    ? customMeta.getReid() : "";
            if (StringUtils2.isNotEmpty(reid)) {
                holder.receivedReplyLayout.setTag(messageInfo);
                holder.receivedReplyLayout.setTag(R.id.Cw, position);
                if (longClickListener != null) {
                    // Same forwarding as on the sent side: a long press on the text runs the reply
                    // layout's long click, and false is returned.
                    holder.receivedReplyTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            holder.receivedReplyLayout.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    holder.receivedReplyLayout.setOnLongClickListener(longClickListener);
                }
                String originContent = resolveQuoteText(reid, messageInfo);
                if (StringUtils2.isNotEmpty(originContent)) {
                    if (clickListener != null) {
                        holder.receivedReplyLayout.setOnClickListener(clickListener);
                    }
                    holder.receivedQuoteView.setVisibility(View.VISIBLE);
                    holder.receivedQuoteView.setText(originContent);
                } else {
                    holder.receivedQuoteView.setVisibility(View.GONE);
                }
            }
            HtmlTextRenderer.getInstance().setTextWithCallback(holder.receivedReplyTextView,
                    MessageDecoder.getReplyContent(messageInfo), avatarLoader);
        }
    }

    /**
     * 工单相关、黑马消息、留言回复消息
     *
     * @param messageInfo
     */
    private View createMergeMsgView(final int position, final MessageInfo messageInfo) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.J4, null);

        LinearLayout ll_bottom_btn = (LinearLayout) rootView.findViewById(R.id.c8);
        LinearLayout ll_merge_history = (LinearLayout) rootView.findViewById(R.id.DB);
        LinearLayout layout_assign_record = (LinearLayout) rootView.findViewById(R.id.I0);
        View btn_view_history = (LinearLayout) rootView.findViewById(R.id.J1);
        View rl_unread = (LinearLayout) rootView.findViewById(R.id.ng);
        LinearLayout layout_unread = (LinearLayout) rootView.findViewById(R.id.xg);
        TextView btn_view_exchange = (TextView) rootView.findViewById(R.id.G1);
        TextView view_exchange = (TextView) rootView.findViewById(R.id.aA);
        TextView tv_merge_tips = (TextView) rootView.findViewById(R.id.to);

        // The history button and unread area start hidden. Only the type branches and the history
        // check below turn them on.
        btn_view_history.setVisibility(View.GONE);
        rl_unread.setVisibility(View.GONE);

        MTMessageType msgType = messageInfo.getMsgType();

        String chatUserId = MergeAccountMsgKt.getMergeVisitorDomainUserId(messageInfo);
        // When the other party is not yet in userInfoMap, a card fetch is posted keyed by the
        // server message id. This pass renders with an empty name.
        ChatUserInfoBean chatUserInfoBean = userInfoMap.get(chatUserId);
        String chatUserName = "";
        if (chatUserInfoBean != null) {
            chatUserName = chatUserInfoBean.getChatUserNickName();
        } else {
            postCardAsync(chatUserId, messageInfo.getSvrMsgId());
        }

        ChatUserInfoBean currentUser = userInfoMap.get(currentUserId);
        String selfName = "";
        if (currentUser != null) {
            selfName = currentUser.getChatUserNickName();
        }
        String mergeTipsString = MessageDecoder.getMergeTips(msgType.value(),
                messageInfo, chatUserName, selfName);
        tv_merge_tips.setText(mergeTipsString);

        ArrayList<String> list = new ArrayList<>();
        list.add(chatUserName);
        list.add(selfName);
        // Both names are highlighted in the tips text, even when one of them is still empty.
        ChatListUtils.highlightKeywords(context, tv_merge_tips, mergeTipsString, list, 700);

        // True only for the two buyer-side merge types. Both click listeners receive this flag.
        final boolean isShowRAndD = (msgType == MTMessageType.MERGE_MSG_TO_BUYER ||
                msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE);

        MergeClickListener mergeClickListener = new MergeClickListener(
                ChatMessageAdapter.this, msgType, messageInfo, currentUser,
                chatUserInfoBean, isShowRAndD
        );
        view_exchange.setOnClickListener(mergeClickListener);
        btn_view_exchange.setOnClickListener(mergeClickListener);

        // Exposure is tracked only when the context resolves to an Activity. The same parameter
        // map is used for both exchange buttons.
        Activity currentActivity = ChatListUtils.findActivity(context);
        if (currentActivity != null) {
            Map<String, String> renderParams = new HashMap<String, String>();
            renderParams.put("module", "view_history");
            renderParams.put("ele_fmt", "fusion");
            renderParams.put("st", "277");
            exposureTracker.trackExposure(currentActivity.getClass().getName(),
                    currentActivity, view_exchange, renderParams);
            exposureTracker.trackExposure(currentActivity.getClass().getName(),
                    currentActivity, btn_view_exchange, renderParams);
        }

        // Plain merge types show the exchange button and hide the unread area. The WITH_MESSAGE
        // variants do the reverse and add an unread preview. Buyer types pick their label by
        // theme; supplier types always use Gc.
        if (msgType == MTMessageType.MERGE_MSG_TO_BUYER) {
            btn_view_exchange.setVisibility(View.VISIBLE);
            rl_unread.setVisibility(View.GONE);
            if (ThemeUtils.isAltTheme())
            {
                view_exchange.setText(R.string.S0);
                btn_view_exchange.setText(R.string.S0);
            }
            else
            {
                view_exchange.setText(R.string.Nc);
                btn_view_exchange.setText(R.string.Nc);
            }
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER) {
            btn_view_exchange.setVisibility(View.VISIBLE);
            rl_unread.setVisibility(View.GONE);
            view_exchange.setText(R.string.Gc);
            btn_view_exchange.setText(R.string.Gc);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            btn_view_exchange.setVisibility(View.GONE);
            rl_unread.setVisibility(View.VISIBLE);
            if (ThemeUtils.isAltTheme())
            {
                view_exchange.setText(R.string.S0);
                btn_view_exchange.setText(R.string.S0);
            }
            else
            {
                view_exchange.setText(R.string.Nc);
                btn_view_exchange.setText(R.string.Nc);
            }
            // For buyers, the preview is labelled with the current user's name.
            bindUnreadPreview(layout_unread, selfName, messageInfo);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            btn_view_exchange.setVisibility(View.GONE);
            rl_unread.setVisibility(View.VISIBLE);
            view_exchange.setText(R.string.Gc);
            btn_view_exchange.setText(R.string.Gc);
            // For suppliers, the preview is labelled with the other party's name.
            bindUnreadPreview(layout_unread, chatUserName, messageInfo);
        }

        // The history button is shown and wired only when the message reports history. The
        // listener receives the three containers it toggles.
        if (MergeAccountMsgKt.isHasHistory(messageInfo)) {
            btn_view_history.setVisibility(View.VISIBLE);
            btn_view_history.setOnClickListener(
                    new AssignRecordClickListener(ChatMessageAdapter.this,
                            messageInfo,
                            isShowRAndD,
                            layout_assign_record,
                            ll_merge_history,
                            ll_bottom_btn,
                            msgType,
                            chatUserId));
        }

        return rootView;
    }

    /**
     * Binds an audio or video call record. Only RTC_A counts as audio; any other type passed here
     * is shown as video.
     */
    private void bindRtcMessage(final int position, final MessageInfo messageInfo,
                                MessageViewHolder holder)
    {
        bindUserInfo(messageInfo, holder);

        boolean isMySelf = isSelfMessage(messageInfo);

        if (isMySelf)
        {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);


            holder.sentTextView.setVisibility(View.GONE);
            holder.sentRichTextView.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentImageView.setVisibility(View.GONE);
            holder.sentFaceView.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentReplyLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentMergeLayout.setVisibility(View.GONE);
            holder.sentCustomLayout.setVisibility(View.GONE);
            holder.sentStatusView.setVisibility(View.GONE);

            holder.sentRtcLayout.setVisibility(View.VISIBLE);
            // The shared clickListener is set without a null check, unlike the long-click wiring
            // elsewhere.
            holder.sentRtcLayout.setOnClickListener(clickListener);

            if (messageInfo.getMsgType().value() == Messages.MessageType.RTC_A.getNumber())
            {
                holder.sentRtcAudioText.setVisibility(View.VISIBLE);
                holder.sentRtcVideoText.setVisibility(View.GONE);

                holder.sentRtcAudioText.setText(MessageDecoder.getRtcContent(messageInfo));
            }
            else
            {
                holder.sentRtcAudioText.setVisibility(View.GONE);
                holder.sentRtcVideoText.setVisibility(View.VISIBLE);

                holder.sentRtcVideoText.setText(MessageDecoder.getRtcContent(messageInfo));
            }


            // Only sent messages show a send status; the received branch binds none.
            bindSendStatus(messageInfo,holder);
        }
        else
        {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedImageView.setVisibility(View.GONE);
            holder.receivedTextView.setVisibility(View.GONE);
            holder.receivedRichTextView.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedFaceView.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedReplyLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedMergeLayout.setVisibility(View.GONE);
            holder.receivedCustomLayout.setVisibility(View.GONE);
            holder.receivedStatusView.setVisibility(View.GONE);

            holder.receivedRtcLayout.setVisibility(View.VISIBLE);
            holder.receivedRtcLayout.setOnClickListener(clickListener);

            if (messageInfo.getMsgType().value() == Messages.MessageType.RTC_A.getNumber())
            {
                holder.receivedRtcAudioText.setVisibility(View.VISIBLE);
                holder.receivedRtcVideoText.setVisibility(View.GONE);

                holder.receivedRtcAudioText.setText(MessageDecoder.getRtcContent(messageInfo));
            }
            else
            {
                holder.receivedRtcAudioText.setVisibility(View.GONE);
                holder.receivedRtcVideoText.setVisibility(View.VISIBLE);

                holder.receivedRtcVideoText.setText(MessageDecoder.getRtcContent(messageInfo));
            }

        }
    }

    /**
     * The row shows only the system tip; the message layout, both sides and the header are hidden.
     */
    private void bindOfflineFileTip(final int position, final MessageInfo msg,
                                    MessageViewHolder holder)
    {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.VISIBLE);

        //离线文件接收成功
        if (msg.getMsgType().value() ==
                MTMessageType.OFFLINE_FILE_RECV_SUCCESS.value()) {
            holder.tipLayout.setTextColor(context.getResources().
                    getColor(R.color.Xh));
            holder.tipLayout.setText(context.
                    getString(R.string.gj));
        }
    }

    /**
     * The row shows only the system tip. Text and color are set only when the type is SOCIAL_RISK.
     */
    private void bindSocialRiskTip(final int position, final MessageInfo msg,
                                   MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.VISIBLE);

        if (msg.getMsgType().value() ==
                MTMessageType.SOCIAL_RISK.value()) {
            holder.tipLayout.setTextColor(context.getResources().
                    getColor(R.color.Xh));
            if (AppConfig2.isSpecialMode()) {
                holder.tipLayout.setText(context.
                        getString(R.string.Gn));
            } else {
                holder.tipLayout.setText(context.
                        getString(R.string.Gn));
            }
        }
    }
    private ChatActionCallback actionListener2;
    private static final long RETRY_DELAY_MS = 1500L;

    private void bindItem(int i, MessageViewHolder viewHolder) {
        MessageInfo item = getItem(i);
        // Runs on every bind when hosted in ChatListActivity, including rebinds of recycled rows.
        if (this.context instanceof ChatListActivity) {
            ((ChatListActivity) this.context).processMessageInfo(item);
        }
        int value = item.getMsgType().value();
        // This check runs before every type-specific branch, so an unsupported type gets the tip
        // even if it would match one of the branches below.
        if (MTCoreData.getDefault().isExitUnSupportMsgType(value)) {
            viewHolder.tipLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.contentRoot.setVisibility(View.VISIBLE);
            viewHolder.riskTipLayout.setVisibility(View.GONE);
            bindTimestamp(i, item, viewHolder);
            // Replaces the item's text with the unsupported-type tip before binding, so both the
            // translated and the plain path show the tip.
            item.setMessage(ChatListUtils.getUnsupportedMsgText(value, this.context));
            if (TranslateManager.INSTANCE.isTranslatedOrTranslating(item)) {
                bindTextMessage(i, item, viewHolder);
            } else {
                bindMessageItem2(i, item, viewHolder);
            }

        } else if (item.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE || item.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            bindProductOrOrder(i, item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
            bindBasicView(i, item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.PRODUCT_MESSAGE) {
            bindBasicView(i, item, viewHolder);
            showMessageTip(item, viewHolder);
        }else if (item.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            if (AppConfig2.isSupplierSide()) {
                bindAccessPage(i, item, viewHolder);
            }else{
                bindAccessPageView(i, item, viewHolder);
            }
        } else if (item.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY) {
            bindTimestamp(i, item, viewHolder);
            if (AppConfig2.isSupplierSide()) {
                bindCustomView3(item, viewHolder);
            }
        } else if (item.getMsgType() == MTMessageType.RTC_NO_TIME) {
            bindCustomView(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.WELCOME_TIP) {
            attachInfoView(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B || item.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N || item.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O) {
            bindTimestamp(i, item, viewHolder);
            bindCardContent(i, item, viewHolder, false);
        } else if ((item.getMsgType() == MTMessageType.BOM_ASSIGN_B2O) || (item.getMsgType() == MTMessageType.BOM_ASSIGN_B2N) || (item.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) || (item.getMsgType() == MTMessageType.BOM_ASSIGN_N2B)) {
            bindTimestamp(i, item, viewHolder);
            bindContainerView(i, item, viewHolder, false);
        } else if (item.getMsgType() == MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS) {
            bindTimestamp(i, item, viewHolder);
            bindOtherView(i, item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
            bindTimestamp(i, item, viewHolder);
            bindCustomMessage(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_NTY) {
            bindTimestamp(i, item, viewHolder);
            bindDefaultView(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
            bindTimestamp(i, item, viewHolder);
            bindCachedView(item, viewHolder, false);
        } else if (item.getMsgType() == MTMessageType.INQUIRY_TIP_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            bindInquiryTip(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP) {
            bindCustomView2(item, viewHolder);
        } else if (item.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER || item.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER || item.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE || item.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            bindTimestamp(i, item, viewHolder);
            bindHistoryView(i, item, viewHolder, false);
        } else {
            bindTimestamp(i, item, viewHolder);
            dispatchMessageBind(i, item, viewHolder);

        }
    }

    private void bindOfflineFileView(int i, MessageInfo msgBean, MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.VISIBLE);
        int value = msgBean.getMsgType().value();
        if (value == MTMessageType.OFFLINE_FILE.value()) {
            // Only the first multimedia descriptor is used. With no custom meta or an empty list,
            // no text is set.
            MessageMeta.CustomMeta customMeta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
            if (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) {

            } else {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor != null) {
                holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
                // Own messages always get the self tip, whatever their virus status. For others,
                // status 2 selects the virus tip on both supplier and buyer side.
                if (isSelfMessage(msgBean)) {
                    holder.tipLayout.setText(this.context.getString(R.string.offlineFileSelfTip, multiMediaDescriptor.getFileName()));
                } else {
                    if (AppConfig2.isSupplierSide()) {
                        if (msgBean.getVirusStatus() == 2) {
                            holder.tipLayout.setText(context.getString(R.string.offlineFileVirusTip, multiMediaDescriptor.getFileName()));
                        } else {
                            holder.tipLayout.setText(context.getString(R.string.offlineFileTip, multiMediaDescriptor.getFileName()));
                        }
                    } else {
                        if (msgBean.getVirusStatus() == 2) {
                            holder.tipLayout.setText(context.getString(R.string.offlineFileVirusTip, multiMediaDescriptor.getFileName()));
                        } else {
                            holder.tipLayout.setText(context.getString(R.string.offlineFileTip, multiMediaDescriptor.getFileName()));
                        }
                    }
                }
            }
        }
    }

    private void removePending(MessageInfo messageInfo) {
        String messageKey = getMessageKey(messageInfo);
        // ConcurrentHashMap rejects null keys, so a message without a key is skipped instead of
        // calling remove(null).
        if (messageKey != null) {
            inquiryCardTasks.remove(messageKey);
        }
    }

    private void bindTipMessage(int i, MessageInfo msgBean, MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.VISIBLE);
        // setTextSize(float) uses sp units, and this applies to every tip type below.
        holder.tipLayout.setTextSize(13);
        int value = msgBean.getMsgType().value();
        if (value == MTMessageType.SELF_REVOKE_MESSAGE.value() || value == MTMessageType.REVOKE_MESSAGE.value()) {
            holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            bindTextContent(holder.tipLayout, msgBean, value);
        } else if (value == MTMessageType.NEG_EMOTION_AUTO_CLOSE.value()) {
            holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            holder.tipLayout.setText(msgBean.getMessage());
        } else if (value == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE.value()) {
            holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            holder.tipLayout.setText(MessageDecoder.getSourcingAiText(msgBean));
        } else if (value == MTMessageType.RTC_TIP_FOR_BUYER.value()) {
            holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            int length = msgBean.getMessage().length();
            // Arabic text ends its sentence with an Arabic comma instead of a period
            if (ThemeUtils.isArabic()) {
                // If the separator is absent, lastIndexOf gives -1 and the span starts at 0, so
                // the whole message becomes clickable. For "Call now. Tap here" the '.' is at 8,
                // so the span covers 9 to 18, " Tap here".
                int spanStart = msgBean.getMessage().lastIndexOf("،") + 1;
                setSpanClickable(holder.tipLayout, msgBean.getMessage(), spanStart, length);
            } else {
                int spanStart = msgBean.getMessage().lastIndexOf(".") + 1;
                setSpanClickable(holder.tipLayout, msgBean.getMessage(), spanStart, length);
            }
        } else if (value == MTMessageType.SEND_MSG_ERROR.value()) {
            holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            holder.tipLayout.setText(msgBean.getMessage());
        } else {
            holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
            bindTextContent(holder.tipLayout, msgBean, value);
        }
    }

    private void addBubbleView(LinearLayout linearLayout, View view) {
        // A View can have only one parent, and addView throws if it already has one. Note that
        // removeAllViews also removes any siblings in that old parent.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // 265dp wide; -2 is WRAP_CONTENT for the height.
        linearLayout.addView(view, new LinearLayout.LayoutParams(ImageUtils.dpToPx(265.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Empties both timed caches first, then re-queues every message still waiting in a group that
     * was backed by one of them, at its original position. Groups backed by any other map stay
     * untouched. Retry counts are reset last, so re-queued messages start from zero.
     */
    private void clearCaches2() {
        cachedHolders.clear();
        cacheMap.clear();
        for (Map.Entry<String, MessageGroup> entry : cardInfoCache.entrySet()) {
            MessageGroup group = entry.getValue();
            // remove(key, group) only succeeds while the key still maps to this same group, so a
            // group put in by another thread after iteration began is neither dropped nor
            // re-queued twice. The == tests compare map references, so only groups built over
            // these two maps are affected.
            if ((group.cache == cachedHolders || group.cache == cacheMap) && cardInfoCache.remove(entry.getKey(), group)) {
                for (PendingMessage pending : group.messageMap.values()) {
                    queueMessage(pending.info, pending.position);
                }
            }
        }
        retryCounts.clear();
    }

    private void bindOfflineFileTip2(int i, MessageInfo msgBean, MessageViewHolder holder) {
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor;
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.VISIBLE);
        int value = msgBean.getMsgType().value();
        if (value == MTMessageType.OFFLINE_FILE.value()) {
            MessageMeta.CustomMeta customMeta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
            if (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = null;
            } else {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor != null) {
                holder.tipLayout.setTextColor(this.context.getResources().getColor(R.color.tipTextColor));
                // Always uses the virus tip, regardless of sender or side.
                holder.tipLayout.setText(context.getString(R.string.offlineFileVirusTip, multiMediaDescriptor.getFileName()));
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    private void renderMessages(LinearLayout container, List<MessageInfo> messages) {
        // Clears earlier rows so re-rendering the same container does not duplicate them.
        container.removeAllViews();

        // Added before the message rows, so the translate-all footer sits above them.
        if (ChatListUtils.hasUntranslatedMsg(messages)) {
            View footerView = LayoutInflater.from(context).inflate(R.layout.layoutImageFooter, null);
            final ImageView allTranslateBtn = footerView.findViewById(R.id.translateAllButton);
            allTranslateBtn.setVisibility(View.VISIBLE);
            allTranslateBtn.setOnClickListener(view -> {
                // Shows the pending icon and disables the button so a second tap cannot start
                // overlapping translations.
                allTranslateBtn.setImageResource(R.drawable.drawableActionPending);
                allTranslateBtn.setEnabled(false);
                for (MessageInfo message : messages) {
                    if (ChatListUtils.needsTranslation(message)) {
                        // Holds only this message's id, so the size check below is reached after
                        // this message's own success.
                        final List<String> ids = new ArrayList<>();
                        ids.add(message.getSvrMsgId());
                        ChatListUtils.translateMessage(context, message, true, new MessageCallback() {
                            @Override
                            public void onStart(String msgId, MessageInfo messageInfo) {

                            }

                            @Override
                            public void onSuccess(String msgId, MessageInfo messageInfo) {
                                ids.remove(msgId);
                                ((ChatListActivity) context).removeMessage(messageInfo);
                                if (ids.size() == 0) {
                                    notifyDataSetChanged();
                                    allTranslateBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            allTranslateBtn.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String msgId, MessageInfo messageInfo) {
                                // Posted to the button's view thread to restore the ready state
                                // and allow another attempt.
                                allTranslateBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        allTranslateBtn.setEnabled(true);
                                        allTranslateBtn.setImageResource(R.drawable.drawableActionReady);
                                    }
                                });
                            }
                        });
                    }
                }
            });
            container.addView(footerView);
        }
        for (MessageInfo msg : messages) {
            View row = LayoutInflater.from(context).inflate(R.layout.layoutMessageRow, null);
            TextView userNameTv = row.findViewById(R.id.userNameText);
            TextView timeTv = row.findViewById(R.id.timeText);
            TextView contentTv = row.findViewById(R.id.contentText);
            TextView transTv = row.findViewById(R.id.translationText);
            LinearLayout transLayout = row.findViewById(R.id.translationLayout);
            TextView detailBtn = row.findViewById(R.id.detailButton);
            // A translated or translating message shows the raw text with its translation below.
            // Otherwise only the decoded text is shown.
            if (TranslateManager.INSTANCE.isTranslatedOrTranslating(msg)) {
                contentTv.setText(msg.getMessage());
                transTv.setText(msg.translatedMsg);
                transTv.setVisibility(View.VISIBLE);
                transLayout.setVisibility(View.VISIBLE);
            } else {
                transLayout.setVisibility(View.GONE);
                transTv.setVisibility(View.GONE);
                contentTv.setText(MessageDecoder.getMessageText(msg));
            }
            // Every row shows the name stored for currentUserId, so that entry must exist before
            // rendering.
            userNameTv.setText(userInfoMap.get(currentUserId).getChatUserName());
            timeTv.setText(DateUtil.formatRelativeTime(msg.getTimestamp()));
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener2 != null) {
                        actionListener2.onMessageDetail(msg);
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener2 != null) {
                        actionListener2.onMessageSelected(msg);
                    }
                }
            });
            container.addView(row);
        }
    }

    private boolean isActivityGone() {
        // A null context counts as gone. A context that is not an FMFCompatActivity is never
        // treated as finishing.
        return context == null || (context instanceof FMFCompatActivity && ((FMFCompatActivity) context).isFinishing());
    }
    private String chatUserId;

    private void bindMessageItem2(int position, final MessageInfo info, final MessageViewHolder holder) {
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentTextLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentOrderLayout.setVisibility(View.GONE);
            holder.sentProductLayout.setVisibility(View.GONE);
            holder.sentInquiryLayout.setVisibility(View.GONE);
            holder.sentForwardLayout.setVisibility(View.GONE);


            holder.sentRichLayout.setVisibility(View.VISIBLE);
            holder.sentRichLayout.setTag(info);
            holder.sentRichTextView.setOnClickListener(clickListener);
            holder.sentRichLayout.setOnLongClickListener(longClickListener);
            // Long-pressing the text is forwarded to the enclosing layout, so it takes the same
            // path as a long-press on the bubble, whose tag is this message. Returning true
            // consumes the event.
            holder.sentRichTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.sentRichLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            HtmlTextRenderer.getInstance().setTextWithCallback(holder.sentRichTextView, MessageDecoder.getShowContent(info), avatarLoader);
            // Send status is bound only for own messages. Received rows show just the tip.
            bindSendStatus(info, holder);
            showMessageTip(info, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedTextLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedOrderLayout.setVisibility(View.GONE);
            holder.receivedProductLayout.setVisibility(View.GONE);
            holder.receivedInquiryLayout.setVisibility(View.GONE);
            holder.receivedForwardLayout.setVisibility(View.GONE);

            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setTag(position);
            holder.receivedRichTextView.setOnClickListener(clickListener);
            holder.receivedRichLayout.setVisibility(View.VISIBLE);
            holder.receivedRichLayout.setTag(info);
            holder.receivedRichLayout.setOnLongClickListener(longClickListener);
            holder.receivedRichTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.receivedRichLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            HtmlTextRenderer.getInstance().setTextWithCallback(holder.receivedRichTextView, MessageDecoder.getShowContent(info), avatarLoader);

            showMessageTip(info, holder);
        }
    }

    /**
     * A revoke counts as a notice only when it carries a sender id. User-add and invite-join
     * always count, and every other type returns false.
     */
    static boolean isSystemNotice(MessageInfo info, int type) {
        if (type == MTMessageType.REVOKE_MESSAGE.value()) {
            return StringUtils2.isNotEmpty(info.getFromUserId());
        } else
            return type == MTMessageType.USER_ADD.value()
                    || type == MTMessageType.INVITE_USER_JOIN.value();
    }

    private void bindCustomView2(final MessageInfo info, final MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);

        holder.contentRoot.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.timeLayout.setVisibility(View.GONE);

        // The prompt view is built once and kept on the MessageInfo, so rebinding the same message
        // reuses the same View instance.
        if (info.getView() == null) {
            info.setView(createPromptView(info));
        }
        // A recycled container may still hold the view of the message it showed before.
        holder.contentLayout.removeAllViews();
        ViewMarginHelper.addView(holder.contentLayout, info.getView());
        // Tracking fires on every bind of this row, not only the first time it is shown.
        QuickFunctionTracker.trackPlaceOrderPage(context);
    }

    private void addViewFullWidth(LinearLayout container, View child) {
        // A View can have only one parent, and adding one that is still attached elsewhere throws
        // IllegalStateException. Only this view leaves its old parent.
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeView(child);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        container.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void bindTextMessage(int position, MessageInfo info, final MessageViewHolder holder) {
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);

            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentRichLayout.setVisibility(View.GONE);
            holder.sentCardLayout.setVisibility(View.GONE);
            holder.sentTextLayout.setVisibility(View.VISIBLE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentLocationLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentOrderLayout.setVisibility(View.GONE);
            holder.sentProductLayout.setVisibility(View.GONE);
            holder.sentInquiryLayout.setVisibility(View.GONE);
            holder.sentForwardLayout.setVisibility(View.GONE);
            holder.sentTextLayout.setTag(info);
            holder.sentTextLayout.setOnLongClickListener(longClickListener);
            // The quote line sits inside the sent layout and is looked up on each bind.
            TextView quoteTextView = (TextView) holder.sentLayout.findViewById(R.id.Jr);
            MessageMeta msgMeta = info.getMsgMeta();
            if (msgMeta != null && msgMeta.isQuoteMsg()) {
                String reid = "";
                // The meta is converted through JSON into a MessageMeta so its custom meta and
                // quoted message id can be read.
                MessageMeta messageMeta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }
                if (StringUtils2.isNotEmpty(reid)) {
                    String quoteMessageText = resolveQuoteText(reid, info);
                    if (StringUtils2.isNotEmpty(quoteMessageText)) {
                        // The quote line gets this message as its tag, and the click listener only
                        // when one is set.
                        if (clickListener != null) {
                            quoteTextView.setTag(info);
                            quoteTextView.setOnClickListener(clickListener);
                        }
                        quoteTextView.setVisibility(View.VISIBLE);
                        quoteTextView.setText(quoteMessageText);
                    } else {
                        quoteTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                quoteTextView.setTag(null);
                quoteTextView.setVisibility(View.GONE);
            }
            holder.sentTranslateView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.sentTextLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            HtmlTextRenderer.getInstance().setTextWithCallback(holder.sentTextView, MessageDecoder.getShowContent(info), avatarLoader);
            
            // 消息翻译
            View translatingView = holder.sentLayout.findViewById(R.id.Hr);
            View translateResultView = holder.sentLayout.findViewById(R.id.Er);
            // If either translation view is absent from the inflated layout, the translated text
            // is set directly with no progress or result toggle.
            if (translatingView != null && translateResultView != null) {
                // While translating, the result area is hidden and the translated text is not
                // refreshed until a later bind with the flag cleared.
                if (info.isTranslating){
                    translatingView.setVisibility(View.VISIBLE);
                    translateResultView.setVisibility(View.GONE);
                }else {
                    translatingView.setVisibility(View.GONE);
                    translateResultView.setVisibility(View.VISIBLE);
                    View modifyLanguageView = holder.sentLayout.findViewById(R.id.nf);
                    // The language-setting listener is set anew on every bind of a finished
                    // translation.
                    modifyLanguageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            TranslateSettings.TranslateSettingsHelper.showSettingsDialog(context);
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    HtmlTextRenderer.getInstance().setTranslatedText(holder.sentTranslateView,info.translatedMsg);
                }
            }else {
                HtmlTextRenderer.getInstance().setTranslatedText(holder.sentTranslateView,info.translatedMsg);
            }

            bindSendStatus(info, holder);
            showMessageTip(info, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);

            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            holder.receivedRichLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedLocationLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedOrderLayout.setVisibility(View.GONE);
            holder.receivedProductLayout.setVisibility(View.GONE);

            holder.receivedTextLayout.setVisibility(View.VISIBLE);
            holder.receivedInquiryLayout.setVisibility(View.GONE);
            holder.receivedForwardLayout.setVisibility(View.GONE);
            holder.receivedCardLayout.setVisibility(View.GONE);
            // The position is tagged on the card layout even though that layout stays hidden for
            // text rows.
            holder.receivedCardLayout.setTag(position);
            holder.receivedTextLayout.setTag(info);
            holder.receivedTextLayout.setOnLongClickListener(longClickListener);
            holder.receivedTranslateView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v);
                    holder.receivedTextLayout.performLongClick();
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
            TextView quoteTextView = (TextView) holder.receivedLayout.findViewById(R.id.nn);
            MessageMeta msgMeta = info.getMsgMeta();
            if (msgMeta != null && msgMeta.isQuoteMsg()) {
                String reid = "";
                MessageMeta messageMeta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }
                if (StringUtils2.isNotEmpty(reid)) {
                    String quoteMessageText = resolveQuoteText(reid, info);
                    if (StringUtils2.isNotEmpty(quoteMessageText)) {
                        if (clickListener != null) {
                            quoteTextView.setTag(info);
                            quoteTextView.setOnClickListener(clickListener);
                        }
                        quoteTextView.setVisibility(View.VISIBLE);
                        quoteTextView.setText(quoteMessageText);
                    } else {
                        quoteTextView.setVisibility(View.GONE);
                    }

                }
            } else {
                quoteTextView.setTag(null);
                quoteTextView.setVisibility(View.GONE);
            }




            HtmlTextRenderer.getInstance().setTextWithCallback(holder.receivedTextView, MessageDecoder.getShowContent(info), avatarLoader);

            // 消息翻译
            View translatingView = holder.receivedLayout.findViewById(R.id.Vn);
            View translateResultView = holder.receivedLayout.findViewById(R.id.Sn);
            if (translatingView != null && translateResultView != null) {
                if (info.isTranslating){
                    translatingView.setVisibility(View.VISIBLE);
                    translateResultView.setVisibility(View.GONE);
                }else {
                    translatingView.setVisibility(View.GONE);
                    translateResultView.setVisibility(View.VISIBLE);
                    View modifyLanguageView = holder.receivedLayout.findViewById(R.id.mf);
                    modifyLanguageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            TranslateSettings.TranslateSettingsHelper.showSettingsDialog(context);
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    HtmlTextRenderer.getInstance().setTranslatedText(holder.receivedTranslateView,info.translatedMsg);
                }
            }else {
                HtmlTextRenderer.getInstance().setTranslatedText(holder.receivedTranslateView,info.translatedMsg);
            }

            showMessageTip(info, holder);
        }
    }

    private void addViewInsetWidth(LinearLayout container, View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        // The width is the screen width minus 40dp. For example, if 40dp comes to 120px on a
        // 1080px-wide screen, the child is 960px wide.
        container.addView(child, new LinearLayout.LayoutParams(ImageUtils.getScreenWidth(context) - ThemeUtils.dip2px(context, 40.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void bindUnreadPreview(LinearLayout container, String showName, MessageInfo info) {
        container.removeAllViews();
        // The preview list is read through MergeAccountMsgKt on each access. An empty list leaves
        // the container empty, with no ellipsis row even if more exist.
        if (!MergeAccountMsgKt.getUnreadMessagePreview(info).isEmpty()) {
            for (int i = 0; i < MergeAccountMsgKt.getUnreadMessagePreview(info).size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.K4, null, false);
                TextView unread_desc = view.findViewById(R.id.HA);
                // The row at index 2 shows an ellipsis instead of its preview content. Other rows
                // show the sender name, a colon and the decoded preview.
                if (i == 2) {
                    unread_desc.setText("......");
                } else {
                    MessageMeta.UnreadMessagePreviewDesc previewBean = MergeAccountMsgKt.getUnreadMessagePreview(info).get(i);
                    unread_desc.setText(
                            showName + ":" + MessageDecoder.getPreviewContent(previewBean.getMessage(), previewBean.getMsgType())
                    );
                }
                container.addView(view);
            }
            // When the message reports more unread items, a separate ellipsis row is appended
            // after the preview rows.
            if (MergeAccountMsgKt.isHasMore(info)) {
                View view = LayoutInflater.from(context).inflate(R.layout.K4, null, false);
                TextView unread_desc = view.findViewById(R.id.HA);
                unread_desc.setText("......");
                container.addView(view);
            }
        }
    }

    private void addViewSideMargins(LinearLayout container, View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with 40dp inset on the left and right; the height wraps the content.
        params.leftMargin = ImageUtils.dpToPx(40f);
        params.rightMargin = ImageUtils.dpToPx(40f);
        container.addView(child, params);
    }

    private void bindUserInfo(MessageInfo messageInfo, MessageViewHolder holder) {
        // The sender is keyed by from-user id, or by the domain user id when that is empty. The
        // same key is used for the cache and the friend lookup.
        String key = StringUtils2.isEmpty(messageInfo.getFromUserId())
                ? messageInfo.getFromDomainUserId() : messageInfo.getFromUserId();

        ChatUserInfoBean infoBean = userInfoMap.get(key);
        String userId = "";
        String headerUrl = "";
        String name = "";

        // Only a cached bean with a non-empty chat user id counts as a hit. Otherwise the friend
        // store is consulted.
        if (infoBean != null && StringUtils2.isNotEmpty(infoBean.getChatUserId())) {
            if (clickListener != null) {
                holder.receivedAvatar.setOnClickListener(clickListener);
                holder.sentAvatar.setOnClickListener(clickListener);
            }
            userId = infoBean.getChatUserId();
            headerUrl = SdkBootstrap.getHeadImageUrl(
                    infoBean.getChatUserHeadType(), infoBean.getChatUserHeadId());
            // A non-empty master URL overrides the head-image URL built from head type and id.
            if (StringUtils2.isNotEmpty(infoBean.getChatMasterUrl())) {
                headerUrl = infoBean.getChatMasterUrl();
            }
            name = infoBean.getChatUserName();
        } else {
            FriendModel friendModel = MTCoreData.getDefault()
                    .getFriendModelByfid(key);
            // On this path only the received avatar gets the click listener, and it also gets the
            // long-click listener. The cached path above sets click on both avatars and long-click
            // on neither.
            if (clickListener != null) {
                holder.receivedAvatar.setOnClickListener(clickListener);
            }
            if (longClickListener != null) {
                holder.receivedAvatar.setOnLongClickListener(longClickListener);
            }
            if (friendModel != null && StringUtils2.isNotNull(friendModel.getFriend())) {
                FriendInfoVM friend = ConversationConverter.toFriendInfoVM(friendModel);
                infoBean = new ChatUserInfoBean(friend);
                // The bean is cached under its own chat user id, not under key. A later lookup by
                // key finds it only when the two ids are equal.
                userInfoMap.put(infoBean.getChatUserId(), infoBean);
                userId = infoBean.getChatUserId();
                headerUrl = SdkBootstrap.getHeadImageUrl(
                        infoBean.getChatUserHeadType(), infoBean.getChatUserHeadId());
                if (StringUtils2.isNotEmpty(infoBean.getChatMasterUrl())) {
                    headerUrl = infoBean.getChatMasterUrl();
                }
                name = infoBean.getChatUserName();
            } else {
                // Storing null keeps the key in the map, but get still returns null, so every
                // later bind for this sender comes back into this branch and repeats the stranger
                // lookup.
                userInfoMap.put(key, null);
                ChatSdkFacade.getStrangeFriendDetail(key);
            }
        }

        if (isSelfMessage(messageInfo)) {
            holder.sentNameView.setText(name);
            if(AiMessageUtils.isAiResponse(messageInfo)){
                holder.sentAiTag.setVisibility(View.VISIBLE);
            }else{
                holder.sentAiTag.setVisibility(View.GONE);
            }
            holder.sentMarkView.setVisibility(MessageDecoder.shouldShowMark(messageInfo) ? View.VISIBLE : View.GONE);
            bindSelfNameView(messageInfo, holder, name);
        } else {
            holder.receivedNameView.setText(name);
            if(AiMessageUtils.isAiResponse(messageInfo)){
                holder.receivedAiTag.setVisibility(View.VISIBLE);
            }else{
                holder.receivedAiTag.setVisibility(View.GONE);
            }
            holder.receivedMarkView.setVisibility(MessageDecoder.shouldShowMark(messageInfo) ? View.VISIBLE : View.GONE);
        }

        Activity activity = ChatListUtils.findActivity(context);
        if (StringUtils2.isNull(activity) ||
                (activity != null && activity.isFinishing()) ||
                (activity != null && activity.isDestroyed())) {
            // When the activity is gone, the avatar image is not loaded and the avatar's user-id
            // tag below is not updated. Names, AI tag and mark are already bound at this point.
            return;
        }

        ImageView target = isSelfMessage(messageInfo) ? holder.sentAvatar : holder.receivedAvatar;
        // The user id is stored under a keyed tag, so it does not clash with the plain tag other
        // views in the row use for the MessageInfo.
        target.setTag(R.id.nw, userId);
        com.bumptech.glide.Glide.with(target)
                .load(headerUrl)
                .apply(ImageOptions.avatarOptions)
                .apply(new com.bumptech.glide.request.RequestOptions().timeout(15000))
                .into(target);
    }

    private void addViewAllMargins(LinearLayout container, View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with a 10dp margin on all four sides.
        params.leftMargin = ImageUtils.dpToPx(10f);
        params.rightMargin = ImageUtils.dpToPx(10f);
        params.topMargin = ImageUtils.dpToPx(10f);
        params.bottomMargin = ImageUtils.dpToPx(10f);
        container.addView(child, params);
    }

    private void attachMessageToTask(String msgId, MessageInfo messageInfo) {
        if (messageInfo == null)
            return;
        // While a task for this id is still pending, the message joins it as another host. One
        // delayed run then covers every message sharing the id, and no retry is used up.
        RefreshTask task = pendingTasks.get(msgId);
        if (task != null) {
            task.addHost(messageInfo);
            // A null message is ignored, so no task or retry count is created for it.
            return;
        }

        // at most two delayed refreshes are scheduled per message id
        int count = retryCounts.get(msgId) == null ? 0 : retryCounts.get(msgId);
        if (count >= 2)
            return;

        retryCounts.put(msgId, count + 1);
        RefreshTask newTask = new RefreshTask(msgId);
        newTask.addHost(messageInfo);
        pendingTasks.put(msgId, newTask);
        // The count is raised before posting, so the cap holds even if the task is rescheduled or
        // fails.
        handler.postDelayed(newTask, 1500);
    }
    //音频、动画状态量
    public ImageView sentVoiceIconView;
    public AnimationDrawable sentVoiceAnimation;

    //绑定视频消息
    private void bindSentMessage(final int position, final MessageInfo chatInfo, final MessageViewHolder holder) {
        this.bindUserInfo(chatInfo, holder);//绑定用户信息
        if (this.isSelfMessage(chatInfo)) {//判断是否是自己的消息体信息
            holder.receivedLayout.setVisibility(View.GONE);//设置消息体内容不可见
            holder.sentLayout.setVisibility(View.VISIBLE);//发送的消息体内容可见
            //其余消息内容视图全设置为不可见
            holder.sentTextLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentProductCardLayout.setVisibility(View.GONE);
            holder.sentOrderCardLayout.setVisibility(View.GONE);
            holder.sentInquiryCardLayout.setVisibility(View.GONE);
            holder.sentCustomCardLayout.setVisibility(View.GONE);
            holder.sentRichTextLayout.setVisibility(View.GONE);
            holder.sentQuoteLayout.setVisibility(View.GONE);
            holder.sentActionButton.setVisibility(View.GONE);
            //视频设置为可见
            holder.sentVideoLayout.setVisibility(View.VISIBLE);
            holder.sentVideoImage.setOnClickListener(clickListener);
            holder.sentVideoImage.setOnLongClickListener(longClickListener);
            holder.sentVideoImage.setTag(R.id.Dw, chatInfo);
            holder.sentVideoImage.setTag(R.id.Cw, position);
            bindVideo(holder.sentVideoImage, holder.sentVideoDurationText, holder.sentActionButton, chatInfo, position);//绑定视频的内容
            if (chatInfo.getSendStatus() == -1) {//如果发送的状态是-1
                holder.sentVideoPlayIcon.setVisibility(View.GONE);//播放键设置为不可见
                holder.sentVideoProgress.setVisibility(View.VISIBLE);//进度条设置为可见
                if (chatInfo.getExtra() != null) {
                    Logger2.Companion.debug("进度           " + chatInfo.getExtra());
                    int extra = chatInfo.getExtra();
                    // extra packs two values. Bit 10 (value 1024) picks the progress style, and
                    // every other bit is the progress. Example: 1061 = 1024 + 37 gives style 1 and
                    // progress 37.
                    holder.sentVideoProgress.setProgressStyle((extra & 0b10000000000) >> 10);//第10位为进度样式
                    holder.sentVideoProgress.setProgress(extra & ~0b10000000000);//其余位为进度
                }
            } else {
                holder.sentVideoPlayIcon.setVisibility(View.VISIBLE);//播放键设置为可见
                holder.sentVideoProgress.setVisibility(View.GONE);//进度条设置为不可见
                // Resets progress so a recycled view does not carry over another row's state.
                holder.sentVideoProgress.reset();
            }
            this.bindSendStatus(chatInfo, holder);
            this.showMessageTip(chatInfo, holder);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.receivedTextLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.GONE);
            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedProductCardLayout.setVisibility(View.GONE);
            holder.receivedOrderCardLayout.setVisibility(View.GONE);
            holder.receivedInquiryCardLayout.setVisibility(View.GONE);
            holder.receivedCustomCardLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.VISIBLE);
            holder.receivedRichTextLayout.setVisibility(View.GONE);
            holder.receivedQuoteLayout.setVisibility(View.GONE);
            holder.receivedVideoImage.setOnClickListener(clickListener);
            holder.receivedVideoImage.setOnLongClickListener(longClickListener);
            holder.receivedVideoImage.setTag(R.id.Dw, chatInfo);
            holder.receivedVideoImage.setTag(R.id.Cw, position);
            holder.receivedActionButton.setTag(position);
            bindVideo(holder.receivedVideoImage, holder.receivedVideoDurationText, holder.receivedActionButton, chatInfo, position);
        }
    }

    //绑定录音信息
    final void bindVoiceMessage(final int position, MessageInfo chatInfo, final MessageViewHolder holder) {
        bindUserInfo(chatInfo, holder);
        final MessageMeta meta = JsonUtils.convert(chatInfo.getMsgMeta(), MessageMeta.class);
        final MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor;
        int duration = 0;
        // Only the first multimedia entry is used. With no entry the duration stays 0.
        if ((customMeta != null) && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            if (multiMediaDescriptor != null) {
                duration = multiMediaDescriptor.getSecond();
            }
        } else {
            multiMediaDescriptor = null;
        }
        if (isSelfMessage(chatInfo)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.sentTextLayout.setVisibility(View.GONE);
            holder.sentImageLayout.setVisibility(View.GONE);
            holder.sentFileLayout.setVisibility(View.GONE);
            holder.sentEmojiLayout.setVisibility(View.GONE);
            holder.sentLinkLayout.setVisibility(View.GONE);
            holder.sentVideoLayout.setVisibility(View.GONE);
            holder.sentProductCardLayout.setVisibility(View.GONE);
            holder.sentOrderCardLayout.setVisibility(View.GONE);
            holder.sentInquiryCardLayout.setVisibility(View.GONE);
            holder.sentCustomCardLayout.setVisibility(View.GONE);
            holder.sentRichTextLayout.setVisibility(View.GONE);
            holder.sentQuoteLayout.setVisibility(View.GONE);
            holder.sentActionButton.setVisibility(View.GONE);
            holder.sentVoiceLayout.setVisibility(View.VISIBLE);//语音设置为可见
            holder.sentVoiceBubble.setTag(chatInfo);
            holder.sentVoiceBubble.setTag(R.id.Cw, position);
            RecordManager.getInstance();
            holder.sentVoiceDurationText.setText(RecordManager.formatSeconds(duration));
            setVoiceBubbleWidth(holder.sentVoiceBubble, duration);

            bindSendStatus(chatInfo, holder);
            AudioPlayer2.getInstance();
            // Only the row whose position matches the player's playing position is animated. The
            // icon and drawable are kept in fields for the runnable posted 150 ms later.
            if (AudioPlayer2.playingPosition == position) {
                holder.sentVoiceIcon.setImageResource(R.drawable.f8);
                imageView = holder.sentVoiceIcon;
                loadingAnimation = new AnimationDrawable();
                loadingAnimation = (AnimationDrawable) imageView.getDrawable();
                handler.postDelayed(loadingStartTask, 150);
            } else {
                // Non-playing rows reset the icon and stop its animation, so a recycled view from
                // the playing row does not keep moving.
                holder.sentVoiceIcon.setImageResource(R.drawable.f8);
                AnimationDrawable playingAnimation = (AnimationDrawable) holder.sentVoiceIcon.getDrawable();
                playingAnimation.stop();
                int sendStatus = chatInfo.getSendStatus();
                mediaLoader.loadAudio(chatInfo.getSvrMsgId(), true, sendStatus, multiMediaDescriptor, chatInfo, holder, new AudioStateCallback(this, holder, position, chatInfo));
            }

        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.receivedTextLayout.setVisibility(View.GONE);
            holder.receivedFileLayout.setVisibility(View.GONE);
            holder.receivedImageLayout.setVisibility(View.GONE);
            holder.receivedEmojiLayout.setVisibility(View.GONE);
            holder.receivedLinkLayout.setVisibility(View.GONE);
            holder.receivedVideoLayout.setVisibility(View.GONE);
            holder.receivedProductCardLayout.setVisibility(View.GONE);
            holder.receivedOrderCardLayout.setVisibility(View.GONE);
            holder.receivedInquiryCardLayout.setVisibility(View.GONE);
            holder.receivedCustomCardLayout.setVisibility(View.GONE);
            holder.receivedRichTextLayout.setVisibility(View.GONE);
            holder.receivedQuoteLayout.setVisibility(View.GONE);
            holder.receivedVoiceLayout.setVisibility(View.VISIBLE);
            holder.receivedActionButton.setTag(position);
            RecordManager.getInstance();
            holder.receivedVoiceDurationText.setText(RecordManager.formatSeconds(duration));
            // 计算语音条长度
            setVoiceBubbleWidth(holder.receivedVoiceBubble, duration);
            AudioPlayer2.getInstance();
            if (AudioPlayer2.playingPosition == position) {
                holder.receivedVoiceIcon.setImageResource(R.drawable.e8);
                thumbnailView = holder.receivedVoiceIcon;
                mediaDrawable = new AnimationDrawable();
                mediaDrawable = (AnimationDrawable) holder.receivedVoiceIcon.getDrawable();
                handler.postDelayed(mediaStartTask, 150);
            } else {
                // 停止语音播放动画
                holder.receivedVoiceIcon.setImageResource(R.drawable.e8);
                AnimationDrawable receiveAnimation = (AnimationDrawable) holder.receivedVoiceIcon.getDrawable();
                receiveAnimation.stop();
                String messageId = chatInfo.getSvrMsgId();
                int sendStatus = chatInfo.getSendStatus();
                // A null played flag counts as unplayed and shows the dot.
                if (chatInfo.getMediaPlayed() != null && chatInfo.getMediaPlayed()) {
                    holder.receivedUnplayedDot.setVisibility(View.GONE);
                } else {
                    holder.receivedUnplayedDot.setVisibility(View.VISIBLE);
                }
                mediaLoader.loadAudio(messageId, false, sendStatus, multiMediaDescriptor, chatInfo, holder, new AudioPlayCallback(this, holder, position, chatInfo));
            }
        }

    }

    //语音条长度
    private void setVoiceBubbleWidth(LinearLayout voiceContainer, long duration) {
        Integer intDuration = (int) duration;
        int level = ImageUtils.toRangeLevel(intDuration);
        int maxLen = this.footerCount - this.headerCount;
        int minLen = this.headerCount;
        int width = minLen + level * (maxLen / 6);
        // New params replace any earlier ones on the container, including margins.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        voiceContainer.setLayoutParams(layoutParams);
    }

    //异步执行数据库查询
    private void submitDbQuery(final ConcurrentHashMap<String, TimedEntry> cacheMap, final String key, final Callable<String> dbTask, final MessageInfo msgBean, final int position) {
        // Joins a query that is already running for this key. The row waits in that group, and no
        // second query is started.
        final MessageGroup old = cardInfoCache.get(key);
        if (old != null) {
            old.addMessage(msgBean, position);
            return;
        }

        final MessageGroup newGroup = new MessageGroup(cacheMap);
        newGroup.addMessage(msgBean, position);
        this.cardInfoCache.put(key, newGroup);
        final DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String o) {
                // Removes the finished observer from the composite without disposing it, so
                // completed queries do not pile up there.
                disposables.delete(this);
                // The two-argument remove succeeds only while the key still maps to this exact
                // group; if it does not, the result is dropped and the cache is left untouched.
                if (!cardInfoCache.remove(key, newGroup)) {
                    return;
                }

                String oldValue = null;
                TimedEntry oldValueObj = cacheMap.get(key);
                if (oldValueObj != null) {
                    oldValue = oldValueObj.value;
                }

                // The timestamp uses the monotonic clock, so wall-clock changes do not affect it.
                // Any age check on these entries must use the same clock.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                cacheMap.put(key, new TimedEntry(o, elapsedRealtime));
                // o is never null because call() turns null into an empty string. Waiting rows are
                // rebound only when the text changed, so a rebind that finds the same value does
                // not start another round.
                if (!o.equals(oldValue)) {
                    for (PendingMessage c : newGroup.messageMap.values()) {
                        queueMessage(c.info, c.position);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                disposables.delete(this);
                cardInfoCache.remove(key, newGroup);
                logger.error("submitDbQuery error, key=" + key, e);
            }
        };

        // Added before subscribing, so disposing the composite also cancels a query that has not
        // returned yet.
        disposables.add(observer);
        Single.fromCallable(new Callable<String>() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public String call() throws Exception {
                NBSRunnableInstrumentation.preRunMethod(this);
                String result = dbTask.call();
                // RxJava does not let a Single emit null, so an absent result is stored as an
                // empty string instead.
                if (result == null) {
                    result = "";
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
                return result;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //添加卡片布局
    private void addCardViewToLayout(final LinearLayout layout, View cardView) {
        // A view that already has a parent cannot be added again. Note that this clears the whole
        // old parent, not only this card.
        ViewGroup parent = (ViewGroup) cardView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v);
                // Forwards the long click with the container instead of the card, and returns
                // false when no listener is set.
                boolean handled = longClickListener != null && longClickListener.onLongClick(layout);
                NBSActionInstrumentation.onLongClickEventExit();
                return handled;
            }
        });
        // Cards are 220 dp wide with 10 dp margins on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(220.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ImageUtils.dpToPx(10.0F);
        params.rightMargin = ImageUtils.dpToPx(10.0F);
        params.topMargin = ImageUtils.dpToPx(10.0F);
        params.bottomMargin = ImageUtils.dpToPx(10.0F);
        layout.addView(cardView, params);
    }

    //是否为不支持的文件
    private boolean isUnsupportedFile(final int position, final MessageInfo msgBean, final MessageViewHolder holder) {
        MessageMeta messageMeta = JsonUtils.convert(msgBean.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            multiMediaDescriptor = customMeta.getMultiMedias().get(0);//主要描述资源的信息
        }
        if (multiMediaDescriptor != null) {
            String suffix = FileTypeUtil.getFileExtension(multiMediaDescriptor.getFileName());
            if (!FileTypeUtil.isDocumentType(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the id the key needs is empty; the caller then shows the decoded text
     * directly.
     */
    @Nullable
    static String buildCacheKey(MessageInfo chatMessage, int msgType) {
        // Revoke keys use contact type, sender and group but no message id. All revokes by one
        // sender in one group therefore share a single entry, for example
        // "revoke#<contactType>#<fromUserId>#<toGroupId>".
        if (msgType == MTMessageType.REVOKE_MESSAGE.value()) {
            if (StringUtils2.isEmpty(chatMessage.getFromUserId())) {
                return null;
            }
            return "revoke#" + chatMessage.getContactType() + "#" + chatMessage.getFromUserId() + "#" + chatMessage.getToGroupId();
        } else {
            if (StringUtils2.isEmpty(chatMessage.getSvrMsgId())) {
                return null;
            }
            return "sysNotice#" + msgType + "#" + chatMessage.getSvrMsgId();
        }
    }

    @SensorsDataInstrumented
    private void handleAvatarClick(final MessageInfo msgBean, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (chatCallback != null) {
            ChatUserInfoBean userInfo = this.userInfoMap.get(this.currentUserId);
            chatCallback.onAvatarClick(context, userInfo.getChatDomainUserId(), ChatListUtils.getMessageParams(msgBean), true);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMergeClick(final MTMessageType tmMsgType, final MessageInfo msgBean, @Nullable final ChatUserInfoBean self, @Nullable final ChatUserInfoBean other, final boolean isDetailOrTransferV2, View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        String visitorDomainUserId;
        String domainUserId = "";
        if (tmMsgType == MTMessageType.MERGE_MSG_TO_BUYER || tmMsgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            visitorDomainUserId = MergeAccountMsgKt.getMergeVisitorDomainUserId(msgBean);
            if (self != null) {
                domainUserId = self.getChatDomainUserId();
                if (other != null) {
                    ChatSdkFacade.markMergeMsgRead(tmMsgType.value(), other.getChatUserId(), self.getChatUserId());
                }
            }
        } else {
            visitorDomainUserId = MergeAccountMsgKt.getMergeVisitorDomainUserId(msgBean);
            if (userInfoMap.get(filterText) != null) {
                domainUserId = userInfoMap.get(filterText).getChatDomainUserId();
            }
            if (other != null) {
                ChatSdkFacade.markMergeMsgRead(tmMsgType.value(), filterText, other.getChatUserId());
            }
            if (locked) {
                domainUserId = altUserId;
            }
        }
        showAssignHistoryDialog(visitorDomainUserId, domainUserId, MergeAccountMsgKt.getMergeToMemberId(msgBean), isDetailOrTransferV2, msgBean.getTimestamp());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //绑定文本内容
    private void bindTextContent(TextView view, final MessageInfo msgBean, final int msgType) {
        // Only system notices that yield a cache key go through the cache and the background
        // query. Everything else is decoded on the spot.
        String cacheKey = null;
        if (isSystemNotice(msgBean, msgType)) {
            cacheKey = buildCacheKey(msgBean, msgType);
        }
        if (cacheKey == null) {
            view.setText(MessageDecoder.getDisplayText(msgBean));//直接设置文本
            return;
        }
        // A null result starts a background query. The row is rebound once the text arrives.
        String content = getCachedValue(cacheMap, cacheKey, -1, 3000L);
        if (content == null) {
            submitDbQuery(cacheMap, cacheKey, new Callable<String>() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public String call() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    String text = MessageDecoder.queryDisplayText(msgBean);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return text;
                }
            }, msgBean, 125);
            // Clears the text so a recycled view does not keep showing the previous row's text
            // while the query runs.
            view.setText("");
            return;
        }
        view.setText(MessageDecoder.formatDisplayText(content));
    }

    //绑定卡片视图
    private void bindCardView(View cardView, MsgCardType msgType, String svrMsgId, String paramsJson) {
        // Nothing is updated once there is no activity or it is finishing.
        Activity activity = ChatListUtils.findActivity(context);
        if (StringUtils2.isNull(activity)) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (msgType == MsgCardType.InquiryCard) {//询问单卡片
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            applyMsgState(svrMsgId, cardView, ChatListUtils.isInquiryPending(paramsJson), ChatListUtils.isAssignStatusOne(paramsJson), ChatListUtils.isInquiryActive(paramsJson), ChatListUtils.getContactReadFlag(paramsJson));
        } else if (msgType == MsgCardType.ProductCard || msgType == MsgCardType.OrderLink) {//商品卡片
            refreshItemView(svrMsgId, cardView);
        } else if (msgType == MsgCardType.CustomTextCard) {
            revokeMessage(svrMsgId);
        } else if (msgType == MsgCardType.ExtractionResult) {
            // Code "6" only records the code. Codes "1", "3" and "5" swap in a tip view before
            // recording. Any other code keeps the given card. The message view is refreshed in
            // every case.
            String extractionCode = ChatListUtils.getExtractionResultCode(paramsJson);
            if (extractionCode.equals("6")) {
                ChatListUtils.updateExtractionCode(svrMsgId, extractionCode);
            } else if (extractionCode.equals("1") || extractionCode.equals("3") || extractionCode.equals("5")) {
                cardView = createTipView(Integer.valueOf(extractionCode));
                ChatListUtils.updateExtractionCode(svrMsgId, extractionCode);
            }
            refreshMsgView(svrMsgId, cardView);
        } else if (msgType == MsgCardType.OrderCard) {
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            applyOperation(svrMsgId, cardView, ChatListUtils.isOperationSucceeded(paramsJson));
        }

    }

    /**
     * Drops every entry with the same server id, appends the new one and re-sorts the list.
     * Entries without a server id are never removed. This changes the adapter's backing list and
     * notifies it, so call it on the main thread.
     */
    private void updateMessage(MessageInfo msg) {
        if (msg != null) {
            for (Iterator iterator = messages.iterator(); iterator.hasNext(); ) {
                final MessageInfo message = (MessageInfo) iterator.next();
                if (message.getSvrMsgId() != null && message.getSvrMsgId().equals(msg.getSvrMsgId())) {
                    iterator.remove();
                }
            }
            messages.add(msg);
            Collections.sort(messages, messageComparator);
            notifyDataSetChanged();
        }
    }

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
                        
                        // The click does not refer to this message; it toggles the show-original
                        // setting kept by TranslateManager.
                        translatedLayout.findViewById(R.id.B8).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                // The enter and exit calls bracket the handler body for the
                                // instrumentation agent; keep the handler between them.
                                NBSActionInstrumentation.onClickEventEnter(view);
                                TranslateManager.INSTANCE.setShowOriginalEnabled(!TranslateManager.INSTANCE.isShowOriginalEnabled());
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
            String decodedMessage = MessageDecoder.getDisplayText(messageInfo);
            HtmlTextRenderer.getRenderer().renderTextWithLinks(contentTv, decodedMessage, avatarLoader);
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
    private ChatScrollCallback scrollCallback;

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
     * domainUserId on the adapter's handler, replacing any earlier one, and the message is then
     * opened there.
     */
    private void loadUserInfo(String domainUserId, String messageKey) {
        DBHelper dbHelper = DBHelper.getDefault();
        Friend friend = dbHelper.getFriendDb().getFriendByDomainUserId(this.filterText, domainUserId);
        if (friend == null) {
            ChatListUtils.queryTmUserInfo(domainUserId, new UserListCallback(this, messageKey));
            return;
        }
        ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(new FriendInfoVM(friend));
        handler.post(() -> {
            userInfoMap.put(domainUserId, chatUserInfoBean);
            openMessage(messageKey, false);
        });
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
    private void showMessageTip(MessageInfo messageInfo, MessageViewHolder holder) {
        // Both tip views are hidden first, so a message that matches no rule below ends with no
        // tip.
        PopupHelper.hideTipRows(holder.selfTipView, holder.peerTipView);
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
        if (!ChatListUtils.isRecentExtraMsg(messageInfo)) {
            return;
        }
        // Extra codes are checked in order and the first match wins; codes 5, 17, 18, 19 and 20
        // always go to the self tip view, even on a peer's text message, and 12 always goes to the
        // peer view.
        int extra = messageInfo.getExtra();
        if (extra == 5) {
            PopupHelper.showPlainTip(holder.selfTipView, R.string.zn);
        } else if (extra == 12) {
            PopupHelper.showPlainTip(holder.peerTipView, R.string.lh);
        } else if (extra == 18) {
            PopupHelper.showPlainTip(holder.selfTipView, R.string.co);
        } else if (extra == 19) {
            PopupHelper.showPlainTip(holder.selfTipView, R.string.eo);
        } else if (extra == 17) {
            PopupHelper.showPlainTip(holder.selfTipView, R.string.Lf);
        } else if (extra == 20) {
            PopupHelper.showPlainTip(holder.selfTipView, R.string.Mf);
        } else if (extra == 22 && isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isSupplier()) {
            PopupHelper.showPlainTip(holder.selfTipView, R.string.ko);
        } else if (extra == 23 && isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isSupplier()) {
            PopupHelper.showStringTip(holder.selfTipView, R.string.Gf, true);
        } else if (extra == 23 && !isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isSpeedybuyer()) {
            PopupHelper.showIconTip(holder.peerTipView, R.string.Ff, R.string.Ef, true,
                    PopupHelper.TipAction.REPORT);
        } else if (extra == 23 && isSelfMessage(messageInfo) && AppTypeChecker.INSTANCE.isSpeedybuyer()) {
            PopupHelper.showTwoRowTips(holder.selfTipView, R.string.Cf, R.string.Bf,
                    PopupHelper.TipAction.LEARN_MORE, R.string.Df, R.string.Af,
                    PopupHelper.TipAction.BIND_ACCOUNT);
        } else if (extra == 24 && AppTypeChecker.INSTANCE.isSupplier()) {
            String regWord;
            if (messageInfo.getMsgMeta() != null && messageInfo.getMsgMeta().getServerMeta() != null) {
                regWord = messageInfo.getMsgMeta().getServerMeta().getRegWord();
            } else {
                regWord = null;
            }
            if (!TextUtils.isEmpty(regWord)) {
                String tipText = context.getString(R.string.nj, regWord);
                PopupHelper.showPlainText(isSelfMessage(messageInfo) ? holder.selfTipView : holder.peerTipView, tipText);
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
        
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(imageSize.x, imageSize.y)
                .frame(0L)
                .transform(new RoundedCorners(10));
        
        Glide.with(imageView)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .timeout(15000)
                )
                .listener(new RequestListener<Drawable>() {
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
                .thumbnail(Glide.with(imageView)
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
        } else if (info.getExtra() != null && PopupHelper.isRestrictedExtra(info.getExtra()) && info.getTimestamp() > ContactTypes.cutoffTime) {
            holder.statusFailIcon.setVisibility(View.GONE);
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
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(imageSize.x, imageSize.y)
                .frame(0L)
                .transform(new RoundedCorners(10));
        Glide.with(imageView).load(imageUrl)
                .apply(new RequestOptions()
                        .timeout(15000)
                )
                .listener(new RequestListener<Drawable>() {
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
                .thumbnail(Glide.with(imageView).load(R.drawable.q5))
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
        
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(displaySize.x, displaySize.y)
                .frame(0L)
                .transform(new RoundedCorners(10));
        
        Glide.with(thumbnailView)
                .load(thumbnailUrl)
                .apply(new RequestOptions()
                        .timeout(15000)
                )
                .listener(new RequestListener<Drawable>() {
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
                .thumbnail(Glide.with(thumbnailView).load(R.drawable.q5))
                .into(thumbnailView);
        
        // The same position tag and listener wiring as the image loaders, skipped when no listener
        // was supplied.
        if (clickListener != null) {
            thumbnailView.setTag(R.id.Cw, position);
            thumbnailView.setOnClickListener(clickListener);
        }
    }
    private int counter = 0;

    /**
     * Binds a file row from the message's catalog. A null catalog leaves the holder's file views
     * untouched. Tag Cw carries the position and tag Dw the message, for the shared listeners.
     */
    private void bindFile(int position, boolean isRight, MessageInfo info, MessageViewHolder holder) {
        MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(info);
        if (catalog != null) {
            if (isRight) {
                View containerFile = holder.rightFileContainer;
                containerFile.setTag(R.id.Cw, position);
                containerFile.setTag(R.id.Dw,info);
                containerFile.setOnClickListener(clickListener);
                containerFile.setOnLongClickListener(longClickListener);

                holder.rightFileName.setText(catalog.getFileName());
                holder.rightFileIcon.setImageDrawable(FileUtils.getFileIcon(context, catalog.getFileName()));
                // The sender's side also hides the extra view, which the receiver's side has none
                // of.
                holder.rightFileExtraView.setVisibility(View.GONE);
                holder.rightFileSize.setVisibility(View.GONE);
                holder.rightFileStatus.setVisibility(View.GONE);


            } else {
                View messageFileView = holder.leftFileContainer;
                messageFileView.setTag(R.id.Cw, position);
                messageFileView.setTag(R.id.Dw, info);
                messageFileView.setOnClickListener(clickListener);
                messageFileView.setOnLongClickListener(longClickListener);


                holder.leftFileName.setText(catalog.getFileName());
                holder.leftFileIcon.setImageDrawable(FileUtils.getFileIcon(context, catalog.getFileName()));
                holder.leftFileStatus.setVisibility(View.GONE);
                holder.leftFileSize.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Nothing is bound when isActivityGone() reports true, so no Glide load is started in that
     * case.
     */
    private void bindImage(ImageView imageView, ImageButton imageButton, MessageInfo messageInfo, int position) {
        if (isActivityGone()) {
            return;
        }

        // 步骤1: 计算最终尺寸并提前设置给ImageView
        Point imgSize = messageInfo.getMediaSize();
        Point scaledSize = ImageSizeUtils2.scaleToDisplaySize(imgSize.x, imgSize.y);
        // The cast needs the ImageView's parent to be a LinearLayout; any other parent throws
        // ClassCastException. The size is set before loading, so the row already has its final
        // dimensions while the image is still in flight.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = scaledSize.x;
        layoutParams.height = scaledSize.y;
        imageView.setLayoutParams(layoutParams);

        String mediaUrl = MessageMediaUtils.getFirstMediaDisplayPath(messageInfo);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(scaledSize.x, scaledSize.y)  // 必须
                .frame(0L)
                .transform(new RoundedCorners(10));  // 圆角



        // 使用Glide异步加载并保持尺寸不变；网络地址需转换后加载
        Object finalUrl = URLUtil.isHttpsUrl(mediaUrl) || URLUtil.isHttpUrl(mediaUrl) ? ChatImageLoader.getInstance().buildGlideUrl(mediaUrl) : mediaUrl;
        Glide.with(imageView)
                .load(finalUrl)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败时上报并显示重试按钮
                        try {
                            // A report is sent only when the failure carries a first cause. Any
                            // exception thrown while reporting is swallowed, so the retry button
                            // below is still shown.
                            if(null != e && null != e.getCauses() && null != e.getCauses().get(0)) {
                                ChatSdkFacade.reportImageDownloadFailure(mediaUrl, MessageDataWatcher.getInstance().getCurrentUserId(), "", e.getCauses().get(0).getMessage());
                            }
                        }catch (Exception exception){
                            // 上报失败不影响界面显示
                        }

                        imageButton.setVisibility(View.VISIBLE);
                        messageInfo.setMediaLoadFailed(true);
                        return false;  // 让Glide继续处理错误占位符
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // 图片加载成功后立即调整ImageView尺寸
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        params.width = scaledSize.x;
                        params.height = scaledSize.y;
                        imageView.setLayoutParams(params);
                        // The success path hides the retry button only when the send status is 1.
                        // For other statuses the button keeps whatever visibility it already had.
                        if(messageInfo.getSendStatus() == 1){
                            imageButton.setVisibility(View.GONE);
                        }
                        messageInfo.setMediaLoadFailed(false);
                        return false;  // 让Glide继续处理图片显示
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(imageView)
                        .load(R.drawable.ig)  // 占位图
                )
                .into(imageView);

        // 保持原有点击事件
        if (clickListener != null) {
            imageView.setTag(R.id.Cw, position);
            imageView.setOnClickListener(clickListener);
        }
    }

    private void bindFileDetail(int position, boolean isRight, MessageInfo messageInfo, MessageViewHolder holder, String senderId, boolean isHighlightEnable) {
        // Only the first entry of the media list is shown. The file size goes through intValue()
        // before formatting.
        MessageMeta messageMetaInfo = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMetaInfo.getCustomMeta();
        MessageMeta.MultiMediaDescriptor firstMediaItem = null;
        if(null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()){
            firstMediaItem = customMeta.getMultiMedias().get(0);
        }
        if (null != firstMediaItem) {
            if (isRight) {
                View containerFile = holder.rightFileContainer;
                containerFile.setTag(R.id.Cw, position);
                containerFile.setTag(R.id.Dw,messageInfo);
                // On the sender's side, click and long-click work only when highlighting is
                // enabled and the file is available for this sender. Otherwise both listeners are
                // cleared. The receiver's side below always gets both listeners.
                if (isHighlightEnable && !ChatListUtils.isUploadInProgress(senderId)) {
                    containerFile.setOnClickListener(clickListener);
                    containerFile.setOnLongClickListener(longClickListener);
                } else {
                    containerFile.setOnClickListener(null);
                    containerFile.setOnLongClickListener(null);
                }
                holder.rightFileName.setText(firstMediaItem.getFileName());
                holder.rightFileSize.setText(FileUtils.formatFileSize(firstMediaItem.getSize().intValue()));
                holder.rightFileIcon.setImageDrawable(FileUtils.getFileIcon(context, firstMediaItem.getFileName()));

                // When the app config hides file status, the view is only hidden. When status is
                // shown but highlighting is off, the status text is blanked.
                if (AppConfig2.isFileStatusHidden()) {
                    holder.rightFileStatus.setVisibility(View.GONE);
                } else {
                    if (!isHighlightEnable) {
                        holder.rightFileStatus.setText("");
                    } else {
                        holder.rightFileStatus.setText(FileUtils.getFileStatusText(senderId, true));
                    }
                }
            } else {
                View messageFileView = holder.leftFileContainer;
                messageFileView.setTag(R.id.Cw, position);
                messageFileView.setTag(R.id.Dw,messageInfo);
                messageFileView.setOnClickListener(clickListener);
                messageFileView.setOnLongClickListener(longClickListener);

                holder.leftFileName.setText(firstMediaItem.getFileName());
                holder.leftFileSize.setText(FileUtils.formatFileSize(firstMediaItem.getSize().intValue()));
                holder.leftFileIcon.setImageDrawable(FileUtils.getFileIcon(context, firstMediaItem.getFileName()));

                if (AppConfig2.isFileStatusHidden()) {
                    holder.leftFileStatus.setVisibility(View.GONE);
                } else {
                    if (!isHighlightEnable) {
                        holder.leftFileStatus.setText("");
                    } else {
                        holder.leftFileStatus.setText(FileUtils.getFileStatusText(senderId, false));
                    }
                }
            }
        }
    }

    private void bindVideo(ImageView thumbnailImageView, TextView durationTextView, ImageButton videoErrorStatusImageButton, MessageInfo messageInfo, int position) {
        if (isActivityGone()) {
            return;
        }

        MessageMeta messageMetaInfo = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMetaInfo.getCustomMeta();
        MessageMeta.MultiMediaDescriptor firstVideoItem = null;
        if(null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()){
            firstVideoItem = customMeta.getMultiMedias().get(0);
        }

        // Without a first media item, nothing is bound, not even the duration text.
        if (null == firstVideoItem) {
            return;
        }
        durationTextView.setText(MessageTextUtils.getDurationText(messageInfo));
        // 步骤1: 计算目标尺寸
        Point videoSize = ImageSizeUtils2.scaleToDisplaySize(firstVideoItem.getWidth(), firstVideoItem.getHeight());
        // The cast needs the thumbnail's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailImageView.getLayoutParams();
        layoutParams.width = videoSize.x;
        layoutParams.height = videoSize.y;
        thumbnailImageView.setLayoutParams(layoutParams);

        String thumbnailUrl = MediaUrlHelper.getPreviewUrl(messageInfo);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(videoSize.x, videoSize.y)  // 必须
                .frame(0L)
                .transform(new RoundedCorners(10));

        // 使用Glide异步加载并保持尺寸不变；网络地址需转换后加载
        Object thumbnailGlideUrl = URLUtil.isHttpsUrl(thumbnailUrl) || URLUtil.isHttpUrl(thumbnailUrl) ? ChatImageLoader.getInstance().buildGlideUrl(thumbnailUrl) : thumbnailUrl;
        Glide.with(thumbnailImageView)
                .load(thumbnailGlideUrl)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败时上报并显示重试按钮
                        if(null != e) {
                            ChatSdkFacade.reportImageDownloadFailure(thumbnailUrl, MessageDataWatcher.getInstance().getCurrentUserId(), "", e.getMessage());
                        }

                        videoErrorStatusImageButton.setVisibility(View.VISIBLE);
                        messageInfo.setMediaLoadFailed(true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if(messageInfo.getSendStatus() == 1){
                            videoErrorStatusImageButton.setVisibility(View.GONE);
                        }
                        messageInfo.setMediaLoadFailed(false);
                        return false;  // 让Glide继续处理图片显示
                    }
                })
                .apply(requestOptions)
                .thumbnail(Glide.with(thumbnailImageView)
                        .load(R.drawable.q5)  // 统一占位符
                )
                .into(thumbnailImageView);

        // 保持原有点击事件
        if (clickListener != null) {
            thumbnailImageView.setTag(R.id.Cw, position);
            thumbnailImageView.setOnClickListener(clickListener);
        }
    }

    /**
     * Side effect: a friend-info request tagged with the message id is sent only when the friend
     * is pending. The return value tells the caller whether that happened.
     */
    private boolean fetchPendingFriend(String ownerId, String domainUserId, String messageId) {
        if (MTCoreData.getDefault().getFriendDomainUserIdPure(ownerId, domainUserId).isPending()) {
            FriendInfoFiller.getInstance().enqueueFriendFill(ownerId, domainUserId, messageId);
            return true;
        }

        return false;
    }

    private boolean hasPendingUser(MessageInfo messageInfo) {
        String ownerId = MessageDataWatcher.getInstance().getCurrentUserId();
        boolean hasPendingUser = false;
        // The two checks are separate ifs, not one short-circuit expression, so a pending sender
        // does not stop the receiver from also being requested. A side is only looked up when its
        // domain user id is empty.
        if (StringUtils2.isEmpty(messageInfo.getFromDomainUserId()) && fetchPendingFriend(ownerId, messageInfo.getFromUserId(), messageInfo.getSvrMsgId())) {
            hasPendingUser = true;
        }

        if (StringUtils2.isEmpty(messageInfo.getToDomainUserId()) && fetchPendingFriend(ownerId, messageInfo.getToUserId(), messageInfo.getSvrMsgId())) {
            hasPendingUser = true;
        }

        return hasPendingUser;
    }

    private String getCardText(MsgCardType type, MessageInfo messageInfo) {
        ChatListUtils.CardPayload payload = ChatListUtils.buildCardPayload(type, messageInfo);
        // Every call sends one info request per card user id, tagged with the message's server id.
        // The text is returned at once, without waiting for those requests.
        for (String cardUserId : payload.getPendingDomainUserIds()) {
            FriendInfoFiller.getInstance().enqueueDomainFill(filterText, cardUserId, messageInfo.getSvrMsgId());
        }
        return payload.getCardJson();
    }

    /**
     * The bubble flag overrides the other two. For example, (true, false, false) gives true, but
     * (true, true, true) gives false.
     */
    static boolean isEnabledExcept(boolean firstEnabled, boolean secondEnabled, boolean isBubbleEnabled) {
        return (firstEnabled || secondEnabled) && !isBubbleEnabled;
    }

    /**
     * Builds a key from the first media descriptor only. Returns null if the message, its meta or
     * its media list is missing, or if the chosen id is empty.
     */
    @Nullable
    static String buildMediaKey(int mediaType, MessageInfo info) {
        if (info == null) {
            return null;
        }
        MessageMeta meta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
        if (meta == null) {
            return null;
        }
        MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        if (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) {
            return null;
        }
        MessageMeta.MultiMediaDescriptor descriptor = customMeta.getMultiMedias().get(0);
        // 类型1使用录音ID，其他类型使用文件ID并附加消息ID
        boolean isVoice = mediaType == 1;
        String fileKey = isVoice ? descriptor.getRecordId() : descriptor.getFileId();
        if (StringUtils2.isEmpty(fileKey)) {
            return null;
        }
        return isVoice
                ? mediaType + "#" + fileKey
                : mediaType + "#" + fileKey + "#" + (StringUtils2.isEmpty(info.getSvrMsgId()) ? "" : info.getSvrMsgId());
    }

    private void queueMessage(MessageInfo messageInfo, int position) {
        // Messages without a server id cannot be keyed and are dropped without being queued.
        if (messageInfo == null || StringUtils2.isEmpty(messageInfo.getSvrMsgId())) {
            return;
        }

        // The key joins the server id and the row position with "#", so the same message queued
        // twice at one position replaces its earlier entry, while the same message at another
        // position gets a separate entry. Re-putting an existing key keeps its original place in
        // the map's order.
        pendingMessages.put(messageInfo.getSvrMsgId() + "#" + position, new PendingMessage(messageInfo, position));
        // Only the first call in a batch posts the flush, 80 ms later. While isScheduled stays
        // true, later calls just add to the map and post nothing new.
        if (!isScheduled) {
            isScheduled = true;
            handler.postDelayed(pendingFlushTask, 80L);
        }
    }

    private void bindItemView(int position, MessageInfo messageInfo, MessageViewHolder holder) {

        bindUserInfo(messageInfo, holder);

        // The holder is reused between rows, so every content view is hidden first and only the
        // file container is shown again. Otherwise content from the previous message would stay
        // visible.
        if (isSelfMessage(messageInfo)) {


            holder.leftContent.setVisibility(View.GONE);
            holder.rightContent.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.GONE);
            holder.rightVoiceLayout.setVisibility(View.GONE);
            holder.rightVideoLayout.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightEmoji.setVisibility(View.GONE);
            holder.rightCardText.setVisibility(View.GONE);
            holder.rightImageRetry.setVisibility(View.GONE);
            holder.rightVideoRetry.setVisibility(View.GONE);
            holder.rightLinkLayout.setVisibility(View.GONE);
            holder.rightQuoteText.setVisibility(View.GONE);
            holder.rightTipText.setVisibility(View.GONE);
            holder.rightRecallText.setVisibility(View.GONE);
            holder.rightCardLayout.setVisibility(View.GONE);
            holder.rightFileContainer.setVisibility(View.VISIBLE);


            // The send status is bound before the file, and only for the user's own messages.
            bindSendStatus(messageInfo, holder);
            bindFile(position, true, messageInfo, holder);

        } else {
            holder.rightContent.setVisibility(View.GONE);
            holder.leftContent.setVisibility(View.VISIBLE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftImageLayout.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.leftCardText.setVisibility(View.GONE);
            holder.leftVoiceLayout.setVisibility(View.GONE);
            holder.leftVideoLayout.setVisibility(View.GONE);
            holder.leftLinkLayout.setVisibility(View.GONE);
            holder.leftEmojiLayout.setVisibility(View.GONE);
            holder.leftEmoji.setVisibility(View.GONE);
            holder.leftSticker.setVisibility(View.GONE);
            holder.leftQuoteLayout.setVisibility(View.GONE);
            holder.leftRecallText.setVisibility(View.GONE);
            holder.leftTipText.setVisibility(View.GONE);
            holder.leftLinkLayout.setVisibility(View.GONE);

            holder.leftFileContainer.setVisibility(View.VISIBLE);

            bindFile(position, false, messageInfo, holder);
        }
    }

    /**
     * Looks up every child view once per inflated row and keeps it in the holder, so rebinding a
     * recycled row does not repeat these lookups. Received-side children are searched only inside
     * receivedLayout, and sent-side children only inside sentLayout, so each lookup stays within its
     * own subtree.
     */
    private void initViews(View convertView, MessageViewHolder holder) {
        holder.tipLayout = convertView.findViewById(R.id.t3);

        holder.riskTipLayout = convertView.findViewById(R.id.k3);
        holder.timeText = convertView.findViewById(R.id.s3);
        holder.contentRoot = convertView.findViewById(R.id.r3);
        holder.selectCheck = convertView.findViewById(R.id.mi);
        holder.contentLayout = convertView.findViewById(R.id.x3);
        holder.receivedLayout = convertView.findViewById(R.id.z3);

        holder.receivedAvatar = holder.receivedLayout.findViewById(R.id.eo);
        holder.receivedNameView = holder.receivedLayout.findViewById(R.id.Hn);
        holder.receivedAiTag = holder.receivedLayout.findViewById(R.id.En);
        holder.receivedEmojiLayout = holder.receivedLayout.findViewById(R.id.Gn);
        holder.receivedRichLayout = holder.receivedLayout.findViewById(R.id.Qn);
        holder.receivedRichTextView = holder.receivedLayout.findViewById(R.id.vn);
        holder.receivedImageLayout = holder.receivedLayout.findViewById(R.id.In);
        holder.cardImage1 = holder.receivedLayout.findViewById(R.id.Jn);
        holder.receivedCardLayout = holder.receivedLayout.findViewById(R.id.wn);
        holder.receivedLocationLayout = holder.receivedLayout.findViewById(R.id.Kn);
        holder.receivedVideoLayout = holder.receivedLayout.findViewById(R.id.p7_row_received_media);
        holder.cardImage2 = holder.receivedLayout.findViewById(R.id.Yn);
        holder.cardText2 = holder.receivedLayout.findViewById(R.id.bo);
        holder.receivedTextLayout = holder.receivedLayout.findViewById(R.id.Xn);
        holder.receivedTextView = holder.receivedLayout.findViewById(R.id.Un);
        holder.receivedTranslateView = holder.receivedLayout.findViewById(R.id.Pn);
        holder.receivedFileLayout = holder.receivedLayout.findViewById(R.id.kn);
        holder.cardImage3 = holder.receivedLayout.findViewById(R.id.X8);
        holder.cardText5 = holder.receivedLayout.findViewById(R.id.O8);
        holder.cardText6 = holder.receivedLayout.findViewById(R.id.R8);
        holder.cardText7 = holder.receivedLayout.findViewById(R.id.U8);
        holder.receivedVoiceLayout = holder.receivedLayout.findViewById(R.id.tn);
        holder.cardRow10 = holder.receivedLayout.findViewById(R.id.un);
        holder.cardImage4 = holder.receivedLayout.findViewById(R.id.sn);
        holder.cardText8 = holder.receivedLayout.findViewById(R.id.qn);
        holder.cardText9 = holder.receivedLayout.findViewById(R.id.pn);
        holder.cardRow11 = holder.receivedLayout.findViewById(R.id.On);
        holder.cardText10 = holder.receivedLayout.findViewById(R.id.Mn);
        holder.cardText11 = holder.receivedLayout.findViewById(R.id.Nn);
        holder.receivedOrderLayout = holder.receivedLayout.findViewById(R.id.hn);
        holder.receivedProductLayout = holder.receivedLayout.findViewById(R.id.jn);
        holder.receivedInquiryLayout = holder.receivedLayout.findViewById(R.id.in);
        holder.cardRow15 = holder.receivedLayout.findViewById(R.id.Ln);
        holder.cardText12 = holder.receivedLayout.findViewById(R.id.mn);
        holder.cardText13 = holder.receivedLayout.findViewById(R.id.ln);
        holder.receivedLinkLayout = holder.receivedLayout.findViewById(R.id.rn);
        holder.receivedForwardLayout = holder.receivedLayout.findViewById(R.id.rn);
        holder.receivedMarkView = holder.receivedLayout.findViewById(R.id.Y0);
        holder.cardButton = holder.receivedLayout.findViewById(R.id.e4);

        holder.sentLayout = convertView.findViewById(R.id.E3);
        holder.sentAvatar = holder.sentLayout.findViewById(R.id.Sr);
        holder.peerTipView = holder.receivedLayout.findViewById(R.id.on);
        holder.sentNameView = holder.sentLayout.findViewById(R.id.pr);
        holder.sentAiTag = holder.sentLayout.findViewById(R.id.lr);
        holder.statusContainer = holder.sentLayout.findViewById(R.id.or);
        holder.sentRichLayout = holder.sentLayout.findViewById(R.id.Br);
        holder.sentRichTextView = holder.sentLayout.findViewById(R.id.dr);
        holder.sentImageLayout = holder.sentLayout.findViewById(R.id.qr);
        holder.quoteImage1 = holder.sentLayout.findViewById(R.id.rr);
        holder.sentCardLayout = holder.sentLayout.findViewById(R.id.Ar);
        holder.statusButton = holder.sentLayout.findViewById(R.id.Cr);
        holder.sentLocationLayout = holder.sentLayout.findViewById(R.id.er);
        holder.sentEmojiLayout = holder.sentLayout.findViewById(R.id.sr);
        holder.sentTextLayout = holder.sentLayout.findViewById(R.id.Kr);
        holder.sentTextView = holder.sentLayout.findViewById(R.id.Gr);
        holder.sentTranslateView = holder.sentLayout.findViewById(R.id.zr);
        holder.sentFileLayout = holder.sentLayout.findViewById(R.id.ir);
        holder.quoteImage2 = holder.sentLayout.findViewById(R.id.Y8);
        holder.quoteText4 = holder.sentLayout.findViewById(R.id.P8);
        holder.quoteText5 = holder.sentLayout.findViewById(R.id.S8);
        holder.quoteText6 = holder.sentLayout.findViewById(R.id.V8);
        holder.quoteProgress = holder.sentLayout.findViewById(R.id.dj);
        holder.sentVoiceLayout = holder.sentLayout.findViewById(R.id.br);
        holder.quoteRow11 = holder.sentLayout.findViewById(R.id.ar);
        holder.quoteImage3 = holder.sentLayout.findViewById(R.id.Zq);
        holder.quoteText7 = holder.sentLayout.findViewById(R.id.cr);
        holder.quoteRow12 = holder.sentLayout.findViewById(R.id.yr);
        holder.quoteText8 = holder.sentLayout.findViewById(R.id.wr);
        holder.quoteText9 = holder.sentLayout.findViewById(R.id.xr);
        holder.sentVideoLayout = holder.sentLayout.findViewById(R.id.p7_row_sent_media);
        holder.quoteRing = holder.sentLayout.findViewById(R.id.Or);
        holder.quoteImage4 = holder.sentLayout.findViewById(R.id.Lr);
        holder.quoteImage5 = holder.sentLayout.findViewById(R.id.Nr);
        holder.quoteText10 = holder.sentLayout.findViewById(R.id.Pr);
        holder.sentOrderLayout = holder.sentLayout.findViewById(R.id.fr);
        holder.sentProductLayout = holder.sentLayout.findViewById(R.id.hr);
        holder.sentInquiryLayout = holder.sentLayout.findViewById(R.id.gr);
        holder.quoteRow16 = holder.sentLayout.findViewById(R.id.ur);
        holder.quoteText11 = holder.sentLayout.findViewById(R.id.vr);
        holder.quoteText12 = holder.sentLayout.findViewById(R.id.tr);
        holder.sentLinkLayout = holder.sentLayout.findViewById(R.id.Yq);
        holder.sentForwardLayout = holder.sentLayout.findViewById(R.id.Yq);
        holder.sentMarkView = holder.sentLayout.findViewById(R.id.Z0);
        holder.readStatusView = holder.sentLayout.findViewById(R.id.HB);
        holder.selfTipView = holder.sentLayout.findViewById(R.id.Qr);
        holder.statusFailIcon = holder.sentLayout.findViewById(R.id.Tr);

        // The image and voice rows read the same side views under their own names.
        holder.rightTextView = holder.sentRichLayout;
        holder.rightTranslateView = holder.sentTextLayout;
        holder.rightVoiceView = holder.sentVoiceLayout;
        holder.rightFileView = holder.sentFileLayout;
        holder.rightFileContainer = holder.sentFileLayout;
        holder.rightFileIcon = holder.sentLayout.findViewById(R.id.p7_row_sent_file_icon);
        holder.rightFileName = holder.sentLayout.findViewById(R.id.p7_row_sent_file_name);
        holder.rightFileSize = holder.sentLayout.findViewById(R.id.p7_row_sent_file_size);
        holder.rightFileStatus = holder.sentLayout.findViewById(R.id.p7_row_sent_file_status);
        holder.sentFileProgress = holder.sentLayout.findViewById(R.id.p7_row_sent_file_progress);
        holder.rightCardView = holder.sentCardLayout;
        holder.rightQuoteView = holder.quoteRow16;
        holder.rightVideoView = holder.sentVideoLayout;
        holder.rightLinkView = holder.sentLinkLayout;
        holder.rightLocationView = holder.sentLocationLayout;
        holder.rightEmojiView = holder.sentEmojiLayout;
        holder.rightRecallView = holder.sentForwardLayout;
        holder.rightExtraView = holder.selfTipView;
        holder.rightImageLayout = holder.sentImageLayout;
        holder.rightImageView = holder.sentLayout.findViewById(R.id.rr);
        holder.rightImageButton = holder.sentLayout.findViewById(R.id.Cr);
        holder.leftTextView = holder.receivedRichLayout;
        holder.leftTranslateView = holder.receivedTextLayout;
        holder.leftVoiceView = holder.receivedVoiceLayout;
        holder.leftFileView = holder.receivedFileLayout;
        holder.leftFileContainer = holder.receivedFileLayout;
        holder.leftFileIcon = holder.receivedLayout.findViewById(R.id.p7_row_received_file_icon);
        holder.leftFileName = holder.receivedLayout.findViewById(R.id.p7_row_received_file_name);
        holder.leftFileSize = holder.receivedLayout.findViewById(R.id.p7_row_received_file_size);
        holder.leftFileStatus = holder.receivedLayout.findViewById(R.id.p7_row_received_file_status);
        holder.leftCardView = holder.receivedCardLayout;
        holder.leftQuoteView = holder.cardRow15;
        holder.leftVideoView = holder.receivedVideoLayout;
        holder.leftLinkView = holder.receivedLinkLayout;
        holder.leftLocationView = holder.receivedLocationLayout;
        holder.leftEmojiView = holder.receivedEmojiLayout;
        holder.leftRecallView = holder.receivedForwardLayout;
        holder.leftExtraView = holder.peerTipView;
        holder.leftImageLayout = holder.receivedImageLayout;
        holder.leftImageView = holder.receivedLayout.findViewById(R.id.Jn);
        holder.leftImageButton = holder.receivedLayout.findViewById(R.id.e4);
        holder.sentRichTextLayout = holder.sentRichLayout;
        holder.sentQuoteLayout = holder.quoteRow16;
        holder.sentCustomCardLayout = holder.sentCardLayout;
        holder.sentOrderCardLayout = holder.sentOrderLayout;
        holder.sentProductCardLayout = holder.sentProductLayout;
        holder.sentInquiryCardLayout = holder.sentInquiryLayout;
        holder.sentVoiceBubble = holder.sentLayout.findViewById(R.id.ar);
        holder.sentVoiceIcon = holder.sentLayout.findViewById(R.id.Zq);
        holder.sentVoiceDurationText = holder.sentLayout.findViewById(R.id.cr);
        holder.sentActionButton = holder.rightImageButton;
        holder.receivedRichTextLayout = holder.receivedRichLayout;
        holder.receivedQuoteLayout = holder.cardRow15;
        holder.receivedCustomCardLayout = holder.receivedCardLayout;
        holder.receivedOrderCardLayout = holder.receivedOrderLayout;
        holder.receivedProductCardLayout = holder.receivedProductLayout;
        holder.receivedInquiryCardLayout = holder.receivedInquiryLayout;
        holder.receivedVoiceBubble = holder.receivedLayout.findViewById(R.id.un);
        holder.receivedVoiceIcon = holder.receivedLayout.findViewById(R.id.sn);
        holder.receivedVoiceDurationText = holder.receivedLayout.findViewById(R.id.qn);
        holder.receivedUnplayedDot = holder.cardText9;
        holder.receivedActionButton = holder.leftImageButton;
        // The voice callbacks (AudioPlayCallback, AudioStateCallback) read them under theirs.
        holder.playIcon = holder.receivedVoiceIcon;
        holder.audioBubble = holder.receivedVoiceBubble;
        holder.playedMark = holder.receivedUnplayedDot;
        holder.resendButton = holder.receivedActionButton;
        holder.bubbleView = holder.sentVoiceBubble;
        holder.contentView = holder.sentVoiceLayout;
        holder.clickableView = holder.sentVoiceBubble;
        holder.failIcon = holder.statusButton;
        holder.progressBar = holder.statusFailIcon;
        // The card rows (bindCardMessage2, bindWideCard) read the side views under theirs.
        holder.senderName = holder.sentNameView;
        holder.senderAvatar = holder.sentAvatar;
        holder.timeView = holder.sentLayout.findViewById(R.id.p7_row_sent_time);
        holder.sendStatusView = holder.statusContainer;
        holder.assignTipView = holder.sentAiTag;
        holder.quoteView = holder.quoteRow16;
        holder.selfWideCardLayout = holder.sentLayout.findViewById(R.id.p7_row_sent_wide_card);
        holder.sentWideCardLayout = holder.selfWideCardLayout;
        holder.selfProductLayout = holder.sentProductLayout;
        holder.selfOrderLayout = holder.sentOrderLayout;
        holder.selfFileLayout = holder.sentFileLayout;
        holder.selfCardLayout = holder.sentLayout.findViewById(R.id.Ar);
        holder.selfTranslateView = holder.sentTextLayout;
        holder.selfExtraView = holder.selfTipView;
        holder.otherNameView = holder.receivedNameView;
        holder.otherAvatarView = holder.receivedAvatar;
        holder.otherTimeView = holder.receivedLayout.findViewById(R.id.p7_row_received_time);
        holder.otherSendStatus = holder.receivedLayout.findViewById(R.id.p7_row_received_status);
        holder.otherReadView = holder.receivedLayout.findViewById(R.id.p7_row_received_read);
        holder.otherAssignView = holder.receivedAiTag;
        holder.otherQuoteView = holder.cardRow15;
        holder.otherFileView = holder.receivedFileLayout;
        holder.otherWideCardLayout = holder.receivedLayout.findViewById(R.id.p7_row_received_wide_card);
        holder.receivedWideCardLayout = holder.otherWideCardLayout;
        // The FAQ, file and media rows (bindCardMessage3, bindFileMessage, bindMediaMessage) read the side views under theirs.
        holder.receivedFaqLayout = holder.receivedLayout.findViewById(R.id.p7_row_received_faq);
        holder.receivedFaqContainer = holder.receivedLayout.findViewById(R.id.p7_row_received_faq_container);
        holder.receivedRtcLayout = holder.receivedLayout.findViewById(R.id.p7_row_received_rtc);
        holder.receivedPlayButton = holder.receivedLayout.findViewById(R.id.p7_row_received_play);
        holder.receivedMediaLayout = holder.receivedLayout.findViewById(R.id.p7_row_received_media);
        holder.receivedMediaImage = holder.receivedLayout.findViewById(R.id.p7_row_received_media_image);
        holder.receivedMediaInfo = holder.receivedLayout.findViewById(R.id.p7_row_received_media_info);
        holder.receivedTranslateLayout = holder.receivedTextLayout;
        holder.sentFaqLayout = holder.sentLayout.findViewById(R.id.p7_row_sent_faq);
        holder.sentFaqContainer = holder.sentLayout.findViewById(R.id.p7_row_sent_faq_container);
        holder.sentRtcLayout = holder.sentLayout.findViewById(R.id.p7_row_sent_rtc);
        holder.sentPlayButton = holder.sentLayout.findViewById(R.id.p7_row_sent_play);
        holder.sentMediaLayout = holder.sentLayout.findViewById(R.id.p7_row_sent_media);
        holder.sentMediaImage = holder.sentLayout.findViewById(R.id.p7_row_sent_media_image);
        holder.sentMediaInfo = holder.sentLayout.findViewById(R.id.p7_row_sent_media_info);
        holder.sentTranslateLayout = holder.sentTextLayout;
        holder.otherExtraView = holder.peerTipView;
        holder.otherTranslateView = holder.receivedTextLayout;
        holder.otherOrderView = holder.receivedOrderLayout;
        holder.otherCardLayout = holder.receivedLayout.findViewById(R.id.wn);
        holder.positionView = holder.leftImageButton;
        // The custom card row (bindCustomView: order/product cards) reads the side views under theirs.
        holder.receivedCustomLayout = holder.receivedLayout.findViewById(R.id.p7_row_received_wide_card);
        holder.receivedImageView = holder.receivedImageLayout;
        holder.receivedFaceView = holder.receivedEmojiLayout;
        holder.receivedReplyLayout = holder.cardRow15;
        holder.receivedMergeLayout = holder.receivedForwardLayout;
        holder.receivedStatusView = holder.otherSendStatus;
        holder.sentCustomLayout = holder.sentLayout.findViewById(R.id.p7_row_sent_wide_card);
        holder.sentImageView = holder.sentImageLayout;
        holder.sentFaceView = holder.sentEmojiLayout;
        holder.sentReplyLayout = holder.quoteRow16;
        holder.sentMergeLayout = holder.sentForwardLayout;
        holder.sentStatusView = holder.statusContainer;
        // The catalog row (bindItemView) reads the sides and both sides' views under theirs.
        holder.leftContent = holder.receivedLayout;
        holder.rightContent = holder.sentLayout;
        holder.leftText = holder.receivedTextLayout;
        holder.leftImage = holder.leftImageView;
        holder.leftCardText = holder.receivedCardLayout;
        holder.leftVoiceLayout = holder.receivedVoiceLayout;
        holder.leftVideoLayout = holder.receivedVideoLayout;
        holder.leftLinkLayout = holder.receivedLinkLayout;
        holder.leftEmojiLayout = holder.receivedEmojiLayout;
        holder.leftEmoji = holder.receivedEmojiLayout;
        holder.leftSticker = holder.receivedEmojiLayout;
        holder.leftQuoteLayout = holder.cardRow15;
        holder.leftRecallText = holder.receivedForwardLayout;
        holder.leftTipText = holder.peerTipView;
        holder.rightText = holder.sentTextLayout;
        holder.rightImage = holder.rightImageView;
        holder.rightCardText = holder.sentCardLayout;
        holder.rightCardLayout = holder.sentCardLayout;
        holder.rightVoiceLayout = holder.sentVoiceLayout;
        holder.rightVideoLayout = holder.sentVideoLayout;
        holder.rightLinkLayout = holder.sentLinkLayout;
        holder.rightEmoji = holder.sentEmojiLayout;
        holder.rightQuoteText = holder.quoteRow16;
        holder.rightRecallText = holder.sentForwardLayout;
        holder.rightTipText = holder.selfTipView;
        holder.rightImageRetry = holder.rightImageButton;
        holder.rightVideoRetry = holder.rightImageButton;
        holder.rightFileExtraView = holder.sentFileProgress;
        // The reply rows (bindReplyMessage) read their text and quote line under these names.
        holder.receivedReplyTextView = (TextView) holder.cardText12;
        holder.receivedQuoteView = (TextView) holder.cardText13;
        holder.sentReplyTextView = (TextView) holder.quoteText11;
        holder.sentQuoteView = (TextView) holder.quoteText12;
        // The full-width rows (bindBasicView, bindInquiryTip) read the row's parts under theirs.
        holder.rootContainer = holder.contentRoot;
        holder.customContainer = holder.contentLayout;
        holder.tipContainer = holder.tipLayout;
        holder.cardContainer = (LinearLayout) holder.riskTipLayout;
        holder.mediaContainer = holder.receivedLayout;
        holder.audioContainer = holder.sentLayout;
        // The short video row (bindSentMessage) reads the media views under its own names.
        holder.receivedVideoImage = holder.receivedMediaImage;
        holder.receivedVideoDurationText = holder.receivedMediaInfo;
        holder.sentVideoImage = holder.sentMediaImage;
        holder.sentVideoPlayIcon = holder.sentPlayButton;
        holder.sentVideoDurationText = holder.sentMediaInfo;
        holder.sentVideoProgress = (TMRingProgressBar) holder.quoteRing;
        // The call rows (bindRtcMessage) read the texts inside the call view under theirs.
        holder.receivedRtcAudioText = (TextView) holder.cardText10;
        holder.receivedRtcVideoText = (TextView) holder.cardText11;
        holder.sentRtcAudioText = (TextView) holder.quoteText8;
        holder.sentRtcVideoText = (TextView) holder.quoteText9;

        // The holder is attached to the row view so later binds can fetch it with getTag() instead
        // of calling initViews again.
        convertView.setTag(holder);
    }

    /**
     * An access-page row shows only contentLayout. The received and sent sides, the time and the
     * content root are hidden first because a recycled row may still show them from an earlier
     * message.
     */
    private void bindAccessPage(final int position, MessageInfo message, MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        // The built view is cached on the message with setView(). Only the first bind for a
        // message inflates the layout and parses its meta; later binds reuse that view.
        if (message.getView() != null) {
            // Clearing first means a recycled row shows only this message's view, not the one it
            // held before.
            holder.contentLayout.removeAllViews();
            addViewFullWidth(holder.contentLayout, message.getView());
        } else {
            View cachedView = LayoutInflater.from(context).inflate(R.layout.a3, null);
            TextView textView = cachedView.findViewById(R.id.s);
            // If the meta cannot be converted (null) or is not an access page, the inflated view
            // is still cached with the text view in its layout's default state.
            MessageMeta messageMeta = JsonUtils.convert(message.getMsgMeta(),
                    MessageMeta.class);

            if (messageMeta != null && messageMeta.isAccessPage()) {
                // This relies on getCustomMeta() being non-null whenever isAccessPage() is true.
                MessageMeta.ExtraAccessPageDescriptor sdkAccessPageDescriptor = messageMeta.getCustomMeta().getAccessPageDescriptor();

                AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(
                        sdkAccessPageDescriptor);

                // In every branch, the details text shows only when the descriptor has access-page
                // data. It stays hidden for type 2 when the inquiry id is empty. The branches
                // differ only when there is no data: eq 3 or 4 hides the text without setting the
                // span, while other values hide it and still set the span.
                if (sdkAccessPageDescriptor.getEq() == 4 || sdkAccessPageDescriptor.getEq() == 3) {
                    if (AccessPageUtils.hasAccessPageData(sdkAccessPageDescriptor)) {
                        if (sdkAccessPageDescriptor.getType() == 2 && StringUtils2.isEmpty(sdkAccessPageDescriptor.getInquiryId())) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                            setViewDetailsSpan(textView, accessPageInfo);
                        }
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else if (AccessPageUtils.hasAccessPageData(sdkAccessPageDescriptor)) {
                    if (sdkAccessPageDescriptor.getType() == 2 && StringUtils2.isEmpty(sdkAccessPageDescriptor.getInquiryId())) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        setViewDetailsSpan(textView, accessPageInfo);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    setViewDetailsSpan(textView, accessPageInfo);
                }
            }
            // Cached even when the text was hidden, so the decision is not made again on the next
            // bind.
            message.setView(cachedView);
            holder.contentLayout.removeAllViews();
            addViewFullWidth(holder.contentLayout, message.getView());
        }
    }

    /**
     * Unlike the access page, this view is inflated again on every bind and is not cached on the
     * message. The expand state lives on the message, so it survives row recycling and rebinds.
     */
    @SuppressLint({"MissingInflatedId", "StringFormatMatches"})
    private void bindFaqView(MessageInfo message, MessageViewHolder holder) {
        View cachedView = LayoutInflater.from(context).inflate(R.layout.H3, null);
        TextView textView = cachedView.findViewById(R.id.a1);
        LinearLayout faqItemsLayout = cachedView.findViewById(R.id.O0);
        LinearLayout expandContainer = cachedView.findViewById(R.id.Q0);
        TextView expandTextView = cachedView.findViewById(R.id.xv);
        ImageView expandIcon = cachedView.findViewById(R.id.wv);

        if (message.isFaqQuestionExpand()) {
            expandTextView.setText(context.getResources().getString(R.string.Ub));
            expandIcon.setImageResource(R.drawable.la);
        } else {
            expandTextView.setText(context.getResources().getString(R.string.Vb));
            expandIcon.setImageResource(R.drawable.ma);
        }

        // Items come from the message meta. The translated list is assigned back, and it is sorted
        // only after translation filling, so the sort applies to the list that is actually
        // rendered.
        List<MessageInfo> faqList = ChatListUtils.getFailedMessages(
                message.getMsgMeta());

        faqList = MessageRepository.INSTANCE.fillTranslatedMessages(faqList);
        Collections.sort(faqList, messageComparator);

        // With no items, the count text, the item list and the click listener are all left unset,
        // but the view is still added to the row.
        if (!faqList.isEmpty()) {
            // The count is formatted into the string; for example, 3 items gives R.string.Wb with
            // 3.
            textView.setText(context.getResources()
                    .getString(R.string.Wb, faqList.size()));
            // Items are rendered only while expanded; when collapsed, the container is emptied.
            if (message.isFaqQuestionExpand()) {
                renderMessages(faqItemsLayout, faqList);
            } else {
                faqItemsLayout.removeAllViews();
            }

            // Clicking toggles the flag on the message, then notifyDataSetChanged() rebinds the
            // list. The rebind inflates this view again and sets the text, icon and items from the
            // new flag.
            expandContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The analytics enter and exit hooks wrap the whole handler body, so the exit
                    // call must stay after notifyDataSetChanged().
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (message.isFaqQuestionExpand()) {
                        message.setFaqQuestionExpand(false);
                        expandTextView.setText(
                                context.getResources().getString(R.string.Ub));
                        expandIcon.setImageResource(R.drawable.la);
                    } else {
                        message.setFaqQuestionExpand(true);
                        expandTextView.setText(context.getResources().getString(R.string.Vb));
                        expandIcon.setImageResource(R.drawable.ma);
                    }

                    notifyDataSetChanged();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The FAQ view is added with inset width, while the access-page view is added at full
        // width.
        holder.contentLayout.removeAllViews();
        addViewInsetWidth(holder.contentLayout, cachedView);
    }

    private String currentId;

    /**
     * assign message
     */
    private  String operatorId="";

    /**
     * assign message
     */
    public boolean followRecordMode = false;
    public String followerDomainUserId = "";


    private final ConcurrentHashMap<String, SkeletonController> skeletonTasks = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, Runnable> cardFetchTasks = new ConcurrentHashMap<>();

    private HashMap<Integer, Long> triggerTimes = new HashMap<>();

    private MessageComparator comparator;

    /**
     * Inflates a new layout on every call and fills it for the four assign message types (B2N,
     * B2O, O2B, N2B). Any other type gets the bare layout with the remark and history row hidden.
     * Names come only from userInfoMap. Missing users trigger loadUserInfo instead of blocking.
     */
    private View createAssignView(int position, MessageInfo messageInfo) {
        View layout = LayoutInflater.from(context).inflate(R.layout.t4, null);

        LinearLayout ll_access_page_raw = layout.findViewById(R.id.c8);
        LinearLayout ll_access_page_tel = layout.findViewById(R.id.DB);

        LinearLayout ll_access_page_merchant = layout.findViewById(R.id.I0);
        View ll_assign=layout.findViewById(R.id.J1);
        TextView tv_assign_history=layout.findViewById(R.id.G1);
        TextView tv_assign_detail=layout.findViewById(R.id.S1);
        TextView tv_remark=layout.findViewById(R.id.P1);

        // Both rows start GONE. Branches that never touch them, such as O2B and N2B for the
        // remark, leave them hidden.
        tv_remark.setVisibility(View.GONE);

        ll_assign.setVisibility(View.GONE);
        MTMessageType mtMessageType = messageInfo.getMsgType();
        if (mtMessageType == MTMessageType.BOM_ASSIGN_B2N) {

            String assignId = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "assignId");
            String oriFollowerId = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "oriFollower");
            String hasHistory = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "hasHistory");
            String beforeTimestamp = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "beforeTimestamp");
            String remarkText = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "remark");
            String firstAssign = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "firstAssign");

            if (StringUtils2.isNotEmpty(remarkText)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注："+remarkText);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            ChatUserInfoBean oriFollowerInfoBean = userInfoMap.get(oriFollowerId);
            ChatUserInfoBean newFollowerInfoBean = userInfoMap.get(chatUserId);
            // Used only when followRecordMode is false.
            ChatUserInfoBean opObject = userInfoMap.get(operatorId);

            String oriFollowerNickName = "";
            String newFollowerNickName = "";
            String domainUserId = "";
            String opName = "";

            if (oriFollowerInfoBean != null) {
                oriFollowerNickName = oriFollowerInfoBean.getChatUserNickName();
            } else { loadUserInfo(oriFollowerId, messageInfo.getSvrMsgId()); }
            if (newFollowerInfoBean != null) {
                newFollowerNickName = newFollowerInfoBean.getChatUserNickName();
                domainUserId = newFollowerInfoBean.getChatDomainUserId();
            }
            // When followRecordMode is set, the operator name comes from followerDomainUserId, and a
            // missing entry triggers a user info request. Otherwise it comes from operatorId, and
            // a missing entry just leaves the name empty.
            if (followRecordMode) {
                ChatUserInfoBean OPUserBean = userInfoMap.get(followerDomainUserId);
                if (OPUserBean != null) {
                    opName = OPUserBean.getChatUserNickName();
                } else { loadUserInfo(followerDomainUserId, messageInfo.getSvrMsgId());}
            } else {
                if (opObject != null) {
                    opName = opObject.getChatUserNickName();
                }
            }

            String details = ChatListUtils.buildAssignTextWithFlag(context,oriFollowerNickName, opName, newFollowerNickName, mtMessageType,ChatListUtils.isAdminDomainUserId(domainUserId));
            // A firstAssign meta value of exactly "false" replaces the text from getAssignDetail
            // with the R.string.Ec text, formatted with the original follower's nickname. Any
            // other value, including a missing one, keeps the getAssignDetail text.
            if( firstAssign != null && firstAssign.equals("false")){
                details = context.getString(R.string.Ec, oriFollowerNickName);
            }

            tv_assign_detail.setText(details);
            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(oriFollowerNickName);
            keyWords.add(opName);
            keyWords.add(newFollowerNickName);
            // Every name is passed as a keyword even when empty.
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);
            String detailName = context.getString(R.string.Jc);
            if (StringUtils2.isNotEmpty(assignId)) {
                tv_assign_history.setVisibility(View.VISIBLE);
                tv_assign_history.setText(detailName);
            } else {
                tv_assign_history.setVisibility(View.GONE);
            }

            // The click listener can only capture an effectively final local. domainUserId is
            // reassigned above, so it is copied here first.
            String finalDomainUserId = domainUserId;
            tv_assign_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // This branch passes the original follower id first and the new follower's
                    // domain user id second. The N2B branch below passes the current user's domain
                    // id first and the original follower id second. Keep each order as it is,
                    // since the dialog receives them positionally.
                    showAssignHistory(oriFollowerId, finalDomainUserId, beforeTimestamp, assignId, "", "");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Shown only for the exact string "true". Otherwise the row stays GONE from the reset
            // at the top of the method.
            if ("true".equals(hasHistory)) {
                ll_assign.setVisibility(View.VISIBLE);
            }
            ll_assign.setOnClickListener(new AssignListClickListener(this,assignId,ll_access_page_merchant,ll_access_page_tel,ll_access_page_raw,mtMessageType,messageInfo));
        } else if (mtMessageType == MTMessageType.BOM_ASSIGN_B2O) {

            String remarkText = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "remark");

            String newFollowerId = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "newFollower");
            if (StringUtils2.isNotEmpty(remarkText)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注："+remarkText);
            } else {
                tv_remark.setVisibility(View.GONE);
            }
            ChatUserInfoBean newFollowerInfoBean = userInfoMap.get(newFollowerId);

            // In B2O, the chatUserId user supplies both the operator name and the domain id used
            // for the isCurrentUser check.
            ChatUserInfoBean opObject = userInfoMap.get(chatUserId);

            String newFollowerNickName = "";
            String domainUserId = "";
            String opName = "";
            if (newFollowerInfoBean != null) {
                newFollowerNickName = newFollowerInfoBean.getChatUserNickName();
            } else {
                loadUserInfo(newFollowerId, messageInfo.getSvrMsgId());
            }

            if (opObject != null) {
                opName = opObject.getChatUserNickName();
                domainUserId = opObject.getChatDomainUserId();
            }

            // For B2O, the first name slot is "" and the new follower comes before the operator.
            // The isCurrentUser check uses the chatUserId user's domain id.
            String details = ChatListUtils.buildAssignTextWithFlag(context,"", newFollowerNickName, opName, mtMessageType,ChatListUtils.isAdminDomainUserId(domainUserId));
            tv_assign_detail.setText(details);
            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(newFollowerNickName);
            keyWords.add(opName);
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);
            tv_assign_history.setVisibility(View.GONE);
        } else if (mtMessageType == MTMessageType.BOM_ASSIGN_O2B) {

            String newFollowerId = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "newFollower");
            ChatUserInfoBean newFollowerInfoBean = userInfoMap.get(newFollowerId);
            String newFollowerNickName = "";
            if (newFollowerInfoBean != null) {
                newFollowerNickName = newFollowerInfoBean.getChatUserNickName();
            } else {
                loadUserInfo(newFollowerId, messageInfo.getSvrMsgId());
            }

            ChatUserInfoBean opObject = userInfoMap.get(chatUserId);

            String opName = "";
            if (opObject != null) {
                opName = opObject.getChatUserNickName();
            }

            // O2B names the chatUserId user first and the new follower second, with the third slot
            // empty.
            String details = ChatListUtils.buildAssignTextNoFlag(context, opName, newFollowerNickName, "", mtMessageType);
            tv_assign_detail.setText(details);

            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(newFollowerNickName);
            keyWords.add(opName);
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);

            // The label shows whenever the new follower id is present, even if the nickname has
            // not loaded. In that case the R.string.Hc text is formatted with "".
            if(StringUtils2.isNotEmpty(newFollowerId)){
                tv_assign_history.setVisibility(View.VISIBLE);
            }else{
                tv_assign_history.setVisibility(View.GONE);
            }

            tv_assign_history.setText(context.getString(R.string.Hc, newFollowerNickName));

            tv_assign_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // userInfoMap is read again at click time, so info that arrived after
                    // rendering is used. If it is still missing, the click only requests it again
                    // and no chat is started.
                    ChatUserInfoBean userInfoBean = userInfoMap.get(newFollowerId);
                    if (userInfoBean != null) {
                        ChatListUtils.startChatActivity(context,userInfoBean.getChatUserId(), userInfoBean.getChatUserNickName());
                    } else {
                        loadUserInfo(newFollowerId, messageInfo.getSvrMsgId());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (mtMessageType == MTMessageType.BOM_ASSIGN_N2B) {

            String assignId = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "assignId");
            String oriFollowerId = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "oriFollower");
            String hasHistory = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "hasHistory");
            String beforeTimestamp = ChatListUtils.getMergeMsgField(messageInfo.getMsgMeta(), "beforeTimestamp");

            ChatUserInfoBean oriFollowerInfoBean = userInfoMap.get(oriFollowerId);
            ChatUserInfoBean opObject = userInfoMap.get(chatUserId);
            String oriFollowerNickName = "";
            if (oriFollowerInfoBean != null) {
                oriFollowerNickName = oriFollowerInfoBean.getChatUserNickName();
            } else { loadUserInfo(oriFollowerId, messageInfo.getSvrMsgId());}
            String opName = "";
            if (opObject != null) {
                opName = opObject.getChatUserNickName();
            }

            // N2B names the original follower first and the chatUserId user second.
            String details = ChatListUtils.buildAssignTextNoFlag(context, oriFollowerNickName, opName, "", mtMessageType);
            tv_assign_detail.setText(details);

            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(oriFollowerNickName);
            keyWords.add(opName);
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);

            String detailName = context.getString(R.string.Nc);
            // Falls back to the plain R.string.Nc label when the original follower's nickname is
            // empty. The label is shown only when assignId is non-empty.
            if (StringUtils2.isNotEmpty(oriFollowerNickName)) {
                detailName = context.getString(R.string.Mc, oriFollowerNickName);
            }
            if (StringUtils2.isNotEmpty(assignId)) {
                tv_assign_history.setVisibility(View.VISIBLE);
                tv_assign_history.setText(detailName);
            } else {
                tv_assign_history.setVisibility(View.GONE);
            }

           // Read once at bind time and captured by the listener. A later change in the core data
           // does not affect an already-bound click.
           String domainUserId=MTCoreData.getDefault().getDomainUserid();
            tv_assign_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    showAssignHistory(domainUserId, oriFollowerId, beforeTimestamp, assignId, "", "");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if ("true".equals(hasHistory)) {
                ll_assign.setVisibility(View.VISIBLE);
            }
            // N2B uses the retry variant of the listener. B2N uses AssignListClickListener with
            // the same arguments.
            ll_assign.setOnClickListener(new AssignListRetryClickListener(this,assignId,ll_access_page_merchant,ll_access_page_tel,ll_access_page_raw,mtMessageType,messageInfo));
        }

        return layout;
    }


    /**
     * bindCustomView3
     * @param messageInfo item
     * @param vh   holders
     */
    private void bindCustomView3(MessageInfo messageInfo, MessageViewHolder vh) {
        vh.receivedLayout.setVisibility(View.GONE);
        vh.sentLayout.setVisibility(View.GONE);
        vh.contentRoot.setVisibility(View.GONE);
        vh.tipLayout.setVisibility(View.GONE);
        vh.contentLayout.setVisibility(View.VISIBLE);
        // The built view is cached on the MessageInfo, so the layout and spans are made only once
        // per message. removeAllViews clears whatever the previous message bound to this recycled
        // holder left in contentLayout.
        if(messageInfo.getView() != null){
            vh.contentLayout.removeAllViews();
            addViewFullWidth(vh.contentLayout,messageInfo.getView());
        }else{
            View layout = LayoutInflater.from(context).inflate(R.layout.a3, null);
            TextView tv_word = layout.findViewById(R.id.s);

            // If the meta does not convert, the layout is still cached and shown, just without a
            // link span.
            MessageMeta customMsg = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            if (customMsg != null) {
                if (customMsg.isAccessPageMsgForBuyer()) {
                    MessageMeta.InquiryFrom inquiryFrom = customMsg.getCustomMeta().getInquiryFrom();
                    // A link is set only for buyer access-page messages that carry a non-empty
                    // inquiry product id.
                    if (inquiryFrom != null && StringUtils2.isNotEmpty(inquiryFrom.getProductId())) {
                        setLinkSpan(tv_word, customMsg.getCustomMeta().getInquiryFrom().getProductId());
                    }
                }

            }
            messageInfo.setView(layout);
            vh.contentLayout.removeAllViews();
            addViewFullWidth(vh.contentLayout,messageInfo.getView());
        }
    }

    /**
     * find message
     * @param svrMsgId svrMsgId
     * @return the matching position and message, or null
     */
    private UpdateMsgViewBean findMessageBySvrId2(String svrMsgId) {
        UpdateMsgViewBean index = null;
        // Returns null for a null or empty list. Entries that are null or have no server id are
        // skipped, and the first match wins. svrMsgId must not be null because equals is called on
        // it.
        if (messages == null || messages.isEmpty()) {
            return index;
        }
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo messageInfo = getItem(i);
            if (messageInfo == null) {
                continue;
            }
            if (StringUtils2.isEmpty(messageInfo.getSvrMsgId())) {
                continue;
            }

            if (svrMsgId.equals(messageInfo.getSvrMsgId())) {
               return new UpdateMsgViewBean(i,messageInfo);
            }
        }
        return index;
    }

    /**
     * update access page view
     * @param position position
     * @param messageInfo item
     * @param vh holders
     */
    private void bindAccessPageView(int position, MessageInfo messageInfo, MessageViewHolder vh) {
        vh.receivedLayout.setVisibility(View.GONE);
        vh.sentLayout.setVisibility(View.GONE);
        vh.contentRoot.setVisibility(View.GONE);
        vh.tipLayout.setVisibility(View.GONE);
        vh.contentLayout.setVisibility(View.VISIBLE);
        // Same caching as bindCustomView3, but the view is wrapped with addBubbleView instead of
        // being added at full width.
        if(messageInfo.getView() != null){
            vh.contentLayout.removeAllViews();
            addBubbleView(vh.contentLayout,messageInfo.getView());
        }else {
            View layout = LayoutInflater.from(context).inflate(R.layout.Z2, null);
            TextView tv_title = layout.findViewById(R.id.t);
            TextView tv_word = layout.findViewById(R.id.s);

            MessageMeta customMsg = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            if (customMsg != null) {
                if (customMsg.isAccessPage()) {
                    MessageMeta.ExtraAccessPageDescriptor apd = customMsg.getCustomMeta().getAccessPageDescriptor();
                    AccessPageInfo pageInfo = AccessPageUtils.toAccessPageInfo(apd);
                    // The title depends only on getEq(). Both eq branches below then choose the
                    // same text.
                    tv_title.setText(getClientTypeName(apd.getEq()));
                    if (apd.getEq() == 4 || apd.getEq() == 3) {
                        String detail;
                        if (AccessPageUtils.hasAccessPageData(apd)) {
                            // The detail row is visible only when the descriptor has page data.
                            // Otherwise it is hidden and tv_word is left untouched.
                            layout.findViewById(R.id.u).setVisibility(View.VISIBLE);
                            String displayName = AccessPageUtils.pickDisplayName(apd);
                            if (StringUtils2.isNotEmpty(displayName)) {
                                // A type 2 page without an inquiry id shows the plain display name
                                // with no link.
                                if (apd.getType() == 2 && StringUtils2.isEmpty(apd.getInquiryId())) {
                                    tv_word.setText(displayName);
                                } else {
                                    detail = "查看详情（" + displayName + "）";
                                    // The span runs from index 0 to 4, which covers exactly the
                                    // four characters 查看详情. For example, with "查看详情（Shoes）" only
                                    // the first four characters are linked and the bracketed name
                                    // stays plain text.
                                    setProductLinkSpan(tv_word, detail, 0, 4, pageInfo);
                                }
                            } else {
                                detail = "查看详情";
                                setProductLinkSpan(tv_word, detail, 0, 4, pageInfo);
                            }
                        } else {
                            layout.findViewById(R.id.u).setVisibility(View.GONE);
                        }
                    } else {
                        if (AccessPageUtils.hasAccessPageData(apd)) {
                            layout.findViewById(R.id.u).setVisibility(View.VISIBLE);
                            String displayName = AccessPageUtils.pickDisplayName(apd);
                            if (StringUtils2.isNotEmpty(displayName)) {
                                if ((apd.getType() == 2
                                        && StringUtils2.isEmpty(apd.getInquiryId()))) {
                                    tv_word.setText(displayName);
                                } else {
                                    String detail = "查看详情（" + displayName + "）";
                                    setProductLinkSpan(tv_word, detail, 0, 4, pageInfo);
                                }
                            } else {
                                setProductLinkSpan(tv_word, "查看详情", 0, 4, pageInfo);
                            }
                        } else {
                            layout.findViewById(R.id.u).setVisibility(View.GONE);
                        }
                    }
                }
            }
            messageInfo.setView(layout);
            vh.contentLayout.removeAllViews();
            addBubbleView(vh.contentLayout,messageInfo.getView());
        }
    }

    /**
     * Finds the media (type 7) or record (type 20) message whose first media item matches the id.
     * @param fileId file id or record id
     * @return the matching position and message, or null
     */
    private UpdateMsgViewBean findMediaMessage(String fileId) {
        UpdateMsgViewBean index = null;
        if (messages == null || messages.isEmpty()) {
            return index;
        }
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo messageInfo = getItem(i);
            // The type is read before the server id check, so getItem(i) must not return null
            // here.
            int msgType = messageInfo.getMsgType().value();
            if (StringUtils2.isEmpty(messageInfo.getSvrMsgId())) {
                continue;
            }
            if (msgType != 7 && msgType != 20) {
                continue;
            }
            MessageMeta metaMsg = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            // Only the first entry of multiMedias is considered. A message with an empty list is
            // skipped.
            MessageMeta.CustomMeta customMeta = metaMsg.getCustomMeta();
            MessageMeta.MultiMediaDescriptor mmd = null;
            if (customMeta != null && customMeta.getMultiMedias() != null
                    && !customMeta.getMultiMedias().isEmpty()) {
                mmd = customMeta.getMultiMedias().get(0);
            }
            if (mmd == null) {
                continue;
            }
            // Type 7 matches on the first media item's fileId, and type 20 on its recordId.
            // Further media items are never compared, and fileId must not be null.
            if (msgType == 7) {
                if (fileId.equals(mmd.getFileId())) {
                    return new UpdateMsgViewBean(i, messageInfo);
                }
            } else if (msgType == 20) {
                if (fileId.equals(mmd.getRecordId())) {
                    return new UpdateMsgViewBean(i, messageInfo);
                }
            }
        }
        return index;
    }

    /**
     * Hides the standard send, receive, content-root and tips rows before the FAQ content fills
     * contentLayout.
     */
    private void bindOtherView(int position, MessageInfo messageInfo, MessageViewHolder vh) {
        vh.receivedLayout.setVisibility(View.GONE);
        vh.sentLayout.setVisibility(View.GONE);
        vh.contentRoot.setVisibility(View.GONE);
        vh.tipLayout.setVisibility(View.GONE);
        vh.contentLayout.setVisibility(View.VISIBLE);
       bindFaqView(messageInfo,vh);
    }

    /**
     * Shows the assign history dialog, ignoring rapid repeated clicks.
     */
    private void showAssignHistory(String domainUserId,String chatUserId, String beforeTimestamp, String assignId, String requestTimestamp, String nextActionId) {
        // Repeated taps inside the rapid-click window return without opening a second dialog.
        if (WindowUtils.isRapidClick()) {
            return;
        }
        // context must be a ChatListActivity, because the cast is needed for its fragment manager.
        // Any other context throws ClassCastException here. The empty request timestamp and next
        // action id passed by both callers start the history without a paging cursor.
        TMShowAssignHistoryDialogFragment
                .Companion.newHistoryInstance(domainUserId,chatUserId,beforeTimestamp, assignId, requestTimestamp, nextActionId)
                .show(((ChatListActivity) context).getSupportFragmentManager(), "");
    }
    private ChatInputCallback inputCallback;

    /**
     * Shows only the content area and hides both chat sides, the highlight and the tip. With
     * forceRebuild the assign view is always recreated. Otherwise the view cached on the message
     * is reused, and built only once when missing. Old children are always removed first, so a
     * recycled row never holds two views.
     */
    private void bindContainerView(int position, MessageInfo info, MessageViewHolder holder, boolean forceRebuild) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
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
        TMShowAssignHistoryDialogFragment.Companion.newFullInstance(beforeDomainUserId, afterDomainUserId, String.valueOf(assignTime), assignId, "", "1", showAllAssign, true)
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
            holder.contentRoot.setBackgroundResource(R.color.Ei);
        } else {
            holder.contentRoot.setBackgroundResource(R.color.bj);
        }
    }

    /**
     * Shows only the tip text. Text and colour are set only for CHECK_FILE_VIRUS_TIP messages.
     */
    private void bindVirusTip(MessageInfo info, MessageViewHolder holder) {
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.VISIBLE);
        if (info.getMsgType().value() == MTMessageType.CHECK_FILE_VIRUS_TIP.value()) {
            holder.tipLayout.setTextColor(context.getResources().getColor(R.color.Xh));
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
                holder.tipLayout.setText(context.getString(R.string.se, result));
            } else {
                holder.tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card row: on the sender's side everything is hidden except the card layout.
     */
    private void bindCardMessage2(int position, MessageInfo info, MessageViewHolder holder) {
        holder.contentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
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
                MsgCardType type = ChatListUtils.getCardType(info);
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
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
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
                MsgCardType type = ChatListUtils.getCardType(info);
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
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        MsgCardType type = ChatListUtils.getCardType(info);
        if (ChatListUtils.isExtractionFailed(info)) {
            info.setView(createTipView(ChatListUtils.getExtractionCode(info)));
        }
        // Without a view yet, the card is fetched once; the result arrives through the card callback.
        if (info.getView() == null && cardLoader != null) {
            String cardParams = ChatListUtils.getCardJson(type, info);
            // The in-flight flag keeps rebinds from starting a second load for the same message
            // before the callback delivers the view.
            if (!info.isFetchCustomMsgInfoing()) {
                cardLoader.loadCardView(context, type, info.getSvrMsgId(), cardParams, ChatEntryType.ChatListActivity, this);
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
                        actionListener.onActionClick(R.id.yv);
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
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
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
                actionListener2.onFaqQuestionClick(faqQuestion, chatUserId);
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
                ChatSdkFacade.showFaqList(chatUserId, true, category);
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
                // The sender's entry comes from the friend store (bindUserInfo) before the card asks for it.
                bindUserInfo(info, holder);
                ChatUserInfoBean userInfo = userInfoMap.get(userId);
                String senderDomainUserId = userInfo != null ? userInfo.getChatDomainUserId() : info.getFromDomainUserId();
                cardLoader.loadOrderCard(context, MsgCardType.OrderLink, info.getSvrMsgId(), info.getMessage(), senderDomainUserId, this);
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
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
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
            params.width = ImageUtils.getScreenWidth(context) - ImageUtils.dpToPxWithContext(context, 130.0F);
            holder.selfWideCardLayout.setLayoutParams(params);
            if (longClickListener != null) {
                holder.selfWideCardLayout.setOnLongClickListener(longClickListener);
                // This tag has no key, unlike the R.id.Dw tag on card layouts, so the long-click
                // handler finds the message under a different tag here.
                holder.selfWideCardLayout.setTag(info);
            }
            bindTextContent(position, true, info, holder.selfWideCardLayout);
        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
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
            params.width = ImageUtils.getScreenWidth(context) - ImageUtils.dpToPxWithContext(context, 130.0F);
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
        holder.receivedLayout.setVisibility(View.GONE);
        holder.sentLayout.setVisibility(View.GONE);
        holder.contentRoot.setVisibility(View.GONE);
        holder.tipLayout.setVisibility(View.GONE);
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
    private static final long DEFAULT_DELAY = 80L;

    /**
     * Binds an FAQ message. Because the holder is shared by every message type, every other sent
     * or received sub-layout is hidden before the FAQ layout is shown.
     */
    private void bindCardMessage3(final int i, MessageInfo messageViewModel, MessageViewHolder messageViewHolder) {
        bindUserInfo(messageViewModel, messageViewHolder);
        if (isSelfMessage(messageViewModel)) {
            messageViewHolder.receivedLayout.setVisibility(View.GONE);
            messageViewHolder.sentLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentTextLayout.setVisibility(View.GONE);
            messageViewHolder.sentVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.sentCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentLocationLayout.setVisibility(View.GONE);
            messageViewHolder.sentRtcLayout.setVisibility(View.GONE);
            messageViewHolder.sentMediaLayout.setVisibility(View.GONE);
            messageViewHolder.sentFileLayout.setVisibility(View.GONE);
            messageViewHolder.sentOrderLayout.setVisibility(View.GONE);
            messageViewHolder.sentQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.sentTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.sentInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.sentWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentPlayButton.setVisibility(View.GONE);
            messageViewHolder.sentFaqLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageViewHolder.sentFaqLayout.getLayoutParams();
            // The bubble width is the screen width minus 130dp. If dp2px gives 390px for 130dp at
            // density 3, a 1080px screen yields 690px.
            layoutParams.width = ImageUtils.getScreenWidth(context) - ImageUtils.dpToPxWithContext(context, 130.0F);
            messageViewHolder.sentFaqLayout.setLayoutParams(layoutParams);
            View view = createFaqView(true, messageViewModel);
            // The container is cleared first so a rebind replaces the FAQ view rather than
            // stacking a second one.
            messageViewHolder.sentFaqContainer.removeAllViews();
            messageViewHolder.sentFaqContainer.addView(view);

        } else {
            messageViewHolder.sentLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedTextLayout.setVisibility(View.GONE);
            messageViewHolder.receivedVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.receivedCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLocationLayout.setVisibility(View.GONE);
            messageViewHolder.receivedRtcLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.GONE);
            messageViewHolder.receivedFileLayout.setVisibility(View.GONE);
            messageViewHolder.receivedOrderLayout.setVisibility(View.GONE);
            messageViewHolder.receivedQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.receivedInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.receivedWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageViewHolder.receivedFaqLayout.getLayoutParams();
            layoutParams.width = ImageUtils.getScreenWidth(context) - ImageUtils.dpToPxWithContext(context, 130.0F);
            messageViewHolder.receivedFaqLayout.setLayoutParams(layoutParams);
            messageViewHolder.receivedFaqLayout.setVisibility(View.VISIBLE);
            View view = createFaqView(false, messageViewModel);
            messageViewHolder.receivedFaqContainer.removeAllViews();
            messageViewHolder.receivedFaqContainer.addView(view);

        }
    }

    private void bindSelectionCheck(final int i, MessageInfo data, MessageViewHolder holder) {
        // The tags are set before any branch, so even rows excluded from selection carry their
        // position and data.
        holder.contentRoot.setTag(R.id.tag_position, i);
        holder.contentRoot.setTag(data);
        if (isSelectMode) {
            holder.selectCheck.performClick();
            // Each of the four excluded cases returns early. The checkbox stays invisible, the
            // icon is not updated, and taps are intercepted with no listener.
            if (ChatListUtils.isInquiryAssignMsg(data) && isSelfMessage(data)) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (ChatListUtils.isInquiryAssignMsg(data) && !data.isCanAssign) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (data.getMsgType() == MTMessageType.ORDER_MESSAGE && !data.isOperation) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (ChatListUtils.isRestrictedMessage(data) && isSelfMessage(data)) {
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                return;
            } else if (ChatListUtils.isRevokeType(data.getMsgType())) {
                holder.contentRoot.setmIsIntercept(true);
                holder.contentRoot.setOnClickListener(null);
                holder.selectCheck.setVisibility(View.INVISIBLE);
            } else {
                holder.contentRoot.setmIsIntercept(true);
                holder.selectCheck.setVisibility(View.VISIBLE);
                holder.contentRoot.setOnClickListener(clickListener);
                holder.contentRoot.setTag(R.id.tag_position, i);
                holder.contentRoot.setTag(data);
                // A message whose send status is not 1 shows no checkbox, but its row keeps the
                // click listener.
                if (data.getSendStatus() != 1) {
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                }
            }


            // pendingIds holds the server ids of selected messages. A selected row always shows
            // the checked icon, even when the limit is reached.
            if (pendingIds.contains(data.getSvrMsgId())) {
                holder.selectCheck.setImageResource(R.drawable.ic_select_checked);
            } else {
                // 已选满 30 条时不可再选
                if (pendingIds.size() < 30) {
                    holder.selectCheck.setImageResource(R.drawable.ic_select_normal);
                } else {
                    // With 30 ids already selected, an unselected row loses its click listener and
                    // shows the disabled icon. Selection can only grow again after something is
                    // removed.
                    holder.contentRoot.setOnClickListener(null);
                    holder.selectCheck.setImageResource(R.drawable.ic_select_disabled);
                }
            }
        } else {
            // Outside select mode the icon is reset, so a recycled holder never shows a stale
            // checked state.
            holder.selectCheck.setVisibility(View.GONE);
            holder.selectCheck.setImageResource(R.drawable.ic_select_normal);
        }
    }

    /**
     * Binds types 53 and 67. Video messages load a cover, and everything else loads a thumbnail.
     */
    private void bindMediaMessage(final int i, MessageInfo messageViewModel, MessageViewHolder messageViewHolder) {
        bindUserInfo(messageViewModel, messageViewHolder);
        if (isSelfMessage(messageViewModel)) {
            messageViewHolder.receivedLayout.setVisibility(View.GONE);
            messageViewHolder.sentLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentLocationLayout.setVisibility(View.GONE);
            messageViewHolder.sentCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.sentFileLayout.setVisibility(View.GONE);
            messageViewHolder.sentTextLayout.setVisibility(View.GONE);
            messageViewHolder.sentRtcLayout.setVisibility(View.GONE);
            messageViewHolder.sentOrderLayout.setVisibility(View.GONE);
            messageViewHolder.sentFaqLayout.setVisibility(View.GONE);
            messageViewHolder.sentQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.sentTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.sentInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.sentWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentPlayButton.setVisibility(View.GONE);
            messageViewHolder.sentMediaLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentMediaImage.setOnClickListener(clickListener);
            messageViewHolder.sentMediaImage.setOnLongClickListener(longClickListener);
            messageViewHolder.sentMediaImage.setTag(R.id.tag_message, messageViewModel);
            messageViewHolder.sentMediaImage.setTag(R.id.tag_position, i);
            // Send status is bound only on the sent side.
            bindSendStatus(messageViewModel, messageViewHolder);
            if (messageViewModel.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadVideoCover(messageViewHolder.sentMediaImage, messageViewHolder.sentMediaInfo, messageViewHolder.sentPlayButton,
                        messageViewModel, i);
            } else {
                loadVideoThumbnail(messageViewHolder.sentMediaImage, messageViewHolder.sentMediaInfo, messageViewHolder.sentPlayButton,
                        messageViewModel, i);
            }
        } else {
            messageViewHolder.sentLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.receivedCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLocationLayout.setVisibility(View.GONE);
            messageViewHolder.receivedRtcLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedFileLayout.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.GONE);
            messageViewHolder.receivedOrderLayout.setVisibility(View.GONE);
            messageViewHolder.receivedFaqLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTextLayout.setVisibility(View.GONE);
            messageViewHolder.receivedQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.receivedInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.receivedWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedMediaImage.setOnClickListener(clickListener);
            messageViewHolder.receivedMediaImage.setOnLongClickListener(longClickListener);
            messageViewHolder.receivedMediaImage.setTag(R.id.tag_message, messageViewModel);
            messageViewHolder.receivedMediaImage.setTag(R.id.tag_position, i);
            // Only the received play button carries the position tag.
            messageViewHolder.receivedPlayButton.setTag(i);

            if (messageViewModel.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadVideoCover(messageViewHolder.receivedMediaImage, messageViewHolder.receivedMediaInfo, messageViewHolder.receivedPlayButton, messageViewModel,
                        i);
            } else {
                loadVideoThumbnail(messageViewHolder.receivedMediaImage, messageViewHolder.receivedMediaInfo, messageViewHolder.receivedPlayButton, messageViewModel,
                        i);
            }
        }
    }

    /**
     * Inflates a new view on every call. A user name missing from userInfoMap triggers
     * postCardAsync with the user id and message id, and the title stays empty for this build.
     */
    private View createInquiryAssignView(MessageInfo messageViewModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_assign, null);
        TextView textTitle = view.findViewById(R.id.tv_inquiry_title);
        TextView textBtn = view.findViewById(R.id.tv_inquiry_action);
        TextView tv_remark = view.findViewById(R.id.tv_inquiry_remark);
        ImageView ivArrow = view.findViewById(R.id.iv_inquiry_arrow);
        String msgCount = ChatListUtils.getMergeDetailField(messageViewModel.getMsgMeta(), "inquiryCount");
        String totalMsgCount = ChatListUtils.getMergeDetailField(messageViewModel.getMsgMeta(), "msgCount");
        String remark = ChatListUtils.getMergeMsgField(messageViewModel.getMsgMeta(), "remark");
        if (!StringUtils2.isEmpty(remark) && !AppConfig2.hideRemark()) {
            tv_remark.setVisibility(View.VISIBLE);
            // The remark is shown only when it is non-empty and the config does not hide remarks.
            tv_remark.setText("备注：" + remark);
        } else {
            tv_remark.setVisibility(View.GONE);
        }

        ChatUserInfoBean chatUserInfoBean;
        String title = "";
        // Defaults apply to any inquiry type not matched below: no OSS-check flag, and the button
        // opens the merged messages.
        String flag = "false";
        String action = "openMergeMsg";
        chatUserInfoBean = userInfoMap.get(currentUserId);

        if (messageViewModel.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O) {
            String newFollowId = ChatListUtils.getMergeMsgField(messageViewModel.getMsgMeta(), "newFollower");
            ChatUserInfoBean newFollowInfo = userInfoMap.get(newFollowId);
            if (newFollowInfo != null) {
                title = newFollowInfo.getChatUserName();
            } else {
                postCardAsync(newFollowId,messageViewModel.getSvrMsgId());
            }
            action = "chatting";

        } else if (messageViewModel.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N) {
            // For B2N the current user's own entry takes precedence over the recipient's.
            if (chatUserInfoBean != null) {
                title = chatUserInfoBean.getChatUserName();
            } else {
                ChatUserInfoBean userInfoBean = userInfoMap.get(messageViewModel.getToDomainUserId());
                if (userInfoBean != null) {
                    title = userInfoBean.getChatUserName();
                } else {
                    postCardAsync(messageViewModel.getToDomainUserId(),messageViewModel.getSvrMsgId());
                }
            }
            action = "openMergeMsg";

        } else if (messageViewModel.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B) {
            // The flag is whatever the meta holds. The comparisons below use "true".equals, so a
            // missing value is treated as false without throwing.
            flag = ChatListUtils.getMergeDetailField(messageViewModel.getMsgMeta(), "fromOssCheck");
            action = "openMergeMsg";
        }

        String operationName = ChatListUtils.getMergeActionText(context, action);

        // The chat button is hidden while browsing history. The merge button is always shown.
        if (action.equals("chatting") && browseHistory) {
            textBtn.setVisibility(View.GONE);
        } else {
            textBtn.setVisibility(View.VISIBLE);
        }

        textBtn.setText(operationName);
        ivArrow.setVisibility(!"true".equals(flag) ? View.VISIBLE : View.GONE);
        // An OSS-check assignment shows the arrow hidden, and the check tip replaces any remark
        // text set above, even when remarks are hidden by config.
        if ("true".equals(flag)) {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(context.getResources().getString(R.string.oss_check_tip));
        }
        String string = ChatListUtils.buildAssignText(context, msgCount, totalMsgCount, title, messageViewModel.getMsgType(), flag);
        textTitle.setText(string);
        final String clickAction = action;
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored in select mode, so a tap on the button does not open anything
                // while rows are being picked.
                if (isSelectMode) {
                    return;
                }
                if (clickAction.equals("openMergeMsg")) {
                    ChatListUtils.startMergeActivity(context, messageViewModel.getSvrMsgId(), inquiryInfo, "");
                } else if (clickAction.equals("chatting")) {
                    // The follower is looked up again at click time, so a name that arrived after
                    // rendering is used. If it is still absent, the request is sent again and no
                    // chat opens.
                    String newFollowId = ChatListUtils.getMergeMsgField(messageViewModel.getMsgMeta(), "newFollower");
                    ChatUserInfoBean newFollowInfo = userInfoMap.get(newFollowId);
                    if (newFollowInfo != null) {
                        ChatListUtils.startChatActivity(context, newFollowInfo.getChatUserId(), newFollowInfo.getChatUserName());
                    }else{
                        postCardAsync(newFollowId,messageViewModel.getSvrMsgId());
                    }
                }
            }
        });

        return view;
    }

    /**
     * 按消息类型分发到对应的绑定方法
     */
    private void dispatchMessageBind(final int i, MessageInfo messageViewModel, MessageViewHolder messageViewHolder) {

        // Order matters here. The early-return branches handle tip-style and special rows with
        // their own layouts and never reach the shared reset below. A type that matches none of
        // them falls through to the switch.
        int msgType = messageViewModel.getMsgType().value();

        // Error-meta and extended-order messages return without touching any view, so a recycled
        // holder keeps whatever the previous row left in it.
        if (msgType == MTMessageType.ERROR_META_MESSAGE.value()
                || msgType == MTMessageType.EXTEND_ORDER_MESSAGE.value()) {
            return;
        } else if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            messageViewHolder.tipLayout.setVisibility(View.GONE);
            messageViewHolder.contentLayout.setVisibility(View.GONE);
            messageViewHolder.contentRoot.setVisibility(View.VISIBLE);

            messageViewHolder.riskTipLayout.setVisibility(View.GONE);

            // This overwrites the message text on the model itself, not just on the view. Every
            // later bind of this item, and any other reader of the model, sees the replacement
            // text.
            messageViewModel.setMessage(ChatListUtils.getUnsupportedMsgText(msgType, context));

            if (TranslateManager.INSTANCE.isTranslatedOrTranslating(messageViewModel)) {
                bindTextMessage(i, messageViewModel, messageViewHolder);
            } else {
                bindMessageItem2(i, messageViewModel, messageViewHolder);
            }
            return;
        } else if (ContactTypes.getTipTypes().contains(msgType)) {
            bindTipMessage(i, messageViewModel, messageViewHolder);
            return;
        } else if (7 == msgType
                && !isSelfMessage(messageViewModel)
                && ChatListUtils.hasVirusDetected(messageViewModel)
        ) {
            bindOfflineFileTip2(i, messageViewModel, messageViewHolder);
            return;
        } else if (7 == msgType && ChatListUtils.isFileMissing(messageViewModel)) {
            bindOfflineFileView(i, messageViewModel, messageViewHolder);
            return;
        } else if (25 == msgType) {
            bindOfflineFileTip(i, messageViewModel, messageViewHolder);
            return;
        } else if (44 == msgType) {
            bindSocialRiskTip(i, messageViewModel, messageViewHolder);
            return;
        } else if (MTMessageType.CHECK_FILE_VIRUS_TIP.value() == msgType) {
            bindVirusTip(messageViewModel, messageViewHolder);
            return;
        }
        // Holders are reused across row kinds, so the tip, risk and file-tip layouts left visible
        // by an earlier tip row must be hidden before a content row is bound.
        messageViewHolder.tipLayout.setVisibility(View.GONE);
        messageViewHolder.contentLayout.setVisibility(View.GONE);
        messageViewHolder.contentRoot.setVisibility(View.VISIBLE);
        messageViewHolder.riskTipLayout.setVisibility(View.GONE);

        // Highlight, selection and auxiliary state are bound before the per-type binder, so the
        // binders run after the shared row state is set.
        applyHighlight(i, messageViewModel, messageViewHolder);

        bindSelectionCheck(i, messageViewModel, messageViewHolder);

        bindStatusIcon(i, messageViewModel, messageViewHolder);

        switch (msgType) {

            case 0:
            case 50:
            case 51:
                MessageMeta msgMeta = messageViewModel.getMsgMeta();
                if (TranslateManager.INSTANCE.isTranslatedOrTranslating(messageViewModel)) {
                    bindTextMessage(i, messageViewModel, messageViewHolder);
                } else {
                    if (msgMeta != null && msgMeta.isQuoteMsg()) {
                        bindReplyMessage(i, messageViewModel, messageViewHolder);
                    } else {
                        bindMessageItem2(i, messageViewModel, messageViewHolder);
                    }
                }
                break;

            case 1:
                // The message text must be non-null for type 1, because equals is called on it.
                // Text that matches none of the flags binds nothing for the content area.
                String message = messageViewModel.getMessage();
                if (message.equals(AppConfig2.getItemMessageFlag())) {
                    bindImageMessage(i, messageViewModel, messageViewHolder);
                } else if (message.equals(AppConfig2.getVoiceMessageFlag())) {
                    bindVoiceMessage(i, messageViewModel, messageViewHolder);
                } else if (message.equals(AppConfig2.getSkipMessageFlag())) {
                    // 无需绑定
                } else if (message.equals(AppConfig2.getEmptyMessageFlag())) {
                    // 无需绑定
                }
                break;

            case 7:
                bindFileMessage(i, messageViewModel, messageViewHolder);
                break;

            case 46:
                bindSentMessage(i, messageViewModel, messageViewHolder);
                break;

            case 55:
                bindCardMessage(i, messageViewModel, messageViewHolder);
                break;

            case 36:
            case 37:
                bindRtcMessage(i, messageViewModel, messageViewHolder);
                break;

            case 73:
                fetchCardInfo(i, messageViewModel, messageViewHolder);
                break;

            case 74:
                bindItemView(i, messageViewModel, messageViewHolder);
                break;

            case 84:
            case 85:
                bindWideCard(i, messageViewModel, messageViewHolder);
                break;

            case 49:
                bindCardMessage3(i, messageViewModel, messageViewHolder);
                break;

            case 52:
                bindMessageItem2(i, messageViewModel, messageViewHolder);
                break;

            case 53:
            case 67:
                bindMediaMessage(i, messageViewModel, messageViewHolder);
                break;

            case 66:
                bindImageMessage(i, messageViewModel, messageViewHolder);
                break;

            case 68:
                bindImageMessage(i, messageViewModel, messageViewHolder);
                break;

            default:
                // Unknown types get the same in-place text replacement as unsupported ones and are
                // then shown as a plain item.
                messageViewModel.setMessage(ChatListUtils.getUnsupportedMsgText(msgType, context));
                bindMessageItem2(i, messageViewModel, messageViewHolder);
                break;
        }
    }


    /**
     * 绑定文件消息
     */
    private void bindFileMessage(final int i, MessageInfo messageViewModel,
                                 MessageViewHolder messageViewHolder) {

        bindUserInfo(messageViewModel, messageViewHolder);

        if (isSelfMessage(messageViewModel)) {
            // 从自己发出
            messageViewHolder.receivedLayout.setVisibility(View.GONE);
            // 自己发出消息展示
            messageViewHolder.sentLayout.setVisibility(View.VISIBLE);
            messageViewHolder.sentTextLayout.setVisibility(View.GONE);
            messageViewHolder.sentVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.sentCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentLocationLayout.setVisibility(View.GONE);
            messageViewHolder.sentRtcLayout.setVisibility(View.GONE);
            messageViewHolder.sentMediaLayout.setVisibility(View.GONE);
            messageViewHolder.sentOrderLayout.setVisibility(View.GONE);
            messageViewHolder.sentFaqLayout.setVisibility(View.GONE);
            messageViewHolder.sentQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.sentTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.sentInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.sentWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.sentPlayButton.setVisibility(View.GONE);
            messageViewHolder.sentRichLayout.setVisibility(View.GONE);
            messageViewHolder.sentImageLayout.setVisibility(View.GONE);
            messageViewHolder.sentFileLayout.setVisibility(View.VISIBLE);

            // The resolved text is stored in fileStatus and passed to bindFileDetail.
            DownloadState state = resolveText(messageViewModel);
            String text = state.text;
            String fileStatus = text;
            boolean enabled = state.enabled;
            // An enabled state with empty text falls back to the send-complete code only when
            // chatType is 0.
            if (enabled && StringUtils2.isEmpty(text) && chatType == 0) {
                fileStatus = FileDowmloadCode.SEND_COMPLETE.getCode() + "";
            }
            bindSendStatus(messageViewModel, messageViewHolder);
            bindFileDetail(i, true, messageViewModel, messageViewHolder, fileStatus, enabled);

            // A send status of -1 shows the progress bar. Any other status hides it.
            if (messageViewModel.getSendStatus() == -1) {
                messageViewHolder.sentFileProgress.setVisibility(View.VISIBLE);

                if (messageViewModel.getExtra() != null) {
                    Logger2.Companion.debug("进度           " + messageViewModel.getExtra());

                    // 清除进度值中的 0x400 标志位
                    int pp = messageViewModel.getExtra() & ~0x400;
                    // The extra value carries a flag in bit 0x400 alongside the percentage, so
                    // only the low bits reach the bar. For example, 0x400 | 37 = 1061 becomes 37.
                    // A null extra hides the bar instead.
                    messageViewHolder.sentFileProgress.setProgress(pp);

                } else {
                    Logger2.Companion.debug("进度           GONE 1");
                    messageViewHolder.sentFileProgress.setVisibility(View.GONE);
                }
            } else {
                Logger2.Companion.debug("进度           GONE");
                messageViewHolder.sentFileProgress.setVisibility(View.GONE);
            }

            // The message tip is shown only for files sent by this user.
            showMessageTip(messageViewModel, messageViewHolder);

        } else {
            // 从他人发出
            messageViewHolder.sentLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLayout.setVisibility(View.VISIBLE);
            messageViewHolder.receivedTextLayout.setVisibility(View.GONE);
            messageViewHolder.receivedVoiceLayout.setVisibility(View.GONE);
            messageViewHolder.receivedCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedLocationLayout.setVisibility(View.GONE);
            messageViewHolder.receivedInquiryLayout.setVisibility(View.GONE);
            messageViewHolder.receivedRtcLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedMediaLayout.setVisibility(View.GONE);
            messageViewHolder.receivedOrderLayout.setVisibility(View.GONE);
            messageViewHolder.receivedFaqLayout.setVisibility(View.GONE);
            messageViewHolder.receivedQuoteLayout.setVisibility(View.GONE);
            messageViewHolder.receivedTranslateLayout.setVisibility(View.GONE);
            messageViewHolder.receivedWideCardLayout.setVisibility(View.GONE);
            messageViewHolder.receivedPlayButton.setVisibility(View.GONE);
            messageViewHolder.receivedRichLayout.setVisibility(View.GONE);
            messageViewHolder.receivedImageLayout.setVisibility(View.GONE);

            messageViewHolder.receivedFileLayout.setVisibility(View.VISIBLE);
            DownloadState state = resolveText(messageViewModel);
            String text = state.text;
            String fileStatus = text;
            boolean enabled = state.enabled;
            // On the received side the not-downloaded code is used for empty text regardless of
            // chatType.
            if (enabled && StringUtils2.isEmpty(text)) {
                fileStatus = FileDowmloadCode.NOT_DOWNLOAD.getCode() + "";
            }
            bindFileDetail(i, false, messageViewModel, messageViewHolder, fileStatus, enabled);
        }

    }

    /**
     * Returns the first message whose server id equals svrMsgId, or null when the list is null,
     * empty or has no match. Rows with an empty server id are skipped. svrMsgId must be non-null
     * once any row has a server id.
     */
    public MessageInfo findMessageBySvrId(String svrMsgId) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        MessageInfo messageViewModel = null;
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo temp2 = getItem(i);
            if (temp2 != null) {
                if (!StringUtils2.isEmpty(temp2.getSvrMsgId()) && svrMsgId.equals(temp2.getSvrMsgId())) {
                    messageViewModel = temp2;
                    break;
                }
            }
        }
        return messageViewModel;
    }

    private HashMap<Integer, Long> itemTimestamps = new HashMap<>();

    public String findInquiryMsgId(String targetInquiryId) {
        if (messages == null || messages.isEmpty()) return "";
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo info = getItem(i);
            if (!ChatListUtils.isInquiryCard(info)) continue;
            String svrMsgId = ChatListUtils.getInquiryId(MsgCardType.InquiryCard, info);
            // Matches on the inquiry card's own id but returns the message's server id. Returns ""
            // when nothing matches.
            if (StringUtils2.isNotEmpty(svrMsgId) && targetInquiryId.equals(svrMsgId)) {
                return info.getSvrMsgId();
            }
        }
        return "";
    }
    
    /**
     * 获取用户昵称
     *
     * @param userid
     */
    public String getChatUserName(String userid) {
        ChatUserInfoBean friendInfo = userInfoMap.get(userid);
        //自己
        if (chatType == 0 && userid.equals(MessageDataWatcher.getInstance().getCurrentUserId())) {
            return AccountNameHelper.getDisplayName(MTCoreData.getDefault().getCurrentAccount());
        } else if (friendInfo != null && StringUtils2.isNotEmpty(friendInfo.getChatUserId())) {
            return friendInfo.getChatUserName();
        } else {//如果没有找到好友 就是陌生人
            // A stranger's name is looked up on every call and never stored in userInfoMap. An
            // unknown user yields "".
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(userid);
            if (friendModel != null && StringUtils2.isNotNull(friendModel.getFriend())) {
                FriendInfoVM vm = ConversationConverter.toFriendInfo(friendModel);
                ChatUserInfoBean userInfoBean = new ChatUserInfoBean(vm);
                return userInfoBean.getChatUserName();
            } else {
                return "";
            }
        }
    }
    

    /**
     * 根据消息ID返回对应的position
     *
     * @param svrMsgId
     * @return
     */
    public int indexOfMsg(String svrMsgId) {
        // Returns -1 for a null or empty list or an empty id. Otherwise it returns the first
        // match.
        if (this.messages != null && !this.messages.isEmpty() && !StringUtils2.isEmpty(svrMsgId)) {
            for (int i = 0; i < this.messages.size(); i++) {
                MessageInfo info = this.getItem(i);
                if (info != null && !StringUtils2.isEmpty(info.getSvrMsgId()) && svrMsgId.equals(info.getSvrMsgId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 根据消息ID获取当前可见的View
     *
     * @param svrMsgId
     * @return
     */
    @Nullable
    public View getViewByMsgId(String svrMsgId) {
        if (this.listView != null && !StringUtils2.isEmpty(svrMsgId)) {
            int position = this.indexOfMsg(svrMsgId);
            if (position < 0) {
                return null;
            } else {
                // With two header views the data index is moved one row further, so it lines up
                // with the ListView's own row numbering.
                if (this.listView.getHeaderViewsCount() == 2) {
                    ++position;
                }

                // Both visible bounds are shifted down by one before comparing. For example, item
                // 5 with two headers becomes 6; if rows 4 to 10 are visible the range becomes 3 to
                // 9, and the child at index 6 - 3 = 3 is returned.
                int firstVisiblePosition = this.listView.getFirstVisiblePosition() - 1;
                int lastVisiblePosition = this.listView.getLastVisiblePosition() - 1;
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    // getChildAt counts only the children currently laid out, so the index is
                    // relative to the first visible row, not to the adapter.
                    return this.listView.getChildAt(position - firstVisiblePosition);
                } else {
                    return null;
                }
            }
        }else{
            return null;
        }
    }

    /**
     * 初始化当前用户信息
     */
    public void init() {
        currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        ChatUserInfoBean currentBean = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        userInfoMap.put(currentBean.getChatUserId(), currentBean);
        clearCaches2();
    }

    // ==================== 工具方法 ====================
    /**
     * 刷新消息卡片
     *
     * @param msgId
     */
    public void refreshMsgCards(String msgId) {
        List<String> result = ChatListUtils.getOrderMsgIds(messages, msgId);
        if (result != null && !result.isEmpty()) {
            for (String aimsgId : result) {
                int position = indexOfMsg(aimsgId);
                if (position != -1) {
                    MessageInfo info = getItem(position);
                    if (info != null) {
                        // The cached view and the fetching flag are cleared first, so openMessage
                        // treats the card as unloaded and renders it again.
                        info.setView(null);
                        info.setFetchCustomMsgInfoing(false);
                        //刷新卡片
                        openMessage(aimsgId, true);
                    }
                }
            }
        }
    }


    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void updateChatUser(ChatUserInfoBean chatUser) {
        // Only users already in the map are replaced; unknown users are ignored.
        if (userInfoMap.containsKey(chatUser.getChatUserId())) {
            userInfoMap.put(chatUser.getChatUserId(), chatUser);
            clearCaches2();
            notifyDataSetChanged();
        }
    }

    /**
     * 重载聊天即使用户信息
     */
    public void reloadChatUsers() {
        // After the map is cleared, only chat type 0 looks up the peer. Other types end up holding
        // just the current account.
        userInfoMap.clear();
        if (chatType == 0) {
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(chatUserId);
            if (friendModel != null && friendModel.getFriend() != null) {
                FriendInfoVM vm = ConversationConverter.toFriendInfo(friendModel);
                // When the friend record is incomplete, stranger details are requested and no
                // entry is stored for the peer. isRefreshing is set only when there is no friend
                // model at all.
                if (!isValidFriend(vm)) {
                    ChatSdkFacade.getStrangeFriendDetail(chatUserId);
                } else {
                    ChatUserInfoBean friendBean = new ChatUserInfoBean(vm);
                    userInfoMap.put(friendBean.getChatUserId(), friendBean);
                }
            } else {
                isRefreshing = true;
                ChatSdkFacade.getStrangeFriendDetail(chatUserId);
            }
        }
        // The current account is always put back last, so it is present after every reload.
        ChatUserInfoBean currentBean = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        userInfoMap.put(currentBean.getChatUserId(), currentBean);
        clearCaches2();
    }

    /**
     * 清除状态缓存
     */
    public void clearCaches() {
        // Queued callbacks are removed before the task map is cleared. Otherwise they would still
        // run and refer to tasks that are no longer tracked.
        handler.removeCallbacks(pendingFlushTask);
        isScheduled = false;
        for (RefreshTask task : pendingTasks.values()) {
            handler.removeCallbacks(task);
        }
        pendingTasks.clear();
        retryCounts.clear();
        pendingMessages.clear();
        // CompositeDisposable.clear disposes the current subscriptions but leaves the container
        // usable for new ones, unlike dispose.
        disposables.clear();
        // 清空列表
        inquiryCardTasks.clear();
        cachedHolders.clear();
        cacheMap.clear();
        cardInfoCache.clear();
    }

    /**
     * 清空用户Map
     */
    public void clearUserMap() {
        userInfoMap.clear();
    }

    /**
     * 删除消息
     */
    public void removeMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            Iterator<MessageInfo> it = this.messages.iterator();
            while (it.hasNext()) {
                MessageInfo info = it.next();
                // Every entry with the same server id is removed. Entries with a null id are kept.
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 根据消息类型删除消息
     */
    public void removeMessagesByType(int msgType) {
        Iterator<MessageInfo> it = this.messages.iterator();
        while (it.hasNext()) {
            MessageInfo info = it.next();
            // Entries with a null server id are never removed, whatever their type.
            if (info.getSvrMsgId() != null && info.getMsgType().value() == msgType) {
                it.remove();
            }
        }
    }

    public void release() {
        // The observer is unregistered first, so no watcher update arrives while the caches are
        // being cleared.
        MessageDataWatcher.getInstance().deleteObserver(this);
        clearCaches();
    }

    public void clearMessages() {
        messages.clear();
    }

    /** Stops the voice or video the list started and the voice row animations. */
    public void stopPlayback() {
        AudioPlayer2.getInstance().stop(handler);
        handler.removeCallbacks(mediaStartTask);
        handler.removeCallbacks(loadingStartTask);
        if (mediaDrawable != null) {
            mediaDrawable.stop();
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    // ==================== 公共方法 ====================

    /**
     * 绑定视图并对消息集合排序
     *
     * @param msgInfo
     */
    public void bindAndSort(MessageInfo msgInfo) {
        bindViewToMessage(msgInfo);
        Collections.sort(this.messages, this.messageComparator);
    }

    /**
     * 绑定视图消息
     *
     * @param msgInfo
     */
    public void bindViewToMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    info.setView(msgInfo.getView());
                    break;
                }
            }
        }

    }

    /**
     * 当前adapter是否包含有视图绑定
     *
     * @param msgInfo
     * @return
     */
    public boolean hasRenderedView(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId()) && info.getView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 消息重置为文本消息，也即撤回消息
     *
     * @param msgInfo
     */
    public void resetToTextMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    info.setMsgType(MTMessageType.TEXT);
                    info.setView(null);
                    break;
                }
            }
        }
    }

    /**
     * 是否包含消息
     *
     * @param svrMsgId
     * @return
     */
    public boolean containsMsg(String svrMsgId) {
        if (StringUtils2.isNotEmpty(svrMsgId)) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(svrMsgId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 撤回消息
     *
     * @param msgId
     */
    public void revokeMessage(String msgId) {
        MessageInfo msgInfo = this.findMessage(msgId);
        if (!StringUtils2.isNull(msgInfo)) {
            if (this.containsMsg(msgId)) {
                msgInfo.setMsgType(MTMessageType.TEXT);
                msgInfo.setView(null);
                this.resetToTextMessage(msgInfo);
                this.refreshMessage(msgInfo, 118);
            }

        }
    }

    /**
     * 是否有买家事件消息
     *
     * @param msgInfo
     * @return
     */
    public boolean hasBuyerTipMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                // The argument only guards against null; the whole list is scanned for a buyer
                // tip.
                if (info.getMsgType() != null && info.getMsgType() == MTMessageType.RTC_TIP_FOR_BUYER) {
                    return true;
                }
            }
        }

        return false;
    }

    // ==================== 消息操作 ====================

    /**
     * 查找消息信息
     *
     * @param msgId
     * @return
     */
    public MessageInfo findMessage(String msgId) {
        int pos = this.indexOfMsg(msgId);
        return pos == -1 ? null : this.getItem(pos);
    }

    /**
     * 是否是最后一条消息
     *
     * @param position
     * @return
     */
    protected boolean isLastPosition(int position) {
        return position == this.getCount() - 1;
    }

    /**
     * 插入消息到末尾
     *
     * @param addedMessages
     */
    public void appendMessages(List<MessageInfo> addedMessages) {
        if (addedMessages != null && !addedMessages.isEmpty()) {
            // Only the first item of the batch is checked. If it is already present, the whole
            // batch is skipped.
            if (this.containsMessage(addedMessages.get(0))) {
                return;
            }

            // Appended items are neither decoded nor sorted here, unlike prependMessages and
            // addMessage.
            this.messages.addAll(addedMessages);
        }

    }


    public boolean isScrolledToBottom() {
        if (this.messages != null && !this.messages.isEmpty()) {
            // A list with a single item is always reported as not at the bottom.
            if (this.getCount() == 1) {
                return false;
            } else {
                int temp = this.listView.getLastVisiblePosition();
                int count = this.listView.getHeaderViewsCount();
                // The last visible position counts header rows. For example, with 10 items and 2
                // headers, position 11 or higher means bottom.
                return temp >= this.getCount() - 1 + count;
            }
        }else{
            return false;
        }
    }


    /**
     * 延时刷新item
     * @param msg
     */
    public void refreshItemDelayed(MessageInfo msg) {
        // This uses a fresh main-thread Handler rather than the handler field, so clearCaches does
        // not cancel it. It fires after 500 ms even if the adapter has been released.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                refreshMessage(msg, 119);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 500L);
    }

    /**
     * 在消息头部添加消息
     *
     * @param addedMessages
     */
    public void prependMessages(List<MessageInfo> addedMessages) {
        if (addedMessages != null && !addedMessages.isEmpty()) {
            // As in appendMessages, the first item alone decides whether the batch is skipped.
            if (this.containsMessage(addedMessages.get(0))) {
                return;
            }

            ChatListUtils.addVirusTipMsgs(addedMessages, this.chatUserId, this.context);
            ChatListUtils.insertFirstAiTip(addedMessages, this.chatUserId, this.context);
            // Only the batch is sorted. It is then placed ahead of the existing items, and the
            // whole list is not re-sorted.
            Collections.sort(addedMessages, this.messageComparator);
            this.messages.addAll(0, addedMessages);
        }

    }

    /**
     * 判断消息属于自己或是买家/供应商
     *
     * @param message
     * @return
     */
    public boolean isSelfMessage(MessageInfo message) {
        // 1. 尝试提取 fromDomainUserId 数字部分
        String fromDomainUserId = message.getFromDomainUserId();
        String currentDomainUserId = MTCoreData.getDefault().getDomainUserid();
        
        // If either domain id is empty, the check falls back to comparing plain user ids. If those
        // are empty too, the message is treated as not self.
        if (!StringUtils2.isNotEmpty(fromDomainUserId) || !StringUtils2.isNotEmpty(currentDomainUserId)) {
            // 2. 兜底：回退到 fromUserId 与当前用户ID比较
            String fromUserId = message.getFromUserId();
            if (StringUtils2.isNotEmpty(fromUserId) && StringUtils2.isNotEmpty(currentUserId)) {
                return fromUserId.equals(currentUserId);
            }
            return false;
        }
        
        // Only the part of each domain user id before the first "_" is used, and the two parts
        // must be equal. For example, "123_4" gives "123", so a sender "123_9" counts as
        // self. An id without "_" is used whole.
        return fromDomainUserId.split("_")[0].equals(currentDomainUserId.split("_")[0]);
    }

    public void markMediaPlayed(int position) {
        MessageInfo message = this.getItem(position);
        message.setMediaPlayed(Boolean.TRUE);
        this.postItemUpdate(message, position, 112);
    }


    public void fetchCustomMsgInfo(String msgId) {
        // The user view is filled only when the highlighter calls back for this message id.
        customMsgFetcher.startHighlight(msgId, () -> {
            return this.fillUserView(msgId);
        });
    }

    /**
     * 向消息集合中添加消息
     *
     * @param msg
     */
    public void addMessage(MessageInfo msg) {
        // 0 is View.VISIBLE. The list is shown even when msg is null.
        this.listView.setVisibility(View.VISIBLE);

        if (msg != null) {
            if (this.messages != null && !this.messages.isEmpty()) {
                // A message whose server id is already listed is never added a second time. The
                // method returns here whether or not the existing entry was replaced.
                for (int msgIds = 0; msgIds < this.messages.size(); ++msgIds) {
                    if (this.messages.get(msgIds).getSvrMsgId() != null && this.messages.get(msgIds).getSvrMsgId().equals(msg.getSvrMsgId())) {
                        this.logger.v("收到的消息重复了;msg:" + msg.getMessage() + "time:" + msg.getTimestamp());

                        //替换已有消息
                        if (AiMessageUtils.isLoadingMessage(this.messages.get(msgIds))){
                            // A replaceable entry is dropped and the new message is decoded in its
                            // place. Decoding can yield several items, so the whole list is
                            // re-sorted.
                            this.messages.remove(msgIds);
                            List<MessageInfo> res = MessageDecoder.decode(msg, true);
                            ChatListUtils.insertFirstAiTip(res, this.chatUserId, this.context);
                            this.messages.addAll(res);
                            Collections.sort(this.messages, this.messageComparator);
                        }
                        return;
                    }
                }
            }

            List<MessageInfo> res = MessageDecoder.decode(msg, true);
            ChatListUtils.insertFirstAiTip(res, this.chatUserId, this.context);
            this.messages.addAll(res);
            Collections.sort(this.messages, this.messageComparator);
        }
    }

    /**
     * 判断好友信息是否完整
     * @param fromFriendInfo
     * @return
     */
    public boolean isValidFriend(FriendInfoVM fromFriendInfo) {
        // A null view model or friend counts as valid. Otherwise the record is incomplete if the
        // domain is empty, the role is null, or both names are null.
        if (StringUtils2.isNotNull(fromFriendInfo) && fromFriendInfo.getFriend() != null) {
            Friend friend = fromFriendInfo.getFriend();
            if (StringUtils2.isEmpty(friend.getDomain())) {
                return false;
            } else if (StringUtils2.isNull(friend.getRole())) {
                return false;
            } else if (StringUtils2.isNull(friend.getUserName()) && StringUtils2.isNull(friend.getUserNickName())) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 消息替换
     *
     * @param messages
     */
    public int replaceMessages(List<MessageInfo> messages) {
        // For every chat type except 4 the list is cleared even when the input is empty, so the
        // screen ends up blank. Type 4 keeps the current messages when given nothing and returns
        // 0.
        if (chatType != 4) {
            this.messages.clear();
            if (messages != null && !messages.isEmpty()) {
                this.messages.addAll(MessageDecoder.decodeList(messages, true));
            }
            Collections.sort(this.messages, messageComparator);
            this.notifyDataSetChanged();
            // Jumps to a fixed row after the reload. The returned value is the decoded count,
            // which can differ from the input size.
            listView.setSelection(130);
            return this.messages.size();
        } else {

            if (StringUtils2.isNotNull(messages) && (messages.size() > 0)) {
                this.listView.setVisibility(View.VISIBLE);
                this.messages.clear();
                if (!messages.isEmpty()) {
                    this.messages.addAll(MessageDecoder.decodeList(messages, true));
                }
                Collections.sort(this.messages, this.messageComparator);
                this.notifyDataSetChanged();
                listView.setSelection(130);
                return this.messages.size();
            } else {
                this.listView.setVisibility(View.VISIBLE);
                return 0;
            }
        }
    }

    public void setVisitorInfo(ChatUserInfoBean chatUser) {
        if (StringUtils2.isNotEmpty(chatUser.getChatDomainUserId())) {
            // This entry is keyed by domain user id, while other entries use the chat user id, so
            // one user can appear under two keys.
            userInfoMap.put(chatUser.getChatDomainUserId(), chatUser);
            clearCaches2();
            notifyDataSetChanged();
        }
    }


    /**
     * 设置问询详情
     *
     * @param info
     */
    public void setInquiryInfo(InquiryInfo info) {
        if (info != null) {
            inquiryInfo = info;
            browseHistory = info.isBrowseHistoryMsg();
            // Once inquiry details are set, load-more stays off until setLoadMoreEnabled turns it
            // back on.
            setLoadMoreEnabled(false);
        }

    }

    public void openMessage(String svrMsgId, boolean isInquiryCleanOperation) {
        // 1. 找到数据角标，不合法则忽略
        int position = indexOfMsg(svrMsgId);
        if (position == -1) return;
        // 2. 获取item类型
        int type = getItemViewType(position);
        // 3. 点击取消发送重发
        MessageInfo data = getItem(position);
        // Any view type other than 0 counts here. The cached view is dropped so the row is rebuilt
        // on the next update.
        if (type != 0) { // 消息抛错了
            MessageInfo message = getItem(position);
            message.setView(null);
            postItemUpdate(message, position, 122);
        } else if (data.getMsgType() == MTMessageType.CUSTOMISE) { // 自定义消息
            MsgCardType cardType = ChatListUtils.getCardType(data);
            String srMsgId = ChatListUtils.getInquiryId(cardType, data);
            cardLoader.resetCard(srMsgId);
            // For an inquiry card the load is skipped when isEnabledExcept returns true. A clean
            // operation still resets the row so it redraws.
            if (MsgCardType.InquiryCard == (cardType) && isEnabledExcept(hasPendingUser(data), false, FriendInfoFiller.getInstance().isRecentlyFilled(data.getSvrMsgId()))) {
                if (isInquiryCleanOperation) {
                    MessageInfo message = getItem(position);
                    message.setView(null);
                    message.setFetchCustomMsgInfoing(false);
                    postItemUpdate(message, position, 119);
                }
                return;
            }

            String text = getCardText(cardType, data);
            Type holderMapType = Types.newParameterizedType(HashMap.class, String.class, String.class);
            Map jsonMap = (Map) JsonUtils.fromJsonType(text, holderMapType);
            DomainUserIdResult domainUserIdResult = MTCoreData.getDefault().getFriendDomainUserIdPure(this.currentUserId, this.chatUserId);
            String DomainUserIdResult;
            if (domainUserIdResult.isPending()) {
                FriendInfoFiller.getInstance().enqueueFriendFill(this.currentUserId, this.chatUserId, data.getSvrMsgId());
            } else if (StringUtils2.isNotEmpty(domainUserIdResult.getValue())) {
                DomainUserIdResult = domainUserIdResult.getValue();
                jsonMap.put("toDomainUserId", DomainUserIdResult);
            }

            Type type2 = Types.newParameterizedType(HashMap.class, String.class, String.class);
            text = JsonUtils.toJsonByType(type2, jsonMap);
            // Inquiry and order cards opened from history use the history scene; everything else
            // uses the chat list scene.
            ChatEntryType scene = browseHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            cardLoader.loadCardView(this.context, cardType, data.getSvrMsgId(), text, scene, this);
            // The view and the fetching flag are cleared after loadCardView is called, so the posted
            // update rebuilds the row instead of reusing the old view.
            if (isInquiryCleanOperation) {
                MessageInfo message = getItem(position);
                message.setView(null);
                message.setFetchCustomMsgInfoing(false);
                postItemUpdate(message, position, 119);
            }
        } else {
            if (data.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O || data.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N || data.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B) {
                postItemUpdate(getItem(position), position, 120);
            } else if (data.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
                MsgCardType cardType = ChatListUtils.getCardType(data);
                String txt = ChatListUtils.getCardJson(cardType, data);
                cardLoader.loadCardView(this.context, cardType, data.getSvrMsgId(), txt, ChatEntryType.ChatListActivity, this);
            } else if (data.getMsgType() == MTMessageType.ORDER_MESSAGE) {
                MsgCardType cardType = ChatListUtils.getCardType(data);
                String txt = ChatListUtils.getCardJson(cardType, data);
                ChatEntryType scene = browseHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
                cardLoader.loadCardView(this.context, cardType, data.getSvrMsgId(), txt, scene, this);
            } else if (data.getMsgType() == MTMessageType.BOM_ASSIGN_B2N || data.getMsgType() == MTMessageType.BOM_ASSIGN_B2O || data.getMsgType() == MTMessageType.BOM_ASSIGN_N2B || data.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) {
                postItemUpdate(getItem(position), position, 126);
            } else if (data.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER || data.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER || data.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE || data.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
                postItemUpdate(getItem(position), position, 128);
            } else if (data.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
                postItemUpdate(getItem(position), position, 127);
            }
        }
    }


    /**
     * 向消息集合中添加消息或者替换消息
     *
     * @param msgInfo
     */
    public void addOrReplaceMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                // An entry with the new item's server id (the same message, e.g. resent) is
                // replaced by it. Entries with a null server id are left alone.
                if (this.messages.get(i).getSvrMsgId() != null && this.messages.get(i).getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    this.messages.remove(i);
                    --i;
                }
            }
            this.messages.add(msgInfo);
            Collections.sort(this.messages, this.messageComparator);
        }
    }

    /**
     * 设置是否触发加载更多
     *
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }
    private TrackEventName messageListener;

    /**
     * 按svrMsgId更新对应item
     */
    protected void updateItemById(String svrId, final int UPDATE_MODE) {
        if (messages == null || messages.isEmpty()) return;
        if (commonutil.StringUtils2.isEmpty(svrId)) return;

        UpdateMsgViewBean updateMsgViewBean = findMessageBySvrId2(svrId);
        if (updateMsgViewBean == null) return;

        postItemUpdate(updateMsgViewBean.getMsg(), updateMsgViewBean.getIndex(), UPDATE_MODE);
    }


    public void setModeThree(boolean enabled) {
        editable = enabled;
    }

    public void refreshItemAt(int position) {
        // Mode 121 rebinds only the operation area of that row.
        postItemUpdate(getItem(position), position, 121);
    }

    /**
     * 设置消息的视图、操作、分配及已读状态
     */
    public void applyMsgState(String svrMsgId, View view, boolean openedMsg, boolean needLoaSelected, boolean operation, int readStatus) {
        MessageInfo findMessage = findMessage(svrMsgId);
        if (commonutil.StringUtils2.isEmpty(findMessage)) return;

        // Arguments are stored as written here: openedMsg goes to operation, operation goes to
        // canAssign, and needLoaSelected goes to assign.
        findMessage.setView(view);
        findMessage.setOperation(openedMsg);
        findMessage.setCanAssign(operation);
        findMessage.setAssign(needLoaSelected);
        findMessage.setReadStatus(readStatus);
        findMessage.setFetchCustomMsgInfoing(false);
        // Rows already on screen get a targeted rebind. Otherwise the message data is updated and
        // the whole list redrawn.
        if (hasRenderedView(findMessage)) {
            refreshItemDelayed(findMessage);
        } else {
            updateMessage(findMessage);
            notifyDataSetChanged();
        }

    }

    public void clearExposure() {
        customMsgFetcher.reset();
    }

    public void setMessageListener(TrackEventName messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * 更新自定义消息卡片视图
     */
    public void refreshMsgView(final String svrMsgId, View view) {
        final MessageInfo msg = findMessage(svrMsgId);
        if (commonutil.StringUtils2.isEmpty(msg)) return;

        msg.setView(view);
        msg.setFetchCustomMsgInfoing(false);
        if (hasRenderedView(msg)) {
            // The delay lets the new card view settle before the row rebinds. A fresh main-looper
            // handler is used, not the adapter's handler.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMessage(msg, 124);
                }
            }, 100);
        } else {
            updateMessage(msg);
            notifyDataSetChanged();
        }
    }

    public void setActionListener(ChatActionCallback actionListener) {
        this.actionListener2 = actionListener;
    }

    public void refreshItemView(final String svrMsgId, View view) {

        final MessageInfo message = findMessage(svrMsgId);

        if (commonutil.StringUtils2.isEmpty(message)) return;

        message.setView(view);
        if (hasRenderedView(message)) {
            refreshMessage(message, 122);
        } else {
            updateMessage(message);
            notifyDataSetChanged();
        }
    }

    public void setSelectedIds(List<String> pendingIds) {
        // The caller's list is kept by reference, so later changes on either side are shared.
        this.pendingIds = pendingIds;
    }

    /**
     * 更新操作状态
     */
    public void applyOperation(final String svrMsgId, View view, Boolean operation) {
        final MessageInfo findMessage = findMessage(svrMsgId);
        if (commonutil.StringUtils2.isEmpty(findMessage)) return;

        findMessage.setOperation(operation);
        findMessage.setView(view);

        findMessage.setFetchCustomMsgInfoing(false);
        if (hasRenderedView(findMessage)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMessage(findMessage, 119);
                }
            }, 100);

        } else {
            updateMessage(findMessage);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The messages list must be non-null whenever the adapter is attached.
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and do not follow a message when older messages are inserted ahead of
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        final MessageInfo message = messages.get(position);
        if (message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE ||
                message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY ||
                message.getMsgType() == MTMessageType.INQUIRY_TIP_MESSAGE ||
                message.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP) {
            return 0;
        } else {
            // No null check here, so chatCallback must be set before the list is laid out for any
            // message outside the four access-page types.
            return chatCallback.classifyMessage(message, position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageViewHolder holder;
        View itemView = convertView;
        int itemType = getItemViewType(position);

        if (itemView == null) {
            holder = new MessageViewHolder();
            // Inflated without a parent. Recycled rows are reused only through the holder kept in
            // their tag.
            itemView = inflater.inflate(R.layout.Q5, null);
            initViews(itemView, holder);
        } else {
            holder = (MessageViewHolder) itemView.getTag();
        }

        // Type 0 covers the access-page and inquiry rows, which bind directly.
        if (itemType == 0) {
            bindItem(position, holder);
        } else {
            MessageInfo mMessage = getItem(position);
            if (mMessage.getMsgType() == MTMessageType.TEXT && mMessage.getMsgMeta().isQuoteMsg()) {
                bindItem(position, holder);
            } else {
                // 1：产品卡片，2：订单卡片
                if (itemType == 1) {
                    // This rewrites the type stored on the MessageInfo itself. The change stays
                    // for later binds and for every other reader of this message.
                    mMessage.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
                } else if (itemType == 2) {
                    mMessage.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
                }
            }
            bindItem(position, holder);
        }

        // Recycled rows may still show an earlier message's highlight, so the highlight is
        // recomputed against this row's id on every bind.
        if (editable) {
            View wrapper = itemView;
            String svrId = getItem(position).getSvrMsgId();
            customMsgFetcher.updateRowHighlight(wrapper, svrId);
        }
        return itemView;


    }

    public void setProductLinkSpan(TextView demandTitleContentTv, String demandTitle, int len, int len1, AccessPageInfo accessPageInfo) {
        SpannableString spanString = new SpannableString(demandTitle);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Taps are ignored while messages are being selected, so selecting a row does not
                // open a page.
                if (isSelectMode) {
                    return;
                }
                if (chatCallback != null) {
                    //埋点,用户点击 View details
                    if (!AppConfig2.isTrackDisabled())
                        TmTrackReporter.trackSimpleEvent(ReportEventType.ViewDetailsClick.eventName);

                    // The product page takes precedence. The access page opens only when there is
                    // no product id and the info is set.
                    String productId = accessPageInfo.getProductId();
                    if (commonutil.StringUtils2.isNotEmpty(productId)) {
                        chatCallback.openProduct(context, productId);
                    } else {
                        if (commonutil.StringUtils2.isNotEmpty(accessPageInfo)) {
                            chatCallback.openAccessPage(context, accessPageInfo);
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 0, 125, 250));
                ds.setUnderlineText(false);
            }
        }, len, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan receives taps only with LinkMovementMethod installed.
        demandTitleContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from painting a background.
        demandTitleContentTv.setHighlightColor(Color.TRANSPARENT);
        demandTitleContentTv.setText(spanString);
        // Show and exposure are reported on every call, so each rebind reports again.
        ProductCardHelper.INSTANCE.reportTextShow(context);
        ProductCardHelper.INSTANCE.reportTextExpose(context,demandTitleContentTv);

    }

    public void refreshMessage(MessageInfo message, int anInt) {
        if (messages == null || messages.isEmpty()) return;
        postItemUpdate(message, findAndUpdateItem(message), anInt);
    }

    public void setViewDetailsSpan(TextView oneMsgLayout2Tv, AccessPageInfo message) {

        String defaultMsg = context.getString(R.string.Bg);
        String viewDetailsStr = context.getString(R.string.Wi);
        String pam = String.format(defaultMsg, viewDetailsStr);

        SpannableString spanString = new SpannableString(pam);
        // The link covers wherever the inserted text lands in the formatted string. For example,
        // 12 inserted characters starting at 8 give the span 8 to 20. If the format lacks a
        // placeholder, indexOf returns -1 and setSpan throws.
        int start = pam.indexOf(viewDetailsStr);
        int end = start + viewDetailsStr.length();

        ProductCardHelper.INSTANCE.reportTextShow(context);
        ProductCardHelper.INSTANCE.reportTextExpose(context, oneMsgLayout2Tv);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (isSelectMode) {
                    return;
                }
                if (chatCallback != null) {
                    //埋点,用户点击 View details
                    if (!AppConfig2.isTrackDisabled())
                        TmTrackReporter.trackSimpleEvent(ReportEventType.ViewDetailsClick.eventName);

                    String productId = message.getProductId();
                    if (commonutil.StringUtils2.isNotEmpty(productId)) {
                        chatCallback.openProduct(context, productId);
                    } else {
                        if (commonutil.StringUtils2.isNotEmpty(message)) {
                            chatCallback.openAccessPage(context, message);
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 0, 125, 250));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oneMsgLayout2Tv.setMovementMethod(LinkMovementMethod.getInstance());
        oneMsgLayout2Tv.setHighlightColor(Color.TRANSPARENT);
        oneMsgLayout2Tv.setText(spanString);
    }

    public void refreshMsgById(String svrId) {
        if (messages == null || messages.isEmpty()) return;

        if (commonutil.StringUtils2.isEmpty(svrId)) return;

        UpdateMsgViewBean bean = findMediaMessage(svrId);
        if (bean == null) return;

        // The message leaves the pending set before its row is redrawn.
        removePending(bean.getMsg());
        postItemUpdate(bean.getMsg(), bean.getIndex(), 115);
    }

    public void setLinkSpan(TextView senderTv, String url) {

        String defaultMsg = context.getString(R.string.Bg);
        String viewDetailsStr = context.getString(R.string.Wi);
        String pam = String.format(defaultMsg, viewDetailsStr);

        SpannableString spanString = new SpannableString(pam);
        int start = pam.indexOf(viewDetailsStr);
        int end = start + viewDetailsStr.length();


        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (isSelectMode) {
                    return;
                }
                if (chatCallback != null) {
                    //埋点,用户点击 View details
                    if (!AppConfig2.isTrackDisabled())
                        TmTrackReporter.trackSimpleEvent(ReportEventType.ViewDetailsClick.eventName);

                    if (commonutil.StringUtils2.isNotEmpty(url)) {
                        chatCallback.openProduct(context, url);
                    }


                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 0, 125, 250));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        senderTv.setMovementMethod(LinkMovementMethod.getInstance());
        senderTv.setHighlightColor(Color.TRANSPARENT);
        senderTv.setText(spanString);
    }

    /**
     * 在主线程刷新可见的item，UPDATE_MODE决定刷新的内容
     */
    protected void postItemUpdate(final MessageInfo message, final int mIndex, final int UPDATE_MODE) {
        // The work is queued on the handler, not run in place, so the visible range and the child
        // views are read when the update actually runs. A negative index, such as a lookup miss,
        // makes it a no-op.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = mIndex;
                if (index < 0) {
                    return;
                }

                //去掉加载的头部
                int firstVisiblePosition = listView.getFirstVisiblePosition() - 1;
                int lastVisiblePosition = listView.getLastVisiblePosition() - 1;
                // With a second header present, the index moves forward by one. In the example
                // above, index 7 then maps to child slot 3.
                if (listView.getHeaderViewsCount() == 2) {
                    index = index + 1;
                }

                // A row scrolled out of view drops its cached view from the message. A later
                // refresh then takes the full-rebind path instead of touching a recycled row.
                if (index - firstVisiblePosition < 0 || index > lastVisiblePosition) {//不在可见范围内
                    if (message.getView() != null) {
                        message.setView(null);
                    }
                    return;
                }

                View convertView = listView.getChildAt(index - firstVisiblePosition);
                if (convertView == null) {
                    return;
                }
                // Assumes every row child carries a MessageViewHolder as its tag. A child without
                // one is skipped.
                MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
                if (holder == null) {
                    return;
                }
                // Each mode rebinds only its own part of the row. Modes without a case do nothing.
                switch (UPDATE_MODE) {
                    case 110:
                        bindSendStatus(message, holder);
                        bindSelectionCheck(index, message, holder);
                        dispatchMediaMessage(index, message, holder);
                        showMessageTip(message, holder);
                        break;
                    case 112:
                        // Mode 112 only hides the ask-price view and leaves the rest of the row as
                        // it is.
                        if (holder.askPriceView != null) {
                            holder.askPriceView.setVisibility(View.GONE);
                        }
                        break;
                    case 114:
                        bindImageMessage(index, message, holder);
                        break;
                    case 118:
                        dispatchMessageBind(index, message, holder);
                        break;
                    case 119://操作状态
                        bindSelectionCheck(index, message, holder);
                        bindSelectionCheck(index, message, holder);
                        bindCardMessage(index, message, holder);
                        break;
                    case 120:
                        bindHistoryView(index, message, holder, true);
                        break;
                    case 121://按位置刷新
                        bindSelectionCheck(index, message, holder);
                        break;
                    case 122:
                        bindProductOrOrder(index, message, holder);
                        break;
                    case 123:
                        dispatchMessageBind(index, message, holder);
                        break;
                    case 124://自定义消息卡片
                        bindCustomMessage(message, holder);
                        break;
                    case 125:
                        dispatchMessageBind(index, message, holder);
                        break;
                    case 126:
                        bindContainerView(index, message, holder, true);
                        break;
                    case 127:
                        bindCachedView(message, holder, true);
                        break;
                    case 128:
                        bindCardContent(index, message, holder, true);
                        break;
                    case 129:
                        dispatchMessageBind(index, message, holder);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * 创建带骨架屏的卡片占位视图
     */
    public View createSkeletonCard(MsgCardType type, boolean isUpdate) {
        View view = LayoutInflater.from(context).inflate(R.layout.p4, null);
        TextView titleTv = (TextView) view.findViewById(R.id.Ew);
        String title = context.getResources().getString(R.string.Fg);
        titleTv.setText(type == MsgCardType.InquiryCard
                ? context.getResources().getString(R.string.Fg) : title);
        // Placeholder bars fill the card body until the real card is bound.
        SkeletonController.create((ViewGroup) view.findViewById(R.id.Pw), context);
        return view;
    }

    public void setSpanClickable(TextView textView, String text, int start, int end) {
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new ClickableSpan() {
            // Unlike the other spans, this one does not check select mode.
            @Override
            public void onClick(@NonNull View widget) {
                if (actionListener != null) {
                    actionListener.onSpanClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 245, 169, 75));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spanString);
    }

    /**
     * 列表中是否已有该消息（撤回消息除外），message为空时视为已有
     */
    public boolean containsMessage(MessageInfo message) {
        // A null message counts as already present, so callers never add it.
        if (message == null) {
            return true;
        }
        if (messages == null || messages.isEmpty()) {
            return false;
        }

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSvrMsgId() != null && messages.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                // A revoke shares its id with the message it replaces, so a matching id does not
                // count. Revokes therefore always report absent.
                if (message.getMsgType() == MTMessageType.REVOKE_MESSAGE || message.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public void setEventCallback(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void addMessages(List<MessageInfo> list, boolean addToFirst) {
        // A null list throws here, before decoding.
        logger.info("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCH" + "onAddListMsgToAdapter 1" + list.size());
        // This local list shadows the field, so the field is reached only through this.messages
        // below.
        List<MessageInfo> messages = MessageDecoder.decodeMessages(list, true);
        logger.info("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCH" + "onAddListMsgToAdapter 2" + messages.size());
        // If decoding leaves nothing, the list and the scroll position stay unchanged.
        if (messages.size() == 0) return;

        if (addToFirst) { //插入到头部，并保持当前可见位置
            int oldSize = this.messages.size();
            // The first visible position and its top offset are captured before inserting, so the
            // same row can be restored afterwards.
            int mainFirstVisiblePosition = listView.getFirstVisiblePosition();
            View topview = listView.getChildAt(0);
            int offsetY = topview == null ? 0 : topview.getTop();

            int itemNum = messages.size();
            prependMessages(messages);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            this.notifyDataSetChanged();//通知有修改  刷新界面
            if (oldSize > 0) {
                // The old row has moved down by the number of inserted items. For example, first
                // visible 3 at offset -20 with 10 prepended gives selection 13 at offset -20.
                listView.setSelectionFromTop(mainFirstVisiblePosition + itemNum, offsetY);//跳回原位置
            } else {
                // With no earlier content there is no position to keep, so the list starts at the
                // top.
                listView.setSelection(0);
            }

        } else {
            int oldSize = this.getCount();
            this.appendMessages(messages);
            this.notifyDataSetChanged();

            Message msgHandleMsgLast = this.handler.obtainMessage();
            // Carries the count from before the append, which is the index of the first new
            // message.
            msgHandleMsgLast.what = 111;
            msgHandleMsgLast.arg1 = oldSize;
            this.handler.sendMessage(msgHandleMsgLast);
        }
    }

    @Override
    public void onAddOrUpdateCardView(MsgCardType type, View cardView, String id, String title) {
        // Card binding goes through the same handler as row updates, so it runs in order with
        // them.
        handler.post(() -> bindCardView(cardView, type, id, title));
    }

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        // This empties the list given to setSelectedIds, not a copy. A list that cannot be
        // modified throws here.
        pendingIds.clear();
        notifyDataSetChanged();
    }

    @NBSInstrumented
    private final class RefreshTask implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        final String quoteMsgId;
        final LinkedHashMap<String, PendingMessage> hosts = new LinkedHashMap<>();

        RefreshTask(String str) {
            this.quoteMsgId = str;
        }

        void addHost(MessageInfo messageInfo) {
            if (messageInfo == null || StringUtils2.isBlank(messageInfo.getSvrMsgId())) {
                return;
            }
            // Keys use the same "id#position" form as MessageGroup, for example "abc#129". Adding
            // the same host twice keeps one entry in its first insertion slot. A null host or a
            // blank server id is skipped silently.
            this.hosts.put(messageInfo.getSvrMsgId() + "#129", new PendingMessage(messageInfo, 129));
        }

        @Override // java.lang.Runnable
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Dropped from the pending map before anything else, so a later request for the same
            // quote can schedule a new task even when this run returns early.
            ChatMessageAdapter.this.pendingTasks.remove(this.quoteMsgId);
            // Nothing to requeue while the quoted message still has a cached value
            TimedEntry timedEntry = ChatMessageAdapter.this.cachedHolders.get(this.quoteMsgId);
            if (timedEntry != null && !timedEntry.value.isEmpty()) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
            // An absent or empty cached value leads here. Clearing the key makes the next lookup
            // start fresh, and then every host is queued again at the position it was stored with.
            ChatMessageAdapter.this.cachedHolders.remove(this.quoteMsgId);
            Iterator<PendingMessage> it = this.hosts.values().iterator();
            while (it.hasNext()) {
                PendingMessage next = it.next();
                ChatMessageAdapter.this.queueMessage(next.info, next.position);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    /**
     * The order of checks is: the upload record for the file, then the stored download status,
     * then a complete file on disk. The result is null when the message has no media item.
     */
    @WorkerThread
    public String getDownloadStatus(MessageInfo messageInfo) {
        MessageMeta.CustomMeta customMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class).getCustomMeta();
        String str = null;
        // Only the first media item counts. A missing custom meta or an empty list leaves the
        // status null.
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) ? null : customMeta.getMultiMedias().get(0);
        if (multiMediaDescriptor != null) {
            // Chat type 1 looks files up by record id. All other types use the file id.
            String recordId = this.chatType != 1 ? multiMediaDescriptor.getFileId() : multiMediaDescriptor.getRecordId();
            if (MTCoreData.getDefault().judgeFileIsExist(this.filterText, recordId)) {
                UploadFile findUploadFileByTempId = MTCoreData.getDefault().findUploadFileByTempId(this.filterText, recordId);
                if (findUploadFileByTempId != null) {
                    return findUploadFileByTempId.getFileStatus();
                }
            }
            // Types 0 and 4 look up status per file id and message. Every other type uses the
            // group lookup by record id and current user id.
            int i = this.chatType;
            if (i == 0) {
                str = MTCoreData.getDefault().findDownLoadFileStatus(this.filterText, multiMediaDescriptor.getFileId(), messageInfo.getSvrMsgId());
            } else if (i == 4) {
                str = MTCoreData.getDefault().findDownLoadFileStatus(this.filterText, multiMediaDescriptor.getFileId(), messageInfo.getSvrMsgId());
            } else {
                str = MTCoreData.getDefault().findDownLoadGroupFileStatus(this.filterText, this.chatUserId, multiMediaDescriptor.getRecordId());
            }
        }
        if (StringUtils2.isEmpty(str) && multiMediaDescriptor != null) {
            // The file name is the id joined directly to the file name. Example: id "f1" and
            // "a.pdf" give "Download/f1a.pdf".
            File file = new File(CacheDirs.getFileDir() + "/Download/" + (this.chatType == 0 ? multiMediaDescriptor.getFileId() + multiMediaDescriptor.getFileName() : this.chatType == 4 ? multiMediaDescriptor.getFileId() + multiMediaDescriptor.getFileName() : multiMediaDescriptor.getRecordId() + multiMediaDescriptor.getFileName()));
            // A partial file whose length differs from the recorded size is not counted, so the
            // possibly empty lookup result is returned.
            if (file.exists() && file.length() == multiMediaDescriptor.getSize().intValue()) {
                return "" + FileDowmloadCode.DOWNLOADED.getCode();
            }
        }
        return str;
    }

    /**
     * Values 1, 2 and 5 have their own labels. Every other value, including 0 and negatives, gets
     * the mobile label.
     */
    public String getClientTypeName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            return "手机网页";
                        }
                        return "Acme Mobile";
                    }
                    return "Acme Mobile";
                }
                return "Acme Mobile";
            }
            return "电脑网页";
        }
        return "PC客户端";
    }

    @Override // java.util.Observer
    public void update(Observable observable, Object obj) {
        Message message;
        if (obj instanceof RoomObserverMessage) {
            RoomObserverMessage observerMessage = (RoomObserverMessage) obj;
            // Notifications for any chat other than the current one are ignored.
            if (!this.chatUserId.equals(observerMessage.getmChatId())) {
                return;
            }
            int i = observerMessage.getmType();
            if (i == 0) {
                this.logger.v("MessageListAdapter：" + observerMessage.getMsg().getMessage() + "msgid:" + observerMessage.getMsg().getSvrMsgId());
                message = new Message();
                message.obj = observerMessage.getMsg();
                message.what = 108;
            } else if (i != 1) {
                return;
            } else {
                this.logger.v("更新MessageListAdapter：" + observerMessage.getMsg().getMessage() + "msgid:" + observerMessage.getMsg().getSvrMsgId());
                MessageInfo msg = observerMessage.getMsg();
                if (msg.getMsgType() == MTMessageType.REVOKE_MESSAGE || msg.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE || ChatListUtils.needsRevokeUpdate(msg)) {
                    // Revoked messages are rewritten in the list before the row refresh, so the
                    // refresh shows the revoked state.
                    updateMessage(msg);
                }
                refreshMessage(msg, 110);
                return;
            }
        } else if (obj instanceof RoomMsgListPos) {
            RoomMsgListPos msgListPos = (RoomMsgListPos) obj;
            if (!this.chatUserId.equals(msgListPos.getmChatId())) {
                return;
            }
            int pos = msgListPos.getPos();
            if (pos != 0) {
                if (pos != 2) {
                    return;
                }
                this.callback.refreshFinish();
                // Position 2 swaps in the whole list, then uses the same 108 message as a new
                // message, but without the delay.
                replaceMessages(msgListPos.getMsgList());
                this.handler.sendEmptyMessage(108);
                return;
            } else if (msgListPos.getMsgList().size() > 0) {
                this.callback.refreshFinish();
                List<MessageInfo> f = MessageDecoder.decodeMessages(msgListPos.getMsgList(), true);
                // Size, first visible row and its pixel offset are read before prepending, so the
                // same row stays put afterwards. Example: row 5 at top -20 with 10 older messages
                // added gives setSelectionFromTop(15, -20).
                int size = this.messages.size();
                int firstVisiblePosition = this.listView.getFirstVisiblePosition();
                View childAt = this.listView.getChildAt(0);
                int top = childAt == null ? 0 : childAt.getTop();
                prependMessages(f);
                // Normal transcript mode only scrolls to the bottom when the list is already at
                // the bottom, so loading older history does not jump the view.
                this.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                notifyDataSetChanged();
                // When the list was empty there is no row to hold, so the view goes to the first
                // item.
                if (size > 0) {
                    this.listView.setSelectionFromTop(firstVisiblePosition + f.size(), top);
                } else {
                    this.listView.setSelection(0);
                }
                ChatListUtils.notifyCardsChanged(f, this.chatUserId);
                return;
            } else {
                // An empty page of history asks the callback to load further.
                this.callback.nextRefresh(true);
                return;
            }
        } else if (obj instanceof LoadOriginalMsg) {
            LoadOriginalMsg loadOriginalMsg = (LoadOriginalMsg) obj;
            String serverMsgId = loadOriginalMsg.getServerMsgId();
            // Only type 1 with a non-empty server id updates a row. Everything else is dropped.
            if (!StringUtils2.isNotEmpty(serverMsgId) || loadOriginalMsg.getmType() != 1) {
                return;
            }
            updateItemById(serverMsgId, 114);
            return;
        } else {
            return;
        }
        // Only the type 0 branch reaches this. The 500 ms delay applies to it alone, and every
        // other branch returns earlier.
        this.handler.sendMessageDelayed(message, 500L);
    }

    @Override
    public MessageInfo getItem(int i) {
        return this.messages.get(i);
    }

    public class MessageViewHolder {
        TextView timeStamp;
        LinearLayout accessLayout;
        TextView name;
        LinearLayout actionLayout;
        LinearLayout assignLayout;
        LinearLayout cardBody;
        LinearLayout cardContainer;
        LinearLayout cardLayout;
        ImageView icon;
        TextView msgContent;
        TextView msgInfo;
        TextView title;
        TextView text;
        LinearLayout contentLayout;
        ImageView bubbleImage;
        TextView contentText;
        LinearLayout cultureCardBottomLayout;
        LinearLayout cultureCardContentLayout;
        LinearLayout cultureCardLayout;
        LinearLayout cultureProgressRoot;
        LinearLayout customTitleLayout;
        LinearLayout detailContainer;
        TextView contentTextLeft;
        ImageButton dropdown;
        TextView contentTextRight;
        ProgressBar imageProgress;
        LinearLayout divider;
        ImageView errorIcon;
        ImageButton playBtn;
        View topDivider;
        ImageView fileIcon;
        TextView errorText;
        LinearLayout divider2;
        LinearLayout divider3;
        LinearLayout fileContainer;
        TextView readText;
        LinearLayout fileInfoContainer;
        ImageView imageContainer;
        LinearLayout folderBtnLayout;
        TextView redrawText;
        LinearLayout footerLayout;
        LinearLayout footerQuestionLayout;
        TextView remarkText;
        LinearLayout footerRelatedLayout;
        CustomLinearLayout bubbleLayout;
        TextView fileNameText;
        ImageView playImg;
        TextView fileDetailText;
        LinearLayout leftLayout;
        LinearLayout linkUrlContainer;
        View bottomDivider;
        ImageView retry;
        ImageView videoImage;
        TextView fileAccessText;
        TextView accessText;
        TextView assignText;
        LinearLayout memberLayout;
        TextView linkText;
        LinearLayout moreMenuLayout;
        ProgressBar wvFileProgress;
        LinearLayout msgDetailTextContainer;
        LinearLayout otherCultureCardLayout;
        TextView linkSubtitleText;
        LinearLayout previewContainer;
        LinearLayout redrawContainer;
        ImageView footerThumbUp;
        ImageView footerThumbDown;
        TextView imageText;
        RelativeLayout voiceContainer;
        LinearLayout referringContainer;
        ImageView footItemDividerIcon;
        TextView voiceText;
        TextView voiceTime;
        TextView videoText;
        LinearLayout referringContainerBottom;
        LinearLayout rightLayout;
        LinearLayout sessionLayout;
        TextView videoTime;
        LinearLayout traceContainer;
        TextView videoTitle;
        TextView sessionTitleText;
        RelativeLayout dialBottomLayout;
        TextView sessionSubText;
        ImageView statusIcon;
        LinearLayout voiceLayout;
        ImageView previewImage;
        ImageView voiceIcon;
        TMRingProgressBar ringProgress;
        TextView msgTitleText;
        TextView msgDetailText;
        LinearLayout workOrderTitleLayout;
        View bubbleView;
        View contentView;
        View failIcon;
        View progressBar;
        ImageView playIcon;
        View resendButton;
        View playedMark;
        View audioBubble;
        View clickableView;
        View askPriceView;
        View assignTipView;
        View audioContainer;
        View cardButton;
        View cardImage1;
        View cardImage2;
        View cardImage3;
        View cardImage4;
        View cardRow10;
        View cardRow11;
        View cardRow15;
        View cardText10;
        View cardText11;
        View cardText12;
        View cardText13;
        View cardText2;
        View cardText5;
        View cardText6;
        View cardText7;
        View cardText8;
        View cardText9;
        CustomLinearLayout contentRoot;
        LinearLayout customContainer;
        View leftCardText;
        View leftCardView;
        View leftContent;
        View leftEmoji;
        View leftEmojiLayout;
        View leftEmojiView;
        View leftExtraView;
        View leftFileContainer;
        ImageView leftFileIcon;
        TextView leftFileName;
        TextView leftFileSize;
        TextView leftFileStatus;
        View leftFileView;
        View leftImage;
        ImageButton leftImageButton;
        View leftImageLayout;
        ImageView leftImageView;
        View leftLinkLayout;
        View leftLinkView;
        View leftLocationView;
        View leftQuoteLayout;
        View leftQuoteView;
        View leftRecallText;
        View leftRecallView;
        View leftSticker;
        View leftText;
        View leftTextView;
        View leftTipText;
        View leftTranslateView;
        View leftVideoLayout;
        View leftVideoView;
        View leftVoiceLayout;
        View leftVoiceView;
        View mediaContainer;
        View otherAssignView;
        View otherAvatarView;
        LinearLayout otherCardLayout;
        View otherExtraView;
        View otherFileView;
        View otherNameView;
        View otherOrderView;
        View otherQuoteView;
        View otherReadView;
        View otherSendStatus;
        View otherTimeView;
        View otherTranslateView;
        LinearLayout otherWideCardLayout;
        LinearLayout peerTipView;
        View positionView;
        View quoteImage1;
        View quoteImage2;
        View quoteImage3;
        View quoteImage4;
        View quoteImage5;
        View quoteProgress;
        View quoteRing;
        View quoteRow11;
        View quoteRow12;
        View quoteRow16;
        View quoteText10;
        View quoteText11;
        View quoteText12;
        View quoteText4;
        View quoteText5;
        View quoteText6;
        View quoteText7;
        View quoteText8;
        View quoteText9;
        View quoteView;
        TextView readStatusView;
        ImageButton receivedActionButton;
        View receivedAiTag;
        ImageView receivedAvatar;
        View receivedCardLayout;
        View receivedCustomCardLayout;
        LinearLayout receivedCustomLayout;
        View receivedEmojiLayout;
        View receivedFaceView;
        LinearLayout receivedFaqContainer;
        View receivedFaqLayout;
        View receivedFileLayout;
        View receivedForwardLayout;
        View receivedImageLayout;
        View receivedImageView;
        View receivedInquiryCardLayout;
        View receivedInquiryLayout;
        View receivedLayout;
        View receivedLinkLayout;
        View receivedLocationLayout;
        View receivedMarkView;
        ImageView receivedMediaImage;
        TextView receivedMediaInfo;
        View receivedMediaLayout;
        View receivedMergeLayout;
        TextView receivedNameView;
        View receivedOrderCardLayout;
        View receivedOrderLayout;
        ImageButton receivedPlayButton;
        View receivedProductCardLayout;
        View receivedProductLayout;
        View receivedQuoteLayout;
        TextView receivedQuoteView;
        View receivedReplyLayout;
        TextView receivedReplyTextView;
        View receivedRichLayout;
        View receivedRichTextLayout;
        TextView receivedRichTextView;
        TextView receivedRtcAudioText;
        View receivedRtcLayout;
        TextView receivedRtcVideoText;
        View receivedStatusView;
        View receivedTextLayout;
        TextView receivedTextView;
        View receivedTranslateLayout;
        TextView receivedTranslateView;
        View receivedUnplayedDot;
        TextView receivedVideoDurationText;
        ImageView receivedVideoImage;
        View receivedVideoLayout;
        LinearLayout receivedVoiceBubble;
        TextView receivedVoiceDurationText;
        ImageView receivedVoiceIcon;
        View receivedVoiceLayout;
        View receivedWideCardLayout;
        View rightCardLayout;
        View rightCardText;
        View rightCardView;
        View rightContent;
        View rightEmoji;
        View rightEmojiView;
        View rightExtraView;
        View rightFileContainer;
        View rightFileExtraView;
        ImageView rightFileIcon;
        TextView rightFileName;
        TextView rightFileSize;
        TextView rightFileStatus;
        View rightFileView;
        View rightImage;
        ImageButton rightImageButton;
        View rightImageLayout;
        View rightImageRetry;
        ImageView rightImageView;
        View rightLinkLayout;
        View rightLinkView;
        View rightLocationView;
        View rightQuoteText;
        View rightQuoteView;
        View rightRecallText;
        View rightRecallView;
        View rightText;
        View rightTextView;
        View rightTipText;
        View rightTranslateView;
        View rightVideoLayout;
        View rightVideoRetry;
        View rightVideoView;
        View rightVoiceLayout;
        View rightVoiceView;
        View riskTipLayout;
        View rootContainer;
        ImageView selectCheck;
        LinearLayout selfCardLayout;
        View selfExtraView;
        View selfFileLayout;
        View selfOrderLayout;
        View selfProductLayout;
        LinearLayout selfTipView;
        View selfTranslateView;
        LinearLayout selfWideCardLayout;
        View sendStatusView;
        View senderAvatar;
        View senderName;
        ImageButton sentActionButton;
        View sentAiTag;
        ImageView sentAvatar;
        View sentCardLayout;
        View sentCustomCardLayout;
        LinearLayout sentCustomLayout;
        View sentEmojiLayout;
        View sentFaceView;
        LinearLayout sentFaqContainer;
        View sentFaqLayout;
        View sentFileLayout;
        ProgressBar sentFileProgress;
        View sentForwardLayout;
        View sentImageLayout;
        View sentImageView;
        View sentInquiryCardLayout;
        View sentInquiryLayout;
        View sentLayout;
        View sentLinkLayout;
        View sentLocationLayout;
        View sentMarkView;
        ImageView sentMediaImage;
        TextView sentMediaInfo;
        View sentMediaLayout;
        View sentMergeLayout;
        TextView sentNameView;
        View sentOrderCardLayout;
        View sentOrderLayout;
        ImageButton sentPlayButton;
        View sentProductCardLayout;
        View sentProductLayout;
        View sentQuoteLayout;
        TextView sentQuoteView;
        View sentReplyLayout;
        TextView sentReplyTextView;
        View sentRichLayout;
        View sentRichTextLayout;
        TextView sentRichTextView;
        TextView sentRtcAudioText;
        View sentRtcLayout;
        TextView sentRtcVideoText;
        View sentStatusView;
        View sentTextLayout;
        TextView sentTextView;
        View sentTranslateLayout;
        TextView sentTranslateView;
        TextView sentVideoDurationText;
        ImageView sentVideoImage;
        View sentVideoLayout;
        View sentVideoPlayIcon;
        TMRingProgressBar sentVideoProgress;
        LinearLayout sentVoiceBubble;
        TextView sentVoiceDurationText;
        ImageView sentVoiceIcon;
        View sentVoiceLayout;
        View sentWideCardLayout;
        View statusButton;
        View statusContainer;
        View statusFailIcon;
        View timeLayout;
        TextView timeText;
        View timeView;
        View tipContainer;
        TextView tipLayout;
    }
}
