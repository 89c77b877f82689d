/*
 * Runs the chat screen for one official account: a pull-to-refresh message list, an operation
 * panel with input and menus, and dialogs for link actions and the call-phone permission. initData
 * creates an OfficialChatPresenter, attaches this view, starts its task and hands it the intent
 * extras; the presenter then calls back showMessages, which builds the list adapter. History
 * paging goes through onRefresh (from a pull gesture) or onScroll (near the top), asking the
 * presenter for messages older than the top item, and nextRefresh moves paging from local loads to
 * server pulls and then ends it. Four flags hold the paging state between calls: isRefreshing,
 * hasEmptyList, canLoadMore and isReverseLoad. refreshFinish or showNetworkError must follow every
 * request, or paging stays blocked.
 */
package com.tm.support.mic.tmsupmicsdk.officialAccount;

import com.bumptech.glide.Glide;
import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import commonutil.StringUtils2;
import app.push2.RomUtils;
import app.tracking.ViewClickTracker;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgTypeEnum;
import com.zennoza.tm.tminner.android.pojo.req.OfficialMenuClickReqData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BasePermissionActivity;
import com.tm.support.mic.tmsupmicsdk.biz.official.MessageListAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.official.OfficialChatPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.official.OfficialChatView;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MediaListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatPopupList;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ActionDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.tm.support.mic.tmsupmicsdk.view.official.OfficialOperationPanelView;
import com.tm.support.mic.tmsupmicsdk.view.official.OfficialPanelCallback;
import com.tm.support.mic.tmsupmicsdk.view.popupWindow.ConversationPopupMenu;
import com.tm.support.mic.tmsupmicsdk.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter's view interface together with the panel, click, long-click, refresh,
 * scroll, input, media and dialog callbacks, so one object receives every event; the adapter built
 * in showMessages is given this object for several of its listener roles.
 */
@NBSInstrumented
public class TmOfficialAccountActivity extends BasePermissionActivity<OfficialChatPresenter>
        implements OfficialChatView, OfficialPanelCallback,
        View.OnClickListener, View.OnLongClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, ChatInputCallback,
        MediaListener, ChatScrollCallback,
        ActionDialog.DialogListener,
        AbsListView.OnScrollListener {
    /**
     * Stored in permissionRequestCode when the call-phone denial dialog is shown and the system
     * will not show a rationale again.
     */
    public static final int PERMISSION_REASON_DENIED = 5;
    /**
     * Stored in permissionRequestCode when ActivityCompat reports that a rationale can still be
     * shown.
     */
    public static final int PERMISSION_REASON_RATIONALE = 7;
    private ImageView headerImage;
    private TextView titleView;
    /**
     * Starts empty and is set by showMessages, so the menu lookup at the end of initData uses ""
     * unless presenter.init has already called showMessages.
     */
    public String accountId = "";
    private LinearLayout settingsContainer;
    private ImageView settingsButton;
    private ResizeRelativeLayout resizeLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private OfficialOperationPanelView operationPanel;
    private ChatPopupList listPopup;
    private ActionDialog linkDialog;
    private ActionDialog secondDialog;
    private CallWaitDialog loadingDialog;
    private LinearLayout bottomBar;
    private ConversationPopupMenu popupWindow;
    /**
     * Rebuilt on each type-0 link event to hold the two action labels given to the link dialog.
     */
    private List<String> menuItems;
    private MessageListAdapter messageAdapter;
    /**
     * -1 until onPermissionsDenied stores PERMISSION_REASON_DENIED or PERMISSION_REASON_RATIONALE.
     */
    private int permissionRequestCode = -1;
    /**
     * False means older pages come from presenter.loadMoreMessages; true means they come from
     * presenter.pullMessagesFromServer. nextRefresh sets it and onNewIntent clears it.
     */
    private boolean isReverseLoad = false;
    /**
     * Marks a load that no pull gesture started (empty first list or a scroll near the top); while
     * it is true, the end-of-history and network-error toasts are not shown.
     */
    private boolean hasEmptyList = false;
    /**
     * Set by onRefresh and cleared by refreshFinish or showNetworkError, so only one history
     * request is in flight at a time.
     */
    private boolean isRefreshing = false;
    /**
     * Cleared when server paging is exhausted, which stops onScroll and loadMoreHistory from
     * starting more loads until onNewIntent sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * Set on the first ACTION_DOWN on the list and not cleared in this class, so scroll-triggered
     * paging can only begin once the user has touched the list.
     */
    private boolean isTouching = false;

    /**
     * When the root layout reports a resize, any open popup is closed. If the layout shrank, the
     * adapter's delayed update is queued 100 ms later, so it runs after the new size has been laid
     * out.
     */
    private void setupSizeChangeListener() {
        this.resizeLayout.setmOnSizeChangeListener(new ResizeRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(boolean shrunk, int height) {
                TmOfficialAccountActivity.this.dismissPopup();
                if (shrunk) {
                    TmOfficialAccountActivity.this.operationPanel.editText.postDelayed(new Runnable() {
                        // Field and pre/post calls needed by the runnable instrumentation; they
                        // bracket the real work and must stay paired.
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            NBSRunnableInstrumentation.preRunMethod(this);
                            TmOfficialAccountActivity.this.scheduleAdapterUpdate();
                            NBSRunnableInstrumentation.sufRunMethod(this);
                        }
                    }, 100L);
                }
            }
        });
    }

    /**
     * Runs only when an adapter exists, no request is running and paging is still enabled. It sets
     * hasEmptyList before reusing onRefresh, so a scroll-triggered load ends quietly without the
     * toasts a manual pull would show.
     */
    private void loadMoreHistory() {
        if (this.messageAdapter == null || this.isRefreshing || !this.canLoadMore) {
            return;
        }
        this.hasEmptyList = true;
        onRefresh(this.refreshListView);
    }


    @Override
    public void showAccountDisabled() {
        // Hides the whole operation panel, so neither input nor menus remain available.
        operationPanel.setVisibility(View.GONE);
    }

    @Override
    public void setFollowIcon(int iconRes) {
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setImageResource(iconRes);
    }

    @Override
    public void showToastRes(int messageRes) {
        toaster.showToast(messageRes);
    }

    /**
     * Null-safe. Called before most clicks, touches, resizes and sends so a stale copy popup never
     * stays on screen.
     */
    public void dismissPopup() {
        ChatPopupList popup = this.listPopup;
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onPermissionFlowFinished() {

    }

    /**
     * Must run after initViews, since it uses the views found there. The touch listener returns
     * false, so the list still handles scrolling and item clicks after the popup is closed and the
     * keyboard is hidden.
     */
    @Override
    public void bindListeners() {
        this.settingsButton.setOnClickListener(this);
        this.settingsContainer.setOnClickListener(this);
        this.refreshListView.setOnRefreshListener(this);
        this.refreshListView.setOnScrollListener(this);
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    TmOfficialAccountActivity.this.isTouching = true;
                }
                TmOfficialAccountActivity.this.dismissPopup();
                TmOfficialAccountActivity.this.toaster.hideKeyboard(touchedView);
                return false;
            }
        });
    }

    public void closePage() {
        dismissPopup();
        finish();
    }

    /**
     * Both dialogs are cancelled and cleared first, so a later link event builds a new dialog. The
     * chosen action is matched by comparing its text with string resources: R.string.Fd opens the
     * dialer through ACTION_DIAL with a tel: URI (no call permission involved), and R.string.nf
     * copies content when it has text. Any other action does nothing further.
     */
    @Override
    public void onActionSelected(String action, String content) {
        if (this.linkDialog != null) {
            this.linkDialog.cancel();
            this.linkDialog = null;
        }
        if (this.secondDialog != null) {
            this.secondDialog.cancel();
            this.secondDialog = null;
        }
        if (getResources().getString(R.string.Fd).equals(action)) {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + content));
            startActivity(intent);
            return;
        }
        if (getResources().getString(R.string.nf).equals(action)) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (StringUtils2.hasText(content)) {
                clipboardManager.setText(content);
            }
        }
    }

    /**
     * Asks for messages older than the first adapter item, which sits at the top where pulling
     * starts. Example: a top item at 5000 sends 4999, so that item is not fetched again; with an
     * empty list, the current server time is used. isReverseLoad picks the server or the local
     * source.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        long timestamp;
        if (this.messageAdapter == null || this.isRefreshing) {
            return;
        }
        // Stays true until refreshFinish or showNetworkError runs; if neither is ever called,
        // every later pull or scroll load is ignored.
        this.isRefreshing = true;
        if (this.messageAdapter.getCount() > 0) {
            timestamp = this.messageAdapter.getItem(0).getTimestamp() - 1;
        } else {
            timestamp = DateUtil.getServerTime();
        }
        if (this.isReverseLoad) {
            this.presenter.pullMessagesFromServer(timestamp);
        } else {
            this.presenter.loadMoreMessages(timestamp);
        }
    }

    @Override
    public void showRichText(Context context, LinearLayout linearLayout, List<SpannableString> list) {
        // An empty or null list leaves the layout untouched. Otherwise the renderer fills the
        // layout line by line, with this activity as its callback.
        if (StringUtils2.isNotEmpty(list)) {
            HtmlTextRenderer.getInstance().renderLines(context, linearLayout, list, false, this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.r3;
    }

    @Override
    public void resetTitle() {
        this.headerImage.setImageResource(R.drawable.Qe);
    }

    @Override
    public void clearMessages() {
        // Replaces the list with a new empty one rather than clearing it in place. Before
        // showMessages has built an adapter, this does nothing.
        if (this.messageAdapter != null) {
            this.messageAdapter.setMessageList(new ArrayList<MessageInfo>());
        }
    }

    @Override
    public String getInputText() {
        return this.operationPanel.editText.getText().toString();
    }

    @Override
    public void onMenuClick(String menuId, String menuKey) {
        // The progress indicator and the presenter's timeout start before the request, so a reply
        // that never comes can still end the wait. The menu id and key go out through the
        // official-menu-click processor, and its answer is handled outside this method.
        toaster.showProgressByResId(R.string.Fh);
        presenter.startTimeout();
        MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MENU_CLICK).getProcessor().doRequest(new OfficialMenuClickReqData(menuId, menuKey));
    }

    @Override
    public boolean isViewActive() {
        return toaster.isShowing();
    }

    @Override
    public void initViews(Context context, View view) {
        // resizeLayout and operationPanel are assigned before setupSizeChangeListener is called,
        // because its callback uses both.
        this.resizeLayout = (ResizeRelativeLayout) findViewById(R.id.ak);
        this.operationPanel = (OfficialOperationPanelView) findViewById(R.id.tC);
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.um);
        this.listView = this.refreshListView.getRefreshableView();
        this.listView.setSelector(R.color.Dk);
        // Multiplying the platform scroll friction by 5 makes flings on the message list stop
        // sooner.
        this.listView.setFriction(ViewConfiguration.getScrollFriction() * 5.0f);
        setupSizeChangeListener();
        this.bottomBar = (LinearLayout) findViewById(R.id.sv);
        this.settingsContainer = (LinearLayout) findViewById(R.id.FC);
        this.headerImage = (ImageView) findViewById(R.id.zC);
        this.titleView = (TextView) findViewById(R.id.KC);
        this.settingsButton = (ImageView) findViewById(R.id.DC);
        // Under the dark theme, the header image is tinted by ThemeUtils.
        if (ThemeUtils.isDarkTheme()) {
            ThemeUtils.tintImage(this.headerImage);
        }
    }

    @Override
    public void addMessage(MessageInfo messageInfo) {
        // Needs an adapter from showMessages. The list is notified at once, and the delayed
        // adapter update is queued as well.
        this.messageAdapter.addNewMessage(messageInfo);
        scheduleAdapterUpdate();
        this.messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendText(String text) {
        dismissPopup();
        // ChatSdkFacade.splitIntoChunks turns the text into a list of pieces, and the presenter
        // sends them as separate messages.
        this.presenter.sendMessages(ChatSdkFacade.splitIntoChunks(text));
    }

    @Override
    public void refreshMessages() {
        // Reloads the panel menus for the current user and the account id that showMessages last
        // stored.
        this.operationPanel.setMenuList(MTCoreData.getDefault().findOfficialMenus(MTCoreData.getDefault().getUserid(), this.accountId));
    }

    @Override
    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void setSendingState(boolean sending, int messageRes) {
        // Shows progress with the given string resource while sending and dismisses it otherwise;
        // messageRes is only used when sending is true.
        if (sending) {
            toaster.showProgressByResId(messageRes);
        } else {
            toaster.dismissProgress();
        }
    }

    @Override
    public void showMessages(int chatType, String officialId, List<MessageInfo> list) {
        // Only pulling from the start (top) is enabled, which matches paging toward older
        // messages.
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.accountId = officialId;
        // A new adapter is built on each call and replaces any previous one. It is bound to this
        // list, the presenter's user id and the account id, with this activity passed for several
        // callback roles.
        this.messageAdapter = new MessageListAdapter(this, this, this, Glide.with(this), this.listView, chatType, this.presenter.getUserId(), officialId, this, this, this);
        // Chat users are loaded before the adapter is attached and given its list.
        this.messageAdapter.loadChatUsers();
        this.listView.setAdapter(this.messageAdapter);
        this.messageAdapter.setMessageList(list);
        scheduleAdapterUpdate();
        // An empty first page starts a history load at once; hasEmptyList is set so that this
        // automatic load shows no end-of-history or error toast.
        if (list.isEmpty()) {
            this.hasEmptyList = true;
            onRefresh(this.refreshListView);
        }
    }

    @Override
    public void showOfficialName(int type, String name) {
        this.titleView.setText(name);
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig(){
        // Turns edge-to-edge layout on for this screen.
        return  new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void showUpdating() {
        // Reuses showAccountDisabled to hide the panel, then shows the R.string.Eh toast.
        showAccountDisabled();
        ToastUtils.showStringRes(this, R.string.Eh);
    }

    /**
     * Order matters: the panel listener is set, then the presenter is created, attached and
     * started before init receives the extras. An intent with no extras still reaches init as null
     * extras.
     */
    @Override
    public void initData() {
        this.operationPanel.setmListner(this);
        this.presenter = new OfficialChatPresenter();
        this.presenter.attachView(this);
        this.presenter.startTask();
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            this.presenter.init(extras);
        }
        this.operationPanel.setMenuList(MTCoreData.getDefault().findOfficialMenus(MTCoreData.getDefault().getUserid(), this.accountId));
    }

    @Override
    public void loadUrl(String url) {
        try {
            // When the string contains "textLink", it is read as JSON and replaced by that field.
            // For example, {"textLink":"abc"} becomes "abc"; other strings pass through unchanged.
            if (StringUtils2.hasText(url) && url.contains("textLink")) {
                JSONObject jsonObject = new JSONObject(url);
                url = jsonObject.optString("textLink");
            }
            // The link goes to the configured ChatLinkCallback, if one is set. A JSON parse
            // failure ends the call without forwarding anything.
            ChatLinkCallback linkCallback = ConfigManager.getInstance().getLinkCallback();
            if (linkCallback != null) {
                linkCallback.onLinkClick(url);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void msgLinkType(int linkType, String link) {
        // Type 0 offers the two action labels for the link in an ActionDialog. Type 1 opens
        // WebViewActivity with the link under "web_view_url". Every other type is ignored.
        switch (linkType) {
            case 0:
                this.menuItems = new ArrayList<>();
                this.menuItems.add(getResources().getString(R.string.Fd));
                this.menuItems.add(getResources().getString(R.string.nf));
                // An existing dialog is reused as it is; the dismiss listener below clears the
                // field, so a new dialog is built on the next type-0 event.
                if (this.linkDialog == null) {
                    this.linkDialog = new ActionDialog(this, this, this.menuItems, link);
                }
                this.linkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (TmOfficialAccountActivity.this.linkDialog != null) {
                            TmOfficialAccountActivity.this.linkDialog.cancel();
                            TmOfficialAccountActivity.this.linkDialog = null;
                        }
                    }
                });
                this.linkDialog.show();
                return;
            case 1:
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_view_url", link);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.P0, R.anim.L0);
                return;
            default:
                return;
        }
    }

    public void showToast(String message) {
        ToastUtils.showLayoutToast(this, message);
    }

    @Override
    public void showError(int messageRes) {
        toaster.showToast(messageRes);
    }

    @Override
    public void nextRefresh(boolean reverse) {
        long timestamp;
        // Once server paging is already active, another call means the history is exhausted: the
        // refresh is finished, paging is turned off, and the R.string.Dh toast appears only for a
        // user's pull. wasEmpty is read before refreshFinish clears the flag.
        if (this.isReverseLoad) {
            boolean wasEmpty = this.hasEmptyList;
            refreshFinish();
            this.canLoadMore = false;
            if (!wasEmpty) {
                ToastUtils.showLayoutToast(this, getString(R.string.Dh));
            }
            return;
        }
        // A first call with true switches to server paging, and the next call then ends paging.
        // With false the mode stays local, yet this call still pulls from the server. isRefreshing
        // stays true throughout, so onRefresh cannot start a second request.
        this.isReverseLoad = reverse;
        // Uses the same anchor rule as onRefresh: the top item's timestamp minus one, or the
        // server time when the list is empty.
        if (this.messageAdapter.getCount() > 0) {
            timestamp = this.messageAdapter.getItem(0).getTimestamp() - 1;
        } else {
            timestamp = DateUtil.getServerTime();
        }
        this.presenter.pullMessagesFromServer(timestamp);
    }

    @Override
    public void clearInput() {
        // Delegates to the operation panel's triggerToggle.
        this.operationPanel.triggerToggle();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click tracker and instrumentation are entered on every call, and every return path
        // below calls the matching exit and trackViewOnClick.
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        dismissPopup();
        int viewId = view.getId();
        // R.id.kf and R.id.Ej open message links. R.id.fk resends a message, R.id.FC closes the
        // page, and R.id.DC opens the settings. Other ids only dismiss the popup.
        if (viewId != R.id.kf && viewId != R.id.Ej) {
            if (viewId == R.id.fk) {
                MessageInfo messageInfo = (MessageInfo) view.getTag();
                if (messageInfo == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The message is removed from the adapter before resending, so it is not shown
                // twice while the presenter sends it again.
                this.messageAdapter.removeMessage(messageInfo);
                this.presenter.resendMessage(messageInfo);
            } else if (viewId == R.id.FC) {
                closePage();
            } else if (viewId == R.id.DC) {
                openSettings();
            }
        } else {
            MessageInfo messageInfo = (MessageInfo) view.getTag();
            if (StringUtils2.isEmpty(messageInfo)) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The item position is read from the R.id.Al tag and passed with the server message id
            // when the click is recorded.
            final int itemIndex = ((Integer) view.getTag(R.id.Al)).intValue();
            try {
                int msgType = messageInfo.getOfficialMsgType().value();
                // Only link and media-link messages are handled. Their metadata JSON can hold a
                // "textLink" string, a "page" object, or both; each one present records the click
                // and fires its own callback.
                if (msgType == OfficialMsgTypeEnum.OFFICIAL_MSG_LINK.value().intValue() || msgType == OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA_LINK.value().intValue()) {
                    String officialMsgMate = messageInfo.getOfficialMsgMate();
                    if (StringUtils2.hasText(officialMsgMate)) {
                        JSONObject jsonObject = new JSONObject(officialMsgMate);
                        String textLink = jsonObject.optString("textLink");
                        if (StringUtils2.hasText(textLink)) {
                            this.presenter.sendSavedMessage(itemIndex, messageInfo.getSvrMsgId());
                            ChatLinkCallback linkCallback = ConfigManager.getInstance().getLinkCallback();
                            if (linkCallback != null) {
                                linkCallback.onLinkClick(textLink);
                            }
                        }
                        JSONObject pageObject = jsonObject.optJSONObject("page");
                        if (StringUtils2.isNotEmpty(pageObject)) {
                            this.presenter.sendSavedMessage(itemIndex, messageInfo.getSvrMsgId());
                            ChatLinkCallback linkCallback2 = ConfigManager.getInstance().getLinkCallback();
                            if (linkCallback2 != null) {
                                String pageUrl = pageObject.optString("url");
                                String pageParameter = pageObject.optString("parameter");
                                // A missing parameter becomes an empty string, so the map always
                                // holds "link", "param", "prod" and "mId".
                                if (StringUtils2.isEmpty(pageParameter)) {
                                    pageParameter = "";
                                }
                                Map<String, String> params = new HashMap<>();
                                params.put("link", pageUrl);
                                params.put("param", pageParameter);
                                // "prod" is "mic" when AppConfig2.isMicApp() is true and
                                // "supplier" otherwise.
                                if (AppConfig2.isMicApp()) {
                                    params.put("prod", "mic");
                                } else {
                                    params.put("prod", "supplier");
                                }
                                params.put("mId", "");
                                linkCallback2.onLinkParams(this, params);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        // The adapter observer is unregistered and the presenter stops listening before
        // super.onDestroy. All pending callbacks and messages on the presenter's handler are then
        // removed, so none runs after the activity is gone.
        if (this.messageAdapter != null) {
            this.messageAdapter.unregisterObserver();
        }
        if (this.presenter != null) {
            this.presenter.stopListening(true);
            this.presenter.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Returns true, so the long press is reported as consumed and the view's click does not fire
     * on release.
     */
    @Override
    public boolean onLongClick(final View view) {
        NBSActionInstrumentation.onLongClickEventEnter(view);
        dismissPopup();
        // Each of the three handled ids opens a one-item popup (R.string.mf), so index 0 is the
        // only action. The message is read from the view's tag when the item is picked, not at
        // long-press time. Other ids open no popup but still return true.
        int viewId = view.getId();
        if (viewId == R.id.ek) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.mf));
            this.listPopup = new ChatPopupList(this);
            this.listPopup.show(view, items, new ChatPopupList.OnItemListener() {
                @Override
                public boolean shouldShow(View anchor, View itemView, int position) {
                    return true;
                }

                @Override
                public void onItemClick(View itemView, int position, int itemIndex) {
                    if (itemIndex == 0) {
                        ClipboardManager clipboardManager = (ClipboardManager) TmOfficialAccountActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Emoji codes in the message are translated back before copying; an empty
                        // result leaves the clipboard unchanged.
                        String translateEmoji = EmojiHelper.translateEmoji(((MessageInfo) view.getTag()).getMessage());
                        if (StringUtils2.hasText(translateEmoji)) {
                            clipboardManager.setText(translateEmoji);
                        }
                    }
                }

                @Override
                public void onTextAction(View itemView, String text, int position) {
                }
            });
        } else if (viewId == R.id.Wj) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.mf));
            this.listPopup = new ChatPopupList(this);
            this.listPopup.show(view, items, new ChatPopupList.OnItemListener() {
                @Override
                public boolean shouldShow(View anchor, View itemView, int position) {
                    return true;
                }

                @Override
                public void onItemClick(View itemView, int position, int itemIndex) {
                    if (itemIndex == 0) {
                        ClipboardManager clipboardManager = (ClipboardManager) TmOfficialAccountActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        String translateEmoji = EmojiHelper.translateEmoji(((MessageInfo) view.getTag()).getMessage());
                        if (StringUtils2.hasText(translateEmoji)) {
                            clipboardManager.setText(translateEmoji);
                        }
                    }
                }

                @Override
                public void onTextAction(View itemView, String text, int position) {
                }
            });
        } else if (viewId == R.id.kf) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.mf));
            this.listPopup = new ChatPopupList(this);
            this.listPopup.show(view, items, new ChatPopupList.OnItemListener() {
                @Override
                public boolean shouldShow(View anchor, View itemView, int position) {
                    return true;
                }

                @Override
                public void onItemClick(View itemView, int position, int itemIndex) {
                    if (itemIndex == 0) {
                        ClipboardManager clipboardManager = (ClipboardManager) TmOfficialAccountActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        MessageInfo messageInfo = (MessageInfo) view.getTag();
                        // The title and the plain text of the HTML message are joined with a
                        // newline. The R.id.kf view gets the R.drawable.mf background both when
                        // the popup opens and again after a copy.
                        String copyText = messageInfo.getTitle() + "\n" + HtmlTextRenderer.getInstance().toPlainText(messageInfo.getMessage());
                        if (StringUtils2.hasText(copyText)) {
                            clipboardManager.setText(copyText);
                            view.setBackgroundResource(R.drawable.mf);
                        }
                    }
                }

                @Override
                public void onTextAction(View itemView, String text, int position) {
                }
            });
            view.setBackgroundResource(R.drawable.mf);
        }
        NBSActionInstrumentation.onLongClickEventExit();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The paging mode is reset to
        // local loads with paging enabled before the presenter reads the new extras.
        setIntent(intent);
        this.isReverseLoad = false;
        this.canLoadMore = true;
        this.presenter.init(intent.getExtras());
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(i, permissions, grantResults);
        // 105 is the call-phone request code, also handled in onPermissionsDenied. Only the first
        // result is checked. A denial goes to onPermissionsDenied; a grant shows a fixed,
        // non-cancelable confirm dialog only when RomUtils.isMiuiRom() returns true.
        if (i == 105 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                onPermissionsDenied(105, Manifest.permission.CALL_PHONE);
            } else if (RomUtils.isMiuiRom()) {
                toaster.showConfirmDialog("星聊正在申请拨打电话权限", CallWaitDialog.CallWaitMode.NO_TITLE_ONE, "");
                toaster.getDialog().setRightButtonText("确定");
                toaster.getDialog().setCancelable(false);
                toaster.getDialog().setCanceledOnTouchOutside(false);
                toaster.getDialog().show();
            }
        }
    }

    @Override
    protected void onResume() {
        // The presenter is null-checked because it is only created in initData. The read state is
        // updated before super.onResume.
        if (this.presenter != null) {
            this.presenter.updateReadState();
        }
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll paging needs a touched list, paging still enabled, no request in flight, and at
        // least one message and one visible row.
        if (this.isTouching && this.canLoadMore && !this.isRefreshing && this.messageAdapter != null && this.messageAdapter.getCount() > 0 && visibleItemCount > 0 && totalItemCount > 0) {
            // Header views (such as the pull-to-refresh header) are subtracted so that 0 means the
            // first message.
            int firstMessage = firstVisibleItem - this.listView.getHeaderViewsCount();
            // The trigger zone is max(visibleItemCount × 1.5, 8) rows. Example: 6 visible rows
            // give 9.0, so loading starts while the first message index is 0 to 8; 4 visible rows
            // give max(6, 8) = 8, covering indexes 0 to 7.
            if (firstMessage >= 0 && firstMessage < Math.max(visibleItemCount * 1.5f, 8.0f)) {
                loadMoreHistory();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NotNull String... perms) {
        // Both branches build the same title and message from R.string.Ci, R.string.Ed and
        // R.string.Bi. They differ in the stored reason code and in the right button text:
        // R.string.Wn when a rationale can be shown, R.string.Cg otherwise.
        if (requestCode == 105) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                this.permissionRequestCode = PERMISSION_REASON_RATIONALE;
                String dialogMessage = String.format(getString(R.string.Ci), getString(R.string.Ed), getString(R.string.Bi));
                toaster.showTitleDialog(getString(R.string.Ed), dialogMessage);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Wn));
            } else {
                this.permissionRequestCode = PERMISSION_REASON_DENIED;
                String dialogMessage = String.format(getString(R.string.Ci), getString(R.string.Ed), getString(R.string.Bi));
                toaster.showTitleDialog(getString(R.string.Ed), dialogMessage);
                toaster.getDialog().setLeftButtonText(getString(R.string.Id));
                toaster.getDialog().setRightButtonText(getString(R.string.Cg));
            }
        }
        // The request code is stored on the dialog, and it is made non-cancelable by both back and
        // outside touches, so the user must pick a button.
        toaster.getDialog().setRequestCode(requestCode);
        toaster.getDialog().setCancelable(false);
        toaster.getDialog().setCanceledOnTouchOutside(false);
        toaster.getDialog().show();
    }

    @Override
    public void showTitle(SpannableString spannableString) {
        // Puts the styled text into the operation panel's input field.
        this.operationPanel.editText.setText(spannableString);
    }

    @Override
    public void refreshFinish() {
        // Clears both paging flags and completes the pull header; this is the normal end of every
        // onRefresh request.
        this.hasEmptyList = false;
        this.isRefreshing = false;
        this.refreshListView.onRefreshComplete();
    }

    public void showNoticeDialog(String message) {
        // The confirm dialog is shown without a title and made non-cancelable.
        toaster.showConfirmDialog(message, CallWaitDialog.CallWaitMode.NO_TITLE_ONE, "");
        toaster.setCancelable(false);
    }

    @Override
    public void setTitle(String title) {
        this.headerImage.setImageResource(R.drawable.Qe);
    }

    public void openSettings() {
        Intent intent = new Intent(this, TmOfficialSettingActivity.class);
        // The settings screen receives the presenter's chatId under "officialId".
        intent.putExtra("officialId", this.presenter.chatId);
        startActivity(intent);
        overridePendingTransition(R.anim.P0, R.anim.L0);
    }

    @Override
    public void showNetworkError() {
        // The work is posted to the main looper, so the list and toast are touched on the UI
        // thread whichever thread reports the error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                TmOfficialAccountActivity.this.refreshListView.onRefreshComplete();
                // The flags are reset as in refreshFinish. The R.string.Qe toast appears only when
                // a pull gesture started the failed load.
                boolean wasEmpty = TmOfficialAccountActivity.this.hasEmptyList;
                TmOfficialAccountActivity.this.isRefreshing = false;
                TmOfficialAccountActivity.this.hasEmptyList = false;
                if (!wasEmpty) {
                    ToastUtils.showLayoutToast(TmOfficialAccountActivity.this, TmOfficialAccountActivity.this.getString(R.string.Qe));
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void hideRefresh() {

    }


    /**
     * Sends message 107 to the adapter's handler after 200 ms. It requires the adapter from
     * showMessages, and each call queues a separate message.
     */
    public void scheduleAdapterUpdate() {
        messageAdapter.handler.sendEmptyMessageDelayed(107, 200);
    }

    @Override
    public void onCardClick(int type, String content, String summary, final String svrMsgId, String extra) {
        // Only type 2 is handled. The content must be JSON with a non-empty "url"; the click is
        // recorded with index 0 and the server message id, and the url then goes to the configured
        // link callback. Parse errors are printed and end the call.
        switch (type) {
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (StringUtils2.isNotEmpty(jsonObject)) {
                        String url = jsonObject.optString("url");
                        if (StringUtils2.hasText(url)) {
                            this.presenter.sendSavedMessage(0, svrMsgId);
                            ChatLinkCallback linkCallback = ConfigManager.getInstance().getLinkCallback();
                            if (linkCallback != null) {
                                linkCallback.onLinkClick(url);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
