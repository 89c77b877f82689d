package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import applog.AppLogger;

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

import msgcard.ChatAdapterCallback;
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
import com.tm.support.mic.tmsupmicsdk.utils.UserSessionManager;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SpannableLinkHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatInfoLoader;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioExecutorService;
import com.tm.support.mic.tmsupmicsdk.utils.CoreData;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.DottedLine;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * List adapter for the chat ListView. It watches UserSessionManager as an Observer and serves as
 * the card callback for message cards.
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    private static final String TAG = "MessageListAdapter";

    /**
     * Orders MessageInfo items by ascending timestamp, and returns 0 when either side is null.
     * Because the comparator is raw, non-MessageInfo items fail the cast with ClassCastException.
     */
    public static class MessageVMComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {

            if (left != null && right != null) {
                MessageInfo m1 = (MessageInfo) left;
                MessageInfo m2 = (MessageInfo) right;

                if (m1.getTimestamp() > m2.getTimestamp())
                    return 1;
                else {
                    return -1;
                }
            } else
                return 0;
        }

    }

    protected AppLogger logger = new AppLogger(MessageListAdapter.class.getSimpleName());
    private final Context mContext;
    public List<MessageInfo> mMsgList;

    private LayoutInflater mInflater;

    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    protected RequestManager mGlideManager;
    ListView mListView;
    private int _140dp = 0;
    private int mChatType = 0;
    private String mCurUserId = "";
    private String mChatId = "";
    private boolean isQuery = false;
    private RefreshCallBack mRefrshCallBack;

    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();

    private int mAudioViewMinLength = 0;
    private int mAudioViewMaxLength = 0;
    private boolean showMergeFlag = false;
    private List<String> posSelect = new ArrayList<>();
    private InquiryInfo mInquiryInfo = null;
    private boolean isQueryInquiryHistory = false;
    private boolean isLocalTmHistory = true;
    private MsgReEditCallBack msgReEditCallBack;
    private BuryPointEvent buryPointEvent;
    private AudioExecutorService mExecutorService;
    private String donwLoadStatus;
    private FaqQuestionClickListener faqQuestionClickListener;
    private TipMsgSpanListener tmTipMsgSpanListener;
    public String msgHighlightId = "";
    public boolean isJumpSearchHistory = false;
    public boolean isBrowseHistoryMsg = false;
    public String fromDomainUserId = "";

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new MessageListAdapter$14(this);

    public AnimationDrawable animationDrawable;
    public AnimationDrawable animationDrawable_;
    public ImageView sendRecordIv;
    public ImageView receiveRecordIv;

    private HashMap<Integer, Long> lastExpoTimeMap = new HashMap<>();

    public Runnable AmThread = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Does nothing when no send-side animation has been assigned yet.
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    public Runnable AmThread_ = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Does nothing when no receive-side animation has been assigned yet.
            if (animationDrawable_ != null) {
                animationDrawable_.start();
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    private MessageVMComparator msgComparator;
    private SpanPhoneLinkCallBack mSpanPhoneLinkCallBack;
    private msgcard.TmMsgCardDelegate tmMsgCardDelegate;
    private MessageBaseDelegate mMessageBaseDelegate;

    public MessageListAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                              RequestManager glideManager, ListView list, int chatType, String curUserId, String chatId,
                              RefreshCallBack refrshCallBack, SpanPhoneLinkCallBack spanPhoneLinkCallBack, MessageBaseDelegate messageBaseDelegate) {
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
        // The 140dp value is converted to pixels once here, so later binds reuse it.
        _140dp = DisplayUtil.dp2px(140.0f);
        mAudioViewMinLength = DisplayUtil.dip2px(mContext, 65.0f);
        // The context is cast to ChatListActivity, so this adapter must be built with that
        // activity as context. The widest audio bubble is the screen width minus 185dp. For
        // example, on a 1080px screen at density 3 the range is 195px (65dp) to 1080 - 555 =
        // 525px.
        mAudioViewMaxLength = DisplayUtil.getActivityScreenWidth((ChatListActivity) mContext) - DisplayUtil.dip2px(mContext, 185.0f);
        // The adapter registers itself as an Observer of the shared session manager, so it keeps
        // receiving updates for as long as it stays registered.
        UserSessionManager.getInstance().addObserver(this);
        msgComparator = new MessageVMComparator();
        mSpanPhoneLinkCallBack = spanPhoneLinkCallBack;
        // A null delegate is replaced by MessageBaseDelegate.DEFAULT, so the rest of the adapter
        // can call it without null checks.
        mMessageBaseDelegate = messageBaseDelegate == null ? MessageBaseDelegate.DEFAULT : messageBaseDelegate;
        tmMsgCardDelegate = CoreData.getInstance().getMsgCardDelegate();
    }

    @SuppressLint("MissingInflatedId")
    private void addAiFailQuestion(LinearLayout linearLayout, List<MessageInfo> list) {

        // The container is cleared first because list rows are reused. Without this, the question
        // views of the previous binding would stay on screen.
        linearLayout.removeAllViews();
        // The translate button is added only when at least one message is still untranslated. The
        // question rows below are added either way, one per message.
        if (MessageCardUtils.hasUntranslatedMessage(list)) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.tm_ai_fail_translate, null);
            ImageView tmTranslateAIFailIv = root.findViewById(R.id.tm_translate_ai_fail_iv);
            tmTranslateAIFailIv.setVisibility(View.VISIBLE);
            tmTranslateAIFailIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // The button is disabled at once so repeated taps cannot start a second
                    // translation of the same messages.
                    tmTranslateAIFailIv.setImageResource(R.drawable.tm_translate_end);
                    tmTranslateAIFailIv.setEnabled(false);

                    for (MessageInfo messageInfo : list) {
                        if (MessageCardUtils.needTranslate(messageInfo)) {
                            // Each matching message gets its own pending list holding only its
                            // server id. It empties only when the success callback passes back
                            // that same string.
                            List<String> waitTranslate = new ArrayList<>();
                            waitTranslate.add(messageInfo.getSvrMsgId());
                            MessageCardUtils.translateMessage(mContext, messageInfo, true, new TranslateCallback() {
                                @Override
                                public void translateSuccess(String message, MessageInfo replace) {
                                    waitTranslate.remove(message);
                                    ((ChatListActivity) mContext).updateMessage(replace);

                                    if (waitTranslate.size() == 0) {
                                        notifyDataSetChanged();
                                        // This is posted to the button so the hide runs on the UI
                                        // thread, whatever thread the translate callback arrives
                                        // on.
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
                                    // A failed translation re-enables the button and restores its
                                    // start icon so the user can try again. It is posted for the
                                    // same reason as the success path.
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

        for (MessageInfo messageInfo : list) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.tm_ai_fail_question_item, null);
            TextView aiFailNameTv = root.findViewById(R.id.ai_fail_name_tv);
            TextView aiFailTimeNameTv = root.findViewById(R.id.ai_fail_time_tv);
            TextView aiFailMsgTv = root.findViewById(R.id.ai_fail_msg_tv);

            TextView aiFailMsgTranslateTv = root.findViewById(R.id.ai_fail_msg_translate_tv);
            LinearLayout aiFailMsgTranslateLin = root.findViewById(R.id.ai_fail_msg_translate_lin);
            TextView aiFailReplyIv = root.findViewById(R.id.ai_fail_reply_iv);

            // A translated message shows the translation as its main text and the source text in
            // the secondary line. Otherwise only the decoded display text is shown.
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


            // mChatUserMap must already hold an entry for mChatId when this runs, because the name
            // is read from it with no check.
            aiFailNameTv.setText(mChatUserMap.get(mChatId).getChatUserName());
            aiFailTimeNameTv.setText(TimeFormatUtil.formatMessageTime(messageInfo.getTimestamp()));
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

    private void addAccessPageView(LinearLayout addLin, View addView) {
        // A View can have only one parent, and addView throws IllegalStateException otherwise.
        // Note that this clears every child of the old parent, not just this view.
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        // Access-page views get a fixed width of 265dp, whatever the row width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dp2px(265.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addLin.addView(addView, lp);
    }

    private void addFullView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addLin.addView(addView, lp);
    }

    private void addProductFullView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Product views span the full row width with 10dp on every side.
        lp.leftMargin = DisplayUtil.dp2px(10.0f);
        lp.rightMargin = DisplayUtil.dp2px(10.0f);
        lp.topMargin = DisplayUtil.dp2px(10.0f);
        lp.bottomMargin = DisplayUtil.dp2px(10.0f);


        addLin.addView(addView, lp);
    }

    private void addFullViewForExtendView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Extended views span the row width with 40dp kept clear on the left and right.
        lp.leftMargin = DisplayUtil.dp2px(40.0f);
        lp.rightMargin = DisplayUtil.dp2px(40.0f);

        addLin.addView(addView, lp);
    }

    private void addFullViewForAiTipMsgView(LinearLayout addLin, View addView) {
        ViewGroup parentView = (ViewGroup) addView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        // AI tip views are the screen width less 40dp, rather than matching their parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(mContext) - LanguageUtils.dip2px(mContext, 40.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addLin.addView(addView, lp);
    }

    // Forwards a click on the visitor registration view to its handler.
    public static void dispatchVisitorRegistedViewClick(MessageListAdapter adapter, MTMessageType type, MessageInfo info,
                                                        ChatUserInfoBean bean, ChatUserInfoBean otherBean, boolean flag, View view) {
        adapter._lambda$getVisitorRegistedView$2(type, info, bean, otherBean, flag, view);
    }

    private void disFaqAnswerMuiltMediaMsg(int position, boolean isShowFeed, MessageInfo vm, LinearLayout l_msg_faq_item) {

        boolean isTransMsg = judgeIsTransMsg(vm);
        LinearLayout faqTransLine = l_msg_faq_item.findViewById(R.id.faq_trans_layout);
        TextView faqMsgContent = l_msg_faq_item.findViewById(R.id.faq_text_content_tv);
        // A translated answer shows the translation and the source in the split layout and hides
        // the plain text view. An untranslated one shows the plain text with phone links.
        if (isTransMsg) {
            faqMsgContent.setVisibility(View.GONE);
            faqTransLine.setVisibility(View.VISIBLE);

            // The message is set as the tag so the shared long-click listener knows which message
            // was pressed.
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

        // With more than one material the list is shown. A single material shows as a card only
        // when its relType is 1; any other single material also uses the list.
        List<MessageMeta.RelativeMaterial> cards = ChatInfoLoader.getRelativeMaterials(vm);
        if (cards != null && !cards.isEmpty()) {
            // The list and the card are hidden first so that a reused row never keeps the material
            // view of an earlier message.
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
        int sendStatus = vm.getSendStatus();
        ho.sendAction_ll.setVisibility(View.VISIBLE);
        // A status of -1 shows only the progress bar. A status of 0 shows only the resend button.
        if (-1 == sendStatus) {
            ho.send_status_pb.setVisibility(View.VISIBLE);
            ho.resend_ibtn.setVisibility(View.GONE);
        } else if (sendStatus == 0) {
            ho.send_status_pb.setVisibility(View.GONE);
            ho.resend_ibtn.setVisibility(View.VISIBLE);

            // The tag carries the message so the shared click listener can tell which one to
            // resend. Nothing is attached when no click listener was given.
            if (mClickListener != null) {
                ho.resend_ibtn.setTag(vm);
                ho.resend_ibtn.setOnClickListener(mClickListener);
            }
        } else {
            // For any other status, extra 5 on a message newer than MsgTimeConfig.resendTimeLimit
            // still offers the resend button.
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
        // Both tips are hidden before the checks so a reused row does not keep a tip from an
        // earlier message. This also covers the early returns.
        ho.sendViewSysLin.setVisibility(View.GONE);
        ho.receiveViewSysLin.setVisibility(View.GONE);

        // Only text messages can carry a special-status tip.
        if (vm.getMsgType() != MTMessageType.TEXT)
            return;
        if (!MessageCardUtils.hasSpecialStatus(vm))
            return;

        // Extra 5 shows the sensitive-word tip on the send side, and extra 12 shows the link tip
        // on the receive side. Any other value leaves both hidden.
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
}
