/*
 * Adapts the chat's list of MessageInfo items to ListView rows. Every row inflates the same
 * layout, and each bind switches sub-views on or off by message type and by whether the local user
 * sent the message. getView recovers the row's ViewHolder from the recycled view's tag, and
 * initHoldData routes the item to a type-specific show or process method. The adapter also
 * observes MessageDataWatcher: new, updated or paged-in messages arrive through update, change
 * mMsgList, and end in either a full notifyDataSetChanged or a single-row redraw posted to
 * updateHandler. Card views rendered elsewhere come back through onAddOrUpdateCardView and are
 * cached on their MessageInfo, while mChatUserMap caches user display data filled from the local
 * database or remote lookups. The constructor registers with the singleton watcher, so
 * removeObserver must be called when the screen goes away.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import com.prirator.frame.common.util.Logger2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import com.bumptech.glide.RequestManager;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.MsgTimeConfig;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.FaqQuestionClickListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TipMsgSpanListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TranslateCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageBaseDelegate;
import com.tm.support.mic.tmsupmicsdk.inteface.RefreshCallBack;
import com.tm.support.mic.tmsupmicsdk.inteface.SpanPhoneLinkCallBack;
import com.tm.support.mic.tmsupmicsdk.inteface.BuryPointEvent;
import com.tm.support.mic.tmsupmicsdk.inteface.MsgReEditCallBack;
import com.tm.support.mic.tmsupmicsdk.utils.TimeFormatUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.britevik.suppliers.util.DensityUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SpannableLinkHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatInfoLoader;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioExecutorService;
import com.tm.support.mic.tmsupmicsdk.utils.CoreData;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.DottedLine;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import audio.AudioDownloadCallback;
import app.tracking.ViewClickTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.assign.AssignRecordManager;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.LoadOriginalMsg;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.tm.support.mic.tmsupmicsdk.bean.UpdateMsgViewBean;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.inteface.CustomMsgCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.StrangerInfoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarUrlUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatTrackUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ClickUtil;
import com.tm.support.mic.tmsupmicsdk.utils.CommonUtils;
import com.tm.support.mic.tmsupmicsdk.utils.FileTypeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageLoadOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.StorageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.TimeFormatUtils;
import com.tm.support.mic.tmsupmicsdk.utils.TimeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.UrlProxyUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatUserNameUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ImageMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.VideoMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.record.AudioRecordUtil;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayState;
import com.tm.support.mic.tmsupmicsdk.view.chatView.CustomLinearLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.FAQView;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRingProgressBar;
import com.zennoza.library_video_processor.util.VideoLog;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.SystemMsgUtils;
import com.zennoza.tm.tminner.util.TrackEvent;
import com.zennoza.tm.tminner.util.TrackUtils;
import convert.FriendConverter;
import datatransform.DataTransformCommonUtils;
import greendao.gen.Friend;
import greendao.gen.UploadFile;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import json.JsonUtils;
import json.JsonUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import commonutil.StringUtils2;

/**
 * List adapter for the chat ListView. It watches MessageDataWatcher as an Observer and serves as
 * the card callback for message cards.
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, CardCallback {

    private static final String TAG = "MessageListAdapter";

    /**
     * Orders MessageInfo items by ascending timestamp, so rows appear oldest first; every
     * insertion path sorts mMsgList with it. The raw Comparator casts both arguments, so only
     * MessageInfo items may be sorted with it. If either side is null the result is 0, so a null
     * never makes the sort throw here. Example: timestamps 200 and 100 return 1, which puts the
     * 100 message first.
     */
    public static class MessageVMComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {

            if (left != null && right != null) {
                MessageInfo m1 = (MessageInfo) left;
                MessageInfo m2 = (MessageInfo) right;

                // Comparing with > and < instead of returning the long difference keeps the sign
                // correct even when two timestamps are further apart than an int can hold.
                if (m1.getTimestamp() > m2.getTimestamp())
                    return 1;
                else if (m1.getTimestamp() < m2.getTimestamp()) {
                    return -1;
                } else {
                    return 0;
                }
            } else
                return 0;
        }

    }

    /**
     * Instance logger named after the class; addMsg and update write duplicate and update traces
     * through it.
     */
    protected Logger2 logger = new Logger2(MessageListAdapter.class.getSimpleName());
    private final Context mContext;
    /**
     * Backing list for every row: getCount, getItem and getItemViewType index straight into it. It
     * is public and also handed out by getmMsgList, so outside code can change it as well. The
     * adding methods keep it sorted by timestamp. After any change, notifyDataSetChanged must run
     * before the ListView lays out again, or the ListView will index rows that no longer exist.
     */
    public List<MessageInfo> mMsgList;

    /**
     * Inflater bound to mContext at construction; getView uses it to create new rows when no
     * recycled view is supplied.
     */
    private LayoutInflater mInflater;

    /**
     * Both listeners come from the host and are shared by many sub-views. Each view carries its
     * MessageInfo and list position in tags (R.id.tm_msg, R.id.tm_list_position, or the plain
     * tag), so the one listener can tell which row and message was touched. Null listeners are
     * allowed, and many bind paths skip wiring when they are null.
     */
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    protected RequestManager mGlideManager;
    /**
     * The ListView this adapter feeds. It is used to scroll (handler what 111), to map list
     * indexes to child views in updateSingleViewByIndex, and to make itself visible in addMsg and
     * setData.
     */
    ListView mListView;
    /**
     * 140 dp converted to pixels once in the constructor.
     */
    private int _140dp = 0;
    /**
     * Chat kind passed in by the host. Types 0 and 4 look up file status by file id and server id,
     * and other types by group record id (see getDonwLoadStatus). Type 4 also keeps old rows when
     * setData gets an empty list. Type 0 makes initChatUserInfo load the peer and lets
     * processUserName resolve the local user directly.
     */
    private int mChatType = 0;
    /**
     * Local user id. It is the key of the user's own entry in mChatUserMap, is compared in
     * isSendMsg's fallback and in database lookups, and is replaced by refreshCurrentAccountInfo.
     */
    private String mCurUserId = "";
    /**
     * Id of the open conversation. update drops watcher events whose chat id differs, and
     * mChatUserMap.get(mChatId) is the peer's display data used throughout the assignment and
     * merge cards.
     */
    private String mChatId = "";
    /**
     * Set to true by initChatUserInfo when the peer's friend record is missing and a remote query
     * was started.
     */
    private boolean isQuery = false;
    /**
     * Host callback for history paging: refreshFinish when a page or full reload arrives,
     * nextRefresh(true) when an older page comes back empty.
     */
    private RefreshCallBack mRefrshCallBack;

    /**
     * Display-data cache keyed by plain user id or domain user id; both kinds of key are stored.
     * Values can be null, because showUserInfo caches null for an id it cannot resolve, so readers
     * test the value and not only the key. Background lookups started by queryStrangerInfo add
     * entries, and initChatUserInfo and releaseUserInfo clear it.
     */
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();

    /**
     * Voice bubble width bounds in pixels: the minimum is 65 dp, and the maximum is the activity's
     * screen width minus 185 dp. setAudioViewByDuration spreads durations over this range in six
     * equal steps.
     */
    private int mAudioViewMinLength = 0;
    private int mAudioViewMaxLength = 0;
    /**
     * True while multi-select (merge) mode is on. Rows then show a selection icon, and most taps
     * inside cards and links are ignored. showAndDisMergeFlag toggles it and also clears
     * posSelect.
     */
    private boolean showMergeFlag = false;
    /**
     * Server ids picked in merge mode. processMergeStatus allows at most 30 and greys out
     * unselected rows once that many are picked. setPosSelect swaps in the caller's own list
     * object, so clearing one clears the other.
     */
    private List<String> posSelect = new ArrayList<>();
    /**
     * Inquiry context handed to openMergeMessage. setInquiryInfo also derives
     * isQueryInquiryHistory from it.
     */
    private InquiryInfo mInquiryInfo = null;
    /**
     * True when showing inquiry history. Card loads then pass HistoryMsgActivity as the entry
     * type, and merge cards hide their "chatting" action.
     */
    private boolean isQueryInquiryHistory = false;
    /**
     * Set by setLocalTmHistory; setInquiryInfo sets it to false.
     */
    private boolean isLocalTmHistory = true;
    /**
     * Host callback stored by setMsgReEditCallBack.
     */
    private MsgReEditCallBack msgReEditCallBack;
    /**
     * Tracking hook taken from CoreData at construction. Visitor merge cards report their exposure
     * through it.
     */
    private BuryPointEvent buryPointEvent;
    /**
     * Shared AudioExecutorService singleton. loadAudio fetches voice files and reports to the
     * callbacks built in showVoiceMsg.
     */
    private AudioExecutorService mExecutorService;
    /**
     * Scratch value reused by showFileMsg for the row being bound; it only ever holds the status
     * of the last file row drawn.
     */
    private String donwLoadStatus;
    private FaqQuestionClickListener faqQuestionClickListener;
    private TipMsgSpanListener tmTipMsgSpanListener;
    /**
     * When isJumpSearchHistory is true, processChooseHighlight gives the row whose server id
     * equals msgHighlightId one background colour and every other row another. When it is false,
     * backgrounds are not touched.
     */
    public String msgHighlightId = "";
    public boolean isJumpSearchHistory = false;
    /**
     * While browsing another user's history, assignment and visitor-merge cards take that user's
     * name and id from fromDomainUserId instead of the current user's entry.
     */
    public boolean isBrowseHistoryMsg = false;
    public String fromDomainUserId = "";

    /**
     * Handler created without a looper argument, so it runs on the looper of the thread that
     * constructs the adapter. what 111 scrolls the row arg1 places above getCount() to the top of
     * the list. Every other what (107, 108 and others) only calls notifyDataSetChanged. Example:
     * with 50 rows and arg1 = 20 it scrolls smoothly to position 30.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    int arg1 = msg.arg1;
                    // arg1 counts back from the end, so arg1 = 0 targets position getCount(), just
                    // past the last message row.
                    mListView.smoothScrollToPositionFromTop(getCount() - arg1, 0);
                    break;
                default:
                    notifyDataSetChanged();
            }
        }
    };

    /**
     * Animations of the voice bubble that is currently playing, one for sent and one for received
     * bubbles. showVoiceMsg captures them together with their icons, and AmThread and AmThread_
     * start them 150 ms later.
     */
    public AnimationDrawable animationDrawable;
    public AnimationDrawable animationDrawable_;
    public ImageView sendRecordIv;
    public ImageView receiveRecordIv;

    /**
     * Last exposure time per MessageInfo hash code. processVisitorMergeMsgData uses it to send the
     * view_history tracking event at most once per second per message.
     */
    private HashMap<Integer, Long> lastExpoTimeMap = new HashMap<>();

    /**
     * Posted by showVoiceMsg with a 150 ms delay after binding the playing sent bubble. The null
     * check covers a drawable that was never captured. The pre/suf instrumentation calls bracket
     * the body and must stay paired.
     */
    public Runnable AmThread = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    /**
     * Same as AmThread, but for the received bubble's animation in animationDrawable_.
     */
    public Runnable AmThread_ = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            if (animationDrawable_ != null) {
                animationDrawable_.start();
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    /**
     * One comparator instance shared by every sort in the adapter.
     */
    private MessageVMComparator msgComparator;
    private SpanPhoneLinkCallBack mSpanPhoneLinkCallBack;
    /**
     * Card renderer taken from ConfigManager at construction. Its load methods are only called
     * where the shown code checks it for null; otherwise card rows show a loading placeholder
     * until a view is attached.
     */
    private CardRenderer tmMsgCardDelegate;
    /**
     * Never null after construction, because a null argument is replaced by
     * MessageBaseDelegate.DEFAULT. It supplies view types through getItemViewType and opens
     * product and access pages from link taps.
     */
    private MessageBaseDelegate mMessageBaseDelegate;

    public MessageListAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                              RequestManager glideManager, ListView list, int chatType, String curUserId, String chatId,
                              RefreshCallBack refrshCallBack, SpanPhoneLinkCallBack spanPhoneLinkCallBack, MessageBaseDelegate messageBaseDelegate) {
        // mContext must be a ChatListActivity: the maximum voice width below, the history dialogs
        // and updateMessage all cast it to that class.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMsgList = new ArrayList<>();
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
        mGlideManager = glideManager;
        mListView = list;
        mChatType = chatType;
        mCurUserId = curUserId;
        mChatId = chatId;
        mRefrshCallBack = refrshCallBack;
        buryPointEvent = CoreData.getInstance().getBuryPointEvent();
        mExecutorService = AudioExecutorService.getInstance();
        // Pixel sizes are computed once here, so a configuration change that alters the screen
        // width is not reflected until a new adapter is built.
        _140dp = DensityUtil.dp2px(140.0f);
        mAudioViewMinLength = DensityUtil.dip2px(mContext, 65.0f);
        // Example: on a 1080 px wide screen at density 3 the maximum is 1080 - 555 = 525 px,
        // against a minimum of 195 px.
        mAudioViewMaxLength = DensityUtil.getActivityScreenWidth((ChatListActivity) mContext) - DensityUtil.dip2px(mContext, 185.0f);
        // From this point, update() is called for every watcher event of every chat; update
        // filters by mChatId. The watcher keeps a reference to this adapter until removeObserver
        // is called.
        MessageDataWatcher.getInstance().addObserver(this);
        msgComparator = new MessageVMComparator();
        mSpanPhoneLinkCallBack = spanPhoneLinkCallBack;
        // The fallback means later code can call mMessageBaseDelegate without checking for null.
        mMessageBaseDelegate = messageBaseDelegate == null ? MessageBaseDelegate.DEFAULT : messageBaseDelegate;
        tmMsgCardDelegate = ConfigManager.getInstance().getCardRenderer();
    }

    /**
     * Fills linearLayout with one row per message the AI left unanswered. When any message still
     * needs translating, a translate-all button is placed on top. Each row shows the peer's name,
     * the time, and either the translation with its source text or the decoded display text.
     * Tapping a row calls onQuestionClick, and tapping its reply view calls onReplyClick on
     * faqQuestionClickListener.
     */
    @SuppressLint("MissingInflatedId")
    private void addAiFailQuestion(LinearLayout linearLayout, List<MessageInfo> list) {

        // Clearing first matters because showAiFailListMsg calls this on every bind of an expanded
        // card; without it the rows would pile up.
        linearLayout.removeAllViews();
        if (MessageCardUtils.hasUntranslatedMessage(list)) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.tm_ai_fail_translate, null);
            ImageView tmTranslateAIFailIv = root.findViewById(R.id.tm_translate_ai_fail_iv);
            tmTranslateAIFailIv.setVisibility(View.VISIBLE);
            // The button is disabled with the end icon as soon as it is tapped, so repeated taps
            // cannot start duplicate translations while requests are in flight.
            tmTranslateAIFailIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    tmTranslateAIFailIv.setImageResource(R.drawable.tm_translate_end);
                    tmTranslateAIFailIv.setEnabled(false);

                    for (MessageInfo messageInfo : list) {
                        if (MessageCardUtils.needTranslate(messageInfo)) {
                            // waitTranslate is created inside the loop, so each list holds a
                            // single id and becomes empty once that message's own translation
                            // succeeds. The redraw and button hide below therefore run once for
                            // each message translated.
                            List<String> waitTranslate = new ArrayList<>();
                            waitTranslate.add(messageInfo.getSvrMsgId());
                            MessageCardUtils.translateMessage(mContext, messageInfo, true, new TranslateCallback() {
                                @Override
                                public void translateSuccess(String message, MessageInfo replace) {
                                    // remove matches by equals, so the list empties only if the
                                    // callback's message string equals the server id that was
                                    // added.
                                    waitTranslate.remove(message);
                                    ((ChatListActivity) mContext).updateMessage(replace);

                                    if (waitTranslate.size() == 0) {
                                        notifyDataSetChanged();
                                        // View.post runs the hide on the UI thread, whichever
                                        // thread delivers the translate callback.
                                        tmTranslateAIFailIv.post(new Runnable() {
                                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                            @Override
                                            public void run() {
                                                NBSRunnableInstrumentation.preRunMethod(this);
                                                tmTranslateAIFailIv.setVisibility(View.GONE);
                                                NBSRunnableInstrumentation.sufRunMethod(this);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void translateFailure(String message) {
                                    // On failure the button is re-enabled with its start icon so
                                    // the user can try again. No per-message retry state is kept.
                                    tmTranslateAIFailIv.post(new Runnable() {
                                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                        @Override
                                        public void run() {
                                            NBSRunnableInstrumentation.preRunMethod(this);
                                            tmTranslateAIFailIv.setEnabled(true);
                                            tmTranslateAIFailIv.setImageResource(R.drawable.tm_translate_start);
                                            NBSRunnableInstrumentation.sufRunMethod(this);
                                        }
                                    });
                                }
                            });

                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            linearLayout.addView(root);
        }

        // Rows are inflated fresh on every call; nothing is cached on the messages.
        for (MessageInfo messageInfo : list) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.tm_ai_fail_question_item, null);
            TextView aiFailNameTv = root.findViewById(R.id.ai_fail_name_tv);
            TextView aiFailTimeNameTv = root.findViewById(R.id.ai_fail_time_tv);
            TextView aiFailMsgTv = root.findViewById(R.id.ai_fail_msg_tv);

            TextView aiFailMsgTranslateTv = root.findViewById(R.id.ai_fail_msg_translate_tv);
            LinearLayout aiFailMsgTranslateLin = root.findViewById(R.id.ai_fail_msg_translate_lin);
            TextView aiFailReplyIv = root.findViewById(R.id.ai_fail_reply_iv);

            // Translated messages show the translation with the source text below it. Others hide
            // the translation area so a row never shows a translation block that is not filled.
            if (judgeIsTransMsg(messageInfo)) {
                aiFailMsgTv.setText(messageInfo.getMessage());
                aiFailMsgTranslateTv.setText(MessageCardUtils.getSourceText(messageInfo));
                aiFailMsgTranslateTv.setVisibility(View.VISIBLE);
                aiFailMsgTranslateLin.setVisibility(View.VISIBLE);
            } else {
                aiFailMsgTranslateLin.setVisibility(View.GONE);
                aiFailMsgTranslateTv.setVisibility(View.GONE);

                aiFailMsgTv.setText(MessageDecoder.getDisplayMessage(messageInfo));
            }


            // The name is read from the mChatUserMap entry for mChatId, and stays empty when that
            // entry is missing.
            ChatUserInfoBean aiFailUser = mChatUserMap.get(mChatId);
            aiFailNameTv.setText(aiFailUser != null ? aiFailUser.getChatUserName() : "");
            aiFailTimeNameTv.setText(TimeFormatUtil.formatMessageTime(messageInfo.getTimestamp()));
            // The reply view and the whole row report different events, onReplyClick and
            // onQuestionClick. Both are skipped when no listener is set.
            aiFailReplyIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (faqQuestionClickListener != null) {
                        faqQuestionClickListener.onReplyClick(messageInfo);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (faqQuestionClickListener != null) {
                        faqQuestionClickListener.onQuestionClick(messageInfo);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });


            linearLayout.addView(root);

        }
    }

    /**
     * Moves a view cached on a message into addLin at a fixed width of 265 dp. A cached view may
     * still sit in the container of another recycled row, and Android allows a view only one
     * parent. So the old parent is emptied first, which removes all of that parent's children, not
     * only this view.
     */
    private void addAccessPageView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(265.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addLin.addView(addView, lp);
    }

    /**
     * Same detach-then-add step as addAccessPageView, but the view fills the container's width.
     */
    private void addFullView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addLin.addView(addView, lp);
    }

    /**
     * Full width with 10 dp margins on all four sides; used for product cards and customised card
     * views in the bubble containers.
     */
    private void addProductFullView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = DensityUtil.dp2px(10.0f);
        lp.rightMargin = DensityUtil.dp2px(10.0f);
        lp.topMargin = DensityUtil.dp2px(10.0f);
        lp.bottomMargin = DensityUtil.dp2px(10.0f);


        addLin.addView(addView, lp);
    }

    /**
     * Full width with 40 dp left and right margins; used for the assignment, merge and visitor
     * cards shown in chat_other_view.
     */
    private void addFullViewForExtendView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = DensityUtil.dp2px(40.0f);
        lp.rightMargin = DensityUtil.dp2px(40.0f);

        addLin.addView(addView, lp);
    }

    /**
     * Width is the screen width minus 40 dp, for example 1080 - 120 = 960 px at density 3. Used
     * for the AI-failure summary and extraction result cards.
     */
    private void addFullViewForAiTipMsgView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(mContext) - LanguageUtils.dip2px(mContext, 40.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addLin.addView(addView, lp);
    }

    // Forwards a click on the visitor registration view to its handler.
    public static void dispatchVisitorRegistedViewClick(MessageListAdapter adapter, MTMessageType type, MessageInfo info,
                                                        ChatUserInfoBean bean, ChatUserInfoBean otherBean, boolean flag, View view) {
        // Static entry point, so code outside the adapter can run the private click handler with
        // the same arguments the lambda in getVisitorRegistedView passes.
        adapter.handleRegistedViewClick(type, info, bean, otherBean, flag, view);
    }

    /**
     * Fills an FAQ multimedia answer bubble. Translated messages show the translation and the
     * source text, separated by two dotted lines in different greys. Other messages show the FAQ
     * text with tappable phone numbers. Related materials then choose one of three displays: none
     * hides the extras, a single material of rel type 1 shows as one card, and a single material
     * of any other type, or several materials, go to the recycler list.
     */
    private void disFaqAnswerMuiltMediaMsg(int position, boolean isShowFeed, MessageInfo vm, LinearLayout l_msg_faq_item) {

        boolean isTransMsg = judgeIsTransMsg(vm);
        LinearLayout faqTransLine = l_msg_faq_item.findViewById(R.id.faq_trans_layout);
        TextView faqMsgContent = l_msg_faq_item.findViewById(R.id.faq_text_content_tv);
        if (isTransMsg) {
            faqMsgContent.setVisibility(View.GONE);
            faqTransLine.setVisibility(View.VISIBLE);

            // The message tag and long-click listener on the translation text let the shared
            // long-click handler find which message was pressed.
            faqTransLine.findViewById(R.id.faq_trans_content_tv).setTag(vm);
            faqTransLine.findViewById(R.id.faq_trans_content_tv).setOnLongClickListener(mLongClickListener);
            ((DottedLine) faqTransLine.findViewById(R.id.faq_trans_content_line)).setColor(Color.argb(255, 178, 178, 178));
            ((DottedLine) faqTransLine.findViewById(R.id.faq_source_content_line)).setColor(Color.argb(255, 232, 232, 232));

            SpannableLinkHelper.getInstance().setLinkText((TextView) faqTransLine.findViewById(R.id.faq_trans_content_tv), vm.getMessage());
            SpannableLinkHelper.getInstance().setLinkText((TextView) faqTransLine.findViewById(R.id.faq_sources_content_tv), MessageCardUtils.getSourceText(vm));
        } else {
            faqMsgContent.setVisibility(View.VISIBLE);
            faqTransLine.setVisibility(View.GONE);
            SpannableLinkHelper.getInstance().setPhoneLinkText(faqMsgContent, MessageDecoder.getFaqDisplayMessage(vm), mSpanPhoneLinkCallBack);
        }

        List<MessageMeta.RelativeMaterial> cards = ChatInfoLoader.getRelativeMaterials(vm);
        // Recycler and card are hidden before either is chosen, so a recycled row never shows the
        // previous message's materials next to the new ones.
        if (cards != null && !cards.isEmpty()) {
            l_msg_faq_item.findViewById(R.id.faq_extra_line).setVisibility(View.VISIBLE);
            l_msg_faq_item.findViewById(R.id.faq_extra_recycler).setVisibility(View.GONE);
            l_msg_faq_item.findViewById(R.id.faq_card_layout).setVisibility(View.GONE);
            if (cards.size() > 1) {
                l_msg_faq_item.findViewById(R.id.faq_extra_recycler).setVisibility(View.VISIBLE);
                ChatInfoLoader.INSTANCE.showMaterialList(mContext, (RecyclerView) l_msg_faq_item.findViewById(R.id.faq_extra_recycler), cards);
            } else {
                MessageMeta.RelativeMaterial card = cards.get(0);
                if (card.getRelType() == 1) {
                    RelativeLayout materailLay = l_msg_faq_item.findViewById(R.id.faq_card_layout);
                    materailLay.setVisibility(View.VISIBLE);
                    ChatInfoLoader.INSTANCE.showMaterialCard(mContext, materailLay, card.getCard());
                } else {
                    l_msg_faq_item.findViewById(R.id.faq_extra_recycler).setVisibility(View.VISIBLE);
                    ChatInfoLoader.INSTANCE.showMaterialList(mContext, (RecyclerView) l_msg_faq_item.findViewById(R.id.faq_extra_recycler), cards);
                }
            }
        } else {
            l_msg_faq_item.findViewById(R.id.faq_extra_line).setVisibility(View.GONE);
            l_msg_faq_item.findViewById(R.id.faq_extra_recycler).setVisibility(View.GONE);
            l_msg_faq_item.findViewById(R.id.faq_card_layout).setVisibility(View.GONE);
        }
    }

    // Send status: -1 while sending, 0 when sending failed.
    private int checkSendStatus(MessageInfo vm, MessageListAdapter.ViewHolder ho) {
        // The action area is always made visible here. For statuses other than -1 and 0, a message
        // with extra 5 newer than MsgTimeConfig.resendTimeLimit keeps a visible resend button; any
        // other case hides both spinner and button. Extra 5 is also the flag
        // checkSendMsgSpecialStatus uses for the sensitive-word tip. The status is returned
        // unchanged.
        int sendStatus = vm.getSendStatus();
        ho.sendAction_ll.setVisibility(View.VISIBLE);
        if (-1 == sendStatus) {
            ho.send_status_pb.setVisibility(View.VISIBLE);
            ho.resend_ibtn.setVisibility(View.GONE);
        } else if (sendStatus == 0) {
            ho.send_status_pb.setVisibility(View.GONE);
            ho.resend_ibtn.setVisibility(View.VISIBLE);

            if (mClickListener != null) {
                // The resend button carries the MessageInfo as its plain tag so the shared click
                // listener knows what to resend; it is wired only when a listener exists.
                ho.resend_ibtn.setTag(vm);
                ho.resend_ibtn.setOnClickListener(mClickListener);
            }
        } else {
            if (vm.getExtra() != null && vm.getExtra().intValue() == 5 &&
                    vm.getTimestamp() > MsgTimeConfig.resendTimeLimit) {
                ho.resend_ibtn.setVisibility(View.VISIBLE);
            } else {
                ho.send_status_pb.setVisibility(View.GONE);
                ho.resend_ibtn.setVisibility(View.GONE);
            }
        }
        return sendStatus;
    }

    /**
     * 检测消息是否为特殊状态下消息
     */
    private void checkSendMsgSpecialStatus(MessageInfo vm, MessageListAdapter.ViewHolder ho) {
        // Both tip strips are hidden first because the row may be recycled. Only TEXT messages
        // that MessageCardUtils reports as having a special status go on. Extra 5 shows the
        // sensitive-word tip under the sent bubble, and extra 12 shows the link tip under the
        // received one.
        ho.sendViewSysLin.setVisibility(View.GONE);
        ho.receiveViewSysLin.setVisibility(View.GONE);

        if (vm.getMsgType() != MTMessageType.TEXT)
            return;
        if (!MessageCardUtils.hasSpecialStatus(vm))
            return;

        if (vm.getExtra().intValue() == 5) {
            ho.sendViewSysLin.setVisibility(View.VISIBLE);
            TextView specialTrackMsgTv = ho.sendViewSysLin.findViewById(R.id.special_track_msg_tv);
            specialTrackMsgTv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            specialTrackMsgTv.setText(mContext.getString(R.string.tm_sensitive_word_tip));
        } else if (vm.getExtra().intValue() == 12) {
            ho.receiveViewSysLin.setVisibility(View.VISIBLE);
            TextView specialTrackMsgTv = ho.receiveViewSysLin.findViewById(R.id.special_track_msg_tv);
            specialTrackMsgTv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            specialTrackMsgTv.setText(mContext.getString(R.string.tm_link_word_tip));
        }
    }


    /**
     * Shows an AI catalog message as a file bubble with only the file name and an icon chosen by
     * its extension. Size, status and progress are hidden. Both halves tag the bubble with
     * position and message and wire click and long click. When no catalog can be read from the
     * message, nothing is changed.
     */
    private void disPlayCatalogMsg(int position, boolean isSend, MessageInfo messageInfo, ViewHolder holder) {
        MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(messageInfo);
        if (catalog != null) {
            if (isSend) {
                View layout = holder.send_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                layout.setOnClickListener(mClickListener);
                layout.setOnLongClickListener(mLongClickListener);
                holder.file_name_send.setText(catalog.getFileName());
                holder.file_type_send.setImageDrawable(FileTypeUtils.getFileIcon(mContext, catalog.getFileName()));
                holder.file_process.setVisibility(View.GONE);
                holder.file_size_send.setVisibility(View.GONE);

                holder.file_status_send.setVisibility(View.GONE);
            } else {
                View layout = holder.rece_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                layout.setOnClickListener(mClickListener);
                layout.setOnLongClickListener(mLongClickListener);
                holder.file_name_rece.setText(catalog.getFileName());
                holder.file_type_rece.setImageDrawable(FileTypeUtils.getFileIcon(mContext, catalog.getFileName()));
                holder.file_status_rece.setVisibility(View.GONE);
                holder.file_size_rece.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the file bubble from the first multimedia descriptor in the message meta: the name,
     * the formatted size, an icon chosen by extension, and a status text unless AppConfig2 hides
     * statuses. Sent files whose status is locked lose their click and long-click handlers, while
     * received files always keep them. When there is no descriptor, nothing is touched.
     */
    private void disPlayFileMsg(int position, boolean isSend, MessageInfo messageInfo, ViewHolder holder, String status) {
        MessageMeta metaMessage = JsonUtils.fromJson(messageInfo.getMsgMeta(), MessageMeta.class);
        //对应不同的卡片类型,操作拿info的也不一样,这里先用自定义类型里面的第一个元素
        MessageMeta.CustomMeta customMeta = metaMessage.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null &&
                customMeta.getMultiMedias() != null) {
            if (!customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
        }
        if (multiMediaDescriptor != null) {
            if (isSend) {
                View layout = holder.send_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                // While a sent file is locked, both handlers are cleared, so neither a tap nor a
                // long press reaches the shared listeners until a later bind sees another status.
                if (MessageCardUtils.isLocked(status)) {
                    layout.setOnClickListener(null);
                    layout.setOnLongClickListener(null);
                } else {
                    layout.setOnClickListener(mClickListener);
                    layout.setOnLongClickListener(mLongClickListener);
                }

                holder.file_name_send.setText(multiMediaDescriptor.getFileName());

                holder.file_size_send.setText(FileTypeUtils.formatFileSize(multiMediaDescriptor.getSize().intValue()));

                holder.file_type_send.setImageDrawable(FileTypeUtils.getFileIcon(mContext, multiMediaDescriptor.getFileName()));

                // With statuses hidden, the status view is gone. Otherwise the text is set but the
                // view's visibility is left as the layout or the previous bind left it.
                if (AppConfig2.isStatusHidden()) {
                    holder.file_status_send.setVisibility(View.GONE);
                } else {
                    String statusTxt = FileTypeUtils.getStatusText(status, true);
                    holder.file_status_send.setText(statusTxt);
                }

            } else {
                View layout = holder.rece_file_msg_ll;
                layout.setTag(R.id.tm_list_position, position);
                layout.setTag(R.id.tm_msg, messageInfo);
                layout.setOnClickListener(mClickListener);
                layout.setOnLongClickListener(mLongClickListener);

                holder.file_name_rece.setText(multiMediaDescriptor.getFileName());
                holder.file_size_rece.setText(FileTypeUtils.formatFileSize(multiMediaDescriptor.getSize().intValue()));
                holder.file_type_rece.setImageDrawable(FileTypeUtils.getFileIcon(mContext, multiMediaDescriptor.getFileName()));

                if (AppConfig2.isStatusHidden()) {
                    holder.file_status_rece.setVisibility(View.GONE);
                } else {
                    String statusTxt = FileTypeUtils.getStatusText(status, false);
                    holder.file_status_rece.setText(statusTxt);
                }
            }
        }
    }

    /**
     * Looks up every sub-view of tm_item_chat_list once and stores it in holder. Receive-side
     * views are searched under recView and send-side ones under sendView, so each lookup stays
     * inside its own half.
     */
    private void findView(View convertView, ViewHolder holder){
        holder.msgTime_tv = convertView.findViewById(R.id.chat_item_time_tv);
        holder.msgParent_ll = convertView.findViewById(R.id.chat_content_parent_rl);
        holder.sysNotice_tv = convertView.findViewById(R.id.chat_item_system_info);

        holder.chat_item = convertView.findViewById(R.id.chat_item);

        holder.mgs_merge_iv = convertView.findViewById(R.id.mgs_merge_iv);
        holder.chat_other_view = convertView.findViewById(R.id.chat_other_view);

        holder.recView=convertView.findViewById(R.id.chat_receive_view);
        holder.receiveHead_riv = holder.recView.findViewById(R.id.receiver_head_iv);
        holder.receive_name_tv=holder.recView.findViewById(R.id.receive_name_tv);
        holder.receive_name_ai_lin=holder.recView.findViewById(R.id.receive_name_ai_lin);
        holder.receiveText_ll  = holder.recView.findViewById(R.id.receive_text_ll);
        holder.receiveText_mv = holder.recView.findViewById(R.id.receive_content_tv);

        holder.receivePic_ll = holder.recView.findViewById(R.id.receive_pic_msg_rl);
        holder.receivePic_iv = holder.recView.findViewById(R.id.receive_picture_iv);

        holder.receiveExtend_ll = holder.recView.findViewById(R.id.receive_extend_ll);
        holder.receiveProduct_ll = holder.recView.findViewById(R.id.receive_product_ll);

        holder.receiveVideo_rl = holder.recView.findViewById(R.id.receive_video_msg_rl);
        holder.receiveVideo_iv = holder.recView.findViewById(R.id.receive_video_iv);
        holder.receiveVieo_tv = holder.recView.findViewById(R.id.receive_video_time_tv);


        holder.receive_trans_text_ll = holder.recView.findViewById(R.id.receive_trans_text_ll);
        holder.rece_trans_quote_tv = holder.recView.findViewById(R.id.rece_trans_quote_tv);
        holder.receive_trans_content_tv = holder.recView.findViewById(R.id.receive_trans_content_tv);
        holder.receive_sources_content_tv = holder.recView.findViewById(R.id.receive_sources_content_tv);
        holder.receive_trans_content_line = holder.recView.findViewById(R.id.receive_trans_content_line);
        holder.receive_source_content_line = holder.recView.findViewById(R.id.receive_source_content_line);

        holder.receive_trans_complete = holder.recView.findViewById(R.id.receive_trans_complete);

        holder.rece_file_msg_ll=holder.recView.findViewById(R.id.rece_file_msg_ll);
        holder.file_type_rece=holder.recView.findViewById(R.id.file_type_rece);
        holder.file_name_rece=holder.recView.findViewById(R.id.file_name_rece);
        holder.file_size_rece=holder.recView.findViewById(R.id.file_size_rece);
        holder.file_status_rece=holder.recView.findViewById(R.id.file_status_rece);

        holder.receiveAudioParent_ll = holder.recView.findViewById(R.id.receive_audio_parent_rl);
        holder.receiveAudio_ll = holder.recView.findViewById(R.id.receive_audio_rl);
        holder.receiveAudio_iv = holder.recView.findViewById(R.id.receive_audio_iv);
        holder.receiveAudioTime_tv = holder.recView.findViewById(R.id.receice_audio_time_tv);
        holder.receiveAudioReadState_tv = holder.recView.findViewById(R.id.receice_audio_read_state_tv);


        holder.receiveRtcText_ll = holder.recView.findViewById(R.id.receive_rtc_text_ll);
        holder.receiveRtcText_mv=holder.recView.findViewById(R.id.receive_rtc_content_tv);
        holder.receiveRtcText_mv_video=holder.recView.findViewById(R.id.receive_rtc_content_tv_video);


        holder.receiveFaqCustomLin=holder.recView.findViewById(R.id.rece_faq_custom_msg_ll);
        holder.receiveFaqQuestion_ll=holder.recView.findViewById(R.id.rece_faq_question_lin);
        holder.receiveFaqQuestionChild_ll=holder.recView.findViewById(R.id.rece_faq_question_child_lin);
        holder.receive_quote_text_ll=holder.recView.findViewById(R.id.receive_quote_text_ll);
        holder.rece_quote_tv=holder.recView.findViewById(R.id.rece_quote_tv);
        holder.rece_quote_content_tv=holder.recView.findViewById(R.id.rece_quote_content_tv);

        holder.rece_ai_loading_ll=holder.recView.findViewById(R.id.receive_ai_loading_text_ll);
        holder.rece_ai_loading_iv=holder.recView.findViewById(R.id.ai_loading_receive_iv);

        holder.receiveMsgReload_ibtn= holder.recView.findViewById(R.id.chatting_text_other_iv_icon);

        holder.sendView=convertView.findViewById(R.id.chat_send_view);
        holder.sendHead_riv = holder.sendView.findViewById(R.id.sender_head_iv);
        holder.sendName_tv=holder.sendView.findViewById(R.id.send_name_tv);
        holder.sendNameAi_lin=holder.sendView.findViewById(R.id.send_name_ai_lin);

        holder.sendText_ll = holder.sendView.findViewById(R.id.send_text_ll);
        holder.sendText_mv = holder.sendView.findViewById(R.id.send_content_tv);

        holder.sendPic_ll = holder.sendView.findViewById(R.id.send_pic_msg_ll);
        holder.sendPic_iv= holder.sendView.findViewById(R.id.send_picture_iv);

        holder.sendAction_ll = holder.sendView.findViewById(R.id.send_text_action_status_ll);
        holder.resend_ibtn = holder.sendView.findViewById(R.id.send_text_state_ibtn);

        holder.sendExtend_ll= holder.sendView.findViewById(R.id.send_extend_ll);
        holder.sendProduct_ll=holder.sendView.findViewById(R.id.send_product_ll);

        holder.send_trans_text_ll=holder.sendView.findViewById(R.id.send_trans_text_ll);
        holder.send_trans_quote_tv=holder.sendView.findViewById(R.id.send_trans_quote_tv);
        holder.send_trans_content_tv=holder.sendView.findViewById(R.id.send_trans_content_tv);
        holder.send_sources_content_tv=holder.sendView.findViewById(R.id.send_sources_content_tv);
        holder.send_trans_content_line=holder.sendView.findViewById(R.id.send_trans_content_line);
        holder.send_source_content_line=holder.sendView.findViewById(R.id.send_source_content_line);

        holder.send_file_msg_ll=holder.sendView.findViewById(R.id.send_file_msg_ll);
        holder.file_type_send=holder.sendView.findViewById(R.id.file_type_send);
        holder.file_name_send=holder.sendView.findViewById(R.id.file_name_send);
        holder.file_size_send=holder.sendView.findViewById(R.id.file_size_send);
        holder.file_status_send=holder.sendView.findViewById(R.id.file_status_send);
        holder.file_process=holder.sendView.findViewById(R.id.myprogesss);

        holder.sendAudioParent_ll = holder.sendView.findViewById(R.id.send_audio_parent_ll);
        holder.sendAudio_ll = holder.sendView.findViewById(R.id.send_audio_ll);
        holder.sendAudio_iv = holder.sendView.findViewById(R.id.send_audio_iv);
        holder.sendAudioTime_tv = holder.sendView.findViewById(R.id.send_audio_time_tv);

        holder.sendRtcText_ll = holder.sendView.findViewById(R.id.send_rtc_text_ll);
        holder.sendRtcText_mv = holder.sendView.findViewById(R.id.send_rtc_content_tv);
        holder.sendRtcText_mv_video = holder.sendView.findViewById(R.id.send_rtc_content_tv_video);

        holder.sendVideo_rl = holder.sendView.findViewById(R.id.send_video_msg_rl);
        holder.videoProgress = holder.sendView.findViewById(R.id.send_video_progress);
        holder.sendVideo_iv = holder.sendView.findViewById(R.id.send_video_iv);
        holder.sendView_icon_iv = holder.sendView.findViewById(R.id.send_video_play_iv);
        holder.sendVideo_tv = holder.sendView.findViewById(R.id.send_video_time_tv);


        holder.sendFaqCustomMsgLin=holder.sendView.findViewById(R.id.send_faq_custom_msg_ll);
        holder.sendFaqQuestion_ll=holder.sendView.findViewById(R.id.send_faq_question_lin);
        holder.sendFaqQuestionChild_ll=holder.sendView.findViewById(R.id.send_faq_question_child_lin);
        holder.send_quote_text_ll=holder.sendView.findViewById(R.id.send_quote_text_ll);
        holder.send_quote_tv=holder.sendView.findViewById(R.id.send_quote_tv);
        holder.send_quote_content_tv=holder.sendView.findViewById(R.id.send_quote_content_tv);

        holder.send_ai_loading_ll=holder.sendView.findViewById(R.id.send_ai_loading_text_ll);
        holder.send_ai_loading_iv=holder.sendView.findViewById(R.id.ai_loading_send_iv);

        holder.unread_status_tv=holder.sendView.findViewById(R.id.unread_status_tv);


        holder.sendViewSysLin=holder.sendView.findViewById(R.id.send_view_sys_lin);
        holder.receiveViewSysLin= holder.recView.findViewById(R.id.rece_view_sys_lin);

        holder.send_status_pb = holder.sendView.findViewById(R.id.sending_text_state_bar);
        // Storing the holder as the row tag is what lets getView and updateSingleViewByIndex
        // recover it from a recycled or visible child view.
        convertView.setTag(holder);
    }

    /**
     * Builds the card for BOM assignment messages. Each of the four types reads its own meta
     * fields and resolves names from mChatUserMap. An unknown id starts a background lookup
     * through queryStrangerInfo, and its name stays empty until updateExtendView rebuilds the
     * card. B2N and N2B also offer a history dialog, and, when hasHistory is "true", an expand
     * area that shows earlier records from AssignRecordManager's cache or loads them.
     */
    private View getAssignView(int position, MessageInfo msgBean) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_assign_msg_item, null);
        LinearLayout ll_expand = inflate.findViewById(R.id.expand_iv);
        LinearLayout ll_unexpand = inflate.findViewById(R.id.unexpand_iv);
        LinearLayout ll_add_more = inflate.findViewById(R.id.add_more_assign_lin);
        LinearLayout ll_more = inflate.findViewById(R.id.assign_more_lin);
        TextView tv_history = inflate.findViewById(R.id.assign_history_tv);
        TextView tv_title = inflate.findViewById(R.id.assign_title_tv);
        TextView tv_remark = inflate.findViewById(R.id.assign_remark_tv);
        // Remark and expand area start hidden, so each type only turns on what it needs.
        tv_remark.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);

        MTMessageType msgType = msgBean.getMsgType();
        if (msgType == MTMessageType.BOM_ASSIGN_B2N) {
            String assignId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "assignId");
            String oriSupplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "oriFollower");
            String hasHistory = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "hasHistory");
            String beforeTimestamp = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "beforeTimestamp");
            String remark = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "remark");
            String firstAssign = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "firstAssign");
            // A non-empty remark is shown with a fixed label prefix; an empty one keeps the remark
            // hidden.
            if (StringUtils2.isNotEmpty(remark)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注：" + remark);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            String oriSupplierNickName = "";
            String oriSupplierDomainId = "";
            // The previous follower's nickname comes from the cache. A miss starts a lookup keyed
            // by this message, which redraws the card when data arrives.
            ChatUserInfoBean oriSupplierInfo = mChatUserMap.get(oriSupplierId);
            if (oriSupplierInfo != null) {
                oriSupplierNickName = oriSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(oriSupplierId, msgBean.getSvrMsgId());
            }

            String fromNickName = "";
            String fromDomainUserId = "";
            // The peer (mChatId) is the receiving side, and the current user's entry (mCurUserId)
            // is the sender unless history browsing overrides it below.
            ChatUserInfoBean receiveSupplierInfo = mChatUserMap.get(mChatId);
            ChatUserInfoBean fromSupplierInfo = mChatUserMap.get(mCurUserId);
            if (receiveSupplierInfo != null) {
                fromNickName = receiveSupplierInfo.getChatUserNickName();
                fromDomainUserId = receiveSupplierInfo.getChatDomainUserId();
            }
            // While browsing history, the sender's nickname comes from the browsed user's entry. A
            // miss queries the previous follower's id, not the browsed user.
            if (isBrowseHistoryMsg) {
                ChatUserInfoBean chatUserInfo = mChatUserMap.get(this.fromDomainUserId);
                if (chatUserInfo != null) {
                    oriSupplierDomainId = chatUserInfo.getChatUserNickName();
                } else {
                    queryStrangerInfo(oriSupplierId, msgBean.getSvrMsgId());
                }
            } else {
                if (fromSupplierInfo != null) {
                    oriSupplierDomainId = fromSupplierInfo.getChatUserNickName();
                }
            }

            // The title wording depends on the user type derived from the peer's domain id.
            String addStr = MessageCardUtils.getAssignTitleByUserType(mContext, oriSupplierNickName, oriSupplierDomainId, fromNickName, msgType, MessageCardUtils.getUserTypeByDomainId(fromDomainUserId));
            // Only the exact string "false" switches to the reassignment wording; null or any
            // other value keeps the computed title.
            if (firstAssign != null && firstAssign.equals("false")) {
                addStr = mContext.getString(R.string.tm_assign_msg_to_new_supplier_again, oriSupplierNickName);
            }
            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            // 需要加精确的用户名
            list.add(oriSupplierNickName);
            list.add(oriSupplierDomainId);
            list.add(fromNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);
            String historyText = mContext.getString(R.string.tm_assign_msg_to_new_tip_without_supplier);
            // The history link is offered only when the message carries an assignId, since the
            // dialog is opened with it.
            if (StringUtils2.isNotEmpty(assignId)) {
                tv_history.setVisibility(View.VISIBLE);
                tv_history.setText(historyText);
            } else {
                tv_history.setVisibility(View.GONE);
            }
            // Copied into an effectively final local because the anonymous listener below cannot
            // capture a variable that was reassigned.
            String finalFromDomainUserId = fromDomainUserId;
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    showAssignHistoryDialog(oriSupplierId, finalFromDomainUserId, beforeTimestamp, assignId, "", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if ("true".equals(hasHistory)) {
                ll_more.setVisibility(View.VISIBLE);
            }

            // Cached records are used when AssignRecordManager has them; otherwise loadRecords
            // fetches them. Its first callback expands the records or shows a network toast when
            // none came back. Its second adds any returned users to mChatUserMap under their
            // domain ids, so the names can be read. The two lambdas let the expand helper test for
            // a user and read its nickname from the map.
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    AssignRecordManager manager = AssignRecordManager.INSTANCE;
                    List<AssignRecordItem> cacheList = manager.getCachedRecords(assignId);
                    if (cacheList != null && !cacheList.isEmpty()) {
                        AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, cacheList, msgType,
                                (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                        ll_expand.setVisibility(View.GONE);
                        ll_unexpand.setVisibility(View.VISIBLE);
                        // After expanding, the list is scrolled so this card's added rows come
                        // into view.
                        AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                    } else {
                        manager.loadRecords(assignId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> list) {
                                if (list != null && !list.isEmpty()) {
                                    AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, list, msgType,
                                            (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                                    ll_expand.setVisibility(View.GONE);
                                    ll_unexpand.setVisibility(View.VISIBLE);
                                    AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                                } else {
                                    ToastUtils.showToast(mContext, R.string.tm_network_not_available);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> list) {
                                if (list == null || list.isEmpty()) {
                                } else {
                                    for (TmUserBean user : list) {
                                        ChatUserInfoBean userInfo = new ChatUserInfoBean(user);
                                        mChatUserMap.put(userInfo.getChatDomainUserId(), userInfo);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (msgType == MTMessageType.BOM_ASSIGN_B2O) {
            String remark = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "remark");
            String newSupplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "newFollower");

            if (StringUtils2.isNotEmpty(remark)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注：" + remark);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            // 指定供应商现在的昵称
            String newSupplierNickName = "";
            ChatUserInfoBean newSupplierInfo = mChatUserMap.get(newSupplierId);
            if (newSupplierInfo != null) {
                newSupplierNickName = newSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(newSupplierId, msgBean.getSvrMsgId());
            }

            String receiveSupplierNickName = "";
            String receiveDomainUserId = "";

            ChatUserInfoBean receiveSupplierInfo = mChatUserMap.get(mChatId);
            if (receiveSupplierInfo != null) {
                receiveSupplierNickName = receiveSupplierInfo.getChatUserNickName();
                receiveDomainUserId = receiveSupplierInfo.getChatDomainUserId();
            }

            String addStr = MessageCardUtils.getAssignTitleByUserType(mContext, "", newSupplierNickName, receiveSupplierNickName, msgType, MessageCardUtils.getUserTypeByDomainId(receiveDomainUserId));

            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            list.add(newSupplierNickName);
            list.add(receiveSupplierNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);

            tv_history.setVisibility(View.GONE);
        } else if (msgType == MTMessageType.BOM_ASSIGN_O2B) {
            String newSupplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "newFollower");
            String newSupplierNickName = "";

            ChatUserInfoBean newSupplierInfo = mChatUserMap.get(newSupplierId);
            if (newSupplierInfo != null) {
                newSupplierNickName = newSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(newSupplierId, msgBean.getSvrMsgId());
            }

            String createNickName = "";
            ChatUserInfoBean createSupplierInfo = mChatUserMap.get(mChatId);
            if (createSupplierInfo != null) {
                createNickName = createSupplierInfo.getChatUserNickName();
            }
            String addStr = MessageCardUtils.getAssignTitle(mContext, createNickName, newSupplierNickName, "", msgType);
            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            list.add(newSupplierNickName);
            list.add(createNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);

            if (StringUtils2.isNotEmpty(newSupplierId)) {
                tv_history.setVisibility(View.VISIBLE);
            } else {
                tv_history.setVisibility(View.GONE);
            }

            tv_history.setText(mContext.getString(R.string.tm_assign_msg_to_new_tip_buyer, newSupplierNickName));
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // If the user is still unknown at tap time, the tap only starts a lookup. Once
                    // that fills mChatUserMap, a later tap can open the chat.
                    ChatUserInfoBean userInfoBean = mChatUserMap.get(newSupplierId);
                    if (userInfoBean != null) {
                        MessageCardUtils.jumpToChat(mContext, userInfoBean.getChatUserId(), userInfoBean.getChatUserNickName());
                    } else {
                        queryStrangerInfo(newSupplierId, msgBean.getSvrMsgId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (msgType == MTMessageType.BOM_ASSIGN_N2B) {
            String assignId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "assignId");
            String supplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "oriFollower");
            String hasHistory = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "hasHistory");
            String beforeTimestamp = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "beforeTimestamp");

            String supplierNickName = "";
            ChatUserInfoBean newSupplierInfo = mChatUserMap.get(supplierId);
            if (newSupplierInfo != null) {
                supplierNickName = newSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(supplierId, msgBean.getSvrMsgId());
            }

            String createNickName = "";
            ChatUserInfoBean createSupplierInfo = mChatUserMap.get(mChatId);
            if (createSupplierInfo != null) {
                createNickName = createSupplierInfo.getChatUserNickName();
            }
            String addStr = MessageCardUtils.getAssignTitle(mContext, supplierNickName, createNickName, "", msgType);
            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            list.add(supplierNickName);
            list.add(createNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);

            String historyText = mContext.getString(R.string.tm_assign_msg_view_history_tip_without_buyer);
            if (StringUtils2.isNotEmpty(supplierNickName)) {
                historyText = mContext.getString(R.string.tm_assign_msg_view_history_tip_buyer, supplierNickName);
            }

            if (StringUtils2.isNotEmpty(assignId)) {
                tv_history.setVisibility(View.VISIBLE);
                tv_history.setText(historyText);
            } else {
                tv_history.setVisibility(View.GONE);
            }

            String buyerDomaindUserId = MTCoreData.getDefault().getDomainUserid();
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    showAssignHistoryDialog(buyerDomaindUserId, supplierId, beforeTimestamp, assignId, "", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if ("true".equals(hasHistory)) {
                ll_more.setVisibility(View.VISIBLE);
            }

            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    AssignRecordManager manager = AssignRecordManager.INSTANCE;
                    List<AssignRecordItem> cacheList = manager.getCachedRecords(assignId);
                    if (cacheList != null && !cacheList.isEmpty()) {
                        AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, cacheList, msgType,
                                (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                        ll_expand.setVisibility(View.GONE);
                        ll_unexpand.setVisibility(View.VISIBLE);
                        AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                    } else {
                        manager.loadRecords(assignId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> list) {
                                if (list != null && !list.isEmpty()) {
                                    AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, list, msgType,
                                            (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                                    ll_expand.setVisibility(View.GONE);
                                    ll_unexpand.setVisibility(View.VISIBLE);
                                    AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                                } else {
                                    ToastUtils.showToast(mContext, R.string.tm_network_not_available);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> list) {
                                if (list == null || list.isEmpty()) {
                                } else {
                                    for (TmUserBean user : list) {
                                        ChatUserInfoBean userInfo = new ChatUserInfoBean(user);
                                        mChatUserMap.put(userInfo.getChatDomainUserId(), userInfo);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return inflate;
    }

    private UpdateMsgViewBean getBeanAndIndex(String svrMsgId) {
        // Linear search for the row with this server id, returning the item together with its
        // index, or null. Rows with empty server ids are skipped. svrMsgId must not be null,
        // because equals is called on it.
        if ((mMsgList == null || mMsgList.isEmpty())) return null;
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msgBean = getItem(i);
            if (msgBean == null || StringUtils2.isEmpty(msgBean.getSvrMsgId())) continue;
            if (svrMsgId.equals(msgBean.getSvrMsgId())) {
                return new UpdateMsgViewBean(i, msgBean);
            }
        }
        return null;
    }

    private UpdateMsgViewBean getBeanAndIndexByFileId(String fileOrRecordId) {
        // Every file or record candidate has its meta parsed, so the cost grows with the list
        // length. The first match wins, and other message types are skipped.
        if ((mMsgList == null || mMsgList.isEmpty())) return null;
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msgBean = getItem(i);
            int type = msgBean.getMsgType().value();
            if (StringUtils2.isEmpty(msgBean.getSvrMsgId()))
                continue;
            // type 7 is matched by its file id, type 20 by its record id
            if (type == 7 || type == 20) {
                MessageMeta.CustomMeta v1Meta = JsonUtils.fromJson(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
                MessageMeta.MultiMediaDescriptor descriptor = (v1Meta != null && v1Meta.getMultiMedias() != null && !v1Meta.getMultiMedias().isEmpty()) ? v1Meta.getMultiMedias().get(0) : null;
                if (descriptor != null) {
                    if (type == 7) { // fileId
                        if (fileOrRecordId.equals(descriptor.getFileId())) {
                            return new UpdateMsgViewBean(i, msgBean);
                        }
                    } else if (type == 20) { // recordId
                        if (fileOrRecordId.equals(descriptor.getRecordId())) {
                            return new UpdateMsgViewBean(i, msgBean);
                        }
                    }
                }
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * Builds the card for inquiry assignment messages (B2O, B2N, N2B). operateStatus decides what
     * the history link does: "chatting", set only by B2O, opens a chat with the new follower, and
     * the default "openMergeMsg" opens the old assignment-history dialog for this message. N2B
     * messages with fromOssCheck "true" have their title, link text and remark replaced by fixed
     * strings.
     */
    private View getNewMergeView(MessageInfo msgBean) {
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_assign_msg_item, null);
        LinearLayout moreLayout = convertView.findViewById(R.id.assign_more_lin);
        TextView historyTv = convertView.findViewById(R.id.assign_history_tv);
        TextView titleTv = convertView.findViewById(R.id.assign_title_tv);
        TextView remarkTv = convertView.findViewById(R.id.assign_remark_tv);
        String fromOssCheck = "false";
        remarkTv.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        String remark = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "remark");
        // The remark is also suppressed when AppConfig2 hides details.
        if (!StringUtils2.isEmpty(remark) && !AppConfig2.isHideDetail()) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText("备注：" + remark);
        } else {
            remarkTv.setVisibility(View.GONE);
        }
        ChatUserInfoBean chatUserInfoBean = mChatUserMap.get(mChatId);
        String oldFollowerDomainUserId = "";
        String newFollowerDomainUserId = "";
        String oldFollowerNickName = "";
        String newFollowerNickName = "";
        String targetOSSUserDomainUserId = "";
        String targetOSSUserNickName = "";
        String operateStatus = "openMergeMsg";
        MTMessageType msgType = msgBean.getMsgType();
        if (msgType == MTMessageType.INQUIRY_ASSIGN_B2O) {
            //商机 转让过程的消息
            newFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
            ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainUserId);
            if (fromChatUserInfo != null) {
                newFollowerNickName = fromChatUserInfo.getChatUserNickName();
            } else {
                // 需要查询一下对方信息.
                queryStrangerInfo(newFollowerDomainUserId, msgBean.getSvrMsgId());
            }

            if (chatUserInfoBean != null) {
                targetOSSUserNickName = chatUserInfoBean.getChatUserNickName();
            }
            String title = MessageCardUtils.buildAssignTitle(mContext, targetOSSUserNickName, newFollowerNickName, "", msgType);
            titleTv.setText(title);
            ArrayList<String> roleList = new ArrayList<String>();
            roleList.add(targetOSSUserNickName);
            roleList.add(newFollowerNickName);
            MessageCardUtils.highlightNames(mContext, titleTv, title, roleList, 700);
            historyTv.setText(mContext.getString(R.string.tm_assign_msg_to_new_tip_buyer, newFollowerNickName));
            historyTv.setVisibility(View.VISIBLE);
            operateStatus = "chatting";
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_B2N) {
            oldFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "oriFollower");
            ChatUserInfoBean oldFollowerInfo = mChatUserMap.get(oldFollowerDomainUserId);
            if (oldFollowerInfo != null) {
                oldFollowerNickName = oldFollowerInfo.getChatUserNickName();
            } else {
                // 需要查询一下对方信息.
                queryStrangerInfo(oldFollowerDomainUserId, msgBean.getSvrMsgId());
            }
            if (chatUserInfoBean != null) {
                targetOSSUserNickName = chatUserInfoBean.getChatUserNickName();
            }
            String title = MessageCardUtils.buildAssignTitle(mContext, oldFollowerNickName, targetOSSUserNickName, "", msgType);
            titleTv.setText(title);
            ArrayList<String> roleList = new ArrayList<String>();
            roleList.add(oldFollowerNickName);
            roleList.add(targetOSSUserNickName);
            MessageCardUtils.highlightNames(mContext, titleTv, title, roleList, 700);
            String withoutBuyerTip = mContext.getString(R.string.tm_assign_msg_view_history_tip_without_buyer);
            historyTv.setText(StringUtils2.isNotEmpty(oldFollowerNickName)
                    ? mContext.getString(R.string.tm_assign_msg_view_history_tip_buyer, oldFollowerNickName)
                    : withoutBuyerTip);
            historyTv.setVisibility(View.VISIBLE);
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B) {
            oldFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "oriFollower");
            fromOssCheck = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "fromOssCheck");
            ChatUserInfoBean mCurrentUserInfo = mChatUserMap.get(mCurUserId);
            ChatUserInfoBean oldFollowerInfo = mChatUserMap.get(oldFollowerDomainUserId);
            if (oldFollowerInfo != null) {
                oldFollowerNickName = oldFollowerInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(oldFollowerDomainUserId, msgBean.getSvrMsgId());
            }
            if (chatUserInfoBean != null) {
                targetOSSUserNickName = chatUserInfoBean.getChatUserNickName();
                targetOSSUserDomainUserId = chatUserInfoBean.getChatDomainUserId();
            }
            // When browsing history, the new follower is the browsed user. A miss queries the
            // message's sender domain id.
            if (isBrowseHistoryMsg) {
                ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(fromDomainUserId);
                if (fromChatUserInfo != null) {
                    newFollowerNickName = fromChatUserInfo.getChatUserNickName();
                } else {
                    // 需要查询一下对方信息.
                    queryStrangerInfo(msgBean.getFromDomainUserId(), msgBean.getSvrMsgId());
                }
            } else if (mCurrentUserInfo != null) {
                newFollowerNickName = mCurrentUserInfo.getChatUserNickName();
            }
            String title = MessageCardUtils.buildTransferTitle(mContext, oldFollowerNickName, newFollowerNickName,
                    targetOSSUserNickName, msgType, MessageCardUtils.getUserTypeByDomainId(targetOSSUserDomainUserId));
            String withoutSupplierTip = mContext.getString(R.string.tm_assign_msg_to_new_tip_without_supplier);
            titleTv.setText(title);
            ArrayList<String> roleList = new ArrayList<String>();
            roleList.add(oldFollowerNickName);
            roleList.add(targetOSSUserNickName);
            MessageCardUtils.highlightNames(mContext, titleTv, title, roleList, 700);
            historyTv.setText(withoutSupplierTip);
            historyTv.setVisibility(View.VISIBLE);
        }
        //增加是否是oss抽检转入的，是则加备注说明
        if ("true".equals(fromOssCheck)) {
            titleTv.setVisibility(View.VISIBLE);
            historyTv.setText(mContext.getString(R.string.tm_assign_view));
            titleTv.setText(mContext.getResources().getString(R.string.tm_assign_msg_from_oss_check_title));
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(mContext.getResources().getString(R.string.tm_assign_msg_from_oss_check));
        }
        final String finalOperateStatus = operateStatus;
        historyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // showMergeFlag is read at tap time, not at build time, so a cached card follows
                // the current mode. The instrumentation exit calls still run before the early
                // return.
                if (showMergeFlag) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (finalOperateStatus.equals("openMergeMsg")) {
                    showOldAssignHistoryDialog("", msgBean.getSvrMsgId());
                } else if (finalOperateStatus.equals("chatting")) {
                    String newFollowerDomainId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
                    ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainId);
                    if (fromChatUserInfo != null) {
                        MessageCardUtils.openChatWithUser(mContext, fromChatUserInfo.getChatUserId(), fromChatUserInfo.getChatUserNickName());
                    } else {
                        queryStrangerInfo(newFollowerDomainId, msgBean.getSvrMsgId());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Older merge-card layout whose title is built from the inquiry and message counts in the
     * meta. It follows the same "openMergeMsg" and "chatting" rules as getNewMergeView, but the
     * merge action opens the merged messages with mInquiryInfo and uses getChatUserName for names.
     */
    private View getMergeView(MessageInfo msgBean) {
        final View convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_merge_msg_item, null);
        final TextView titleTv = (TextView) convertView.findViewById(R.id.merge_msg_item_title_tv);
        final TextView operateTv = (TextView) convertView.findViewById(R.id.merge_msg_item_operate_tv);
        final TextView remarkTv = (TextView) convertView.findViewById(R.id.merge_msg_item_remark_tv);
        ImageView transToIv = (ImageView) convertView.findViewById(R.id.tm_trans_to_iv);
        String inquiryCount = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "inquiryCount");
        String msgCount = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "msgCount");
        String remark = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "remark");
        String fromOssCheck = "false";
        String newFollowerDomainUserId = "";
        String newFollowerNickName = "";
        if (!StringUtils2.isEmpty(remark) && !AppConfig2.isHideDetail()) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText("备注：" + remark);
        } else {
            remarkTv.setVisibility(View.GONE);
        }
        ChatUserInfoBean chatUserInfoBean = mChatUserMap.get(mChatId);
        String operateStatus = "openMergeMsg";
        MTMessageType msgType = msgBean.getMsgType();
        if (msgType == MTMessageType.INQUIRY_ASSIGN_B2O) {
            //商机 转让过程的消息
            newFollowerDomainUserId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
            ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainUserId);
            if (fromChatUserInfo != null) {
                newFollowerNickName = fromChatUserInfo.getChatUserName();
            } else {
                // 需要查询一下对方信息.
                queryStrangerInfo(newFollowerDomainUserId, msgBean.getSvrMsgId());
            }
            operateStatus = "chatting";
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_B2N) {
            // For B2N the peer's name is preferred. Without a peer entry, the message's target
            // domain user is tried, and a lookup is started if needed.
            if (chatUserInfoBean != null) {
                newFollowerNickName = chatUserInfoBean.getChatUserName();
            } else {
                ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(msgBean.getToDomainUserId());
                if (fromChatUserInfo != null) {
                    newFollowerNickName = fromChatUserInfo.getChatUserName();
                } else {
                    queryStrangerInfo(msgBean.getToDomainUserId(), msgBean.getSvrMsgId());
                }
            }
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B) {
            fromOssCheck = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "fromOssCheck");
        }
        String operateText = MessageCardUtils.getOperateText(mContext, operateStatus);
        // In inquiry history the "chatting" action is hidden, and every other action stays
        // visible.
        if (operateStatus.equals("chatting") && isQueryInquiryHistory) {
            operateTv.setVisibility(View.GONE);
        } else {
            operateTv.setVisibility(View.VISIBLE);
        }
        operateTv.setText(operateText);
        // The transfer arrow is hidden for oss-check transfers, whose remark explains the origin
        // instead.
        transToIv.setVisibility("true".equals(fromOssCheck) ? View.GONE : View.VISIBLE);
        //如果是oss抽检转入的添加备注说明
        if ("true".equals(fromOssCheck)) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(mContext.getResources().getString(R.string.tm_assign_msg_from_oss_check));
        }
        final String finalOperateStatus = operateStatus;
        operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (showMergeFlag) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (finalOperateStatus.equals("openMergeMsg")) {
                    MessageCardUtils.openMergeMessage(mContext, msgBean.getSvrMsgId(), mInquiryInfo, "");
                } else if (finalOperateStatus.equals("chatting")) {
                    String newFollowerDomainId = MessageCardUtils.getMetaString(msgBean.getMsgMeta(), "newFollower");
                    ChatUserInfoBean fromChatUserInfo = mChatUserMap.get(newFollowerDomainId);
                    if (fromChatUserInfo != null) {
                        MessageCardUtils.openChatWithUser(mContext, fromChatUserInfo.getChatUserId(), fromChatUserInfo.getChatUserName());
                    } else {
                        queryStrangerInfo(newFollowerDomainId, msgBean.getSvrMsgId());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final String title = MessageCardUtils.buildMergeTitle(mContext, inquiryCount, msgCount, newFollowerNickName, msgType, fromOssCheck);
        titleTv.setText(title);
        return convertView;
    }

    /**
     * Wraps an FAQView for a question-list message. Question taps reach faqQuestionClickListener
     * only for received messages outside merge mode and history browsing. Category taps in those
     * blocked states show a toast, unless details are hidden; otherwise they are tracked and a
     * refresh is queued.
     */
    private View getFaqQuestionListView(final boolean isSend, final MessageInfo msgBean) {
        FAQView faqView = ChatInfoLoader.instance.createFaqView(mContext, isSend, msgBean, true);
        faqView.setOnItemClickListener(new FAQView.OnFaqItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull MessageMeta.FaqQuestion faqQuestion) {
                if (!showMergeFlag && !isBrowseHistoryMsg && !isSend) {
                    if (faqQuestionClickListener != null) {
                        faqQuestionClickListener.onFaqQuestionClick(faqQuestion, mChatId);
                    }
                }
            }

            @Override
            public void onCategoryClick(@NonNull String categoryName) {
                if (showMergeFlag || isBrowseHistoryMsg || isSend) {
                    if (!AppConfig2.isHideDetail())
                        ToastUtils.show(mContext, mContext.getString(R.string.tm_un_click_faq_tip), Toast.LENGTH_SHORT);
                } else {
                    ChatTrackUtils.trackFaqCategory(mChatId, true, categoryName);
                    // What 107 falls to the handler's default branch, so this is a
                    // notifyDataSetChanged on the next turn of the message loop.
                    updateHandler.sendEmptyMessageDelayed(107, 0);
                }
            }
        });
        return faqView;
    }

    /**
     * Maps an extraction result template type to its view. Type 3 gives a retry layout whose
     * button reports R.id.tm_ai_refine_retry_tv to tmTipMsgSpanListener, types 1 and 5 give a
     * fixed tip text, and any other value returns null. A null result leaves the message without a
     * view, so showExtractionResult goes on to request the card.
     */
    private View getFailResult(int resultTplType) {
        View convertView = null;
        if (resultTplType == 3) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_fail_layout, null);
            TextView retryTv = convertView.findViewById(R.id.tm_ai_refine_retry_tv);
            retryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    if (tmTipMsgSpanListener != null) {
                        tmTipMsgSpanListener.onTipClick(R.id.tm_ai_refine_retry_tv);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (resultTplType == 1) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_fail_tip_layout, null);
            TextView failTip = convertView.findViewById(R.id.extraction_fail_tip);
            failTip.setText("麦可没有发现新内容需要提炼");
        } else if (resultTplType == 5) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_fail_tip_layout, null);
            TextView failTip = convertView.findViewById(R.id.extraction_fail_tip);
            failTip.setText("商机提炼失败，未提炼出有效信息");
        }
        return convertView;
    }

    /**
     * Notification card for an extraction. Its refine button reports R.id.tm_ai_refine_tv to
     * tmTipMsgSpanListener, and the tap does nothing when no listener is set.
     */
    private View getNtyResult() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.tm_extraction_result_nty_layout, null);
        TextView refineTv = convertView.findViewById(R.id.tm_ai_refine_tv);
        refineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (tmTipMsgSpanListener != null) {
                    tmTipMsgSpanListener.onTipClick(R.id.tm_ai_refine_tv);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Finds the row with msg's server id. Before returning the index, it copies send status, meta
     * and read status from msg into the stored item. This lets updateSingleView redraw a row from
     * a newer copy even when the list holds a different object. It returns -1 for null input, an
     * empty list or no match.
     */
    private int getSendMessageIndex(MessageInfo msg) {
        if (msg == null) {
            return -1;
        }
        if (mMsgList == null || mMsgList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo cMsg = (MessageInfo) getItem(i);
            if (cMsg != null) {
                if (cMsg.getSvrMsgId() != null) {
                    if (cMsg.getSvrMsgId().equals(msg.getSvrMsgId())) {
                        cMsg.setSendStatus(msg.getSendStatus());
                        cMsg.setMsgMeta(msg.getMsgMeta());
                        cMsg.setReadStatus(msg.getReadStatus());
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Pure index lookup by server id, returning -1 when absent. Unlike getSendMessageIndex it
     * changes nothing. svrMsgId must not be null.
     */
    private int getPositionByIndex(String svrMsgId) {
        if (mMsgList == null || mMsgList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo cMsg = (MessageInfo) getItem(i);
            if (cMsg != null && !StringUtils2.isEmpty(cMsg.getSvrMsgId())) {
                if (svrMsgId.equals(cMsg.getSvrMsgId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Tip shown when a merged buyer was not picked. The conversation's friend record supplies
     * mergeBuyerUserId, and the buyer's own record supplies the display name to highlight and the
     * target of the chat-now link. With no merge buyer id the view comes back without text. A
     * missing buyer record is tracked and also returns the bare view.
     */
    private View getUnChooseTipResult(MessageInfo msgBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tm_unchoose_merge_tip_layout_item, null);
        TextView chatNow = view.findViewById(R.id.chat_now_tv);
        TextView tipTv = view.findViewById(R.id.merge_un_choose_tip_tv);
        Friend friend = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mChatId);
        String mergeBuyerUserId = friend.getMergeBuyerUserId();
        if (StringUtils2.isNotEmpty(mergeBuyerUserId)) {
            Friend buyerFriend = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mergeBuyerUserId);
            if (buyerFriend == null) {
                ChatTrackUtils.trackMissingBuyer(mergeBuyerUserId);
                return view;
            }
            FriendModel friendModel = new FriendModel(buyerFriend);
            String displayName = friendModel.displayName();
            tipTv.setText(mContext.getString(R.string.tm_merge_un_choose_tip, displayName));
            String showText = mContext.getString(R.string.tm_merge_un_choose_tip, displayName);
            ArrayList<String> highlightTokens = new ArrayList<>();
            highlightTokens.add(displayName);
            MessageCardUtils.highlightText(mContext, tipTv, showText, highlightTokens, 700);
            chatNow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    MessageCardUtils.openFriendDetail(mContext, buyerFriend.getFriendUserId(), displayName);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return view;
    }

    /**
     * Builds the card for visitor-merge messages. The visitor and buyer names are decoded into the
     * title and highlighted, and both history links open the chat-history dialog through
     * handleRegistedViewClick. The four types differ in link text and in whether a preview of
     * unread visitor messages is shown, which the WITH_MESSAGE types add. An expand area appears
     * when ExtKt reports history for the message.
     */
    private View getVisitorRegistedView(int position, MessageInfo msgBean) {
        View viewContent = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_visitor_registed_msg_item, null);
        LinearLayout expandIv = viewContent.findViewById(R.id.expand_iv);
        LinearLayout unExpandIv = viewContent.findViewById(R.id.unexpand_iv);
        LinearLayout addMoreAssignLin = viewContent.findViewById(R.id.add_more_assign_lin);
        LinearLayout assignMoreLin = viewContent.findViewById(R.id.assign_more_lin);
        LinearLayout llMsgPreview = viewContent.findViewById(R.id.ll_msg_preview);
        LinearLayout llMsgPreviewText = viewContent.findViewById(R.id.ll_preview_text);
        TextView assignHistoryTv = viewContent.findViewById(R.id.assign_history_tv);
        TextView textWithoutBuyerTv = viewContent.findViewById(R.id.tv_history);
        TextView registedTitleTv = viewContent.findViewById(R.id.registed_title_tv);
        assignMoreLin.setVisibility(View.GONE);
        llMsgPreview.setVisibility(View.GONE);
        MTMessageType msgType = msgBean.getMsgType();
        String visitorDomainUserId = ExtKt.getMergeVisitorDomainUserId(msgBean);
        ChatUserInfoBean visitorBean = mChatUserMap.get(visitorDomainUserId);
        String visitorNickName = "";
        if (visitorBean != null) {
            visitorNickName = visitorBean.getChatUserNickName();
        } else {
            // An unknown visitor starts a lookup; the name stays empty until updateExtendView
            // rebuilds the card in mode 128.
            queryStrangerInfo(visitorDomainUserId, msgBean.getSvrMsgId());
        }
        ChatUserInfoBean buyerBean = mChatUserMap.get(mChatId);
        String buyerNickName = "";
        if (buyerBean != null) {
            buyerNickName = buyerBean.getChatUserNickName();
        }
        String registedMsg = MessageDecoder.decodeMergeMessage(msgType.value(), msgBean, visitorNickName, buyerNickName);
        registedTitleTv.setText(registedMsg);
        ArrayList<String> highlightTokens = new ArrayList<>();
        highlightTokens.add(visitorNickName);
        highlightTokens.add(buyerNickName);
        MessageCardUtils.highlightText(mContext, registedTitleTv, registedMsg, highlightTokens, 700);
        String finalBuyerNickName = buyerNickName;
        String finalVisitorNickName = visitorNickName;
        ChatUserInfoBean finalVisitorBean = visitorBean;
        ChatUserInfoBean finalBuyerBean = buyerBean;

        // Buyer-side types pass true here; handleRegistedViewClick and the expand helper receive
        // it to tell the two sides apart.
        boolean showMergeMsg = msgType == MTMessageType.MERGE_MSG_TO_BUYER || msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE;
        // 添加查看历史点击事件
        View.OnClickListener mergeHistoryClickListener = v -> handleRegistedViewClick(msgType, msgBean, finalBuyerBean, finalVisitorBean, showMergeMsg, v);
        assignHistoryTv.setOnClickListener(mergeHistoryClickListener);
        textWithoutBuyerTv.setOnClickListener(mergeHistoryClickListener);

        Activity activity = MessageCardUtils.getActivity(mContext);
        // Both links are registered for exposure tracking with the same property map; this is
        // skipped when no activity can be derived from mContext.
        if (activity != null) {
            Map<String, String> exposureBp = new HashMap<>();
            exposureBp.put("module", "view_history");
            exposureBp.put("ele_fmt", "fusion");
            exposureBp.put("st", "277");
            buryPointEvent.trackPoint(activity.getClass().getName(), activity, textWithoutBuyerTv, exposureBp);
            buryPointEvent.trackPoint(activity.getClass().getName(), activity, assignHistoryTv, exposureBp);
        }

        if (msgType == MTMessageType.MERGE_MSG_TO_BUYER) {
            assignHistoryTv.setVisibility(View.VISIBLE);
            llMsgPreview.setVisibility(View.GONE);
            if (LanguageUtils.isEnglish()) {
                textWithoutBuyerTv.setText(R.string.en_view_chat_history);
                assignHistoryTv.setText(R.string.en_view_chat_history);
            } else {
                textWithoutBuyerTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
                assignHistoryTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
            }
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER) {
            assignHistoryTv.setVisibility(View.VISIBLE);
            llMsgPreview.setVisibility(View.GONE);
            textWithoutBuyerTv.setText(R.string.tm_assign_msg_to_new_tip);
            assignHistoryTv.setText(R.string.tm_assign_msg_to_new_tip);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            assignHistoryTv.setVisibility(View.GONE);
            llMsgPreview.setVisibility(View.VISIBLE);
            if (LanguageUtils.isEnglish()) {
                textWithoutBuyerTv.setText(R.string.en_view_chat_history);
                assignHistoryTv.setText(R.string.en_view_chat_history);
            } else {
                textWithoutBuyerTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
                assignHistoryTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
            }
            // The buyer-side preview prefixes lines with the buyer's name, and the supplier side
            // below uses the visitor's name.
            showUnReadVisitorMsg(llMsgPreviewText, finalBuyerNickName, msgBean);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            assignHistoryTv.setVisibility(View.GONE);
            llMsgPreview.setVisibility(View.VISIBLE);
            textWithoutBuyerTv.setText(R.string.tm_assign_msg_to_new_tip);
            assignHistoryTv.setText(R.string.tm_assign_msg_to_new_tip);
            showUnReadVisitorMsg(llMsgPreviewText, finalVisitorNickName, msgBean);
        }


        if (ExtKt.hasHistory(msgBean)) {
            assignMoreLin.setVisibility(View.VISIBLE);
            assignMoreLin.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AssignRecordManager instance = AssignRecordManager.INSTANCE;
                    // Records are cached per target member id. An empty cache triggers
                    // queryAssignRecords, whose second callback stores the returned users by
                    // domain id.
                    List<AssignRecordItem> assignRecordItems = instance.getAssignRecords(ExtKt.getToMemberId(msgBean));
                    if (assignRecordItems == null || assignRecordItems.isEmpty()) {
                        instance.queryAssignRecords(ExtKt.getToMemberId(msgBean), visitorDomainUserId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> assignRecordItemsNew) {
                                if (assignRecordItemsNew != null && !assignRecordItemsNew.isEmpty()) {
                                    AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(showMergeMsg, mContext, addMoreAssignLin, unExpandIv, expandIv, assignRecordItemsNew, msgType, (fromId) -> mChatUserMap.containsKey(fromId), (fromId) -> mChatUserMap.get(fromId) != null ? mChatUserMap.get(fromId).getChatUserNickName() : null);
                                    expandIv.setVisibility(View.GONE);
                                    unExpandIv.setVisibility(View.VISIBLE);
                                    AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                                } else {
                                    ToastUtils.show(mContext, R.string.tm_network_not_available);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> tmUserBeans) {
                                if (tmUserBeans != null && !tmUserBeans.isEmpty()) {
                                    for (TmUserBean tmUserBean : tmUserBeans) {
                                        ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(tmUserBean);
                                        mChatUserMap.put(chatUserInfoBean.getChatDomainUserId(), chatUserInfoBean);
                                    }
                                }
                                return null;
                            }
                        });
                    } else {
                        AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(showMergeMsg, mContext, addMoreAssignLin, unExpandIv, expandIv, assignRecordItems, msgType, (fromId) -> mChatUserMap.containsKey(fromId), (fromId) -> mChatUserMap.get(fromId) != null ? mChatUserMap.get(fromId).getChatUserNickName() : null);
                        expandIv.setVisibility(View.GONE);
                        unExpandIv.setVisibility(View.VISIBLE);

                        AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return viewContent;
    }

    /**
     * Works out the two parties for the chat-history dialog. For supplier-side types the visitor
     * is paired with the current user's domain id, or with fromDomainUserId while browsing
     * history. For buyer-side types the visitor is paired with the buyer's domain id, which stays
     * empty when the buyer is unknown. Tracking needs the visitor bean, and on the buyer side also
     * the buyer bean.
     */
    @SensorsDataInstrumented
    private void handleRegistedViewClick(MTMessageType msgType, MessageInfo msgBean, ChatUserInfoBean buyerBean, ChatUserInfoBean finalVisitorBean, boolean isMergeMsg, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        ViewClickTracker.trackClick(view);
        String visitorId;
        String toMemberId;
        if (msgType != MTMessageType.MERGE_MSG_TO_BUYER && msgType != MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            visitorId = ExtKt.getMergeVisitorDomainUserId(msgBean);
            toMemberId = "";
            if (mChatUserMap.get(mCurUserId) != null) {
                toMemberId = mChatUserMap.get(mCurUserId).getChatDomainUserId();
            }
            if (finalVisitorBean != null) {
                ChatTrackUtils.trackMergeHistory(msgType.value(), mCurUserId, finalVisitorBean.getChatUserId());
            }
            if (isBrowseHistoryMsg) {
                toMemberId = fromDomainUserId;
            }
        } else {
            visitorId = ExtKt.getMergeVisitorDomainUserId(msgBean);
            toMemberId = "";
            if (buyerBean != null) {
                toMemberId = buyerBean.getChatDomainUserId();
                if (finalVisitorBean != null) {
                    ChatTrackUtils.trackMergeHistory(msgType.value(), finalVisitorBean.getChatUserId(), buyerBean.getChatUserId());
                }
            }
        }
        // The target member id from the message is passed as the dialog title argument, and the
        // timestamp bounds the history shown.
        showChatHistoryDialog(visitorId, toMemberId, ExtKt.getToMemberId(msgBean), isMergeMsg, msgBean.getTimestamp());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Central dispatcher for one row; it picks the show or process method by message type.
     * Unsupported types are rewritten to placeholder text, which overwrites the stored message
     * body, and drawn as plain or translated text. Most branches draw the time header through
     * showMsgTime, but email tips, product messages and RTC rows skip it and set the header's
     * visibility themselves.
     */
    private void initHoldData(int position, ViewHolder holder) {
        MessageInfo msgBean = getItem(position);
        int msgType = msgBean.getMsgType().value();
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            holder.sysNotice_tv.setVisibility(View.GONE);
            holder.chat_other_view.setVisibility(View.GONE);
            holder.chat_item.setVisibility(View.VISIBLE);
            holder.sendViewSysLin.setVisibility(View.GONE);
            holder.receiveViewSysLin.setVisibility(View.GONE);
            showMsgTime(position, msgBean, holder);
            String msgContent = MessageCardUtils.getMessageText(msgType, mContext);
            // This changes the MessageInfo in mMsgList, so later reads of getMessage see the
            // placeholder text.
            msgBean.setMessage(msgContent);
            if (judgeIsTransMsg(msgBean)) {
                showTransTextMsg(position, msgBean, holder);
            } else {
                showTextMsg(position, msgBean, holder);
            }
            return;
        }
        if (msgBean.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE
                || msgBean.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE) {
            showMsgTime(position, msgBean, holder);
            processLinkCardMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
            processOtherViewMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.PRODUCT_MESSAGE) {
            processOtherViewMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE) {
            showMsgTime(position, msgBean, holder);
            // Access-page rows have a buyer-mode layout and a seller layout, and both cache the
            // built view on the message.
            if (AppConfig2.isBuyerMode()) {
                processAccessPageViewForBuyer(position, msgBean, holder);
            } else {
                processAccessPageViewMsgData(position, msgBean, holder);
            }
        } else if (msgBean.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY) {
            showMsgTime(position, msgBean, holder);
            // ACCESS_PAGE_MESSAGE_INQUIRY draws its body only in buyer mode; in other modes only
            // the time header is set.
            if (AppConfig2.isBuyerMode()) {
                processAccessPageViewForInquiry(msgBean, holder);
            }
        } else if (msgBean.getMsgType() == MTMessageType.RTC_NO_TIME) {
            processRTcViewMsgData(msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B
                || msgBean.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N
                || msgBean.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O) {
            showMsgTime(position, msgBean, holder);
            processMergeMsgData(position, msgBean, holder, false);
        } else if (msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_B2O
                || msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_B2N
                || msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_O2B
                || msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_N2B) {
            showMsgTime(position, msgBean, holder);
            processAssignMsgData(position, msgBean, holder, false);
        } else if (msgBean.getMsgType() == MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS) {
            showMsgTime(position, msgBean, holder);
            processAiRespFailMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
            showMsgTime(position, msgBean, holder);
            showExtractionResult(msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_NTY) {
            showMsgTime(position, msgBean, holder);
            showExtractionResultNty(msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
            showMsgTime(position, msgBean, holder);
            showMergeUnChooseUserTip(msgBean, holder, false);
        } else if (msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER
                || msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER
                || msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
                || msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            showMsgTime(position, msgBean, holder);
            processVisitorMergeMsgData(position, msgBean, holder, false);
        } else {
            showMsgTime(position, msgBean, holder);
            processMsgData(position, msgBean, holder);
        }
    }

    private boolean isActivityFinishing() {
        // No context counts as finishing. Only FMFCompatActivity contexts are asked, and any other
        // context counts as alive. Image loaders return early on true, because Glide.with refuses
        // activities that are already destroyed.
        if (mContext == null) return true;
        if (mContext instanceof FMFCompatActivity) {
            return ((FMFCompatActivity) mContext).isFinishing();
        }
        return false;
    }

    private boolean judgeUnknownFile(int position, MessageInfo msgBean, ViewHolder vh) {
        // True only when there is an attachment whose suffix is missing from FileTypeUtils'
        // supported list; a message without an attachment returns false.
        MessageMeta messageMeta = JsonUtils.fromJson(msgBean.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null) {
            if (!customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
        }
        if (multiMediaDescriptor != null) {
            String fileSuffix = FileTypeUtils.getFileSuffix(multiMediaDescriptor.getFileName());
            if (!FileTypeUtils.getSupportedSuffixes().contains(fileSuffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载图片消息
     */
    private void loadImage(ImageView image_bg, final ImageButton resend_ibtn,
                           final MessageInfo msgBean, final int position) {

        // Sizes and loads a picture message into image_bg. The layout params are set to the
        // display size before loading, so the row keeps its final height while the image arrives.
        // Http and https paths are rewritten through UrlProxyUtils, and local paths load as they
        // are. A failure is tracked and reveals resend_ibtn; success hides it only for messages
        // with send status 1.
        if (isActivityFinishing()) return;


        Point size = msgBean.getMediaSize();
        Point viewSize = ImageSizeUtils2.getDisplaySize(size.x, size.y);

        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
        // image_bg must sit in a LinearLayout, because the cast fails with any other parent
        // layout.
        lp.width = viewSize.x;
        lp.height = viewSize.y;

        image_bg.setLayoutParams(lp);
        String imageMessageShowPath = ImageMessageUtils.getImageShowPath(msgBean);

        // Centre crop at exactly the display size, frame 0 for video sources, and 10 px rounded
        // corners; the same options pattern recurs in every loader below.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(viewSize.x, viewSize.y)
                .frame(0L)
                .transform(new RoundedCorners(10));

        // http(s) 地址先经 UrlProxyUtils 转换后再加载
        boolean fullUrl = URLUtil.isHttpsUrl(imageMessageShowPath) || URLUtil.isHttpUrl(imageMessageShowPath);
        String loadPath = fullUrl ? UrlProxyUtils.getInstance().getProxyUrl(imageMessageShowPath) : imageMessageShowPath;

        Glide.with(image_bg)
                .d(loadPath).apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Tracking errors are swallowed by the catch, so a malformed exception
                        // cannot stop the resend button from appearing.
                        try {
                            if (e != null && e.e() != null && e.e().get(0) != null) {
                                Throwable throwable = (Throwable) e.e().get(0);
                                String profile = MessageDataWatcher.getInstance().getCurrentUserId();

                                String msg = throwable.getMessage();
                                ChatTrackUtils.trackLoadFailure(imageMessageShowPath, profile, "", msg);
                            }
                        } catch (Exception e2) {
                            // 上报失败不影响后续处理
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on with its normal handling of the failed
                        // or finished load instead of treating the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The size is applied again once the resource is ready, in case the params
                        // were replaced while the load was in flight.
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
                        lp.width = viewSize.x;
                        lp.height = viewSize.y;

                        image_bg.setLayoutParams(lp);
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                }).apply(options)
                .thumbnail(Glide.with(image_bg).load(R.drawable.tm_pic_failed))
                .into(image_bg);

        // The position tag lets the shared click listener open the tapped picture; it is set only
        // when a listener exists.
        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * 加载FAQ视频消息
     */
    private void loadFaqVideoMsg(ImageView image_bg, TextView duration_tv, final ImageButton resend_ibtn,
                                 final MessageInfo msgBean, final int position) {

        // FAQ video cover: the duration label comes from the FAQ video info, the params are
        // RelativeLayout ones, the cover URL loads without the proxy, and an animated placeholder
        // is shown as thumbnail. It returns silently when the message has no video info.
        if (isActivityFinishing()) return;

        final MessageMeta.FaqVideoInfo videoInfo = ChatInfoLoader.getFaqVideoInfo(msgBean);
        if (videoInfo == null) return;
        duration_tv.setText(TimeFormatUtils.formatDuration(videoInfo.getDuration()));

        Point size = ImageSizeUtils2.getDisplaySize(videoInfo.getVideoPicWidth(), videoInfo.getVideoPicHeight());


        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        final String videoMessageShowPath = videoInfo.getPictureUrl();

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(size.x, size.y)
                .frame(0L)
                .transform(new RoundedCorners(10));
        Glide.with(image_bg)
                .load(videoMessageShowPath).
                        i(new RequestOptions().
                                I0(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String profile = MessageDataWatcher.getInstance().getCurrentUserId();
                            String msg = e.getMessage();
                            ChatTrackUtils.trackLoadFailure(videoMessageShowPath, profile, "", msg);
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(image_bg).load(R.drawable.img_load_anim_new))
                .into(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * 加载Ai视频消息
     */
    private void loadAiVideoMsg(ImageView image_bg, TextView duration_tv, final ImageButton resend_ibtn,
                                final MessageInfo msgBean, final int position) {

        // AI video cover. The duration label is cleared so a recycled row does not keep an old
        // duration. When the cover URL contains one particular host name, that host is swapped
        // before loading, and both URLs are logged. It returns silently when there is no AI video
        // info.
        if (isActivityFinishing()) return;

        final MessageMeta.FaqVideoInfo videoInfo = AiMessageUtils.getAiVideoInfo(msgBean);
        if (videoInfo == null) {
            return;
        }
        duration_tv.setText("");

        Point size = ImageSizeUtils2.getDisplaySize(videoInfo.getVideoPicWidth(), videoInfo.getVideoPicHeight());


        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        String pictureUrl = videoInfo.getCoverUrl();
        Log.i("videoMessageShowPath 1", pictureUrl);
        if (pictureUrl.contains("im.site-one.example")){
            pictureUrl = pictureUrl.replace("im.site-one.example","im.site-two.example");
        }
        Log.i("videoMessageShowPath 2", pictureUrl);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(size.x, size.y)
                .frame(0L)
                .transform(new RoundedCorners(10));
        Glide.with(image_bg)
                .load(pictureUrl)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(image_bg).load(R.drawable.img_load_anim_new))
                .into(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }


    /**
     * 加载AI图片消息
     */
    private void loadAiImage(ImageView image_bg, final ImageButton resend_ibtn,
                             final MessageInfo msgBean, final int position) {
        // AI picture. getDisplaySize(0, 0) is used, so every AI image gets the same display size
        // whatever its real dimensions. The picture URL loads directly without the proxy.
        if (isActivityFinishing()) return;

        MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(msgBean);
        if (aiImage == null) {
            return;
        }
        Point size = ImageSizeUtils2.getDisplaySize(0, 0);

        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        final String imageMessageShowPath = aiImage.getPictureUrl();


        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(size.x, size.y)
                .frame(0L)
                .transform(new RoundedCorners(10));

        Glide.with(image_bg)
                .load(imageMessageShowPath)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String profile = MessageDataWatcher.getInstance().getCurrentUserId();
                            String msg = e.getMessage();
                            ChatTrackUtils.trackLoadFailure(imageMessageShowPath, profile, "", msg);
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
                        lp.width = size.x;
                        lp.height = size.y;
                        image_bg.setLayoutParams(lp);
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(image_bg).load(R.drawable.tm_pic_failed))
                .into(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * 加载视频消息，封面取消息中的第一个多媒体描述
     */
    private void loadVideoMsg(ImageView image_bg, TextView duration_tv, final ImageButton resend_ibtn,
                              final MessageInfo msgBean, final int position) {

        // Regular video message: the cover and size come from the first multimedia descriptor, the
        // duration text from TimeFormatUtils, and http and https cover paths are rewritten through
        // UrlProxyUtils like pictures. With no descriptor, nothing is loaded.
        if (isActivityFinishing()) return;

        MessageMeta.CustomMeta customMeta = JsonUtils.fromJson(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
        MessageMeta.MultiMediaDescriptor descriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            descriptor = (MessageMeta.MultiMediaDescriptor) customMeta.getMultiMedias().get(0);
        }
        if (descriptor == null) {
            return;
        }
        duration_tv.setText(TimeFormatUtils.getVideoDuration(msgBean));

        Point size = ImageSizeUtils2.getDisplaySize(descriptor.getWidth(), descriptor.getHeight());


        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        final String videoMessageShowPath = VideoMessageUtils.getVideoShowPath(msgBean);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(size.x, size.y)
                .frame(0L)
                .transform(new RoundedCorners(10));

        // http(s) 地址先经 UrlProxyUtils 转换后再加载
        boolean fullUrl = URLUtil.isHttpsUrl(videoMessageShowPath) || URLUtil.isHttpUrl(videoMessageShowPath);
        String loadPath = fullUrl ? UrlProxyUtils.getInstance().getProxyUrl(videoMessageShowPath) : videoMessageShowPath;

        Glide.with(image_bg)
                .d(loadPath)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String profile = MessageDataWatcher.getInstance().getCurrentUserId();
                            String msg = e.getMessage();
                            ChatTrackUtils.trackLoadFailure(videoMessageShowPath, profile, "", msg);
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(image_bg).load(R.drawable.img_load_anim_new))
                .into(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * Runs on the adapter's handler, posted by onAddOrUpdateCardView, whose originalCardId arrives
     * here as svrMsgId and currentAcceptId as paramsJson. It routes a finished card by type:
     * inquiry cards parse four flags and go to updateSingleCustomiseView, product cards and order
     * links go to updateSingleLinkCardView, custom text cards turn back into text, extraction
     * results may swap in a fail view, and order cards store their flag. Nothing happens when the
     * activity is gone or finishing.
     */
    private void handleCardView(View cardView, MsgCardType svrMsgType, String svrMsgId, String paramsJson) {
        Activity activity = MessageCardUtils.getActivity(mContext);
        if (StringUtils2.isNull(activity)) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (svrMsgType == MsgCardType.InquiryCard) {
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            boolean isReusable = MessageCardUtils.parseReusable(paramsJson);
            boolean staCode = MessageCardUtils.parseStaCode(paramsJson);
            boolean subStaCode = MessageCardUtils.parseSubStaCode(paramsJson);
            int bnList = MessageCardUtils.parseBnList(paramsJson);
            this.updateSingleCustomiseView(svrMsgId, cardView, isReusable, staCode, subStaCode, bnList);
        }
        //商品卡片、订单链接
        else if (svrMsgType == MsgCardType.ProductCard || svrMsgType == MsgCardType.OrderLink) {
            this.updateSingleLinkCardView(svrMsgId, cardView);
        }
        //恢复原文本内容
        else if (svrMsgType == MsgCardType.CustomTextCard) {
            this.restoreCustomTextView(svrMsgId);
        }
        //抽取结果
        else if (svrMsgType == MsgCardType.ExtractionResult) {
            String rst = MessageCardUtils.parseExtractionResult(paramsJson);
            View extractionResultView = cardView;
            // Result "6" is only saved. Results "1", "3" and "5" are saved and replace the
            // delegate's view with the matching fail layout. Any other result keeps cardView and
            // is not saved.
            if (rst.equals("6")) {
                MessageCardUtils.saveExtractionResult(svrMsgId, rst);
            } else if (rst.equals("1") || rst.equals("3") || rst.equals("5")) {
                extractionResultView = getFailResult(Integer.valueOf(rst));
                MessageCardUtils.saveExtractionResult(svrMsgId, rst);
            }
            this.updateSingleExtractionResultView(svrMsgId, extractionResultView);
        }
        //订单卡片
        else if (svrMsgType == MsgCardType.OrderCard) {
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            Boolean orderFlag = MessageCardUtils.parseOrderCardFlag(paramsJson);
            this.updateSingleOrderView(svrMsgId, cardView, orderFlag);
        }
    }

    /**
     * 根据消息中的domainUserId更新聊天用户信息
     */
    private void handleStrangerInfo(String domainUserId, String svrMsgId) {
        // Runs on the background thread started by queryStrangerInfo. A local friend record is
        // converted directly; otherwise a remote query adds every returned user to mChatUserMap
        // under its domain id. Either way updateExtendView then redraws the row for svrMsgId so
        // the new name appears. Query failures are ignored, leaving the name empty.
        Friend fMsg = DBHelper.getDefault().getFriendDb().getFriendByDomainUserId(mCurUserId, domainUserId);

        if (fMsg == null) {
            MessageCardUtils.queryUserInfo(domainUserId, new StrangerInfoCallback() {
                @Override
                public void onSuccess(List<TmUserBean> result) {
                    for (TmUserBean tmUser : result) {
                        ChatUserInfoBean chatUser = new ChatUserInfoBean(tmUser);
                        mChatUserMap.put(tmUser.getDomainUserId(), chatUser);
                    }
                    updateExtendView(svrMsgId, false);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {

                }
            });
        } else {
            FriendInfoVM infoVM = new FriendInfoVM(fMsg);
            ChatUserInfoBean chatUser = new ChatUserInfoBean(infoVM);
            mChatUserMap.put(domainUserId, chatUser);
            // updateExtendView reaches the row through updateSingleViewByIndex, which posts its
            // view work to updateHandler.
            updateExtendView(svrMsgId, false);
        }
    }

    /**
     * Buyer-side access-page row: both bubbles and the notice are hidden, and a full-width view is
     * built once and cached on the message. The "back to previous page" link appears when the user
     * has access rights, except for type 2 pages without an inquiry id. Equipment 3 and 4 and all
     * other values reach the same visible or hidden result; without rights, only non-3/4 equipment
     * also sets the link text on the hidden view.
     */
    private void processAccessPageViewForBuyer(int position,
                                               final MessageInfo msgBean, final ViewHolder msgHolder) {
        msgHolder.recView.setVisibility(View.GONE);
        msgHolder.sendView.setVisibility(View.GONE);
        msgHolder.sysNotice_tv.setVisibility(View.GONE);
        msgHolder.chat_item.setVisibility(View.GONE);
        msgHolder.chat_other_view.setVisibility(View.VISIBLE);
        if (msgBean.getView() != null) {
            msgHolder.chat_other_view.removeAllViews();
            addFullView(msgHolder.chat_other_view, msgBean.getView());
        } else {
            View mainView = LayoutInflater.from(mContext).
                    inflate(R.layout.tm_access_page_layout_item_buyer, null);
            TextView detail_tv = (TextView) mainView.findViewById(R.id.access_page_detail_tv);
            MessageMeta meta = JsonUtils.fromJson(msgBean.getMsgMeta(), MessageMeta.class);
            if (meta != null && meta.isAccessPage()) {
                MessageMeta.ExtraAccessPageDescriptor accessPageBean = meta.getCustomMeta().getAccessPageDescriptor();
                final AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(accessPageBean);
                if (accessPageBean.getEq() == 4 || accessPageBean.getEq() == 3) {
                    if (AccessPageUtils.hasAccessRight(accessPageBean)) {
                        if (accessPageBean.getType() == 2 && StringUtils2.isEmpty(accessPageBean.getInquiryId())) {
                            detail_tv.setVisibility(View.GONE);
                        } else {
                            detail_tv.setVisibility(View.VISIBLE);
                            setSpannableTextForBuyer(detail_tv, accessPageInfo);
                        }
                    } else {
                        detail_tv.setVisibility(View.GONE);
                    }
                } else {
                    if (AccessPageUtils.hasAccessRight(accessPageBean)) {
                        if (accessPageBean.getType() == 2 && StringUtils2.isEmpty(accessPageBean.getInquiryId())) {
                            detail_tv.setVisibility(View.GONE);
                        } else {
                            detail_tv.setVisibility(View.VISIBLE);
                            setSpannableTextForBuyer(detail_tv, accessPageInfo);
                        }
                    } else {
                        detail_tv.setVisibility(View.GONE);
                        setSpannableTextForBuyer(detail_tv, accessPageInfo);
                    }
                }
            }
            // The view is cached on the message so later binds skip inflation.
            // updateSingleViewByIndex drops cached views of rows it finds off screen, and the next
            // bind rebuilds them.
            msgBean.setView(mainView);
            msgHolder.chat_other_view.removeAllViews();
            addFullView(msgHolder.chat_other_view, msgBean.getView());
        }
    }

    /**
     * Buyer-side inquiry variant: the link appears only when the meta names a product, and a tap
     * opens that product.
     */
    private void processAccessPageViewForInquiry(MessageInfo msg, ViewHolder holder) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (msg.getView() != null) {
            holder.chat_other_view.removeAllViews();
            addFullView(holder.chat_other_view, msg.getView());
        } else {
            View accessPageView = LayoutInflater.from(mContext).inflate(R.layout.tm_access_page_layout_item_buyer, null);
            TextView detailTv = (TextView) accessPageView.findViewById(R.id.access_page_detail_tv);
            MessageMeta meta = JsonUtils.convert(msg.getMsgMeta(), MessageMeta.class);
            if (meta != null && meta.isAccessPageMsgForBuyer()) {
                MessageMeta.InquiryFrom inquiryFrom = meta.getCustomMeta().getInquiryFrom();
                if (inquiryFrom != null && StringUtils2.isNotEmpty(inquiryFrom.getProductId())) {
                    setSpannableTextForInquiry(detailTv, meta.getCustomMeta().getInquiryFrom().getProductId());
                }
            }
            msg.setView(accessPageView);
            holder.chat_other_view.removeAllViews();
            addFullView(holder.chat_other_view, msg.getView());
        }
    }

    /**
     * Seller-side access-page row with the visitor's equipment name. With a detail link, a type 2
     * page without inquiry id shows the detail text as plain text. Other pages make the fixed
     * four-character label at the start clickable and add the detail text in brackets when there
     * is one. The equipment branches for 3 and 4 and for other values produce the same result.
     */
    private void processAccessPageViewMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (msg.getView() != null) {
            holder.chat_other_view.removeAllViews();
            addAccessPageView(holder.chat_other_view, msg.getView());
        } else {
            View accessPageView = LayoutInflater.from(mContext).inflate(R.layout.tm_access_page_layout_item, null);
            TextView eqTv = (TextView) accessPageView.findViewById(R.id.access_page_eq_tv);
            TextView detailTv = (TextView) accessPageView.findViewById(R.id.access_page_detail_tv);
            MessageMeta meta = JsonUtils.convert(msg.getMsgMeta(), MessageMeta.class);
            if (meta != null && meta.isAccessPage()) {
                MessageMeta.ExtraAccessPageDescriptor accessPageDescriptor = meta.getCustomMeta().getAccessPageDescriptor();
                AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(accessPageDescriptor);
                eqTv.setText(getEquipmetName(accessPageDescriptor.getEq()));
                if (accessPageDescriptor.getEq() != 4 && accessPageDescriptor.getEq() != 3) {
                    if (AccessPageUtils.hasDetailLink(accessPageDescriptor)) {
                        accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.VISIBLE);
                        String detailText = AccessPageUtils.getDetailText(accessPageDescriptor);
                        if (StringUtils2.isNotEmpty(detailText)) {
                            if (accessPageDescriptor.getType() == 2 && StringUtils2.isEmpty(accessPageDescriptor.getInquiryId())) {
                                detailTv.setText(detailText);
                            } else {
                                setSpannableText(detailTv, "查看详情（" + detailText + "）", 0, 4, accessPageInfo);
                            }
                        } else {
                            setSpannableText(detailTv, "查看详情", 0, 4, accessPageInfo);
                        }
                    } else {
                        accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.GONE);
                    }
                } else if (AccessPageUtils.hasDetailLink(accessPageDescriptor)) {
                    accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.VISIBLE);
                    String detailText = AccessPageUtils.getDetailText(accessPageDescriptor);
                    if (StringUtils2.isNotEmpty(detailText)) {
                        if (accessPageDescriptor.getType() == 2 && StringUtils2.isEmpty(accessPageDescriptor.getInquiryId())) {
                            detailTv.setText(detailText);
                        } else {
                            setSpannableText(detailTv, "查看详情（" + detailText + "）", 0, 4, accessPageInfo);
                        }
                    } else {
                        setSpannableText(detailTv, "查看详情", 0, 4, accessPageInfo);
                    }
                } else {
                    accessPageView.findViewById(R.id.access_page_lin).setVisibility(View.GONE);
                }
            }
            msg.setView(accessPageView);
            holder.chat_other_view.removeAllViews();
            addAccessPageView(holder.chat_other_view, msg.getView());
        }
    }

    /**
     * The AI-failure summary is rebuilt on every bind; showAiFailListMsg replaces the container's
     * children.
     */
    private void processAiRespFailMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        showAiFailListMsg(msg, holder);
    }

    /**
     * refresh = true always rebuilds the card; updateSingleViewByIndex uses that in mode 126 after
     * user data arrives. false reuses the cached view and builds one only when none exists.
     */
    private void processAssignMsgData(int pos, MessageInfo msg, ViewHolder holder, boolean refresh) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (refresh) {
            holder.chat_other_view.removeAllViews();
            msg.setView(getAssignView(pos, msg));
            addFullViewForExtendView(holder.chat_other_view, msg.getView());
            return;
        }
        if (msg.getView() == null) {
            msg.setView(getAssignView(pos, msg));
        }
        holder.chat_other_view.removeAllViews();
        addFullViewForExtendView(holder.chat_other_view, msg.getView());
    }

    /**
     * Only active after a jump from search; without isJumpSearchHistory, row backgrounds are left
     * alone.
     */
    private void processChooseHighlight(int pos, MessageInfo msg, ViewHolder holder) {
        if (!isJumpSearchHistory) {
            return;
        }
        if (msg.getSvrMsgId().equals(msgHighlightId)) {
            holder.chat_item.setBackgroundResource(R.color.tm_color_FFEFE6);
        } else {
            holder.chat_item.setBackgroundResource(R.color.tm_color_EEEEF2);
        }
    }

    /**
     * Shows a card message in the extend container of the sent or received half. The long-click
     * handler and the R.id.tm_msg tag are attached only when msg.isOperation is set, so cards that
     * cannot be operated never open the long-press menu. Without a cached view, inquiry cards get
     * a loading placeholder and other card types leave the container as it was. Order messages
     * also show their send status.
     */
    private void processCustomiseMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        holder.chat_other_view.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        //显示(发送，接收，时间)
        showUserInfo(msg, holder);
        if (isSendMsg(msg)) {
            holder.recView.setVisibility(View.GONE);
            holder.sendView.setVisibility(View.VISIBLE);
            holder.sendPic_ll.setVisibility(View.GONE);
            holder.sendAudioParent_ll.setVisibility(View.GONE);
            holder.sendRtcText_ll.setVisibility(View.GONE);
            holder.sendText_ll.setVisibility(View.GONE);
            holder.send_trans_text_ll.setVisibility(View.GONE);
            holder.send_file_msg_ll.setVisibility(View.GONE);
            holder.sendVideo_rl.setVisibility(View.GONE);
            holder.sendFaqCustomMsgLin.setVisibility(View.GONE);
            holder.sendFaqQuestion_ll.setVisibility(View.GONE);
            holder.send_quote_text_ll.setVisibility(View.GONE);
            holder.send_ai_loading_ll.setVisibility(View.GONE);
            holder.sendProduct_ll.setVisibility(View.GONE);
            holder.resend_ibtn.setVisibility(View.GONE);
            holder.sendExtend_ll.setVisibility(View.VISIBLE);

            if (msg.isOperation) {
                holder.sendExtend_ll.setOnLongClickListener(mLongClickListener);
                holder.sendExtend_ll.setTag(R.id.tm_msg, msg);
            } else {
                holder.sendExtend_ll.setOnLongClickListener(null);
                holder.sendExtend_ll.setTag(R.id.tm_msg, null);
            }
            if (msg.getView() != null) {
                holder.sendExtend_ll.removeAllViews();
                addProductFullView(holder.sendExtend_ll, msg.getView());

            } else {
                MsgCardType msgCardType = MessageCardUtils.getMsgCardType(msg);
                if (msgCardType == MsgCardType.InquiryCard) {
                    View productView = msgCardLoadingView(msgCardType, true);
                    holder.sendExtend_ll.removeAllViews();
                    addProductFullView(holder.sendExtend_ll, productView);

                }
            }
            if (msg.getMsgType() == MTMessageType.ORDER_MESSAGE) {
                checkSendStatus(msg, holder);
            }
        } else {
            holder.sendView.setVisibility(View.GONE);
            holder.recView.setVisibility(View.VISIBLE);
            holder.receivePic_ll.setVisibility(View.GONE);
            holder.receiveAudioParent_ll.setVisibility(View.GONE);
            holder.receiveRtcText_ll.setVisibility(View.GONE);
            holder.receiveText_ll.setVisibility(View.GONE);
            holder.receive_trans_text_ll.setVisibility(View.GONE);
            holder.rece_file_msg_ll.setVisibility(View.GONE);
            holder.receiveVideo_rl.setVisibility(View.GONE);
            holder.receiveFaqCustomLin.setVisibility(View.GONE);
            holder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            holder.receive_quote_text_ll.setVisibility(View.GONE);
            holder.rece_ai_loading_ll.setVisibility(View.GONE);
            holder.receiveProduct_ll.setVisibility(View.GONE);
            holder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            holder.receiveMsgReload_ibtn.setTag(pos);
            if (msg.isOperation) {
                holder.receiveExtend_ll.setOnLongClickListener(mLongClickListener);
                holder.receiveExtend_ll.setTag(R.id.tm_msg, msg);
            } else {
                holder.receiveExtend_ll.setOnLongClickListener(null);
                holder.receiveExtend_ll.setTag(R.id.tm_msg, null);
            }
            holder.receiveExtend_ll.setVisibility(View.VISIBLE);
            if (msg.getView() != null) {
                holder.receiveExtend_ll.removeAllViews();
                addProductFullView(holder.receiveExtend_ll, msg.getView());
            } else {
                MsgCardType msgCardType = MessageCardUtils.getMsgCardType(msg);
                if (msgCardType == MsgCardType.InquiryCard) {
                    View productView = msgCardLoadingView(msgCardType, false);
                    holder.receiveExtend_ll.removeAllViews();
                    addProductFullView(holder.receiveExtend_ll, productView);

                }

            }
        }
    }

    /**
     * Used by update mode 110 to refresh the progress of file and short-video bubbles; other types
     * are left alone.
     */
    private void processFileMsg(int pos, MessageInfo msg, ViewHolder holder) {
        int msgType = msg.getMsgType().value();
        if (msgType == MTMessageType.OFFLINE_FILE.value()) {
            showFileMsg(pos, msg, holder);
        }
        if (msgType == MTMessageType.SHORT_VIDEO.value()) {
            showVideoMessage(pos, msg, holder);
        }
    }

    /**
     * Product and order link cards. The card is requested from the delegate while no view is
     * cached. Then send status, read receipt, merge state and the product container are drawn, the
     * container showing a loading layout until onAddOrUpdateCardView supplies the view. The order
     * link is requested with the sender's domain id, found in mChatUserMap by user id or else
     * domain id.
     */
    private void processLinkCardMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        if (msg.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE) {
            if (msg.getView() == null) {
                CardRenderer tmMsgCardDelegate = this.tmMsgCardDelegate;
                if (tmMsgCardDelegate != null) {
                    tmMsgCardDelegate.loadMsgCard(mContext, MsgCardType.ProductCard, msg.getSvrMsgId(), msg.getMessage(), this);
                }
            }
        } else if (msg.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE && msg.getView() == null
                && this.tmMsgCardDelegate != null) {
            // 发送方ID为空时使用域用户ID
            String userId = StringUtils2.isEmpty(msg.getFromUserId()) ? msg.getFromDomainUserId() : msg.getFromUserId();
            ChatUserInfoBean userInfoBean = mChatUserMap.get(userId);
            this.tmMsgCardDelegate.loadOrderCard(mContext, MsgCardType.OrderLink, msg.getSvrMsgId(), msg.getMessage(),
                    userInfoBean.getChatDomainUserId(), this);
        }
        checkSendStatus(msg, holder);
        processMsgHasRead(pos, msg, holder);
        processMergeStatus(pos, msg, holder);
        showProductMsg(pos, msg, holder);
    }

    /**
     * Same cache-or-rebuild rule as processAssignMsgData, for the inquiry assignment cards of
     * getNewMergeView; update mode 120 passes refresh = true.
     */
    private void processMergeMsgData(int pos, MessageInfo msg, ViewHolder holder, boolean refresh) {
        holder.recView.setVisibility(View.GONE);
        holder.sendView.setVisibility(View.GONE);
        holder.chat_item.setVisibility(View.GONE);
        holder.sysNotice_tv.setVisibility(View.GONE);
        holder.chat_other_view.setVisibility(View.VISIBLE);
        if (refresh) {
            holder.chat_other_view.removeAllViews();
            msg.setView(getNewMergeView(msg));
            addFullViewForExtendView(holder.chat_other_view, msg.getView());
            return;
        }
        if (msg.getView() == null) {
            msg.setView(getNewMergeView(msg));
        }
        holder.chat_other_view.removeAllViews();
        addFullViewForExtendView(holder.chat_other_view, msg.getView());
    }

    /**
     * Sets up the selection icon for merge mode. Rows that cannot be picked hide the icon and lose
     * their tap handler: sent assignment or merge messages, assignment messages not marked
     * assignable, orders that cannot be operated, and unselectable types. Selectable rows send
     * taps to mClickListener with position and message tags, but hide the icon when the send
     * status is not 1. Outside merge mode the icon is hidden and reset to unchosen.
     */
    private void processMergeStatus(int pos, MessageInfo msg, ViewHolder holder) {
        holder.chat_item.setTag(R.id.tm_list_position, pos);
        holder.chat_item.setTag(msg);
        if (showMergeFlag) {
            // performClick fires whatever click listener the icon currently has before this bind
            // sets its state.
            holder.mgs_merge_iv.performClick();
            if (MessageCardUtils.isAssignMsg(msg) && isSendMsg(msg)) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (MessageCardUtils.isAssignMsg(msg) && !msg.isCanAssign) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (msg.getMsgType() == MTMessageType.ORDER_MESSAGE && !msg.isOperation) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (MessageCardUtils.isMergeMsg(msg) && isSendMsg(msg)) {
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                return;
            }
            if (MessageCardUtils.isUnselectableMsgType(msg.getMsgType())) {
                holder.chat_item.setmIsIntercept(true);
                holder.chat_item.setOnClickListener(null);
                holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
            } else {
                holder.chat_item.setmIsIntercept(true);
                holder.mgs_merge_iv.setVisibility(View.VISIBLE);
                holder.chat_item.setOnClickListener(mClickListener);
                holder.chat_item.setTag(R.id.tm_list_position, pos);
                holder.chat_item.setTag(msg);
                if (msg.getSendStatus() != 1) {
                    holder.mgs_merge_iv.setVisibility(View.INVISIBLE);
                }
            }
            // 最多可选30条
            if (posSelect.contains(msg.getSvrMsgId())) {
                holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_choose);
            } else if (posSelect.size() < 30) {
                holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_unchoose);
            } else {
                holder.chat_item.setOnClickListener(null);
                holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_unchoose_unable);
            }
        } else {
            holder.mgs_merge_iv.setVisibility(View.GONE);
            holder.mgs_merge_iv.setImageResource(R.drawable.tm_msg_unchoose);
        }
    }

    /**
     * 正常处理消息数据
     */
    private void processMsgData(int pos, MessageInfo msg, ViewHolder holder) {
        // Main path for ordinary messages. Error-meta and order-extend types return at once.
        // Unsupported types become placeholder text, system types become a centred notice, and
        // received virus files, file notices and risk tips get notice rows. Everything else shows
        // a chat bubble after highlight, merge state and read receipt are set; the switch on type
        // codes picks the show method, and codes not listed draw MessageCardUtils' text for the
        // type.
        int msgType = msg.getMsgType().value();
        if (msgType == MTMessageType.ERROR_META_MESSAGE.value() || msgType == MTMessageType.EXTEND_ORDER_MESSAGE.value()) {
            return;
        }
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            //判断消息类型是否待处理
            holder.sysNotice_tv.setVisibility(View.GONE);
            holder.chat_other_view.setVisibility(View.GONE);
            holder.chat_item.setVisibility(View.VISIBLE);
            holder.sendViewSysLin.setVisibility(View.GONE);
            holder.receiveViewSysLin.setVisibility(View.GONE);
            String messageText = MessageCardUtils.getMsgText(msgType, mContext);
            msg.setMessage(messageText);
            if (judgeIsTransMsg(msg)) {
                // A received translated message whose translation is switched off, so that
                // receiveTransMsgStatus returns false, shows its source text instead of the
                // translation.
                if (!isSendMsg(msg) && !receiveTransMsgStatus(msg)) {
                    showTextMsg(pos, msg, holder);
                } else {
                    showTransTextMsg(pos, msg, holder);
                }

            } else {
                showTextMsg(pos, msg, holder);
            }

        } else if (SystemMsgUtils.getSystemMsgTypes().contains(msgType)) {
            //系统消息类型
            showSystemMsg(pos, msg, holder);
        } else {
            //判断接收病毒文件消息
            if (7 == msgType && !isSendMsg(msg) && MessageCardUtils.isVirusFileMsg(msg)) {
                showSystemVirusFileNoticeMsg(pos, msg, holder);
            } else if (7 == msgType && MessageCardUtils.isSystemFileNotice(msg)) {
                showSystemFileNoticeMsg(pos, msg, holder);
            } else if (25 == msgType) {
                showReceFileNoticeMsg(pos, msg, holder);
            } else if (44 == msgType) {
                showSocialRiskNoticeMsg(pos, msg, holder);
            } else if (MTMessageType.CHECK_FILE_VIRUS_TIP.value() == msgType) {
                showCheckRiskNoticeMsg(msg, holder);
            } else {

                holder.sysNotice_tv.setVisibility(View.GONE);
                holder.chat_other_view.setVisibility(View.GONE);
                holder.chat_item.setVisibility(View.VISIBLE);
                holder.sendViewSysLin.setVisibility(View.GONE);
                holder.receiveViewSysLin.setVisibility(View.GONE);
                processChooseHighlight(pos, msg, holder);
                processMergeStatus(pos, msg, holder);
                processMsgHasRead(pos, msg, holder);
                switch (msgType) {
                    case 68:
                        showAiLoading(pos, msg, holder);
                        break;
                    case 50:
                    case 51:
                    case 0:
                        MessageMeta msgMeta = msg.getMsgMeta();

                        if (judgeIsTransMsg(msg)) {
                            if (!isSendMsg(msg) && !receiveTransMsgStatus(msg)) {
                                showTextMsg(pos, msg, holder);
                            } else {
                                showTransTextMsg(pos, msg, holder);
                            }
                        } else {
                            if (null != msgMeta && msgMeta.isQuoteMsg()) {
                                showQuoteMsg(pos, msg, holder);
                            } else {
                                showTextMsg(pos, msg, holder);
                            }

                        }

                        break;
                    case 49:
                        showFaqListMsg(pos, msg, holder);
                        break;
                    case 52:
                        showTextMsg(pos, msg, holder);
                        break;
                    case 53:
                        showFaqVideoMsg(pos, msg, holder);
                        break;
                    case 55:
                        showMsgCard(pos, msg, holder);
                        break;
                    case 1:
                        String body = msg.getMessage();
                        // Type 1 bodies are matched against AppConfig2's tags to choose between
                        // picture and voice drawing.
                        if (body.equals(AppConfig2.getPicMessageTag())) { // 图片
                            showPicMsg(pos, msg, holder);
                        } else if (body.equals(AppConfig2.getVoiceMessageTag())) { // 语音
                            showVoiceMsg(pos, msg, holder);
                        } else if (body.equals(AppConfig2.getFileMessageTag())) {
                        } else if (body.equals(AppConfig2.getTextMessageTag())) {
                        }
                        break;
                    case 7:
                        showFileMsg(pos, msg, holder);
                        break;
                    case 46: {
                        showVideoMessage(pos, msg, holder);
                        break;
                    }
                    case 66:
                        showPicMsg(pos, msg, holder);
                        break;
                    case 67:
                        showFaqVideoMsg(pos, msg, holder);
                        break;
                    case 36:
                    case 37: {
                        showRTcTextMsg(pos, msg, holder);
                        break;
                    }
                    case 73: {
                        showOrderCardMsg(pos, msg, holder);
                        break;
                    }
                    case 74: {
                        showAiCatalogMsg(pos, msg, holder);
                        break;

                    }
                    case 85:
                    case 84:
                        showFaqAnswerMultiMediaMsg(pos, msg, holder);
                        break;
                    default: {
                        msg.setMessage(MessageCardUtils.getMsgText(msgType, mContext));
                        showTextMsg(pos, msg, holder);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only when read receipts are switched on, and only for sent messages. Status 2 and messages
     * MessageCardUtils marks as having no read status hide the label. Status 1 shows the read text
     * in grey, and any other status shows the unread text in blue.
     */
    private void processMsgHasRead(final int position, MessageInfo item, final ViewHolder viewHolder) {
        if(!MTCoreData.getDefault().isReadReceiptSwitch()){
            return;
        }
        if(isSendMsg(item)) {
            if(item.getReadStatus() == 2){
                viewHolder.unread_status_tv.setVisibility(View.GONE);
            }else if(MessageCardUtils.isNoReadStatus(item)){
                viewHolder.unread_status_tv.setVisibility(View.GONE);
            }else{
                viewHolder.unread_status_tv.setVisibility(View.VISIBLE);
                if(item.getReadStatus() == 1){
                    viewHolder.unread_status_tv.setText(mContext.getResources().getString(R.string.tm_msg_read));
                    viewHolder.unread_status_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_B3B3B3));
                }else{
                    viewHolder.unread_status_tv.setText(mContext.getResources().getString(R.string.tm_msg_unread));
                    viewHolder.unread_status_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_007DFA));
                }
            }
        }
    }

    /**
     * Visitor-merge card. isOpenHistoryChat = true, used by update mode 128, always rebuilds.
     * Otherwise the cached view is reused and the exposure event is sent through the per-message
     * throttle.
     */
    private void processVisitorMergeMsgData(int position, MessageInfo item, final ViewHolder viewHolder , boolean isOpenHistoryChat){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);

        viewHolder.chat_other_view.setVisibility(View.VISIBLE);

        if(isOpenHistoryChat){
            viewHolder.chat_other_view.removeAllViews();
            item.setView(getVisitorRegistedView(position, item));
            addFullViewForExtendView(viewHolder.chat_other_view, item.getView());
        }else {
            if(item.getView() == null) {
                item.setView(getVisitorRegistedView(position, item));
            }

            Map<String , String> dataMap = new HashMap<>();
            dataMap.put("module" , "view_history");
            dataMap.put("ele_fmt" , "fusion");

            // report the exposure at most once per second for the same message
            if(! lastExpoTimeMap.containsKey(item.hashCode()) || System.currentTimeMillis() - lastExpoTimeMap.get(item.hashCode()) > 1000){
                // Example: binds at 0 ms, 400 ms and 1300 ms report at 0 and 1300; the 400 ms bind
                // is within one second of the last report.
                lastExpoTimeMap.put(item.hashCode() , System.currentTimeMillis());
                buryPointEvent.trackEvent(mContext , dataMap);
            }

            viewHolder.chat_other_view.removeAllViews();
            addFullViewForExtendView(viewHolder.chat_other_view, item.getView());
        }
    }

    /**
     * RTC rows have no builder here. They show only a view already attached to the message, and
     * the time header is made visible without new text.
     */
    private void processRTcViewMsgData(MessageInfo item, ViewHolder viewHolder) {
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);

        viewHolder.chat_other_view.setVisibility(View.VISIBLE);
        viewHolder.msgTime_tv.setVisibility(View.VISIBLE);
        if(item.getView() != null) {
            viewHolder.chat_other_view.removeAllViews();
            addFullViewForExtendView(viewHolder.chat_other_view, item.getView());
        }
    }

    /**
     * Email tips and product messages show a view already attached to the message, full width and
     * without a time header.
     */
    private void processOtherViewMsgData(int position, MessageInfo item, final ViewHolder viewHolder) {
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);

        viewHolder.chat_other_view.setVisibility(View.VISIBLE);
        viewHolder.msgTime_tv.setVisibility(View.GONE);
        if(item.getView() != null) {
            viewHolder.chat_other_view.removeAllViews();
            addFullView(viewHolder.chat_other_view, item.getView());
        }
    }

    private void setAudioViewByDuration(LinearLayout aview , long duration){
        // Width grows in six equal steps from the minimum, with the level taken from
        // ImageUtils.toRangeLevel. Example: a minimum of 195 px and maximum of 525 px give a 55 px
        // step, so level 2 is 305 px wide. New LinearLayout params replace the old ones, so
        // margins from the layout file are dropped.
        int deltalWidth = (mAudioViewMaxLength - mAudioViewMinLength) / 6;
        int lw = mAudioViewMinLength + com.tm.support.mic.tmsupmicsdk.utils.ImageUtils.toRangeLevel((int) duration) * deltalWidth;
        aview.setLayoutParams(new LinearLayout.LayoutParams(lw, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void queryStrangerInfo(final String rtcAccount , final String svrMsgId){
        // Empty ids are ignored. Every other call starts a new plain Thread, so binding the same
        // unknown user several times starts several lookups.
        if(StringUtils2.isEmpty(rtcAccount)){
            return;
        }
        new Thread(()-> handleStrangerInfo(rtcAccount , svrMsgId)).start();
    }

    /**
     * AI catalog message drawn in the file bubble of either half; every other body part is hidden
     * first, and only the sent half shows send status.
     */
    private void showAiCatalogMsg(int position, MessageInfo item, ViewHolder viewHolder){
        showUserInfo(item, viewHolder);
        if(isSendMsg(item)) {
            viewHolder.recView.setVisibility(View.GONE);
            viewHolder.sendView.setVisibility(View.VISIBLE);
            viewHolder.sendPic_ll.setVisibility(View.GONE);
            viewHolder.sendAudioParent_ll.setVisibility(View.GONE);
            viewHolder.sendRtcText_ll.setVisibility(View.GONE);
            viewHolder.sendText_ll.setVisibility(View.GONE);
            viewHolder.send_trans_text_ll.setVisibility(View.GONE);
            viewHolder.sendVideo_rl.setVisibility(View.GONE);
            viewHolder.sendFaqCustomMsgLin.setVisibility(View.GONE);
            viewHolder.sendFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.send_quote_text_ll.setVisibility(View.GONE);
            viewHolder.send_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.sendExtend_ll.setVisibility(View.GONE);
            viewHolder.sendProduct_ll.setVisibility(View.GONE);
            viewHolder.resend_ibtn.setVisibility(View.GONE);
            viewHolder.send_file_msg_ll.setVisibility(View.VISIBLE);
            checkSendStatus(item, viewHolder);
            disPlayCatalogMsg(position, true, item, viewHolder);
        }else{
            viewHolder.sendView.setVisibility(View.GONE);
            viewHolder.recView.setVisibility(View.VISIBLE);
            viewHolder.receiveText_ll.setVisibility(View.GONE);
            viewHolder.receivePic_ll.setVisibility(View.GONE);
            viewHolder.receiveAudioParent_ll.setVisibility(View.GONE);
            viewHolder.receiveRtcText_ll.setVisibility(View.GONE);
            viewHolder.receiveExtend_ll.setVisibility(View.GONE);
            viewHolder.receive_trans_text_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveVideo_rl.setVisibility(View.GONE);
            viewHolder.receiveFaqCustomLin.setVisibility(View.GONE);
            viewHolder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.receive_quote_text_ll.setVisibility(View.GONE);
            viewHolder.rece_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.receiveProduct_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.rece_file_msg_ll.setVisibility(View.VISIBLE);
            disPlayCatalogMsg(position, false, item, viewHolder);
        }
    }

    @SuppressLint("MissingInflatedId")
    private void showAiFailListMsg(MessageInfo msgBean, ViewHolder viewHolder){
        // Builds the AI-failure summary card afresh on each bind. The failed messages come from
        // the meta and are sorted oldest first, and the title embeds their count. Child rows are
        // added only while the message's expand flag is set. Tapping the more area flips that flag
        // and redraws the whole list, which rebuilds this card in its new state.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tm_ai_fail_question_linear, null);
        TextView titleTv = (TextView) view.findViewById(R.id.ai_question_title_tv);
        LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.ai_fail_child_lin);
        LinearLayout moreLayout = (LinearLayout) view.findViewById(R.id.ai_fail_more_lin);
        TextView tm_ai_fail_expand_tv = (TextView) view.findViewById(R.id.tm_ai_fail_expand_tv);
        ImageView tm_ai_fail_expand_iv = (ImageView) view.findViewById(R.id.tm_ai_fail_expand_iv);
        if(msgBean.isFaqQuestionExpand()){
            tm_ai_fail_expand_tv.setText("\u6536\u8d77");
            tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_contract);
        }else{
            tm_ai_fail_expand_tv.setText("\u5c55\u5f00");
            tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_expand);
        }
        List aiFailMsgList = MessageCardUtils.getAiFailMsgList(msgBean.getMsgMeta());
        // Sorting uses msgComparator, so the list from the meta must hold MessageInfo items.
        Collections.sort(aiFailMsgList, msgComparator);
        if(aiFailMsgList != null && aiFailMsgList.size() > 0){
            titleTv.setText("\u6709 " + aiFailMsgList.size()
                    + " \u6761\u6d88\u606fAI\u672a\u56de\u590d\uff0c\u8bf7\u53ca\u65f6\u5904\u7406");
            if(msgBean.isFaqQuestionExpand()){
                addAiFailQuestion(childLayout, aiFailMsgList);
            }else{
                childLayout.removeAllViews();
            }
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if(msgBean.isFaqQuestionExpand()){
                        msgBean.setFaqQuestionExpand(false);
                        tm_ai_fail_expand_tv.setText("\u6536\u8d77");
                        tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_contract);
                    }else{
                        msgBean.setFaqQuestionExpand(true);
                        tm_ai_fail_expand_tv.setText("\u5c55\u5f00");
                        tm_ai_fail_expand_iv.setImageResource(R.drawable.tm_ai_fail_expand);
                    }
                    // The full redraw rebuilds the card from the flag; the label and icon set just
                    // before are replaced by that rebuild.
                    MessageListAdapter.this.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        viewHolder.chat_other_view.removeAllViews();
        addFullViewForAiTipMsgView(viewHolder.chat_other_view, view);
    }

    /**
     * AI reply placeholder: every other body part is hidden and an animated GIF is loaded into the
     * loading icon of the matching half.
     */
    private void showAiLoading(int position, MessageInfo item, ViewHolder viewHolder){
        showUserInfo(item, viewHolder);
        if(isSendMsg(item)) {
            viewHolder.recView.setVisibility(View.GONE);
            viewHolder.sendView.setVisibility(View.VISIBLE);
            viewHolder.sendText_ll.setVisibility(View.GONE);
            viewHolder.sendRtcText_ll.setVisibility(View.GONE);
            viewHolder.sendAudioParent_ll.setVisibility(View.GONE);
            viewHolder.send_file_msg_ll.setVisibility(View.GONE);
            viewHolder.sendPic_ll.setVisibility(View.GONE);
            viewHolder.send_trans_text_ll.setVisibility(View.GONE);
            viewHolder.sendFaqCustomMsgLin.setVisibility(View.GONE);
            viewHolder.sendFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.sendVideo_rl.setVisibility(View.GONE);
            viewHolder.sendExtend_ll.setVisibility(View.GONE);
            viewHolder.sendProduct_ll.setVisibility(View.GONE);
            viewHolder.resend_ibtn.setVisibility(View.GONE);
            viewHolder.send_quote_text_ll.setVisibility(View.GONE);
            viewHolder.send_ai_loading_ll.setVisibility(View.VISIBLE);
            Glide.with(mContext).asGif().load(R.drawable.tm_ai_msg_loading).into(viewHolder.send_ai_loading_iv);
        }else{
            viewHolder.sendView.setVisibility(View.GONE);
            viewHolder.recView.setVisibility(View.VISIBLE);
            viewHolder.receivePic_ll.setVisibility(View.GONE);
            viewHolder.receiveAudioParent_ll.setVisibility(View.GONE);
            viewHolder.receiveRtcText_ll.setVisibility(View.GONE);
            viewHolder.receive_trans_text_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.rece_file_msg_ll.setVisibility(View.GONE);
            viewHolder.receiveVideo_rl.setVisibility(View.GONE);
            viewHolder.receiveFaqCustomLin.setVisibility(View.GONE);
            viewHolder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.receiveExtend_ll.setVisibility(View.GONE);
            viewHolder.receiveProduct_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveText_ll.setVisibility(View.GONE);
            viewHolder.receive_quote_text_ll.setVisibility(View.GONE);
            viewHolder.rece_ai_loading_ll.setVisibility(View.VISIBLE);
            Glide.with(mContext).asGif().load(R.drawable.tm_ai_msg_loading).into(viewHolder.rece_ai_loading_iv);
        }
    }

    private void showAssignHistoryDialog(String ownerId, String targetId, String sessionId, String assignId, String title, String extra){
        // ignore repeated quick clicks
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        TMShowAssignHistoryDialogFragment.Companion.newAssignInstance(ownerId, targetId, sessionId, assignId, title, extra)
                .show(((ChatListActivity) mContext).getSupportFragmentManager(), "");
    }

    private void showChatHistoryDialog(String ownerId, String targetId, String title, boolean fromVisitor, long msgTime){
        // msgTime is passed as a decimal string, and fromVisitor tells the dialog which side
        // opened it.
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        TMShowAssignHistoryDialogFragment.Companion.newChatHistoryInstance(ownerId, targetId, String.valueOf(msgTime), title, "", "1", fromVisitor, true)
                .show(((ChatListActivity) mContext).getSupportFragmentManager(), "");
    }

    /**
     * Centred notice naming a file that was checked, as its quoted name followed by the formatted
     * size in brackets. The notice is hidden when the message has no attachment.
     */
    private void showCheckRiskNoticeMsg(MessageInfo item, ViewHolder viewHolder){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.chat_other_view.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.VISIBLE);

        if(item.getMsgType().value() == MTMessageType.CHECK_FILE_VIRUS_TIP.value()) {
            viewHolder.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            MessageMeta metaObj = JsonUtils.fromJson(item.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta custom = metaObj.getCustomMeta();
            MessageMeta.MultiMediaDescriptor mmd = null;
            if(custom != null && custom.getMultiMedias() != null && !custom.getMultiMedias().isEmpty()){
                mmd = (MessageMeta.MultiMediaDescriptor) custom.getMultiMedias().get(0);
            }

            if (mmd != null) {
                String formatFileSize = MessageDecoder.formatFileSize(mmd.getSize().intValue());
                Object[] args = new Object[1];
                // Example: a file named report.pdf with formatted size S becomes "report.pdf"(S),
                // with the double quotes included; a null name becomes "" inside the quotes.
                args[0] = "\"" + (mmd.getFileName() == null? "" : mmd.getFileName()) +"\"(" + formatFileSize + ")";
                viewHolder.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_check_file_tip, args));
            } else {
                viewHolder.sysNotice_tv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Extraction result card. A failed extraction gets its fail view on every bind, replacing any
     * cached one. Otherwise the card is requested once from the delegate, guarded by the fetching
     * flag. It comes back through onAddOrUpdateCardView and updateSingleExtractionResultView,
     * which clears the flag and redraws in mode 124.
     */
    private void showExtractionResult(MessageInfo item, ViewHolder viewHolder){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.chat_other_view.setVisibility(View.VISIBLE);

        MsgCardType cardType = MessageCardUtils.getMsgCardType(item);
        if(MessageCardUtils.isExtractionFailed(item)){
            item.setView(getFailResult(MessageCardUtils.getFailResultType(item)));
        }
        if(item.getView() == null && tmMsgCardDelegate != null){
            String cardData = MessageCardUtils.getCardData(cardType, item);
            // request the card view only once; the result comes back through the callback
            if(!item.isFetchCustomMsgInfoing()){
                tmMsgCardDelegate.loadCardView(mContext, cardType, item.getSvrMsgId(), cardData, ChatEntryType.ChatListActivity, this);
                item.setFetchCustomMsgInfoing(true);
            }
        }else{
            viewHolder.chat_other_view.removeAllViews();
            addFullViewForAiTipMsgView(viewHolder.chat_other_view, item.getView());
        }
    }

    /**
     * Extraction notification card, built once and cached on the message.
     */
    private void showExtractionResultNty(MessageInfo item, ViewHolder viewHolder){
        viewHolder.recView.setVisibility(View.GONE);
        viewHolder.sendView.setVisibility(View.GONE);
        viewHolder.sysNotice_tv.setVisibility(View.GONE);
        viewHolder.chat_item.setVisibility(View.GONE);
        viewHolder.chat_other_view.setVisibility(View.VISIBLE);

        if(item.getView() == null){
            item.setView(getNtyResult());
        }
        viewHolder.chat_other_view.removeAllViews();
        addFullViewForAiTipMsgView(viewHolder.chat_other_view, item.getView());
    }

    /**
     * FAQ multimedia answer in either half. The bubble width is the screen width minus 130 dp, for
     * example 1080 - 390 = 690 px at density 3. The long-click handler and plain tag are attached
     * only when a listener exists.
     */
    private void showFaqAnswerMultiMediaMsg(int position, MessageInfo item, ViewHolder viewHolder){
        showUserInfo(item, viewHolder);
        if(isSendMsg(item)) {
            viewHolder.recView.setVisibility(View.GONE);
            viewHolder.sendView.setVisibility(View.VISIBLE);
            viewHolder.sendPic_ll.setVisibility(View.GONE);
            viewHolder.sendAudioParent_ll.setVisibility(View.GONE);
            viewHolder.sendRtcText_ll.setVisibility(View.GONE);
            viewHolder.sendText_ll.setVisibility(View.GONE);
            viewHolder.send_trans_text_ll.setVisibility(View.GONE);
            viewHolder.sendVideo_rl.setVisibility(View.GONE);
            viewHolder.send_file_msg_ll.setVisibility(View.GONE);
            viewHolder.send_quote_text_ll.setVisibility(View.GONE);
            viewHolder.send_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.sendExtend_ll.setVisibility(View.GONE);
            viewHolder.sendProduct_ll.setVisibility(View.GONE);
            viewHolder.resend_ibtn.setVisibility(View.GONE);
            viewHolder.sendFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.sendFaqCustomMsgLin.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.sendFaqCustomMsgLin.getLayoutParams();
            layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 130.0F);
            viewHolder.sendFaqCustomMsgLin.setLayoutParams(layoutParams);
            if(mLongClickListener != null){
                viewHolder.sendFaqCustomMsgLin.setOnLongClickListener(mLongClickListener);
                viewHolder.sendFaqCustomMsgLin.setTag(item);
            }
            disFaqAnswerMuiltMediaMsg(position, true, item, viewHolder.sendFaqCustomMsgLin);
        }else{
            viewHolder.sendView.setVisibility(View.GONE);
            viewHolder.recView.setVisibility(View.VISIBLE);
            viewHolder.receiveText_ll.setVisibility(View.GONE);
            viewHolder.receivePic_ll.setVisibility(View.GONE);
            viewHolder.receiveAudioParent_ll.setVisibility(View.GONE);
            viewHolder.receiveRtcText_ll.setVisibility(View.GONE);
            viewHolder.receive_trans_text_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveVideo_rl.setVisibility(View.GONE);
            viewHolder.rece_file_msg_ll.setVisibility(View.GONE);
            viewHolder.receive_quote_text_ll.setVisibility(View.GONE);
            viewHolder.rece_ai_loading_ll.setVisibility(View.GONE);
            viewHolder.receiveExtend_ll.setVisibility(View.GONE);
            viewHolder.receiveProduct_ll.setVisibility(View.GONE);
            viewHolder.receiveMsgReload_ibtn.setVisibility(View.GONE);
            viewHolder.receiveFaqQuestion_ll.setVisibility(View.GONE);
            viewHolder.receiveFaqCustomLin.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.receiveFaqCustomLin.getLayoutParams();
            layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 130.0F);
            viewHolder.receiveFaqCustomLin.setLayoutParams(layoutParams);
            if(mLongClickListener != null){
                viewHolder.receiveFaqCustomLin.setOnLongClickListener(mLongClickListener);
                viewHolder.receiveFaqCustomLin.setTag(item);
            }
            disFaqAnswerMuiltMediaMsg(position, false, item, viewHolder.receiveFaqCustomLin);
        }
    }

    /**
     * FAQ question list in either half. The list is rebuilt on each bind and placed in the child
     * container at the screen width minus 130 dp; in getFaqQuestionListView, taps in a sent bubble
     * are ignored.
     */
    private void showFaqListMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {// 是自己的消息
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendFaqQuestion_ll.setVisibility(View.VISIBLE);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.sendFaqQuestion_ll.getLayoutParams();
            layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 130.0F);
            vh.sendFaqQuestion_ll.setLayoutParams(layoutParams);

            View view = getFaqQuestionListView(true, msgBean);
            vh.sendFaqQuestionChild_ll.removeAllViews();
            vh.sendFaqQuestionChild_ll.addView(view);
        } else {// 接收的消息
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);

            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.receiveFaqQuestion_ll.getLayoutParams();
            layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 130.0F);
            vh.receiveFaqQuestion_ll.setLayoutParams(layoutParams);

            vh.receiveFaqQuestion_ll.setVisibility(View.VISIBLE);
            View view = getFaqQuestionListView(false, msgBean);
            vh.receiveFaqQuestionChild_ll.removeAllViews();
            vh.receiveFaqQuestionChild_ll.addView(view);
        }
    }

    /**
     * FAQ or AI video in either half. VIDEO_MESSAGE covers go through loadAiVideoMsg and every
     * other type through loadFaqVideoMsg. The cover view carries message and position tags for the
     * shared listeners.
     */
    private void showFaqVideoMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {// 是自己的消息
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendVideo_rl.setVisibility(View.VISIBLE);
            vh.sendVideo_iv.setOnClickListener(mClickListener);
            vh.sendVideo_iv.setOnLongClickListener(mLongClickListener);
            vh.sendVideo_iv.setTag(R.id.tm_msg, msgBean);
            vh.sendVideo_iv.setTag(R.id.tm_list_position, position);

            checkSendStatus(msgBean, vh);
            if (msgBean.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadAiVideoMsg(vh.sendVideo_iv, vh.sendVideo_tv, vh.resend_ibtn, msgBean, position);
            } else {
                loadFaqVideoMsg(vh.sendVideo_iv, vh.sendVideo_tv, vh.resend_ibtn, msgBean, position);
            }
        } else {// 接收的消息
            // 是对方发来的消息
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);

            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveVideo_rl.setVisibility(View.VISIBLE);
            vh.receiveVideo_iv.setOnClickListener(mClickListener);
            vh.receiveVideo_iv.setOnLongClickListener(mLongClickListener);
            vh.receiveVideo_iv.setTag(R.id.tm_msg, msgBean);
            vh.receiveVideo_iv.setTag(R.id.tm_list_position, position);
            vh.receiveMsgReload_ibtn.setTag(position);
            if (msgBean.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
                loadAiVideoMsg(vh.receiveVideo_iv, vh.receiveVieo_tv, vh.receiveMsgReload_ibtn, msgBean, position);
            } else {
                loadFaqVideoMsg(vh.receiveVideo_iv, vh.receiveVieo_tv, vh.receiveMsgReload_ibtn, msgBean, position);
            }
        }
    }

    /**
     * File bubble in either half. An empty status falls back to send-complete for sent files in
     * chat type 0, and to not-downloaded for received files. While a sent file is still sending
     * (status -1), the progress bar shows extra with the 0x400 bit cleared; otherwise the bar is
     * hidden.
     */
    private void showFileMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {
            // 自己发的消息
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);

            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.send_file_msg_ll.setVisibility(View.VISIBLE);
            donwLoadStatus = getDonwLoadStatus(msgBean);
            // Sent files in other chat types keep an empty status, and disPlayFileMsg passes that
            // on to FileTypeUtils.
            if (StringUtils2.isEmpty(donwLoadStatus) && mChatType == 0) {
                donwLoadStatus = "" + FileDowmloadCode.SEND_COMPLETE.getCode();
            }
            checkSendStatus(msgBean, vh);
            disPlayFileMsg(position, true, msgBean, vh, donwLoadStatus);
            // 设置进度
            if (msgBean.getSendStatus() == -1) {
                vh.file_process.setVisibility(View.VISIBLE);
                if (msgBean.getExtra() != null) {
                    Logger2.Companion.log("进度           " + msgBean.getExtra());
                    int process = msgBean.getExtra();
                    // strip the 0x400 flag bit to get the progress value
                    int status = process & ~0x400;
                    // Example: extra 1061 (0x425) leaves progress 37 once 0x400 is cleared.
                    vh.file_process.setProgress(status);
                } else {
                    Logger2.Companion.log("进度           GONE 1");
                    vh.file_process.setVisibility(View.GONE);
                }
            } else {
                Logger2.Companion.log("进度           GONE");
                vh.file_process.setVisibility(View.GONE);
            }
        } else {
            // 别人发的消息
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);

            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);

            vh.rece_file_msg_ll.setVisibility(View.VISIBLE);
            donwLoadStatus = getDonwLoadStatus(msgBean);
            if (StringUtils2.isEmpty(donwLoadStatus)) {
                donwLoadStatus = "" + FileDowmloadCode.NOT_DOWNLOAD.getCode();
            }
            disPlayFileMsg(position, false, msgBean, vh, donwLoadStatus);
        }
    }

    /**
     * Un-chosen merge tip at 265 dp width. refresh = true, used by update mode 127, always
     * rebuilds; otherwise the cached view is reused.
     */
    private void showMergeUnChooseUserTip(MessageInfo msgBean, ViewHolder vh, boolean refresh) {
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.VISIBLE);
        if (refresh) {
            vh.chat_other_view.removeAllViews();
            msgBean.setView(getUnChooseTipResult(msgBean));
            addAccessPageView(vh.chat_other_view, msgBean.getView());
        } else {
            if (msgBean.getView() == null) {
                msgBean.setView(getUnChooseTipResult(msgBean));
            }
            vh.chat_other_view.removeAllViews();
            addAccessPageView(vh.chat_other_view, msgBean.getView());
        }
    }

    private void showMsgCard(int position, MessageInfo msgBean, ViewHolder vh) {
        MsgCardType cardType = MessageCardUtils.getCardType(msgBean);
        if (cardType == MsgCardType.UnKnownCard) {
            msgBean.setMessage(mContext.getString(R.string.tm_unknow_msg_tip));
            showTextMsg(position, msgBean, vh);
            return;
        }

        if (msgBean.getView() == null && tmMsgCardDelegate != null) {
            String jsonStr = MessageCardUtils.getCardJson(cardType, msgBean);
            Map<String, String> customData = JSON.parseObject(jsonStr, new TypeReference<Map<String, String>>() {
            });
            if (MessageCardUtils.isCardSupported() && MsgCardType.InquiryCard == cardType) {
                Friend friend = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mChatId);
                if (friend == null) {
                    processCustomiseMsgData(position, msgBean, vh);
                    // reload the card once the users have been fetched
                    MessageCardUtils.loadDomainUsers(MTCoreData.getDefault().getDomainUserid(), new CustomMsgCallback() {
                        @Override
                        public void onFailure(String code, String errorMsg) {
                        }

                        @Override
                        public void onSuccess(List<TmUserBean> detailList) {
                            // The whole card path is retried once the domain users are loaded; a
                            // failed load leaves the placeholder in place.
                            showMsgCard(position, msgBean, vh);
                        }
                    });
                    return;
                } else {
                    customData.put("toDomainUserId", friend.getDomainUserId());
                }
            }
            String extension = JSON.toJSONString(customData);
            ChatEntryType entryType = null;
            // The entry type tells the renderer whether the card sits in inquiry history or in the
            // live chat.
            if (isQueryInquiryHistory) {
                entryType = ChatEntryType.HistoryMsgActivity;
            } else {
                entryType = ChatEntryType.ChatListActivity;
            }

            if (!msgBean.isFetchCustomMsgInfoing()) {
                tmMsgCardDelegate.loadCardView(mContext, cardType, msgBean.getSvrMsgId(), extension, entryType, this);
                msgBean.setFetchCustomMsgInfoing(true);
            }
            processCustomiseMsgData(position, msgBean, vh);
            return;
        } else {
            processCustomiseMsgData(position, msgBean, vh);
            // With a cached inquiry card, the delegate is asked for the detail of the sender's
            // from-inquiry or the receiver's to-inquiry, depending on direction.
            if (MsgCardType.InquiryCard == cardType && AppConfig2.isInquiryEnabled() && tmMsgCardDelegate != null) {
                MessageMeta messageMeta = msgBean.getMsgMeta();
                MessageMeta.CustomCardDescriptor cardDescriptor = messageMeta.getCustomMeta().getCardDescriptor();
                String inquiryId = null;
                if (isSendMsg(msgBean)) {
                    inquiryId = cardDescriptor.getCustomData().getFromInquiryId();
                } else {
                    inquiryId = cardDescriptor.getCustomData().getToInquiryId();
                }
                tmMsgCardDelegate.showCardDetail(mContext, inquiryId);
            }
        }
    }

    private void showMsgTime(final int position, final MessageInfo msgBean, ViewHolder vh) {
        // Time header rules: hidden for non-positive timestamps, always shown on the first row,
        // and otherwise shown when more than 60 seconds passed since the previous row or when the
        // previous row is a product or email tip, which hide their own header. Example: previous
        // at 10:00:00 and this at 10:00:45 is hidden; at 10:01:05 it is shown.
        long timestamp = msgBean.getTimestamp();
        if (timestamp <= 0) {
            vh.msgTime_tv.setVisibility(View.GONE);
            return;
        }
        if (position == 0) {
            vh.msgTime_tv.setVisibility(View.VISIBLE);
            vh.msgTime_tv.setText(TimeUtils.formatTime(timestamp));
            return;
        }

        long distanceTime = TimeUtils.diffSeconds(mMsgList.get(position - 1)
                .getTimestamp(), timestamp);
        if (distanceTime > 60) {
            vh.msgTime_tv.setVisibility(View.VISIBLE);
            vh.msgTime_tv.setText(TimeUtils.formatTime(timestamp));
        } else {
            MessageInfo preMsgBean = mMsgList.get(position - 1);
            if (preMsgBean.getMsgType() == MTMessageType.PRODUCT_MESSAGE || preMsgBean.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
                vh.msgTime_tv.setVisibility(View.VISIBLE);
                vh.msgTime_tv.setText(TimeUtils.formatTime(timestamp));
            } else {
                vh.msgTime_tv.setVisibility(View.GONE);
            }
        }
    }

    private void showOldAssignHistoryDialog(String chatId, String domainUserId) {
        // CommonUtils.isFastClick drops repeated taps; this dialog uses the older fragment factory
        // keyed by chat id and message id.
        if (CommonUtils.isFastClick()) {
            return;
        }
        TMShowAssignHistoryDialogFragment.fragmentFactory.newInstance(chatId,
                domainUserId)
                .show(((ChatListActivity) mContext).getSupportFragmentManager(), "");
    }

    /**
     * Order card (code 73). While no view is cached, it only requests the card once, guarded by
     * the fetching flag, and returns. updateSingleOrderView later redraws the row in mode 119
     * through processCustomiseMsgData.
     */
    private void showOrderCardMsg(int position, MessageInfo msgBean, ViewHolder vh) {
        MsgCardType cardType = MessageCardUtils.getCardType(msgBean);
        if (cardType == MsgCardType.UnKnownCard) {
            msgBean.setMessage(mContext.getString(R.string.tm_unknow_msg_tip));
            showTextMsg(position, msgBean, vh);
            return;
        }
        if (msgBean.getView() == null && tmMsgCardDelegate != null) {
            String jsonStr = MessageCardUtils.getCardJson(cardType, msgBean);
            ChatEntryType entryType = null;
            if (isQueryInquiryHistory) {
                entryType = ChatEntryType.HistoryMsgActivity;
            } else {
                entryType = ChatEntryType.ChatListActivity;
            }
            if (!msgBean.isFetchCustomMsgInfoing()) {
                tmMsgCardDelegate.loadCardView(mContext, cardType, msgBean.getSvrMsgId(), jsonStr, entryType, this);
                msgBean.setFetchCustomMsgInfoing(true);
            }
            return;
        } else {
            processCustomiseMsgData(position, msgBean, vh);
        }
    }

    /**
     * Picture in either half. IMAGE_MESSAGE uses loadAiImage and every other type uses loadImage.
     * The picture view carries the message tag for the long-click handler, and received rows put
     * their position on the reload button.
     */
    private void showPicMsg(final int position, final MessageInfo msgBean, ViewHolder vh) {
        showUserInfo(msgBean, vh);
        if (isSendMsg(msgBean)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);

            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendPic_ll.setVisibility(View.VISIBLE);
            vh.sendPic_iv.setOnLongClickListener(mLongClickListener);
            vh.sendPic_iv.setTag(R.id.tm_msg, msgBean);
            if (msgBean.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(vh.sendPic_iv, vh.resend_ibtn, msgBean, position);
            } else {
                loadImage(vh.sendPic_iv, vh.resend_ibtn, msgBean, position);
            }

            checkSendStatus(msgBean, vh);
        } else {
            vh.sendView.setVisibility(View.GONE);
            // 是对方发来的消息
            vh.recView.setVisibility(View.VISIBLE);

            vh.receiveText_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receivePic_ll.setVisibility(View.VISIBLE);
            vh.receivePic_iv.setOnLongClickListener(mLongClickListener);
            vh.receivePic_iv.setTag(R.id.tm_msg, msgBean);
            vh.receiveMsgReload_ibtn.setTag(position);
            if (msgBean.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
                loadAiImage(vh.receivePic_iv, vh.receiveMsgReload_ibtn, msgBean, position);
            } else {
                loadImage(vh.receivePic_iv, vh.receiveMsgReload_ibtn, msgBean, position);
            }
        }
    }

    //商品消息
    private void showProductMsg(int position, MessageInfo info, ViewHolder vh) {
        // Product card in either half. The container shows the cached card view or a loading
        // layout, and tags and long click are attached only when a listener exists.
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.VISIBLE);
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.VISIBLE);
            vh.resend_ibtn.setVisibility(View.GONE);
            if (mLongClickListener != null) {
                vh.sendProduct_ll.setOnLongClickListener(mLongClickListener);
                vh.sendProduct_ll.setTag(R.id.tm_list_position, position);
                vh.sendProduct_ll.setTag(R.id.tm_msg, info);
            }
            if (info.getView() != null) {
                vh.sendProduct_ll.removeAllViews();
                addProductFullView(vh.sendProduct_ll, info.getView());
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_product_msg_loading, null);
                vh.sendProduct_ll.removeAllViews();
                addProductFullView(vh.sendProduct_ll, view);
            }
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setTag(position);
            vh.receiveProduct_ll.setVisibility(View.VISIBLE);
            if (mLongClickListener != null) {
                vh.receiveProduct_ll.setOnLongClickListener(mLongClickListener);
                vh.receiveProduct_ll.setTag(R.id.tm_msg, info);
                vh.receiveProduct_ll.setTag(R.id.tm_list_position, position);
            }
            if (info.getView() != null) {
                vh.receiveProduct_ll.removeAllViews();
                addProductFullView(vh.receiveProduct_ll, info.getView());
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_product_msg_loading, null);
                vh.receiveProduct_ll.removeAllViews();
                addProductFullView(vh.receiveProduct_ll, view);
            }
        }
    }

    //引用消息
    private void showQuoteMsg(int position, MessageInfo info, ViewHolder vh) {
        // Quote reply bubble. The quoted message id (reid) comes from custom meta. When it is
        // present, the container gets message and position tags, long presses on the content are
        // forwarded to the container, and the quoted line appears only if MessageCardUtils builds
        // a non-empty quote text, which also enables taps on the container. The reply text is
        // shown with clickable links.
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);

            vh.send_quote_text_ll.setVisibility(View.VISIBLE);

            MessageMeta messageMeta = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            String msgId = "";
            if (null != customMeta && customMeta.getReid() != null) {
                msgId = customMeta.getReid();
            }
            if (StringUtils2.isNotEmpty(msgId)) {
                vh.send_quote_text_ll.setTag(info);
                vh.send_quote_text_ll.setTag(R.id.tm_list_position, position);
                if (mLongClickListener != null) {
                    vh.send_quote_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            vh.send_quote_text_ll.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            // Returning false after forwarding leaves the long press unconsumed
                            // for the content view.
                            return false;
                        }
                    });
                    vh.send_quote_text_ll.setOnLongClickListener(mLongClickListener);
                }
                if (StringUtils2.isNotEmpty(MessageCardUtils.getQuoteText(mContext, mChatType, msgId, mChatUserMap))) {
                    if (mClickListener != null) {
                        vh.send_quote_text_ll.setOnClickListener(mClickListener);
                    }
                    vh.send_quote_tv.setVisibility(View.VISIBLE);
                    vh.send_quote_tv.setText(MessageCardUtils.getQuoteText(mContext, mChatType, msgId, mChatUserMap));
                } else {
                    vh.send_quote_tv.setVisibility(View.GONE);
                }
            }
            SpannableLinkHelper.getInstance().showLinkText(vh.send_quote_content_tv, MessageDecoder.getContentText(info), mSpanPhoneLinkCallBack);
            checkSendStatus(info, vh);
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);

            vh.receive_quote_text_ll.setVisibility(View.VISIBLE);

            MessageMeta messageMeta1 = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta1 = messageMeta1.getCustomMeta();
            String msgId1 = "";
            if (null != customMeta1 && customMeta1.getReid() != null) {
                msgId1 = customMeta1.getReid();
            }

            if (StringUtils2.isNotEmpty(msgId1)) {
                vh.receive_quote_text_ll.setTag(info);
                vh.receive_quote_text_ll.setTag(R.id.tm_list_position, position);
                if (mLongClickListener != null) {
                    vh.rece_quote_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v);
                            vh.receive_quote_text_ll.performLongClick();
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                    vh.receive_quote_text_ll.setOnLongClickListener(mLongClickListener);
                }
                if (StringUtils2.isNotEmpty(MessageCardUtils.getQuoteText(mContext, mChatType, msgId1, mChatUserMap))) {
                    if (mClickListener != null) {
                        vh.receive_quote_text_ll.setOnClickListener(mClickListener);
                    }
                    vh.rece_quote_tv.setVisibility(View.VISIBLE);
                    vh.rece_quote_tv.setText(MessageCardUtils.getQuoteText(mContext, mChatType, msgId1, mChatUserMap));
                } else {
                    vh.rece_quote_tv.setVisibility(View.GONE);
                }
            }
            SpannableLinkHelper.getInstance().showLinkText(vh.rece_quote_content_tv, MessageDecoder.getContentText(info), mSpanPhoneLinkCallBack);
        }
    }

    //RTC转文字消息
    private void showRTcTextMsg(int position, MessageInfo info, ViewHolder vh) {
        // RTC text in either half. RTC_A messages fill the audio text view and every other RTC
        // type fills the video text view, so exactly one of the two is visible.
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);

            vh.sendRtcText_ll.setVisibility(View.VISIBLE);
            vh.sendRtcText_ll.setOnClickListener(mClickListener);
            if (info.getMsgType().value() == Messages.MessageType.RTC_A.getNumber()) {
                vh.sendRtcText_mv.setVisibility(View.VISIBLE);
                vh.sendRtcText_mv_video.setVisibility(View.GONE);
                vh.sendRtcText_mv.setText(MessageDecoder.getRtcText(info));
            } else {
                vh.sendRtcText_mv.setVisibility(View.GONE);
                vh.sendRtcText_mv_video.setVisibility(View.VISIBLE);
                vh.sendRtcText_mv_video.setText(MessageDecoder.getRtcText(info));
            }
            checkSendStatus(info, vh);
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);


            vh.receiveRtcText_ll.setVisibility(View.VISIBLE);
            vh.receiveRtcText_ll.setOnClickListener(mClickListener);
            if (info.getMsgType().value() == Messages.MessageType.RTC_A.getNumber()) {
                vh.receiveRtcText_mv.setVisibility(View.VISIBLE);
                vh.receiveRtcText_mv_video.setVisibility(View.GONE);
                vh.receiveRtcText_mv.setText(MessageDecoder.getRtcText(info));
            } else {
                vh.receiveRtcText_mv.setVisibility(View.GONE);
                vh.receiveRtcText_mv_video.setVisibility(View.VISIBLE);
                vh.receiveRtcText_mv_video.setText(MessageDecoder.getRtcText(info));
            }
        }
    }

    //离线文件成功提示
    private void showReceFileNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        // Notice that an offline file was received: the file name and formatted size are quoted
        // with ASCII quotes in English and with full-width quotes and brackets otherwise.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        if (info.getMsgType().value() == MTMessageType.OFFLINE_FILE_RECV_SUCCESS.value()) {
            MessageMeta messageMeta = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            if (null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }
            if (multiMedia != null) {
                vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
                final String fileSize = MessageDecoder.formatFileSize(multiMedia.getSize().intValue());
                String fileName = multiMedia.getFileName() == null ? "" : multiMedia.getFileName();
                if (AppConfig2.isEnglish()) {
                    vh.sysNotice_tv.setText(mContext.getString(R.string.tm_rece_file_success, "\"" + fileName + "\"(" + fileSize + ")"));
                } else {
                    vh.sysNotice_tv.setText(mContext.getString(R.string.tm_rece_file_success, "“" + fileName + "”（" + fileSize + "）"));
                }
            }
        }
    }

    //社交风险提示
    private void showSocialRiskNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        // Social-risk notice; both language branches show the same string resource.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        if (info.getMsgType().value() == MTMessageType.SOCIAL_RISK.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            if (AppConfig2.isEnglish()) {
                vh.sysNotice_tv.setText(mContext.getString(R.string.tm_social_risk_tip));
            } else {
                vh.sysNotice_tv.setText(mContext.getString(R.string.tm_social_risk_tip));
            }
        }
    }

    //离线文件详情
    private void showSystemFileNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        // Offline file notice: sent files use the self text, and received files use the virus text
        // when their virus status is 2 and the normal text otherwise, in either language.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        if (info.getMsgType().value() == MTMessageType.OFFLINE_FILE.value()) {
            MessageMeta messageMeta = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            if (null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }
            if (multiMedia != null) {
                vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
                if (isSendMsg(info)) {
                    vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_file_tip_self, multiMedia.getFileName()));
                } else {
                    if (AppConfig2.isEnglish()) {
                        if (info.getVirusStatus() == 2) {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_file_tip, multiMedia.getFileName()));
                        } else {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_file_tip, multiMedia.getFileName()));
                        }
                    } else {
                        if (info.getVirusStatus() == 2) {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_file_tip, multiMedia.getFileName()));
                        } else {
                            vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_file_tip, multiMedia.getFileName()));
                        }
                    }
                }
            }
        }
    }

    //系统消息
    private void showSystemMsg(int position, MessageInfo info, ViewHolder vh) {
        // Centred system notice at text size 11. Revokes and other system types show
        // MessageDecoder's notice text, and send errors show the raw message.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);
        vh.sysNotice_tv.setTextSize(11);
        int type = info.getMsgType().value();
        if (type == MTMessageType.SELF_REVOKE_MESSAGE.value() || type == MTMessageType.REVOKE_MESSAGE.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setText(MessageDecoder.getNoticeText(info));
        } else if (type == MTMessageType.RTC_TIP_FOR_BUYER.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setTextSize(13);
            // RTC buyer tips use size 13 and make everything after the last "." clickable, or
            // after the Arabic comma when the language is Arabic. Example: "Call ended. Call back"
            // makes " Call back" the link. Without a separator, lastIndexOf gives -1 and the whole
            // text becomes the link.
            int end = info.getMessage().length();
            if (LanguageUtils.isArabic()) {
                int start = info.getMessage().lastIndexOf("،");
                setSpannableTipText(vh.sysNotice_tv, info.getMessage(), start + 1, end);
            } else {
                int start = info.getMessage().lastIndexOf(".");
                setSpannableTipText(vh.sysNotice_tv, info.getMessage(), start + 1, end);
            }
        } else if (type == MTMessageType.SEND_MSG_ERROR.value()) {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setText(info.getMessage());
        } else {
            vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
            vh.sysNotice_tv.setText(MessageDecoder.getNoticeText(info));
        }
    }


    /**
     * 显示病毒文件系统提示消息
     *
     * @param position 信息位置
     * @param info     信息
     * @param vh       视图持有者
     */
    private void showSystemVirusFileNoticeMsg(int position, MessageInfo info, ViewHolder vh) {
        // Notice for a received file flagged as a virus, naming the file; nothing is written when
        // there is no attachment.
        vh.recView.setVisibility(View.GONE);
        vh.sendView.setVisibility(View.GONE);
        vh.chat_item.setVisibility(View.GONE);
        vh.chat_other_view.setVisibility(View.GONE);
        vh.sysNotice_tv.setVisibility(View.VISIBLE);

        if (MTMessageType.OFFLINE_FILE.value() == info.getMsgType().value()) {


            MessageMeta messageMeta = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMedia = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                multiMedia = customMeta.getMultiMedias().get(0);
            }

            if (multiMedia != null) {
                vh.sysNotice_tv.setTextColor(mContext.getResources().getColor(R.color.tm_color_555555));
                vh.sysNotice_tv.setText(mContext.getString(R.string.tm_chat_receive_virus_file_tip, multiMedia.getFileName()));
            }

        }

    }

    /**
     * 聊天列表文本显示
     *
     * @param position 位置
     * @param info     消息信息
     * @param vh       视图持有者
     */
    private void showTextMsg(final int position, final MessageInfo info, final ViewHolder vh) {
        // Plain text bubble in either half. Phone numbers become links through
        // mSpanPhoneLinkCallBack, and both halves then set the special-status tip strip.
        showUserInfo(info, vh);
        if (isSendMsg(info)) {
            // 显示右边自己组件
            // 先隐藏对方组件,保证两种组件不会同时显示
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            // 聊天文本消息
            vh.sendText_ll.setVisibility(View.VISIBLE);
            vh.sendText_ll.setTag(info);
            vh.sendText_mv.setOnClickListener(mClickListener);
            vh.sendText_ll.setOnLongClickListener(mLongClickListener);
            // The inner text view's long press is forwarded to the container, whose tag holds the
            // message, so the shared listener receives the container; returning true consumes the
            // event.
            vh.sendText_mv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.sendText_ll.performLongClick();
                    return true;
                }
            });

            SpannableLinkHelper.getInstance().linkPhone(vh.sendText_mv, MessageDecoder.decodeContent(info), mSpanPhoneLinkCallBack);
            // 消息状态
            checkSendStatus(info, vh);
            checkSendMsgSpecialStatus(info, vh);
        } else {
            // 显示左边对方组件
            // 先隐藏自己组件,保证两种组件不会同时显示
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setTag(position);
            // 聊天文本消息
            vh.receiveText_mv.setOnClickListener(mClickListener);
            vh.receiveText_ll.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setTag(info);
            vh.receiveText_ll.setOnLongClickListener(mLongClickListener);
            vh.receiveText_mv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.receiveText_ll.performLongClick();
                    return true;
                }
            });
            SpannableLinkHelper.getInstance().linkPhone(vh.receiveText_mv, MessageDecoder.decodeContent(info), mSpanPhoneLinkCallBack);
            checkSendMsgSpecialStatus(info, vh);
        }

    }

    /**
     * 翻译消息显示（译文与原文）
     */
    private void showTransTextMsg(int position, MessageInfo info, ViewHolder vh) {

        // Translated text bubble in either half, with the translation above and the source text
        // below two differently tinted dotted lines. A quoted reply shows the quoted name line
        // only when MessageCardUtils returns a non-empty name.
        showUserInfo(info, vh);
        if (isSendMsg(info)) {

            // 显示右边自己组件
            // 先隐藏对方组件,保证两种组件不会同时显示
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.VISIBLE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            // 聊天文本消息
            vh.send_trans_text_ll.setTag(info);
            vh.send_trans_text_ll.setOnLongClickListener(mLongClickListener);



            MessageMeta mMessageMeta = info.getMsgMeta();
            // 引用回复消息
            if (mMessageMeta != null && mMessageMeta.isQuoteMsg()) {
                MessageMeta messageMeta = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                String reid = "";
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }
                if (StringUtils2.isNotEmpty(reid)) {
                    if (StringUtils2.isNotEmpty(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap))) {
                        if (mClickListener != null) {
                            vh.send_trans_quote_tv.setTag(info);
                            vh.send_trans_quote_tv.setOnClickListener(mClickListener);
                        }
                        vh.send_trans_quote_tv.setVisibility(View.VISIBLE);
                        vh.send_trans_quote_tv.setText(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap));
                    } else {
                        vh.send_trans_quote_tv.setVisibility(View.GONE);
                    }
                }

            } else {
                // Clearing the tag stops a recycled quote line from carrying the previous message
                // to the click listener.
                vh.send_trans_quote_tv.setTag(null);
                vh.send_trans_quote_tv.setVisibility(View.GONE);
            }

            vh.send_trans_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.send_trans_text_ll.performLongClick();
                    return true;
                }
            });
            vh.send_trans_content_line.setColor(Color.argb(0xFF, 0xB0, 0xE7, 0xFF));
            vh.send_source_content_line.setColor(Color.argb(0xFF, 0x1A, 0xB6, 0xFA));
            SpannableLinkHelper.getInstance().setPlainText(vh.send_trans_content_tv, info.getMessage());
            SpannableLinkHelper.getInstance().setPlainText(vh.send_sources_content_tv, MessageCardUtils.getSourcesContent(info));
            checkSendStatus(info, vh);
        } else {

            // 显示左边对方组件
            // 先隐藏自己组件,保证两种组件不会同时显示
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.VISIBLE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);

            vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
            vh.receiveMsgReload_ibtn.setTag(position);
            // 聊天文本消息
            vh.receive_trans_text_ll.setTag(info);
            vh.receive_trans_text_ll.setOnLongClickListener(mLongClickListener);
            vh.receive_trans_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vh.receive_trans_text_ll.performLongClick();
                    return true;
                }
            });

            MessageMeta mMessageMeta = info.getMsgMeta();
            // 引用回复消息
            if (mMessageMeta != null && mMessageMeta.isQuoteMsg()) {
                MessageMeta messageMeta = JsonUtils.fromJson(info.getMsgMeta(), MessageMeta.class);
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                String reid = "";
                if (customMeta != null && customMeta.getReid() != null) {
                    reid = customMeta.getReid();
                }

                if (StringUtils2.isNotEmpty(reid)) {
                    if (StringUtils2.isNotEmpty(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap))) {
                        if (mClickListener != null) {
                            vh.rece_trans_quote_tv.setTag(info);
                            vh.rece_trans_quote_tv.setOnClickListener(mClickListener);
                        }
                        vh.rece_trans_quote_tv.setVisibility(View.VISIBLE);
                        vh.rece_trans_quote_tv.setText(MessageCardUtils.getQuoteName(mContext, mChatType, reid, mChatUserMap));
                    } else {
                        vh.rece_trans_quote_tv.setVisibility(View.GONE);
                    }
                }

            } else {
                vh.rece_trans_quote_tv.setTag(null);
                vh.rece_trans_quote_tv.setVisibility(View.GONE);
            }

            vh.receive_trans_content_line.setColor(Color.argb(0xFF, 0xB2, 0xB2, 0xB2));
            vh.receive_source_content_line.setColor(Color.argb(0xFF, 0xE8, 0xE8, 0xE8));
            SpannableLinkHelper.getInstance().setPlainText(vh.receive_sources_content_tv, MessageCardUtils.getSourcesContent(info));
            // In received bubbles only the translation gets phone links; the source text is set as
            // plain text.
            SpannableLinkHelper.getInstance().linkPhone(vh.receive_trans_content_tv, MessageDecoder.decodeContent(info), mSpanPhoneLinkCallBack);
            vh.receive_trans_complete.setText(mContext.getString(R.string.tm_msg_trans_success));

        }
    }

    private void showUnReadVisitorMsg(LinearLayout parentLayout, String chatUserName, MessageInfo info) {
        // Adds one preview line per unread message from the meta, each prefixed with the name and
        // a colon. The third line (index 2) shows the ellipsis marker instead of its text, and one
        // more marker line is appended when the meta says more messages exist. Example: previews
        // A, B, C give "name:A", "name:B" and the marker.
        parentLayout.removeAllViews();
        if (!ExtKt.getUnreadMessagePreview(info).isEmpty()) {
            for (int i = 0; i < ExtKt.getUnreadMessagePreview(info).size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_visitor_registed_unread_msg_item, null, false);
                TextView textView = view.findViewById(R.id.tv_preview_text);

                //判断是否为第三条，是第三条，展示为......，否则正常展示
                if (i == 2) {
                    textView.setText("......");
                } else {
                    //获取未读消息预览
                    MessageMeta.UnreadMessagePreviewDesc unreadMessagePreviewDesc = ExtKt.getUnreadMessagePreview(info).get(i);
                    textView.setText(chatUserName + ":" + MessageDecoder.decodeByType(unreadMessagePreviewDesc.getMessage(), unreadMessagePreviewDesc.getMsgType()));
                }
                parentLayout.addView(view);
            }

            //有更多，需要在最后添加 ......
            if (ExtKt.unreadMessagePreviewHasMore(info)) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_visitor_registed_unread_msg_item, null, false);
                TextView textView = view.findViewById(R.id.tv_preview_text);
                textView.setText("......");
                parentLayout.addView(view);
            }


        }
    }


    /**
     * 显示发送者昵称与头像
     */
    private void showUserInfo(MessageInfo info, ViewHolder vh) {
        // Resolves the sender, by user id or else domain id, to name and avatar. mChatUserMap is
        // tried first, then MTCoreData's friend model, which is then cached under its user id; an
        // id found in neither is cached as null and reported. A master URL, when set, replaces the
        // computed avatar URL. The avatar load is skipped for an invalid, finishing or destroyed
        // activity.
        String fromId;
        if (StringUtils2.isEmpty(info.getFromUserId())) {
            fromId = info.getFromDomainUserId();
        } else {
            fromId = info.getFromUserId();
        }
        ChatUserInfoBean chatUserInfoVM;

        String chatUserID = "";
        String chatUserName = "";
        String userHeadIcon = "";
        ChatUserInfoBean userInfo = mChatUserMap.get(fromId);
        if (userInfo != null && StringUtils2.isNotEmpty(userInfo.getChatUserId())) {
            if (mClickListener != null) {
                vh.receiveHead_riv.setOnClickListener(mClickListener);
                vh.sendHead_riv.setOnClickListener(mClickListener);
            }
            chatUserID = userInfo.getChatUserId();
            userHeadIcon = AvatarUrlUtils.getAvatarUrl(userInfo.getChatUserHeadType(), userInfo.getChatUserHeadId());

            if (StringUtils2.isNotEmpty(userInfo.getChatMasterUrl())) {
                userHeadIcon = userInfo.getChatMasterUrl();
            }
            chatUserName = userInfo.getChatUserName();
        } else {
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(fromId);

            if (mClickListener != null) {
                vh.receiveHead_riv.setOnClickListener(mClickListener);
            }
            if (mLongClickListener != null) {
                vh.receiveHead_riv.setOnLongClickListener(mLongClickListener);
            }

            if (friendModel != null && StringUtils2.isNotNull(friendModel.getFriend())) {
                chatUserInfoVM = new ChatUserInfoBean(DataTransformCommonUtils.toFriendInfoVM(friendModel));
                mChatUserMap.put(chatUserInfoVM.getChatUserId(), chatUserInfoVM);
                chatUserID = chatUserInfoVM.getChatUserId();
                userHeadIcon = AvatarUrlUtils.getAvatarUrl(chatUserInfoVM.getChatUserHeadType(), chatUserInfoVM.getChatUserHeadId());
                if (StringUtils2.isNotEmpty(chatUserInfoVM.getChatMasterUrl())) {
                    userHeadIcon = chatUserInfoVM.getChatMasterUrl();
                }
                chatUserName = chatUserInfoVM.getChatUserName();

            } else {
                // With a null value cached, later binds fail the userInfo check, repeat the
                // friend-model lookup and report the miss again.
                mChatUserMap.put(fromId, null);
                ChatTrackUtils.trackUserInfoMiss(fromId);
            }
        }

        if (isSendMsg(info)) {
            vh.sendName_tv.setText(chatUserName);
            if (AiMessageUtils.isAiMessage(info)) {
                vh.sendNameAi_lin.setVisibility(View.VISIBLE);
            } else {
                vh.sendNameAi_lin.setVisibility(View.GONE);
            }

        } else {
            vh.receive_name_tv.setText(chatUserName);
            if (AiMessageUtils.isAiMessage(info)) {
                vh.receive_name_ai_lin.setVisibility(View.VISIBLE);
            } else {
                vh.receive_name_ai_lin.setVisibility(View.GONE);
            }
        }
        Activity activity = MessageCardUtils.getActivity(mContext);
        if (StringUtils2.isActivityInvalid(activity)) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        ImageView head_riv;
        if (isSendMsg(info)) {
            head_riv = vh.sendHead_riv;
        } else {
            head_riv = vh.receiveHead_riv;
        }
        // The head view's tm_image tag carries the user id for the click listener; it is empty
        // when the user was not resolved.
        head_riv.setTag(com.tm.support.mic.tmsupmicsdk.R.id.tm_image, chatUserID);

        Glide.with(head_riv).load(userHeadIcon)
                .apply(ImageLoadOptions.defaultOptions)
                .apply(new RequestOptions().centerInside().timeout(15000))
                .into(head_riv);


    }


    /**
     * 视频消息.
     *
     * @param position 列表位置
     * @param message  消息
     * @param vh       视图holder
     */
    @SuppressWarnings({"deprecation", "ResultOfObjectAllocationIgnored"})
    private void showVideoMessage(int position, final MessageInfo message, final ViewHolder vh) {
        // Video message in either half. A sent video that is still sending (status -1) hides the
        // play icon and shows the ring progress decoded from extra. Any other state shows the play
        // icon and resets the ring.
        showUserInfo(message, vh);

        if (this.isSendMsg(message)) {

            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);
            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.VISIBLE);
            vh.sendVideo_iv.setOnClickListener(mClickListener);
            vh.sendVideo_iv.setOnLongClickListener(mLongClickListener);

            vh.sendVideo_iv.setTag(R.id.tm_msg, message);
            vh.sendVideo_iv.setTag(R.id.tm_list_position, position);
            checkSendStatus(message, vh);
            loadVideoMsg(vh.sendVideo_iv, vh.sendVideo_tv, vh.resend_ibtn, message, position);

            if (message.getSendStatus() == -1) {
                vh.sendView_icon_iv.setVisibility(View.GONE);
                vh.videoProgress.setVisibility(View.VISIBLE);
                if (message.getExtra() != null) {

                    VideoLog.INSTANCE.debug("进度           " + message.getExtra());
                    int progressValue = (int) message.getExtra();
                    // bit 0x400 carries the progress style, the remaining bits the progress
                    vh.videoProgress.setProgressStyle((progressValue & 0x400) >> 10);
                    // Example: extra 1074 (0x432) gives style 1 and progress 50, while extra 50
                    // gives style 0 and progress 50.
                    vh.videoProgress.setProgress((progressValue & 0xFFFFFBFF));
                }
            } else {
                vh.sendView_icon_iv.setVisibility(View.VISIBLE);
                vh.videoProgress.setVisibility(View.GONE);
                vh.videoProgress.reset();
            }
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);

            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);

            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);

            vh.receive_trans_text_ll.setVisibility(View.GONE);

            vh.receiveVideo_rl.setVisibility(View.VISIBLE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveVideo_iv.setOnClickListener(mClickListener);
            vh.receiveVideo_iv.setOnLongClickListener(mLongClickListener);

            vh.receiveVideo_iv.setTag(R.id.tm_msg, message);
            vh.receiveVideo_iv.setTag(R.id.tm_list_position, position);
            vh.receiveMsgReload_ibtn.setTag(position);
            loadVideoMsg(vh.receiveVideo_iv, vh.receiveVieo_tv, vh.receiveMsgReload_ibtn, message, position);

        }
    }


    /**
     * 语音消息.
     */
    @SuppressWarnings("deprecation")
    private void showVoiceMsg(int position, final MessageInfo msgBean, final ViewHolder vh) {
        // Voice bubble in either half. The duration in seconds comes from the first attachment (0
        // when missing) and sets both the time label and the bubble width. The row at
        // AudioPlayState.playingPosition captures its animation and starts it 150 ms later. Other
        // rows stop their animation and ask mExecutorService to load the audio, whose callbacks
        // wire click handlers on success or retry actions on failure.
        showUserInfo(msgBean, vh);

        final MessageMeta chatMeta = JsonUtils.fromJson(msgBean.getMsgMeta(), MessageMeta.class);
        final MessageMeta.CustomMeta customMeta = chatMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor mediaDescriptor = null;
        int second=0;
        if (customMeta != null) {
            List<MessageMeta.MultiMediaDescriptor> list = customMeta.getMultiMedias();
            if (list != null && !list.isEmpty()) {
                mediaDescriptor = list.get(0);
                if(mediaDescriptor!=null) {
                    second=mediaDescriptor.getSecond();
                }
            }
        }

        if (isSendMsg(msgBean)) {
            vh.recView.setVisibility(View.GONE);
            vh.sendView.setVisibility(View.VISIBLE);

            vh.sendText_ll.setVisibility(View.GONE);
            vh.sendPic_ll.setVisibility(View.GONE);
            vh.send_file_msg_ll.setVisibility(View.GONE);
            vh.send_trans_text_ll.setVisibility(View.GONE);

            vh.sendRtcText_ll.setVisibility(View.GONE);
            vh.sendVideo_rl.setVisibility(View.GONE);
            vh.sendFaqCustomMsgLin.setVisibility(View.GONE);
            vh.sendFaqQuestion_ll.setVisibility(View.GONE);
            vh.send_quote_text_ll.setVisibility(View.GONE);
            vh.send_ai_loading_ll.setVisibility(View.GONE);
            vh.sendExtend_ll.setVisibility(View.GONE);
            vh.sendProduct_ll.setVisibility(View.GONE);
            vh.resend_ibtn.setVisibility(View.GONE);
            vh.sendAudioParent_ll.setVisibility(View.VISIBLE);

            vh.sendAudio_ll.setTag(msgBean);
            vh.sendAudio_ll.setTag(R.id.tm_list_position, position);
            AudioRecordUtil.getInstance();
            vh.sendAudioTime_tv.setText(AudioRecordUtil.formatTime(second));
            setAudioViewByDuration(vh.sendAudio_ll, second);
            checkSendStatus(msgBean, vh);
            AudioPlayState.getInstance();
            // Matching by list position means the playing animation follows the position, not the
            // message, if rows are inserted above it.
            if(AudioPlayState.playingPosition==position){
                vh. sendAudio_iv.setImageResource(R.drawable.play_sended_audio);

                sendRecordIv=vh.sendAudio_iv;
                animationDrawable = new AnimationDrawable();
                animationDrawable = (AnimationDrawable) vh.sendAudio_iv.getDrawable();
                updateHandler.postDelayed(AmThread , 150);
            }else{
                vh.sendAudio_iv.setImageResource(R.drawable.play_sended_audio);
                ((AnimationDrawable) vh.sendAudio_iv.getDrawable()).stop();
                final int status=msgBean.getSendStatus();
                AudioDownloadCallback callBackImp=new AudioDownloadCallback() {
                    @Override
                    public void downloadAudioFail(String errMsg, boolean isMeMsg, int status) {
                        vh.sendAudio_iv.setOnClickListener(null);
                        vh.sendAudio_iv.setOnLongClickListener(null);
                        if(status ==1){
                            vh.resend_ibtn.setVisibility(View.GONE);
                            vh.send_status_pb.setVisibility(View.GONE);
                            vh.resend_ibtn.setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v);
                                    showVoiceMsg(position, msgBean, vh);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }else if(status==-1){
                            vh.resend_ibtn.setVisibility(View.GONE);
                            vh.send_status_pb.setVisibility(View.VISIBLE);
                        }else{
                            vh.send_status_pb.setVisibility(View.GONE);
                            vh.resend_ibtn.setVisibility(View.VISIBLE);
                            vh.resend_ibtn.setOnClickListener( mClickListener);
                        }
                    }

                    @Override
                    public void showAudioSuccess(boolean isMeMsg, int status, AudioBean audioBean,ViewHolder vh) {
                            // The executor hands back the holder it was given. Position and
                            // message state are put on the AudioBean tag, which the shared click
                            // listener reads to play the file.
                            audioBean.setPosition(position);
                            vh.sendAudio_iv.setTag(audioBean);
                            //判断按钮监听
                            if (mClickListener != null) {
                                vh.sendAudio_ll.setOnClickListener(new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v);
                                        vh.sendAudio_iv.performClick();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                                vh.sendAudio_iv.setOnClickListener(mClickListener);
                            }
                            //判断长按监听
                            if (mLongClickListener != null) {
                                vh.sendAudio_ll.setOnLongClickListener(mLongClickListener);
                                vh.sendAudio_iv.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        NBSActionInstrumentation.onLongClickEventEnter(v);
                                        vh.sendAudio_ll.performLongClick();
                                        NBSActionInstrumentation.onLongClickEventExit();
                                        return true;
                                    }
                                });
                            }
                            if(status ==1){
                                vh.resend_ibtn.setVisibility(View.GONE);
                                vh.send_status_pb.setVisibility(View.GONE);
                            }else if(status==-1){
                                vh.resend_ibtn.setVisibility(View.GONE);
                                vh.send_status_pb.setVisibility(View.VISIBLE);
                            }else{
                                vh.send_status_pb.setVisibility(View.GONE);
                                vh.resend_ibtn.setVisibility(View.VISIBLE);
                                vh.resend_ibtn.setOnClickListener(mClickListener);

                                vh.resend_ibtn.setTag(msgBean);
                            }
                    }
                };
               // The loader receives the sender flag true, the send status and the first
               // attachment; its result arrives through callBackImp.
               mExecutorService. loadAudio(msgBean.getSvrMsgId(),true,status,mediaDescriptor,msgBean, vh,callBackImp);
            }
        } else {
            vh.sendView.setVisibility(View.GONE);
            vh.recView.setVisibility(View.VISIBLE);
            vh.receiveText_ll.setVisibility(View.GONE);
            vh.receivePic_ll.setVisibility(View.GONE);
            vh.rece_file_msg_ll.setVisibility(View.GONE);
            vh.receive_trans_text_ll.setVisibility(View.GONE);
            vh.receiveRtcText_ll.setVisibility(View.GONE);
            vh.receiveVideo_rl.setVisibility(View.GONE);
            vh.receiveFaqCustomLin.setVisibility(View.GONE);
            vh.receiveFaqQuestion_ll.setVisibility(View.GONE);
            vh.receive_quote_text_ll.setVisibility(View.GONE);
            vh.rece_ai_loading_ll.setVisibility(View.GONE);
            vh.receiveExtend_ll.setVisibility(View.GONE);
            vh.receiveProduct_ll.setVisibility(View.GONE);
            vh.receiveAudioParent_ll.setVisibility(View.VISIBLE);
            vh.receiveMsgReload_ibtn.setTag(position);
            AudioRecordUtil.getInstance();
            vh.receiveAudioTime_tv.setText(AudioRecordUtil.formatTime(second));
            setAudioViewByDuration(vh.receiveAudio_ll, second);
            AudioPlayState.getInstance();
            if(AudioPlayState.playingPosition==position){
                vh. receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                receiveRecordIv=vh.receiveAudio_iv;
                animationDrawable_ = new AnimationDrawable();
                animationDrawable_ = (AnimationDrawable) vh.receiveAudio_iv.getDrawable();
                updateHandler.postDelayed(AmThread_, 150);
            }else{
                vh.receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                ((AnimationDrawable) vh.receiveAudio_iv.getDrawable()).stop();

                final String svrMsgId = msgBean.getSvrMsgId();
                final int status=msgBean.getSendStatus();
                // The unplayed label shows until the message is marked played, either here or by
                // setAudioPlayedByPosition in update mode 112.
                if(msgBean.getMediaPlayed()!=null&& msgBean.getMediaPlayed()){
                    vh.receiveAudioReadState_tv.setVisibility(View.GONE);
                }else{
                    vh.receiveAudioReadState_tv.setVisibility(View.VISIBLE);
                }
                AudioDownloadCallback callBackImp=new AudioDownloadCallback() {
                    @Override
                    public void downloadAudioFail(String errMsg, boolean isMeMsg, int status) {
                        vh. receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                        ((AnimationDrawable) vh.receiveAudio_iv.getDrawable()).stop();
                        vh.receiveAudio_iv.setOnClickListener(null);
                        vh.receiveAudio_iv.setOnLongClickListener(null);

                        vh.receiveMsgReload_ibtn.setVisibility(View.VISIBLE);
                        vh.receiveAudioReadState_tv.setVisibility(View.GONE);
                        // After a failed download, the reload button re-runs this method for the
                        // same position and holder to try again.
                        vh.receiveMsgReload_ibtn.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                showVoiceMsg(position, msgBean, vh);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }

                    @Override
                    public void showAudioSuccess(boolean isMeMsg, int status, AudioBean audioBean,ViewHolder vh) {
                        vh. receiveAudio_iv.setImageResource(R.drawable.play_received_audio);
                        ((AnimationDrawable) vh.receiveAudio_iv.getDrawable()).stop();
                        audioBean.setPosition(position);
                        vh.receiveAudio_iv.setTag(audioBean);
                        vh.receiveMsgReload_ibtn.setVisibility(View.GONE);
                        vh.receiveMsgReload_ibtn.setOnClickListener(null);
                        vh.receiveAudioReadState_tv.setTag(position);
                        if(msgBean.getMediaPlayed()!=null&& msgBean.getMediaPlayed()){
                            vh.receiveAudioReadState_tv.setVisibility(View.GONE);
                            audioBean.setmPlayed(true);
                        }else{
                            vh.receiveAudioReadState_tv.setVisibility(View.VISIBLE);
                            audioBean.setmPlayed(false);
                        }

                        //判断按钮监听
                        if (mClickListener != null) {
                            vh.receiveAudio_ll.setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v);
                                    vh.receiveAudio_iv.performClick();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });

                            vh.receiveAudio_iv.setOnClickListener(mClickListener);
                        }
                        //判断长按监听
                        if (mLongClickListener != null) {
                            //为每个语音条目设置监听器
                            vh.receiveAudio_ll.setTag(R.id.tm_list_position, position);
                            vh.receiveAudio_ll.setTag(msgBean);
                            vh.receiveAudio_ll.setOnLongClickListener(mLongClickListener);
                            vh.receiveAudio_iv.setOnLongClickListener(mLongClickListener);
                            vh.receiveAudio_iv.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    NBSActionInstrumentation.onLongClickEventEnter(v);
                                    vh.receiveAudio_ll.performLongClick();
                                    NBSActionInstrumentation.onLongClickEventExit();
                                    return true;
                                }
                            });

                        }
                    }
                };
                // Received audio is loaded with the sender flag false; the callbacks above then
                // set the label, tags and handlers.
                mExecutorService. loadAudio(svrMsgId,false,status,mediaDescriptor,msgBean, vh,callBackImp);
            }
        }
    }

    public void addItemMsgListToEnd(List<MessageInfo> list) {
        // Appends without decoding, sorting or redrawing. The whole batch is skipped when its
        // first message already exists according to msgIsExitsList; otherwise the entire batch is
        // added.
        if (list != null && !list.isEmpty()) {
            if (msgIsExitsList(list.get(0))) {
                return;
            }
            this.mMsgList.addAll(list);
        }
    }

    public void addItemMsgListToFirst(List<MessageInfo> list) {
        // The batch is prepared, decorated and sorted on its own, then inserted at the top. The
        // merged list is not sorted again, so it stays ordered only when every batch message is
        // older than the current first row.
        if (list != null && !list.isEmpty()) {
            if (msgIsExitsList(list.get(0))) {
                return;
            }
            MessageCardUtils.prepareMessages(list, mChatId,mContext);
            MessageCardUtils.decorateMessages(list, mChatId,mContext);
            Collections.sort(list,msgComparator);
            this.mMsgList.addAll(0, list);
        }
    }

    @Override
    public int getCount() {
        // mMsgList is never null after construction, so this never throws.
        return mMsgList.size();
    }

    /**
     * 更新列表.
     * @param message 消息
     */
    private void updateMessageList(MessageInfo message) {
        // Removes every stored copy with the same server id, adds message, re-sorts and redraws.
        // update uses it for revokes and for updates MessageCardUtils flags.
        if (message != null) {
            Iterator<MessageInfo> it = this.mMsgList.iterator();

            while (it.hasNext()) {
                MessageInfo m = it.next();
                if (m.getSvrMsgId() != null && m.getSvrMsgId().equals(message.getSvrMsgId())) {
                    it.remove();
                }
            }

            this.mMsgList.add(message);
            Collections.sort(this.mMsgList, msgComparator);
            this.notifyDataSetChanged();
        }
    }
    public void addMsg(final MessageInfo message) {
        // Adds an incoming message unless its server id is already listed. For a duplicate, the
        // stored item is replaced by the decoded new one only when AiMessageUtils.shouldReplace
        // says so. Decoding can yield several list items. The list is re-sorted but not redrawn,
        // so callers must notify; the ListView is also made visible.
        this.mListView.setVisibility(View.VISIBLE);

        if (message != null) {
            if (mMsgList != null && !this.mMsgList.isEmpty()) {
                for (int i = 0; i < this.mMsgList.size(); i++) {
                    if (this.mMsgList.get(i).getSvrMsgId() != null && this.mMsgList.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                        logger.info("收到的消息重复了;msg:" + message.getMessage()+"time:"+message.getTimestamp());
                        MessageInfo m = mMsgList.get(i);
                        if(AiMessageUtils.shouldReplace(m)){
                            mMsgList.remove(i);
                            List<MessageInfo> ms = MessageDecoder.decode(message);
                            MessageCardUtils.decorateMessages(ms, mChatId,mContext);
                            mMsgList.addAll(ms);
                            Collections.sort(this.mMsgList,msgComparator);
                        }
                        return;
                    }
                }
            }
            List<MessageInfo> ms = MessageDecoder.decode(message);
            MessageCardUtils.decorateMessages(ms, mChatId,mContext);
            this.mMsgList.addAll(ms);
            Collections.sort(this.mMsgList,msgComparator);
        }
    }
    public void addUserInfoByDomainId(ChatUserInfoBean userBean){
        // Users without a domain id are ignored; others are cached by domain id and the list is
        // redrawn so their names appear.
        if(StringUtils2.isNotEmpty(userBean.getChatDomainUserId())){
            this.mChatUserMap.put(userBean.getChatDomainUserId(), userBean);

            notifyDataSetChanged();
        }
    }

    public void addViewMsg(MessageInfo message) {
        // Keeps at most one listed message per type: every item of the same type that has a server
        // id is removed before message is added. Nothing is redrawn.
        if (message != null) {

            for (int i = 0; i < this.mMsgList.size(); i++) {
                if (this.mMsgList.get(i).getSvrMsgId() != null && this.mMsgList.get(i).getMsgType().value() == message.getMsgType().value()) {
                    this.mMsgList.remove(i);
                    // Stepping the index back after a removal stops the loop from skipping the
                    // item that shifted into the freed slot.
                    i--;
                }
            }

            this.mMsgList.add(message);
            Collections.sort(this.mMsgList,msgComparator);
        }

    }
    public void addExtendViewMsg(MessageInfo message) {
       // Adds nothing: replaceExtendView copies message's view onto the listed item with the same
       // server id, and the list is re-sorted. Callers follow with notifyDataSetChanged.
       replaceExtendView(message);

        Collections.sort(this.mMsgList,msgComparator);

    }

    /**
     * 根据fileId在MTCoreData中查询当前的下载状态
     *
     * @return 对应文件当前的下载状态
     */
    public String getDonwLoadStatus(MessageInfo message) {

        // Resolves a file's status in three steps. An upload record for the file wins; it is found
        // by file id, or by record id when mChatType is 1. Otherwise the download table is
        // queried, by file id and server id for chat types 0 and 4 and by group record id for
        // others. If that is still empty, a local file counts as downloaded. null is returned when
        // nothing applies.
        MessageMeta messageMeta = JsonUtils.fromJson(message.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta custom = messageMeta.getCustomMeta();

        MessageMeta.MultiMediaDescriptor multiDesc = null;
        if (null != custom) {
            if (null != custom.getMultiMedias() && !custom.getMultiMedias().isEmpty()) {
                multiDesc = custom.getMultiMedias().get(0);
            }
        }

        String downloadStatus = null;

        String Id = "";
        if (null != multiDesc) {
            if (mChatType != 1) {
                Id = multiDesc.getFileId();
            } else {
                Id = multiDesc.getRecordId();
            }
            if (MTCoreData.getDefault().judgeFileIsExist(mCurUserId, Id)) {
                //判断该文件是否上传过
                UploadFile uploadFileModel = MTCoreData.getDefault().findUploadFileByTempId(mCurUserId, Id);
                if (null != uploadFileModel) {
                    downloadStatus = uploadFileModel.getFileStatus();
                    return downloadStatus;
                }
            }
        }
        if (null != multiDesc) {
            if (mChatType == 0) {
                downloadStatus = MTCoreData.getDefault().findDownLoadFileStatus(mCurUserId, multiDesc.getFileId(),
                        message.getSvrMsgId());
            } else if (mChatType == 4) {
                downloadStatus = MTCoreData.getDefault().findDownLoadFileStatus(mCurUserId, multiDesc.getFileId(),
                        message.getSvrMsgId());
            } else {
                downloadStatus = MTCoreData.getDefault().findDownLoadGroupFileStatus(mCurUserId, mChatId,
                        multiDesc.getRecordId());
            }
        }

        if (StringUtils2.isEmpty(downloadStatus)) {
            // 如果返回值为空，则进行数据补偿
            String recordId = "";
            if (multiDesc != null) {
                if (mChatType == 0) {
                    recordId = multiDesc.getFileId() + multiDesc.getFileName();
                } else if (mChatType == 4) {
                    recordId = multiDesc.getFileId() + multiDesc.getFileName();
                } else {
                    recordId = multiDesc.getRecordId() + multiDesc.getFileName();
                }
            }
            // Example: file id F1 named a.pdf with declared size 2048 is looked for as
            // <root>/Download/F1a.pdf, and counts as downloaded only if it is exactly 2048 bytes
            // long.
            File cfile = new File(StorageUtils.getRootPath() + "/Download/" + recordId);
            if (cfile.exists() && multiDesc != null) {
                long size = cfile.length();
                if (size == multiDesc.getSize().intValue()) {
                    downloadStatus = "" + FileDowmloadCode.DOWNLOADED.getCode();
                }
            }
        }

        return downloadStatus;
    }


    /**
     * 根据equipment获取对应的字符值
     */
    public String getEquipmetName(int equipment) {
        // Maps an access-page equipment code to its display label; 3, 4 and any unknown code share
        // one label.
        switch (equipment) {
            case 1:
                return "PC\u5ba2\u6237\u7aef";
            case 2:
                return "\u7535\u8111\u7f51\u9875";
            case 3:
                return "Made-in-China App";
            case 4:
                return "Made-in-China App";
            case 5:
                return "\u624b\u673a\u7f51\u9875";
            default:
                return "Made-in-China App";
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across inserts.
        return position;
    }

    /**
     * 返回消息对应的视图类型，访问页面消息固定为0
     */
    @Override
    public int getItemViewType(int position) {
        // Other types come from mMessageBaseDelegate. getView treats 0 as ordinary, and 1 and 2 as
        // product and order card rows. getViewTypeCount is not overridden, so BaseAdapter reports
        // 1 and all rows share one recycled pool, which works because every row inflates the same
        // layout.
        MessageInfo message = mMsgList.get(position);
        if (message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE
                || message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY) {
            return 0;
        }
        return mMessageBaseDelegate.getItemViewType(message, position);
    }

    public MessageInfo getMsgBySerMsgId(String serMsgId) {
        // Linear search by server id, skipping items with blank ids; null when absent. serMsgId
        // must not be null.
        if (mMsgList == null || mMsgList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msg = getItem(i);

            if (msg != null && !StringUtils2.isBlank(msg.getSvrMsgId())) {
                if (serMsgId.equals(msg.getSvrMsgId())) {
                    return msg;
                }
            }
        }

        return null;
    }

    public String getMsgIdByInquiryId(String inquiryId) {
        // Server id of the first card message whose inquiry card id equals inquiryId; an empty
        // string, not null, when none matches.
        if (mMsgList == null || mMsgList.isEmpty()) {
            return "";
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msg = getItem(i);
            if (MessageCardUtils.isCardMessage(msg)) {
                String itemCardId = MessageCardUtils.getCardId(MsgCardType.InquiryCard, msg);
                if (StringUtils2.isNotBlank(itemCardId)) {
                    if (inquiryId.equals(itemCardId)) {
                        return msg.getSvrMsgId();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // Recycles convertView by reading its ViewHolder tag; fresh rows inflate tm_item_chat_list
        // and fill the holder through findView. View types 1 and 2 permanently rewrite the stored
        // message type to EXTEND_PRODUCT_MESSAGE or EXTEND_ORDER_MESSAGE before binding, so
        // initHoldData routes them to the link-card path. Quoted TEXT messages keep their type.
        int chatViewType = getItemViewType(position);
        ViewHolder holder = null;
        View view = null;
        // 判断convertview是否可使用
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.tm_item_chat_list, null);
            findView(view, holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (chatViewType == 0) {
            this.initHoldData(position, holder);
        } else {
            MessageInfo message = getItem(position);

            if (message.getMsgType() == MTMessageType.TEXT
                    && message.getMsgMeta().isQuoteMsg()) {
                // 显示引用消息
                this.initHoldData(position, holder);
            } else if (chatViewType == 1) {
                message.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
            } else if (chatViewType == 2) {
                message.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
            }

            this.initHoldData(position, holder);
        }
        return view;
    }

    public List<MessageInfo> getmMsgList() {
        // Returns the live list, not a copy, so callers share the adapter's data.
        return mMsgList;
    }


    public void initChatUserInfo() {
        // Clears the user cache and seeds it again. For one-to-one chats (type 0), the peer from
        // MTCoreData is cached when isTrueFriendData accepts its record. An incomplete or missing
        // peer starts a remote query, and a missing one also sets isQuery. The current account is
        // always added last.
        mChatUserMap.clear();
        if (mChatType == 0) {
            FriendModel friendModelByfid = MTCoreData.getDefault().getFriendModelByfid(mChatId);
            if (friendModelByfid == null || friendModelByfid.getFriend() == null) {
                isQuery = true;
                ChatTrackUtils.queryFriendInfo(mChatId);
            } else {
                FriendInfoVM model = FriendConverter.toFriendInfoVM(friendModelByfid);
                if (!isTrueFriendData(model)) {
                    ChatTrackUtils.queryFriendInfo(mChatId);
                } else {
                    ChatUserInfoBean info = new ChatUserInfoBean(model);
                    mChatUserMap.put(info.getChatUserId(), info);
                }
            }

        }

        // 添加自己，方便取值
        ChatUserInfoBean curUser = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        mChatUserMap.put(curUser.getChatUserId(), curUser);
    }

    public boolean isExistExtendViewMsg(MessageInfo message) {
        // True only if a listed item with the same server id already has a view attached. Callers
        // first set the view on that same listed item, so a non-null view makes this true and they
        // take the single-row redraw path.
        boolean b = false;
        if (null != message) {

            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo mInfo = mMsgList.get(i);
                if (mInfo.getSvrMsgId() != null) {
                    if (mInfo.getSvrMsgId().equals(message.getSvrMsgId())) {
                        //判断商品消息是否存在，如果商品消息view已经用过了，不能再使用了
                        if (mInfo.getView() != null) {
                            return true;
                        }
                    }
                }
            }
        }

        return b;
    }

    public boolean isExistOriginalMsg(String svrId) {
        // A blank id is never listed. Otherwise this is a plain existence check by server id.
        boolean b = false;
        if (!StringUtils2.isNotBlank(svrId)) {
            return b;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo mInfo = mMsgList.get(i);
            if (mInfo.getSvrMsgId() != null) {
                if (mInfo.getSvrMsgId().equals(svrId)) {
                    return true;
                }
            }
        }
        return b;
    }

    public boolean isExistRtcTipViewMsg(MessageInfo message) {
        // The argument's content is not compared: any listed RTC_TIP_FOR_BUYER message makes this
        // true, provided the argument is not null.
        boolean b = false;
        if (null != message) {

            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo mInfo = mMsgList.get(i);
                if (mInfo.getMsgType() != null) {
                    if (mInfo.getMsgType() == MTMessageType.RTC_TIP_FOR_BUYER) {
                        return true;
                    }
                }
            }
        }

        return b;
    }

    /**
     * 判断当前是否已到列表尾部
     */
    protected boolean isLastMsg(int position) {
        // Positions are list indexes, so only the final message row returns true.
        return (position == getCount() - 1);
    }

    /**
     * 用于区分移动到最后一条显示
     * 通过判断listview的LastVisiblePosition与count数的大小判断当前listview是否位于底部
     */
    public boolean isMoveToLast() {
        // ListView positions include header views, so when scrolled to the bottom the last visible
        // position is getCount() or getCount() + 1. Example: 20 messages with the last visible
        // position 20 or 21 is true, and 19 is false. One row, or a first visible position equal
        // to the last, is false.
        if (mMsgList == null || mMsgList.isEmpty()) {
            return false;
        }

        // 计数显示大于一条，且第一条最后一条不在同一位置，则可以判断处于底部
        if (getCount() == 1) {
            return false;
        }

        if (mListView.getFirstVisiblePosition() == mListView
                .getLastVisiblePosition()) {
            return false;
        }

        return (mListView.getLastVisiblePosition() == getCount() ||
                mListView.getLastVisiblePosition() == getCount() + 1) ? true
                : false;

    }

    /**
     * 用于区分是收到的消息还是发出的消息【此消息的显示是在右边还是左边】
     */
    public boolean isSendMsg(MessageInfo msg) {
        // Domain ids are preferred: the message counts as sent when the sender's domain id
        // contains the part of the local domain id before the first "_". Example: local
        // "u123_buyer" gives prefix "u123", so sender "u123_x" is sent. Without both domain ids,
        // plain user ids are compared with mCurUserId.
        String fromUserId = msg.getFromDomainUserId();

        String curDomainUserId = MTCoreData.getDefault().getDomainUserid();



        if (StringUtils2.isNotBlank(fromUserId) && StringUtils2.isNotBlank(curDomainUserId)) {
            String[] split = curDomainUserId.split("_");
            return fromUserId.contains(split[0]);
        } else {
            fromUserId = msg.getFromUserId();
            return StringUtils2.isNotBlank(fromUserId) && StringUtils2.isNotBlank(mCurUserId) && fromUserId.equals(mCurUserId);
        }

    }



    /**
     * 检测当前对象是不是正确的
     */
    public boolean isTrueFriendData(FriendInfoVM model) {
        // A model with a friend record is valid only if domain and role are set and at least one
        // of user name or nickname is present. A model without a friend record, or one
        // StringUtils2 treats as empty, counts as valid.
        boolean res = true;
        if (StringUtils2.isNotEmpty(model)) {
            if (model.getFriend() != null) {
                Friend friend = model.getFriend();
                if (StringUtils2.isBlank(friend.getDomain())) {
                    return false;
                }

                if (StringUtils2.isEmpty(friend.getRole())) {
                    return false;
                }

                if (StringUtils2.isEmpty(friend.getUserName()) && StringUtils2.isEmpty(friend.getUserNickName())) {
                    return false;
                }
            }
        }
        return res;
    }

    /**
     * 判断消息是否是翻译消息
     */

    public boolean judgeIsTransMsg(MessageInfo msg) {

        //判断消息是否支持翻译功能
        if (msg.getMsgType() == MTMessageType.TEXT || msg.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT || msg.getMsgType() == MTMessageType.FAQ_QUESTION || msg.getMsgType() == MTMessageType.FAQ_ANSWER_MULTI_MEDIA || msg.getMsgType() == MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE ||
                MTCoreData.getDefault().isExitUnSupportMsgType(msg.getMsgType().value())) {
            MessageMeta meta = JsonUtils.fromJson(msg.getMsgMeta(), MessageMeta.class);
            //判断消息是不是翻译消息
            if (meta != null) {
                boolean isTexTransMsg = meta.isTransMsg();
                if (isTexTransMsg) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 加载卡片消息的加载中视图
     */
    public View msgCardLoadingView(MsgCardType type, boolean isSender) {
        // Placeholder shown until a card view arrives: the sent or received loading layout, titled
        // with the inquiry string in either case.
        View view = null;
        if (isSender) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.tm_card_msg_loading, null);
            TextView nameView = (TextView) view.findViewById(R.id.tm_msg_card_name_tv);
            String sysCardTitle = mContext.getResources().getString(R.string.tm_inquiry);
            nameView.setText(type == MsgCardType.InquiryCard ? mContext.getResources().getString(R.string.tm_inquiry) : sysCardTitle);
        } else {
            // 加载左边气泡，系统默认样式的卡片，目前只支持询单
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.tm_card_msg_loading_rece, null);
            TextView nameView = (TextView) view.findViewById(R.id.tm_msg_card_name_tv);
            String sysCardTitle = mContext.getResources().getString(R.string.tm_inquiry);
            nameView.setText(type == MsgCardType.InquiryCard ? mContext.getResources().getString(R.string.tm_inquiry) : sysCardTitle);
        }


        return view;
    }

    public boolean msgIsExitsList(MessageInfo message) {
        // A null message counts as present, so callers skip it. A matching server id counts as
        // present except for revoke messages, which return false so they can still replace the
        // message they revoke.
        if (message == null) {
            return true;
        }

        if (mMsgList == null || mMsgList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < mMsgList.size(); i++) {

            if (mMsgList.get(i).getSvrMsgId() != null) {
                if (mMsgList.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                    if (message.getMsgType() == MTMessageType.REVOKE_MESSAGE
                            || message.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE) {
                        // 撤回消息必须显示 所以需要撤回消息继续走更新
                        return false;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 本地搜索消息的时候加入新的消息集合
     */
    public void onAddListMsgToAdapter(List<MessageInfo> messageViewModels, boolean isFirst) {

        // Adds decoded search results. Prepending scrolls so the row getCount() - (batch size - 1)
        // is on top, or the end when the list was empty; appending scrolls to the end. Example: 40
        // rows plus a batch of 10 gives 50 rows and a scroll to position 41. Empty batches change
        // nothing.
        logger.log("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCHonAddListMsgToAdapter 1" + messageViewModels.size());
        //解析消息内容
        List<MessageInfo> mList = MessageDecoder.decodeMessages(messageViewModels);
        logger.log("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCHonAddListMsgToAdapter 2" + mList.size());

        if (mList.size() == 0) {
            return;
        }
        if (isFirst == true) {
            int lastPosition = 0;
            if (mMsgList.size() == 0) {
                lastPosition = 0;
            } else {
                lastPosition = mList.size() - 1;
            }

            addItemMsgListToFirst(mList);
            this.notifyDataSetChanged();
            // The scroll is queued after notifyDataSetChanged, so it runs once the handler gets to
            // it, after the redraw request.
            Message msg = this.updateHandler.obtainMessage();
            msg.what = 111;
            msg.arg1 = lastPosition;
            this.updateHandler.sendMessage(msg);
        } else {
            // arg1 is 0, so the handler later scrolls to position getCount(), the bottom of the
            // list.
            int lastPosition = 0;
            this.addItemMsgListToEnd(mList);
            this.notifyDataSetChanged();
            // 向底部滑行动画
            Message msg = this.updateHandler.obtainMessage();
            msg.what = 111;
            msg.arg1 = lastPosition;
            this.updateHandler.sendMessage(msg);
        }
    }


    @Override
    public void onAddOrUpdateCardView(final MsgCardType cardType, final View cardView, final String originalCardId, final String currentAcceptId) {
        updateHandler.post(() -> {
            handleCardView(cardView, cardType, originalCardId, currentAcceptId);
        });
    }

    /**
     * 1,名称不显示公司名称，只显示用户昵称；
     * 2,自己则从 MTCoreData 中获取名称
     */
    public String processUserName(String curDomainUserId) {
        // For one-to-one chats, the current user's id returns the account's own name. Otherwise
        // the cached bean's name is used, then the friend model's, and an empty string if neither
        // exists. The local mCurUserId here shadows the field and comes from MessageDataWatcher.
        ChatUserInfoBean bean = mChatUserMap.get(curDomainUserId);

        // 如果是单聊，并且fromDomainID 是自己的domainId 则直接取当前登录的域名称
        if (mChatType == 0) {
            // 如果当前是单聊 受域ID格式不对的影响 ，直接取当前UserId判断
            String mCurUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            if (curDomainUserId.equals(mCurUserId)) {
                return ChatUserNameUtils.getUserName(MTCoreData.getDefault().getCurrentAccount());
            }
        }

        if (null != bean && StringUtils2.isNotBlank(bean.getChatUserId())) {
            return bean.getChatUserName();
        } else {
            FriendModel friendModelByfid = MTCoreData.getDefault().getFriendModelByfid(curDomainUserId);
            if (friendModelByfid != null && StringUtils2.isNotEmpty(friendModelByfid.getFriend())) {
                FriendInfoVM model = FriendConverter.toFriendInfoVM(friendModelByfid);
                ChatUserInfoBean info = new ChatUserInfoBean(model);
                return info.getChatUserName();
            }
        }
        return "";
    }


    /**
     * 判断翻译消息的开关状态
     * <p>
     * 如果翻译开关如果开启 返回true 走翻译逻辑
     * 状态关闭 原文显示
     */
    public boolean receiveTransMsgStatus(MessageInfo msg) {
        // Types outside the translatable set return true. For the others the open flag of the
        // meta's extra translation descriptor decides, defaulting to true when there is no
        // descriptor.
        boolean isOpen = true;
        //判断消息是否支持翻译功能
        if (!(msg.getMsgType() == MTMessageType.TEXT || msg.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT  || msg.getMsgType() == MTMessageType.FAQ_ANSWER_MULTI_MEDIA || msg.getMsgType() == MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE || msg.getMsgType() == MTMessageType.FAQ_QUESTION)) {
            return true;
        }
        MessageMeta meta = JsonUtils.fromJson(msg.getMsgMeta(), MessageMeta.class);
        if (meta != null) {
            MessageMeta.ExtraTransDescriptor extraTransDescriptor =
                    meta.getCustomMeta().getExtraMsg();
            if (StringUtils2.isNotEmpty(extraTransDescriptor)) {
                isOpen = extraTransDescriptor.getOpen();
            }
        }
        return isOpen;
    }

    /**
     * 刷新当前登录用户的信息，方便刷新用户昵称。
     */
    public void refreshCurrentAccountInfo() {
        // Re-reads the current user id and caches a fresh account bean; nothing is redrawn here.
        mCurUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        ChatUserInfoBean curUser = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        mChatUserMap.put(curUser.getChatUserId(), curUser);
    }

    public void refreshUserInfo(ChatUserInfoBean info) {
        // Only users already cached are replaced and redrawn; unknown users are ignored.
        if (mChatUserMap.containsKey(info.getChatUserId())) {
            mChatUserMap.put(info.getChatUserId(), info);
            notifyDataSetChanged();
        }
    }

    public void releaseUserInfo() {
        // Empties the cache; names stay as drawn until the next bind looks them up again.
        mChatUserMap.clear();
    }

    public void removeMsg(MessageInfo message) {
        // Removes every listed item with the message's server id; nothing is redrawn.
        if (message != null) {

            for (Iterator<MessageInfo> iterator = mMsgList.iterator(); iterator.hasNext(); ) {
                MessageInfo mInfo = iterator.next();
                if (mInfo.getSvrMsgId() != null) {
                    if (mInfo.getSvrMsgId().equals(message.getSvrMsgId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void removeMsgForExtend(int _msgType) {
        // Removes every listed item of the given type code that has a server id; nothing is
        // redrawn.
        for (Iterator<MessageInfo> iterator = mMsgList.iterator(); iterator.hasNext(); ) {
            MessageInfo mInfo = iterator.next();
            if (mInfo.getSvrMsgId() != null) {
                if (mInfo.getMsgType().value() == _msgType) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Counterpart of the constructor's registration; after it, watcher events no longer reach
     * update.
     */
    public void removeObserver() {
        MessageDataWatcher.getInstance().deleteObserver(this);
    }

    public void replaceExtendView(MessageInfo originalMessage) {
        // Copies the view onto the first listed item with the same server id and stops.
        if (null != originalMessage) {
            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo listInfo = mMsgList.get(i);
                if (listInfo.getSvrMsgId() != null) {
                    if (listInfo.getSvrMsgId().equals(originalMessage.getSvrMsgId())) {
                        listInfo.setView(originalMessage.getView());
                        return;
                    }
                }
            }
        }
    }

    public void replaceExtendViewToOrignialMsg(MessageInfo originalMessage) {
        // Turns the first listed item with the same server id back into a TEXT message without a
        // cached view.
        if (null != originalMessage) {
            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo listInfo = mMsgList.get(i);
                if (listInfo.getSvrMsgId() != null) {
                    if (listInfo.getSvrMsgId().equals(originalMessage.getSvrMsgId())) {
                        listInfo.setMsgType(MTMessageType.TEXT);
                        listInfo.setView(null);
                        return;
                    }
                }
            }
        }
    }


    public void restoreCustomTextView(String serMsgId) {
        // Turns a card row back into plain text. message is the listed item itself, so setting its
        // type and view already changes the list. isExistOriginalMsg is true whenever
        // restoreExtendView found the row. Update mode 118 then redraws through processMsgData.
        MessageInfo message = restoreExtendView(serMsgId);
        if (StringUtils2.isEmpty(message)) {
            return;
        }
        boolean isExit = isExistOriginalMsg(serMsgId);
        if (isExit) {
            message.setMsgType(MTMessageType.TEXT);
            message.setView(null);
            replaceExtendViewToOrignialMsg(message);
            updateSingleView(message, 118);
        }
    }

    public MessageInfo restoreExtendView(String svrId) {
        // Returns the listed object itself, not a copy, so changes to it change the list.
        int position = getPositionByIndex(svrId);
        if (position == -1) {
            return null;
        } else {
            return getItem(position);
        }
    }

    public void sendUpdateEvent(final MessageInfo msg) {
        // Redraws the row in mode 119 after 500 ms on the main looper; updateSingleView then looks
        // up the index at that later moment.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSingleView(msg, 119);
            }
        }, 500);
    }

    public void setAudioPlayedByPosition(int position) {
        // Marks the voice message played; mode 112 then only hides the unplayed label of the
        // visible row.
        MessageInfo item = getItem(position);
        item.setMediaPlayed(true);
        updateSingleViewByIndex(item, position, 112);
    }

    public int setData(List<MessageInfo> data) {
        // Replaces the list with decoded data, sorts, redraws, selects a fixed position and
        // returns the new size. For chat type 4, an empty or null list only makes the ListView
        // visible, keeps the old rows and returns 0. Other types clear the list even when data is
        // empty.
        if (mChatType == 4) {
            if (StringUtils2.isNotEmpty(data) && data.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                int size = 0;
                mMsgList.clear();
                if (!data.isEmpty()) {
                    mMsgList.addAll(MessageDecoder.decodeMessages(data));
                    size = mMsgList.size();
                }
                // 对消息进行排序
                Collections.sort(mMsgList, msgComparator);
                notifyDataSetChanged();
                mListView.setSelection(130);
                return size;
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        } else {
            int size = 0;
            mMsgList.clear();
            if (null != data && !data.isEmpty()) {
                mMsgList.addAll(MessageDecoder.decodeMessages(data));
                size = mMsgList.size();
            }
            Collections.sort(mMsgList, msgComparator);
            notifyDataSetChanged();
            mListView.setSelection(130);
            return size;
        }

        return 0;
    }

    public void setInquiryInfo(InquiryInfo mInquiryInfo) {
        // null is ignored. A non-null value also sets history mode from the info and marks the
        // history as not local.
        if (mInquiryInfo != null) {
            this.mInquiryInfo = mInquiryInfo;
            isQueryInquiryHistory = mInquiryInfo.isBrowseHistoryMsg();
            setLocalTmHistory(false);
        }
    }

    public void setLocalTmHistory(boolean isLocalTmHistory) {
        this.isLocalTmHistory = isLocalTmHistory;
    }

    public void setMergeStatusByPosition(int position) {
        // Redraws only the selection state of one visible row (mode 121).
        updateSingleViewByIndex(getItem(position), position, 121);
    }

    public void setPosSelect(List<String> posSelect) {
        // Stores the caller's list object itself, so showAndDisMergeFlag's clear also empties the
        // caller's list.
        this.posSelect = posSelect;
    }

    public void setOnFaqQuestionClickListener(FaqQuestionClickListener faqQuestionClickListener) {
        this.faqQuestionClickListener = faqQuestionClickListener;
    }

    public void setMsgReEditCallBack(MsgReEditCallBack msgReEditCallBack) {
        this.msgReEditCallBack = msgReEditCallBack;
    }



    /**
     * Makes characters start to end of spannableText a blue, non-underlined link. A tap does
     * nothing in merge mode. Otherwise it tracks the click unless tracking is disabled, and opens
     * the product detail when the page has a product id, else the access page. LinkMovementMethod
     * is needed for ClickableSpan taps to register, and the transparent highlight hides the press
     * colour.
     */
    public  void setSpannableText(TextView textView, String spannableText, int start, int end, AccessPageInfo accessPageInfo) {
        SpannableString ss = new SpannableString(spannableText);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (showMergeFlag) {
                    return;
                } else if (mMessageBaseDelegate != null) {
                    if (!AppConfig2.isTrackDisabled()) {
                        TrackUtils.onEvent(TrackEvent.ViewDetailsClick.eventName);
                    }

                    String productId = accessPageInfo.getProductId();
                    if (StringUtils2.isNotEmpty(productId)) {
                        mMessageBaseDelegate.openProductDetail(mContext, productId);
                    } else if (StringUtils2.isNotNull(accessPageInfo)) {
                        mMessageBaseDelegate.openAccessPage(mContext, accessPageInfo);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255,0,125, 250));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(ss);

    }

    public void setSpannableTextForBuyer(TextView tv, AccessPageInfo accessPageInfo) {
        // Formats the "go back to" template with the page label and links the label's first
        // occurrence. Example: if the template were "Go back to the %s" and the label "previous
        // page", the span would cover characters 15 to 28. Taps follow the same rules as
        // setSpannableText.
        String backStr = mContext.getString(R.string.tm_go_back_to_the);
        String pageStr = mContext.getString(R.string.tm_previous_page);
        String notice = String.format(backStr, pageStr);
        SpannableString ss = new SpannableString(notice);
        int start = notice.indexOf(pageStr);
        int end = start + pageStr.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (showMergeFlag) {
                    return;
                } else if (mMessageBaseDelegate != null) {
                    if (!AppConfig2.isTrackDisabled()) {
                        TrackUtils.onEvent(TrackEvent.ViewDetailsClick.eventName);
                    }
                    String productId = accessPageInfo.getProductId();
                    if (StringUtils2.isNotEmpty(productId)) {
                        mMessageBaseDelegate.openProductDetail(mContext, productId);
                    } else if (StringUtils2.isNotNull(accessPageInfo)) {
                        mMessageBaseDelegate.openAccessPage(mContext, accessPageInfo);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255,0,125, 250));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }


    public void setSpannableTextForInquiry(TextView tv, String productId) {
        // Same link text as the buyer variant, but a tap can only open the given product; an empty
        // product id makes the tap do nothing.
        String backStr = mContext.getString(R.string.tm_go_back_to_the);
        String pageStr = mContext.getString(R.string.tm_previous_page);
        String notice = String.format(backStr, pageStr);
        SpannableString ss = new SpannableString(notice);
        int start = notice.indexOf(pageStr);
        int end = start + pageStr.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (showMergeFlag) {
                    return;
                } else if (mMessageBaseDelegate != null) {
                    if (!AppConfig2.isTrackDisabled()) {
                        TrackUtils.onEvent(TrackEvent.ViewDetailsClick.eventName);
                    }
                    if (StringUtils2.isNotEmpty(productId)) {
                        mMessageBaseDelegate.openProductDetail(mContext, productId);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255,0,125, 250));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }


    public void setSpannableTipText(TextView tv, String spannableText, int start, int end) {
        // Makes the range an orange link that passes the tapped view to
        // tmTipMsgSpanListener.onSpanClick; without a listener the tap does nothing.
        SpannableString ss = new SpannableString(spannableText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (tmTipMsgSpanListener != null) {
                    tmTipMsgSpanListener.onSpanClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 245, 169, 75));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }

    public void setTmTipMsgSpanListener(TipMsgSpanListener tmTipMsgSpanListener) {
        this.tmTipMsgSpanListener = tmTipMsgSpanListener;
    }

    public void showAndDisMergeFlag(boolean open) {
        // Switching mode in either direction empties the selection and redraws every row.
        showMergeFlag = open;
        posSelect.clear();
        notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof RoomObserverMessage) {
            RoomObserverMessage observerMessage = (RoomObserverMessage) arg;

            if (!mChatId.equals(observerMessage.getmChatId()))
                return;


            switch (observerMessage.getmType()) {
                case 0:
                    logger.info("MessageListAdapter：" + ((RoomObserverMessage) arg).getMsg().getMessage() + "msgid:" + ((RoomObserverMessage) arg).getMsg().getSvrMsgId());

                    // The handler's default branch ignores obj and arg1 and only calls
                    // notifyDataSetChanged. The message's only effect is a whole-list refresh 500
                    // ms later, and one is queued for every incoming message.
                    Message message = new Message();
                    message.obj = observerMessage.getMsg();
                    message.what = 108;
                    updateHandler.sendMessageDelayed(message, 500);
                    break;
                case 1:
                    logger.info("更新MessageListAdapter：" + ((RoomObserverMessage) arg).getMsg().getMessage() + "msgid:" + ((RoomObserverMessage) arg).getMsg().getSvrMsgId());
                    MessageInfo msg = observerMessage.getMsg();

                    if (msg.getMsgType() == MTMessageType.REVOKE_MESSAGE
                            || msg.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE || MessageCardUtils.needUpdateMessageList(msg)) {
                        // Revokes replace the stored copy so the row becomes a notice; other types
                        // are replaced only when MessageCardUtils asks for it.
                        updateMessageList(msg);
                    }
                    // updateSingleView also copies status, meta and read status into the listed
                    // item before the row redraw.
                    updateSingleView(msg, 110);
                    break;
            }
        } else if (arg instanceof RoomMsgListPos) {
            RoomMsgListPos msgListPos = (RoomMsgListPos) arg;

            if (!mChatId.equals(msgListPos.getmChatId()))
                return;


            switch (msgListPos.getPos()) {
                case 0:
                    // Empty and non-empty results take different paths. An empty one calls
                    // nextRefresh(true); a non-empty one is decoded, passed to
                    // addItemMsgListToFirst and redrawn. mRefrshCallBack is not null-checked here,
                    // so it must be set before any RoomMsgListPos event arrives for this chat.
                    if (msgListPos.getMsgList().size() > 0) {
                        mRefrshCallBack.refreshFinish();

                        // The raw page is decoded first; the original page list goes to the scroll
                        // count, and the decoded list to handleLoadedMessages.
                        List<MessageInfo> list = MessageDecoder.decodeList(msgListPos.getMsgList());
                        addItemMsgListToFirst(list);
                        notifyDataSetChanged();

                        Message refreshMsg = updateHandler.obtainMessage();
                        refreshMsg.what = 111;
                        refreshMsg.arg1 = list.size();
                        updateHandler.sendMessage(refreshMsg);
                        MessageCardUtils.handleLoadedMessages(list, mChatId);
                    } else {
                        mRefrshCallBack.nextRefresh(true);
                    }
                    break;
                case 2:
                    mRefrshCallBack.refreshFinish();
                    // A full reload replaces the list through setData; the queued what 108 then
                    // causes one more full redraw.
                    setData(msgListPos.getMsgList());

                    updateHandler.sendEmptyMessage(108);
                    break;
                default:
                    break;
            }
        } else if (arg instanceof LoadOriginalMsg ) {
            LoadOriginalMsg loadOriginalMsg = (LoadOriginalMsg) arg;
            String svrMsgId = loadOriginalMsg.getServerMsgId();
            if (StringUtils2.isNotEmpty(svrMsgId) && loadOriginalMsg.getmType() == 1) {
                updateLoadOriginalByServerMsgId(svrMsgId, 114);
            }
        }
    }

    public void updateExtendView(String msgId, boolean cancelStatusFlag) {

        // Re-requests or redraws a row after its data changed, for example when a stranger's name
        // arrived. Rows with a non-zero view type lose their cached view and redraw in mode 122.
        // Type 0 rows are handled by message type: customise cards, extraction results and orders
        // reload from the delegate; inquiry-assign, BOM-assign, visitor-merge and un-choose tips
        // rebuild in modes 120, 126, 128 and 127.
        int position = getPositionByIndex(msgId);
        if (position == -1)
            return;

        int msgType = getItemViewType(position);
        MessageInfo mMessage = getItem(position);
        if (msgType != 0) {
            MessageInfo messageInfo = getItem(position);
            messageInfo.setView(null);

            updateSingleViewByIndex(messageInfo, position, 122);
        } else if (mMessage.getMsgType() == MTMessageType.CUSTOMISE) {

            MsgCardType msgCardType = MessageCardUtils.getMsgCardType(mMessage);
            String hostForCard = MessageCardUtils.getCardHost(msgCardType, mMessage);
            tmMsgCardDelegate.setHost(hostForCard);
            String params =MessageCardUtils.getCardParams(msgCardType, mMessage);
            Map<String, String> mParams = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
            });
            Friend concatk = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mChatId);
            if (concatk != null) {
                mParams.put("toDomainUserId", concatk.getDomainUserId());
            }
            params = JSON.toJSONString(mParams);
            ChatEntryType chatEntryType = isQueryInquiryHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            tmMsgCardDelegate.loadCardView(mContext,msgCardType, mMessage.getSvrMsgId(), params,chatEntryType, this);
            // cancelStatusFlag also drops the cached view and the fetching flag, so the row shows
            // its loading state in mode 119 until the reload arrives.
            if (cancelStatusFlag) {
                MessageInfo messageInfo = getItem(position);
                messageInfo.setView(null);
                messageInfo.setFetchCustomMsgInfoing(false);

                updateSingleViewByIndex(messageInfo, position, 119);
            }
        } else if (mMessage.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O
                || mMessage.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N
                || mMessage.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B) {
            updateSingleViewByIndex(getItem(position), position, 120);
        } else if (mMessage.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
            MsgCardType msgCardType = MessageCardUtils.getMsgCardType(mMessage);
            String params =MessageCardUtils.getCardParams(msgCardType, mMessage);
            tmMsgCardDelegate.loadCardView(mContext,msgCardType, mMessage.getSvrMsgId(), params,ChatEntryType.ChatListActivity, this);
        } else if (mMessage.getMsgType() == MTMessageType.ORDER_MESSAGE) {
            MsgCardType msgCardType = MessageCardUtils.getMsgCardType(mMessage);
            String params =MessageCardUtils.getCardParams(msgCardType, mMessage);
            ChatEntryType chatEntryType = isQueryInquiryHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            tmMsgCardDelegate.loadCardView(mContext,msgCardType, mMessage.getSvrMsgId(), params,chatEntryType , this);
        } else if (mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_B2N
                || mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_B2O
                || mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_N2B
                || mMessage.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) {

            updateSingleViewByIndex(getItem(position), position, 126);
        } else if (mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER
                || mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER
                || mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
                || mMessage.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            updateSingleViewByIndex(getItem(position), position, 128);
        } else if (mMessage.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
            updateSingleViewByIndex(getItem(position), position, 127);
        }
    }

    protected void updateLoadOriginalByServerMsgId(String svrMsgId, int updateMode) {
        // Looks the row up by server id and redraws it in the given mode; empty ids and unknown
        // ids are ignored.
        List<MessageInfo> mMsgList = this.mMsgList;
        if (mMsgList != null && !mMsgList.isEmpty()) {
            if (StringUtils2.isEmpty(svrMsgId))
                return;
            UpdateMsgViewBean beanAndIndex = getBeanAndIndex(svrMsgId);
            if (beanAndIndex == null)
                return;
            updateSingleViewByIndex(beanAndIndex.getMsg(), beanAndIndex.getIndex(), updateMode);
        }
    }


    public void updateSingleCustomiseView(String msgId, View view, boolean isCancleView, boolean assign, boolean canAssign, int showModel) {
        // Stores a finished inquiry card and its flags on the listed message and clears the
        // fetching flag. handleCardView passes reusable, staCode, subStaCode and bnList in that
        // order, so they land in operation, assign, canAssign and read status. A non-null view
        // makes isExistExtendViewMsg true, so the row redraws after 500 ms in mode 119; a null
        // view instead triggers a full redraw.
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils2.isNull(messageInfo))
            return;

        messageInfo.setView(view);
        messageInfo.setOperation(isCancleView);
        messageInfo.setCanAssign(canAssign);
        messageInfo.setAssign(assign);
        messageInfo.setReadStatus(showModel);
        messageInfo.setFetchCustomMsgInfoing(false);

        if (isExistExtendViewMsg(messageInfo)) {
            this.sendUpdateEvent(messageInfo);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    public void updateSingleOrderView(String msgId, View view, Boolean isCancleView) {
        // Order card result: operable flag and view are stored and the fetching flag cleared, then
        // the row redraws in mode 119 after 100 ms, or fully when the view is null.
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils2.isNull(messageInfo))
            return;
        messageInfo.setOperation(isCancleView);
        messageInfo.setView(view);
        messageInfo.setFetchCustomMsgInfoing(false);
        if (isExistExtendViewMsg(messageInfo)) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateSingleView(messageInfo, 119);
                }
            };
            mHandler.postDelayed(runnable, 100);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    public void updateSingleExtractionResultView(String msgId, View view) {
        // Extraction card result: the view is stored and the fetching flag cleared, then the row
        // redraws in mode 124 after 100 ms, or fully when the view is null.
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils2.isNull(messageInfo))
            return;
        messageInfo.setView(view);
        messageInfo.setFetchCustomMsgInfoing(false);
        if (isExistExtendViewMsg(messageInfo)) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateSingleView(messageInfo, 124);
                }
            };
            mHandler.postDelayed(runnable, 100);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    public void updateSingleLinkCardView(String msgId, View view) {
        // Product or order link card result. The row redraws in mode 122 through
        // processLinkCardMsgData, posted with no extra delay; a null view triggers a full redraw.
        MessageInfo messageInfo = this.restoreExtendView(msgId);
        if (StringUtils2.isNull(messageInfo))
            return;
        messageInfo.setView(view);
        if (isExistExtendViewMsg(messageInfo)) {
            updateSingleView(messageInfo, 122);
        } else {
            addExtendViewMsg(messageInfo);
            notifyDataSetChanged();
        }
    }

    public void updateSingleView(MessageInfo messageInfo, int updateMode) {
        // Finds the index through getSendMessageIndex, which also refreshes the listed copy; a -1
        // index is ignored by updateSingleViewByIndex.
        List<MessageInfo> mMsgList = this.mMsgList;
        if (mMsgList != null && !mMsgList.isEmpty()) {
            updateSingleViewByIndex(messageInfo, getSendMessageIndex(messageInfo), updateMode);
        }
    }

    public void updateSingleViewByFileId(String fileId) {
        // Looks the row up by file id or record id; empty or unmatched ids are ignored.
        List<MessageInfo> mMsgList = this.mMsgList;
        if (mMsgList != null && !mMsgList.isEmpty()) {
            if (StringUtils2.isEmpty(fileId))
                return;
            UpdateMsgViewBean beanAndIndexByFileId = getBeanAndIndexByFileId(fileId);
            if (beanAndIndexByFileId == null)
                return;
            updateSingleViewByIndex(beanAndIndexByFileId.getMsg(), beanAndIndexByFileId.getIndex(), 115);
        }
    }

    /**
     * Refreshes the visible row at the given index according to the update mode.
     */
    protected void updateSingleViewByIndex(MessageInfo message, int mIndex, int UPDATE_MODE) {

        // The work is posted so it runs on the handler's thread. The list index is mapped to a
        // ListView child: first and last visible positions are shifted down by one, and position
        // gains one when there are exactly two header views. Example: first visible 5, last 14,
        // one header, index 7 gives first 4 and child 3. Off-screen rows lose their cached view so
        // the next bind rebuilds it.
        updateHandler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                int position = mIndex;
                // Negative indexes come from failed lookups and end the task; each early return
                // calls sufRunMethod so the instrumentation calls stay paired.
                if (position < 0) {
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }

                int first = mListView.getFirstVisiblePosition() - 1;
                int last = mListView.getLastVisiblePosition() - 1;

                if (mListView.getHeaderViewsCount() == 2) position++;
                int VIEW_INDEX = position - first;

                if (VIEW_INDEX < 0 || position > last) {
                    //不可见的部分需要被清空
                    if (message.getView() != null) {
                        message.setView(null);
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
                View convertView = mListView.getChildAt(VIEW_INDEX);
                if (convertView != null) {
                    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    if (viewHolder != null) {
                        // Each mode redraws only what changed: 110 refreshes status, receipt, file
                        // progress and tips; 112 hides the unplayed voice label; 118, 123 and 125
                        // rebuild through processMsgData; 119 redraws card rows; 122 link cards;
                        // 124 extraction results; and the refresh modes 120, 126, 127 and 128
                        // rebuild cached cards.
                        switch (UPDATE_MODE) {
                            case 126:
                                processAssignMsgData(position, message, viewHolder, true);
                                break;
                            case 120:
                                processMergeMsgData(position, message, viewHolder, true);
                                break;
                            case 121:
                                processMergeStatus(position, message, viewHolder);
                                break;
                            case 128:
                                processVisitorMergeMsgData(position, message, viewHolder, true);
                                break;
                            case 124:
                                showExtractionResult(message, viewHolder);
                                break;
                            case 127:
                                showMergeUnChooseUserTip(message, viewHolder, true);
                                break;
                            case 118:
                                processMsgData(position, message, viewHolder);
                                break;
                            case 114:
                                showPicMsg(position, message, viewHolder);
                                break;
                            case 112:
                                viewHolder.receiveAudioReadState_tv.setVisibility(View.GONE);
                                break;
                            case 110:
                                checkSendStatus(message, viewHolder);
                                processMsgHasRead(position, message, viewHolder);
                                processFileMsg(position, message, viewHolder);
                                checkSendMsgSpecialStatus(message, viewHolder);
                                break;
                            case 123:
                                processMsgData(position, message, viewHolder);
                                break;
                            case 125:
                                processMsgData(position, message, viewHolder);
                                break;
                            case 119:
                                processMergeStatus(position, message, viewHolder);
                                processMsgHasRead(position, message, viewHolder);
                                processCustomiseMsgData(position, message, viewHolder);
                                break;
                            case 122:
                                processLinkCardMsgData(position, message, viewHolder);
                                break;
                            default:
                                break;
                        }
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }


    @Override
    public MessageInfo getItem(int position) {
        // No bounds check: positions outside mMsgList throw IndexOutOfBoundsException.
        return mMsgList.get(position);
    }


    /**
     * Holds the sub-views of one recycled row so binding avoids repeated findViewById; findView
     * fills it once and stores it as the row tag. Fields are grouped into the send (right) half,
     * the receive (left) half and shared parts such as the time header, system notice and
     * full-width container. Every show method hides the siblings of the part it shows, because a
     * holder keeps the previous row's visibility.
     */
    public class ViewHolder {

        /**
         * Root of the receive half; the receive-side fields are looked up inside it.
         */
        View recView;

        LinearLayout rece_file_msg_ll;
        TextView file_name_rece, file_size_rece, file_status_rece;
        ImageView file_type_rece;
        TextView receive_sources_content_tv;
        DottedLine receive_source_content_line;

        /**
         * Root of the send half; the send-side fields are looked up inside it.
         */
        View sendView;
        LinearLayout send_file_msg_ll;
        TextView file_name_send, file_size_send, file_status_send;
        ImageView file_type_send;
        ProgressBar file_process;
        TextView send_sources_content_tv;
        DottedLine send_source_content_line;

        /**
         * Tip strips under the bubbles, set by checkSendMsgSpecialStatus.
         */
        LinearLayout receiveViewSysLin, sendViewSysLin;

        /**
         * Centred notice used by system, file and risk rows, which hide the bubble area entirely.
         */
        TextView sysNotice_tv;

        ImageView rece_ai_loading_iv, send_ai_loading_iv;

        LinearLayout receiveText_ll, receiveExtend_ll,
                receivePic_ll, receiveAudio_ll, receiveAudioParent_ll,
                sendAction_ll;
        RelativeLayout receiveVideo_rl;

        TextView send_quote_tv, rece_quote_tv, rece_trans_quote_tv;
        TextView send_quote_content_tv, rece_quote_content_tv;
        LinearLayout send_quote_text_ll, receive_quote_text_ll;

        LinearLayout send_trans_text_ll, receive_trans_text_ll;
        TextView send_trans_content_tv, receive_trans_content_tv, receive_trans_complete;
        DottedLine receive_trans_content_line, send_trans_content_line;

        LinearLayout send_ai_loading_ll, rece_ai_loading_ll;

        LinearLayout receiveFaqQuestion_ll;
        LinearLayout receiveFaqQuestionChild_ll;
        LinearLayout receiveFaqCustomLin;

        LinearLayout sendFaqQuestion_ll;
        LinearLayout sendFaqQuestionChild_ll;

        TextView receiveAudioReadState_tv;
        LinearLayout sendText_ll, sendExtend_ll,
                sendPic_ll, sendAudio_ll, sendAudioParent_ll;
        RelativeLayout sendVideo_rl;

        LinearLayout sendFaqCustomMsgLin;

        /**
         * Wraps both bubble halves. Card-only rows hide it, and processMergeStatus sets its
         * intercept flag and click handler in merge mode.
         */
        CustomLinearLayout chat_item;
        /**
         * Full-width container for card views such as access pages, assignment, merge and
         * extraction cards; its children are replaced on each bind.
         */
        LinearLayout chat_other_view;
        LinearLayout receiveRtcText_ll, sendRtcText_ll;

        LinearLayout receiveProduct_ll, sendProduct_ll;
        TextView sendName_tv, receive_name_tv;
        LinearLayout receive_name_ai_lin, sendNameAi_lin;
        ImageView sendHead_riv, receiveHead_riv;
        ImageView receivePic_iv;
        ImageButton resend_ibtn, receiveMsgReload_ibtn;
        TextView send_trans_quote_tv;
        TextView sendAudioTime_tv, sendText_mv, receiveAudioTime_tv, sendVideo_tv;
        /**
         * mgs_merge_iv is the merge-mode selection icon; its image shows chosen, unchosen or
         * disabled.
         */
        ImageView sendVideo_iv, sendAudio_iv, sendPic_iv, mgs_merge_iv, receiveAudio_iv, receiveVideo_iv;
        /**
         * Ring progress for a sending video; its style and value are decoded from the message's
         * extra.
         */
        TMRingProgressBar videoProgress;
        TextView receiveText_mv, receiveVieo_tv;
        TextView receiveRtcText_mv, sendRtcText_mv_video, receiveRtcText_mv_video, sendRtcText_mv;
        /**
         * Spinner shown while a sent message is in flight, next to resend_ibtn in sendAction_ll.
         */
        ProgressBar send_status_pb;
        TextView msgTime_tv;
        TextView unread_status_tv;
        LinearLayout msgParent_ll;
        ImageView sendView_icon_iv;
    }
}
