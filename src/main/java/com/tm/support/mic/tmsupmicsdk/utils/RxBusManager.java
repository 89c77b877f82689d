/*
 * Listens on the SDK's RxBus for network, message, logout, notice, failure and settings events,
 * and turns them into shared state, callbacks and follow-up HTTP requests. subscribeEvents builds
 * a CompositeDisposable and adds each subscription to it. disposeSubscriptions disposes that
 * container, shuts the scheduler and resets the delayed-init and login flags, so subscribeEvents
 * must run again before events are handled. startDelayInit runs a one-shot task one second later
 * on a single-thread executor; the task fetches unsupported languages, reports the real IP, then
 * shuts its own executor. The login-end message (type 3050) triggers the file-token fetch, the
 * assignment permission check and the resend of pending messages.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel;
import com.zennoza.tm.tminner.android.pojo.sys.Notice;
import com.zennoza.tm.tminner.android.pojo.sys.NotifyMsgSettingInfo;
import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.req.resend.FailedMessageResendManager;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.response.IpInfoRsp;
import com.zennoza.tm.tminner.network.response.UnSupportLanResp;
import com.zennoza.tm.tminner.network.response.UnSupportLanguage;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.ConnectivityHelper;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.android.lib.capability.request.HttpRequestManager;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.talvino.tm_mid_transform_lib.RxBusBiu.MidDataModel;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.google.gson.Gson;
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager;
import com.tm.support.mic.tmsupmicsdk.bean.RtcRoomWaitingNty;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignHasPermission;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignHasPermissionResp;
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager;
import com.tm.support.mic.tmsupmicsdk.download.ChunkDownloadManager;
import com.tm.support.mic.tmsupmicsdk.event.ConnectStateModel;
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils;
import com.tm.support.mic.tmsupmicsdk.http.AppRespCallBack;
import com.tm.support.mic.tmsupmicsdk.http.Param;
import com.tm.support.mic.tmsupmicsdk.http.cookie.FileTokenRsp;
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.NotificationSender;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.uploadFile.UploadManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.DomainUserIdCache;
import com.tm.support.mic.tmsupmicsdk.utils.message.FriendInfoFiller;
import com.tm.support.mic.tmsupmicsdk.utils.upLoadLog.UpLoadLogHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

import json.JsonUtils;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.prirator.frame.common.util.NetworkUtils2;

/**
 功能描述：RxBus事件总线管理器，负责管理SDK内部的事件订阅和分发
 功能说明：
 1. 订阅网络连接状态变化事件
 2. 订阅消息事件
 3. 订阅RTC通话事件
 4. 管理SDK生命周期相关事件
 */
public class RxBusManager {

    /**
     * Holds every bus subscription made by subscribeEvents. It stays null until that call, and
     * disposeSubscriptions sets it back to null, so a second dispose does nothing.
     */
    private CompositeDisposable disposables = null;
    private Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Receives the friend groups and conversation lists that arrive through AllFriendGroupsVM and
     * MidDataModel events, and the message lists carried by type-106 MessageModel events.
     */
    public MessageDataWatcher messageManager = MessageDataWatcher.getInstance();
    /**
     * The subscriber assigns this together with latestFilteredEvent, and clearLatestEvents clears
     * both together, so the two are always null together or set together.
     */
    private TMessageEvent latestMessageEvent;
    /**
     * Only this field is checked for the sticky types 3006 and 3004; once one of those is stored,
     * later events stop replacing either field.
     */
    private TMessageEvent latestFilteredEvent;
    /**
     * Last state mapped from a NetworkEvent. It is null until the first recognised event, and
     * unrecognised event types leave it unchanged.
     */
    public ConnectStateModel.ConnectState connectState;
    // 标记登录进行中状态
    public volatile boolean loginInProgress = false;
    /**
     * Created lazily by startDelayInit. It is shut down by runDelayInit after its single task, or
     * by disposeSubscriptions.
     */
    private java.util.concurrent.ScheduledExecutorService scheduler;
    /**
     * Set before scheduling, so a failed schedule still leaves it true; only disposeSubscriptions
     * resets it.
     */
    private boolean delayInitDone = false;
    // 已上报过的失败 msgId，用于防止重复上报
    private List<String> failedMsgIds = new ArrayList<>();
    /**
     * volatile so that threads taking the unsynchronized fast path in getInstance see a fully
     * constructed object.
     */
    private static volatile RxBusManager instance = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static RxBusManager getInstance() {
        if(instance == null) {
            synchronized (RxBusManager.class){
                if(instance == null) {
                    instance = new RxBusManager();
                }
            }
        }
        return instance;
    }

    // 延迟初始化任务，执行完毕后关闭线程池
    private void runDelayInit() {
        // Runs on the scheduler's only thread. The finally block shuts that executor whether or
        // not either call throws, so the pool ends after this single task. An exception raised
        // while a request is being built, such as a null user config in fetchUnsupportedLanguages,
        // is logged here and stops the remaining step.
        try {
            logger.info("RxBusManager delayInitInterfaceModule - 执行初始化任务");
            fetchUnsupportedLanguages();
            reportRealIp();
        } catch (Exception e) {
            logger.info("RxBusManager delayInitInterfaceModule - 初始化异常: " + e.getMessage());
            e.printStackTrace();
        } finally {
            shutdownScheduler();
        }
    }

    private void dispatchCallMessage(@NonNull MessageModel msgModel){
        // Used for type-1101 MessageModel events, which pass the whole model on to the call
        // manager.
        RtcCallManager.getInstance().handleIncomingCall(msgModel);
    }

    /**
     * 安全关闭 scheduler（使用 shutdownNow），避免重复关闭。
     */
    private void shutdownScheduler() {
        // The isShutdown test makes repeated calls harmless. shutdownNow also interrupts the
        // delayed task if it is still waiting or running. SecurityException is caught because
        // shutdownNow can throw it when the thread-modification permission is denied.
        if (scheduler != null && !scheduler.isShutdown()) {
            try {
                scheduler.shutdownNow();
                logger.info("RxBusManager - 线程池已关闭");
            } catch (SecurityException e) {
                logger.info("RxBusManager - 关闭线程池时发生安全异常: " + e.getMessage());
            }
        }
    }

    /**
     * 上报客户端真实IP
     */
    private void reportRealIp() {
        // GET against the base URL. On success the parsed IP is pushed into the TCP service so the
        // long connection knows the client address.
        final String interfaceName = "/tm/login/realIp";
        String url = AppConfig2.getBaseUrl()+interfaceName;
        AppRespCallBack appRespCallBack = new AppRespCallBack() {
            @Override
            public void onRespSuccess(Response response) {
                try {
                    // The body can be read only once, so it is read before the status check. A
                    // non-2xx response is read and printed, but it does not update the IP.
                    String res = response.body().string();
                    System.out.println("TMApplication sendReportUpdateIp" + res);
                    if (response.isSuccessful()) {
                        IpInfoRsp ipInfoRsp = JsonUtils.fromJson(res, IpInfoRsp.class);
                        // A body that parses to null leaves the TCP service IP unchanged. Any
                        // parse or service exception is printed and swallowed.
                        if (ipInfoRsp != null) {
                            System.out.println("TMApplication sendReportUpdateIp" + ipInfoRsp.getIp());
                            MTCoreService.getService().getTcpService().setIp(ipInfoRsp.getIp());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRespFail(){
                System.out.println("onRespFail");
            }
        };
        AppOkHttpUtils.requestAsyncGetByTag(url, appRespCallBack);
    }

    /**
     * 检查分配权限
     */
    public void checkAssignPermission() {
        // Returns without a request when there is no user config.
        final ChatUserConfig pelmelixConfig = ConfigManager.getInstance().getUserConfig();
        if (pelmelixConfig == null) return;
        boolean isSupplier = pelmelixConfig.isSupplier();
        final int userLevel = pelmelixConfig.getUserLevel();

        // A request is sent only when the skip flag is off, the account is a supplier and
        // userLevel is exactly 2. For example, a supplier at level 3 sends nothing.
        if (!AppConfig2.isAssignCheckSkipped() && isSupplier && userLevel == 2) {
            AppRequestCenter.INSTANCE.checkAssignPermission(new ResponseCallback<AssignHasPermissionResp>() {
                @Override
                public void onMicSuccess(AssignHasPermissionResp data) {
                    AssignHasPermission assignHasPermission = data.getContent();
                    // The result is stored only for non-primary accounts. A primary supplier at
                    // level 2 still sends the request, but the answer is discarded, as is a
                    // response with null content.
                    if(assignHasPermission != null && !pelmelixConfig.isPrimaryAccount()){
                        AssignMsgManager.INSTANCE.setAssignPermission(assignHasPermission);
                    }
                }
            });
        }
    }

    /**
     * 取消Disposable订阅并关闭线程池
     */
    public void disposeSubscriptions() {
        // Disposing the container ends every subscription added by subscribeEvents; nulling it
        // lets the next subscribeEvents build a fresh one.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        // 关闭定时任务线程池
        shutdownScheduler();
        // Resetting both flags lets startDelayInit run again after the next login and drops any
        // in-progress login marker from the ended session.
        delayInitDone = false; // 允许下次重新初始化
        loginInProgress = false;
    }

    public void cancelPendingRequests() {
        // Cancels chunked downloads and pending HTTP requests through their managers; this call
        // does not touch the bus subscriptions.
        ChunkDownloadManager.getInstance().cancelAll();
        HttpRequestManager.getInstance().cancelAllRequests();
    }

    // 清空最近记录的事件
    public void clearLatestEvents() {
        // Also called on the 1088 message, which lifts the 3006/3004 lock described at the
        // TMessageEvent subscriber.
        if (latestMessageEvent != null) {
            latestMessageEvent = null;
            latestFilteredEvent = null;
        }
    }

    /**
     * 延迟初始化任务：获取不支持的语种和上报真实IP
     * 防重复初始化
     */
    public void startDelayInit() {

        // Guarded by delayInitDone, so repeated calls before disposeSubscriptions schedule only
        // one task.
        if (delayInitDone) {
            logger.info("RxBusManager delayInitInterfaceModule - 已经初始化过了，跳过");
            return;
        }
        logger.info("RxBusManager delayInitInterfaceModule - 开始延迟初始化");
        delayInitDone = true;

        // A new executor is needed whenever the previous one was shut down by runDelayInit or
        // disposeSubscriptions, because a shut-down executor rejects new tasks.
        if (scheduler == null || scheduler.isShutdown()) {
            logger.info("RxBusManager delayInitInterfaceModule - 创建新的线程池");
            scheduler = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
        }

        // 延迟1秒执行
        try {
            // Delays the work by one second. If scheduling throws, for example because the
            // executor was rejected, the executor is shut down but delayInitDone stays true.
            scheduler.schedule(() -> runDelayInit(), 1, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            logger.info("RxBusManager delayInitInterfaceModule - 调度异常: " + e.getMessage());
            e.printStackTrace();
            shutdownScheduler();
        }
    }

    /**
     * 获取当前用户的文件服务的 fileToken
     */
    public void fetchFileToken() {
        // Sends a GET with the current account's last token as the tmToken parameter. The token
        // comes back into MTCoreData.fileToken for the file service.
        final String interfaceName = "/tm/file/fileToken";
        String url = AppConfig2.getBaseUrl()+interfaceName;
        String tmToken = MTCoreData.getDefault().getCurrentAccount().getLastToken();
        AppRespCallBack appRespCallBack = new AppRespCallBack() {
            @Override
            public void onRespSuccess(Response response) {
                try {
                    String res = response.body().string();
                    System.out.println("getAppCookie resp1 received");
                    FileTokenRsp fileTokenRsp = new Gson().fromJson(res,FileTokenRsp.class);
                    // Success here means code 200, unlike the language fetch, which expects 0. A
                    // null parse result or any other code leaves the stored fileToken untouched.
                    if (fileTokenRsp != null && fileTokenRsp.getCode() == 200) {
                        System.out.println("getAppCookie resp2 = " + fileTokenRsp.getCode());
                        String fileToken = fileTokenRsp.getData().getFileToken();
                        // A blank token is ignored, so the previous fileToken stays in place. An
                        // exception thrown while reading data is printed and swallowed.
                        if (StringUtils2.isNotBlank(fileToken)) {
                            System.out.println("getAppCookie resp3 received");
                            MTCoreData.getDefault().fileToken = fileToken;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRespFail(){
            }
        };
        AppOkHttpUtils.requestAsyncGetByTag(url, appRespCallBack, new Param("tmToken", tmToken));
    }

    /**
     * 获取不支持语种
     */
    public void fetchUnsupportedLanguages() {
        // POSTs the user role as appName and the server language code of the user's locale as
        // lanCode. The returned list is written into MTCoreData.
        final String interfaceName = "/msgMultilingualCase/fetch";
        String url = AppConfig2.getBaseUrl()+interfaceName;
        final ChatUserConfig pelmelixConfig = ConfigManager.getInstance().getUserConfig();
        // The config is dereferenced without a null check. A null config throws here before any
        // request is sent; when the call comes from runDelayInit, that exception is logged there.
        System.out.println("TMApplication getAppUnSupportLanguage pelmelixConfig = " + pelmelixConfig.getLocale().getLanguage());
        AppRespCallBack appRespCallBack = new AppRespCallBack() {
            @Override
            public void onRespSuccess(Response response) {
                try {
                    String res = response.body().string();
                    System.out.println("getAppUnSupportLanguage resp1 = " + res);
                    UnSupportLanResp unSupportLanResp = new Gson().fromJson(res,UnSupportLanResp.class);
                    // Only code 0 is accepted. Any other code or a null parse result leaves the
                    // stored list as it was.
                    if (unSupportLanResp != null && unSupportLanResp.getCode()==0) {
                        System.out.println("getAppUnSupportLanguage resp2 = " + unSupportLanResp.getCode());
                        List<String> languages = null;
                        // Each entry contributes its lanCode in response order. For example, two
                        // entries yield a two-element list, while null or empty data falls through
                        // to the empty list below, so an earlier list is cleared rather than kept.
                        if (unSupportLanResp.getData() != null) {
                            languages = new ArrayList<>();
                            for (UnSupportLanguage language : unSupportLanResp.getData()) {
                                languages.add(language.getLanCode());
                            }
                        }
                        if (languages != null && languages.size() > 0) {
                            System.out.println("TMApplication getAppUnSupportLanguage resp3 = " + languages);
                            MTCoreData.getDefault().setUnSupportLanguages(languages);
                        }else{
                            MTCoreData.getDefault().setUnSupportLanguages(new ArrayList<String>());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRespFail(){
            }
        };
        AppOkHttpUtils.requestAsyncPostByTag(url, appRespCallBack,
                new Param("appName", pelmelixConfig.getUserRole()),
                new Param("lanCode", LocaleUtils.toServerLanguageCode(pelmelixConfig.getLocale())));
    }

    public TMessageEvent getLatestMessageEvent() {
        return latestMessageEvent;
    }

    /**
     * 订阅网络事件和其他事件
     */
    public void subscribeEvents() {
        // A fresh container is created on every call, and every subscription below is added to it
        // so that disposeSubscriptions can end them together.
        disposables = new CompositeDisposable();

        // 注入文件消息重发器
        FailedMessageResendManager.getDefault().setFileMessageResender(new FailedMessageResendManager.FileMessageResender() {
            @Override
            public boolean resendFileMessage(MessageInfo messageInfo) {
                try {
                    UploadManager.getInstance().resendFileMessage(messageInfo);
                    return true;
                } catch (Exception e) {
                    logger.error("RxBusManager: fileResender invoke UpLoadFileManager.reSendFileMsgMsg failed: " + e);
                    return false;
                }
            }
        });

        // 网络事件订阅
        Disposable networkDisposable = RxBus.getInstance().observe(NetworkEvent.class).subscribe(new Consumer<NetworkEvent>() {
            @Override
            public void accept(@NonNull NetworkEvent event) throws Exception {
                logger.info("网络变化了, type:" + event.getEventType().name());

                // 发送网络状态通知
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3000, event)));

                NetworkEvent.EVENTTYPE eventType = event.getEventType();

                // 更新连接状态
                if (eventType == NetworkEvent.EVENTTYPE.CONNECT_START) {
                    connectState = ConnectStateModel.ConnectState.CONNECT_START;
                } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_BEGIN) {
                    connectState = ConnectStateModel.ConnectState.CONNECT_FETCH_BEGIN;
                } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_END) {
                    connectState = ConnectStateModel.ConnectState.CONNECT_FETCH_END;

                } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_MOBILE) {
                    connectState = ConnectStateModel.ConnectState.CONNECT_MOBILE;
                } else if (eventType == NetworkEvent.EVENTTYPE.CONNECTED_WIFI) {
                    connectState = ConnectStateModel.ConnectState.CONNECTED_WIFI;
                } else if (eventType == NetworkEvent.EVENTTYPE.LOST_CONNECT) {
                    connectState = ConnectStateModel.ConnectState.LOST_CONNECT;
                } else if (eventType == NetworkEvent.EVENTTYPE.CONNECT_FETCH_TIMEOUT) {
                    connectState = ConnectStateModel.ConnectState.CONNECT_FETCH_TIMEOUT;
                } else if(eventType == NetworkEvent.EVENTTYPE.KICK_OUT) {
                    connectState = ConnectStateModel.ConnectState.KICK_OUT;
                } else if(eventType == NetworkEvent.EVENTTYPE.CHECK_FETCH_END_STATUS) {
                    connectState = ConnectStateModel.ConnectState.CHECK_FETCH_END_STATUS;
                }

                // 最后发送事件
                EventBus.getDefault().post(new ConnectStateModel(connectState));
            }
        });

        disposables.add(networkDisposable);

        // 所有好友分组
        Disposable friendGroupsDisposable = RxBus.getInstance().observe(AllFriendGroupsVM.class).subscribe(new Consumer<AllFriendGroupsVM>() {
            @Override
            public void accept(@NonNull AllFriendGroupsVM allFriendGroupsVM) throws Exception {
                messageManager.setFriendGroupsVm(allFriendGroupsVM);
                logger.info("accept: receive all friendgroups end");
            }
        });

        disposables.add(friendGroupsDisposable);

        // 中台数据模型：101 好友分组，103 会话列表
        Disposable midDataDisposable = RxBus.getInstance().observe(MidDataModel.class).subscribe(new Consumer<MidDataModel>() {
            @Override
            public void accept(@NonNull MidDataModel midDataModel) throws Exception {
                if (midDataModel != null) {
                    switch (midDataModel.getType()) {
                        case 101:
                            logger.info("accept: receive all friendgroups end");
                            messageManager.setFriendGroupsVm(midDataModel.getAllFriendGroupsVM());
                            break;
                        case 103:
                            // Logging the size dereferences the conversation list, so it must be
                            // non-null for the model to be stored.
                            logger.info("createFragment 已收到会话数据" + midDataModel.getAllConversationVm().getConversations().size());
                            messageManager.setConversationVm(midDataModel.getAllConversationVm());
                            break;
                        default:
                    }
                }
            }
        });

        disposables.add(midDataDisposable);

        // 登出时清空缓存
        Disposable loginoutDisposable = RxBus.getInstance().observe(LoginoutModel.class).subscribe(new Consumer<LoginoutModel>() {
            @Override
            public void accept(@NonNull LoginoutModel loginoutModel) throws Exception {
                MessageDataWatcher.getInstance().clear();
                FriendInfoFiller.getInstance().clearAll();
                DomainUserIdCache.getInstance().clear();
            }
        });
        disposables.add(loginoutDisposable);

        // 记录最近的 TMessageEvent
        Disposable eventDisposable = RxBus.getInstance().observe(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent messageEvent) throws Exception {
                if (messageEvent == null) {
                    return;  // 提前返回，避免空指针
                }
                // Once the stored event is type 3004 or 3006, later events no longer replace it
                // until clearLatestEvents runs. For example, the sequence 3001, 3004, 3005 leaves
                // 3004 recorded. Any other stored type is overwritten by each new event.
                if (StringUtils2.isNotNull(latestFilteredEvent)) {
                    // 已记录的事件类型为 3006 或 3004 时不再覆盖
                    if (latestFilteredEvent.getType() != 3006 &&
                            latestFilteredEvent.getType() != 3004) {
                        latestFilteredEvent = messageEvent;
                        latestMessageEvent = messageEvent;
                    }
                } else {
                    latestFilteredEvent = messageEvent;
                    latestMessageEvent = messageEvent;
                }
            }
        });
        disposables.add(eventDisposable);

        // MessageModel
        Disposable messageDisposable = RxBus.getInstance().observe(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel msgModel) throws Exception {
                if (msgModel != null) {
                    switch (msgModel.getType()){
                        // Only the first key returned by the map's key iterator is processed;
                        // further keys are ignored. Which key comes first depends on the map
                        // implementation. An empty map does nothing.
                        case 106:
                            Map<String, List<MessageInfo>> map = msgModel.getMap();
                            if (!map.isEmpty()) {
                                Iterator<String> iterator = map.keySet().iterator();
                                if (iterator.hasNext()) {
                                    String key = iterator.next().toString();

                                    List<MessageInfo> msgList = map.get(key);
                                    logger.info("Message map key:" + key + ", msgList size:" + msgList.size());
                                    MessageDataWatcher.getInstance().postMsgList(msgList, key);
                                }
                            }
                            break;
                        case 3049:
                            // 收到登录开始 → 标记状态
                            logger.info("RxBusManager: 收到 WHAT_LOGIN_START_FOR_MIC，缓存登录状态");
                            // Outside code can read loginInProgress (volatile) while a login is
                            // underway.
                            loginInProgress = true;
                            break;
                        case 3050:
                            // 收到登录结束 → 清除状态
                            logger.info("RxBusManager: 收到 WHAT_LOGIN_END_FOR_MIC，清除登录状态");
                            // The flag is cleared first. Then, in order, the file token is
                            // fetched, the assignment permission is checked, and the resend
                            // manager is told that login is complete so it can retry queued
                            // messages.
                            loginInProgress = false;

                            fetchFileToken();

                            checkAssignPermission();

                            // 通知重发管理器登录完成，可以处理待重发消息
                            FailedMessageResendManager.getDefault().onLoginComplete();
                            break;
                        case 1088:
                            // Logout path: clears the recorded events, which also lifts the
                            // 3004/3006 lock, notifies the facade and empties the translation
                            // caches.
                            clearLatestEvents();
                            ChatSdkFacade.onLogout();
                            TranslateManager.INSTANCE.clearCaches();
                            break;
                        case 1087:
                            // A TCP connection failure is reported only when the network is
                            // available, together with the app key and the model's map data.
                            if (NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().getAppContext())) {
                                String reportAppKey = ThemeUtils.getAppKey(MTSDKCore.getDefault().getAppContext());
                                Map<String, Object> reportData = msgModel.getMap_micKey();
                                AlarmReporter.getInstance().reportTcpConnectFailure(reportAppKey, reportData);
                            }
                            break;
                        case 3022:
                            // Translates type 3022 into a type-3021 MessageModel carrying the flag
                            // derived from the parameter string; type 3020 below always posts
                            // false.
                            boolean flagged = MessageConverter.isFlagged(msgModel.getParam());
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3021, flagged)));
                            break;
                        case 3020:
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3021, false)));
                            break;
                        case 3077:
                            String lanInfo = msgModel.getParam();
                            // A blank parameter or a missing access-page callback skips the
                            // forward.
                            if (StringUtils2.isNotBlank(lanInfo)) {
                                AccessPageCallback lanCallback = ConfigManager.getInstance().getAccessPageCallback();
                                if (lanCallback != null) {
                                    lanCallback.onAccessPageParam(lanInfo);
                                }
                            }
                            break;
                        case 3078:
                            AccessPageCallback accessPageCallback = ConfigManager.getInstance().getAccessPageCallback();
                            if (accessPageCallback != null) {
                                accessPageCallback.onAccessPageReset();
                            }
                            break;
                        case 1101: // RTC 呼叫成功通知，交给 RtcCallManager 处理
                            System.out.println("WHAT_NTY_RTC_SUCCESS");
                            dispatchCallMessage(msgModel);
                            break;
                        case 3028:
                            // Builds a waiting notice from the map's expoId, fromDomainUserId,
                            // headUrl, nickname and status entries. Status 1 reports queue
                            // waiting, status 2 reports the end of waiting, and any other status
                            // sends no callback.
                            Map<String, Object> WHAT_GETQUEUE_BROADCAST_MIC = msgModel.getMap_micKey();
                            NotificationSender notificationSender = ConfigManager.getInstance().getNotificationSender();
                            if (StringUtils2.isNotNull(WHAT_GETQUEUE_BROADCAST_MIC)) {
                                RtcRoomWaitingNty rtcRoomWaitingNty = new RtcRoomWaitingNty();
                                rtcRoomWaitingNty.setExpoId((String) WHAT_GETQUEUE_BROADCAST_MIC.get("expoId"));
                                rtcRoomWaitingNty.setFromDomainUserId((String) WHAT_GETQUEUE_BROADCAST_MIC.get("fromDomainUserId"));
                                rtcRoomWaitingNty.setHeadUrl((String) WHAT_GETQUEUE_BROADCAST_MIC.get("headUrl"));
                                rtcRoomWaitingNty.setNickname((String) WHAT_GETQUEUE_BROADCAST_MIC.get("nickname"));
                                // The cast requires the status entry to be an Integer; a value of
                                // any other type throws ClassCastException inside the subscriber.
                                rtcRoomWaitingNty.setStatus((Integer) WHAT_GETQUEUE_BROADCAST_MIC.get("status"));
                                int status = rtcRoomWaitingNty.getStatus();
                                if (status == 1) {
                                    notificationSender.onRtcRoomWaiting(rtcRoomWaitingNty);//排队广播回调
                                } else if (status == 2){
                                    notificationSender.onRtcRoomWaitingEnd(rtcRoomWaitingNty);//取消排队广播回调
                                }
                            }
                            break;
                        default:
                    }
                }
            }
        });
        disposables.add(messageDisposable);

        // 公告通知
        Disposable noticeDisposable = RxBus.getInstance().observe(Notice.class).subscribe(new Consumer<Notice>() {
            @Override
            public void accept(@NonNull Notice event) throws Exception {
                logger.info("accept: receive notice" + event.getNotice());
                // Every notice string is logged locally and handed to the log upload helper.
                UpLoadLogHelper.logNotice(event.getNotice());
            }
        });
        disposables.add(noticeDisposable);

        // Sentry 失败通知
        Disposable sentryNoticeDisposable = RxBus.getInstance().observe(SentryNotice.class)
                .subscribe(new Consumer<SentryNotice>() {
                    @Override
                    public void accept(@NonNull SentryNotice event) throws Exception {
                        // Non-null events go to handleSentryNotice, which applies the per-msgId
                        // deduplication.
                        if (event != null) {
                            handleSentryNotice(event);
                        }
                    }
                });
        disposables.add(sentryNoticeDisposable);

        // Forwards notification-setting changes to the access-page callback when one is
        // configured; otherwise the event is dropped.
        Disposable notifyMsgDisposable = RxBus.getInstance().observe(NotifyMsgSettingInfo.class).subscribe(new Consumer<NotifyMsgSettingInfo>() {
            @Override
            public void accept(@NonNull NotifyMsgSettingInfo notifyMsgSettingInfo) throws Exception {
                if (notifyMsgSettingInfo != null) {
                    // 回调给业务层处理通知
                    AccessPageCallback accessPageCallback = ConfigManager.getInstance().getAccessPageCallback();
                    if (accessPageCallback != null) {
                        accessPageCallback.onNotifySettingChanged(notifyMsgSettingInfo);
                    }
                }
            }
        });
        disposables.add(notifyMsgDisposable);
    }

    // 上报失败事件，同一 msgId 只上报一次
    private void handleSentryNotice(@NonNull SentryNotice event) {
        // Type 3036 is reported on every occurrence. Types 3037, 3039 and 3040 are reported once
        // per id through the shared failedMsgIds list, so the same id is deduplicated across
        // types: a send failure for id m1 followed by an upload failure for m1 reports only the
        // first.
        switch (event.getType()) {
            case 3036: // WHAT_LONG_TCP_FAIL
                logger.info("sentryNoticeDispose WHAT_LONG_TCP_FAIL");
                TmTrackReporter.reportSendEventError("long_tcp_fail", "");
                break;

            case 3037: // WHAT_SEND_MSG_FAIL
                String msgId = event.getMsgId();
                // Blank ids are neither reported nor recorded.
                if (StringUtils2.isBlank(msgId)) return;
                if (failedMsgIds.contains(msgId)) {
                    return;
                }
                logger.info("sentryNoticeDispose WHAT_SEND_MSG_FAIL");
                failedMsgIds.add(msgId);
                ConnectivityHelper.reportSendResult("send_msg_fail", "");
                break;

            case 3039: // WHAT_SNETRY_UPLOAD_FAIL
                String fileType = event.getFileType();
                msgId = event.getMsgId();
                if (StringUtils2.isBlank(msgId)) return;
                if (failedMsgIds.contains(msgId)) {
                    return;
                }
                logger.info("sentryNoticeDispose WHAT_SNETRY_UPLOAD_FAIL");
                failedMsgIds.add(msgId);
                String currentDomainUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                // Upload failures go to two places: the facade, with the id, the current user and
                // the notice text, and the connectivity helper, with the file type.
                ChatSdkFacade.reportImageUploadFailure(msgId, currentDomainUserId, "", event.getNotice());
                ConnectivityHelper.reportSendResult("upload", fileType);
                break;

            case 3040: // WHAT_SNETRY_DOWNLOAD_FAIL
                // Download failures carry their id in the notice field, not in msgId. Unlike the
                // two cases above, there is no blank check, so a blank value is also recorded and
                // reported once.
                msgId = event.getNotice();
                fileType = event.getFileType();
                if (failedMsgIds.contains(msgId)) {
                    return;
                }
                logger.info("sentryNoticeDispose WHAT_SNETRY_DOWNLOAD_FAIL");
                failedMsgIds.add(msgId);
                ConnectivityHelper.reportSendResult("download", fileType);
                break;

            default:
                break;
        }
    }
}
