/*
 * Shows the user's conversation list in a ListView with a header row for search, notices and an
 * offline tip, keeps the list in step with event bus traffic, and opens the right screen when a
 * row is tapped. Bus subscriptions made in subscribeEvents, plus one for TMessageEvent that lives
 * from onResume to onPause, either update the shared AllConversationVm in place or post to a
 * Handler whose what codes 1 to 5 reload, add, re-sort, time out or end loading. onCreateView sets
 * the order: inflate the binding, add the header, run initData, subscribe, set listeners, attach
 * the notice view, then request conversation info when already logged in. Subclasses supply the
 * header view, empty and retry screens, click hooks and fetchConversationInfo.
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
import com.zennoza.tm.tminner.android.processor.TaskExecutor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.AccessPageEvents;
import com.zennoza.tm.tminner.util.ChatTypeConstants;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.TrackUtils;
import com.zennoza.tm.tminner.utility.TMEventBus;
import com.talvino.tm_mid_transform_lib.RxBusBiu.MidDataModel;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.ConversationDatabind;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ArStateMapper;
import com.tm.support.mic.tmsupmicsdk.bean.ConversationInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter.ConversationAdapter;
import com.tm.support.mic.tmsupmicsdk.event.NetStatusEvent;
import com.tm.support.mic.tmsupmicsdk.inteface.ConversationListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ConversationEventHandler;
import com.tm.support.mic.tmsupmicsdk.officialAccount.TmOfficialAccountActivity;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.LocaleConfig;
import com.tm.support.mic.tmsupmicsdk.utils.SdkContext;
import com.tm.support.mic.tmsupmicsdk.utils.TimeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.TrackIdUtils;
import com.tm.support.mic.tmsupmicsdk.utils.NetStatusHolder;
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.SearchView;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.PopupPosition;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.ProductAnalyticsContract;

import commonutil.StringUtils2;
import conversationstore.ConversationManagerProvider;
import functions.MeetingListContract;

import greendao.gen.ChatDraftMsg;
import greendao.gen.Conversation;
import greendao.gen.Friend;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：会話列表
 */
public abstract class ConversationFragment extends Fragment implements ArStateMapper, ProductAnalyticsContract.ProductAnalyticsPresenter, AdapterView.OnItemLongClickListener , View.OnClickListener{

    /**
     * Created in initData and bound to the layout; its item positions are one lower than ListView
     * positions because the search header sits at ListView position 0.
     */
    private ConversationAdapter adapter;
    /**
     * Called in onCreateView, and again in attachCustomView when the first call returned null; a
     * non-null result is placed inside notifyLayout.
     */
    protected abstract View createHeaderView();
    protected abstract void showFetchingEmpty();
    /**
     * Runs once, 4000 ms after onConversationFetchTimeout finds no conversations while the TCP
     * link is not reported as disconnected.
     */
    protected abstract void onFetchRetry();
    protected abstract void onChatMessageClick(String recentId);
    protected abstract void onServiceClick();
    /**
     * Receives beans that each carry a chat user id and its domain user id, either a single new
     * contact from addConversationByUid or a batch built by loadConversationInfos.
     */
    protected abstract void fetchConversationInfo(List<ConversationInfoBean> list);


    /**
     * Holds the most recent long-press popup so that scrolling the list can dismiss it; a new
     * popup replaces it on each long press.
     */
    private ProductAnalyticsContract actionPopup;

    /**
     * Header view returned by createHeaderView in onCreateView; cleared in onDestroy.
     */
    private View customView;
    private SearchView searchView;
    private LinearLayout notifyLayout;
    /**
     * Stays null until onCreateView inflates it, so every method that touches binding must run
     * after that point.
     */
    private ConversationDatabind binding = null;

    /**
     * All five bus subscriptions below are disposed and replaced on each subscribeEvents call and
     * disposed in onDestroy; tEventSubscription instead follows onResume and onPause.
     */
    public Disposable midDataSubscription;
    private Disposable networkSubscription;
    private Disposable messageSubscription;
    private Disposable tEventSubscription;
    private Disposable loginoutSubscription;
    public Disposable conversationUpdateSubscription;
    private logging.Logger logger = new logging.Logger(ConversationFragment.class.getSimpleName());
    /**
     * True only when initData reads login status 2; onCreateView checks it to decide whether to
     * call loadConversationInfos straight away.
     */
    private boolean isLoggedIn = false;
    /**
     * Set true when a non-empty list reaches the adapter and reset in onPause; while false, type
     * 603 stranger updates are ignored.
     */
    private boolean isLoadFinished = false;;

    /**
     * Counts refreshOtherInfo calls over the life of the fragment and is never reset.
     */
    private int refreshCount = 0;

    private ConversationEventHandler eventHandler ;

    private ConversationListener clickListener ;
    /**
     * Handler() with no argument binds to the looper of the thread that constructs the fragment,
     * so messages posted here from bus callbacks are handled on that thread rather than on the
     * thread that delivered the event.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Senders of each code: 1 from initData and logout or login events, 2 from bus type
            // 1052 after 800 ms, 3 from mid data type 103, 4 from initData after 10000 ms, and 5
            // from showFetchLoading after 5000 ms.
            switch (msg.what) {
                //进来的时候进行转化
                case 1:
                    logger.log("createFragment:HandlerLeak");
                    AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
                    setAdapterSource(vm);
                    break;

                case 2:
                    // The user id from the bus event, passed through as the message object.
                    String msgUid = (String) msg.obj;
                    addConversationByUid(msgUid);
                    break;
                case 3:
                    //说明有数据更新了
                    AllConversationVm allConversationVm = (AllConversationVm) msg.obj;
                    //进行排序
                    allConversationVm.sort();
                    setAdapterSource(allConversationVm);
                    break;

                case 4:
                    onConversationFetchTimeout();
                    break;

                case 5:
                    hideFetchLoading();
                    break;
            }
        }
    };

    /**
     * Makes sure the load-end tracking event is sent only once per fragment instance, even though
     * isLoadFinished is cleared on every pause.
     */
    private boolean loadEndReported = false;

    /**
     * 后台新增一条会话
     */
    private void addConversationByUid(String userId) {


        List<ConversationInfoBean> conversationInfoBeans = new ArrayList<>();

        //需要先找domin。再请求接口
        String domainUid = getDomainUserId(userId);
        if (StringUtils2.isNotEmpty(domainUid)) {
            ConversationInfoBean bean = new ConversationInfoBean();
            bean.setDominUserId(domainUid);
            bean.setChatUserId(userId);
            conversationInfoBeans.add(bean);
            // Always a list of exactly one bean, handed to the subclass so it can request info for
            // the newly added conversation.
            fetchConversationInfo(conversationInfoBeans);
        }
    }

    private void handleMidData(MidDataModel model) throws Exception {

        if (model != null) {

            // Every model type other than 103 is dropped here.
            int type = model.getType();

            //会话列表数据解析完
            if (type == 103) {
                logger.log("allConversationVm  size: " + model.getAllConversationVm().getConversations().size() + "end");

                // The new view model is passed to the handler (what 3), which sorts it and sets it
                // on the adapter on the handler's thread.
                Message message = new Message();
                message.what = 3;
                message.obj = model.getAllConversationVm();
                handler.sendMessage(message);

            }
        }
    }

    /**
     * Disposing each old subscription first means a second call replaces the listeners instead of
     * stacking them, so no event is handled twice.
     */
    protected void subscribeEvents() {

        if (midDataSubscription != null) midDataSubscription.dispose();
        if (messageSubscription != null) messageSubscription.dispose();
        if (networkSubscription != null) networkSubscription.dispose();
        if (loginoutSubscription != null) loginoutSubscription.dispose();
        if (conversationUpdateSubscription != null) conversationUpdateSubscription.dispose();
        // A checked exception thrown by handleMidData goes to the RxJava subscriber.
        midDataSubscription =
                TMEventBus.getDefault().toObservable(MidDataModel.class).subscribe(
                        midDataModel -> handleMidData(midDataModel));
        // messageSubscription and conversationUpdateSubscription both receive every MessageModel;
        // this one handles the types that drive loading and info fetches, while the other handles
        // per-conversation field updates.
        messageSubscription = TMEventBus.getDefault().toObservable(MessageModel.class)
                .subscribe(new MeetingListContract<MessageModel>() {
                    @Override
                    public void accept(@NonNull MessageModel messageModel) throws Exception {

                        if (messageModel != null) {

                            int type = messageModel.getType();

                            if (type == 1052) {

                                logger.log("createFragment:subscribe_msg");
                                String userId = messageModel.getParam();
                                Message message = new Message();
                                message.what = 2;
                                message.obj = userId;
                                // The 800 ms delay comes before the friend lookup in
                                // addConversationByUid reads the domain user id.
                                handler.sendMessageDelayed(message, 800);
                            } else if (1053 == type) {
                                // Type 1053 rebuilds the info request for all single-chat
                                // conversations; see loadConversationInfos.
                                loadConversationInfos();

                            } else if (3050 == type) {
                                // Type 3050 hides the loading view and type 3049 shows it; both
                                // only take effect in the TM app, as checked inside those methods.
                                hideFetchLoading();

                            } else if (3049 == type) {
                                showFetchLoading();
                            }
                        }
                    }
                });

        networkSubscription = TMEventBus.getDefault().toObservable(NetworkEvent.class)
                .subscribe(new MeetingListContract<NetworkEvent>() {
                    @Override
                    public void accept(@NonNull NetworkEvent networkEvent) throws Exception {
                        logger.log("网络变化了, type:" + networkEvent.getEventType().name());
                        handleNetworkEvent(networkEvent.getEventType());
                    }
                });


        loginoutSubscription = TMEventBus.getDefault().toObservable(LoginoutModel.class)
                .subscribe(new MeetingListContract<LoginoutModel>() {
                    @Override
                    public void accept(@NonNull LoginoutModel loginoutModel) throws Exception {
                        // Any login or logout model reloads the list from MessageDataWatcher
                        // through handler code 1; an empty or null model there shows the empty
                        // state.
                        handler.sendEmptyMessage(1);
                    }
                });
        conversationUpdateSubscription = TMEventBus.getDefault().toObservable(MessageModel.class)
                .subscribe(new MeetingListContract<MessageModel>() {
                    @Override
                    public void accept(MessageModel messageModel) throws Exception {
                        if (messageModel != null) {

                            // These branches change the shared AllConversationVm in place; the
                            // number passed as the first argument goes to that view model's method
                            // unchanged.
                            AllConversationVm conversationVm = ConversationManagerProvider.getInstance().getAllConversationVm();
                            int type = messageModel.getType();
                            if (type == 603) {

                                if (isLoadFinished) {
                                    logger.log("WHAT_STRANGER_RSP, type:");
                                    ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationInfoForStrangePerson(0, messageModel.getParam());
                                }

                            } else if (type == 10551) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationInfo(3, messageModel.getParam());
                            } else if (type == 1056) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationAvator(0, messageModel.getParam());
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationAvator(0, messageModel.getParam());
                            } else if (type == 1057) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationAvator(0, messageModel.getParam());
                            } else if (1062 == type) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationName(0, messageModel.getParam());
                            } else if (1061 == type) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationName(1, messageModel.getParam());
                            } else if (1060 == type) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationPublicIcon(1, messageModel.getParam());
                            } else if (1058 == type) {
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationAvator(1, messageModel.getParam());
                            } else if (1059 == type) {
                                // Type 1059 carries a whole conversation info model; the recent
                                // type, recent id, message, last-unread time and offline flag are
                                // all read from it.
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversation(messageModel.getConversationInfoModel().getConversation().getRecentContactType(),
                                        messageModel.getConversationInfoModel().getConversation().getRecentId(),
                                        messageModel.getMessage(), messageModel.getLastUnreadTimeStamp(),
                                        messageModel.getConversationInfoModel().isOffline());
                            } else if (type == 1063) {
                                conversationVm.updateConversationSendStatus(0, messageModel.getParam());
                            } else if (type == 1064) {
                                conversationVm.updateConversationSendStatus(1, messageModel.getParam());
                            } else if (type == 3002) {
                                // Type 3002 resets unread state using the type and id of the
                                // event's own conversation object.
                                ConversationManagerProvider.getInstance().getAllConversationVm().updateConversationUnread(messageModel.getConversation().getRecentContactType(), messageModel.getConversation().getRecentId());
                            }
                        }
                    }
                });
    }

    /**
     * CONNECT_START and the two fetch stages hide the offline tip, while LOST_CONNECT and
     * CONNECT_FETCH_TIMEOUT show it; any other event type leaves it as it is.
     */
    private void handleNetworkEvent(NetworkEvent.EVENTTYPE eventType) {
        logger.log("ConversionFragment processStatus 中接收到的网络状态" + eventType);

        if (eventType == NetworkEvent.EVENTTYPE.CONNECT_START) {
            updateOfflineTip(true);
        } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_BEGIN) {
            updateOfflineTip(true);
        } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_END) {
            updateOfflineTip(true);
        } else if (eventType == NetworkEvent.EVENTTYPE.LOST_CONNECT) {
            updateOfflineTip(false);
        } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_TIMEOUT) {
            updateOfflineTip(false);
        }
    }

    /**
     * Uses the same mapping as handleNetworkEvent, but for the NetStatusEvent built in initData
     * from the status held in NetStatusHolder.
     */
    private void handleNetStatus(NetStatusEvent netStatusEvent) {
        logger.log("ConversionFragment processNetStatus 中接收到的网络状态" + netStatusEvent);

        if (netStatusEvent.getStatus() == NetStatusEvent.Status.CONNECT_START) {
            updateOfflineTip(true);
        } else if (netStatusEvent.getStatus() == NetStatusEvent.Status.CONNECT_FETCH_BEGIN) {
            updateOfflineTip(true);
        } else if (netStatusEvent.getStatus() == NetStatusEvent.Status.CONNECT_FETCH_END) {
            updateOfflineTip(true);
        } else if (netStatusEvent.getStatus() == NetStatusEvent.Status.LOST_CONNECT) {
            updateOfflineTip(false);
        } else if (netStatusEvent.getStatus() == NetStatusEvent.Status.CONNECT_FETCH_TIMEOUT) {
            updateOfflineTip(false);
        }
    }

    /**
     * An empty or null model still sets an empty AllConversationVm on the adapter so old rows are
     * cleared; the empty text appears only when the TCP link is up and the build is the TM app,
     * otherwise the view stays blank.
     */
    private void setAdapterSource(AllConversationVm vm) {

        logger.log("createFragment:setAdapterSource");

        //1.界面设置上数据源
        if (vm == null || vm.getConversations().size() <= 0) {
            AllConversationVm tempVm = new AllConversationVm();
            adapter.setDataSource(tempVm);
            binding.emptyView.setVisibility(View.GONE);
            if (MTSDKCore.getDefault().onTcpConnectStatus() && AppConfig2.isTmApp()) {
                showEmptyView();
            }
        } else {
            logger.log("createFragment:setAdapterSource 2");
            // The non-empty branch is the only place that marks the list as loaded, which is what
            // lets type 603 updates through.
            markConversationLoaded();
            binding.emptyView.setVisibility(View.GONE);
            // Has no effect outside the TM app; addSearchHeader already hides the loading view
            // there.
            hideFetchLoading();
            adapter.setDataSource(vm);
        }
    }

    /**
     * 标记会话列表加载完成
     */
    private void markConversationLoaded() {
        isLoadFinished = true;
        if (!loadEndReported) {
            logger.log("createFragment:onLoadConversationEnd");
            loadEndReported = true;
            // Called only from the non-empty branch of setAdapterSource, so a list that stays
            // empty never sends the load-end event.
            TrackUtils.trackLoadConversationEnd();
        }
    }

    /**
     * 标记会话列表开始加载
     */
    private void markConversationLoadStart() {
        logger.log("createFragment:onLoadConversationStart");
        // The load-start event is tracked only outside the TM app; the log line is written in both
        // cases.
        if (!AppConfig2.isTmApp()) {
            TrackUtils.trackLoadConversationStart();
        }
    }

    /**
     * Needs offlineLayout and offlineMsgView, which addSearchHeader sets, so it must not run
     * before that method.
     */
    private void updateOfflineTip(Boolean isOnline) {
        if (isOnline) {
            offlineLayout.setVisibility(View.GONE);
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
            LocaleConfig localeConfig = SdkContext.getInstance().getLocaleConfig();
            // The shorter offline text is used only when the configured locale is the Locale.CHINA
            // constant; a missing config or any other locale gets the buyer text.
            if (localeConfig != null && localeConfig.getLocale() == Locale.CHINA) {
                offlineMsgView.setText(getString(R.string.tm_support_conversion_off_line));
            } else {
                offlineMsgView.setText(getString(R.string.tm_support_conversion_off_line_for_buyer));
            }
        }

    }

    private LinearLayout offlineLayout;
    private TextView offlineMsgView;

    /**
     * 添加搜索头部和离线提示
     */
    @Override
    public void addSearchHeader(Context context, View rootView) {
        // The header is inflated without a parent and added to the list, so it takes ListView
        // position 0 and shifts every conversation down by one.
        View view = LayoutInflater.from(context).inflate(R.layout.tm_search_view_conversion, null);
        searchView = view.findViewById(R.id.search_view);
        notifyLayout = view.findViewById(R.id.linear_notify);
        offlineLayout = view.findViewById(R.id.con_ll_network_lose);
        offlineMsgView = view.findViewById(R.id.off_line_msg_tv);

        searchView.setOnClickListener(this);
        // Passing false for isSelectable keeps the header out of item selection, but positions
        // still count it; this is why removeConversationAt and onItemClick subtract one.
        binding.listView.addHeaderView(view,null,false);
        // In the TM app the search box is hidden and the loading view stays visible until
        // hideFetchLoading; otherwise search is shown and loading is hidden at once.
        if (AppConfig2.isTmApp()) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            binding.loadingView.setVisibility(View.GONE);
        }
    }


    //删除某条会话消息
    public void removeConversationAt(int position, int type) {
        // Type is the index of the chosen popup action; only action 0 deletes, and every other
        // action does nothing.
        if (type == 0) {
            //删除会话
            ConversationVm conversation = (ConversationVm) adapter.getItem(position - 1);
            if (conversation != null && conversation.getConversation() != null) {
                // The row is removed from the adapter before the stored conversation is deleted,
                // so the list updates even though the delete call comes after it.
                adapter.removeItemAtPosition(position - 1);
                //数据库删除存储
                int chatType = conversation.getConversation().getRecentContactType();
                String recentId = conversation.getConversation().getRecentId();
                ConversationUtils.deleteConversation(chatType, recentId);
            }
        }
    }


    //连接超时
    public void onConversationFetchTimeout() {
        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        // The error screen appears only when there are still no conversations and the TCP link is
        // not reported as disconnected; if the link is down, the offline tip covers that case
        // instead.
        if ((allConversationVm == null || allConversationVm.getConversations().size() <= 0)
                && !MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            //显示拉取等待异常界面，并且加入4秒重试
            showFetchingEmpty();
            // A fresh Handler on the current thread schedules a single retry; nothing here repeats
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFetchRetry();
                }
            }, 4000);
        }
    }

    /**
     * Hides the loading view first so the loading view and the empty text are never shown at the
     * same time.
     */
    public void showEmptyView() {
        hideFetchLoading();
        binding.emptyView.setVisibility(View.VISIBLE);
        binding.emptyView.setText(getString(R.string.tm_chat_empty));
    }

    public void refreshOtherInfo(List<ConversationInfoBean> list) {
        // The counter goes up before any check, so calls with no new info also use up the limit:
        // after ten calls of any kind, the next call with changes (refreshCount 11) returns
        // without updating.
        this.refreshCount ++;
        // The view model is read now, on the calling thread, and used later inside the task.
        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        if (!hasChangedInfo(list)) {
            logger.log("createFragment:isFreash is not");
            return;
        }

        if (refreshCount > 10) {
            return;
        }

        logger.log("createFragment:onRefreshOtherInfo");
        // The per-bean updates are passed to TaskExecutor instead of running inline; null beans in
        // the list are skipped.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (ConversationInfoBean bean : list) {
                    if (StringUtils2.isNotNull(bean)) {
                        // Each bean writes company name, full name, company id and company status
                        // for its chat user id, with 0 passed as the second argument.
                        allConversationVm.onSetAndUpdateConversationInfo(bean.getChatUserId(),0,
                                bean.getCompanyName(),bean.getFullName(),bean.getCompanyId(),bean.getCompanyStatus());
                    }
                }

            }
        });
    }

    /**
     * Returns true as soon as any non-null bean has a non-empty company name or full name. An
     * empty list gives false. A null name counts as empty. Any exception ends the scan and also
     * gives false, even if later beans have data.
     */
    protected boolean hasChangedInfo(List<ConversationInfoBean> list) {
        try {

            for (ConversationInfoBean bean : list) {

                if (StringUtils2.isNotNull(bean)) {
                    //判断差异
                    if (bean.getCompanyName() != null && !bean.getCompanyName().equals("")) {
                        return true;
                    }

                    if (bean.getFullName() != null && !bean.getFullName().equals("")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void setListeners() {
        // Long press opens the action popup through onItemLongClick on this fragment.
        binding.listView.setOnItemLongClickListener(this);
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Subtract one for the header row; clicking the header gives index -1, and the
                // null check below handles a null item.
                final ConversationVm item = (ConversationVm) adapter.getItem(i - 1);
                // Each branch below calls trackListView once before returning, and a null item is
                // tracked at the end, so every click is tracked exactly once.
                if (item != null && item.getConversation() != null) {

                    int chatType = item.getConversation().getRecentContactType();

                    //1.说明是系统tmjr的消息
                    if (MTCoreData.getDefault().getContactIds().contains(item.getConversation().getRecentId())) {
                        onChatMessageClick(item.getConversation().getRecentId());
                        long now = TimeUtils.currentTime();
                        // Unread is cleared on the row, and the open time is saved against the
                        // current user, recent id and chat type so the unread count can be worked
                        // out again later.
                        item.setUnread(0);//置为已读
                        MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getUserId(), item.getConversation().getRecentId(), chatType, now);
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                        return;
                    }

                    // Service rows call the listener with a fixed event code in the TM app and
                    // onServiceMessageClick elsewhere, then clear unread and call the subclass
                    // hook.
                    if (chatType == ChatTypeConstants.SERVICE) {
                        //认为是系统服务
                        if (clickListener != null) {
                            if (AppConfig2.isTmApp()) {
                                clickListener.onTMClickEvent("200020");
                            } else {
                                clickListener.onServiceMessageClick();
                            }
                        }
                        long now = TimeUtils.currentTime();
                        item.setUnread(0);//置为已读
                        MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getUserId(), item.getConversation().getRecentId(), chatType, now);
                        onServiceClick();
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                        return;
                    } else if (chatType == ChatTypeConstants.COMPANY) {
                        Bundle bundle = new Bundle();
                        String userId = MTCoreData.getDefault().getUserid();
                        // A company row opens the chat directly only when a draft record exists
                        // and its chat type is not 3; without a draft, or when its type is 3,
                        // control falls through to the general path below.
                        ChatDraftMsg chatDraftMsg = MTCoreData.getDefault().findChatDraftMsgFromDB(userId, item.getConversation().getRecentContactType(), item.getConversation().getRecentId());
                        if (StringUtils2.isNotNull(chatDraftMsg)) {
                            int chatCounttype = chatDraftMsg.getChatType();
                            if (chatCounttype != 3) {

                                if (clickListener != null) {
                                    String companyId = item.getConversation().getRecentId();
                                    if (StringUtils2.isNotNull(companyId)) {

                                        if (AppConfig2.isTmApp()) {
                                            clickListener.onTMClickEvent("200001", "T0006", companyId);
                                        } else {
                                            clickListener.onCompanyClick(companyId);
                                        }
                                    }
                                }
                                // This path uses the draft's chat type, not the conversation's
                                // recent type, for chat_type_key.
                                bundle.putInt("chat_type_key", chatCounttype);
                                bundle.putString("chat_id_key", item.getConversation().getRecentId());
                                bundle.putString("chat_default_name", item.getConversationName());
                                bundle.putString("companyId", item.getCompanyId());
                                bundle.putString("companyName", item.companyNameToJumpChatlist());
                                bundle.putString("companyStatus", item.getCompanyStatus());
                                bundle.putBoolean("isTmChatEntry", true);

                                Intent intent = new Intent(getActivity(), ChatListActivity.class);
                                // CLEAR_TOP reuses an existing ChatListActivity in the task and
                                // finishes the activities above it instead of stacking a new copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                                return;
                            }
                        }
                    } else if (chatType == 3) {
                        //说明是中国制造网帐号
                        if(StringUtils2.isNotEmpty(item.getConversationName())) {
                            // The tracking call records an event only when the name contains a
                            // fixed marker text; see trackMadeInChinaClick.
                            trackMadeInChinaClick(item.getConversationName(),i);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("official_chat_type_key", item.getConversation().getRecentContactType());
                        bundle.putString("official_chat_id_key", item.getConversation().getRecentId());
                        bundle.putString("official_chat_default_name", item.getConversationName());
                        Intent intent = new Intent(getActivity(), TmOfficialAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Assumes getActivity() is not null, which holds while the fragment is
                        // attached and receiving clicks.
                        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                        return;
                    }

                    // General path for every other chat type and for company rows without a usable
                    // draft: notify the listener, log access-page events, then open
                    // ChatListActivity.
                    if (clickListener != null) {
                        String companyId = item.getConversation().getRecentId();
                        if (StringUtils2.isNotNull(companyId)) {
                            if (AppConfig2.isTmApp()) {
                                clickListener.onTMClickEvent("200001", "T0006", companyId);
                            } else {
                                clickListener.onCompanyClick(companyId);
                            }
                        }
                    }
                    try {
                        if (!AppConfig2.isTmApp()) {
                            // Outside the TM app, the stored timestamp for this conversation is
                            // used to count unread access pages, and one AccessPageShow event is
                            // tracked per page.
                            long latestBussinessTimeStamp =
                                    DBHelper.getDefault().getLastTimestampService().getDataTimestamp(
                                            MTCoreData.getDefault().getUserid()
                                            , item.getConversation().getRecentId()
                                            , item.getConversation().getRecentContactType()
                                    );
                            // For example, a count of 3 tracks three identical events, and a count
                            // of 0 or less tracks none.
                            int number = MTCoreData.getDefault().getUnReadAccessPageNum(String.valueOf(latestBussinessTimeStamp));
                            for (int aa = 0; aa < number; aa++) {
                                TrackUtils.trackAccessPage(AccessPageEvents.AccessPageShow.code);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("chat_type_key", item.getConversation().getRecentContactType());
                    bundle.putString("chat_id_key", item.getConversation().getRecentId());
                    bundle.putString("chat_default_name", item.getConversationName());
                    bundle.putString("companyId", item.getCompanyId());

                    bundle.putString("companyName", item.companyNameToJumpChatlist());
                    bundle.putString("companyStatus", item.getCompanyStatus());
                    bundle.putBoolean("isTmChatEntry", true);
                    Intent intent = new Intent(getActivity(), ChatListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                    return;
                }
                // Reached only when the clicked row has no conversation or is the header.
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Any scroll callback closes an open action popup so that it does not float over
                // rows that have moved.
                if (actionPopup != null) {
                    actionPopup.dismiss();
                }
            }
        });
    }

    /**
     * Sends a fixed search-click event with a new track id for this screen.
     */
    public void reportSearchClick() {
        TMSensorEventContent eventContent = new TMSensorEventContent();
        eventContent.setTrackId(TrackIdUtils.newTrackId());
        eventContent.setSt("38");
        eventContent.setModule("message top_function");
        eventContent.setScreen_name(ConversationFragment.class.getName());
        TrackUtils.trackEvent(eventContent);
    }

    public void trackMadeInChinaClick(String s ,int i) {
        if (s.contains("中国制造网")) {
            TMSensorEventContent eventContent = new TMSensorEventContent();
            eventContent.setTrackId(TrackIdUtils.newTrackId());
            // The rank is the raw ListView position, so it still counts the header: the first
            // conversation row reports "1".
            String rankNumber = "" + i;
            eventContent.setRankNumber(rankNumber);
            eventContent.setElementContent(s);
            eventContent.setModule("message list");
            eventContent.setScreen_name(ConversationFragment.class.getName());
            TrackUtils.trackEvent(eventContent);
        }
    }
    /**
     * Only the TM app shows the loading view, so outside it this method only logs.
     */
    protected void hideFetchLoading() {
        //loading结束
        logger.log("showFetchEnd");
        if (!AppConfig2.isTmApp()) {
            return;
        }
        binding.loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean isInterceptBack() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tm_fragment_converation;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void initData() {

        logger.log("createFragment:initData");
        // Status 2 is the only value that marks the user as logged in for this fragment.
        int loginStatus = MTDtManager.getDefault().getLoginStatus();
        MTDtManager.getDefault();

        if (loginStatus == 2) {
            isLoggedIn = true;
        }

        // The adapter must exist before handler code 1 calls setAdapterSource; sendEmptyMessage
        // queues that call, so it runs after this method returns.
        adapter = new ConversationAdapter();
        binding.setAdapter(adapter);
        handler.sendEmptyMessage(1);

       // Both are read from SdkContext once, here; later changes in SdkContext do not reach this
       // fragment.
       eventHandler = SdkContext.getInstance().getEventHandler();
       clickListener = SdkContext.getInstance().getClickListener();
        // Applies the last known connection status right away, so the offline tip is correct
        // before any network event arrives; this is why addSearchHeader has to run first.
        handleNetStatus(new NetStatusEvent(NetStatusHolder.getInstance().status));
        // After 10 seconds, handler code 4 checks whether the list is still empty and shows the
        // retry screen if so.
        handler.sendEmptyMessageDelayed(4, 10000);
    }

    @Override
    public void onAttach(Context context) {
        // Wrapping the context with the configured locale, or the context's own locale when there
        // is no config, makes getString in this fragment resolve in that language.
        LocaleConfig localeConfig = SdkContext.getInstance().getLocaleConfig();
        if(localeConfig != null ) {
            super.onAttach(ContextUtils.wrapContext(context,localeConfig.getLocale()));
        } else {
            super.onAttach(ContextUtils.wrapContext(context,ContextUtils.getLocale(context)));
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the search box uses this listener; a click opens local search after notifying the
        // listener and tracking the click.
        if (view.getId() == R.id.search_view) {
            if (this.clickListener != null) {
                clickListener.onSearchClick();
            }
            reportSearchClick();
            startActivity(new Intent(getActivity(), LocalSearchConversionActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later step in this method reads binding, so inflation has to come first.
        binding = DataBindingUtil.inflate(inflater ,getLayoutId(), container, false);
        customView = createHeaderView();
        markConversationLoadStart();
        // Has to run before initData, which updates the offline tip, and before attachCustomView,
        // which needs notifyLayout.
        addSearchHeader(getActivity(), binding.getRoot());
        initData();
        subscribeEvents();
        // setListeners is placed after initData, so the listeners read the adapter that initData
        // creates.
        setListeners();
        attachCustomView(notifyLayout);


        // isLoggedIn is set inside initData, so this check must follow it.
        if (isLoggedIn) {
           loadConversationInfos();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (networkSubscription != null) {
            networkSubscription.dispose();
            networkSubscription = null;
        }

        if (midDataSubscription != null) {
            midDataSubscription.dispose();
            midDataSubscription = null;
        }

        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }

        if (conversationUpdateSubscription != null) {
            conversationUpdateSubscription.dispose();
            conversationUpdateSubscription = null;
        }

        if (loginoutSubscription != null) {
            loginoutSubscription.dispose();
            loginoutSubscription = null;
        }

        if (customView != null) {
            customView = null;
        }

        if(handler != null) {
            // Drops pending handler messages such as the 10-second timeout and the delayed add or
            // hide, so none of them touch binding after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int position, long id) {
        final Context context = getContext();
        // A new popup for every long press, built with the row's ListView position so the
        // selection callback can send it back.
        actionPopup = new ProductAnalyticsContract(context, true);
        actionPopup.setActions(context.getResources().getStringArray(
                R.array.tm_chat_msg_action), PopupPosition.TOP_CENTER, position);
        actionPopup.show(view);
        actionPopup.setOnActionSelectedListener(this);
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }

    @Override
    public void onActionPopupSelected(int position, final String item, int orign) {
        // Arguments are swapped on purpose: orign is passed as the row position and the selected
        // action index as the type, which removeConversationAt checks for 0.
        removeConversationAt(orign, position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with subscribeTMessageEvent in onResume, so TMessageEvent is handled only while
        // the fragment is resumed.
        if (tEventSubscription != null) {
            tEventSubscription.dispose();
            tEventSubscription = null;
        }
        // Clearing this flag stops type 603 stranger updates until the next non-empty list reaches
        // the adapter.
        isLoadFinished = false;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        subscribeTMessageEvent();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void subscribeTMessageEvent() {
        // Replaced on every resume; onPause disposes it first, so only one subscription is live at
        // a time.
        tEventSubscription = TMEventBus.getDefault().toObservable(TMessageEvent.class)
                .subscribe(new MeetingListContract<TMessageEvent>() {
                    @Override
                    public void accept(@NonNull TMessageEvent tMessageEvent) throws Exception {

                        // Events are dropped when SdkContext supplied no event handler.
                        if (tMessageEvent != null && eventHandler != null) {
                            eventHandler.handleEvent(getActivity(),tMessageEvent);
                        }
                    }
                });
    }


    /**
     * 把自定义的customView加入到RootView里面
     *
     */
    private void attachCustomView(LinearLayout notifyLayout) {
        // Before customView is added, every child of its old parent is removed, not only
        // customView, so it can be attached here.
        if (customView != null) {
            notifyLayout.removeAllViews();
            ViewGroup p = (ViewGroup) customView.getParent();
            if (p != null) p.removeAllViewsInLayout();
            notifyLayout.addView(customView);
        } else {
            // When the first createHeaderView call returned null it is asked again, and
            // notifyLayout is left as it is if that result is also null.
            View headerView = createHeaderView();
            if (headerView != null) {
                notifyLayout.removeAllViews();
                notifyLayout.addView(headerView);
            }
        }
    }

    /**
     * 加载用户businessUserId
     */
    private void loadConversationInfos() {
        AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
        // Nothing is requested while the watcher holds no conversations.
        if (vm == null || vm.getConversations().size() <= 0) {
            return;
        }
        List<ConversationVm> list = vm.getConversations();
        List<ConversationInfoBean> infoList = new ArrayList<>();
        for (ConversationVm temp : list) {
            Conversation conversation = temp.getConversation();
            // Only conversations with recent contact type 0 are collected; rows without a
            // conversation object are skipped.
            if (StringUtils2.isNotNull(conversation) && conversation.getRecentContactType().intValue() == 0) {


                String userId = conversation.getRecentId();


                String businessId = getDomainUserId(userId);
                if (StringUtils2.isNotEmpty(businessId)) {
                    // Empty domain ids and one fixed marker value are left out of the request.
                    if(!businessId.equals("madeInChina")) {
                        ConversationInfoBean bean = new ConversationInfoBean();
                        bean.setChatUserId(userId);
                        bean.setDominUserId(businessId);
                        infoList.add(bean);
                    }
                }
            }
        }

        // The request is sent 500 ms later on the current thread and only when at least one bean
        // was collected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //进行接口调用
                if (StringUtils2.isNotNull(infoList) && infoList.size() > 0) {
                    fetchConversationInfo(infoList);
                }
            }
        }, 500);
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Looks up the friend record for the current user and this user id, and returns an empty
     * string when there is no record or its domain id is empty, never null.
     */
    private String getDomainUserId(String userId) {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getUserId(), userId);
        if (StringUtils2.isNotNull(friend)) {
            String businessUsrId = friend.getDomainUserId();
            if (StringUtils2.isNotEmpty(businessUsrId)) {
                return businessUsrId;
            }
        }
        return "";
    }

    private void showFetchLoading() {
        //loading 的过程中

        logger.log("showFetchLoading");
        // Only the TM app shows the loading view, so other builds only log.
        if (!AppConfig2.isTmApp()) {
            return;
        }

        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        if (allConversationVm != null) {
            // The loading view is not shown when conversations are already present.
            if (allConversationVm.getConversations().size() > 0) {
                return;
            }
        }

        Message message = new Message();
        message.what = 5;
        // Handler code 5 hides the view after 5000 ms even if no 3050 event arrives; for example,
        // shown at t, hidden by t+5000 at the latest.
        handler.sendMessageDelayed(message,5000);
        binding.loadingView.setVisibility(View.VISIBLE);
    }
}
