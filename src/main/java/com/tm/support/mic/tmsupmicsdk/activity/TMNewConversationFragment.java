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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.TMSensorEventContent;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.FlagStateHolder;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.RxBus;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.talvino.tm_mid_transform_lib.RxBusBiu.MidDataModel;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationComparator;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BaseActivityDelegate;
import com.tm.support.mic.tmsupmicsdk.bean.ConversationInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter.NewDataBindingConversationAdapter;
import com.tm.support.mic.tmsupmicsdk.event.ConnectStateModel;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.officialAccount.TmOfficialAccountActivity;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ConnectionState;
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.PendReplyRepository;
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager;
import com.tm.support.mic.tmsupmicsdk.utils.StateFlowUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.TimerUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.SearchView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMStateView;
import com.tm.support.mic.tmsupmicsdk.view.guide.ConversationListGuideHelper;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.ConversationPopupMenu;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.PopupPosition;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.TmPromptView;
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import manager.ConversationManagerHolder;

import greendao.gen.ChatDraftMsg;
import greendao.gen.Conversation;
import greendao.gen.Friend;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.ArrayUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.tracking.ViewClickTracker;

/**
 * Conversation list that subclasses complete by supplying the header, friend-info handling and
 * navigation callbacks. It switches between the full list, an unread filter, and a pending-reply
 * list kept in a flag on MTDtManager.
 */
@NBSInstrumented
public abstract class TMNewConversationFragment extends Fragment implements BaseActivityDelegate, View.OnClickListener {
    NewDataBindingConversationAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout headerBarLayout;
    private LinearLayout netTipLayout;
    private TextView unreadCountText;
    private LinearLayout unreadContainer;
    private FrameLayout bannerContainer;
    private LinearLayout topBannerLayout;
    private TextView emptyText;
    private LinearLayout loadingLayout;
    private TMStateView stateView;
    private LinearLayout tipLayout;
    private LinearLayout pendReplyLayout;
    Logger2 logger = new Logger2(TMNewConversationFragment.class.getSimpleName());
    private SearchView searchView;
    private LinearLayout contentLayout;
    private EventHandler eventHandler;
    private TrackListener clickListener;
    private TextView netTipText;
    private View headerView;
    private View inflatedView;
    private TmPullToRefreshView refreshView;
    private boolean isLoggedIn = false;
    /**
     * True only after the full list has been shown once. It is reset in onPause, so stranger
     * updates (603) are ignored until setAdapterSource runs again.
     */
    private boolean isListLoaded = false;
    /**
     * Counts refreshOtherInfo calls. The method stops working once this passes 100.
     */
    private int refreshCount = 0;
    private boolean isLoadEndReported = false;
    /**
     * True while the list shows only unread or pinned conversations from unreadConversations
     * instead of the full list.
     */
    private boolean isUnreadFilter = false;
    private List<ConversationVm> unreadConversations = new ArrayList<>();
    private ConversationPopupMenu promptView;
    public Disposable midDataDisposable;
    private Disposable eventDisposable;
    private Disposable messageDisposable;
    private Disposable networkDisposable;
    private Disposable loginoutDisposable;
    public Disposable statusDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean isResumed = false;
    /**
     * Rebuilt from local data by refreshPendReplyList and updated in place by the timer and by
     * info refreshes.
     */
    private List<ConversationVm> pendReplyList = new ArrayList<>();
    private TimerUtil tickTimer = new TimerUtil();
    private boolean pendReplyFetchError = false;
    /**
     * Zero means the pending-reply footer has not yet recorded a fetch time.
     */
    private long lastUpdateTime = 0L;
    /**
     * Follows the flag observed in initData. Pause, resume and destroy only touch the timer while
     * this is true.
     */
    private boolean isTimerRunning = false;
    

    
    @SuppressLint("StringFormatInvalid")
    private void showFooterTip() {
        // Simple mode adds the end-of-list footer only while the unread bar is showing. The full
        // mode skips it while pending-reply mode is on. In both cases load-more is then turned
        // off.
        if (AppConfig2.isSimpleMode()) {
            if (unreadContainer.getVisibility() != View.GONE) {
                View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.S4, null);
                TextView footerTextView1 = footerView.findViewById(R.id.Uv);
                footerTextView1.setText(getResources().getString(R.string.lf, DateUtil.formatRelativeTime(TimeUtil.currentMillis())));
                footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(78.0F)));
                adapter.addFooterView(footerView);
                refreshView.finishLoadMore();
                refreshView.setEnableLoadMore(false);
            }
        } else {
            if (MTDtManager.getDefault().isClickPendReply) return;
            View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.R4, null);
            TextView footerTextView2 = footerView.findViewById(R.id.Uv);
            footerTextView2.setText(getResources().getString(R.string.lf, DateUtil.formatRelativeTime(TimeUtil.currentMillis())));
            footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(78.0F)));
            adapter.addFooterView(footerView);
            refreshView.finishLoadMore();
            refreshView.setEnableLoadMore(false);
        }
    }
    
    private void processNetworkStatus(NetworkEvent.EVENTTYPE status) {
        logger.v("ConversionFragment processStatus 中接收到的网络状态" + status);
        // Network events are ignored until a login request has been sent.
        if (!MTDtManager.getDefault().isSendLoginReq) {
            return;
        }
        // CONNECT_START only schedules the "connecting" state, two seconds later. If the fetch
        // begins within those two seconds, message 8 is removed and the state is never shown.
        if (status == NetworkEvent.EVENTTYPE.CONNECT_START) {
            handler.sendEmptyMessageDelayed(8, 2000);
        } else if (status == NetworkEvent.EVENTTYPE.CONNECT_FETCH_BEGIN) {
            handler.removeMessages(8);
        } else if (status == NetworkEvent.EVENTTYPE.CONNECT_FETCH_END) {
            // A finished fetch resets the reconnect counter and clears any earlier pending-reply
            // error, so the pending list is fetched again.
            MTDtManager.getDefault().resetConnectTimes();
            handler.removeMessages(8);
            pendReplyFetchError = false;
            showNetTip(true);
            fetchPendReplyIfNeeded();
        } else if (status == NetworkEvent.EVENTTYPE.LOST_CONNECT) {
            logger.v("ConversionFragment getConnectTimes mStatus LOST_CONNECT");

            showNetTip(false);
        } else if (status == NetworkEvent.EVENTTYPE.CONNECT_FETCH_TIMEOUT) {
            showNetTip(false);
        }else if (status == NetworkEvent.EVENTTYPE.CHECK_FETCH_END_STATUS) {
            showNetTip(true);
        }
    }
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new MessageHandler2(this);
    
    /**
     * Keeps the watcher's sorted order and only entries with unread > 0. The result replaces the
     * filter list and the adapter data.
     */
    private void loadUnreadList() {
        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        List<ConversationVm> unreadList = new ArrayList<>();
        if (allConversationVm != null && !allConversationVm.getConversations().isEmpty()) {
            List<ConversationVm> sortedList = ConversationUtils.getSortedConversations(allConversationVm);
            for (ConversationVm vm : sortedList) {
                if (vm.getUnread() > 0) {
                    unreadList.add(vm);
                }
            }
        }
        updateEmptyView(unreadList);
        this.unreadConversations = unreadList;
        adapter.setNewData(unreadConversations);
    }
    
    /**
     * Every entry with the same recent id and contact type is removed, not just the first.
     */
    private void removeConversationFromList(ConversationVm orgVm) {
        if (unreadConversations == null || unreadConversations.isEmpty()) return;
        Iterator<ConversationVm> iterator = unreadConversations.iterator();
        String recentId = orgVm.getConversation().getRecentId();
        int contentType = orgVm.getConversation().getRecentContactType().intValue();
        while (iterator.hasNext()) {
            ConversationVm item = iterator.next();
            if (item.getConversation().getRecentId().equals(recentId) && item.getConversation().getRecentContactType().intValue() == contentType) {
                iterator.remove();
            }
        }
    }
    
    /**
     * Rebuilds the unread-filter list in place and returns that same list object. Every unread
     * conversation in the new data replaces any entry with the same id and contact type. Pinned
     * entries that now have no unread messages move to the top. Entries that were read while the
     * filter was on stay where they were, so they do not vanish under the user's finger. For
     * example, old list [A read, B pinned and read] with new unread C gives [B, A, C].
     */
    private List<ConversationVm> sortAndMergeConversations(List<ConversationVm> unreadList) {
        List<ConversationVm> unreadList1 = new ArrayList<>();
        List<ConversationVm> topList = new ArrayList<>();
        for (ConversationVm vm : unreadList) {
            if (vm.getUnread() > 0) {
                String recentId = vm.getConversation().getRecentId();
                int contentType = vm.getConversation().getRecentContactType().intValue();
                Iterator<ConversationVm> iterator = unreadConversations.iterator();
                while (iterator.hasNext()) {
                    ConversationVm item = iterator.next();
                    if (item.getConversation().getRecentId().equals(recentId) && item.getConversation().getRecentContactType().intValue() == contentType) {
                        iterator.remove();
                    }
                }
                if (vm.isTop()) {
                    topList.add(vm);
                } else {
                    unreadList1.add(vm);
                }
            }
        }
        // Only the old list is scanned here, so a pinned read conversation that was never in the
        // filtered view is not added.
        Iterator<ConversationVm> iterator = unreadConversations.iterator();
        while (iterator.hasNext()) {
            ConversationVm conversation = iterator.next();
            if (conversation.getUnread() == 0 && conversation.isTop()) {
                topList.add(conversation);
                iterator.remove();
            }
        }
        Collections.sort(topList, new ConversationComparator());
        Collections.sort(unreadList1, new ConversationComparator());
        // Pinned entries go first and new unread ones go last. Everything left over from the
        // previous list stays in the middle in its old order.
        unreadConversations.addAll(0, topList);
        unreadConversations.addAll(unreadList1);
        return unreadConversations;
    }
    
    /**
     * Pending-reply mode has its own menu. Otherwise the pinned state picks the base menu, and one
     * more item is added for a conversation that is replying to a pending message.
     */
    private String[] getPopupMenuItems(int index) {
        if (MTDtManager.getDefault().isClickPendReply) return getResources().getStringArray(R.array.h);
        ConversationVm conversationVM = adapter.getItem(index);
        String[] menuItems = getResources().getStringArray(R.array.c);
        if (conversationVM != null && conversationVM.getConversation() != null) {
            if (conversationVM.isTop()) {
                menuItems = getResources().getStringArray(R.array.e);
            } else {
                menuItems = getResources().getStringArray(R.array.c);
            }
            if (conversationVM.isReplyingPendMsg()) {
                menuItems = ArrayUtils.add(menuItems, getResources().getString(R.string.ti));
            }
        }
        return menuItems;
    }
    
    /**
     * This is the single entry point that redraws the list for the current mode: unread filter,
     * pending reply, or full list. A null or empty model clears the list, and in simple mode it
     * also hides the unread bar and shows the empty state.
     */
    final void setAdapterSource(AllConversationVm allConversationVm) {
        logger.v("createFragment:setAdapterSource");
        if (allConversationVm != null && !allConversationVm.getConversations().isEmpty()) {
            logger.v("createFragment:setAdapterSource" + allConversationVm.getConversations().size());
            List<ConversationVm> all = ConversationUtils.getSortedConversations(allConversationVm);
            // The unread badge is refreshed before the mode branches, so it updates in all three
            // modes.
            updateUnreadCount();
            setLoadingEnabled(true);
            if (isUnreadFilter) {
                unreadConversations = sortAndMergeConversations(all);
                updateEmptyView(unreadConversations);
                adapter.setNewData(unreadConversations);
            } else {
                if (MTDtManager.getDefault().isClickPendReply) {
                    refreshPendReplyList(false);
                } else {
                    logger.v("createFragment:setAdapterSource 2");
                    // Reaching the full list is what marks loading as ended. The load-end report
                    // is sent only the first time.
                    onLoadConversationEnd();
                    emptyText.setVisibility(View.GONE);
                    hideFetchLoading();
                    adapter.setNewData(all);
                    // A footer means the end of the list was already reached, so load-more is
                    // turned back on only when there is none.
                    if (refreshView != null && adapter.getFooterLayout() == null) {
                        refreshView.setEnableLoadMore(true);
                    }
                }
            }
        } else {
            adapter.setNewData(new ArrayList<>());
            emptyText.setVisibility(View.GONE);
            if (AppConfig2.isSimpleMode()) {
                unreadContainer.setVisibility(View.GONE);
                showEmptyState();
            }
        }
    }
    
    private void showConversationMenu(View view, int position) {
        String[] menuItems = getPopupMenuItems(position);
        final ConversationVm clicked = adapter.getItem(position);
        promptView = new ConversationPopupMenu(getActivity(), true);
        promptView.setPromptClickListener(new TmPromptView.PromptItemClickListener() {


            @Override
            public void onPromptItemClick(int i, View parentView) {
                TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
                if (trackListener != null) {
                    Map<String, String> map = new HashMap<>();
                    // Only the item at index 1 is tracked, with a value that depends on the pinned
                    // state.
                    if (i == 1) {
                        if (clicked != null && clicked.isTop()) {
                            map.put("st", "248");
                        } else {
                            map.put("st", "247");
                        }
                        trackListener.onTrackEvent(getClass().getName(), getActivity(), parentView, map);
                    }
                }
            }
        });
        promptView.show(menuItems, PopupPosition.TOP_CENTER, position);
        promptView.anchorTo(view);
        promptView.setMenuItemClickListener(new ConversationPopupMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int selectedId, String selectedText, int position) {
                onPopupItemSelected(position, selectedId);
            }
        });
    }
    
    /**
     * Any item in this menu ignores the pending reply for the conversation at that position.
     */
    private void showPendMenu(View view, int position) {
        String[] menuItems = getPopupMenuItems(position);
        promptView = new ConversationPopupMenu(getActivity(), true);
        promptView.show(menuItems, PopupPosition.TOP_CENTER, position);
        promptView.anchorTo(view);
        promptView.setMenuItemClickListener(new ConversationPopupMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int selectedId, String selectedText, int position) {
                ConversationVm conversationVM = adapter.getItem(position);
                if (conversationVM != null && conversationVM.getConversation() != null) {
                    ChatSdkFacade.removePendingReplyUser(conversationVM.getConversation().getRecentId());
                }
            }
        });
    }
    
    private void refreshConversations() {
        checkEmptyAndShowTip();
        onRefreshData();
    }
    
    private void showNetTip(Boolean status) {
        if (!MTDtManager.getDefault().isSendLoginReq) return;
        if (status) {
            updateConnectStatus(false);
            netTipLayout.setVisibility(View.GONE);
        } else {
            logger.v("ConversionFragment showNetTip getConnectTimes" + MTDtManager.getDefault().getConnectTimes());
            if (!NetworkUtils2.isConnected(requireActivity())) {
                updateConnectStatus(false);
                netTipLayout.setVisibility(View.VISIBLE);
            } else {
                updateConnectStatus(true);
                netTipLayout.setVisibility(View.GONE);
                // The banner text is shown only after 30 or more reconnect attempts while the
                // device itself is online. Below that, the connect state alone reports progress.
                if (MTDtManager.getDefault().getConnectTimes() >= 30) {
                    netTipLayout.setVisibility(View.VISIBLE);
                    // The text is picked by comparing the configured locale with Locale.CHINA by
                    // identity, so another Locale instance with the same language and country
                    // takes the other string.
                    if (ConfigManager.getInstance().getUserConfig().getLocale() == Locale.CHINA) {
                        netTipText.setText(getString(R.string.Sn));
                    } else {
                        netTipText.setText(getString(R.string.Tn));
                    }
                }
            }
        }
    }
    
    private void subscribeMessageEvent() {
        eventDisposable = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent event) throws Exception {
                if (event != null && eventHandler != null) {
                    eventHandler.handleMessageEvent(getActivity(), event);
                }
            }
        });
    }
    
    @SuppressLint("SetTextI18n")
    private void updateUnreadCount() {
        if (AppConfig2.isSimpleMode()) {
            unreadContainer.setVisibility(View.VISIBLE);
            int allUnreadCount = ConversationManagerHolder.getInstance().getAllConversationVm().allUnreadCount();
            if (allUnreadCount > 0 && allUnreadCount < 100) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText("" + allUnreadCount);
            } else if (allUnreadCount >= 100) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText("99+");
            } else {
                unreadCountText.setVisibility(View.GONE);
            }
        }
    }
    
    private void updateEmptyView(List<ConversationVm> list) {
        if (!list.isEmpty()) {
            unreadContainer.findViewById(R.id.BB).setVisibility(View.GONE);
        } else {
            unreadContainer.findViewById(R.id.BB).setVisibility(View.VISIBLE);
        }
    }
    
    private void initNetStatus(ConnectStateModel connectState) {
        logger.v("ConversionFragment initNetStatus 中网络状态" + connectState);
        // Every state except LOST_CONNECT and CONNECT_FETCH_TIMEOUT counts as connected here.
        if (connectState.getState() != ConnectStateModel.ConnectState.LOST_CONNECT
                && connectState.getState() != ConnectStateModel.ConnectState.CONNECT_FETCH_TIMEOUT) {
            showNetTip(true);
        } else {
            showNetTip(false);
        }
    }
    
    // Hides conversations marked as bottom unless abnormal accounts are being fetched
    private List<ConversationVm> filterVisibleConversations(List<ConversationVm> conversations) {
        List<ConversationVm> visibleList = new ArrayList<>();
        if (MTCoreData.getDefault().isFetchAbnormalAccount) {
            visibleList.addAll(conversations);
        } else {
            for (ConversationVm vm : conversations) {
                if (!vm.isBottom()) {
                    visibleList.add(vm);
                }
            }
        }
        return visibleList;
    }
    
    
    /**
     * A view can have only one parent, so it is detached before being added here.
     * removeAllViewsInLayout clears every child of the old parent, not just the header.
     */
    private void attachHeaderView(LinearLayout layout) {
        if (headerView != null) {
            layout.removeAllViews();
            ViewGroup oldParent = (ViewGroup) headerView.getParent();
            if (oldParent != null) {
                oldParent.removeAllViewsInLayout();
            }
            layout.addView(headerView);
        } else {
            View view = createHeaderView();
            if (view != null) {
                layout.removeAllViews();
                layout.addView(view);
            }
        }
        
    }
    
    /**
     * Returns an empty string when the friend is unknown or has no domain user id. Callers treat
     * that as "no lookup".
     */
    private String getDomainUserId(String chatUserId) {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getCurrentUserId(), chatUserId);
        if (StringUtils2.isNotNull(friend)) {
            String domainUserId = friend.getDomainUserId();
            if (StringUtils2.isNotEmpty(domainUserId)) {
                return domainUserId;
            }
        }
        return "";
    }
    
    private void showPendReplyFooter(boolean isFetchEnd) {
        if (adapter == null) return;
        if (adapter.getFooterLayout() != null) {
            adapter.removeAllFooterView();
        }
        // The footer is added only when the pending list has entries. Load-more stays enabled
        // either way.
        if (!pendReplyList.isEmpty()) {
            View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.R4, null);
            TextView footerTextView = footerView.findViewById(R.id.Uv);
            // The footer time is set when it is first shown or when a fetch has just ended. Other
            // rebuilds keep the older time, so the label reports the last fetch rather than the
            // last redraw.
            if (lastUpdateTime == 0 || isFetchEnd) {
                lastUpdateTime = TimeUtil.currentMillis();
            }
            footerTextView.setText(getResources().getString(R.string.kf, DateUtil.formatRelativeTime(lastUpdateTime)));
            footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(78.0F)));
            adapter.addFooterView(footerView);
        }
        refreshView.setEnableLoadMore(true);
        refreshView.setEnableAutoLoadMore(true);
    }
    
    /**
     * The lookup runs on io and the result comes back on the main thread. The subscription is held
     * in disposables and cleared in onDestroy.
     */
    final void requestFriendInfo(String chatUserId) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<ConversationInfoBean>>) emitter ->
                        emitFriendInfo(chatUserId, emitter)).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onConversationInfoLoaded);
        disposables.add(disposable);
    }
    
    /**
     * Runs on logout. It empties the filter list and resets the button look. It removes the footer
     * so paging is enabled again before message 1 redraws the list.
     */
    private void clearUnreadState() {
        if (adapter == null) return;
        unreadConversations.clear();
        unreadContainer.findViewById(R.id.pf).setBackground(getResources().getDrawable(R.drawable.Ri));
        ((TextView) unreadContainer.findViewById(R.id.IB)).setTextColor(getResources().getColor(R.color.Qh));
        isUnreadFilter = false;
        unreadContainer.findViewById(R.id.BB).setVisibility(View.GONE);
        if (adapter.getFooterLayout() != null) {
            adapter.removeAllFooterView();
        }
        refreshView.setEnableLoadMore(true);
        refreshView.setEnableAutoLoadMore(true);
    }
    
    /**
     * The list is copied so that the io-thread mapping does not iterate the live conversation
     * list.
     */
    private static void emitConversations(ObservableEmitter<List<ConversationVm>> emitter) throws Exception {
        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        if (allConversationVm != null && !allConversationVm.getConversations().isEmpty()) {
            emitter.onNext(new ArrayList<>(allConversationVm.getConversations()));
        }
        emitter.onComplete();
    }
    
    /**
     * Only contact type 0 with a known, non-empty domain user id is included. Ids equal to the
     * fixed literal are also skipped.
     */
    private List buildConversationInfos(List<ConversationVm> conversations) throws Exception {
        List<ConversationInfoBean> conversationInfoBeans = new ArrayList<>();
        for (ConversationVm conversation : conversations) {
            Conversation conversationInfo = conversation.getConversation();
            if (StringUtils2.isNotNull(conversationInfo) && conversationInfo.getRecentContactType().intValue() == 0) {
                String chatUserId = conversationInfo.getRecentId();
                String domainUserId = getDomainUserId(chatUserId);
                if (StringUtils2.isNotEmpty(domainUserId)&&!domainUserId.equals("madeInChina")) {
                    ConversationInfoBean conversationInfoBean = new ConversationInfoBean();
                    conversationInfoBean.setChatUserId(chatUserId);
                    conversationInfoBean.setDominUserId(domainUserId);
                    conversationInfoBeans.add(conversationInfoBean);
                }
            }
        }
        return conversationInfoBeans;
    }
    
    private void deliverInfoOnFirstLoad(List conversationInfoBeans) {
        if (!conversationInfoBeans.isEmpty()) {
            onConversationInfoLoaded(conversationInfoBeans);
        }
    }
    
    private void postDeliverInfo(List conversationInfoBeans) throws Exception {
        new Handler().postDelayed(() -> deliverInfoOnFirstLoad(conversationInfoBeans), 500);
    }
    
    private void onMidDataReceived(MidDataModel midDataModel) throws Exception {
        if (midDataModel != null && midDataModel.getType() == 103) {
            logger.v("allConversationVm  size: " + midDataModel.getAllConversationVm().getConversations().size() + "end");
            Message m = new Message();
            m.what = 3;
            m.obj = midDataModel.getAllConversationVm();
            handler.sendMessage(m);
        }
    }
    
    /**
     * The loading view is skipped when conversations are already present. Message 5 hides it after
     * five seconds even if the end event (3050) never arrives.
     */
    private void showFetchLoading() {
        logger.v("showFetchLoading");
        AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
        if (vm != null && !vm.getConversations().isEmpty()) {
            return;
        }
        Message m = new Message();
        m.what = 5;
        handler.sendMessageDelayed(m, 5000);
        loadingLayout.setVisibility(View.VISIBLE);
    }
    
    private static void emitConversationsForRefresh(ObservableEmitter<List<ConversationVm>> emitter) throws Exception {
        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        if (allConversationVm != null && !allConversationVm.getConversations().isEmpty()) {
            emitter.onNext(new ArrayList<>(allConversationVm.getConversations()));
        }
        emitter.onComplete();
    }
    
    private List buildInfosWithNationalUrl(List<ConversationVm> conversations) throws Exception {
        List<ConversationInfoBean> conversationInfoBeans = new ArrayList<>();
        for (ConversationVm conversation : conversations) {
            Conversation conversationInfo = conversation.getConversation();
            if (StringUtils2.isNotNull(conversationInfo) && StringUtils2.isNotBlank(conversation.getNationalUrl()) && conversationInfo.getRecentContactType().intValue() == 0) {
                String chatUserId = conversationInfo.getRecentId();
                String domainUserId = getDomainUserId(chatUserId);
                if (StringUtils2.isNotEmpty(domainUserId)&&!domainUserId.equals("madeInChina")) {
                    ConversationInfoBean conversationInfoBean = new ConversationInfoBean();
                    conversationInfoBean.setChatUserId(chatUserId);
                    conversationInfoBean.setDominUserId(domainUserId);
                    conversationInfoBeans.add(conversationInfoBean);
                }
                
                
            }
        }
        return conversationInfoBeans;
    }
    
    private void deliverInfoOnRefresh(List conversationInfoBeans) {
        if (!conversationInfoBeans.isEmpty()) {
            onConversationInfoLoaded(conversationInfoBeans);
        }
    }
    
    private void postDeliverInfoRefresh(List conversationInfoBeans) throws Exception {
        new Handler().postDelayed(() -> deliverInfoOnRefresh(conversationInfoBeans), 500);
    }
    
    /**
     * With no domain user id, the stream completes without emitting, so onConversationInfoLoaded
     * is not called.
     */
    private void emitFriendInfo(String chatUserId, ObservableEmitter<List<ConversationInfoBean>> emitter) throws Exception {
        String domainUserId = getDomainUserId(chatUserId);
        List conversationInfoBeans = new ArrayList();
        if (StringUtils2.isNotEmpty(domainUserId)) {
            ConversationInfoBean conversationInfoBean = new ConversationInfoBean();
            conversationInfoBean.setDominUserId(domainUserId);
            conversationInfoBean.setChatUserId(chatUserId);
            conversationInfoBeans.add(conversationInfoBean);
            emitter.onNext(conversationInfoBeans);
        }
        emitter.onComplete();
    }
    
    /**
     * Offline retries only show a toast. Online retries show the loading state and fetch again.
     */
    private void retryFetch() {
        if (!NetworkUtils2.isConnected(requireActivity())) {
            ToastUtils.showStringRes(getActivity(), R.string.Fk);
        } else {
            showPendLoadingTip();
            ChatSdkFacade.fetchPendingReplyUserList();
        }
    }
    
    /**
     * The guide is marked as shown before it is displayed, so it appears at most once. Two or
     * fewer rows pass 1 and three or more pass 2.
     */
    private void showPendReplyGuide() {
        if (getActivity() == null) return;
        boolean isAlreadyShow = ConversationListGuideHelper.hasShownPendReplyGuide(getActivity());
        if (!isAlreadyShow) {
            ConversationListGuideHelper.markPendReplyGuideShown(getActivity());
            showGuide(pendReplyList.size() <= 2 ? 1 : 2, null);
        }
    }
    
    /**
     * There are four cases. Offline after a fetch error: rebuild from local data. Offline with no
     * error: show the error state over an empty list. Online after an error: rebuild locally.
     * Online with no error: clear the list and fetch, and the rebuild then comes from event 3081
     * or 3080.
     */
    private void refreshPendReply(boolean isFetchEnd) {
        if (AppConfig2.isSimpleMode())
            return;
        if (pendReplyFetchError || !NetworkUtils2.isConnected(getActivity())) {
            if (!NetworkUtils2.isConnected(getActivity())) {
                ToastUtils.showStringRes(getActivity(), R.string.Fk);
                if (pendReplyFetchError) {
                    refreshPendReplyList(false);
                } else {
                    showLoadError();
                    adapter.setNewData(new ArrayList<>());
                }
            } else {
                refreshPendReplyList(isFetchEnd);
            }
        } else {
            fetchPendReplyIfNeeded();
            adapter.setNewData(new ArrayList<>());
        }
    }
    
    private void onLoadConversationEnd() {
        isListLoaded = true;
        if (!isLoadEndReported) {
            logger.v("createFragment:onLoadConversationEnd");
            isLoadEndReported = true;
            TmTrackReporter.reportConversationLoad();
            onLoadEnd();
        }
    }
    
    private void onLoadConversationStart() {
        logger.v("createFragment:onLoadConversationStart");
        if (!AppConfig2.isSimpleMode())
            TmTrackReporter.reportConversationLoadStart();
    }
    
    /**
     * Fetching stops once an error has been recorded, until CONNECT_FETCH_END clears it. The
     * loading tip appears only over an empty list, so rows already shown stay visible.
     */
    private void fetchPendReplyIfNeeded() {
        if (AppConfig2.isSimpleMode())
            return;
        
        if (MTDtManager.getDefault().isClickPendReply && !pendReplyFetchError) {
            if (!NetworkUtils2.isConnected(getActivity())) {
                return;
            }
            if (pendReplyList.isEmpty()) {
                showPendLoadingTip();
            }
            ChatSdkFacade.fetchPendingReplyUserList();
        }
    }
    
    /**
     * Each tick refreshes the displayed times of the pending list while in pending-reply mode, and
     * of the adapter rows every time.
     */
    private void startTimer() {
        tickTimer.start(new TimerUtil.TickListener() {
            @Override
            public void onTick() {
                logger.debug("onTimerTick");
                if (MTDtManager.getDefault().isClickPendReply) {
                    PendReplyRepository.INSTANCE.refreshPendReplyTimes(pendReplyList);
                }
                PendReplyRepository.INSTANCE.refreshPendReplyTimes(adapter.getData());
            }
        });
    }
    
    /**
     * Time checks for a single item apply only to the full list outside simple mode.
     */
    public void refreshItemByParam(String param) {
        if (AppConfig2.isSimpleMode())
            return;
        if (!MTDtManager.getDefault().isClickPendReply) {
            PendReplyRepository.INSTANCE.checkPendReplyTime(adapter.getData(), param);
        }
    }
    
    protected abstract void onConversationInfoLoaded(List<ConversationInfoBean> infoBeans);
    
    protected abstract View createHeaderView();
    
    protected abstract void onContactClicked(String userId);
    
    protected abstract void onEmptyConversation();
    
    protected abstract void setLoadingEnabled(boolean enabled);
    
    protected abstract void onRefreshRequested();
    
    protected abstract void onRefreshData();
    
    protected abstract void onLoadEnd();
    
    protected abstract void onNewChatClicked();
    
    /**
     * Returns true at the first bean with a non-empty company name or full name. A null name
     * counts as empty.
     */
    protected boolean hasValidInfo(List<ConversationInfoBean> infoBeans) {
        try {
            for (ConversationInfoBean bean : infoBeans) {
                if (StringUtils2.isNotNull(bean)) {
                    if (bean.getCompanyName() != null && !bean.getCompanyName().equals("")) {
                        return true;
                    } else if (bean.getFullName() != null && !bean.getFullName().equals("")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            
        }
        return false;
    }
    
    /**
     * The empty callback fires only when there are no conversations and TCP is not in its
     * disconnected state.
     */
    public void checkEmptyAndShowTip() {
        AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
        if (vm == null || vm.getConversations().isEmpty()) {
            if (!MTSDKCore.getDefault().onTcpDisConnectStatus()) {
                onEmptyConversation();
            }
        }
    }
    
    public FrameLayout getBannerContainer() {
        return bannerContainer;
    }
    
    public void trackTopFunctionClick() {
        TMSensorEventContent content = new TMSensorEventContent();
        content.setTrackId(ThemeUtils.getTrackId());
        content.setSt("38");
        content.setModule("message top_function");
        content.setScreen(TMNewConversationFragment.class.getName());
        TmTrackReporter.trackContentClick(content);
    }
    
    public LinearLayout getTopBannerLayout() {
        return topBannerLayout;
    }
    
    /**
     * Reported only when the name contains the fixed marker text. The position is sent as the
     * rank.
     */
    public void trackOfficialClick(String string, int i) {
        if (string.contains("中国制造网")) {
            TMSensorEventContent content = new TMSensorEventContent();
            content.setTrackId(ThemeUtils.getTrackId());
            content.setRankNumber(i + "");
            content.setElementContent(string);
            content.setModule("message list");
            content.setScreen(TMNewConversationFragment.class.getName());
            TmTrackReporter.trackContentClick(content);
        }
    }
    
    public View getHeaderBarLayout() {
        return headerBarLayout;
    }
    
    @Override
    public void initListeners() {
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout event) {
                if (MTDtManager.getDefault().isClickPendReply) {
                    if (!NetworkUtils2.isConnected(getActivity())) {
                        refreshView.finishRefresh();
                        ToastUtils.showStringRes(getActivity(), R.string.Fk);
                    } else {
                        refreshView.finishRefresh();
                        refreshPendReply(true);
                    }
                } else {
                    if (!NetworkUtils2.isConnected(getActivity())) {
                        refreshView.finishRefresh();
                        ToastUtils.showStringRes(getActivity(), R.string.Fk);
                    } else {
                        refreshConversations();
                    }
                }
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@androidx.annotation.NonNull RefreshLayout event) {
                // Paging is turned off in pending-reply mode. Otherwise the timestamp of the last
                // visible conversation is the cursor for the next page of 100.
                if (MTDtManager.getDefault().isClickPendReply) {
                    refreshView.finishLoadMore();
                    return;
                }
                if (!adapter.getData().isEmpty()) {
                    // Bottom conversations are skipped when picking the cursor unless abnormal
                    // accounts are being fetched. If nothing is visible, the load finishes at
                    // once.
                    List<ConversationVm> list = filterVisibleConversations(adapter.getData());
                    if (!list.isEmpty()) {
                        ConversationVm lastCVM = list.get(list.size() - 1);
                        long lastTimeStamp = lastCVM.getConversation().getTimestamp();
                        ChatSdkFacade.lazyLoadConversation(lastTimeStamp, 100);
                    } else {
                        refreshView.finishLoadMore();
                    }
                } else {
                    refreshView.finishLoadMore();
                }
            }
        });
        refreshView.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ConversationVm conversationVm = (ConversationVm) adapter.getItem(position);
                if (conversationVm == null || conversationVm.getConversation() == null) return;
                int recentContactType = conversationVm.getConversation().getRecentContactType();
                // Friend requests open the friend request list through onContactClicked and are
                // marked read locally with the server time, where the row's count reads them; the
                // row is redrawn without its count.
                if (recentContactType == ContactTypes.VERIFICATION) {
                    onContactClicked(conversationVm.getConversation().getRecentId());
                    conversationVm.setUnread(0);
                    MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getCurrentUserId(), conversationVm.getConversation().getRecentId(), recentContactType, DateUtil.getServerTime());
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    return;
                }
                // Conversation ids in the contact-id set open through onContactClicked and are
                // marked read locally with the server time. They never reach the type-specific
                // handling below.
                if (MTCoreData.getDefault().getContactIds().contains(conversationVm.getConversation().getRecentId())) {
                    onContactClicked(conversationVm.getConversation().getRecentId());
                    long timeStamp = DateUtil.getServerTime();
                    conversationVm.setUnread(0);
                    MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getCurrentUserId(), conversationVm.getConversation().getRecentId(), recentContactType, timeStamp);
                    return;
                }
                if (recentContactType == ContactTypes.TYPE_TM) {
                    if (clickListener != null) {
                        if (AppConfig2.isSimpleMode()) {
                            clickListener.onTMClickEvent("200020");
                        } else {
                            clickListener.onPanelClick();
                        }
                    }
                    long timeStamp = DateUtil.getServerTime();
                    conversationVm.setUnread(0);
                    MTCoreData.getDefault().addOrUpdateLastTime(MessageDataWatcher.getInstance().getCurrentUserId(), conversationVm.getConversation().getRecentId(), recentContactType, timeStamp);
                    onNewChatClicked();
                    return;
                } else if (recentContactType == ContactTypes.TYPE_DRAFT) {
                    Bundle bundle = new Bundle();
                    String userId = MTCoreData.getDefault().getUserid();
                    ChatDraftMsg draftMsg = MTCoreData.getDefault().findChatDraftMsg(userId, conversationVm.getConversation().getRecentContactType(), conversationVm.getConversation().getRecentId());
                    if (StringUtils2.isNotNull(draftMsg)) {
                        int chatType = draftMsg.getChatType();
                        if (chatType != 3) {
                            if (clickListener != null) {
                                String customerId = conversationVm.getConversation().getRecentId();
                                if (StringUtils2.isNotNull(customerId)) {
                                    if (AppConfig2.isSimpleMode()) {
                                        clickListener.onTMClickEvent("200001", "T0006", customerId);
                                    } else {
                                        clickListener.onContactClick(customerId);
                                    }
                                }
                            }
                            String conversationUserId = conversationVm.getConversation().getRecentId();
                            // Merged conversations open the chat of the merged buyer id instead of
                            // the recent id.
                            if (MessageDecoder.isMergedConversation(conversationVm.getConversation())) {
                                conversationUserId = conversationVm.getConversation().getMergeBuyerUserId();
                            }
                            bundle.putInt("chat_type_key", chatType);
                            bundle.putString("chat_id_key", conversationUserId);
                            bundle.putString("chat_default_name", conversationVm.getConversationName());
                            bundle.putString("companyId", conversationVm.getCompanyId());
                            bundle.putString("companyName", conversationVm.companyNameToJumpChatlist());
                            bundle.putString("companyStatus", conversationVm.getCompanyStatus());
                            bundle.putBoolean("isTmChatEntry", true);
                            Intent intent = new Intent(getActivity(), ChatListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;
                        }
                    }
                } else if (recentContactType == 3) {
                    Bundle bundle0 = new Bundle();
                    if (StringUtils2.isNotEmpty(conversationVm.getConversationName())) {
                        trackOfficialClick(conversationVm.getConversationName(), position);
                    }
                    bundle0.putInt("official_chat_type_key", conversationVm.getConversation().getRecentContactType());
                    bundle0.putString("official_chat_id_key", conversationVm.getConversation().getRecentId());
                    bundle0.putString("official_chat_default_name", conversationVm.getConversationName());
                    Intent intent00 = new Intent(getActivity(), TmOfficialAccountActivity.class);
                    intent00.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent00.putExtras(bundle0);
                    startActivity(intent00);
                    getActivity().overridePendingTransition(R.anim.P0, R.anim.L0);
                    return;
                }
                // The click listener receives the merged buyer id when the conversation is merged,
                // so it matches the chat that is opened.
                if (clickListener != null) {
                    String customerId = conversationVm.getConversation().getRecentId();
                    if (MessageDecoder.isMergedConversation(conversationVm.getConversation())) {
                        customerId = conversationVm.getConversation().getMergeBuyerUserId();
                    }
                    if (StringUtils2.isNotNull(customerId)) {
                        if (AppConfig2.isSimpleMode()) {
                            clickListener.onTMClickEvent("200001", "T0006", customerId);
                        } else {
                            clickListener.onContactClick(customerId);
                        }
                    }
                }
                String userid = conversationVm.getConversation().getRecentId();
                String conversationUserId = userid;
                if (MessageDecoder.isMergedConversation(conversationVm.getConversation())) {
                    conversationUserId = conversationVm.getConversation().getMergeBuyerUserId();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("chat_type_key", conversationVm.getConversation().getRecentContactType());
                bundle.putString("chat_id_key", conversationUserId);
                bundle.putString("chat_default_name", conversationVm.getConversationName());
                bundle.putString("companyId", conversationVm.getCompanyId());
                bundle.putString("companyName", conversationVm.companyNameToJumpChatlist());
                bundle.putString("companyStatus", conversationVm.getCompanyStatus());
                bundle.putBoolean("isTmChatEntry", true);
                Intent intent = new Intent(getActivity(), ChatListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (promptView != null) {
                    promptView.dismiss();
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (MTDtManager.getDefault().isClickPendReply) {
                    showPendMenu(view, position);
                } else {
                    showConversationMenu(view, position);
                }
                return true;
            }
        });
        // Turning the filter off redraws the full list and keeps load-more off while an end footer
        // exists. Turning it on hides the footer and turns paging off, because the filtered view
        // is built locally.
        unreadContainer.findViewById(R.id.pf).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (isUnreadFilter) {
                    unreadContainer.findViewById(R.id.pf).setBackground(getResources().getDrawable(R.drawable.Ri));
                    ((TextView) unreadContainer.findViewById(R.id.IB)).setTextColor(getResources().getColor(R.color.Qh));
                    isUnreadFilter = false;
                    setAdapterSource(MessageDataWatcher.getInstance().getConversationVm());
                    unreadContainer.findViewById(R.id.BB).setVisibility(View.GONE);
                    if (adapter.getFooterLayout() != null) {
                        adapter.getFooterLayout().setVisibility(View.VISIBLE);
                        refreshView.setEnableLoadMore(false);
                    } else {
                        refreshView.setEnableLoadMore(true);
                        refreshView.setEnableAutoLoadMore(true);
                    }
                } else {
                    unreadContainer.findViewById(R.id.pf).setBackground(getResources().getDrawable(R.drawable.Pi));
                    ((TextView) unreadContainer.findViewById(R.id.IB)).setTextColor(getResources().getColor(R.color.nj));
                    isUnreadFilter = true;
                    if (adapter.getFooterLayout() != null) {
                        adapter.getFooterLayout().setVisibility(View.GONE);
                    }
                    refreshView.setEnableLoadMore(false);
                    loadUnreadList();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This toggles a flag on the shared MTDtManager instance, and many methods in this class
        // branch on it. Leaving the mode removes the pending footer. Entering it fetches or
        // rebuilds the pending list.
        pendReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (MTDtManager.getDefault().isClickPendReply) {
                    MTDtManager.getDefault().isClickPendReply = false;
                    pendReplyLayout.setBackground(getResources().getDrawable(R.drawable.gg));
                    ((TextView) pendReplyLayout.findViewById(R.id.ll)).setTextColor(getResources().getColor(R.color.Qh));
                    setAdapterSource(MessageDataWatcher.getInstance().getConversationVm());
                    stateView.hide();
                    if (adapter.getFooterLayout() != null) {
                        adapter.removeAllFooterView();
                    }
                } else {
                    MTDtManager.getDefault().isClickPendReply = true;
                    pendReplyLayout.setBackground(getResources().getDrawable(R.drawable.dg));
                    ((TextView) pendReplyLayout.findViewById(R.id.ll)).setTextColor(getResources().getColor(R.color.nj));
                    refreshPendReply(false);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    
    /**
     * The first argument is used as the adapter position and the second as the menu index,
     * whatever the names say. Index 0 deletes, 1 toggles pin and 2 ignores the pending reply. Each
     * action needs a network connection and shows a toast otherwise.
     */
    public void onPopupItemSelected(int selectedId, int selectedText) {
        ConversationVm conversationVM = adapter.getItem(selectedId);
        if (conversationVM == null || conversationVM.getConversation() == null) return;
        if (selectedText == 0) {
            if (!NetworkUtils2.isConnected(getActivity())) {
                ToastUtils.showLayoutToast(getActivity(), getString(R.string.Qh));
                return;
            }
            Integer contentType = conversationVM.getConversation().getRecentContactType();
            String chatId = conversationVM.getConversation().getRecentId();
            // The conversation is dropped from the unread-filter list first, so that view no
            // longer shows it while the delete request runs.
            removeConversationFromList(conversationVM);
            ChatSdkFacade.deleteRecentContact(contentType, chatId);
            // The unpin is sent 500 ms after the delete, and only if the conversation is still
            // pinned when the delay ends, because isTop is read at run time.
            new Handler().postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    if (conversationVM.isTop()) {
                        ChatSdkFacade.changeTopList(contentType, chatId, 0);
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 500);
        } else if (selectedText == 1) {
            if (!NetworkUtils2.isConnected(getActivity())) {
                ToastUtils.showLayoutToast(getActivity(), getString(R.string.Qh));
                return;
            }
            Integer contentType = conversationVM.getConversation().getRecentContactType();
            contentType.intValue();
            boolean cancel = conversationVM.isTop();
            // Passing 0 unpins and 1 pins, so the request always flips the current state.
            ChatSdkFacade.changeTopList(contentType, conversationVM.getConversation().getRecentId(), cancel ? 0 : 1);
        } else if (selectedText == 2) {
            if (!NetworkUtils2.isConnected(getActivity())) {
                ToastUtils.showLayoutToast(getActivity(), getString(R.string.Qh));
                return;
            }
            ChatSdkFacade.removePendingReplyUser(conversationVM.getConversation().getRecentId());
        }
    }
    
    protected void hideFetchLoading() {
        logger.v("showFetchEnd");
        loadingLayout.setVisibility(View.GONE);
    }
    
    protected void showGuide(int i, Runnable runnable) {
        if (getActivity() == null || recyclerView == null) return;
        new ConversationListGuideHelper(getActivity()).showGuide(recyclerView, i, inflatedView, runnable);
    }
    
    protected void subscribeRxEvents() {
        // Only type 103 is used. It is handed to the handler so setAdapterSource runs on the
        // handler's thread.
        midDataDisposable = RxBus.getDefault().toObservable(MidDataModel.class).subscribe(midDataModel -> {
            onMidDataReceived(midDataModel);
        });
        messageDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (messageModel != null) {
                    switch (messageModel.getType()) {
                        case 3049:
                            showFetchLoading();
                            break;
                        case 3050:
                            hideFetchLoading();
                            break;
                        case 1053:
                            loadConversations();
                            break;
                        // The friend-info request for the user ids in the parameter is delayed 800
                        // ms through message 2.
                        case 1052:
                            logger.v("createFragment:subscribe_msg");
                            String otherInfoNeededByUserIds = messageModel.getParam();
                            Message message2 = new Message();
                            message2.what = 2;
                            message2.obj = otherInfoNeededByUserIds;
                            handler.sendMessageDelayed(message2, 800);
                            break;
                    }
                }
            }
        });
        networkDisposable = RxBus.getDefault().toObservable(NetworkEvent.class).subscribe(new Consumer<NetworkEvent>() {
            @Override
            public void accept(@NonNull NetworkEvent status) throws Exception {
                logger.v("网络变化了, type:" + status.getEventType().name());
                NetworkEvent.EVENTTYPE eventType = status.getEventType();
                processNetworkStatus(eventType);
            }
        });
        loginoutDisposable = RxBus.getDefault().toObservable(LoginoutModel.class).subscribe(new Consumer<LoginoutModel>() {
            @Override
            public void accept(@NonNull LoginoutModel loginoutModel) throws Exception {
                clearUnreadState();
                handler.sendEmptyMessage(1);
            }
        });
        statusDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(MessageModel messageModel) throws Exception {
                if (messageModel != null) {
                    AllConversationVm vm = ConversationManagerHolder.getInstance().getAllConversationVm();
                    switch (messageModel.getType()) {
                        case 603:
                            // Stranger updates are applied only after the full list has been shown
                            // since the last resume.
                            if (!isListLoaded) return;
                            logger.v("WHAT_STRANGER_RSP, type:");
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationInfoForStrangePerson(0, messageModel.getParam());
                            if (MTDtManager.getDefault().isClickPendReply) {
                                PendReplyRepository.INSTANCE.refreshConversationsById(pendReplyList, messageModel.getParam());
                            }
                            break;
                        case 3070:
                            AllConversationVm allConVM = MessageDataWatcher.getInstance().getConversationVm();
                            logger.v("createFragment:WHAT_UPDATE_TOP_LIST_SUCCESS");
                            setAdapterSource(allConVM);
                            break;
                        case 1056:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationAvator(0, messageModel.getParam());
                            // falls through, so this type updates the avatar a second time
                        case 1057:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationAvator(0, messageModel.getParam());
                            break;
                        case 1059:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversation(messageModel.getConversationInfoModel().getConversation().getRecentContactType(), messageModel.getConversationInfoModel().getConversation().getRecentId(), messageModel.getMessage(), messageModel.getLastUnreadTimeStamp(), true);
                            setAdapterSource(MessageDataWatcher.getInstance().getConversationVm());
                            break;
                        case 1063:
                            vm.updateConversationSendStatus(0, messageModel.getParam());
                            break;
                        case 1064:
                            vm.updateConversationSendStatus(1, messageModel.getParam());
                            break;
                        case 1058:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationAvator(1, messageModel.getParam());
                            break;
                        case 10551:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationInfo(3, messageModel.getParam());
                            break;
                        case 3002:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationUnread(messageModel.getConversation().getRecentContactType(), messageModel.getConversation().getRecentId());
                            updateUnreadCount();
                            break;
                        case 1062:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationName(0, messageModel.getParam());
                            break;
                        case 1061:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationName(1, messageModel.getParam());
                            break;
                        case 1060:
                            ConversationManagerHolder.getInstance().getAllConversationVm().updateConversationPublicIcon(1, messageModel.getParam());
                            break;
                        
                        
                        // These paging results are handled only while resumed. Events that arrive
                        // while paused are dropped.
                        case 3066:
                            if (isResumed) {
                                refreshView.finishLoadMore();
                                ToastUtils.showStringRes(getActivity(), R.string.Fk);
                            }
                            break;
                        case 3079:
                            showLoadError();
                            break;
                        case 3080:
                            // The error flag is set before the rebuild, so later refreshes fall
                            // back to local data instead of fetching.
                            pendReplyFetchError = true;
                            refreshPendReplyList(true);
                            break;
                        case 3081:
                            refreshPendReplyList(false);
                            refreshItemByParam(messageModel.getParam());
                            break;
                        // After paging finishes, info for conversations with a national URL is
                        // reloaded a second later through message 6.
                        case 3067:
                            if (isResumed) {
                                refreshView.finishLoadMore();
                                handler.sendEmptyMessageDelayed(6, 1000);
                            }
                            break;
                        case 3068:
                            if (isResumed) {
                                showFooterTip();
                            }
                            break;
                        case 3082:
                            ToastUtils.showStringRes(getActivity(), R.string.Fk);
                            break;
                    }
                }
            }
        });
    }
    
    @Override
    public boolean isImmersive() {
        return false;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.C5;
    }
    
    @SuppressLint("MissingInflatedId")
    @Override
    public void initViews(Context ctx, View view) {
        inflatedView = LayoutInflater.from(ctx).inflate(R.layout.C7, null);
        searchView = inflatedView.findViewById(R.id.Pq);
        contentLayout = inflatedView.findViewById(R.id.xf);
        headerBarLayout = inflatedView.findViewById(R.id.lf);
        netTipLayout = inflatedView.findViewById(R.id.P4);
        netTipText = inflatedView.findViewById(R.id.Aj);
        unreadContainer = inflatedView.findViewById(R.id.of);
        unreadCountText = unreadContainer.findViewById(R.id.GB);
        bannerContainer = inflatedView.findViewById(R.id.Ca);
        topBannerLayout = inflatedView.findViewById(R.id.ff);
        loadingLayout = view.findViewById(R.id.I8);
        refreshView = view.findViewById(R.id.j5);
        recyclerView = view.findViewById(R.id.Ep);
        emptyText = view.findViewById(R.id.Dz);
        stateView = inflatedView.findViewById(R.id.Ht);
        tipLayout = inflatedView.findViewById(R.id.hf);
        pendReplyLayout = inflatedView.findViewById(R.id.jf);
    }
    
    @Override
    public String getName() {
        return "";
    }
    
    /**
     * Message 1 fills the list from the watcher's current model. Message 4 checks for an empty
     * list three seconds later. Outside simple mode, the observed flag shows the marker and runs
     * or pauses the tick timer.
     */
    @Override
    public void initData() {
        logger.v("createFragment:initData");
        if (MTDtManager.getDefault().getLoginStatus() == 2) {
            isLoggedIn = true;
        }
        adapter = new NewDataBindingConversationAdapter(R.layout.S5, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setHeaderView(inflatedView);
        recyclerView.setAdapter(adapter);
        handler.sendEmptyMessage(1);
        eventHandler = ConfigManager.getInstance().getEventHandler();
        clickListener = ConfigManager.getInstance().getTrackListener();
        ConnectStateModel connectState = new ConnectStateModel(RxBusManager.getInstance().connectState);
        initNetStatus(connectState);
        handler.sendEmptyMessageDelayed(4, 3 * 1000L);
        if (!AppConfig2.isSimpleMode()) {
            tipLayout.setVisibility(View.VISIBLE);
            FlagStateHolder.observeFlag(requireActivity(), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean visible) {
                    pendReplyLayout.findViewById(R.id.jl).setVisibility(visible ? View.VISIBLE : View.GONE);
                    isTimerRunning = visible;
                    if (isTimerRunning) {
                        tickTimer.resume();
                        startTimer();
                    } else {
                        logger.debug("onTimerTick pause timer");
                        tickTimer.pause();
                    }
                    return null;
                }
            });
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The context is wrapped with the configured locale, or the saved one, before super so the
     * fragment's resources resolve in that locale.
     */
    @Override
    public void onAttach(Context context) {
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        Context c = null;
        if (userConfig != null) {
            c = ContextUtils.wrapContext(context, userConfig.getLocale());
        } else {
            c = ContextUtils.wrapContext(context, ContextUtils.getSavedLocale(context));
        }
        super.onAttach(c);
    }
    
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        v.getId();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * Order matters here. initViews assigns the views that initData, initListeners and
     * attachHeaderView use, and headerView must exist before attachHeaderView runs. Conversations
     * are loaded here only if the login status was 2 when initData ran.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TMNewConversationFragment.this, container);
        View view = inflater.inflate(R.layout.D5, container, false);

        headerView = createHeaderView();
        onLoadConversationStart();
        initViews(getActivity(), view);
        initData();
        subscribeRxEvents();
        initListeners();
        attachHeaderView(contentLayout);
        if (isLoggedIn) {
            loadConversations();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(TMNewConversationFragment.this);
        return view;
    }
    
    /**
     * Handler messages are removed so that none of them reaches the fragment after it is
     * destroyed. The timer is stopped only if the flag had started it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
        if (statusDisposable != null) {
            statusDisposable.dispose();
            statusDisposable = null;
        }

        if (loginoutDisposable != null) {
            loginoutDisposable.dispose();
            loginoutDisposable = null;
        }


        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }

        if (headerView != null) {
            headerView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (isTimerRunning) {
            logger.debug("onTimerTick destroy");
            tickTimer.stop();
        }
    }
    
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
    
    /**
     * The message-event subscription lives only between onResume and onPause. Clearing
     * isListLoaded pauses stranger updates until the next full redraw.
     */
    @SensorsDataInstrumented
    @Override
    public void onPause() {
        super.onPause();
        if(eventDisposable!=null){
            eventDisposable.dispose();
            eventDisposable = null;
        }
        isListLoaded = false;
        isResumed = false;
        if (isTimerRunning) {
            logger.debug("onTimerTick pause");
            tickTimer.pause();
        }
        FragmentTrackHelper.trackFragmentPause(this);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentPause(this);
    }
    
    @SensorsDataInstrumented
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        subscribeMessageEvent();
        // The connected tip is forced only when TCP is already up. Other states wait for network
        // events.
        if(MTSDKCore.getDefault().onTcpConnectStatus()){//tcp 是否连接
            showNetTip(true);
        }
        isResumed = true;
        if (isTimerRunning) {
            tickTimer.resume();
        }
        NBSFragmentSession.fragmentResumeEnd(this);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentResume(this);
    }
    
    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
    
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    
    public void showEmptyState() {
        hideFetchLoading();
        emptyText.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.Vd));
        setLoadingEnabled(false);
        if (refreshView != null) {
            refreshView.setEnableLoadMore(false);
        }
    }
    
    public void finishRefreshDelayed() {
        if (refreshView != null) {
            refreshView.finishRefresh(200);
        }
    }
    
    public void refreshOtherInfo(final List<ConversationInfoBean> infos) {
        // The counter is bumped before any check, so calls with no view model or no usable info
        // still use up the budget.
        refreshCount++;
        AllConversationVm allConversationVm = MessageDataWatcher.getInstance().getConversationVm();
        if (allConversationVm == null) return;
        boolean hasValid = hasValidInfo(infos);
        if (!hasValid) {
            logger.v("createFragment:isFreash is not");
            return;
        }
        // refreshCount grows on every call, even when the call returns early above. After 100
        // calls this method does nothing more for the life of the fragment.
        if (refreshCount > 100) {
            return;
        }
        logger.v("createFragment:onRefreshOtherInfo");
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                for (ConversationInfoBean conversationInfoBean : infos) {
                    if (StringUtils2.isNotNull(conversationInfoBean)) {
                        allConversationVm.onSetAndUpdateConversationInfo(conversationInfoBean.getChatUserId(), 0, conversationInfoBean.getCompanyName(), conversationInfoBean.getFullName(), conversationInfoBean.getCompanyId(), conversationInfoBean.getCompanyStatus(), conversationInfoBean.getFlagUrl(), conversationInfoBean.getCountryCodeName());
                    }
                    // In pending-reply mode the pending list is refreshed only while the flag
                    // timer runs. Otherwise the loop goes on with the next bean.
                    if (MTDtManager.getDefault().isClickPendReply) {
                        if (!isTimerRunning) continue;
                        PendReplyRepository.INSTANCE.refreshConversationsById(pendReplyList, conversationInfoBean.getChatUserId());
                    }
                }
                // The adapter redraw is posted back to the handler one second after the batch,
                // because this loop runs on the CmdWorker thread.
                handler.sendEmptyMessageDelayed(7, 1000L);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
    

    /**
     * Checks run in priority order. With no login request sent, or with TCP already up, the state
     * is DEFAULT. With no network it is CONNECT_FAILED. Only after that does the argument choose
     * between CONNECTING and DEFAULT.
     */
    protected void updateConnectStatus(boolean isConnecting) {
        if (!MTDtManager.getDefault().isSendLoginReq) {
            StateFlowUtils.setState(ConnectionState.DEFAULT);
            return;
        }
        if (MTSDKCore.getDefault().onCheckTcpConnect()) {//tcp 已经连接
            StateFlowUtils.setState(ConnectionState.DEFAULT);
            return;
        }
        if (!NetworkUtils2.isConnected(requireActivity())) {
            StateFlowUtils.setState(ConnectionState.CONNECT_FAILED);
            return;
        }
        if (isConnecting) {
            StateFlowUtils.setState(ConnectionState.CONNECTING);
        } else {
            StateFlowUtils.setState(ConnectionState.DEFAULT);
        }
    }
    
    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
    
    
    /**
     * The snapshot is taken on the main thread, the friend lookups run on the io scheduler, and
     * the result comes back on the main thread with a further 500 ms delay. An empty snapshot
     * emits nothing, so no callback runs.
     */
    private void loadConversations() {
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<ConversationVm>>) emitter -> emitConversations(emitter)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(conversations -> buildConversationInfos(conversations)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(conversationInfos -> postDeliverInfo(conversationInfos));
        disposables.add(disposable);
    }
    
    /**
     * Same pipeline as loadConversations, but only conversations with a non-blank national URL are
     * included.
     */
    final void loadConversationAsync() {
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<ConversationVm>>) emitter -> emitConversationsForRefresh(emitter)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(conversations -> buildInfosWithNationalUrl(conversations)).observeOn(AndroidSchedulers.mainThread()).subscribe(conversationInfos -> postDeliverInfoRefresh(conversationInfos));
        disposables.add(disposable);
    }
    

    
    protected void showPendEmptyTip() {
        if (AppConfig2.isSimpleMode())
            return;
        if (!MTDtManager.getDefault().isClickPendReply) return;
        if (stateView != null) {
            stateView.showNoDataWithResId(R.string.ri);
        }
    }
    
    protected void showLoadError() {
        if (AppConfig2.isSimpleMode())
            return;
        if (!MTDtManager.getDefault().isClickPendReply) return;
        if (stateView != null) {
            stateView.showErrorWithResId(R.string.vi);
            stateView.setOnRetryClickListener(() -> retryFetch());
        }
    }
    

    
    /**
     * Rebuilt from local data each time. An empty result shows the empty tip. The guide is posted
     * to the RecyclerView so it runs after the new rows are laid out.
     */
    protected void refreshPendReplyList(boolean isFetchEnd) {
        if (AppConfig2.isSimpleMode())
            return;
        if (!MTDtManager.getDefault().isClickPendReply) return;
        stateView.hide();
        AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
        pendReplyList = PendReplyRepository.INSTANCE.buildReplyList(vm);
        if (pendReplyList.isEmpty()) {
            showPendEmptyTip();
            adapter.setNewData(new ArrayList<>());
        } else {
            adapter.setNewData(pendReplyList);
            boolean hasShowGuide = ConversationListGuideHelper.hasShownPendReplyGuide(getActivity());
            if (!hasShowGuide) {
                if (this.recyclerView != null) {
                    this.recyclerView.post(() -> showPendReplyGuide());
                }
            }
        }
        showPendReplyFooter(isFetchEnd);
    }
    
    protected void showPendLoadingTip() {
        if (AppConfig2.isSimpleMode())
            return;
        if (!MTDtManager.getDefault().isClickPendReply) return;
        if (stateView != null) {
            stateView.showLoadingWithResId(R.string.qi);
        }
    }
    

    /**
     * Runs the fragment's message codes on the looper of the thread that created it. It holds the
     * fragment strongly, which is why the fragment clears all pending messages in onDestroy.
     */
    @NBSInstrumented
    static class MessageHandler2 extends Handler {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        final TMNewConversationFragment fragment;

        MessageHandler2(final TMNewConversationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            switch (msg.what) {
                case 1:
                    fragment.logger.v("createFragment:HandlerLeak");
                    AllConversationVm vm = MessageDataWatcher.getInstance().getConversationVm();
                    fragment.setAdapterSource(vm);
                    break;
                case 2:
                    String otherInfoNeededByUserIds = (String) msg.obj;
                    fragment.requestFriendInfo(otherInfoNeededByUserIds);
                    break;

                // obj must be the AllConversationVm posted for mid-data type 103.
                case 3:
                    AllConversationVm allMidConversation = (AllConversationVm) msg.obj;
                    fragment.setAdapterSource(allMidConversation);
                    break;
                case 4:
                    fragment.checkEmptyAndShowTip();
                    break;
                case 5:
                    fragment.hideFetchLoading();
                    break;
                case 6:
                    fragment.loadConversationAsync();
                    break;
                case 7:
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                // Runs two seconds after CONNECT_START unless the fetch began first.
                case 8:
                    fragment.updateConnectStatus(true);
                    break;
                default:
                    break;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }
}
