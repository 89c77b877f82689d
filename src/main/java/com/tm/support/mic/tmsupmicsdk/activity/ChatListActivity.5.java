package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.o_2;
import com.bumptech.glide.request.RequestOptions;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.britevik.future.toast.CenterToast;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionListener;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatActionCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.SummarizeCallback;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.DisplayUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.AIExpandAnimationView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatPanelHelper;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ImageCornerTransform;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.guide.ChatForwardGuideHelper;
import com.tm.support.mic.tmsupmicsdk.view.impl.PullToRefreshListView;

import greendao.gen.Friend;

import java.util.List;
import java.util.Map;

import textutils.StringUtils2;
import transfer.OnChatTransferListener;

/**
 * 聊天列表界面
 */
@NBSInstrumented
public class ChatListActivity extends BasePermissionActivity<ChatListPresenter> implements ChatView, ChatEventCallback, View.OnClickListener, View.OnLongClickListener, CallWaitDialog.CallWaitListener, ChatInputCallback, ActionDialog.DialogListener, AbsListView.OnScrollListener, ChatScrollCallback, ChatTextCallback, ChatActionListener, ChatActionCallback, OnChatTransferListener {
    String[] permissionList = getMediaPermissions();

    String[] permissionsSecond = getStoragePermissions();

    //下拉刷新控件
    private PullToRefreshListView refreshListView;

    //下拉刷新的内容
    private ListView listView;

    private ChatMessageAdapter chatAdapter;

    private int pendingIndex = -1;

    private TextView titleView;
    private ImageView backButton;

    protected o_2 requestManager;

    private LinearLayout assistantLayout;
    private TextView hintText2;

    private boolean isLeaveMsgSent = false;

    private final int requestLimit;
    private boolean isPaused;

    private TextView subtitleView;
    private boolean isRefreshing;
    private boolean isScrolling;

    private LinearLayout tipContainer;
    private TextView hintText;
    private TextView bottomText;
    private TextView actionText;
    private LinearLayout loadingLayout;
    private LinearLayout bottomBar;
    private FrameLayout bottomBar2;

    private LinearLayout inputPanel;
    private PopupWindow popupWindow;
    private ChatOperationPanelView operationPanel;
    private AIExpandAnimationView aiAnimationView;
    private ResizeRelativeLayout resizeLayout;
    private EventHandler eventHandler;
    private AccessPageCallback chatNavigator;
    private LinearLayout inputBarLayout;
    private FrameLayout headerFrame;

    private float downY;
    private ChatForwardGuideHelper forwardGuideHelper;
    private final Handler mainHandler;


    @Override
    public void showSending() {
        // The guide bubble shows until the flag is stored as true, which hideAiGuideTip does on
        // close, so it never returns after that.
        final boolean showed = SpHelper.getBoolean("showAiGuideTip", false);
        if (!showed) {
            View aiGuideBubble = findViewById(R.id.N0);
            aiGuideBubble.setVisibility(View.VISIBLE);

            ImageView close = aiGuideBubble.findViewById(R.id.X0);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAiGuideTip();
                }
            });
        }
    }

    /**
     * 隐藏引导泡
     */
    public void hideAiGuideTip() {
        findViewById(R.id.N0).setVisibility(View.GONE);
        SpHelper.putBoolean("showAiGuideTip", true);
    }

    @Override
    public void hideKeyboard() {
        ToastUtils.showStringRes(this, R.string.ro);
    }

    public void resetOverlayState() {
        // Unread count and the bottom bar are reset only outside modes 2 and 3.
        if (!isModeTwo() && !isModeThree()) {
            presenter.unreadCount = 0;
            bottomBar2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (operationPanel != null) {
            operationPanel.setVoiceInputVisible(visible);
        }
    }

    @Override
    public void sendFaqQuestion(MessageMeta.FaqQuestion faq, String source) {
        long now = DateUtil.nowMillis();
        // The limit is checked against the current time; when exceeded the question is not sent
        // and only a toast is shown.
        boolean exceed = MessageDataWatcher.getInstance().checkSendLimit(now);//检测发送超限
        if (!exceed) {
            presenter.sendFaqQuestion(faq, source);
        } else {
            ToastUtils.showLayoutToast(this, getResources().getString(R.string.Pf));
        }
    }

    public void hideIconByMode() {
        // Which icon is hidden depends on the style; the other stays as laid out.
        if (AppConfig2.isNewStyle() == true) {
            ImageView icon = findViewById(R.id.BC);
            icon.setVisibility(View.GONE);
        } else {
            ImageView icon = findViewById(R.id.CC);
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExtractionRequest() {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        // Nothing is requested unless both a navigator and the friend record exist.
        if (chatNavigator != null && friend != null) {
            String domainUserId = MTCoreData.getDefault().getDomainUserid();
            String businessId = friend.getDomainUserId();

            long createTime = DateUtil.getServerTime();

            chatNavigator.requestExtraction(domainUserId, businessId, createTime, new SummarizeCallback() {
                @Override
                public void onResult(Map<String, Object> map, View referenceView) {
                    // Values are cast straight from the map; a missing key yields null, and a
                    // value of another type throws ClassCastException.
                    String extractionResultId = (String) map.get("extractionResultId");
                    String svrMsgId = (String) map.get("svrMsgId");
                    Long createTime = (Long) map.get("timestamp");
                    // The "code" entry is passed on as the summary text.
                    String summary = (String) map.get("code");

                    ChatListUtils.sendExtractionResultMsg(extractionResultId, svrMsgId, presenter.chatId, createTime, summary, referenceView);
                }
            });
        }
    }

    @Override
    public void showImage(String imageurl) {
        // The input is filled only when the translate field already holds text; the string is
        // passed through emoji span conversion first.
        if (operationPanel != null && !operationPanel.translateEditText.getText().toString().equals("")) {
            operationPanel.inputEditText.setText(EmojiHelper.spanEmojis(imageurl));
        }
    }

    @Override
    public void showTransferInfo(String packageId, String countryCode, String displayName) {
        // Quote id reads as the label, a space, then the package id; the port line is built the
        // same way from the country code.
        String quoteId = getResources().getString(R.string.Kh) + " " + packageId;
        String s = getString(com.zennoza.tm.tminner.R.string.I5);
        String port = s + " " + countryCode;
        operationPanel.showQuote(quoteId, port, displayName);
        // Focus goes to the input right after the quote is shown so the user can type a reply to
        // it.
        operationPanel.focusInputWithTouch();
    }

    @Override
    public void setSessionId(String sid) {
        CenterToast.show(this, getString(R.string.Do), Toast.LENGTH_SHORT);
    }

    @Override
    public void initViews(Context context, View root) {
        resizeLayout = findViewById(R.id.qp);
        refreshListView = findViewById(R.id.um);
        inputBarLayout = findViewById(R.id.O3);
        operationPanel = findViewById(R.id.tC);

        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.Dk);
        // Five times the default friction, so flings on the chat list stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 5);

        Glide.d(this).w(com.bumptech.glide.j_2.HIGH);

        setupResizeListener();
        bindHeaderViews();
        setupWindowInsetsListener();

        tipContainer = findViewById(R.id.ai);
        hintText = findViewById(R.id.ei);
        bottomText = findViewById(R.id.yC);
        actionText = findViewById(R.id.ji);
        loadingLayout = findViewById(R.id.o3);
        // The loading layout starts hidden until something explicitly shows it.
        loadingLayout.setVisibility(View.GONE);
        bottomBar = findViewById(R.id.H8);
        bottomBar2 = findViewById(R.id.G3);
        inputPanel = findViewById(R.id.u2);
        aiAnimationView = findViewById(R.id.b1);
        // Inflated without a parent, so it is not attached to any view here.
        headerFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.w6, null);
    }

    @Override
    public void showWaiting() {
    }

    @Override
    public void setTitleText(String storeName) {
        if (chatAdapter != null) {
            // An empty store name leaves the message cards unchanged.
            if (!StringUtils2.isEmpty(storeName))
                chatAdapter.refreshMsgCards(storeName);
        }
    }

    /**
     * 全局搜索模式
     */
    public boolean isModeThree() {
        if (presenter != null) {
            return presenter.listMode == 3;
        }
        return false;
    }

    @Override
    public void onMessageReceived(MessageInfo info) {
        if (chatAdapter == null) {
            return;
        }

        // The welcome tip is removed before adding a real message, so the two never show together;
        // nothing happens before the adapter exists.
        chatAdapter.removeMessagesByType(MTMessageType.WELCOME_TIP.value());
        chatAdapter.addMessage(info);
        chatAdapter.notifyDataSetChanged();
        refreshAdapter();
    }

    @Override
    public void onEvent(TMessageEvent msgEvent) {
        if (eventHandler != null) {
            eventHandler.handleEvent(this, msgEvent);
        }
    }

    /**
     * 客户端查询询盘
     */
    public boolean isModeTwo() {
        // Unlike isModeThree, this reads presenter directly, so it must only be called once the
        // presenter is set.
        return presenter.listMode == 2;
    }

    @Override
    public void showBanner() {
        // Stops the pull-to-refresh and the loading panel first, so both end whichever branch
        // follows.
        refreshListView.onRefreshComplete();
        ChatPanelHelper.INSTANCE.dismissLoading();

        // 如果当前有历史消息，不显示card
        if (chatAdapter != null && chatAdapter.messages.size() > 0) {
            if (isModeThree()) {
                CenterToast.show(this, getString(R.string.on), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showLayoutToast(this, getResources().getString(R.string.Ch));
            }
            return;
        }

        // Empty history: the list is hidden and the bar is shown; tapping it shows loading again
        // and repeats the query for the current mode.
        bottomBar2.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);

        refreshListView.setVisibility(View.GONE);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessages();
                if (isModeThree()) {
                    presenter.locateGlobalSearchMsg();
                } else {
                    presenter.queryInquiryHistory(presenter.inquiryId, null, null, null, null, presenter.storeDir);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        CenterToast.show(this, getString(R.string.Dh), Toast.LENGTH_SHORT);
    }

    @Override
    public void clearMessages() {
        // 如果当前有历史消息，不显示card
        if (chatAdapter != null && chatAdapter.messages.size() > 0) {
            return;
        }

        ChatPanelHelper.INSTANCE.showLoading(null, true);
        bottomBar.setVisibility(View.GONE);

        refreshListView.setVisibility(View.GONE);
    }

    @Override
    public void loadMoreHistory() {
        presenter.checkAssignStatus();
    }

    @Override
    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When any fragment is attached, every non-null fragment gets the result and the
        // activity's own request codes below are not handled at all.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
            return;
        }

        // Each request code is checked on its own; only one of them can match a given result.
        if (requestCode == 101) {
            // Granting 101 does nothing further here; only a denial is reported.
            String[] permissionsFirst = new String[]{Manifest.permission.RECORD_AUDIO};
            if (!hasPermissions(permissionsFirst)) {
                onPermissionsDenied(101, permissionsFirst);
            }
        }
        if (requestCode == 109) {
            String[] permissions1 = new String[]{Manifest.permission.RECORD_AUDIO};
            if (hasPermissions(permissions1)) {
                reloadSession();
            } else {
                onPermissionsDenied(109, permissions1);
            }
        }
        if (requestCode == 108) {
            String[] permissions1 = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (hasPermissions(permissions1)) {
                reloadSession();
            } else {
                onPermissionsDenied(108, permissions1);
            }
        }
        if (requestCode == 100) {
            String[] permissions1 = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            // This checks the permissions array passed in with the result, while a denial reports
            // camera plus audio.
            if (hasPermissions(permissions)) {
                openImageVideoPicker();
            } else {
                onPermissionsDenied(100, permissions1);
            }
        }
        if (103 == requestCode) {
            if (hasMediaPermission()) {
                openImagePicker();
            } else {
                onPermissionsDenied(103, permissionList);
            }
        }
        if (111 == requestCode) {
            if (hasStoragePermission()) {
                pickFile();
            } else {
                onPermissionsDenied(111, permissionsSecond);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void updateOrderTip(OrderTipInfo orderTip) {
        if (orderTip == null) {
            return;
        }

        // A new popup is built on every call and stored in popupWindow, which dismissPopup works
        // on; a null tip shows nothing.
        View popupView = getLayoutInflater().inflate(R.layout.E4, null);
        // Width is the screen width less 40dp and height is fixed at 80dp.
        popupWindow = new PopupWindow(popupView, DisplayUtils.getScreenWidth(ChatListActivity.this) - DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(80));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Neither focusable nor outside-touchable, so touches outside still reach the views below
        // and the keyboard keeps its focus.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        int[] location = new int[2];
        operationPanel.getLocationOnScreen(location);
        int inputHeight = location[1];

        // measure(0, 0) measures with unspecified specs, giving the popup's natural height before
        // it is shown.
        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight();
        // Places the popup just above the operation panel, raised 30dp more. Example: panel top at
        // 1800px, measured height 240px, 30dp = 90px at 3x density, so it shows at y = 1470.
        int y = inputHeight - popupHeight;
        popupWindow.update();
        popupWindow.showAtLocation(operationPanel, Gravity.TOP, 0, y - DisplayUtils.dpToPx(30));

        ImageView closeButton = popupView.findViewById(R.id.Kk);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        TextView sendButton = popupView.findViewById(R.id.Pk);
        sendButton.setOnClickListener(new View.OnClickListener() {
            private void b(MessageInfo info) {
                presenter.reportMessage(info);
            }

            @Override
            public void onClick(View view) {
                // Runs before the order message is built, and each sent message is handed back
                // through b() to be reported.
                presenter.refreshAvgAssign();

                ChatListUtils.sendOrderMsg(
                        orderTip.getOrderBusinessId(),
                        orderTip.getOrderDesc(),
                        presenter.chatId,
                        orderTip.getOrderId(),
                        info -> this.b(info));

                dismissPopup();

                scrollToTime(500);
            }

        });

        // Any touch on the operation panel closes the tip; returning false lets the panel still
        // handle the touch.
        operationPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });

        ImageView image = popupView.findViewById(R.id.Lk);
        TextView productName = popupView.findViewById(R.id.Mk);
        TextView productPrice = popupView.findViewById(R.id.Ok);

        // The product image is loaded only when a URL is present; otherwise the image view keeps
        // its layout visibility.
        if (StringUtils2.isNotEmpty(orderTip.getProductImgUrl())) {
            image.setVisibility(View.VISIBLE);

            RequestOptions glideOptions = new RequestOptions()
                    .k().C(0L)
                    .J0(new ImageCornerTransform(10));

            //设置图片圆角角度
            Glide.E(image)
                    .load(orderTip.getProductImgUrl())
                    .i(new RequestOptions().I0(15000))
                    .i(glideOptions)
                    .B1(Glide.E(image).h(R.drawable.Nf))
                    .i1(image);
        }

        productName.setText(orderTip.getProductName());
        productPrice.setText(orderTip.getProductPrice());
    }


    @Override
    public void showSystemTip(String tipId) {
        if (chatAdapter != null) {
            chatAdapter.refreshMsgById(tipId);
        }
    }

    /**
     * Reports the bubble's current visibility, not the stored flag, so it is false after the
     * bubble is closed.
     */
    public boolean isAiGuideTipShown() {
        return findViewById(R.id.N0).getVisibility() == View.VISIBLE;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Keeps only the incoming uiMode and resets everything else in the override to the
            // base context's current configuration, so a null override passes through untouched.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void showWarningToast() {
        ToastUtils.showStringRes(this, R.string.bp);
    }


    @Override
    public void setSoftInputAdjust(boolean adjust) {
        Window window = getWindow();
        // true keeps the window size when the keyboard opens (ADJUST_NOTHING); false lets the
        // window shrink to fit it (ADJUST_RESIZE).
        if (adjust) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void showProductUnavailable() {
        CenterToast.show(ChatListActivity.this, getString(R.string.fo), Toast.LENGTH_SHORT);
    }

    @Override
    public void openFriendProfile() {
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(presenter.getCurrentUserId(), presenter.chatId);
        if (chatNavigator != null && friend != null) {
            // Failures while opening the profile are only printed, so the screen stays as it is.
            try {
                String domainUserId = MTCoreData.getDefault().getDomainUserid();
                String businessId = friend.getDomainUserId();

                chatNavigator.openProfile(this, domainUserId, businessId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateAssistantVisibility() {

        // New style has no such container to manage, so nothing changes.
        if (AppConfig2.isNewStyle() == true) {
            return;
        }
        // The container is hidden only when all three children are gone, and shown as soon as any
        // one is visible.
        if (subtitleView.getVisibility() == View.GONE &&
                hintText2.getVisibility() == View.GONE &&
                assistantLayout.getVisibility() == View.GONE) {
            if (findViewById(R.id.xC) != null) {
                findViewById(R.id.xC).setVisibility(View.GONE);
            }
        } else {
            if (findViewById(R.id.xC) != null) {
                findViewById(R.id.xC).setVisibility(View.VISIBLE);
            }
        }
    }

}
