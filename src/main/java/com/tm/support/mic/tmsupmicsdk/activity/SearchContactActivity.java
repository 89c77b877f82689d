/*
 * Lets the user look up an account and start adding it as a friend. searchContacts sends the
 * trimmed input to the contact search endpoint with a fresh requestSeq. The reply is turned into
 * view models on one background loader thread, and the main thread shows them in the shared
 * results list only if that id is still the newest. Tapping add runs several checks, then asks the
 * core for the friend rule, and an RxBus message of type 1050 later picks between adding directly,
 * opening a validation page or a toast. onCreate runs initViews before initData and bindListeners,
 * which both use the views it finds.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMValidateRule;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AddFriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.bean.search.AddFriendInfo;
import com.tm.support.mic.tmsupmicsdk.biz.contact.ContactListAdapter;
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils;
import com.tm.support.mic.tmsupmicsdk.http.Param;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.ItemClickListener;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmptyDataView;
import com.britevik.widget.dialog.LoadingDialog;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import converter.ConversationConverter;

import greendao.gen.Friend;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import app.tracking.ViewClickTracker;

@NBSInstrumented
public abstract class SearchContactActivity extends NewBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, ItemClickListener {

    /**
     * Subclasses decide how a found user is opened. It is called from the item click, and from the
     * add button when the user is already a friend.
     */
    protected abstract void showFriendDetail(AddFriendInfo data);

    /**
     * Called on the loader thread by AssembleRunnable. A null list gives an empty list, never
     * null. Each entry is wrapped one to one in order, and then friend state is filled in a single
     * pass over the new models.
     */
    static List<AddFriendInfoVM> toViewModels(List<AddFriendInfo> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        List<AddFriendInfoVM> result = new ArrayList<>(list.size());
        for (AddFriendInfo info : list) {
            result.add(new AddFriendInfoVM(info));
        }
        fillFriendState(result);
        return result;
    }

    /**
     * For each model, works out whether the current user already has that person as a friend and,
     * only for friends, the name to show. An empty user id, or any exception while looking up one
     * item, marks that item as not a friend with no name, and the loop moves on, so one bad entry
     * cannot leave the rest unfilled. Null items are skipped and left untouched.
     */
    static void fillFriendState(List<AddFriendInfoVM> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Read once for the whole batch, so every item is compared against the same user.
        String currentUserId = MTCoreData.getDefault().getUserid();
        for (AddFriendInfoVM item : items) {
            if (item == null) {
                continue;
            }
            try {
                AddFriendInfo info = item.getAddFriendInfo();
                String friendUserId = info == null ? null : info.getUserId();
                if (StringUtils2.isEmpty(friendUserId)) {
                    item.fillPrefetched(false, null);
                    continue;
                }
                boolean isFriend = MTCoreData.getDefault().getIsFriend(currentUserId, friendUserId);
                String displayName = isFriend ? resolveDisplayName(currentUserId, friendUserId) : null;
                item.fillPrefetched(isFriend, displayName);
            } catch (Exception ignored) {
                item.fillPrefetched(false, null);
            }
        }
    }

    /**
     * Recomputes friend state for what is already shown, on every resume and on message type 502.
     * Group mode only redraws. Otherwise the work needs a live executor and a non-empty list, so
     * nothing is queued after onDestroy or before any results arrive.
     */
    private void refreshResults() {
        if (adapter == null) return;
        if (isGroup) {
            adapter.notifyDataSetChanged();
            return;
        }
        ExecutorService exec = loaderExecutor;
        if (exec == null || exec.isShutdown() || results.isEmpty()) return;
        // The loader thread walks a copy, so the main thread can clear and refill results
        // meanwhile. The model objects are shared with the adapter, which is why a plain redraw
        // afterwards shows the new state.
        final List<AddFriendInfoVM> snapshot = new ArrayList<>(results);
        exec.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                fillFriendState(snapshot);
                runOnUiThread(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        // The page may have finished while the loader ran, in which case the
                        // redraw is skipped.
                        if (!isFinishing() && !isDestroyed() && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Prefers the friend model cached by friend id when both it and its friend record are present,
     * and converts it to get the display name. Otherwise it falls back to the stored Friend row
     * for this user pair, wrapped in FriendInfoVM.
     */
    private static String resolveDisplayName(String currentUserId, String friendUserId) {
        FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friendUserId);
        if (StringUtils2.isNotNull(friendModel) && StringUtils2.isNotNull(friendModel.getFriend())) {
            return ConversationConverter.convert(friendModel).displayName();
        }
        Friend friend = MTCoreData.getDefault().getFriendByFriendUid(currentUserId, friendUserId);
        return new FriendInfoVM(friend).displayName();
    }

    /**
     * Shows the LoadingDialog, not the uiHelper waiting dialog, and asks the core for this user's
     * friend rule. Type 1050 messages, handled in initData, dismiss this dialog and pass the rule
     * to handleFriendRule.
     */
    private void checkFriendRule(String userId) {
        if (eventTracker != null) {
            eventTracker.onTMClickEvent("20508", "T0010", userId);
        }
        showLoading();
        MTSDKCore.getDefault().asyncGetFriendRule(userId);
    }

    /**
     * Called from the keyboard search action. The network check comes first, so when offline only
     * the offline toast appears, whatever was typed. In group mode nothing is searched even with
     * text. Otherwise, blank or whitespace-only input shows a toast and anything else calls
     * searchContacts with info type "0".
     */
    public void startSearch() {
        if(!AppConfig2.isTrackDisabled() ){
            TmTrackReporter.reportEvent(ReportEventType.AddFriendSearch.eventName);
        }
        boolean isNetWork = NetworkUtils2.isNetworkAvailable(this);
        if (!isNetWork) {
            showToast(R.string.Qh);
            return;
        }
        String infoType = "0";
        String str = searchInput.getText().toString();
        String search = str.trim();
        // check search string empty
        boolean empty = StringUtils2.isEmpty(search);
        if (!isGroup) {
            if (empty) {
                showToast(R.string.dj);
            } else {
                if (eventTracker != null) {
                    eventTracker.onTMClickEvent("19009", "T0004", search);
                }
                searchContacts(infoType);
            }
        }
    }

    /**
     * Rule 0 adds the friend at once with an empty message. Rule 1 opens the validation page for
     * that user. Rule 2 shows a toast after a 100 ms pause. Any other value does nothing.
     */
    public void handleFriendRule(TMValidateRule tmValidateRule) {
        //user validate rule
        int friendRule = tmValidateRule.getFriendRule();
        String friendUserid = tmValidateRule.getFriendUserId();
        switch (friendRule) {
            case 0:
                ChatSdkFacade.addFriend(friendUserid, "");
                break;
            case 1:
                openValidateActivity(friendUserid);
                break;
            case 2:
                try {
                    Thread.sleep((long) 100);
                    showToast(R.string.uf);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Closes the LoadingDialog opened by showLoading. The search waiting dialog is closed
     * separately, through hideLoading.
     */
    public void dismissDialog() {
        LoadingDialog.getInstance().dismiss();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void hideLoading() {
        uiHelper.dismissWaitingDialog();
    }

    /**
     * The target user id travels in the extras under the key friendUid.
     */
    public void openValidateActivity(String userId) {
        //open validate activity
        Intent detailIntent = new Intent(SearchContactActivity.this, AddFriendValidActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("friendUid", userId);
        detailIntent.putExtras(bundle);
        startActivity(detailIntent);
    }

    /**
     * Shared with the adapter from initData onward. ApplyResultRunnable clears and refills this
     * same instance and searchContacts empties it, so the field must keep pointing at one list.
     */
    List<AddFriendInfoVM> results = new ArrayList<>();
    ContactListAdapter adapter;
    private LinearLayout containerLayout;
    private TextView cancelText;
    private ListView resultList;
    private EditText searchInput;
    private ImageView clearButton;
    private EmptyDataView emptyView;
    /**
     * Also used as the HTTP request tag in searchContacts.
     */
    public String tag = getClass().getSimpleName();
    public Disposable messageSubscription;
    public ActivityPresenter uiHelper;
    /**
     * Read from the intent in initData. In group mode no search is sent and item clicks are
     * ignored.
     */
    private boolean isGroup = false;
    /**
     * RxBus messages are ignored while this is false, so a rule answer that arrives while paused
     * has no effect.
     */
    private boolean resumed = true;   // set false onPause, true onResume
    /**
     * Assigned at the end of onCreate, after the listeners are bound, so every use checks it for
     * null.
     */
    private TrackListener eventTracker;
    private EventHandler appHelper;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context context) {
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            context = ContextUtils.attachLocale(context, userConfig.getLocale());
        } else {
            context = ContextUtils.attachLocale(context, ContextUtils.getLocale(context));
        }
        super.attachBaseContext(context);
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setStatusBarColor2(ContextCompat.getColor(this, R.color.Dh))
                .setEnableNavBar(true)
                .setFitSystemWindow(false)
                .build();
    }

    /**
     * Must run after initViews, since the adapter takes resultList and emptyView.
     */
    public void initData() {
        uiHelper = new ActivityPresenter(this);
        // Single-thread executor for assembling VMs off main thread
        loaderExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Creates a named thread one step below normal priority. Having a single thread
                // means assemble and refresh tasks run one at a time, in submission order.
                Thread t = new Thread(r, "tm-search-contact-loader");
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        adapter = new ContactListAdapter(this, results, emptyView, resultList, this);
        resultList.setAdapter(adapter);
        Intent intent = getIntent();
        isGroup = intent.getBooleanExtra("isGroup", false);
        if (isGroup) {
            searchInput.setHint("请输入群号、群名称");
        }
        searchInput.requestFocus();
        //init broadcast
        messageSubscription = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (!resumed) return;
                if (messageModel == null) {
                    return;
                }
                int msgType = messageModel.getType();
                // Type 1050 carries the friend rule answer to checkFriendRule. Types 4001 and
                // 40011 share one toast. Type 502 shows a toast and refreshes friend state of the
                // shown results. Other types are ignored.
                switch (msgType) {
                    case 1050:
                        //intent new page
                        dismissDialog();
                        TMValidateRule tmValidateRule = messageModel.getRuleBean();
                        if (StringUtils2.isNotNull(tmValidateRule)) {
                            handleFriendRule(tmValidateRule);
                        }
                        break;
                    case 3013: //add friend successful
                        dismissDialog();
                        showToast(R.string.gi);
                        break;
                    case 4001:
                    case 40011:
                        showToast(R.string.Lb);
                        break;
                    case 502:
                        showToast(R.string.Mb);
                        refreshResults();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void initViews() {
        containerLayout = (LinearLayout) findViewById(R.id.Eg);
        cancelText = (TextView) findViewById(R.id.Z2);
        resultList = (ListView) findViewById(R.id.Ef);
        searchInput = (EditText) findViewById(R.id.d7);
        clearButton = (ImageView) findViewById(R.id.ld);
        emptyView = (EmptyDataView) findViewById(R.id.mC);
        emptyView.setEmptyDataText(R.string.Vh);
        emptyView.reset();
        searchInput.setHint(getResources().getString(R.string.in));
        ViewTreeObserver vto = searchInput.getViewTreeObserver();
        // Runs on every global layout pass of the input's view tree, each time focusing the input
        // and performing a click on it.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                searchInput.requestFocus();
                searchInput.performClick();
            }
        });
    }

    private boolean pageLoadReported = false;
    /**
     * Touches on the input, container and list go to onTouch. Clicks on the input, cancel text and
     * clear button go to onClick.
     */
    public void bindListeners() {
        searchInput.addTextChangedListener(inputWatcher);
        searchInput.setOnTouchListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);
        containerLayout.setOnTouchListener(this);
        cancelText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resultList.setOnTouchListener(this);
        resultList.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInput.clearFocus();
                    startSearch();
                }
                // Returning false lets the input method's default handling go on after the search
                // starts.
                return false;
            }
        });
    }

    /**
     * Focus on the input is turned off here and turned back on by onTouch. The list is emptied and
     * redrawn at once, so old results are gone while the waiting dialog shows. The account is read
     * again from the input and trimmed.
     */
    public void searchContacts(String infoType) {
        searchInput.setFocusable(false);
        results.clear();
        adapter.notifyDataSetChanged();
        //search user base domain(tenantcode)
        showLoadingMessage(R.string.ej);
        // Pre-increment, so the first search carries id 1 and the next id 2. If the reply for 1
        // arrives after 2 was issued, ApplyResultRunnable drops it.
        final int requestId = ++requestSeq;
        String url = SdkBootstrap.getBaseUrl() + "/im/search/contact.json";
        AppOkHttpUtils.requestAsyncGetEnqueueByTagWithNoCode(
                url,
                tag,
                new SearchResultCallback(this, requestId),
                AddFriendInfo.class,
                new Param("search_account_type", "britevik"),
                new Param("domain", "britevik"),
                new Param("lang", "zh_CN"),
                new Param("searchType", infoType),
                new Param("account", searchInput.getText().toString().trim()),
                new Param("page", "1"),
                new Param("userId", MessageDataWatcher.getInstance().getCurrentUserId())
        );
    }

    public void showLoading() {
        LoadingDialog.getInstance().show(SearchContactActivity.this, getResources().getString(R.string.Bn));
    }

    public void showLoadingMessage(int res) {
        uiHelper.showWaitingDialog(res);
    }

    public void showToast(int res) {
        uiHelper.showToast(res);
    }

    public int getLayoutId() {
        return R.layout.x7;
    }

    @Override
    public void onAddFriendClick(int position) {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            showToast(R.string.Qh);
            return;
        }
        AddFriendInfoVM addFriendInfoVM = adapter.getItem(position);
        if (addFriendInfoVM != null) {
            AddFriendInfo addFriendInfo = addFriendInfoVM.getAddFriendInfo();
            if (StringUtils2.isNotNull(addFriendInfo)) {
                // filter system login user
                if (addFriendInfo.getUserId().equals("0")) {
                    showToast(R.string.Qo);
                    return;
                }
                // filter self
                if (addFriendInfo.getUserId().equals(MTCoreData.getDefault().getCurrentUserId())) {
                    showToast(R.string.Pb);
                    return;
                }
                // already a friend: show the detail page instead
                if (MTCoreData.getDefault()
                        .getIsFriend(MTCoreData.getDefault().getCurrentUserId(), addFriendInfo.getUserId())) {
                    showToast(R.string.Mb);
                    showFriendDetail(addFriendInfo);
                    if (eventTracker != null) {
                        eventTracker.onTMClickEvent("20500");
                    }
                    return;
                }
                checkFriendRule(addFriendInfo.getUserId());
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.Z2) {
            if (eventTracker != null) {
                eventTracker.onTMClickEvent("19012");
            }
            hideKeyboard();
            finish();
        } else if (id == R.id.ld) {
            if (eventTracker != null) {
                eventTracker.onTMClickEvent("19011");
            }
            searchInput.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    // Monotonically increasing search request id. Only the callback carrying the
    // latest id applies its result; earlier slow responses are ignored.
    int requestSeq = 0;

    /** Single-thread executor so assemble tasks run in submission order. */
    ExecutorService loaderExecutor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        if(!AppConfig2.isTrackDisabled() ){
            TmTrackReporter.reportEvent(ReportEventType.AddFriendClick.eventName);
        }
        initViews();
        initData();
        bindListeners();
        //bind
        eventTracker = ConfigManager.getInstance().getTrackListener();
        appHelper = ConfigManager.getInstance().getEventHandler();
    }

    @Override
    protected void onDestroy() {
        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }
        ExecutorService exec = loaderExecutor;
        if (exec != null) {
            exec.shutdownNow();
            loaderExecutor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //ui show -- focuschange
        int id = v.getId();
        if (id == R.id.d7) {
            if (!hasFocus) {
                clearButton.setVisibility(View.GONE);
            } else {
                if (searchInput.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        AddFriendInfoVM addFriendInfoVM = adapter.getItem(position);
        if (addFriendInfoVM != null && !isGroup) {
            AddFriendInfo addFriendInfo = addFriendInfoVM.getAddFriendInfo();
            if (StringUtils2.isNotNull(addFriendInfo)) {
                // filter system login user
                if (addFriendInfo.getUserId().equals("0")) {
                    showToast(R.string.Qo);
                    NBSActionInstrumentation.onItemClickExit();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                //filter self
                if (!addFriendInfo.getUserId().equals(MessageDataWatcher.getInstance().getCurrentUserId())) {
                    //click friend list item , track log
                    if (eventTracker != null) {
                        eventTracker.onTMClickEvent("20500");
                    }
                    showFriendDetail(addFriendInfo);
                }
            }
        }
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Friend state of the shown results is recomputed on every return to this page.
        resumed = true;
        refreshResults();
        if(eventTracker != null){
            eventTracker.onTMActivityEvent("P0119");
        }
        // 本次页面弹出
        if (!pageLoadReported) {
            pageLoadReported = true;
            TmTrackReporter.stopTimer(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {{
                put("name", "SearchContactActivity");
                put("sdkVersion", "8.0.7.0");
            }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!pageLoadReported) {
            TmTrackReporter.startTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int viewId = v.getId();
        if (viewId == R.id.d7) {
            if (eventTracker != null) {
                eventTracker.onTMClickEvent("19008");
            }
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();

        } else if (viewId == R.id.sf) {
            openKeyBoard(v);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();

        }
        return false;
    }

    /**
     * Cursor position to restore after the watcher trims the text; 0 means there is nothing to
     * restore.
     */
    private int lastSelection = 0;
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputStr = s.toString();
            int sLen = ThemeUtils.getByteLength(inputStr);
            if (sLen > 60) {
                lastSelection = start; //起始位置
                int end = start + count;    //结束位置
                String trimString = inputStr.substring(start, end); //需要截取的字符串
                String trimbeforeString = inputStr.substring(0, start);//前部分截取的字符串
                String trimafterString = inputStr.substring(end, inputStr.length()); //后部分截取的字符串
                sLen = ThemeUtils.getByteLength(trimbeforeString + trimafterString);
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                // Splitting on the empty pattern gives one string per char. Any empty entries it
                // produces are skipped below.
                String spStringArr[] = trimString.split("");

                // Example: 58 one-byte characters, then "ab" plus one CJK character pasted at
                // position 58, totals 63. "a" brings it to 59 and "b" to 60. The CJK character
                // would make 63, so it is skipped, leaving 60 and lastSelection 60.
                for (int i = 0; i < spStringArr.length; i++) {
                    if (spStringArr[i].isEmpty()) {
                        continue;
                    } else if (pattern.matcher(spStringArr[i]).matches()) {

                        int jia = sLen + 3;
                        if (jia > 60) {
                            continue;
                        }
                        trimbeforeString += spStringArr[i];
                        lastSelection = lastSelection + 1;
                        sLen = jia;
                    } else {

                        int jia = sLen + 1;
                        if (jia > 60) {
                            continue;
                        }
                        trimbeforeString += spStringArr[i];
                        lastSelection = lastSelection + 1;
                        sLen = jia;
                    }
                }

                // setText calls this watcher again straight away. The shorter text takes the else
                // branch, which puts the cursor back at lastSelection and resets it to 0, since
                // setText resets the cursor.
                searchInput.setSelection(lastSelection);
                searchInput.setText(trimbeforeString + trimafterString);

            } else {
                if (lastSelection > 0) {
                    searchInput.setSelection(lastSelection);
                    lastSelection = 0;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including the clear button's setText, so the button's
            // visibility always matches the text.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Toggles the soft input in forced mode, then also asks for the keyboard on the given view.
     */
    public void openKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
