/*
 * Shows the recent-conversation list with a search header and a network banner, and opens chat,
 * official-account or special screens when a row is tapped. onCreateView wires it in a fixed
 * order: inflate the binding, cache the subclass header, initViews, initData (adapter and first
 * load), bus subscriptions, listeners, then header attachment. Bus events either change the shared
 * AllConversationVm directly or post codes to ConversationHandler. That handler calls back
 * setAdapterSource, loadConversationByUid, checkEmptyConversationState or showFetchEnd on its
 * looper. Subclasses supply the header view and the hooks for empty, loaded, opened and fetch-info
 * events, and send fetched company and name data back through refreshOtherInfo.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.TMSensorEventContent;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.talvino.tm_mid_transform_lib.RxBusBiu.MidDataModel;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.ConversationDatabind;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BaseActivityDelegate;
import com.tm.support.mic.tmsupmicsdk.bean.ConversationInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter.ConversationAdapter;
import com.tm.support.mic.tmsupmicsdk.event.ConnectStateModel;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.officialAccount.TmOfficialAccountActivity;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.SearchView;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.ConversationPopupMenu;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.PopupPosition;

import app.tracking.ViewClickTracker;

import commonutil.StringUtils2;

import conversation.ConversationManagerHolder;

import greendao.gen.ChatDraftMsg;
import greendao.gen.Conversation;
import greendao.gen.Friend;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Conversion fragment
 */
@NBSInstrumented
public abstract class ConversationOldFragment extends Fragment implements BaseActivityDelegate, ConversationPopupMenu.OnMenuItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Assigned in onCreateView before initViews runs; initViews and initData both dereference it,
     * so neither may be called earlier.
     */
    private ConversationDatabind binding = null;
    Logger2 logger = new Logger2(ConversationOldFragment.class.getSimpleName());

    /**
     * Called once in onCreateView to fill cachedView, and again from attachHeaderView when that
     * cache is null; a null result means no header content is added.
     */
    protected abstract View createHeaderView();

    /**
     * The subscriptions in this group are created in subscribeRxEvents and released in onDestroy.
     * tMessageDisposable alone follows onResume and onPause.
     */
    private Disposable networkDisposable;
    public Disposable midDataDisposable;
    private Disposable messageDisposable;
    private Disposable tMessageDisposable;
    private Disposable loginoutDisposable;

    private SearchView searchView;
    /**
     * True only when initData saw login status 2; gates the friend-info fetch at the end of
     * onCreateView.
     */
    private boolean loggedIn = false;

    private TextView networkStatusText;
    private LinearLayout networkStatusLayout;

    private ConversationAdapter conversationAdapter;
    /**
     * Set by every non-empty setAdapterSource and cleared in onPause; while false, stranger-info
     * updates (code 603) are dropped.
     */
    private boolean conversationLoaded = false;
    /**
     * Counts refreshOtherInfo calls, rejected ones included; from the eleventh call on, no updates
     * are applied.
     */
    private int refreshCount = 0;
    /**
     * Makes the load-end report and onConversationLoaded fire at most once per fragment instance.
     */
    private boolean loadEndReported = false;

    private LinearLayout contentLayout;
    private LinearLayout headerLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ConversationHandler(this);

    private EventHandler tMessageListener;
    private TrackListener clickListener;
    /**
     * Header content from createHeaderView, kept so attachHeaderView can reuse it; cleared in
     * onDestroy.
     */
    private View cachedView;

    @Override
    public void initViews(Context context, View rootView) {
        // search header
        View headerView = LayoutInflater.from(context).inflate(R.layout.C7, null);
        searchView = (SearchView) headerView.findViewById(R.id.Pq);

        contentLayout = (LinearLayout) headerView.findViewById(R.id.xf);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.lf);

        networkStatusLayout = (LinearLayout) headerView.findViewById(R.id.P4);
        networkStatusText = (TextView) headerView.findViewById(R.id.Aj);

        searchView.setOnClickListener(this);
        // Added as a non-selectable header, so it takes list position 0 and every row position is
        // one more than the conversation index. That is why onItemClick and deleteConversation
        // subtract 1.
        binding.conversationList.addHeaderView(headerView, null, false);
        // The search entry is hidden in overseas builds and shown otherwise.
        if (AppConfig2.isOverseas()) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.C5;
    }

    @Override
    public void initData() {
        logger.v("createFragment:initData");

        // Status 2 is the only value treated as logged in; any other value leaves loggedIn false.
        int status = MTDtManager.getDefault().getLoginStatus();
        MTDtManager.getDefault();
        boolean isLogin = status == 2;
        if (isLogin) {
            loggedIn = true;
        }

        // The adapter must exist before message 1 is handled, because setAdapterSource binds into
        // it; the message is queued on the handler's looper, not handled inline.
        conversationAdapter = new ConversationAdapter();
        binding.setAdapter(conversationAdapter);

        handler.sendEmptyMessage(1);

        // Both callbacks come from ConfigManager and may be null; every later use checks for that.
        tMessageListener = ConfigManager.getInstance().getEventHandler();
        clickListener = ConfigManager.getInstance().getTrackListener();

        // Seeds the banner from the last known connection state, so it is correct before any
        // NetworkEvent arrives.
        processNetStatus(new ConnectStateModel(RxBusManager.getInstance().connectState));
        // After 3000 ms, message 4 runs checkEmptyConversationState, unless onDestroy removes it
        // first.
        handler.sendEmptyMessageDelayed(4, 3000);
    }

    /**
     * Calls onEmptyConversation only when the watcher has no conversations and the TCP link is not
     * reported as disconnected. For example, a null vm while connected triggers it, while a null
     * vm while disconnected returns silently.
     */
    public void checkEmptyConversationState() {
        AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
        boolean noRefresh = vm == null || vm.getConversations().size() <= 0;
        if (noRefresh) {
            if (MTSDKCore.getDefault().onTcpDisConnectStatus()) return;
            onEmptyConversation();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Fragment receives a context wrapped with the configured locale, or with the system
        // locale when there is no user config.
        ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
        if (config != null) {
            super.onAttach(ContextUtils.wrapLocale(context, config.getLocale()));
        }else {
            super.onAttach(ContextUtils.wrapLocale(context, ContextUtils.getSystemLocale(context)));
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the search view is handled; the tracking enter and exit calls run for every click.
        if (v.getId() == R.id.Pq) {
            if (clickListener != null){
                clickListener.onSearchClick();
            }
            trackTopFunctionClick();
            Intent mIntent = new Intent(getActivity(), LocalSearchConversionActivity.class);
            startActivity(mIntent);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // Header content is built before initViews so attachHeaderView can reuse it at the end.
        cachedView = createHeaderView();

        // Order matters here. initViews needs the binding and sets contentLayout, initData needs
        // the header and creates the adapter, subscriptions post to a handler that expects the
        // adapter, and attachHeaderView needs contentLayout and cachedView.
        onLoadConversationStart();
        initViews(getActivity(), binding.getRoot());
        initData();
        subscribeRxEvents();
        initListeners();

        attachHeaderView(contentLayout);

        //再登录下添加数据
        if (loggedIn) loadFriendInfoDelayed();
        View view = binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void initListeners() {
        // Long-press opens the delete popup; see onItemLongClick.
        binding.conversationList.setOnItemLongClickListener(this);

        binding.conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view,position);
                // The header sits at position 0, so position - 1 is the conversation index; for
                // example, tapping the first row gives position 1 and index 0.
                ConversationVm item = (ConversationVm) conversationAdapter.getItem(position - 1);
                // Rows without a conversation get no action beyond the tracking calls.
                if (item == null || item.getConversation() == null) {

                } else {

                    int type = item.getConversation().getRecentContactType();
                    // There are three routes. An id in the core contact set calls onChatItemOpened
                    // and marks the row read. The special-entry type fires its callback and
                    // onSpecialItemClick. Any other type opens a chat screen (draft, official
                    // account or plain chat).
                    if (MTCoreData.getDefault().getContactIds().contains(item.getConversation().getRecentId())) {
                        String msg = item.getConversationMessage().toString();
                        onChatItemOpened(msg);

                        // Clears the unread count locally and stores the server time as this
                        // conversation's last-read time for the current user; the special-entry
                        // branch repeats this.
                        long time = DateUtil.getServerTime();
                        item.setUnread(0);
                        MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getCurrentUserId(), item.getConversation().getRecentId(), type, time);

                    } else if (type == ContactTypes.SPECIAL_ENTRY) {
                        if (clickListener!=null) {
                            // Overseas builds report a coded click event in place of the
                            // special-entry callback.
                            if (AppConfig2.isOverseas()){
                                clickListener.onTMClickEvent("200020");
                            }else {
                                clickListener.onSpecialEntryClick();
                            }
                        }

                        long time = DateUtil.getServerTime();
                        item.setUnread(0);
                        MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getCurrentUserId(), item.getConversation().getRecentId(), type, time);
                        onSpecialItemClick();
                    } else {
                        // A draft conversation opens the chat with the draft's own chat type. If
                        // no draft is found or its chat type is 3, control falls through to the
                        // plain chat route below, which uses the conversation's own type.
                        if (type == ContactTypes.DRAFT_CHAT) {
                            Bundle bundle = new Bundle();
                            String userid = MTCoreData.getDefault().getUserid();
                            ChatDraftMsg draftMsg = MTCoreData.getDefault().findChatDraftMsg(userid, item.getConversation().getRecentContactType(), item.getConversation().getRecentId());
                            if (StringUtils2.isNotNull(draftMsg)) {
                                int chatType = draftMsg.getChatType();
                                if (chatType != 3) {
                                    if (clickListener!=null) {
                                        String userId = item.getConversation().getRecentId();
                                        if (StringUtils2.isNotNull(userId)) {
                                            if (AppConfig2.isOverseas()){
                                                clickListener.onTMClickEvent("200001","T0006",userId);
                                            }else {
                                                clickListener.onChatClick(userId);
                                            }
                                        }
                                    }

                                    bundle.putInt("chat_type_key", chatType);
                                    bundle.putString("chat_id_key", item.getConversation().getRecentId());
                                    bundle.putString("chat_default_name", item.getConversationName());
                                    bundle.putString("companyId", item.getCompanyId());
                                    bundle.putString("companyName", item.companyNameToJumpChatlist());
                                    bundle.putString("companyStatus", item.getCompanyStatus());
                                    bundle.putBoolean("isTmChatEntry", true);
                                    Intent intent = new Intent(getActivity(), ChatListActivity.class);
                                    // NEW_TASK with CLEAR_TOP brings an existing ChatListActivity
                                    // in the task forward and clears the activities above it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // The tracking exit runs before each early return so enter and
                                    // exit stay paired.
                                    NBSActionInstrumentation.onItemClickExit();
                                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                    return;
                                }
                            }

                        } else if (type == 3) {
                            // Only rows with a name are tracked, and trackListItemClick filters
                            // further.
                            if (StringUtils2.isNotEmpty(item.getConversationName())) {
                                trackListItemClick(item.getConversationName(), position);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("official_chat_type_key", item.getConversation().getRecentContactType());
                            bundle.putString("official_chat_id_key", item.getConversation().getRecentId());
                            bundle.putString("official_chat_default_name", item.getConversationName());
                            Intent intent = new Intent(getActivity(), TmOfficialAccountActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.P0, R.anim.L0);
                            NBSActionInstrumentation.onItemClickExit();
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            return;
                        }

                        // The plain chat route reports the click only when a listener is set and
                        // the id is non-null.
                        if (clickListener!=null) {
                            String userId = item.getConversation().getRecentId();
                            if (StringUtils2.isNotNull(userId)) {
                                if (AppConfig2.isOverseas()){
                                    clickListener.onTMClickEvent("200001","T0006",userId);
                                }else {
                                    clickListener.onChatClick(userId);
                                }
                            }
                        }

                        // Outside overseas builds, reads this conversation's stored timestamp,
                        // gets the number of access-page events it maps to, and reports that event
                        // that many times; a count of 2 sends two events. Any failure is printed
                        // and does not stop the chat from opening.
                        try {
                            if(!AppConfig2.isOverseas()) {
                                long newTime1 = DBHelper.getDefault().getLastTimestampService().getDataTimestamp(MTCoreData.getDefault().getUserid(), item.getConversation().getRecentId(), item.getConversation().getRecentContactType());
                                int unReadAccessPageNum = MTCoreData.getDefault().getUnReadAccessPageNum(String.valueOf(newTime1));
                                for (int u = 0; u < unReadAccessPageNum; u++) {//上报对应的次数
                                    TmTrackReporter.trackSimpleEvent(ReportEventType.AccessPageShow.eventName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Extras match the draft branch except the chat type, which comes from the
                        // conversation here.
                        Bundle bundle = new Bundle();
                        bundle.putInt("chat_type_key", item.getConversation().getRecentContactType());
                        bundle.putString("chat_id_key", item.getConversation().getRecentId());
                        bundle.putString("chat_default_name", item.getConversationName());
                        bundle.putString("companyId", item.getCompanyId());
                        bundle.putString("companyName", item.companyNameToJumpChatlist());
                        bundle.putString("companyStatus", item.getCompanyStatus());
                        bundle.putBoolean("isTmChatEntry", true);
                        Intent intent = new Intent(getActivity(), ChatListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        binding.conversationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll dismisses the last long-press menu, which would otherwise stay
                // anchored to a row that has moved.
                if (popupMenu != null) {
                    popupMenu.dismissMenu();
                }
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Paired with the disposal in onPause, so message events reach tMessageListener only while
        // the fragment is resumed.
        subscribeTMessage();
        NBSFragmentSession.fragmentResumeEnd(this);
        FragmentTrackHelper.trackFragmentResume(this);

    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * process network event
     */
    private void processNetworkEvent(NetworkEvent.EVENTTYPE eventType) {
        logger.v("ConversionFragment processStatus 中接收到的网络状态" + eventType);
        if (eventType == NetworkEvent.EVENTTYPE.CONNECT_START) {
            updateNetworkStatus(true);
        } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_BEGIN) {
            updateNetworkStatus(true);
        } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_END) {
            updateNetworkStatus(true);
        } else if (eventType == NetworkEvent.EVENTTYPE.LOST_CONNECT) {
            updateNetworkStatus(false);
        } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_TIMEOUT) {
            updateNetworkStatus(false);
        }
    }

    /**
     * Same mapping as processNetworkEvent, but for ConnectStateModel states; used at startup with
     * the stored state.
     */
    private void processNetStatus(ConnectStateModel model) {
        logger.v("ConversionFragment processNetStatus 中接收到的网络状态" + model);
        if (model.getState() == ConnectStateModel.ConnectState.CONNECT_START) {
            updateNetworkStatus(true);
        } else if (model.getState() == ConnectStateModel.ConnectState.CONNECT_FETCH_BEGIN) {
            updateNetworkStatus(true);
        } else if (model.getState() == ConnectStateModel.ConnectState.CONNECT_FETCH_END) {
            updateNetworkStatus(true);
        } else if (model.getState() == ConnectStateModel.ConnectState.LOST_CONNECT) {
            updateNetworkStatus(false);
        } else if (model.getState() == ConnectStateModel.ConnectState.CONNECT_FETCH_TIMEOUT) {
            updateNetworkStatus(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subscription is disposed and nulled so a later subscribeRxEvents starts from
        // nothing.
        if (networkDisposable != null) {
            networkDisposable.dispose();
            networkDisposable = null;
        }
        if (midDataDisposable != null) {
            midDataDisposable.dispose();
            midDataDisposable = null;
        }
        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
        if (conversationUpdateDisposable != null) {
            conversationUpdateDisposable.dispose();
            conversationUpdateDisposable = null;
        }
        if (loginoutDisposable != null) {
            loginoutDisposable.dispose();
            loginoutDisposable = null;
        }
        if (cachedView != null)cachedView = null;

        // Drops every pending message, including message 2 (800 ms), 4 (3000 ms) and 5 (5000 ms),
        // so none reaches the fragment after destruction.
        if (handler != null)handler.removeCallbacksAndMessages(null);
    }

    /**
     * set net status
     */
    private void updateNetworkStatus(Boolean isConnected) {
        if (isConnected) {
            networkStatusLayout.setVisibility(View.GONE);
        } else {
            networkStatusLayout.setVisibility(View.VISIBLE);
            ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
            if (config != null && Locale.CHINA.equals(config.getLocale())){
                networkStatusText.setText(getString(R.string.Sn));
            }else {
                networkStatusText.setText(getString(R.string.Tn));
            }

        }
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        if (tMessageDisposable != null) {
            tMessageDisposable.dispose();
            tMessageDisposable = null;
        }
        // Reset so stranger updates are ignored until the list is bound again.
        conversationLoaded = false;
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this);
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /**
     * A new subscription is made on every resume; it relies on onPause having disposed the
     * previous one.
     */
    private void subscribeTMessage() {
        tMessageDisposable = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent event) throws Exception {
                if (event != null && tMessageListener != null) {
                    tMessageListener.handleMessageEvent(getActivity(), event);
                }
            }
        });
    }

    /**
     * Reports a click on the search entry, tagged with the current theme track id, a fixed st code
     * and module, and this class name as the screen.
     */
    public void trackTopFunctionClick() {
        TMSensorEventContent sensorEventContent = new TMSensorEventContent();
        sensorEventContent.setTrackId(ThemeUtils.getTrackId());
        sensorEventContent.setSt("38");
        sensorEventContent.setModule("message top_function");
        sensorEventContent.setScreen_name(ConversationOldFragment.class.getName());
        TmTrackReporter.trackContentClick(sensorEventContent);
    }

    public void trackListItemClick(String itemName, int position) {
        // Only names containing this fixed literal are reported. The rank is the raw list
        // position, which includes the header, so the first row reports rank 1.
        if (itemName.contains("中国制造网")) {
            TMSensorEventContent sensorEventContent = new TMSensorEventContent();
            sensorEventContent.setTrackId(ThemeUtils.getTrackId());
            sensorEventContent.setRankNumber("" + position);
            sensorEventContent.setElementContent(itemName);
            sensorEventContent.setModule("message list");
            sensorEventContent.setScreen_name(ConversationOldFragment.class.getName());
            TmTrackReporter.trackContentClick(sensorEventContent);
        }
    }

    /**
     * Called from checkEmptyConversationState when the list is still empty after the startup
     * delay.
     */
    protected abstract void onEmptyConversation();

    protected abstract void onRefreshFinished();

    /**
     * Called once, on the first bind of a non-empty list.
     */
    protected abstract void onConversationLoaded();

    /**
     * Receives the last message text of a tapped conversation whose id is in the core contact set.
     */
    protected abstract void onChatItemOpened(String msg);

    /**
     * Called after the special entry has been marked read.
     */
    protected abstract void onSpecialItemClick();

    /**
     * Called from loadFriendInfoDelayed and loadConversationByUid with a non-empty list; each bean
     * carries a chat user id and a domain user id.
     */
    protected abstract void fetchOtherInfo(List<ConversationInfoBean> mList);

    /**
     * The counter rises before any check, so rejected lists also use up the limit of 10. Accepted
     * updates run on CmdWorker against the watcher's conversation set captured at call time,
     * passing unread 0 and empty strings for the last two fields.
     */
    public void refreshOtherInfo(List<ConversationInfoBean> mList) {
        refreshCount ++;
        final AllConversationVm allConversation = MessageDataWatcher.getInstance().getConversationVm();
        boolean x = hasValidInfo(mList);

        if (!x) {
            logger.v("createFragment:isFreash is not");
            return;
        }
        if (refreshCount > 10) {
            return;
        }
        logger.v("createFragment:onRefreshOtherInfo");
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                for (ConversationInfoBean bean : mList) {
                    if (StringUtils2.isNotNull(bean)){
                        allConversation.onSetAndUpdateConversationInfo(bean.getChatUserId(), 0, bean.getCompanyName(), bean.getFullName()
                                , bean.getCompanyId(), bean.getCompanyStatus(), "", "");
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Returns true as soon as one non-null bean has a non-empty company or full name. A null or
     * empty list gives false. Any exception while scanning ends the scan with false; for example,
     * a bean with an empty company name and a null full name throws before later beans are
     * checked.
     */
    protected boolean hasValidInfo(List<ConversationInfoBean> mList) {
        try {
            for (ConversationInfoBean bean : mList) {
                if (StringUtils2.isNotNull(bean)){
                    if (!bean.getCompanyName().equals("")) {
                        return true;
                    }
                    if (!bean.getFullName().equals("")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Works on a copy of the conversations and keeps only type-0 entries whose friend record has a
     * domain user id other than the fixed literal. The fetch is posted 500 ms later and skipped
     * when nothing qualifies.
     */
    private void loadFriendInfoDelayed() {
        AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
        if (vm != null && vm.getConversations().size() > 0) {
            final List<ConversationVm> list = ConversationUtils.copyConversations(vm.getConversations());
            if (StringUtils2.isEmpty(list)) {
                return;
            }

            final List<ConversationInfoBean> list_con = new ArrayList<>();
            for (ConversationVm c : list) {
                Conversation conversation = c.getConversation();
                if (StringUtils2.isNotNull(conversation)&&conversation.getRecentContactType().intValue() == 0) {
                    String recentId = conversation.getRecentId();
                    String domainUserId = getDomainUserIdByUid(recentId);

                    if (StringUtils2.isNotEmpty(domainUserId)&&!domainUserId.equals("madeInChina")) {
                        ConversationInfoBean info = new ConversationInfoBean();
                        info.setChatUserId(recentId);
                        info.setDominUserId(domainUserId);
                        list_con.add(info);
                    }
                }
            }
            // This post uses its own Handler bound to the calling thread's looper, so the handler
            // cleanup in onDestroy does not cancel it.
            new Handler().postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    if (StringUtils2.isNotNull(list_con) && list_con.size() > 0) {
                        fetchOtherInfo(list_con);
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 500);
        }
    }

    //内部id
    private String getDomainUserIdByUid(String uid) {
        // Looks up the friend under the current user; returns an empty string instead of the id
        // when no friend or no domain id is found, so callers test only for emptiness.
        Friend f = MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getCurrentUserId(), uid);
        if (StringUtils2.isNotNull(f)){
            String hostUserId = f.getDomainUserId();
            if (StringUtils2.isNotEmpty(hostUserId)){
                return hostUserId;
            }else {
                return "";
            }
        }else {
            return "";
        }
    }

    @Override
    public void onPopupMenuClick(int tag, String chatId, int position) {
        // Only tag 0 has an effect; position is the list position stored in the menu at long-press
        // time.
        deleteConversation(position, tag);
    }

    /**
     * Removes the conversation at the given list position when tag is 0.
     */
    public void deleteConversation(int position, int tag) {
        if (tag == 0) {
            // Undoes the header offset, removes the row from the adapter first, then asks the SDK
            // to delete the recent contact by type and id.
            int index = position - 1;
            ConversationVm conversationVm = (ConversationVm) conversationAdapter.getItem(index);
            if (conversationVm != null && conversationVm.getConversation() != null) {
                conversationAdapter.removeItem(index);
                Integer conversationType = conversationVm.getConversation().getRecentContactType();
                conversationType.intValue();
                String chatId = conversationVm.getConversation().getRecentId();
                ChatSdkFacade.deleteRecentContact(conversationType, chatId);
            }
        }
    }

    /**
     * Holds only the most recent long-press menu; each long press replaces it.
     */
    private ConversationPopupMenu popupMenu;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = getContext();
        // Menu items come from a string-array resource, and the row's list position is stored so
        // onPopupMenuClick gets it back. Returning true consumes the long press so no item click
        // follows.
        popupMenu = new ConversationPopupMenu(context, true);
        String[] options = context.getResources().getStringArray(R.array.c);
        popupMenu.setMenuItems(options, PopupPosition.TOP_CENTER, position);
        popupMenu.showAtView(view);
        popupMenu.setOnMenuItemClickListener(this);
        return true;
    }

    public Disposable conversationUpdateDisposable;
    public View getHeaderLayout() {
        return headerLayout;
    }

    private static void disposeIfSet(Disposable disposable) {
        if (disposable != null) disposable.dispose();
    }

    /**
     * Disposes any earlier subscriptions first so a repeated call leaves no duplicate handlers.
     * Two separate subscriptions receive every MessageModel: one handles loading-related codes,
     * the other updates the shared conversation set.
     */
    protected void subscribeRxEvents() {
        disposeIfSet(midDataDisposable);
        disposeIfSet(messageDisposable);
        disposeIfSet(networkDisposable);
        disposeIfSet(loginoutDisposable);
        disposeIfSet(conversationUpdateDisposable);
        // Only type 103 is acted on, by handing the set to the handler as message 3.
        midDataDisposable = RxBus.getDefault().toObservable(MidDataModel.class).subscribe(midDataModel -> onAllConversationUpdate(midDataModel));

        messageDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel updateDataModel) throws Exception {
                if (updateDataModel == null)
                    return;
                int type = updateDataModel.getType();
                switch (type) {
                    // 1053 refetches friend info, 1052 schedules message 2 with the chat id 800 ms
                    // later, and 3049 and 3050 show and hide the fetch spinner.
                    case 1053:
                        loadFriendInfoDelayed();
                        break;
                    case 1052:
                        logger.v("createFragment:subscribe_msg");
                        String chatId = updateDataModel.getParam();
                        Message mesage = new Message();
                        mesage.what = 2;
                        mesage.obj = chatId;

                        handler.sendMessageDelayed(mesage, 800);
                        break;
                    case 3049:
                        showFetchLoading();
                        break;
                    case 3050:
                        showFetchEnd();
                        break;

                }
            }
        });

        networkDisposable = RxBus.getDefault().toObservable(NetworkEvent.class).subscribe(new Consumer<NetworkEvent>() {
            @Override
            public void accept(@NonNull NetworkEvent networkEvent) throws Exception {
                logger.v("网络变化了, type:" + networkEvent.getEventType().name());
                NetworkEvent.EVENTTYPE eventType = networkEvent.getEventType();
                processNetworkEvent(eventType);
            }
        });
        loginoutDisposable = RxBus.getDefault().toObservable(LoginoutModel.class).subscribe(new Consumer<LoginoutModel>() {
            @Override
            public void accept(@NonNull LoginoutModel loginoutModel) throws Exception {
                // Any login or logout event reloads the list from the watcher through message 1.
                handler.sendEmptyMessage(1);
            }
        });
        conversationUpdateDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(MessageModel updateDataModel) throws Exception {
                if (updateDataModel != null) {
                    // Read once per event and used only by codes 1063 and 1064; the other cases
                    // fetch the set from the holder again.
                    AllConversationVm vm = ConversationManagerHolder.getInstance().getAllConversationVm();

                    int type = updateDataModel.getType();
                    switch (type) {
                        case 3002:
                            // 3002 refreshes the unread count of the conversation found by type
                            // and id.
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationUnread(updateDataModel.getConversation().getRecentContactType(), updateDataModel.getConversation().getRecentId());
                            break;
                        case 1059:
                            // 1059 applies the new last message, last-unread timestamp and offline
                            // flag to the conversation found by type and id.
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversation(updateDataModel.getConversationInfoModel().getConversation().getRecentContactType(), updateDataModel.getConversationInfoModel().getConversation().getRecentId(),
                                    updateDataModel.getMessage(), updateDataModel.getLastUnreadTimeStamp(), updateDataModel.getConversationInfoModel().isOffline());
                            break;
                        case 1062:
                            // Name updates pass 0 for code 1062 and 1 for 1061; avatar updates
                            // pass 0 for 1056 and 1057 and 1 for 1058.
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationName(0, updateDataModel.getParam());
                            break;
                        case 1061:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationName(1, updateDataModel.getParam());
                            break;
                        case 1056:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationAvator(0, updateDataModel.getParam());
                            // falls through: the avatar is updated once more below
                        case 1057:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationAvator(0, updateDataModel.getParam());
                            break;
                        case 1058:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationAvator(1, updateDataModel.getParam());

                            break;
                        case 1063:
                            vm.updateConversationSendStatus(0, updateDataModel.getParam());
                            break;
                        case 603:
                            // Stranger info is applied only after a bind since the last pause;
                            // this return just ends handling of this event.
                            if (!conversationLoaded) return;
                            logger.v("WHAT_STRANGER_RSP, type:");
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationInfoForStrangePerson(0, updateDataModel.getParam());
                            break;
                        case 1064:
                            vm.updateConversationSendStatus(1, updateDataModel.getParam());
                            break;
                        case 10551:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationInfo(3, updateDataModel.getParam());
                            break;
                        case 1060:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationPublicIcon(1, updateDataModel.getParam());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Logs the size and forwards the whole set to the handler as message 3, where
     * ConversationHandler sorts it before binding.
     */
    private void onAllConversationUpdate(MidDataModel updateDataModel) throws Exception {
        if (updateDataModel != null) {
            int type = updateDataModel.getType();
            switch (type) {
                case 103:
                    logger.v("allConversationVm  size: " + updateDataModel.getAllConversationVm().getConversations().size() + "end");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = updateDataModel.getAllConversationVm();
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    final void setAdapterSource(AllConversationVm conversations, List<ConversationVm> list) {
        logger.v("createFragment:setAdapterSource");
        // A null set or an empty list binds a new empty AllConversationVm with a null list and
        // hides the hint. The hint is shown again only when TCP is connected in an overseas build.
        if (conversations == null||StringUtils2.isEmpty(list)) {
            AllConversationVm conversationVm = new AllConversationVm();
            conversationAdapter.bindData(conversationVm, null);
            binding.emptyHint.setVisibility(View.GONE);

            if (MTSDKCore.getDefault().onTcpConnectStatus()) {
                if (AppConfig2.isOverseas()){
                    showEmptyHint();
                }
            }
        } else {
            logger.v("createFragment:setAdapterSource 2");
            // Marks the load as finished (reported only once), hides the hint and the spinner,
            // then binds the data.
            onLoadConversationEnd();
            binding.emptyHint.setVisibility(View.GONE);
            showFetchEnd();
            conversationAdapter.bindData(conversations, list);
        }
    }

    public void showEmptyHint() {
        // Hides the fetch spinner so the spinner and the empty hint never show together.
        showFetchEnd();
        binding.emptyHint.setVisibility(View.VISIBLE);
        binding.emptyHint.setText(getString(R.string.Vd));
    }

    private void onLoadConversationStart() {
        logger.v("createFragment:onLoadConversationStart");
        // Load timing starts only outside overseas builds, while reportConversationLoad at the end
        // runs in either case.
        if (!AppConfig2.isOverseas()){
            TmTrackReporter.startConversationLoad();
        }
    }

    private void onLoadConversationEnd() {
        // conversationLoaded is set on every non-empty bind, while the report and the hook are
        // guarded by loadEndReported.
        conversationLoaded = true;
        if (!loadEndReported) {
            logger.v("createFragment:onLoadConversationEnd");
            loadEndReported = true;
            TmTrackReporter.reportConversationLoad();
            onConversationLoaded();
        }
    }

    private void showFetchLoading() {
        logger.v("showFetchLoading");
        AllConversationVm conversationsVO = MessageDataWatcher.getInstance().getConversationVm();
        // No spinner appears when conversations already exist. Otherwise message 5 hides it after
        // 5000 ms in case no 3050 event arrives.
        if (conversationsVO != null && conversationsVO.getConversations().size() > 0) {
            return;
        }

        Message msg = new Message();
        msg.what = 5;
        handler.sendMessageDelayed(msg, 5000);
        binding.fetchLoading.setVisibility(View.VISIBLE);
    }

    protected void showFetchEnd() {
        logger.v("showFetchEnd");
        binding.fetchLoading.setVisibility(View.GONE);

    }

    /**
     * Fetches extra info for a single chat user if it has a domain user id.
     */
    final void loadConversationByUid(String chatId) {
        List<ConversationInfoBean> list_con = new ArrayList<>();
        String domainUserId = getDomainUserIdByUid(chatId);

        if (StringUtils2.isNotEmpty(domainUserId)) {
            ConversationInfoBean info = new ConversationInfoBean();
            info.setDominUserId(domainUserId);
            info.setChatUserId(chatId);
            list_con.add(info);
            fetchOtherInfo(list_con);
        }
    }

    private void attachHeaderView(LinearLayout contentLayout) {
        // A View can have only one parent, so the cached header is detached before being added
        // again. removeAllViewsInLayout clears every child of that old parent, not just this view.
        if (cachedView != null) {
            contentLayout.removeAllViews();

            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }

            contentLayout.addView(cachedView);
        } else {
            // With no cache, a fresh header is built and added only if the subclass returns one;
            // otherwise contentLayout keeps its current children.
            View headerView = createHeaderView();
            if (headerView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(headerView);
            }
        }
    }
}
