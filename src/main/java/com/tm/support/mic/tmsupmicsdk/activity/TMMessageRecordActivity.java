/*
 * Shows a paged message history between two domain user ids over a chosen day range, fetched from
 * the message box HTTP endpoints. Startup reads the intent extras and then fires three independent
 * requests: the account list that fills the user selector, the counterpart's profile, and a box
 * token whose success triggers the first message query. Each list response is handled on the main
 * thread. Messages that quote others are cached, offline-file rows are written on an io thread,
 * and the page is appended to histroyMsgList before the whole list is rebuilt into adapter items.
 * Changing the user or either date clears the history and queries again from startTimestampOrigin,
 * while scrolling to the end moves afterTimestamp to the last shown message. Network callbacks
 * reach the UI only through helpers that post to the main looper, and the loaded flags let
 * retryQuery repeat just the steps that have not yet succeeded.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import bridge.PermissionMapHolder;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter;
import com.britevik.future.common.model.FutureBounds;
import com.britevik.future.dateselection.pickerview.view.FutureDateSelectionDialog;
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean;
import com.britevik.future.selectdialog.view.FutureSelectDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.tm.support.mic.tmsupmicsdk.bean.msgRecord.MsgRecordItem;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.MessageRecordAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.HistroyMsgBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.HistroyMsgResp;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.HistroyRecordMsgBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.MsgBoxTokenRsp;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordAccountRsp;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils;
import com.tm.support.mic.tmsupmicsdk.http.AppRespCallBack;
import com.tm.support.mic.tmsupmicsdk.http.Param;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;

import commonutil.StringUtils2;

import greendao.gen.Account;
import greendao.gen.FileInfo;
import greendao.gen.Friend;
import greendao.gen.PersonMessage;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.log2.PermissionRequester;
import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pickerlistener.DateSelectListener;

import com.tm.support.mic.tmsupmicsdk.inteface.OnChatTransferListener;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * TM 后台会话记录查看
 */
@NBSInstrumented
public class TMMessageRecordActivity extends NewBaseActivity implements View.OnClickListener,
        OnChatTransferListener, PermissionMapHolder {

    // ===================== UI =====================

    ImageView audioView;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView titleText;

    private RelativeLayout userSelectLayout;
    private TextView userNameText;

    private RelativeLayout startDateLayout;
    private TextView startDateText;

    private RelativeLayout endDateLayout;
    private TextView endDateText;

    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView exportText;
    private ImageView exportIcon;

    // ===================== Dialog =====================

    private ActivityPresenter loadingDialog;
    private FutureSelectDialog selectDialog;

    // ===================== 数据 =====================

    private boolean hasMore = true;
    /**
     * Every page loaded for the current user and date filter, in arrival order. appendHistory adds
     * to it and converts the whole list again for the adapter, and any change of user or date
     * clears it before the next query.
     */
    private List<HistroyMsgBean> histroyMsgList = new ArrayList<>();
    /**
     * Holds the io-thread parse subscriptions so onDestroy can dispose them, which keeps
     * appendHistory from running for a finished screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Lower bound of the query window. It starts as the parsed start day and moves to the last
     * shown message's timestamp when the list asks for more, so after paging it differs from
     * startTimestampOrigin.
     */
    private long afterTimestamp;
    /**
     * Upper bound of the query window: the parsed end day plus 86,399,980 ms. That is 20 ms short
     * of a full day (86,400,000 ms), so the bound stays inside the chosen day.
     */
    private long beforeTimestamp;

    private List<MsgRecordItem> msgItemList = new ArrayList<>();
    /**
     * Last token of the stored account, sent to /message/box/auth to obtain msgBoxToken.
     */
    private String token = "";
    /**
     * Domain user id of the signed-in account. An id ending in "_00" makes isAdmin true, and the
     * id is sent as domainUserId to /message/box/accounts.
     */
    private String selfDomainUserId;

    private MessageRecordAdapter messageAdapter;
    /**
     * Credential sent with each /message/box/list request. It starts as the account token, is
     * replaced by the /auth result, and is replaced again by the token returned with every
     * successful list page.
     */
    private String msgBoxToken;
    /**
     * Day string from the intent, or today formatted with DateUtil.dateFormat when it is missing;
     * both date labels start with it.
     */
    private String chooseTime;

    /**
     * Domain user id whose box is queried. It comes from the intent and is changed by selectUser,
     * and queryMsgData does nothing while it is empty.
     */
    private String srcDomainUserId;
    /**
     * Counterpart id: sent with every list query, used for the friend and profile lookups, and
     * passed to the media preview.
     */
    private String targetDomainUserId;

    /**
     * Accounts from /message/box/accounts that back the user selector. buildUserNames adds the
     * signed-in account to it when it is empty.
     */
    private List<RecordUserInfoBean> userInfoList = new ArrayList<>();
    /**
     * Shared with the adapter. One account can sit under both its TM user id and its domain user
     * id, and entries come from loadFriendAndAccountCache, buildUserNames and queryOtherUserInfo.
     */
    private Map<String, RecordUserInfoBean> userInfoMap = new HashMap<>();

    /**
     * Each flag is set only after a successful response. retryQuery checks all three to repeat
     * just the startup requests that failed, and a 403 on the list clears msgBoxLoaded so the
     * token is fetched again.
     */
    private boolean accountLoaded = false;
    private boolean otherUserLoaded = false;
    private boolean msgBoxLoaded = false;

    /**
     * True when selfDomainUserId ends with "_00"; updateUserSelectorState uses it to enable the
     * user selector and the export icon.
     */
    private boolean isAdmin = false;
    /**
     * Chosen start day, kept apart from afterTimestamp so that resets after paging restart from
     * the day and not from the last loaded message.
     */
    private long startTimestampOrigin;

    /**
     * May be null, so every tracking call checks it first.
     */
    private TrackListener trackListener;

    /**
     * initViews must run before initData, because loadIntentExtras writes the date labels and
     * toggles the selector views. The startup requests are sent inside initData before
     * setupRecyclerView creates messageAdapter. Their UI work is posted to the main looper, so it
     * runs only after this method returns and the adapter exists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 埋点监听
        trackListener = ConfigManager.getInstance().getTrackListener();
        setContentView(R.layout.N6);

        // When onTcpDisConnectStatus returns false, the core is asked to reset its connection
        // status, passing true and a label naming this call site.
        if (!MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            MTSDKCore.getDefault().reSetConnectStatus(true, "TMMessageRecordActivity onCreate");
        }
        // loading 弹窗
        loadingDialog = new ActivityPresenter(this);
        //初始化视图
        initViews();
        //初始化数据
        initData();
        //监听事件
        initListener();

    }

    /**
     * Clearing the disposables drops any page still being parsed, so its appendHistory never runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    /**
     * Handles the system requests made with codes 101 and 103 by checkAudioPermission and
     * checkStoragePermission. Only the first result is read. A denial shows a toast through
     * showPermissionRationale, and an empty result array, as when the request is cancelled, shows
     * nothing. A grant does nothing here, so the user taps the item again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 103: 存储权限, 101: 录音权限
        if (103 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
            }
        }

        if (101 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionRationale(Manifest.permission.RECORD_AUDIO, 101);
            }
        }
    }

    /**
     * Routes every click that uses this listener by view id. Date taps and the back icon also
     * report a tracking event when trackListener is set. Images and videos both go to
     * previewImage, and the view held in exportText (R.id.so) retries the failed loads.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.e0) {
            showUserSelectDialog();
        } else if (v.getId() == R.id.Et) {
            //埋点
            if (trackListener != null) {
                trackListener.onTMClickEvent("13138");
            }
            showStartDatePicker();
        } else if (v.getId() == R.id.R6) {

            //埋点
            if (trackListener != null) {
                trackListener.onTMClickEvent("13139");
            }
            showEndDatePicker();
        } else if (v.getId() == R.id.zC) {
            //埋点
            if (trackListener != null) {
                trackListener.onTMClickEvent("13140");
            }
            finish();
        } else if (v.getId() == R.id.wl) {
            // 预览图片
            previewImage(v);
        } else if (v.getId() == R.id.X1) {
            //播放语音
            playAudio(v);
        } else if (v.getId() == R.id.M8) {
            //打开文件下载
            openFileDownload(v);
        } else if (v.getId() == R.id.so) {
            retryQuery();
        } else if (v.getId() == R.id.WB) {
            //视频预览
            previewImage(v);
        } else if (v.getId() == R.id.Eo) {
            //查看回复消息
            openReply(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the main thread, posted by queryMsgData. A 200 updates hasMore and rotates
     * msgBoxToken. For a non-empty page, the list is shown and the quoted messages are cached at
     * once; offline-file rows are then written on an io thread, and either outcome of that write
     * appends the page. An empty page shows the empty view only when nothing is loaded yet, so an
     * empty later page keeps the list. A 403 also clears msgBoxLoaded so that retryQuery fetches a
     * new token first.
     */
    private void handleHistoryResponse(HistroyMsgResp rsp) {
        //隐藏Loading
        if (loadingDialog != null) {
            loadingDialog.dismissWaitingDialog();
        }

        int httpCode = rsp.getCode();
        if (httpCode == 200) {
            hasMore = rsp.isHasMore();
            msgBoxToken = rsp.getMsgBoxToken();
            if (hasMore) {
                // Load-more is only switched on here; switching it off is left to
                // onLoadMoreRequested once hasMore is false.
                messageAdapter.setEnableLoadMore(true);
            }
            List<HistroyMsgBean> messages = rsp.getMessages();
            if (StringUtils2.isNotNull(messages) && messages.size() > 0) {
                showMessageList();
                saveReferMessages(messages);

                // parseMessages runs on Schedulers.io because it writes to the database. Both the
                // success and the error branch call appendHistory on the main thread, so a failed
                // write never drops the page.
                disposables.add(Single.fromCallable(() -> parseMessages(messages))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> onParseSuccess(messages, result),
                                error -> onParseError(messages, error)
                        ));

            } else {
                if (histroyMsgList.size() <= 0) {
                    showEmpty();
                }
            }
        } else if (httpCode == 403) {
            msgBoxLoaded = false;
            System.out.println("TMMessageRecordActivity:prcessMsgData 403");
            showError();
        } else {
            showError();
        }
    }

    //保存文件信息
    private void saveFileInfo(HistroyMsgBean item) {
        // Records the first multimedia descriptor of an offline-file message as a FileInfo with
        // NOT_DOWNLOAD status. The row is keyed by sender id, file id and server message id, the
        // same values openFileDownload later passes as userId, fileId and file_msg_id. An existing
        // row with those three keys is left untouched, so reloading a page adds no duplicates.
        // Runs on an io thread, and any exception thrown here is caught in downloadOfflineFiles.
        MessageMeta meta = JsonUtils.fromJson(item.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = meta.getCustomMeta();

        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null) {
            if (customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor != null) {
                boolean isSave = DBHelper.getDefault().getFilesService().
                        isExitFileInfoWithSvrMsgId(item.getFromUserId(), multiMediaDescriptor.getFileId(), item.getSvrMsgId());
                if (isSave) {
                    return;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileExt("");
                fileInfo.setFileId(multiMediaDescriptor.getFileId());
                fileInfo.setUserId(item.getFromUserId());
                fileInfo.setFileName(multiMediaDescriptor.getFileName());
                fileInfo.setFileSize((long) multiMediaDescriptor.getSize().intValue());
                // The server message id is stored as the index, the third part of the lookup key
                // checked above.
                fileInfo.setIndex(item.getSvrMsgId());
                fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
                DBHelper.getDefault().getFilesService().addOrUpdate(item.getFromUserId(), multiMediaDescriptor.getFileId(), fileInfo);
            }
        }
    }


    /**
     * Converts one history record into a PersonMessage and then a MessageInfo carrying both domain
     * ids, and puts it in the shared message cache through ChatListUtils.updateCachedMessage.
     * Conversion errors are swallowed per record, so one bad record only leaves that message out
     * of the cache.
     */
    private void saveMessageInfo(HistroyRecordMsgBean histroyMsg) {
        PersonMessage histroyMessage = new PersonMessage();
        try {
            recordUtils.toFriendMessage(histroyMessage, histroyMsg);
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.parseFrom(histroyMessage);
            messageInfo.setFromDomainUserId(histroyMsg.getFromDomainUserId());
            messageInfo.setToDomainUserId(histroyMsg.getToDomainUserId());

            ChatListUtils.updateCachedMessage(messageInfo);
        } catch (Exception ignored) {
        }
    }

    /***
     * 查询所有和当前管理员相关的邮箱列表
     */
    private void queryAccountInfo() {
        // Fetches the accounts this user may view and replaces userInfoList on a 200. The finally
        // block runs for every response that reaches onRespSuccess, even an unparsable one. There
        // buildUserNames rebuilds the id map and, for an empty list, adds the signed-in account as
        // the only choice; refreshSelectedUserName then shows the name for srcDomainUserId. A
        // transport failure only logs and leaves accountLoaded false for retryQuery.
        System.out.println("TMMessageRecordActivity: queryAccountInfo selfDomainUserId" + selfDomainUserId);
        String url = AppConfig2.getBaseUrl() + "/message/box/accounts";
        AppOkHttpUtils.requestAsyncGetByTag(url, new AppRespCallBack() {

            @Override
            public void onRespFail() {
                System.out.println("TMMessageRecordActivity: queryAccountInfo onRespFail");
            }

            @Override
            public void onRespSuccess(Response response) {
                try {
                    String respStr = response.body().string();
                    RecordAccountRsp accountRsp = JsonUtils.fromJson(respStr, RecordAccountRsp.class);
                    if (StringUtils2.isNotNull(accountRsp) && accountRsp.getCode() == 200) {
                        accountLoaded = true;
                        userInfoList.clear();
                        List<RecordUserInfoBean> userInfoBeans = accountRsp.getUserInfos();
                        userInfoList.addAll(userInfoBeans);
                        notifyAdapterChanged();
                    } else {
                        System.out.println("TMMessageRecordActivity: queryAccountInfo error");
                    }
                } catch (Exception e) {
                    System.out.println("TMMessageRecordActivity: queryAccountInfo error");
                    e.printStackTrace();
                } finally {
                    buildUserNames(userInfoList);
                    refreshSelectedUserName();
                }
            }
        }, new Param("domainUserId", selfDomainUserId));
    }

    /**
     * 查询消息授权码
     */
    private void queryMsgBoxToken() {
        // Exchanges the account token for msgBoxToken. This is the only startup request that leads
        // to a message query: a 200 sets msgBoxLoaded and calls queryMsgData. A failure, a non-200
        // code or a parse error shows the error view, from which retryQuery can try again.
        String queryTokenUrl = AppConfig2.getBaseUrl() + "/message/box/auth";
        AppOkHttpUtils.requestAsyncGetByTag(queryTokenUrl, new AppRespCallBack() {
            @Override
            public void onRespFail() {
                showError();
            }

            @Override
            public void onRespSuccess(Response response) {
                try {
                    String respStr = response.body().string();
                    System.out.println("TMMessageRecordActivity: queryMsgBoxToken");
                    MsgBoxTokenRsp bean = JsonUtils.fromJson(respStr, MsgBoxTokenRsp.class);

                    if (StringUtils2.isNotNull(bean) && bean.getCode() == 200) {
                        msgBoxLoaded = true;
                        msgBoxToken = bean.getMsgBoxToken();

                        queryMsgData();
                    } else {
                        showError();
                    }
                } catch (Exception e) {
                    showError();
                    e.printStackTrace();
                }

            }
        }, new Param("token", token));
    }

    /***
     * 查询对方用户信息
     */
    private void queryOtherUserInfo() {
        // Loads the counterpart's profile. It is stored in userInfoMap under its TM user id and in
        // the record cache under its domain id, and then the list is redrawn. Failures only log,
        // leaving otherUserLoaded false so retryQuery asks again.
        String testUrl = AppConfig2.getBaseUrl() + "/message/box/userinfo";

        AppOkHttpUtils.requestAsyncGetByTag(testUrl, new AppRespCallBack() {

            @Override
            public void onRespFail() {
                System.out.println("TMMessageRecordActivity: queryOtherUserInfo onRespFail");
            }

            @Override
            public void onRespSuccess(Response response) {
                try {
                    String respStr = response.body().string();
                    RecordUserInfoBean userInfoBean = JsonUtils.fromJson(respStr, RecordUserInfoBean.class);
                    if (StringUtils2.isNotNull(userInfoBean)) {
                        otherUserLoaded = true;
                        if (StringUtils2.isNotEmpty(userInfoBean.getTmUserId())) {
                            userInfoMap.put(userInfoBean.getTmUserId(), userInfoBean);
                        }
                        //添加到缓存中
                        recordUtils.updateCacheMsgUser(userInfoBean.getDomainUserId(), userInfoBean);
                        notifyAdapterChanged();
                    } else {
                        System.out.println("TMMessageRecordActivity: queryOtherUserInfo error");
                    }
                } catch (Exception e) {
                    System.out.println("TMMessageRecordActivity: queryOtherUserInfo error");
                    e.printStackTrace();
                }

            }
        }, new Param("domainUserId", targetDomainUserId));
    }

    /**
     * 显示邮箱选择弹框
     */
    private void showUserSelectDialog() {

        // Reachable only for admins, since updateUserSelectorState registers the click only then.
        // The entry whose label equals the current name text starts checked. Picking the same name
        // does nothing. Picking another clears the history, rewinds afterTimestamp to
        // startTimestampOrigin, and resolves the label back to a domain id in selectUser; the
        // adapter then gets the new session ids and the page is queried again.
        List<String> userNames = buildUserNames(userInfoList);
        List<FutureSelectDialogItemBean> items = buildSelectItems(userNameText.getText().toString(), userNames);
        FutureSelectDialog.Builder builder = new FutureSelectDialog.Builder(this)
                .setMultiChoose2(false)
                .setCheckDrawables(
                        ContextCompat.getDrawable(this, R.drawable.Me),
                        new ColorDrawable(ContextCompat.getColor(this, R.color.A3)),
                        new FutureBounds(0, 0,
                                ImageUtils.dpToPxWithContext(this, 16.0F), ImageUtils.dpToPxWithContext(this, 16.0F)))
                .setItems(items)
                .setOnCheckedChangeListener2(new FutureBaseChooseAdapter.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked, @NotNull FutureBaseChooseAdapter<?, ?> adapter, int position) {
                        // selectDialog is assigned from builder.show() below, and this listener
                        // fires only after that, so the field is set here.
                        selectDialog.dismiss();

                        String preName = userNameText.getText().toString();
                        //埋点
                        if (trackListener != null) {
                            trackListener.onTMClickEvent("13132", "T0000", items.get(position).getContent());
                        }
                        if (items.get(position).getContent().equals(preName)) {
                            return;
                        }
                        histroyMsgList.clear();
                        afterTimestamp = startTimestampOrigin;
                        selectUser(items.get(position).getContent());
                        // 通知页面切换数据源
                        if (messageAdapter != null) {
                            messageAdapter.setSessionInfo(targetDomainUserId, srcDomainUserId);
                        }

                        queryMsgData();

                    }
                });

        selectDialog = builder.show();
    }

    /**
     * Non-admins get no click listener on the user selector, so they cannot open its dialog, and
     * the export icon is hidden for them.
     */
    private void updateUserSelectorState() {
        if (isAdmin) {
            userSelectLayout.setOnClickListener(this);
            exportIcon.setVisibility(View.VISIBLE);
        } else {
            userSelectLayout.setOnClickListener(null);
            exportIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Maps a dialog label back to a domain id by rebuilding each entry's label with the rule from
     * buildUserNames, which must stay in step with it. An id ending in "_00" shows as nickname
     * plus "（管理员）"; other ids use recordUtils.getDisplayNickname. The first match wins, so two
     * entries with equal labels resolve to the earlier one. With no match, srcDomainUserId and the
     * label stay unchanged.
     */
    private void selectUser(String displayName) {
        for (RecordUserInfoBean info : userInfoList) {
            String currentName;
            if (info.getDomainUserId().endsWith("_00")) {
                currentName = info.getUserNickname() + "（管理员）";
            } else {
                currentName = recordUtils.getDisplayNickname(this, info);
            }
            if (currentName.equals(displayName)) {
                srcDomainUserId = info.getDomainUserId();
                userNameText.setText(displayName);
                break;
            }
        }
    }

    //添加消息记录
    private void appendHistory(List<HistroyMsgBean> messages) {
        // Called on the main thread after the io work, and it returns early once the screen is
        // finishing. The page is added to histroyMsgList and every loaded message, not only the
        // new page, goes through toMsgRecordItems again.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        histroyMsgList.addAll(messages);
        messageAdapter.setNewData(toMsgRecordItems(histroyMsgList));
    }

    /**
     * For each message that has a referMsg, caches both the message and the one it refers to
     * through saveMessageInfo; messages without a reference are skipped. Runs on the main thread
     * before the io-side parse starts.
     */
    private void saveReferMessages(List<HistroyMsgBean> messages) {
        try {
            for (HistroyMsgBean item : messages) {
                if (item.getReferMsg() != null) {
                    saveMessageInfo(item);
                    saveMessageInfo(item.getReferMsg());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 选择结束日期
     */
    private void showEndDatePicker(){
        // Offers days from one year back to the later of now and the current end bound, opening on
        // the current end day. A pick is rejected when afterTimestamp is non-zero and not before
        // it; after paging, afterTimestamp holds the last loaded message time, so that is what the
        // check compares with. Picking the day already on the label is ignored. Otherwise the end
        // bound becomes the picked day plus 86,399,980 ms, and the history restarts from
        // startTimestampOrigin.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        Calendar endDate = Calendar.getInstance();
        if (System.currentTimeMillis() > new Date(beforeTimestamp).getTime()){
            endDate.setTimeInMillis(System.currentTimeMillis());
        } else {
            endDate.setTimeInMillis(new Date(beforeTimestamp).getTime());
        }

        Calendar currentDate = Calendar.getInstance();
        Date currentTime = new Date(beforeTimestamp);
        currentDate.setTime(currentTime);
        FutureDateSelectionDialog.Builder builder = new FutureDateSelectionDialog.Builder(this, new DateSelectListener() {
            @Override
            public void onDateSelected(@NonNull Date date) {
                if (afterTimestamp != 0 && afterTimestamp >= date.getTime()) {
                    ToastUtils.showLayoutToast(TMMessageRecordActivity.this, "开始时间不能比结束时间大");
                    return;
                }
                String onceTime = DateUtil.formatMillis(date.getTime(), DateUtil.dateFormat);
                String curTime = endDateText.getText().toString();
                if (onceTime.equals(curTime)) {
                    return;
                }
                endDateText.setText(onceTime);
                long parse = DateUtil.parseDate(onceTime);
                // Same end-of-day offset as in loadIntentExtras: a day parsed as P gives
                // beforeTimestamp = P + 86,399,980.
                beforeTimestamp = parse + 86399980;

                histroyMsgList.clear();
                afterTimestamp = startTimestampOrigin;
                queryMsgData();
            }
        });
        builder.setType(new boolean[]{true, true, true, false, false, false})
                .setCancelable(true)
                .setDateRange(startDate, endDate)
                .setDate(currentDate)
                .show();
    }

    /**
     * 选择开始时间
     */
    private void showStartDatePicker(){

        // Offers days from one year back to now, opening on startTimestampOrigin. A pick is
        // rejected when beforeTimestamp is non-zero and not after it, and the day already on the
        // label is ignored. A new day sets both afterTimestamp and startTimestampOrigin, so later
        // resets and paging restart from it, and then the history is cleared and queried again.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());

        Calendar currentDate = Calendar.getInstance();
        Date currentTime = new Date(startTimestampOrigin);
        currentDate.setTime(currentTime);

        FutureDateSelectionDialog.Builder builder = new FutureDateSelectionDialog.Builder(this, new DateSelectListener() {
            @Override
            public void onDateSelected(@NonNull Date date) {
                if (beforeTimestamp != 0 && beforeTimestamp <= date.getTime()) {
                    ToastUtils.showLayoutToast(TMMessageRecordActivity.this, "开始时间不能比结束时间大");
                    return;
                }
                String onceTime = DateUtil.formatMillis(date.getTime(), DateUtil.dateFormat);
                String curTime = startDateText.getText().toString();
                if (onceTime.equals(curTime)) {
                    return;
                }
                startDateText.setText(onceTime);
                afterTimestamp = DateUtil.parseDate(onceTime);
                startTimestampOrigin = afterTimestamp;

                histroyMsgList.clear();

                queryMsgData();
            }
        });
        builder.setType(new boolean[]{true, true, true, false, false, false})
                .setCancelable(true)
                .setDateRange(startDate, endDate)
                .setDate(currentDate)
                .show();

    }

    /**
     * Returns one dialog label per account. As side effects, it indexes each account in
     * userInfoMap under both its TM user id and its domain id, and pushes it to the record cache.
     * When the list is empty, it first adds the signed-in account, with selfDomainUserId as its
     * domain id, to the passed list itself, so userInfoList gains that entry. Example: a domain id
     * ending in "_00" with nickname N gives the label "N（管理员）".
     */
    private List<String> buildUserNames(List<RecordUserInfoBean> userInfoBeans) {
        if (userInfoBeans == null || userInfoBeans.size() == 0) {
            //创建用户
            Account currentAccount = MTCoreData.getDefault().getCurrentAccount();
            if (currentAccount != null) {
                RecordUserInfoBean currentUser = new RecordUserInfoBean();
                currentUser.setHeadId(currentAccount.getUserHeadId() == null ? "" : currentAccount.getUserHeadId());
                currentUser.setHeadType(currentAccount.getUserHeadType() == null ? 0 : currentAccount.getUserHeadType());
                currentUser.setDomainUserId(selfDomainUserId);
                currentUser.setTmUserId(currentAccount.getUserId());
                currentUser.setUserNickname(currentAccount.getUserNickName());
                currentUser.setUserAvatarUrl(currentAccount.getUserAvatarUrl());
                userInfoBeans.add(currentUser);
            }
        }

        List<String> userNames = new ArrayList<>();
        for (RecordUserInfoBean userInfo : userInfoBeans) {
            if (userInfo.getDomainUserId().endsWith("_00")) {
                userNames.add(userInfo.getUserNickname() + "（管理员）");
            } else {
                userNames.add(recordUtils.getDisplayNickname(this, userInfo));
            }

            if (StringUtils2.isNotEmpty(userInfo.getTmUserId())) {
                userInfoMap.put(userInfo.getTmUserId(), userInfo);
            }

            if (StringUtils2.isNotEmpty(userInfo.getDomainUserId())) {
                userInfoMap.put(userInfo.getDomainUserId(), userInfo);
            }

            recordUtils.updateCacheMsgUser(userInfo.getDomainUserId(), userInfo);
        }
        return userNames;
    }

    /**
     * 加载外部传进来的参数
     */
    private void loadIntentExtras() {
        // Needs the views from initViews. Without extras it returns before setting any timestamp
        // or sending any request, so the screen stays on its loading layout. Otherwise it fixes
        // the first window to one day, as after = parseDate(chooseTime) and before = after +
        // 86,399,980. It then sets admin rights from the "_00" suffix, seeds the tokens from the
        // stored account, and starts the three startup requests.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();

        chooseTime = bundle.getString("chooseTime", "");
        srcDomainUserId = bundle.getString("srcDomainUserId", "");
        targetDomainUserId = bundle.getString("targetDomainUserId", "");

        if (StringUtils2.isEmpty(chooseTime)) {
            chooseTime = DateUtil.formatMillis(new Date().getTime(), DateUtil.dateFormat);
        }

        afterTimestamp = DateUtil.parseDate(chooseTime);
        startTimestampOrigin = afterTimestamp;
        beforeTimestamp = DateUtil.parseDate(chooseTime) + 86399980;

        startDateText.setText(chooseTime);
        endDateText.setText(chooseTime);

        selfDomainUserId = MTCoreData.getDefault().getDomainUserid();
        if (StringUtils2.isNotEmpty(selfDomainUserId) && selfDomainUserId.endsWith("_00")) {
            isAdmin = true;
        }

        //从本地获取
        if (MTCoreData.getDefault().getCurrentAccount() != null) {
            token = MTCoreData.getDefault().getCurrentAccount().getLastToken();
            // msgBoxToken starts from the same value until /auth replaces it.
            msgBoxToken = token;
        }
        updateUserSelectorState();

        // 首次加载数据
        queryAccountInfo();
        queryOtherUserInfo();
        queryMsgBoxToken();

    }

    /**
     * Converts raw records into adapter items through the same PersonMessage and MessageInfo steps
     * as saveMessageInfo. It skips OFFLINE_FILE_RECV_SUCCESS, SOCIAL_RISK,
     * AI_RESP_FAIL_SVR_MSG_IDS, INQUIRY_EXTRACTION_RESULT and INQUIRY_EXTRACTION_NTY messages, and
     * any message AiMessageUtils.isLoadingMessage accepts. A record that throws is logged and
     * dropped, so there can be fewer items than records. Null or empty input returns null rather
     * than an empty list.
     */
    private List<MsgRecordItem> toMsgRecordItems(List<HistroyMsgBean> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        List<MsgRecordItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            try {
                PersonMessage histroyMessage = new PersonMessage();
                recordUtils.toFriendMessage(histroyMessage, list.get(i));

                MessageInfo info = new MessageInfo();
                info.parseFrom(histroyMessage);
                info.setFromDomainUserId(list.get(i).getFromDomainUserId());
                info.setToDomainUserId(list.get(i).getToDomainUserId());

                if (info.getMsgType() == MTMessageType.OFFLINE_FILE_RECV_SUCCESS
                        || info.getMsgType() == MTMessageType.SOCIAL_RISK
                        || MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS == info.getMsgType()
                        || MTMessageType.INQUIRY_EXTRACTION_RESULT == info.getMsgType()
                        || MTMessageType.INQUIRY_EXTRACTION_NTY == info.getMsgType()
                        || AiMessageUtils.isLoadingMessage(info)
                ) {
                    continue;
                }
                items.add(new MsgRecordItem(info));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    private ArrayList<ShowPhotoBean> getShowPhotos(MessageInfo info) {
        ArrayList<ShowPhotoBean> showPhotoBeans = new ArrayList<>();

        ShowPhotoBean photoBean = MessageDataWatcher.getInstance().buildShowPhotoBean(info);
        if (StringUtils2.isNotNull(photoBean)) {
            showPhotoBeans.add(photoBean);
        }
        return showPhotoBeans;
    }

    //初始化数据
    private void initData() {
        // Starts in the loading state with the list and empty view hidden. loadIntentExtras must
        // come before setupRecyclerView, which reads targetDomainUserId and srcDomainUserId for
        // the friend lookup and setSessionInfo.
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        titleText.setText(getString(R.string.jj));

        loadIntentExtras();
        setupRecyclerView();
    }

    //监听事件
    private void initListener() {
        // The user selector is not registered here; updateUserSelectorState decides that from
        // isAdmin.
        backLayout.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        exportText.setOnClickListener(this);
    }

    //初始化控件
    private void initViews() {

        // Every other init step uses these views, so this runs first. exportText, found under
        // R.id.so, is the view that onClick sends to retryQuery.
        backLayout = findViewById(R.id.FC);
        backIcon = findViewById(R.id.zC);
        titleText = findViewById(R.id.KC);

        userSelectLayout = findViewById(R.id.e0);
        userNameText = findViewById(R.id.d0);

        startDateLayout = findViewById(R.id.Et);
        startDateText = findViewById(R.id.Ft);

        endDateLayout = findViewById(R.id.R6);
        endDateText = findViewById(R.id.S6);

        recyclerView = findViewById(R.id.Ai);
        loadingLayout = findViewById(R.id.tb);
        exportIcon = findViewById(R.id.c0);
        emptyLayout = findViewById(R.id.U6);
        exportText = findViewById(R.id.so);
    }

    /**
     * Builds one enabled item per label, checked where the label equals name. Returns null for an
     * empty list, which happens only when buildUserNames had no stored account to add.
     */
    private List<FutureSelectDialogItemBean> buildSelectItems(String name, List<String> userNames) {
        if (userNames == null || userNames.size() <= 0) {
            return null;
        }
        List<FutureSelectDialogItemBean> items = new ArrayList<>();
        for (int i = 0; i < userNames.size(); i++) {
            FutureSelectDialogItemBean item = new FutureSelectDialogItemBean();
            item.setContent(userNames.get(i));
            item.setChecked(name.equals(userNames.get(i)));
            item.setEnable(true);
            items.add(item);
        }
        return items;
    }

    /**
     * From Android 10 (Build.VERSION_CODES.Q) the write permission is not asked for and access is
     * assumed. Older versions check WRITE_EXTERNAL_STORAGE through EasyPermissions.
     */
    private boolean hasStoragePermission() {
        boolean hasStoragePermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasStoragePermission = true;
        } else {
            hasStoragePermission = EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return hasStoragePermission;
    }

    /**
     * Posts to the main looper so the response callback in queryAccountInfo can call it. Shows the
     * label of the account whose domain id equals srcDomainUserId, using the naming rule from
     * buildUserNames. With no match, or a null srcDomainUserId, the text is left as it is.
     */
    private void refreshSelectedUserName() {
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                for (RecordUserInfoBean info : userInfoList) {
                    if (!info.getDomainUserId().equals(srcDomainUserId)) {
                        continue;
                    }
                    if (srcDomainUserId.endsWith("_00")) {
                        userNameText.setText(info.getUserNickname() + "（管理员）");
                    } else {
                        userNameText.setText(recordUtils.getDisplayNickname(TMMessageRecordActivity.this, info));
                    }
                    break;
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Fills userInfoMap from the local friend and account records before handing it to the
     * adapter, so the map holds those entries before any network profile arrives.
     * disableLoadMoreIfNotFullPage keeps a first page that does not fill the screen from asking
     * for more at once.
     */
    private void setupRecyclerView() {

        loadFriendAndAccountCache();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageRecordAdapter(this, msgItemList, userInfoMap, this);
        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (hasMore) {
                    messageAdapter.setEnableLoadMore(true);
                    int itemCount = messageAdapter.getDataSize();
                    // The next page starts at the last adapter item: if that item's timestamp is
                    // t, the request uses afterTimestamp = t with the same beforeTimestamp.
                    afterTimestamp = messageAdapter.getItem(itemCount - 1).getMessageInfo().getTimestamp();
                    queryMsgData();
                } else {
                    messageAdapter.setEnableLoadMore(false);
                    messageAdapter.loadMoreComplete();
                }
            }
        }, recyclerView);
        messageAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setSessionInfo(targetDomainUserId, srcDomainUserId);
    }

    /**
     * Adds two local entries to userInfoMap. The stored friend matching targetDomainUserId goes
     * under its friend user id, named by FriendInfoVM.displayName; the signed-in account goes
     * under its user id and carries no domain id. A database error is logged, and the map keeps
     * whatever was added before it.
     */
    private void loadFriendAndAccountCache() {
        try {
            Friend friend = DBHelper.getDefault().getFriendDb()
                    .getFriendByDomainUserId(MTCoreData.getDefault().chatUid, targetDomainUserId);
            if (friend != null) {
                FriendInfoVM vm = new FriendInfoVM(friend);
                RecordUserInfoBean info = new RecordUserInfoBean();
                info.setHeadId(friend.getUserHeadId());
                info.setHeadType(friend.getUserHeadType());
                info.setUserNickname(vm.displayName());
                info.setDomainUserId(friend.getDomainUserId());
                info.setTmUserId(friend.getFriendUserId());
                info.setUserAvatarUrl(friend.getUserAvatarUrl());
                // A friend without a friend user id is not stored, since that id is the map key.
                if (StringUtils2.isNotEmpty(friend.getFriendUserId())) {
                    userInfoMap.put(friend.getFriendUserId(), info);
                }
            }

            Account account = MTCoreData.getDefault().getCurrentAccount();
            if (account != null) {
                RecordUserInfoBean info = new RecordUserInfoBean();
                info.setHeadId(account.getUserHeadId());
                info.setHeadType(account.getUserHeadType());
                info.setUserNickname(account.getUserNickName());
                info.setUserAvatarUrl(account.getUserAvatarUrl());
                if (StringUtils2.isNotEmpty(account.getUserId())) {
                    userInfoMap.put(account.getUserId(), info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预览图片
    private void previewImage(View view) {
        // Needs storage permission; if it is missing, a request starts and this tap is dropped.
        // The message and the local path come from tags on the clicked view's parent, and nothing
        // opens unless the path is non-empty. FAQ_ANSWER_VIDEO, IMAGE_MESSAGE and VIDEO_MESSAGE
        // each have their own bean builder; every other type goes through
        // AudioCache.toImageMessageBean. A null bean opens nothing, and the preview receives a
        // list holding exactly one bean.
        if (!checkStoragePermission()) {
            return;
        }
        View messageView = (View) view.getParent();
        MessageInfo tag = (MessageInfo) messageView.getTag(R.id.Dw);
        String imagePath = (String) messageView.getTag(R.id.lw);
        tag.getSvrMsgId();
        if (StringUtils.isNotEmpty(imagePath)) {
            ArrayList<ImageMessageBean> showPhotoBeans = new ArrayList<>();

            ImageMessageBean photoBean = null;

            if (tag.getMsgType().value() != MTMessageType.FAQ_ANSWER_VIDEO.value()
                    && tag.getMsgType().value() != MTMessageType.IMAGE_MESSAGE.value()
                    && tag.getMsgType().value() != MTMessageType.VIDEO_MESSAGE.value()
            ) {
                ImageMessageBean messageBean = AudioCache.getInstance().toImageMessageBean(tag);
                photoBean = messageBean;
            } else {
                if (tag.getMsgType().value() == MTMessageType.FAQ_ANSWER_VIDEO.value()) {
                    photoBean = FaqMessageHelper.createVideoMessageBean(tag);
                } else if (tag.getMsgType().value() == MTMessageType.IMAGE_MESSAGE.value()) {
                    photoBean = AiMessageUtils.buildAiImageBean(tag);
                } else if (tag.getMsgType().value() == MTMessageType.VIDEO_MESSAGE.value()) {
                    photoBean = AiMessageUtils.buildFaqVideoBean(tag);
                }
            }

            if (StringUtils2.isNotNull(photoBean)) {
                showPhotoBeans.add(photoBean);
            }

            if (showPhotoBeans.size() > 0) {

                Intent intent = new Intent(this, ChatMediaPreViewActivity.class);
                intent.putExtra("singleImageIndex", 1);
                intent.putExtra("chat_id_key", targetDomainUserId);
                intent.putExtra("imagePathLists", showPhotoBeans);
                intent.putExtra("msg_type", 0);

                startActivity(intent);
                // No enter animation, and R.anim.n as the exit animation.
                overridePendingTransition(0, R.anim.n);
            }

        }

    }

    //文件下载
    private void openFileDownload(View view) {

        // The message is the clicked view's own tag. AI responses are handled first and always
        // return, and only one with a catalog opens TmCatalogDownLoadActivity with its file name
        // and URL. Other messages open TmRecordDownLoadActivity for their first multimedia
        // descriptor. The extras are fileId, sender userId and file_msg_id, the three values
        // saveFileInfo keys its row by, plus the serialized meta. A message without a descriptor
        // opens nothing.
        MessageInfo messageInfo = (MessageInfo) view.getTag();
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(messageInfo);
            if (catalog != null) {
                Intent intent = new Intent(this, TmCatalogDownLoadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("file_msg_id", messageInfo.getSvrMsgId());
                bundle.putString("fileName", catalog.getFileName());
                bundle.putString("downloadUrl", catalog.getDownloadUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return;
        }

        MessageMeta msgMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();

        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null) {
            if (customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor != null) {
                Intent intent = new Intent(this, TmRecordDownLoadActivity.class);
                String file_meta = JsonUtils.toJson(MessageMeta.class, messageInfo.getMsgMeta());
                Bundle bundle = new Bundle();
                bundle.putString("fileId", multiMediaDescriptor.getFileId());
                bundle.putInt("file_type", 0);
                bundle.putString("file_meta", file_meta);
                bundle.putString("file_msg_id", messageInfo.getSvrMsgId());
                bundle.putString("userId", messageInfo.getFromUserId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

    /**
     * Opens the reply viewer in record mode. msgIds holds a single entry, the referenced server
     * message id from the R.id.Vv tag, and the sender id from the R.id.Iw tag is passed as
     * currentMsgId.
     */
    private void openReply(View view) {
        String referSvrMsgId = (String) view.getTag(R.id.Vv);
        String senderId = (String) view.getTag(R.id.Iw);
        ArrayList<String> referIds = new ArrayList<>();
        referIds.add(referSvrMsgId);
        Intent intent = new Intent(this, TMShowViewReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromRecord", true);
        bundle.putStringArrayList("msgIds", referIds);
        bundle.putString("currentMsgId", senderId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * First callback passed to PermissionRequester by checkAudioPermission. It forwards code 103
     * to handlePermissionCode, whose body is empty, and returns null.
     */
    private Unit onPermissionDenied(List<String> perms) {
        //处理权限拒绝的逻辑
        handlePermissionCode(103);
        return null;
    }

    /**
     * Second PermissionRequester callback for audio; it does nothing and returns null.
     */
    private static Unit ignoreAudioDenied(List<String> ignored) {
        return null;
    }

    /**
     * Runs on Schedulers.io. The returned true carries no information, since both subscribe
     * branches append the page.
     */
    private Boolean parseMessages(List<HistroyMsgBean> messages) throws Exception {
        downloadOfflineFiles(messages);
        return true;
    }

    private void onParseSuccess(List<HistroyMsgBean> messages, Boolean parsed) throws Exception {
        appendHistory(messages);
    }

    private void onParseError(List<HistroyMsgBean> messages, Throwable t) throws Exception {
        appendHistory(messages);
    }

    /**
     * Writes FileInfo rows for messages whose type number equals the protobuf OFFLINE_FILE;
     * nothing is fetched here. Any exception is swallowed, so a database failure still ends in
     * onParseSuccess and the page is appended.
     */
    @WorkerThread
    private void downloadOfflineFiles(List<HistroyMsgBean> messages) {
        try {
            for (HistroyMsgBean item : messages) {
                if (Messages.MessageType.OFFLINE_FILE.getNumber() == item.getMsgType()) {
                    saveFileInfo(item);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Storage counterpart of ignoreAudioDenied: it does nothing and returns null.
     */
    private static Unit ignoreStorageDenied(List<String> ignored) {
        return null;
    }

    //播放语音消息
    private void playAudio(View view) {
        // Needs record-audio permission; without it a request starts and this tap is dropped. The
        // tapped icon becomes audioView before the bean is checked. audioHandler, a MessageHandler
        // holding this activity, resets that icon when the player reports completion. A missing
        // local path or a position of -1 means nothing is played.
        if (!checkAudioPermission()) {
            return;
        }
        audioView = (ImageView) view;
        AudioBean audioBean = (AudioBean) view.getTag();
        if (audioBean == null) return;
        String localPath = audioBean.getmLocalFilePath();
        int duration = audioBean.getPosition();

        if (StringUtils2.isEmpty(localPath) || duration == -1) {
            return;
        }
        AudioPlayer2.getInstance().play(this, localPath, duration, audioView, audioHandler);
    }

    //audioView 处理
    public Handler audioHandler = new MessageHandler(this);

    /**
     * 查询消息内容
     */
    public void queryMsgData() {
        // Requests one page for srcDomainUserId and targetDomainUserId between afterTimestamp and
        // beforeTimestamp, using the current msgBoxToken. If afterTimestamp is not below
        // beforeTimestamp, a toast is shown; an empty srcDomainUserId returns without one. Both
        // cases dismiss the loading dialog. A parsed response goes to handleHistoryResponse on the
        // main looper, while a network failure, a parse exception or a null parse result shows the
        // error view.
        if (afterTimestamp >= beforeTimestamp) {
            ToastUtils.showLayoutToast(this, "开始时间不能比结束时间大");
            hideLoading();
            return;
        }

        if (StringUtils2.isEmpty(srcDomainUserId)) {
            hideLoading();
            return;
        }

        showLoading();
        System.out.println("queryMsgData srcDomainUserId" + srcDomainUserId);
        System.out.println("queryMsgData afterTimestamp" + afterTimestamp);
        System.out.println("queryMsgData beforeTimestamp" + beforeTimestamp);
        // The token is masked in the log; only whether it is null is printed.
        System.out.println("queryMsgData msgBoxToken" + (msgBoxToken == null ? "null" : "***"));

        String testUrl = AppConfig2.getBaseUrl() + "/message/box/list";
        AppOkHttpUtils.requestAsyncGetByTag(testUrl, new AppRespCallBack() {

            @Override
            public void onRespFail() {
                showError();
            }

            @Override
            public void onRespSuccess(Response response) {
                try {
                    String respStr = response.body().string();
                    System.out.println("TMMessageRecordActivity:queryMsgData");

                    HistroyMsgResp histroyMsgResp = JsonUtils.fromJson(respStr, HistroyMsgResp.class);
                    if (StringUtils2.isNotNull(histroyMsgResp)) {
                        new Handler(getMainLooper()).post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                handleHistoryResponse(histroyMsgResp);
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });

                    } else {
                        showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }

            }

        },
                new Param("msgBoxToken", msgBoxToken),
                new Param("srcDomainUserId", srcDomainUserId),
                new Param("targetDomainUserId", targetDomainUserId),
                new Param("afterTimestamp", String.valueOf(afterTimestamp)),
                new Param("beforeTimestamp", String.valueOf(beforeTimestamp))
        );
    }

    /**
     * 显示消息界面
     */
    public void showMessageList() {
        // Shows the list and hides the loading and empty views. Like the helpers below, it posts
        // to the main looper, so network callbacks can call it from any thread.
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                //隐藏Loading
                if (loadingDialog != null) {
                    loadingDialog.dismissWaitingDialog();
                }
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

    }

    /**
     * 获取消息过程中显示进度条
     */
    public void showLoading() {
        // loadingDialog has no null check here because onCreate creates it before any caller can
        // run.
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                loadingDialog.showWaitingDialog(R.string.mh);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * 获取消息出现异常
     */
    public void showError() {
        // Produces the same layout as showEmpty: the empty view is shown and the list is hidden.
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                //隐藏Loading
                if (loadingDialog != null) {
                    loadingDialog.dismissWaitingDialog();
                }
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });


    }

    /**
     * 隐藏加载弹框
     */
    public void hideLoading() {
        // Only dismisses the dialog and leaves the list and empty view as they were.
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                //隐藏Loading
                if (loadingDialog != null) {
                    loadingDialog.dismissWaitingDialog();
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });


    }

    /**
     * 获取消息结果为空
     */
    public void showEmpty() {
        // handleHistoryResponse uses this only when the current filter has no loaded messages at
        // all.
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                //隐藏Loading
                if (loadingDialog != null) {
                    loadingDialog.dismissWaitingDialog();
                }
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });


    }

    //更新view
    public void notifyAdapterChanged() {
        // Redraws every item after userInfoMap or the account list changes. Because the call is
        // posted, it runs after onCreate, by which time messageAdapter exists.
        new Handler(getMainLooper()).post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                messageAdapter.notifyDataSetChanged();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it starts a request: the
     * system one with code 101 when AppConfig2.needOriginalRuntimePermission() is true, else
     * through PermissionRequester if one is set. It returns false in both cases, so the caller
     * drops the current tap.
     */
    public boolean checkAudioPermission() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // 有权限
            return true;
        } else {
            if (AppConfig2.needOriginalRuntimePermission()) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            } else if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(this, this::onPermissionDenied, TMMessageRecordActivity::ignoreAudioDenied, permissions);
            }
        }
        return false;
    }

    /**
     * Same flow as checkAudioPermission with WRITE_EXTERNAL_STORAGE and code 103. Its first
     * PermissionRequester callback forwards 103 to handlePermissionCode, which does nothing.
     */
    public boolean checkStoragePermission() {
        if (!hasStoragePermission()) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (AppConfig2.needOriginalRuntimePermission()) {
                ActivityCompat.requestPermissions(this, permissions, 103);
            } else if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(this, new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> permissions) {
                        handlePermissionCode(103);
                        return null;
                    }
                }, TMMessageRecordActivity::ignoreStorageDenied, permissions);
            }
            return false;
        }
        return true;
    }

    /**
     * Makes the page-load timing fire once. On first display, onStart starts the timer, and
     * onResume ends it and sets this flag. When the user comes back from a preview screen, both
     * methods run again, see the flag, and skip.
     */
    private boolean pageLoadTracked = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (!pageLoadTracked) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.EVENT_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageLoadTracked) {
            return;
        }
        pageLoadTracked = true;
        // The report carries the simple class name and a fixed sdkVersion string.
        TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.EVENT_KEY, new HashMap<String, String>() {
            {
                put("name", TMMessageRecordActivity.class.getSimpleName());
                put("sdkVersion", "8.0.7.0");
            }
        });
    }

    /**
     * Storage for PermissionMapHolder; the setter replaces this map object as a whole.
     */
    public HashMap<String, Boolean> permissionMap = new HashMap<>();

    @Override
    public HashMap<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    @Override
    public void setPermissionMap(HashMap<String, Boolean> permissionsMap) {
        this.permissionMap = permissionsMap;
    }

    /**
     * The toast text depends on requestCode alone: 103 and 101 each have their own string, and
     * other codes show nothing.
     */
    public void showPermissionRationale(String permission, int requestCode) {
        if (requestCode == 103) {
            ToastUtils.showLayoutToast(this, getString(R.string.Ih));
        } else if (requestCode == 101) {
            ToastUtils.showLayoutToast(this, getString(R.string.Hh));
        }
    }

    // 权限被拒绝后不做额外处理
    private void handlePermissionCode(int pmCode) {

    }

    /**
     * Re-sends only the startup requests whose flags are still false. The message query runs once
     * in either case: through queryMsgBoxToken when the token is missing, for example after a 403,
     * or directly otherwise.
     */
    public void retryQuery() {
        showLoading();
        if (!accountLoaded) {
            queryAccountInfo();
        }
        if (!otherUserLoaded) {
            queryOtherUserInfo();
        }
        if (!msgBoxLoaded) {
            queryMsgBoxToken();
        } else {
            queryMsgData();
        }

    }


    /**
     * Edge-to-edge drawing with the navigation bar enabled.
     */
    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnableNavBar(true).build();
    }
}
