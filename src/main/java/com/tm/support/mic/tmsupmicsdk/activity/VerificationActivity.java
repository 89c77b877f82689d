/*
 * Shows the current user's friend-verification records in a list and leaves the action for a
 * tapped record to subclasses through handleVerification. onCreate builds the views, then initData
 * starts a single background thread. That thread reads verifications from MTCoreData, pairs each
 * with its Friend in a VerificationVm and posts the list to MessageHandler2, which passes it to
 * the adapter. An RxBus subscription reloads the list whenever a type-601 MessageModel arrives. A
 * second subscription lives only between onResume and onPause and forwards TMessageEvent objects
 * to the configured EventHandler. onDestroy clears the verification conversation's unread count,
 * records its last-read time on the database worker, and releases the subscription, the executor
 * and any pending handler messages.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.VerificationVm;
import com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter.VerificationAdapter;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.VerificationCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;

import commonutil.StringUtils2;

import greendao.gen.Friend;
import greendao.gen.Verification;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.prirator.frame.common.util.Logger2;

import converter.ConversationConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 验证消息列表 抽象类
 */
public abstract class VerificationActivity extends NewBaseActivity implements View.OnClickListener, VerificationCallback {

    private final Logger2 logger = new Logger2(VerificationActivity.class.getSimpleName());
    /**
     * Created during field initialization with no Looper argument, so it binds to the looper of
     * the thread constructing the activity. It handles what=1, a loaded list, and what=2, a
     * delayed reload request.
     */
    private final Handler handler = new VerificationActivity.MessageHandler2(this);
    /**
     * Null until initData runs; MessageHandler2 reads it when a loaded list arrives.
     */
    VerificationAdapter adapter;
    /**
     * Null before initData and after onDestroy; in either state loadVerifications does nothing.
     */
    private ExecutorService executor;
    /**
     * Lives from initData until onDestroy.
     */
    public Disposable messageSubscription;
    /**
     * Lives only from onResume to onPause.
     */
    public Disposable eventSubscription;
    /**
     * Stays null when no verification conversation existed at initData time, and onDestroy then
     * skips the last-read update.
     */
    private ConversationVm conversationVm;
    /**
     * Makes the page-load timer start and end only once per activity instance.
     */
    private boolean pageLoadReported = false;

    /****************************   UI控件   ****************************/

    private LinearLayout contentLayout, backLayout;

    private TextView titleView;

    private ImageView imageView;

    private ListView listView;

    /*****************************   事件监听器     ************************************/

    private EventHandler eventListener;

    /****************************   埋点回调   ****************************/
    private TrackListener trackCallback;

    /**
     * 点击事件
     */
    private void initListener() {
        // Only the back layout is registered, matching the single id onClick handles.
        backLayout.setOnClickListener(this);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        contentLayout = findViewById(R.id.HC);
        backLayout = findViewById(R.id.FC);
        imageView = findViewById(R.id.zC);
        titleView = findViewById(R.id.KC);
        titleView.setText(getResources().getString(R.string.Yo));
        listView = findViewById(R.id.Ga);    //---listview
        // The theme is applied only to the image view, and only when theming is enabled.
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyTheme(imageView);
        }
    }

    /**
     * Convert verifications to verification models.
     *
     * @param verifications Verification entities.
     * @return Verification models.
     */
    static List<VerificationVm> toVerificationVms(List<Verification> verifications) {
        // A null input gives an empty list, so callers always receive a List. Each record keeps
        // its position, and its Friend may be null when neither the cache nor the database has
        // one.
        if (verifications == null) {
            return new ArrayList<>();
        }

        List<VerificationVm> list = new ArrayList<>(verifications.size());
        for (Verification verification : verifications) {
            VerificationVm model = new VerificationVm();
            model.setVerification(verification);
            // The lookup can query the database; when called from loadVerifications it runs on the
            // executor thread.
            Friend friend = findFriend(verification.getUserId(), verification.getSrcUserId());
            model.fillPrefetched(friend, verification.getSrcUserName());
            list.add(model);
        }
        return list;
    }

    /**
     * 查找好友
     *
     * @param userId       用户id
     * @param srcUserId    好友id
     */
    private static Friend findFriend(String userId, String srcUserId) {
        // Checks the in-memory cache first, by friend id alone. Only on a miss does it query the
        // friend table using both ids.
        Friend friend = MTCoreData.getDefault().findFriendByFriendUserId(srcUserId);
        if (friend != null) {
            return friend;
        } else {
            friend = DBHelper.getDefault().getFriendDb().getFriend(userId, srcUserId);
            //数据同步
            if (friend != null) {
                // Copies a database hit into the cache, so the next lookup for the same id is
                // served from memory.
                MTCoreData.getDefault().addOrUpdateUserDetail(friend);
            }
            return friend;
        }
    }

    /**
     * 通知埋点回调
     * @param trackEvent：回调给客户的事件名
     */
    @Override
    public void onTrackClick(String trackEvent) {
        // In event-code mode a fixed code is sent and trackEvent is ignored. Nothing is sent when
        // no TrackListener was configured.
        if (StringUtils2.isNotNull(trackCallback)) {
            if (AppConfig2.isTrackByEventCode()) {
                trackCallback.onTMClickEvent("200025");
            } else {
                trackCallback.onTrackEvent(trackEvent);
            }
        }
    }

    /********************************    UI生命周期    ***********************************/

    /**
     * 获取资源文件
     */
    public int getLayoutId() {
        return R.layout.C3;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the requested uiMode and replaces every other field with the base context's
        // current configuration. A null argument is passed on unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * 设置语言
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the locale from the user config when one exists; otherwise it uses the locale read
        // from newBase itself.
        ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
        if (config != null) {
            super.attachBaseContext(ContextUtils.applyLocale(newBase, config.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.applyLocale(newBase, ContextUtils.getLocale(newBase)));
        }
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableNavBar(true)
                .build();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        eventListener = ConfigManager.getInstance().getEventHandler();
        // A named thread one priority step below normal, so list loading competes less with the UI
        // thread.
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread t = new Thread(runnable, "tm-verification-loader");
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        });

        ConversationInfoModel model = MTCoreData.getDefault().getAllConversationInfoModel().getConversionVmByType(ContactTypes.VERIFICATION);
        if (model != null) {
            conversationVm = ConversationConverter.toConversationVm(model);
        } else {
            // Without a conversation model, message 2 reloads the list after 2000 ms;
            // conversationVm itself stays null for the life of the page.
            handler.sendEmptyMessageDelayed(2, 2000);
        }

        // Starts empty and is filled when the first background load posts its result.
        adapter = new VerificationAdapter(this, new ArrayList<>(), this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Must come after the executor and adapter exist, because loadVerifications needs the
        // executor and the handler needs the adapter.
        loadVerifications();

        //所有消息监听
        messageSubscription = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull MessageModel messageModel) throws Exception {
                if (messageModel == null) {
                    return;
                }
                // Any type-601 message triggers a full reload rather than an incremental update.
                if (messageModel.getType() == 601) {//处理验证好友消息
                    loadVerifications();
                }
            }
        });

    }

    /***********************************    点击事件    ************************************/

    /**
     * 点击事件
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        int viewId = v.getId();
        if (R.id.FC == viewId) {        // 返回返回聊天页面
            if (StringUtils2.isNotNull(trackCallback)) {
                if (AppConfig2.isTrackByEventCode()) {
                    trackCallback.onTMClickEvent("200024");
                } else {
                    trackCallback.onBackClick();
                }
            }
            // Tracking runs first, then the page closes.
            finish();
        }
    }

    /********************************    生命周期    *********************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initView, whose findViewById calls need the inflated layout, and initView
        // must precede initData, which sets the list's adapter.
        setContentView(getLayoutId());

        initView();
        initData();
        initListener();

        // Assigned after initData, so any tracking attempted before this point finds it null and
        // is skipped.
        trackCallback = ConfigManager.getInstance().getTrackListener();
    }

    /**
     * 页面销毁，更新对应的最后阅读时间
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last-read time is the server time at the moment the page is destroyed.
        final long timestamp = DateUtil.getServerTime();
        if (conversationVm == null || conversationVm.getConversation() == null) {
            logger.v("conversationVm为空");
        } else {
            conversationVm.setUnread(0);
            String userId = MessageDataWatcher.getInstance().getCurrentUserId();
            String recentId = conversationVm.getConversation().getRecentId();
            // The database write is handed to CmdWorker instead of running on the UI thread.
            // userId and recentId are read before it is queued.
            CmdWorker.runnableOnDb(new Runnable() {
                @Override
                public void run() {
                    MTCoreData.getDefault().addOrUpdateLastTime(userId, recentId, ContactTypes.VERIFICATION, timestamp);
                }
            });
        }
        if (messageSubscription != null) {          //消息订阅
            messageSubscription.dispose();
            messageSubscription = null;
        }

        if (executor != null) {                     //子线程
            // shutdownNow interrupts a running load and drops queued ones; nulling the field turns
            // later loadVerifications calls into no-ops.
            executor.shutdownNow();
            executor = null;
        }

        if (handler != null) {                      //handler
            // Clears pending what=1 and what=2 messages, including a delayed reload, so none reach
            // the handler after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are forwarded only while the page is in the foreground.
        disposeEventSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes again on each resume, after onPause disposed the previous subscription.
        subscribeEvents();
        if (StringUtils2.isNotNull(trackCallback)) {
            if (AppConfig2.isTrackByEventCode()) {
                trackCallback.onTMActivityEvent("P0114");
            } else {
                trackCallback.onPageShow();
            }
        }

        // 只有第一次启动触发
        if (!pageLoadReported) {
            // Set before reporting, so onStart will not start a new timer on later starts.
            pageLoadReported = true;
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {
                {
                    put("name", "VerificationActivity");
                    put("sdkVersion", "8.0.7.0");
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 只有第一次启动触发
        if (!pageLoadReported) {
            // Started here and ended in the first onResume, so it measures the time from first
            // start to first resume.
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    /**
     * 取消事件订阅
     */
    public void disposeEventSubscription() {
        // A second call finds the field null and does nothing.
        if (eventSubscription != null) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    public void subscribeEvents() {
        // Each non-null event goes to the EventHandler with this activity as context. Events are
        // dropped when no handler was configured.
        eventSubscription = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull TMessageEvent event) throws Exception {
                if (event != null && eventListener != null) {
                    eventListener.handleMessageEvent(VerificationActivity.this, event);
                }
            }
        });
    }

    /**
     * 子项的点击
     * @param item：VerificationVm
     */
    @Override
    public void onItemClick(VerificationVm item) {

        // Records without a Verification are ignored. Tracking fires before the subclass handles
        // the record.
        Verification verification = item.getVerification();
        if (StringUtils2.isNotNull(verification)) {
            if (StringUtils2.isNotNull(trackCallback)) {
                if (AppConfig2.isTrackByEventCode()) {
                    trackCallback.onTMClickEvent("200007", "T0006", verification.getSrcUserId());
                } else {
                    trackCallback.onVerificationItemClick();
                }
            }
            handleVerification(verification);
        }
    }

    /**
     * 加载验证list
     */
    public void loadVerifications() {
        // Loads requested before initData or after onDestroy are silently skipped.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The user id is read when the task runs, not when it is queued.
                    String userId = MessageDataWatcher.getInstance().getCurrentUserId();
                    List<Verification> verifications = MTCoreData.getDefault().findAllVerification(userId);
                    List<VerificationVm> vms = toVerificationVms(verifications);

                    // Message.obtain takes a message from the system pool instead of allocating
                    // one.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = vms;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Subclasses decide what tapping a record does.
     */
    protected abstract void handleVerification(Verification verification);

    /**
     * 静态内部类，处理列表刷新消息
     */
    @SuppressLint("HandlerLeak")
    private static class MessageHandler2 extends Handler {

        /**
         * Holds the activity directly so messages can reach its adapter and loader.
         */
        final VerificationActivity activity;

        MessageHandler2(final VerificationActivity a) {
            this.activity = a;
        }

        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case 1:
                    // A result is dropped if the adapter is null or the payload is not a List.
                    if (activity.adapter != null) {
                        if (msg.obj instanceof List) {
                            List<VerificationVm> list = (List<VerificationVm>) msg.obj;
                            activity.adapter.setVerifications(list);
                        }
                    }
                    break;
                case 2:
                    // Message 2 reloads the list, through the same executor path as a normal load.
                    activity.loadVerifications();
                    break;
            }
        }
    }
}
