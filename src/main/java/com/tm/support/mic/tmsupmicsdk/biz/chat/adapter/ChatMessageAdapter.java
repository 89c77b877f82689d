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
import com.zennoza.tm.tminner.TmInnerConfig;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.SessionUtil;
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
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatMessageFetcher;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.AvatarLoader;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatAdapterCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatItemListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ExposureTracker;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackEventSource;
import com.tm.support.mic.tmsupmicsdk.inteface.UserInfoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.MessageObservable;
import com.tm.support.mic.tmsupmicsdk.utils.MicSdkManager;
import com.tm.support.mic.tmsupmicsdk.utils.ScreenUtil;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageExtraUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.RecordManager;
import card.CardCallback;
import card.CardRenderer;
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
import logging.Logger2;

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
    private final ChatMessageFetcher customMsgFetcher = new ChatMessageFetcher();
    private AccessPageCallback chatCallback;
    private int mode = 0;
    private int chatType = 0;
    private String filterText = "";
    private String currentUserId = "";
    private AvatarLoader avatarLoader;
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
    private ExposureTracker exposureTracker;
    private boolean loadMoreEnabled = true;
    public String cacheKey = "";
    public List<MessageInfo> messages;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private LayoutInflater inflater;

    private RecordManager mediaLoader;
    protected com.bumptech.glide.o_2 requestManager;

    public boolean highlightEnabled = false;
    public boolean locked = false;
    public String altUserId = "";

    private boolean editable = false;

    ListView listView;
    public final Context context;
    private ChatAdapterCallback callback;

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
            } else {
                return -1;
            }
        }
    }

    private HashMap<Integer, Long> itemIdMap = new HashMap<>();

    public ChatMessageAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, com.bumptech.glide.o_2 requestManager, ListView mListView, int chatType, String hostUserId, String friendId, ChatAdapterCallback mCallBack, AvatarLoader avatarLoader, AccessPageCallback accessPageCallback) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        messages = new ArrayList<>();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        this.requestManager = requestManager;

        this.listView = mListView;
        this.chatType = chatType;
        // The host user id is kept in filterText and the friend id in currentUserId. Lookups
        // elsewhere in this class rely on that mapping.
        this.filterText = hostUserId;
        this.currentUserId = friendId;
        this.callback = mCallBack;
        this.exposureTracker = MicSdkManager.getInstance().getExposureTracker();
        this.mediaLoader = RecordManager.getInstance();

        // 140dp converted to pixels, e.g. 420px at density 3.
        mode = ScreenUtil.dp2px(140f);

        // 动态获取顶部距离
        headerCount = ScreenUtil.dp2px(context, 65.0f);
        // The context must be a ChatListActivity, or this cast throws ClassCastException. The
        // value is screen width minus 185dp; at density 3 on a 1080px-wide screen that is 1080 -
        // 555 = 525px.
        footerCount = ScreenUtil.getScreenWidth((ChatListActivity) context) - ScreenUtil.dp2px(context, 185f);

        // The shared MessageObservable now holds a reference to this adapter until it is removed
        // as an observer.
        MessageObservable.getInstance().addObserver(this);
        //初始化message的比较器
        messageComparator = new MessageComparator();

        //初始化头像处理器
        this.avatarLoader = avatarLoader;
        // Falls back to AccessPageCallback.DEFAULT, so chatCallback is never null after
        // construction.
        chatCallback = accessPageCallback != null ? accessPageCallback : AccessPageCallback.DEFAULT;

        cardLoader = MicSdkManager.getInstance().getCardRenderer();

    }


    // 发送状态和已读/未读状态
    private void bindReadReceipt(int position, MessageInfo message, MessageViewHolder holder) {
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
        if (MessageExtraUtils.shouldHideReadStatus(message.getExtra())) {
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

    private void bindCustomViewOnly(MessageInfo msg, ChatMessageAdapter.MessageViewHolder holder) {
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
    private void bindPlainViewMessage(int position, MessageInfo message, ChatMessageAdapter.MessageViewHolder holder) {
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

    private void bindSenderName(MessageInfo message, ChatMessageAdapter.MessageViewHolder holder, String messageId) {
        // Runs only for supplier apps and only when the message names a target user. The label
        // text is messageId with the qh-formatted target name appended. The label is left
        // untouched while the name is unknown.
        if (AppTypeChecker.INSTANCE.isSupplier() && ChatListUtils.hasTargetUser(message)) {
            String userId = ChatListUtils.getTargetUserId(message);
            ChatUserInfoBean infoBean = userInfoMap.get(userId);
            if (StringUtils2.isNotNull(infoBean)) {
                if (StringUtils2.isNotEmpty(infoBean.getChatUserName())) {
                    messageId += context.getString(R.string.qh,
                            infoBean.getChatUserName());
                    holder.nameView.setText(messageId);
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
                        holder.nameView.setText(messageId);
                    } else {
                        // A null value marks a user whose lookup has already started. Later binds
                        // see containsKey as true and skip both the database read and the network
                        // fetch. If the fetch fails, the entry stays null and this user is not
                        // looked up again by this adapter.
                        userInfoMap.put(userId, null);
                        MTSDKCore.getDefault().asyncReqUserInfoByDomainInfo(SessionUtil.getCurrentUserId(), userId, "");
                        //用异步拉取该userId的用户信息
                        ChatListUtils.fetchUserInfo(userId, new UserInfoCallback() {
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
    private View createMergeView(MessageInfo message) {
        View mergeMsgLayout = LayoutInflater.from(context).inflate(R.layout.t4, null);
        final LinearLayout inquiryStatusLinearLayout = mergeMsgLayout.findViewById(R.id.J1);

        final TextView actionTextView = mergeMsgLayout.findViewById(R.id.G1);
        final TextView contentTextView = mergeMsgLayout.findViewById(R.id.S1);
        final TextView remark = mergeMsgLayout.findViewById(R.id.P1);
        remark.setVisibility(View.GONE);
        inquiryStatusLinearLayout.setVisibility(View.GONE);
        String remarkString = ChatListUtils.getMetaValue(message.getMsgMeta(), "remark");
        if (!StringUtils2.isEmpty(remarkString)) {
            // A non-empty remark is shown as "备注：" plus the remark unless TmInnerConfig hides
            // remarks.
            if (TmInnerConfig.isRemarkHidden()){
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
            String FNewFollowId = ChatListUtils.getMetaValue(message.getMsgMeta(), "newFollower");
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
            String assignB2OString = ChatListUtils.buildAssignText(context, currentUserRemarkName, mainMergeString, subMergeString, MTMessageType.INQUIRY_ASSIGN_B2O);
            contentTextView.setText(assignB2OString);

            ArrayList<String> keyList = new ArrayList<String>();
            keyList.add(currentUserRemarkName);
            keyList.add(mainMergeString);
            ChatListUtils.highlightKeywords(context, contentTextView, assignB2OString, keyList, 700);
            actionTextView.setText(context.getString(R.string.Hc, mainMergeString));
            actionTextView.setVisibility(View.VISIBLE);
        } else if (MTMessageType.INQUIRY_ASSIGN_B2N.equals(message.getMsgType())) {
            action = "openMergeMsg";
            String FOriFollowId = ChatListUtils.getMetaValue(message.getMsgMeta(), "oriFollower");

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

            String assignB2NString = ChatListUtils.buildAssignText(context, mainMergeString, currentUserRemarkName, subMergeString, MTMessageType.INQUIRY_ASSIGN_B2N);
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
            displayToQuestioner = ChatListUtils.getMetaValue(message.getMsgMeta(), "fromOssCheck");
            String FOriFollowId = ChatListUtils.getMetaValue(message.getMsgMeta(), "oriFollower");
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

            // When locked, the second name comes from altUserId. On a cache miss, though, the
            // request is made with the message's fromDomainUserId rather than altUserId.
            if (locked) {
                ChatUserInfoBean altChatBean = userInfoMap.get(altUserId);
                if (altChatBean != null) {
                    subMergeString = altChatBean.getChatUserNickName();
                } else {
                    postCardAsync(message.getFromDomainUserId(), message.getSvrMsgId());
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
                    String newFollowerId = ChatListUtils.getMetaValue(message.getMsgMeta(), "newFollower");
                    ChatUserInfoBean userInfoBean = userInfoMap.get(newFollowerId);
                    if (userInfoBean != null) {
                        ChatListUtils.startChat(context, userInfoBean.getChatUserId(), userInfoBean.getChatUserNickName());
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
}
