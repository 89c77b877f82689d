package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestManager;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.britevik.future.dialog.base.FutureBaseDialog;
import com.britevik.future.dialog.view.FutureCommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager;
import com.tm.support.mic.tmsupmicsdk.event.MessageEvent;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.AIExpandAnimationView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatPanelHelper;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.TipDialog;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;

import commonutil.NetworkUtils2;
import commonutil.StringUtils2;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import transfer.OnChatTransferListener;

import org.greenrobot.eventbus.EventBus;

import dialoglistener.DialogButtonListener;

@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView, ChatEventCallback, View.OnClickListener, View.OnLongClickListener, CallWaitDialog.CallWaitListener, ChatInputCallback, ActionDialog.DialogListener, AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {

    // UI Views
    private TextView titleView;
    private TextView subtitleView;
    private TextView hintText2;
    private PopupWindow popupWindow;
    private LinearLayout emptyLayout;

    private LinearLayout assistantLayout;
    private LinearLayout bottomBar;
    private FrameLayout bottomBar2;
    private LinearLayout inputPanel;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private boolean atListTop;
    protected RequestManager requestManager;
    private AIExpandAnimationView aiAnimationView;
    private ActionDialog actionDialog;
    private TipDialog actionDialog2;

    // Adapters and Managers
    private ChatMessageAdapter chatAdapter;
    private ChatOperationPanelView operationPanel;
    private AccessPageCallback chatNavigator;
    private TrackListener chatCallback;
    protected Logger2 logger;

    // State Variables
    private boolean hasReportedPageLoad;
    private boolean isReadOnly;
    private boolean isInitialized;
    public String draftText = "";
    private boolean isLoadingMore = false;
    private boolean isLeaveMsgSent = false;


    @SuppressLint("HandlerLeak")
    private Handler uiHandler;
    private List<InquiryStatusInfo> inquiryStatusList;
    private String currentUserId;
    public HashMap<String,Boolean>checkedMap;


    @Override
    public void showChatEnded() {
        View customView = getLayoutInflater().inflate(R.layout.A4, null);

        // 创建PopupWindow
        popupWindow = new PopupWindow(customView, DisplayUtils.dpToPx(282.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().setAttributes(lp);

        int[] location = new int[2];
        findViewById(R.id.N3).getLocationOnScreen(location);
        int windowWidth = DisplayUtils.getScreenWidth(this);
        customView.measure(0, 0);
        int viewHeight2 = customView.getMeasuredHeight();
        int viewWidth2 = customView.getMeasuredWidth();
        popupWindow.update();
        int x = windowWidth - viewWidth2 - DisplayUtils.dpToPx(12.0F);
        int y = location[1] - viewHeight2 - DisplayUtils.dpToPx(5.0F);
        if (AppConfig2.isInternational()) {
            ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(chatUserConfig)) {
                Locale appLocale = chatUserConfig.getLocale();
                String selectedLang = appLocale.getLanguage();
                // 阿拉伯语（从右到左）时靠左显示
                if (selectedLang.equals("ar")) {
                    x = location[0] - DisplayUtils.dpToPx(12.0F);
                }
            }
        }
        popupWindow.showAtLocation(findViewById(R.id.N3), Gravity.NO_GRAVITY, x, y);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 窗口关闭时恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0F;
                getWindow().setAttributes(lp);
            }
        });

    }

    public void updateBottomVisibility() {
        if (AppConfig2.isInternational()) {
            return;
        }
        if (subtitleView.getVisibility() == View.GONE && hintText2.getVisibility() == View.GONE) {


            findViewById(R.id.oC).setVisibility(View.GONE);



        } else {

            findViewById(R.id.oC).setVisibility(View.VISIBLE);


        }

    }

    @Override
    public void setHint(String userId) {
        clearInput();
        if (StringUtils2.isNotNull(currentUserId)) {
            if (userId.equals(currentUserId)) {
                stopVoiceAnimations();
            }
        }
    }

    @Override
    public void showEvaluation() {
        ChatPanelHelper.INSTANCE.reset();
        bottomBar.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLink(String linkText) {
        isLeaveMsgSent = false;
        long value = DateUtil.currentTimeMillis();
        // 存储长整型
        SpHelper.putLong(((ChatListPresenter) presenter).targetUserId + "_PERSON_VALUE", value);
        LayoutInflater inflater = LayoutInflater.from(this);
        View show_link_tip_ll2 = inflater.inflate(R.layout.t7, null);

        TextView link_text = show_link_tip_ll2.findViewById(R.id.Cs);
        LinearLayout show_link_tip_ll = show_link_tip_ll2.findViewById(R.id.kr);
        TextView actionButton = show_link_tip_ll.findViewById(R.id.se);

        link_text.setText(linkText);
        show_link_tip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isLeaveMsgSent) {
                        return;
                    }
                    actionButton.setBackgroundResource(R.drawable.yf);

                    isLeaveMsgSent = true;
                    List<String> content = new ArrayList<>();
                    content.add("I\u2019d like to schedule a call with you.");

                    ((ChatListPresenter) presenter).sendTextMessages(content, "");
                    trackBuyerRank(ReportEventType.SendLeaveMsgClick.eventName);
                } catch (Exception e) {
                    // 点击处理中的异常被忽略
                }

            }
        });
        EventBus.getDefault().post(new MessageEvent(12, show_link_tip_ll2));

    }

    @Override
    public void dismissDialog() {
        reportReadMessages();
    }

    @Override
    public void insertMessages(int startTime, String historyContent, List<MessageInfo> events) {
        draftText = historyContent;
        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter.unregisterEvents();
        }

        chatAdapter = new ChatMessageAdapter(this,
                this, this, requestManager, listView, startTime,
                presenter.getSessionType(), historyContent, this, this,chatNavigator);

        chatAdapter.init();
        chatAdapter.setModeThree(isModeThree());
        chatAdapter.setEventCallback(this);
        listView.setAdapter(chatAdapter);

        chatAdapter.setMessages(events);
        chatAdapter.setActionCallback(this);

        refreshAdapter();
        chatAdapter.setFollowInfo(((ChatListPresenter) presenter).followInfo);
        if (!hasReportedPageLoad) {
            hasReportedPageLoad = true;
            HashMap<String, String> props = new HashMap<String, String>() {
                {
                    put("name", "ChatListActivity");
                    put("sdkVersion", "8.0.7.0");
                }
            };
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, props);
            TmTrackReporter.reportEnterTmChatPeriod();
            if (chatNavigator != null) {
                chatNavigator.onPageLoaded(ChatListActivity.this);
            }

        }
        if (!isModeThree()) {
            if (StringUtils2.isNotBlank(presenter.getPendingMessage())) {
                sendTextMessage(presenter.getPendingMessage());
            }
        }
        showForwardGuide(events);
    }

    @Override
    public void restoreState(Bundle bundle) {
        logger.v("WHAT_UPDATE_USER_BY_MERGE onInitBundle");
        presenter.initFromBundle(bundle);
        ChatListPresenter chatPresenter = (ChatListPresenter) presenter;
        operationPanel.bindChat(chatPresenter.targetUserId, chatPresenter.chatMode, this, chatPresenter.chatExtras);
    }

    @Override
    public void showRetry() {
        if (aiAnimationView != null) {
            aiAnimationView.stopAnimation();
        }
        ToastUtils.showToast(this, getString(R.string.qd));
        uiHandler.removeMessages(4);
    }

    @Override
    public void showError(int retryCount, String volumeTemp, String textTemp) {
        if (((ChatListPresenter) presenter).isFollowRecordMode && !AppConfig2.isInternational()) {
            if (this.findViewById(R.id.xC) != null) {
                this.findViewById(R.id.xC).setVisibility(View.GONE);
            }
            titleView.setText("\u67e5\u770b\u8ddf\u8fdb\u8bb0\u5f55");
            hintText2.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);


            chatAdapter.followRecordMode = ((ChatListPresenter) presenter).isFollowRecordMode;
            if (((ChatListPresenter) presenter).followInfo != null) {
                chatAdapter.followerDomainUserId = ((ChatListPresenter) presenter).followInfo.getFollowerDomainUserId();
            }
        } else {
            updateUserName(volumeTemp, textTemp);
            updateConnectionStatus(textTemp);
        }

    }

    @Override
    public void hideEmptyTip() {
        if (isReadOnly) {
            resetOverlayState();
            return;
        }
        if (((ChatListPresenter) presenter).isFollowRecordMode) {
            resetOverlayState();
            return;
        }
        inputPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.o));
        bottomBar2.setVisibility(View.VISIBLE);
        TextView conversation_tip_tv = findViewById(R.id.H3);

        ChatListPresenter chatPresenter = (ChatListPresenter) presenter;
        if (chatPresenter.unreadCount > 0 && chatPresenter.unreadCount <= 99) {
            conversation_tip_tv.setVisibility(View.VISIBLE);
            conversation_tip_tv.setText("" + ((ChatListPresenter) presenter).unreadCount);
        } else if (chatPresenter.unreadCount > 99) {
            conversation_tip_tv.setVisibility(View.VISIBLE);
            conversation_tip_tv.setText("99+");
        } else {
            conversation_tip_tv.setVisibility(View.GONE);
        }
    }

    public void refreshAdapter() {
        if (isModeTwo() || isModeThree()) {
            return;
        }
        if (chatAdapter == null) {
            return;
        }

        chatAdapter.handler.sendEmptyMessageDelayed(107, 0L);
    }

    @Override
    public @NonNull
    FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.Builder()
                .setEnableNavBar(true)
                .setNavBarColor(ContextCompat.getColor(this, R.color.Ai))
                .build();
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void refreshState() {
        loadingHelper.dismiss();
    }

    @Override
    public void showTip(String tip) {


        // 显示相应的View
        assistantLayout.setVisibility(View.VISIBLE);
        updateAssistantVisibility();
        TextView textView = findViewById(R.id.H9);
        textView.setText("\u8be5\u5ba2\u6237\u5df2\u88ab\u8ddf\u8fdb");

        findViewById(R.id.oC).setVisibility(View.GONE);



        // Update visibility of bottom views
        updateBottomVisibility();


        // 设置点击事件监听器
        assistantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FutureCommonDialog.Builder(ChatListActivity.this)
                        .setTitle(getResources().getString(R.string.ig))
                        .setDescription(tip)
                        .setOneButton(getResources().getString(R.string.t0), new DialogButtonListener() {
                            @Override
                            public void onButtonClick(@Nullable FutureBaseDialog<?> futureBaseDialog, @Nullable View view, int i) {
                                if (futureBaseDialog != null) {
                                    futureBaseDialog.dismiss();
                                }
                            }
                        })
                        .show();
            }
        });


    }

    @Override
    public void showKeyboard() {
        loadingHelper.show(R.string.Ej);
    }

    @Override
    public void showAvatar(String _domainUserId) {
        Boolean isSuspicious = (Boolean) MTDtManager.getDefault().getSuspiciousCache().get(_domainUserId);

        if (isSuspicious != null && isSuspicious) {
            operationPanel.setInputEnabled(getResources().getString(R.string.ho), false);
            hideIconByMode();

            subtitleView.setText(getString(R.string.me));
            ThemeUtils.setLeftDrawable(this, subtitleView, R.drawable.cd);
            return;
        }

        Messages.BlockType blockType = (Messages.BlockType) MTDtManager.getDefault().getBlockedCache().get(_domainUserId);
        if (blockType == Messages.BlockType.BLOCKED_BY_USER) {// 被买家屏蔽，不能给买家发消息
            operationPanel.setInputEnabled(getResources().getString(R.string.go), false);
            hideIconByMode();
            return;
        } else if (blockType == Messages.BlockType.BLOCKED_USER) {
            operationPanel.setInputEnabled(getResources().getString(R.string.ep), false);
            hideIconByMode();
            return;
        }
        //根据域用户的状态禁用功能
        Integer status = (Integer) MTDtManager.getDefault().getUserStatusCache().get(_domainUserId);
        if (status != null && status.intValue() != ContactTypes.UserStatus.NORMAL.getCode()) {
            hideIconByMode();
            return;
        }
        if (operationPanel.inputDisabled) {
            operationPanel.setInputEnabled("", true);
            presenter.refreshInputState();
            if (!operationPanel.menuFunctionEnabled) {
                ChatSdkFacade.notifyInputEnabled(((ChatListPresenter) presenter).targetUserId);
            }
        }
    }


    public void showCallDialog() {
        if (!RtcCallManager.getInstance().isEnabled()) {
            return;
        }
        if (actionDialog2 != null && (actionDialog2.getDialog() != null) && actionDialog2.getDialog().isShowing()) {
            return;
        }
        if (RtcCallManager.getInstance().isRtcActivityOpen()) {
            ToastUtils.showMessage(this, getString(R.string.Lj));
            return;
        }

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3057)));
        actionDialog2 = new TipDialog().setListener(new TipDialog.CallTypeListener() {
            @Override
            public void onVoiceCall() {
                if (chatCallback != null) {
                    if (AppConfig2.isInternational()) {
                        chatCallback.onTMClickEvent("200110", "T0006", ((ChatListPresenter) ChatListActivity.this.presenter).targetUserId);
                    } else {
                        chatCallback.onTMClickEvent("19028", "T003", ((ChatListPresenter) ChatListActivity.this.presenter).targetUserId);
                    }

                }
                if (!NetworkUtils2.isNetworkAvailable(ChatListActivity.this)) {
                    showAudio(getString(R.string.Mj));
                    return;
                }
                ((ChatListPresenter) ChatListActivity.this.presenter).callType = 1;
                if (!(hasPermissions(Manifest.permission.RECORD_AUDIO))) {
                    requestAppPermissions(109, Manifest.permission.RECORD_AUDIO);//需要授权
                    return;
                }
                trackBuyerRank(ReportEventType.SendVoiceCall.eventName);
                ChatListActivity.this.presenter.startCall();
            }

            @Override
            public void onVideoCall() {
                if (chatCallback != null) {
                    if (AppConfig2.isInternational()) {
                        chatCallback.onTMClickEvent("200111", "T0006", ((ChatListPresenter) ChatListActivity.this.presenter).targetUserId);
                    } else {
                        chatCallback.onTMClickEvent("19029", "T003", ((ChatListPresenter) ChatListActivity.this.presenter).targetUserId);
                    }
                }
                if (!NetworkUtils2.isNetworkAvailable(ChatListActivity.this)) {
                    showAudio(getString(R.string.Mj));
                    return;
                }
                ((ChatListPresenter) ChatListActivity.this.presenter).callType = 0;
                if (!(hasPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))) {
                    requestAppPermissions(108, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);//需要授权
                    return;
                }
                trackBuyerRank(ReportEventType.SendVideoCall.eventName);
                ChatListActivity.this.presenter.startCall();
            }

            @Override
            public void onCancel() {
                if (chatCallback != null) {
                    if (AppConfig2.isInternational()) {
                        chatCallback.onTMClickEvent("200112", "T0006", ((ChatListPresenter) ChatListActivity.this.presenter).targetUserId);
                    } else {
                        chatCallback.onTMClickEvent("19030", "T003", ((ChatListPresenter) ChatListActivity.this.presenter).targetUserId);
                    }
                }
            }
        });
        actionDialog2.show(this.getFragmentManager(), "");
    }

}
