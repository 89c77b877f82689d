/*
 * Handles the server's reply to a login request. onMessage decodes a LoginRsp and reports its
 * result code. On failure it either moves to the next domain, retries a token login, or posts
 * login-fail notices and clears cached state. On success it stores the user id and timestamp in
 * preferences, copies switches from the plantData JSON into shared singletons, may purge personal
 * message data, and writes an Account row. It then resets the fetch timestamps and lets
 * finishLoginProcess queue the follow-up sync requests chosen by SdkConfig. The pending "LoginReq"
 * entry in AsynTimeoutChecker supplies the original LoginData to both paths.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.req.LoginData;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.sys.NotifyMsgSettingInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.ReLoginProxy;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMyDeviceMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchOfficialMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchScheduleTipProcessor;
import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.util.TokenCallback;
import com.zennoza.tm.tminner.util.TokenRequestCallback;
import com.zennoza.tm.tminner.util.JsonFieldReader;
import com.zennoza.tm.tminner.util.FlagStateHolder;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.moshi.Types;

import greendao.gen.Account;
import greendao.gen.UserLoginRecord;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.AnalyticsSdk;

import commonutil.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.JsonUtils;

/**
 * Keeps no state of its own besides the logger; everything it reads or changes lives in
 * MTCoreData, MTDtManager, MTCoreService, TmTrackReporter, preferences and the database.
 */
public class RspLoginProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Queues the post-login sync requests, each dispatched through
     * MTCmd.sendProcessor(...).getProcessor().doRequest. In imClientMode with fullContactSync the
     * full contact, group, settings and status set is sent. In imClientMode without it, only last
     * chat time and friends are sent. Outside imClientMode it first reports login latency, then
     * sends last chat time, contacts, inquiries and FindDcReq. All calls share one try, so an
     * exception in any request skips the remaining ones.
     */
    private void finishLoginProcess(String userId) {
        logger.v("收到登录成功响应");
        logger.v("RxBusManager  RspLoginProcessor 2");
        // Posted before any request is queued, so listeners see the fetch start before its
        // results.
        BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_FETCH_BEGIN));

        try {
            SdkConfig config = MTDtManager.getDefault().getSdkConfig();
            if (config.imClientMode) {
                if (config.fullContactSync) {
                    MTCmd.sendProcessor(MTCmd.REQ_GETLASTCHATTIME).getProcessor().doRequest(userId);
                    if (config.officialAccountEnabled) {
                        MTCmd.sendProcessor(MTCmd.REQ_GET_OFFICIAL_LASTCHATTIME).getProcessor().doRequest(getUserId());
                    }
                    MTCmd.sendProcessor(MTCmd.REQ_FRIENDS).getProcessor().doRequest(userId);
                    MTCmd.sendProcessor(MTCmd.REQ_Groups).getProcessor().doRequest(null);
                    // The per-user flag key is the user id plus "isGetRspGroups" in the
                    // "loginuser" store, e.g. user "u1" reads "u1isGetRspGroups". When it is true,
                    // recent contacts are requested; otherwise friend groups are.
                    if (SpHelper.getBoolean("loginuser", getUserId() + "isGetRspGroups", false))
                        MTCmd.sendProcessor(MTCmd.REQ_RecentContacts).getProcessor().doRequest(getUserId());
                    else MTCmd.sendProcessor(MTCmd.REQ_GETFRIENDGROUPS).getProcessor().doRequest(userId);
                    MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_ACCOUNTS).getProcessor().doRequest(null);
                    MTCmd.sendProcessor(MTCmd.REQ_USERSETTING).getProcessor().doRequest(userId);

                    // 更新用户在线状态
                    MTCmd.sendProcessor(MTCmd.REQ_UPDATEUSERSTATUS).getProcessor().doRequest(Messages.Status.ONLINE);
                    // 获取系统通知
                    MTCmd.sendProcessor(MTCmd.REQ_GET_SYS_NTY).getProcessor().doRequest(0L);
                    // These local store calls run only after all requests above are queued. The
                    // reduced branch below skips the group-message call.
                    DBHelper.getDefault().getAccountService().updaterOtherAccount(userId);
                    DBHelper.getDefault().getLastPersonMessageService().deleteOtherUserPersonMsg(userId);
                    DBHelper.getDefault().getLastGroupMessageService().deleteOtherUserGroupMsg(userId);
                } else {
                    MTCmd.sendProcessor(MTCmd.REQ_GETLASTCHATTIME).getProcessor().doRequest(userId);
                    MTCmd.sendProcessor(MTCmd.REQ_FRIENDS).getProcessor().doRequest(userId);
                    DBHelper.getDefault().getAccountService().updaterOtherAccount(userId);
                    DBHelper.getDefault().getLastPersonMessageService().deleteOtherUserPersonMsg(userId);
                }
            } else {
                sendSensoesData();
                MTCmd.sendProcessor(MTCmd.REQ_GETLASTCHATTIME).getProcessor().doRequest(userId);
                if (config.officialAccountEnabled) {
                    MTCmd.sendProcessor(MTCmd.REQ_GET_OFFICIAL_LASTCHATTIME).getProcessor().doRequest(getUserId());
                }
                // Unlike the IM branch, this flag is a single global preference key, not a
                // per-user one. When it is true, recent contacts replace the friends request.
                if (PrefsCompat.getBoolean(MTSDKCore.getDefault().getAppContext(), "isGetRspFriendGroups"))
                    MTCmd.sendProcessor(MTCmd.REQ_RecentContacts).getProcessor().doRequest(getUserId());
                else MTCmd.sendProcessor(MTCmd.REQ_FRIENDS).getProcessor().doRequest(userId);
                MTCmd.sendProcessor(MTCmd.REQ_FetchInquiry).getProcessor().doRequest(TimeUtil.currentTimeMillis());
                MTCmd.sendProcessor(MTCmd.FindDcReq).getProcessor().doRequest("");

                DBHelper.getDefault().getAccountService().updaterOtherAccount(userId);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so onMessage continues with its final notices.
            e.printStackTrace();
        }
    }

    /**
     * Runs on every login response. The failure path ends after its notices or an early return.
     * The success path applies the server data, then calls finishLoginProcess. Any exception
     * anywhere is caught below and only its message is logged.
     */
    @Override
    public void onMessage(TMProtocol request) throws Throwable {
        // Looked up before parsing so both paths can read the LoginData sent with the request. It
        // may be null, and each later use checks for that.
        AsynContent req = AsynTimeoutChecker.getDefault().findContent("LoginReq");
        try {
            // Set from the header before the body is parsed, so the channel is stored even if
            // parsing throws.
            MTCoreService.getService().getTcpService().setChannel(request.getHead().getChannelId());
            Messages.LoginRsp rsp = Messages.LoginRsp.parseFrom(request.getBody());
            printReceived(request.getHead(), rsp);

            // Anonymous HashMap with an instance initializer. The code is sent as text, e.g. code
            // 10005 becomes "10005".
            TmTrackReporter.trackEventWithMap(ReportEventType.loginResult.eventName, new HashMap<String, String>(){{
                put("result", "" + rsp.getCode());
            }});

            // Any non-zero code is handled as a failure.
            if (rsp.getCode() != 0) {
                // Removed before branching, so each failure path, including both early returns,
                // drops the pending entry.
                AsynTimeoutChecker.getDefault().removeContent("LoginReq");
                // Error reports are sent only while the app is in the foreground.
                if (!MTCoreService.getService().getTcpService().isAppRunInBackground) {
                    AnalyticsSdk.reportError("tm-loginreq-failed", getLoginFailInfo(rsp.getCode()), "");
                }
                // For codes 20000 and 10002, no fail notice is posted and the cache is kept. The
                // request data is saved in ReLoginProxy and the SDK moves to the next domain.
                if (rsp.getCode() == 20000 || rsp.getCode() == 10002) {
                    if (null != req) {
                        ReLoginProxy.INSTANCE.setReLoginData((LoginData) req.parameter);
                    }
                    MTSDKCore.getDefault().connectNextDomain("login fail");
                    return;
                }
                if (rsp.getCode() == 10005) {
                    // The counter is incremented before each retry, so starting from 0 at most
                    // three retries run (counts 0, 1, 2). A fourth 10005 falls through to the
                    // failure notices below.
                    if (MTCoreData.getDefault().retryCount < 3) {
                        logger.v("登录失败了Login code=" + rsp.getCode() + " 重试次数：" + MTCoreData.getDefault().retryCount);
                        MTCoreData.getDefault().retryCount++;
                        retryLoginWithToken();
                        return;
                    }
                }
                logger.error("登录失败了Login code=" + rsp.getCode() + " message :" + rsp.getMessage());
                // Carries the code, server message and phone number to the listeners of both
                // notices.
                UserInfoModel userInfo = new UserInfoModel();
                userInfo.setCode(rsp.getCode());
                userInfo.setCodeInfo(rsp.getMessage());
                userInfo.setMobilePhone(rsp.getMobilePhone());


                // The same model is posted twice: once as RSP_LOGIN_FAIL and once wrapped in a
                // TMessageEvent with id 3009.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.RSP_LOGIN_FAIL, userInfo));
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new TMessageEvent(3009,userInfo)));

                TmTrackReporter.trackEventWithMap(ReportEventType.LoginFail.eventName, new HashMap<String, String>(){{
                }});

                // Cleared only after the notices are posted.
                MTCoreData.getDefault().resetAllCache();
            } else {
                // Runs only when no user id is stored yet. It must stay before the write of
                // "userid" below, which makes this check false on later logins. A stored Account
                // is loaded into MTCoreData, and local data is loaded once, while
                // ContactTypes.localDataLoaded is false.
                if (StringUtils2.isEmpty(SpHelper.getString("loginuser", "userid", ""))) {
                    Account currentUserAccount = accountDb().getAccount(rsp.getUserId());
                    if (StringUtils2.isNotNull(currentUserAccount)) {
                        logger.v("RspLoginProcessor account1 not null");
                        MTCoreData.getDefault().updateUserAccount(currentUserAccount);
                        if (!ContactTypes.localDataLoaded) {
                            logger.v("RspLoginProcessor hasGetLastMessage  true");
                            MTCmd.sendProcessor(MTCmd.LOCAL_LOADFRIENDGROUPS).getProcessor().doRequest(rsp.getUserId());
                            MTCmd.sendProcessor(MTCmd.LOCAL_GROUPSINFO).getProcessor().doRequest(rsp.getUserId());
                            MTCmd.sendProcessor(MTCmd.LOCAL_CONVERSATION).getProcessor().doRequest(rsp.getUserId());
                            MTCmd.sendProcessor(MTCmd.LOCAL_OFFICIALACCOUNTS).getProcessor().doRequest(rsp.getUserId());
                        }
                    } else {
                        logger.v("RspLoginProcessor account1 is null");
                    }
                }

                // The server timestamp and user id are stored before any plantData handling.
                SpHelper.putLong("loginuser", "beforeTime", rsp.getTimestamp());
                SpHelper.putString("loginuser", "userid", rsp.getUserId());
                // plantData is a JSON string. Each block does a cheap contains test on the raw
                // text, then parses its own JSONObject. A match can also come from a value or a
                // longer key, so the opt readers fall back to false or 0. A parse error throws
                // JSONException into the outer catch, which skips the rest of the success path.
                String plantData = rsp.getPlantData();
                JSONObject jsonObject;
                if (StringUtils2.isNotEmpty(plantData)) {
                    // 处理新消息已读开关配置
                    if (plantData.contains("newReadReceiptSwitch")) {
                        jsonObject = new JSONObject(plantData);
                        if (StringUtils2.isNotNull(jsonObject)) {
                            boolean newReadReceiptSwitch = jsonObject.optBoolean("newReadReceiptSwitch");
                            MTCoreData.getDefault().setReadReceiptSwitch(newReadReceiptSwitch);
                        }
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    // 处理 bom 开关配置
                    if (plantData.contains("bomGlobalSwitch")) {
                        jsonObject = new JSONObject(plantData);
                        if (StringUtils2.isNotNull(jsonObject)) {
                            boolean bomGlobalSwitch = jsonObject.optBoolean("bomGlobalSwitch");
                            MTCoreData.getDefault().setBomGlobalSwitch(bomGlobalSwitch);
                        }
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    // 处理待回复开关配置
                    if (plantData.contains("hasPendingReply")) {
                        jsonObject = new JSONObject(plantData);
                        if (StringUtils2.isNotNull(jsonObject)) {
                            // The has check leaves the flag unchanged when the text matched but
                            // the key is absent.
                            if (jsonObject.has("hasPendingReply")) {
                                boolean hasPendingReply = jsonObject.optBoolean("hasPendingReply");
                                FlagStateHolder.setFlag(hasPendingReply);
                            }
                        }
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    // 删除顾客数据配置
                    if (plantData.contains("clrFetchTimestamp")) {
                        jsonObject = new JSONObject(plantData);
                        if (StringUtils2.isNotNull(jsonObject)) {
                            // getLong needs the key with a numeric value; otherwise JSONException
                            // reaches the outer catch.
                            long clrFetchTimestamp = jsonObject.getLong("clrFetchTimestamp");
                            // Purges personal messages only when this timestamp is newer than the
                            // stored one.
                            processDB(clrFetchTimestamp);
                        }
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    if (plantData.contains("visitorMergeTimestamp")) {
                        jsonObject = new JSONObject(plantData);
                        if (StringUtils2.isNotNull(jsonObject)) {
                            MTCoreData.getDefault().visitorMergeTimestamp = jsonObject.optLong("visitorMergeTimestamp");
                        }
                    }
                }
                if(StringUtils2.isNotEmpty(plantData)) {
                    if(plantData.contains("pendingReplyDisplayDuration")) {
                        jsonObject = new JSONObject(plantData);
                        if(StringUtils2.isNotNull(jsonObject)) {
                            MTCoreData.getDefault().pendingReplyDisplayDuration = jsonObject.optInt("pendingReplyDisplayDuration");
                        }
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    if (plantData.contains("showBuyerOnlineStatus")) {
                        // These two switches are read through JsonFieldReader instead of a parsed
                        // JSONObject.
                        MTCoreData.getDefault().showActiveStatus = JsonFieldReader.INSTANCE.getBoolean(plantData,"showBuyerOnlineStatus");
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    if (plantData.contains("autoTranslateSwitch")) {
                        MTCoreData.getDefault().autoTranslateSwitch = JsonFieldReader.INSTANCE.getBoolean(plantData,"autoTranslateSwitch");
                    }
                }
                if (StringUtils2.isNotEmpty(plantData)) {
                    if (plantData.contains("unreadNoticeTimeWindow")) {
                        jsonObject = new JSONObject(plantData);
                        // Five int settings; any that are missing become 0.
                        NotifyMsgSettingInfo notifyMsgSettingInfo = new NotifyMsgSettingInfo();
                        if (StringUtils2.isNotNull(jsonObject)) {
                            notifyMsgSettingInfo.setUnreadNoticeTimeWindow(jsonObject.optInt("unreadNoticeTimeWindow"));
                            notifyMsgSettingInfo.setMaxUnreadAlertsPerBatch(jsonObject.optInt("maxUnreadAlertsPerBatch"));
                            notifyMsgSettingInfo.setMultiAlertInterval(jsonObject.optInt("multiAlertInterval"));
                            notifyMsgSettingInfo.setSingleAlertDuration(jsonObject.optInt("singleAlertDuration"));
                            notifyMsgSettingInfo.setStartupNoticeDelay(jsonObject.optInt("startupNoticeDelay"));
                            // Posted to listeners first, then kept on MTDtManager for later reads.
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, notifyMsgSettingInfo));
                            MTDtManager.getDefault().notifyMsgSettingInfo = notifyMsgSettingInfo;
                            // The window is in hours. The cutoff is now minus hours × 3,600,000
                            // ms, e.g. a 24-hour window deletes entries older than 86,400,000 ms.
                            DBHelper.getDefault().getNotifyMsgService().removeNotifyMsgByTime(TimeUtil.currentTimeMillis() - notifyMsgSettingInfo.getUnreadNoticeTimeWindow() * 3600 * 1000L);
                        }
                    }
                }

                if(StringUtils2.isNotEmpty(plantData)) {
                    // 处理端到端延迟指标上报配置
                    if (plantData.contains("e2eMetricSwitch")) {
                        jsonObject = new JSONObject(plantData);
                        // The has check keeps the current switch when the key is absent.
                        if(StringUtils2.isNotNull(jsonObject) && jsonObject.has("e2eMetricSwitch")) {
                            boolean e2eMetricSwitch = jsonObject.optBoolean("e2eMetricSwitch");
                            MTCoreData.getDefault().e2eMetricSwitch = e2eMetricSwitch;
                            // The same value is mirrored into TmTrackReporter.
                            TmTrackReporter.isConnectedFlag = e2eMetricSwitch;
                        }
                    }
                }

                if(StringUtils2.isNotEmpty(plantData)) {
                    // 载入传输任务风控功能
                    if (plantData.contains("riskFileTypes")) {
                        jsonObject = new JSONObject(plantData);
                        if(StringUtils2.isNotNull(jsonObject)) {
                            JSONArray riskFileTypes = jsonObject.optJSONArray("riskFileTypes");
                            List<String> types = new ArrayList<>();
                            // The loop guard tolerates a missing or non-array value, which gives
                            // an empty list. Empty items are dropped, e.g. ["exe","","apk"] gives
                            // [exe, apk].
                            for (int i = 0; riskFileTypes != null && i < riskFileTypes.length(); i++) {
                                String item = riskFileTypes.optString(i);
                                if(StringUtils2.isNotEmpty(item)) {
                                    types.add(item);
                                }
                            }
                            // Replaced on every login that carries the key, even with an empty
                            // list.
                            MTCoreData.getDefault().riskFileTypes = types;
                            System.out.println("riskFileTypes:" + MTCoreData.getDefault().riskFileTypes);
                        }
                    }
                }

                // Runs before the Account writes below, so processMore20DayDB reads the previous
                // login time, not this one. The response timestamp serves as the current time.
                if (StringUtils2.isNotEmpty(rsp.getUserId())) {
                    logger.v("processMore20DayDB start");
                    processMore20DayDB(rsp.getUserId(), rsp.getTimestamp());
                }

                // 这几个字段是插 account 表的时候用的
                if (MTDtManager.getDefault().isLoginWithToken()) {
                    // An existing self-info model is reused so its other fields survive; a new one
                    // is created only when none exists.
                    UserInfoModel userInfoModel = MTCoreData.getDefault().getSelfInfo();
                    if (StringUtils2.isNull(userInfoModel)) {
                        userInfoModel = new UserInfoModel();
                    }
                    Account info = new Account();
                    info.setUserId(rsp.getUserId());
                    info.setLastToken(rsp.getToken());
                    info.setTmNum(rsp.getTmNum());
                    info.setTimestamp(rsp.getTimestamp());
                    userInfoModel.setPlantData(rsp.getPlantData());
                    if (null != req) {
                        LoginData reqData = (LoginData) req.parameter;
                        // The role name from the request is mapped to its protobuf number. An
                        // unknown name throws from valueOf, which the outer catch handles.
                        info.setRole((long) Messages.Role.valueOf(reqData.getRole()).getNumber());
                        info.setLastLoginTime(reqData.getLoginTime());
                    }
                    info.setLastAction(0L);
                    info.setChannelId(request.getHead().getChannelId());
                    info.setDomain(request.getHead().getDomainName());
                    // The stored row returned by addOrUpdate replaces the local object before it
                    // is attached to the model.
                    info = DBHelper.getDefault().getAccountService().addOrUpdate(info);
                    userInfoModel.setAccount(info);
                    userInfoModel.setCode(rsp.getCode());
                    userInfoModel.setMobilePhone(rsp.getMobilePhone());

                    MTCoreData.getDefault().setSelfInfo(userInfoModel);
                    ((RspUserInfoProcessor) MTCmd.RSP_USERINFO.getProcessor()).infoRspLoginComplted();

                    updateLocalConversation(rsp.getUserId());
                } else {
                    UserInfoModel userInfoModel = MTCoreData.getDefault().getSelfInfo();
                    if (StringUtils2.isNull(userInfoModel)) {
                        userInfoModel = new UserInfoModel();
                    }
                    Account info = new Account();
                    info.setUserId(rsp.getUserId());
                    info.setLastToken(rsp.getToken());
                    info.setTmNum(rsp.getTmNum());
                    info.setTimestamp(rsp.getTimestamp());
                    userInfoModel.setPlantData(rsp.getPlantData());
                    if (null != req) {
                        LoginData reqData = (LoginData) req.parameter;
                        info.setPassword(reqData.getPasswd());
                        // Lowercased for the Account, while the login record below keeps the name
                        // as typed.
                        info.setUserName(reqData.getUserName().toLowerCase());
                        info.setRole((long) Messages.Role.valueOf(reqData.getRole()).getNumber());
                        info.setLastLoginTime(reqData.getLoginTime());
                        // clean is called before the single new record is added.
                        DBHelper.getDefault().getUserLoginRecordService().clean();
                        DBHelper.getDefault().getUserLoginRecordService().addOrUpdate(new UserLoginRecord(reqData.getUserName(), rsp.getUserId()));
                    }
                    info.setLastAction(0L);
                    info.setChannelId(request.getHead().getChannelId());
                    info.setDomain(request.getHead().getDomainName());
                    info = DBHelper.getDefault().getAccountService().addOrUpdate(info);
                    userInfoModel.setAccount(info);
                    userInfoModel.setCode(rsp.getCode());
                    userInfoModel.setMobilePhone(rsp.getMobilePhone());

                    MTCoreData.getDefault().setSelfInfo(userInfoModel);
                    ((RspUserInfoProcessor) MTCmd.RSP_USERINFO.getProcessor()).infoRspLoginComplted();
                }

                ((ReqFetchMessageProcessor) MTCmd.REQ_FETCHMESSAGES.getProcessor()).resetFetchTimestamp();
                ((ReqFetchMyDeviceMessageProcessor) MTCmd.REQ_FETCH_DEVICE_MESSAGES.getProcessor()).resetFetchTimestamp();
                ((ReqFetchOfficialMessageProcessor) MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT.getProcessor()).resetOfficialFetchTimestamp();
                ((ReqFetchScheduleTipProcessor) MTCmd.REQ_FETCH_MESSAGE_SCHEDULE_TIP.getProcessor()).resetScheduleFetchTimestamp();
                // Removed only after the account has been written.
                AsynTimeoutChecker.getDefault().removeContent("LoginReq");
                MTCoreService.setIsReconnectSuccess(true);
                MTCoreService.getService().setKickOut(false);
                // The selfInfo and fetch timestamps above must be set before this call.
                finishLoginProcess(rsp.getUserId());
                logger.v("setFetchFirstEnd 1" + MTDtManager.getDefault().isFetchFirstEnd());
                // Cleared after the sync requests are queued. The two log lines show the value
                // before and after.
                MTDtManager.getDefault().setFetchFirstEnd(false);
                logger.v("setFetchFirstEnd 2" + MTDtManager.getDefault().isFetchFirstEnd());

                // Two UNKNOWN-type notices carrying MessageModel ids 1088 and 3049.
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(1088)));
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(3049)));
                MTCoreData.getDefault().isCheckConnect = false;
            }
        } catch (Exception e) {
            // Only the message is logged; any notices not yet posted are skipped.
            logger.v(e.getMessage());
        }
    }

    /**
     * Takes the absolute difference, so argument order does not matter. The limit is strictly more
     * than 1,728,000,000 ms: exactly 20 days returns false, 20 days plus 1 ms returns true.
     */
    public static boolean isTimeDifferenceOver20Days(long afterTimestamp, long currentTime) {
        // 计算时间差的绝对值（因为afterTimestamp可能比currentTime晚）
        long timeDifferenceInMillis = Math.abs(afterTimestamp - currentTime);

        // 20天的毫秒数
        long twentyDaysInMillis = 20L * 24 * 60 * 60 * 1000;

        return timeDifferenceInMillis > twentyDaysInMillis;
    }

    /**
     * Fallback check when the account has no usable login time. It reads the stored data timestamp
     * for the current user with type 10100L. It returns true only when that value passes isValid
     * and differs from currentTime by more than 20 days.
     */
    private boolean isProcessFetchMsgTime(long currentTime) {
        long afterTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), getUserId(), 10100L);
        logger.v("processMore20DayDB start 3 afterTimestamp: " + afterTimestamp + "----currentTime: " + currentTime);
        if (StringUtils2.isValid(afterTimestamp)) {
            if (isTimeDifferenceOver20Days(afterTimestamp, currentTime)) {
                logger.v("processMore20DayDB start 4");
                return true;
            }
        }
        return false;
    }

    /**
     * Purges only when the server value is newer than the stored one, then stores it. With local
     * 100 and server 150 it purges and saves 150; a later login with 150 does nothing. Equal or
     * older values never purge.
     */
    private void processDB(long clrFetchTimestamp) {
        long localClrFetchTimestamp = PrefsCompat.getLong(MTSDKCore.getDefault().getAppContext(),"clrFetchTimestamp");
        if (localClrFetchTimestamp < clrFetchTimestamp) {
            logger.v("RspLoginProcessor processDB");
            removePersonMsg();
            PrefsCompat.putLong(MTSDKCore.getDefault().getAppContext(),"clrFetchTimestamp",clrFetchTimestamp);
        }
    }

    /**
     * Does nothing when no Account exists for the user. It compares the account's last login time
     * with the server time and purges personal messages when they are more than 20 days apart.
     * When the login time fails isValid, it falls back to isProcessFetchMsgTime.
     */
    private void processMore20DayDB(String userId, long currentTime) {
        Account info = accountDb().getAccount(userId);
        if (StringUtils2.isNotNull(info)) {
            Long lastLoginTime = info.getLastLoginTime();
            // A null login time becomes 0 for logging and comparison.
            long lastTimestamp = lastLoginTime != null ? lastLoginTime : 0L;
            logger.v("processMore20DayDB start 1 lastTimestamp: " + lastTimestamp + "----currentTime: " + currentTime);
            if (StringUtils2.isValid(lastLoginTime)) {
                if (isTimeDifferenceOver20Days(lastTimestamp, currentTime)) {
                    logger.v("processMore20DayDB start 2");
                    removePersonMsg();
                }
            } else {
                if (isProcessFetchMsgTime(currentTime)) {
                    logger.v("processMore20DayDB start 5");
                    removePersonMsg();
                }
            }
            logger.v("processMore20DayDB end");
        }
    }

    /**
     * Clears personal message tables and their fetch times, then the in-memory cache, so the cache
     * is not left pointing at deleted rows. Static, so it can be called without an instance.
     */
    public static void removePersonMsg() {
        DBHelper.getDefault().getLastPersonMessageService().deleteLastPersonMsg();
        DBHelper.getDefault().getPersonMessagService().deletePersonMsg();
        DBHelper.getDefault().getLastTimestampService().deleteFetchPersonMsgTime();
        MTDtManager.getDefault().resetPersonMsgCache();
    }

    /**
     * Does nothing without an SdkConfig and a static tokenCallback. In that case no retry starts
     * and no fail notice is posted, because the caller has already returned. The token arrives
     * through the callback and starts an asynchronous token login.
     */
    public static void retryLoginWithToken() {
        if (MTDtManager.getDefault().getSdkConfig() != null) {
            TokenRequestCallback tokenProvider = SdkConfig.tokenCallback;
            if (tokenProvider != null) {
                tokenProvider.requestToken(new TokenCallback() {
                    @Override
                    public void getTokenInfo(String token) {
                        MTSDKCore.getDefault().asyncLoginWithToken(token);
                    }
                });
            }
        }
    }

    /**
     * Reports login-to-online time at most once per connect. It returns at once when
     * lastConnectTime is 0. It reports only when the gap is above 0 and below 3000 ms, then zeroes
     * lastConnectTime. Example: connect at 10,000 and now 11,200 reports a period of 1200. Gaps of
     * 3000 ms or more leave lastConnectTime set.
     */
    private void sendSensoesData(){
        if(TmTrackReporter.lastConnectTime == 0L) return;
        TmTrackReporter.lastMessageTime = TimeUtil.now();
        try {
            long lastTime = TmTrackReporter.lastMessageTime - TmTrackReporter.lastConnectTime;
            if(lastTime > 0L && lastTime < 3000L) {
                TmTrackReporter.lastConnectTime = 0L;
                JSONObject params = new JSONObject();
                params.put("period", (double) lastTime);
                params.put("report_time", TimeUtil.now());
                params.put("channel", MTCoreService.getService().getTcpService().getChannel());
                params.put("sdkVersion", "8.0.7.0");
                params.put("tm_login_user_id", getUserId());
                TmTrackReporter.trackEvent(ReportEventType.LoginToOnlineConsumeTime.eventName, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same local loading as the block in onMessage, but without LOCAL_GROUPSINFO. It is skipped
     * once local data is loaded.
     */
    private void updateLocalConversation(String userId) {
        if (!ContactTypes.localDataLoaded) {
            logger.v("RspLoginProcessor hasGetLastMessage  true");
            MTCmd.sendProcessor(MTCmd.LOCAL_LOADFRIENDGROUPS).getProcessor().doRequest(userId);
            MTCmd.sendProcessor(MTCmd.LOCAL_CONVERSATION).getProcessor().doRequest(userId);
            MTCmd.sendProcessor(MTCmd.LOCAL_OFFICIALACCOUNTS).getProcessor().doRequest(userId);
        }
    }

    /**
     * Builds a JSON object of strings for the error report. For example, a token login with code
     * 10005 gives code "10005" and loginType "token", plus the device id and the last channel id
     * under "ip". Key order follows HashMap and is not fixed.
     */
    public String getLoginFailInfo(int code) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("code", String.valueOf(code));
        dataMap.put("loginType", MTDtManager.getDefault().isLoginWithToken() ? "token" : "userName");
        dataMap.put("pid", DeviceIdHelper.getDeviceId());
        dataMap.put("ip", TmTrackReporter.lastChannelId);
        return JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), dataMap);
    }
}
