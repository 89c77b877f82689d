/*
 * Acts as the SDK's request facade. Each public method packs its arguments into a payload (a
 * String-keyed map, a request data object, a Conversation, a protobuf message or a model parsed
 * from JSON) and hands it to the processor registered for one MTCmd command, either by calling
 * doRequest on it directly or through CmdWorker.doRequest. The login calls also record login state
 * in the MTCoreData singleton, and opening or closing a conversation updates MTDtManager and a
 * flag on the read-receipt processor. Outgoing chat messages are moved onto one shared daemon
 * executor, so they go out one at a time in submission order. initSDK reads the app context from
 * MTSDKCore, registers the screen on/off receiver, initialises AppConfig2, announces the init
 * result on BizRxBus and starts the timeout checker. A boolean result comes from a local check (a
 * parsed argument, a non-empty map, a live connection) or is simply true; asyncAutoLogin is the
 * exception and returns its processor's own result.
 */
package com.zennoza.tm.tminner.mtcore;

import static com.zennoza.tm.tminner.android.processor.MTCmd.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zennoza.tm.tminner.android.AndroidPhone;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadSearchMessage;
import com.zennoza.tm.tminner.android.pojo.message.AudioPlayer;
import com.zennoza.tm.tminner.android.pojo.req.AddFriendData;
import com.zennoza.tm.tminner.android.pojo.req.AddGroupAdminData;
import com.zennoza.tm.tminner.android.pojo.req.CreateGroupData;
import com.zennoza.tm.tminner.android.pojo.req.DeleteGroupUserData;
import com.zennoza.tm.tminner.android.pojo.req.GroupInfoReqData;
import com.zennoza.tm.tminner.android.pojo.req.GroupSingleUserInfoReqData;
import com.zennoza.tm.tminner.android.pojo.req.InviteJoinGroupData;
import com.zennoza.tm.tminner.android.pojo.req.JoinGroupData;
import com.zennoza.tm.tminner.android.pojo.req.LoginData;
import com.zennoza.tm.tminner.android.pojo.req.TransferToQueryBean;
import com.zennoza.tm.tminner.android.pojo.req.UserHeadData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.SDKInitResult;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.ForwardMsgModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.ReqMessageHasBeenRead;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.network.nio.INioListener;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.TrackEventName;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import greendao.gen.Conversation;
import greendao.gen.GroupSetting;
import greendao.gen.ScheduleInfo;

import com.prirator.frame.common.util.Logger2;

import json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import commonutil.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class MTSDKService {
    /**
     * Tagged with the runtime class's simple name, so a subclass would log under its own name
     * rather than MTSDKService.
     */
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Static, so one worker thread is shared by every instance. Because the executor has a single
     * thread, messages from asyncSendMessage run strictly one after another in the order they were
     * submitted. The thread is a daemon named TMSendMsg, so it never keeps the JVM alive, and
     * tasks still queued when the process ends are not guaranteed to run.
     */
    private static final ExecutorService SEND_MSG_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TMSendMsg");
        t.setDaemon(true);
        return t;
    });

    /**
     * Password login with fixed presence ONLINE, role PARENT_MOBILE and locale zh_cn, plus device
     * info and UUID taken from AndroidPhone. It first marks in MTCoreData that a login request was
     * sent and stores the credentials. Then it calls doRequest on the REQ_LOGIN processor
     * directly, not through CmdWorker. The constant true only means the request was handed over,
     * not that login succeeded.
     */
    public boolean asyncLogin(String userid, String password) {
        MTCoreData.getDefault().setSendLoginReq(true);
        MTCoreData.getDefault().setLoginInfo(userid, password);
        LoginData data = new LoginData(userid, password,
                Messages.Status.ONLINE.name(), Messages.Role.PARENT_MOBILE.name(),
                AndroidPhone.getInstance().info(), "zh_cn", AndroidPhone.getInstance().getMyUUID());
        AbstractProcessor<LoginData, Boolean> processProcessor =
                (AbstractProcessor<LoginData, Boolean>) MTCmd.sendProcessor(REQ_LOGIN).getProcessor();
        LoginData loginData = data;
        MTCmd.sendProcessor(REQ_LOGIN).getProcessor().doRequest(loginData);
        return true;
    }

    /**
     * Site-aware variant: instead of the fixed status, role and locale, it sends a map holding
     * equipmentInfo, deviceToken and lgSite. The MTCoreData bookkeeping and the REQ_LOGIN dispatch
     * are the same as in the two-argument form.
     */
    public boolean asyncLogin(String userid, String password, String lgSite) {
        MTCoreData.getDefault().setSendLoginReq(true);
        MTCoreData.getDefault().setLoginInfo(userid, password);
        HashMap<String, String> params = new HashMap<>();
        params.put("equipmentInfo", AndroidPhone.getInstance().info());
        params.put("deviceToken", AndroidPhone.getInstance().getMyUUID());
        params.put("lgSite", lgSite);
        LoginData loginData = new LoginData(userid, password, params);
        MTCmd.sendProcessor(REQ_LOGIN).getProcessor().doRequest(loginData);

        return true;
    }

    /**
     * Login with an SMS verification code appended to the same fixed fields as asyncLogin. It
     * leaves MTCoreData untouched and dispatches through CmdWorker.doRequest instead of calling
     * the processor directly, so its flow differs from the other password logins.
     */
    public boolean asyncLoginWithShortMsg(String userid, String password, String vcode) {
        LoginData data = new LoginData(userid, password,
                Messages.Status.ONLINE.name(), Messages.Role.PARENT_MOBILE.name(),
                AndroidPhone.getInstance().info(), "zh_cn", AndroidPhone.getInstance().getMyUUID(),
                vcode);
        AbstractProcessor<LoginData, Boolean> processProcessor =
                (AbstractProcessor<LoginData, Boolean>) MTCmd.sendProcessor(REQ_LOGIN).getProcessor();
        CmdWorker.doRequest(processProcessor, data);
        return true;
    }

    /**
     * Token login for a site. userid and lgSite are stored as token-login info in MTCoreData, and
     * the same equipmentInfo/deviceToken/lgSite map used by the site password login goes to
     * REQ_LOGIN_WITH_TOKEN.
     */
    public boolean asyncLoginWithToken(String userid, String lgSite) {
        MTCoreData.getDefault().setSendLoginReq(true);
        MTCoreData.getDefault().setLoginTokenInfo(userid, lgSite);
        HashMap<String, String> params = new HashMap<>();
        params.put("equipmentInfo", AndroidPhone.getInstance().info());
        params.put("deviceToken", AndroidPhone.getInstance().getMyUUID());
        params.put("lgSite", lgSite);
        LoginData loginData = new LoginData(userid, params);
        MTCmd.sendProcessor(REQ_LOGIN_WITH_TOKEN).getProcessor().doRequest(loginData);
        return true;
    }

    /**
     * Token login without a site: MTCoreData records an empty string as lgSite. The LoginData
     * carries fixed ONLINE status, PARENT_MOBILE role, device info and UUID, and it is dispatched
     * through CmdWorker.
     */
    public boolean asyncLoginWithToken(String userid) {
        MTCoreData.getDefault().setSendLoginReq(true);
        MTCoreData.getDefault().setLoginTokenInfo(userid, "");
        AbstractProcessor<LoginData, Boolean> processProcessor =
                (AbstractProcessor<LoginData, Boolean>) MTCmd.sendProcessor(REQ_LOGIN_WITH_TOKEN)
                        .getProcessor();
        LoginData data = new LoginData(userid, Messages.Status.ONLINE.name(),
                Messages.Role.PARENT_MOBILE.name(), AndroidPhone.getInstance().info(),
                AndroidPhone.getInstance().getMyUUID());
        CmdWorker.doRequest(processProcessor, data);
        return true;
    }

    /**
     * Unlike the other login calls, this returns what the LOCAL_ACTIVATEACCOUNT processor returns.
     * The result is cast and unboxed to boolean, so that processor must return a non-null Boolean
     * or this line throws.
     */
    public boolean asyncAutoLogin(String userid) {
        boolean ret = (boolean) MTCmd.sendProcessor(LOCAL_ACTIVATEACCOUNT).getProcessor()
                .doRequest(userid);
        return ret;
    }

    /**
     * Logout has no payload; null is passed as the request object.
     */
    public void asyncLoginOut() {
        MTCmd.sendProcessor(REQ_LOGOUT).getProcessor().doRequest(null);
    }


    /**
     * The ext string is forwarded unchanged as the whole payload for REQ_SEND_RELIEVE_LOST.
     */
    public void asycnMicKeyRelieveLostReq(String ext) {
        MTCmd.sendProcessor(REQ_SEND_RELIEVE_LOST).getProcessor().doRequest(ext);
    }

    /**
     * predictsecureKey travels under the key actToken, while secureKey keeps its own name as the
     * key.
     */
    public void asycnEnableMicKeyTokenReq(String secureKey, String predictsecureKey) {
        Map<String, String> params = new HashMap<>();
        params.put("secureKey", secureKey);
        params.put("actToken", predictsecureKey);
        MTCmd.sendProcessor(REQ_SEND_ENABLE_MICKEY_TOKEN).getProcessor().doRequest(params);
    }

    /**
     * The password argument is sent as verifyCode next to userId, both as given, with no
     * validation here.
     */
    public void asynVaildateReq(String password, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("verifyCode", password);
        params.put("userId", userId);
        MTCmd.sendProcessor(REQ_SEND_VALIDATE_SHORT_MSG).getProcessor().doRequest(params);
    }

    /**
     * isReset is sent as deviceInvalidConfirmed. The map holds Objects, so the boolean is stored
     * boxed as a Boolean.
     */
    public void asyncActivateKeyAndTokenReq(String userName, boolean isReset) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("deviceInvalidConfirmed", isReset);
        MTCmd.sendProcessor(REQ_SEND_ENABLE_MICKEY).getProcessor().doRequest(params);

    }

    public void asycnSendShortMsgReq(String userName) {
        MTCmd.sendProcessor(REQ_SEND_SHORT_MSG).getProcessor().doRequest(userName);
    }

    /**
     * The key list is put only when StringUtils2.isNotEmpty accepts it, so the processor may
     * receive a map with no key entry at all. The other three entries are always present, even
     * when their values are null, since HashMap accepts null values.
     */
    public void asycnSendOfficialHttp(String id, String msgId, String url, List<String> key) {
        Map<String, Object> param = new HashMap<>();
        param.put("officialAccountId", id);
        param.put("svrMsgId", msgId);
        param.put("url", url);
        if (StringUtils2.isNotEmpty(key)) {
            param.put("key", key);
        }
        MTCmd.sendProcessor(REQ_OFFICIAL_HTTP_REQ).getProcessor().doRequest(param);
    }

    /**
     * Builds the same map as asycnSendOfficialHttp plus the body under content, but here key is a
     * single String and the command is REQ_OFFICIAL_HTTP_CONTENT_REQ.
     */
    public void asycnSendOfficialHttpContent(String conent, String id, String msgId, String url, String key) {
        Map<String, Object> param = new HashMap<>();
        param.put("officialAccountId", id);
        param.put("svrMsgId", msgId);
        param.put("url", url);
        param.put("content", conent);
        if (StringUtils2.isNotEmpty(key)) {
            param.put("key", key);
        }
        MTCmd.sendProcessor(REQ_OFFICIAL_HTTP_CONTENT_REQ).getProcessor().doRequest(param);
    }

    /**
     * msgId is sent as sendId and status as officialMsgStatus, boxed as an Integer.
     */
    public void officialMsgStatusReportReq(String officialId, String msgId, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("officialAccountId", officialId);
        params.put("sendId", msgId);
        params.put("officialMsgStatus", status);

        MTCmd.sendProcessor(REQ_OFFICIAL_MSG_STATUS_REPORT).getProcessor().doRequest(params);
    }

    /**
     * Coordinates stay as the strings given; nothing here parses or range-checks them.
     */
    public void asyncGeoLocationReportReq(String lot, String lat) {
        Map<String, Object> param = new HashMap<>();
        param.put("lot", lot);
        param.put("lat", lat);
        MTCmd.sendProcessor(REQ_GEO_LOCATION_REPORT).getProcessor().doRequest(param);
    }

    /**
     * Both values go out as given under mobilePhone and userId for REQ_SEND_RESET_PWD_SHORT_MSG.
     */
    public void sendResetPwdShortMsgReq(String mobilePhone, String userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("mobilePhone", mobilePhone);
        param.put("userId", userId);
        MTCmd.sendProcessor(REQ_SEND_RESET_PWD_SHORT_MSG).getProcessor().doRequest(param);
    }

    public void asynResetPwdReq(String password, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("userId", userId);
        MTCmd.sendProcessor(REQ_RESET_PWD).getProcessor().doRequest(params);
    }

    /**
     * The bare userId string is the whole payload for the safe-phone lookup.
     */
    public void asynGetUserSafePhone(String userId) {
        MTCmd.sendProcessor(REQ_USER_INFO_SAFE_PHONE).getProcessor().doRequest(userId);
    }

    public void syncQueryLocalTime(String langCode) {
        MTCmd.sendProcessor(REQ_TIME_ZOOM).getProcessor().doRequest(langCode);
    }

    /**
     * 获取二维码
     */
    public void asyncGetMicKeyQrCodeReq(String userId) {
        MTCmd.sendProcessor(REQ_SEND_MICKEY_QRCODE).getProcessor().doRequest(userId);
    }

    public void asynGetEmployeeIdForQrCode(String userId) {
        MTCmd.sendProcessor(REQ_GET_EMPLOYEEID).getProcessor().doRequest(userId);
    }

    public void asyncGetFriendRule(String userId) {
        MTCmd.sendProcessor(REQ_GETFriendRule).getProcessor().doRequest(userId);
    }


    /**
     * 在发送线程中异步发送消息
     */
    public boolean asyncSendMessage(final MessageInfo messageModel) {
        SEND_MSG_EXECUTOR.execute(() -> {
            // Any Throwable from the processor is caught inside the task, so a failed send is
            // logged and reported with its svrMsgId instead of escaping into the executor, and
            // later queued messages still go out.
            try {
                MTCmd.sendProcessor(REQ_SENDMessage).getProcessor().doRequest(messageModel);
            } catch (Throwable e) {
                // A null model is tolerated here: the log line shows the text null and the
                // reporter receives a null id.
                String svrMsgId = messageModel == null ? "null" : messageModel.getSvrMsgId();
                logger.error("asyncSendMessage failed, svrMsgId=" + svrMsgId + ", " + e);
                TmTrackReporter.reportSendMsgException("asyncSendMessage",
                        messageModel == null ? null : messageModel.getSvrMsgId(), e);
            }
        });
        return true;
    }


    /**
     * 发送公众号消息
     */
    public boolean asyncSendOfficialMessage(MessageInfo messageModel) {
        // doRequest is called straight from the caller's thread, without the send executor used by
        // asyncSendMessage. The device and forward sends below do the same.
        sendProcessor(MTCmd.OFFICIAL_ACCOUNT_MESSAGE).getProcessor()
                .doRequest(messageModel);
        return true;
    }

    /**
     * 发送设备消息
     */
    public boolean asyncSendDeviceMessage(MessageInfo messageModel) {
        sendProcessor(MTCmd.REQ_SEND_DEVICE_MESSAGES).getProcessor()
                .doRequest(messageModel);
        return true;
    }

    /**
     * 发送转发文件消息
     */
    public boolean asyncSendForwardFileMessage(ForwardMsgModel messageModel) {
        sendProcessor(MTCmd.REQ_FORWARD_MESSAGES).getProcessor()
                .doRequest(messageModel);
        return true;
    }

    /**
     * 更新文件消息
     */
    public boolean asyncsendUpdateFileMsg(MessageInfo messageModel) {
        // The processor is taken straight from the MTCmd constant rather than through
        // sendProcessor. The fail variant below mirrors this with UPDATE_FILE_MSG_FAIL.
        UPDATE_FILE_MSG.getProcessor()
                .doRequest(messageModel);
        return true;
    }

    /**
     * 更新文件消息为失败
     */
    public boolean asyncsendUpdateFileFailMsg(MessageInfo messageModel) {
        UPDATE_FILE_MSG_FAIL.getProcessor()
                .doRequest(messageModel);
        return true;
    }

    /**
     * 查询本地消息
     */
    public boolean asyncloadEarlyMessage(String jsonMessageModel) {
        // The JSON is parsed into a LoadMessage. When JsonUtils.fromJson yields null, the method
        // returns false and dispatches nothing.
        LoadMessage loadMessageModel = JsonUtils.fromJson(jsonMessageModel, LoadMessage.class);
        if (loadMessageModel == null) {
            return false;
        }
        sendProcessor(LOCAL_EARLY_MESSAGE).getProcessor()
                .doRequest(loadMessageModel);
        return true;
    }

    /**
     * 从服务器拉取历史消息
     */
    public boolean asyncloadEarlyMsgFromSever(String jsonMessageModel) {
        LoadMessage loadMessageModel = JsonUtils.fromJson(jsonMessageModel, LoadMessage.class);
        if (loadMessageModel == null) {
            return false;
        }
        // Routes by contactType. A value of 1 goes to the RTC-room fetch and 3 goes to the
        // official-account fetch. Every other value, for example 0 or 2, falls through to the
        // friend fetch.
        if (loadMessageModel.getContactType() == 1) {
            RSP_FETCH_RTC_ROOM_MESSAGE_SERVER.getProcessor().doRequest(loadMessageModel);
        } else if (loadMessageModel.getContactType() == 3) {
            REQ_FECTH_OFFICIAL_MSG_FROM_SEVER.getProcessor().doRequest(loadMessageModel);
        } else {
            REQ_FECTH_FRIEND_MSG_FROM_SEVER.getProcessor().doRequest(loadMessageModel);
        }
        return true;
    }

    public boolean asyncLoadSearchMsgFromServer(Map<String, Object> param) {
        // A null or empty map is rejected with false before any dispatch; otherwise the map is
        // passed through unchanged.
        if (param == null || param.isEmpty()) {
            return false;
        }
        REQ_FETCH_MSG_BY_SEARCH.getProcessor().doRequest(param);
        return true;
    }

    public boolean asyncLoadSearchMsgContext(Map<String, Object> param) {
        if (param == null || param.isEmpty()) {
            return false;
        }
        // Same guard as asyncLoadSearchMsgFromServer, but this one dispatches through
        // CmdWorker.doRequest.
        CmdWorker.doRequest(sendProcessor(REQ_FETCH_MSG_CONTEXT).getProcessor(), param);
        return true;
    }


    /**
     * 搜索本地消息
     */
    public boolean asyncloadSearchMessages(String jsonLoadSearchMessageModel) {
        // Parsed from JSON into LoadSearchMessage; a null parse result returns false without
        // dispatching.
        LoadSearchMessage loadSearchMessageModel = JsonUtils.fromJson(jsonLoadSearchMessageModel, LoadSearchMessage.class);
        if (loadSearchMessageModel == null) {
            return false;
        }
        sendProcessor(LOCAL_SEARCH_MESSAGE).getProcessor().doRequest(loadSearchMessageModel);
        return true;
    }

    /**
     * 告诉服务消息发送端 消息已读
     */

    public void asynMessageHasRead(int contactType, String recentId) {
        // A Conversation filled with only the contact type and id serves as the payload for
        // MessageHasRead; it is not saved anywhere here.
        Conversation model = new Conversation();
        model.setRecentContactType(contactType);
        model.setRecentId(recentId);
        sendProcessor(MTCmd.MessageHasRead).getProcessor().doRequest(model);
    }


    /**
     * 会话框打开或关闭 之后执行
     */
    public boolean conversationOpenOrClosed(Integer contactType, String recentId, boolean status) {
        // Records the window open or closed state in MTDtManager first. Then the status is set on
        // the read-receipt processor, and that same processor instance is passed to CmdWorker with
        // a Conversation holding type and id. The method always returns true.
        MTDtManager.getDefault().getMidUpdateConversation()
                .setConversationWindowOpen(contactType, recentId, status);
        // The cast requires REQ_MSGHASBEENREAD to map to a ReqMessageHasBeenRead processor; any
        // other class throws ClassCastException here.
        ReqMessageHasBeenRead readProcessor =
                (ReqMessageHasBeenRead) MTCmd.sendProcessor(REQ_MSGHASBEENREAD).getProcessor();
        readProcessor.setWindowOpend(status);

        Conversation model = new Conversation();
        model.setRecentContactType(contactType);
        model.setRecentId(recentId);
        CmdWorker.doRequest(readProcessor, model);
        return true;
    }

    /**
     * 查询用户信息
     */
    public void asyncGetFriendInfo(String userId) {
        // A null userId is ignored silently; no request is made and nothing signals the skip.
        if (userId != null) {
            sendProcessor(REQ_USER_INFO).getProcessor().doRequest(userId);
        }

    }

    /**
     * 查询群成员信息
     */
    public void asynGetGroupUserById(String groupId) {
        // Same null guard as asyncGetFriendInfo: a null groupId dispatches nothing.
        if (groupId != null) {
            sendProcessor(LOCAL_GET_GROUP_USER).getProcessor().doRequest(groupId);
        }
    }

    /**
     * 删除会话，未连接时返回 false
     */
    public boolean asynDeleteConverstaion(Integer contactType, String recentId) {
        // Counts as logged in only when a TCP service exists and reports connected. Otherwise
        // nothing is sent and false is returned.
        boolean logined = MTCoreService.getService().getTcpService() != null
                && MTCoreService.getService().getTcpService().isConnected();
        if (!logined) {
            return false;
        }
        Conversation model = new Conversation();
        model.setRecentContactType(contactType);
        model.setRecentId(recentId);
        // The processor is cast to a Conversation-typed AbstractProcessor so CmdWorker accepts the
        // model; the cast is unchecked.
        CmdWorker.doRequest(
                (AbstractProcessor<Conversation, Object>) MTCmd.REQ_DELETEConverstaion.getProcessor(),
                model);
        return true;
    }

    /**
     * 群解散
     */
    public void asynDisableGroupReq(String groupId) {
        MTCmd.sendProcessor(REQ_DISABLE_GROUP).getProcessor().doRequest(groupId);
    }


    /**
     * 聊天会话置顶
     *
     * @param type RecentContactType
     */
    public void asynChangeTopList(Integer type, String userid, int topNum) {
        // Builds a protobuf TopItem stamped with the current wall-clock time in milliseconds. type
        // and topNum are converted with the enums' valueOf(int), which returns null for a number
        // with no matching constant, and protobuf builder setters throw NullPointerException on
        // null. A null type fails earlier, when the Integer is unboxed.
        Messages.TopItem.Builder topBuilder = Messages.TopItem.newBuilder();
        topBuilder.setRecentType(Messages.RecentContactType.valueOf(type));
        topBuilder.setStatus(Messages.TopStatus.valueOf(topNum));
        topBuilder.setTimestamp(System.currentTimeMillis());
        topBuilder.setTargetId(userid);
        CmdWorker.doRequest(
                (AbstractProcessor<Messages.TopItem, Object>) MTCmd.REQ_UPDATE_TOP_STATUS.getProcessor(),
                topBuilder.build());
    }


    /**
     * 消息语音播放
     */
    public void setVoiceMessagePlay(String svrMsgId, int flag) {
        // The AudioPlayer is built even for a null svrMsgId, but it is only dispatched when the id
        // is non-null.
        AudioPlayer play = new AudioPlayer(svrMsgId, flag);
        if (svrMsgId != null) {
            sendProcessor(LOCAL_SET_MSG_PLAY).getProcessor().doRequest(play);
        }
    }


    /**
     * fromUid is sent as chatId and meta as meta_str; the timestamp is boxed as a Long.
     */
    public void syncGetOfflineFileCompleteReq(String fromUid, String fileId, String msgId, String meta, long timestamp) {
        Map<String, Object> param = new HashMap<>();
        param.put("chatId", fromUid);
        param.put("fileId", fileId);
        param.put("timestamp", timestamp);
        param.put("msgId", msgId);
        param.put("meta_str", meta);
        MTCmd.sendProcessor(REQ_OFFLINE_FILE_COMPLETE).getProcessor().doRequest(param);
    }

    /**
     * The raw string is the whole payload for REQ_USERSETTING; the update variant below takes a
     * ready protobuf request instead.
     */
    public void asyncUserSetting(String str) {
        MTCmd.sendProcessor(REQ_USERSETTING).getProcessor().doRequest(str);
    }

    public void asynUpdateUserSetting(Messages.UpdateUserSettingReq req) {
        CmdWorker.doRequest(
                (AbstractProcessor<Messages.UpdateUserSettingReq, Object>)
                        MTCmd.REQ_UPDATE_USERSETTIN.getProcessor(),
                req);
    }

    /**
     * The JSON string is parsed into UserHeadData here, so the processor receives the parsed
     * object rather than the string.
     */
    public void asyncUpdateHeadImg(String str) {
        MTCmd.sendProcessor(REQ_UPDATE_USER_HEAD).getProcessor()
                .doRequest(JsonUtils.fromJson(str, UserHeadData.class));
    }

    public void asyncUpdateMySignature(String str) {
        MTCmd.sendProcessor(REQ_UPDATE_USER_SIGNATURE).getProcessor().doRequest(str);
    }


    public void canShowFaqEntryReq(String data) {
        MTCmd.sendProcessor(REQ_CanShowFaqEntry).getProcessor().doRequest(data);
    }

    /**
     * force is stored as a boxed Boolean; all three entries are present even when their values are
     * null.
     */
    public void showFaqListReq(String targetUserId, boolean force, String questionType) {
        Map<String, Object> param = new HashMap<>();
        param.put("targetUserId", targetUserId);
        param.put("force", force);
        param.put("questionType", questionType);
        MTCmd.sendProcessor(REQ_ShowFaqList).getProcessor().doRequest(param);
    }

    /**
     * userId travels as friendUserId and content as newRemark.
     */
    public void updateFriendRemark(String userId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("friendUserId", userId);
        params.put("newRemark", content);
        MTCmd.sendProcessor(REQ_UPDATE_FRIEND_REMARK).getProcessor().doRequest(params);
    }

    /**
     * Paging request: beginTimestamp and count go out under the keys timestamp and count.
     */
    public void getLazyLoadConversation(long beginTimestamp, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", beginTimestamp);
        params.put("count", count);
        MTCmd.sendProcessor(REQ_HISTORY_RECENT_CONTACTS).getProcessor().doRequest(params);
    }

    /**
     * Group exit uses REQ_EXIT_GROUP_RTC_ROOM with the group id and a boxed Long timestamp.
     */
    public void asynExitGroupReq(String groupId, long timestamp) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("timestamp", timestamp);
        MTCmd.sendProcessor(REQ_EXIT_GROUP_RTC_ROOM).getProcessor().doRequest(params);
    }

    /**
     * currentUserId is sent as groupUserId, alongside the group id and timestamp.
     */
    public void asynTransGroupReq(String transGroupId, String currentUserId, long timestamp) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", transGroupId);
        params.put("groupUserId", currentUserId);
        params.put("timestamp", timestamp);
        MTCmd.sendProcessor(REQ_TRANSFER_GROUP).getProcessor().doRequest(params);
    }

    public void asynTransferToQueryReq(TransferToQueryBean bean) {
        MTCmd.sendProcessor(REQ_TRANSFER_TO_QUERY).getProcessor().doRequest(bean);
    }

    public void asycnSingleGroupUser(GroupSingleUserInfoReqData updateGroupRemarkReqData) {
        MTCmd.sendProcessor(REQ_GroupSingleUserInfo).getProcessor().doRequest(updateGroupRemarkReqData);
    }

    /**
     * Delegates with an empty productId, so the map always holds a productId entry.
     */
    public void asynGetRtcToken(String toUserId) {
        asynGetRtcToken(toUserId, "");
    }

    /**
     * friendUserId is sent as friendUid; productId is included even when empty or null.
     */
    public void asynGetRtcToken(String friendUserId, String productId) {
        Map<String, Object> params = new HashMap<>();
        params.put("friendUid", friendUserId);
        params.put("productId", productId);
        MTCmd.sendProcessor(REQ_RTC_TOKEN).getProcessor().doRequest(params);
    }

    /**
     * All four values are sent, ext included even when it is null.
     */
    public void asynRtcReqWithRoomId(String roomId, String fromUserId, int rtcType, String ext) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("fromUserId", fromUserId);
        params.put("rtcType", rtcType);
        params.put("ext", ext);
        MTCmd.sendProcessor(REQ_RTC).getProcessor().doRequest(params);
    }

    public void asyncJoinRtcRoomReq(String roomId) {
        MTCmd.sendProcessor(REQ_JOIN_RTC_ROOM).getProcessor().doRequest(roomId);
    }


    public void asynRtcAcceptableReq(String roomId) {
        MTCmd.sendProcessor(REQ_RTC_ACCEPTABLE).getProcessor().doRequest(roomId);
    }

    /**
     * isAcceptable is sent as allDay; the time window goes in startTime and endTime as the strings
     * given.
     */
    public void asynUpdateRtcAcceptableReq(boolean isAcceptable, String startTime, String entTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("allDay", isAcceptable);
        params.put("startTime", startTime);
        params.put("endTime", entTime);
        MTCmd.sendProcessor(REQ_UPDATE_RTC_ACCEPT).getProcessor().doRequest(params);
    }


    /**
     * Ends a call through NEQ_RTC_OVER, sending both parties, the meta string and the rtcType.
     */
    public void asynRtcOverReq(String roomId, String fromUserId, String targetUserId, String meta, int rtcType) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("fromUserId", fromUserId);
        params.put("targetUserId", targetUserId);
        params.put("meta", meta);
        params.put("rtcType", rtcType);
        MTCmd.sendProcessor(NEQ_RTC_OVER).getProcessor().doRequest(params);
    }

    public void asynAddGroupAdminReq(AddGroupAdminData addGroupAdminData) {
        MTCmd.sendProcessor(REQ_ADD_GROUP_ADMIN).getProcessor().doRequest(addGroupAdminData);
    }

    public void asyncDelFriend(String userId) {
        MTCmd.sendProcessor(REQ_DELFRIEND).getProcessor().doRequest(userId);
    }

    public void moveGrouptoNewDivied(String groupId, String groupDivideId) {
    }

    public void createGroup(CreateGroupData createGroupData) {
        MTCmd.sendProcessor(REQ_CREATE_GROUP).getProcessor().doRequest(createGroupData);
    }

    /**
     * fileId is sent under the generic key data, next to the integer type and the group id.
     */
    public void asyncGroupFileOperateReq(String groupId, int type, String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("data", fileId);
        MTCmd.sendProcessor(REQ_OPERATE_GROUP_FILE).getProcessor().doRequest(params);
    }

    /**
     * The keys here are the lower-case recid and groupid, unlike the groupId spelling used by the
     * other group requests.
     */
    public void asyncNotifyFileDownload(String fileId, String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("recid", fileId);
        params.put("groupid", groupId);
        MTCmd.sendProcessor(REQ_NOTIFY_GROUP_FILE_DOWNLOAD).getProcessor().doRequest(params);
    }

    /**
     * 创建任务
     */

    public void asyncCreateScheduleReq(ScheduleInfo info, List<String> selectids) {
        Map<String, Object> param = new HashMap<>();
        param.put("scheduleInfo", info);
        param.put("selectids", selectids);
        MTCmd.sendProcessor(REQ_CREATE_SCHEDULE).getProcessor().doRequest(param);
    }

    /**
     * 更新任务
     */
    public void asyncUpdateScheduleReq(ScheduleInfo info, List<String> selectids) {
        Map<String, Object> param = new HashMap<>();
        param.put("scheduleInfo", info);
        param.put("selectids", selectids);
        MTCmd.sendProcessor(REQ_UPDATE_SCHEDULE).getProcessor().doRequest(param);
    }


    /**
     * 完成任务
     */
    public void asyncCompleteScheduleReq(String scheduleId) {
        // The complete, cancel, fetch and delete schedule requests each send the bare scheduleId
        // string as payload.
        MTCmd.sendProcessor(REQ_DONE_SCHEDULE).getProcessor().doRequest(scheduleId);
    }

    /**
     * 取消任务
     */

    public void asyncCancelScheduleReq(String scheduleId) {
        MTCmd.sendProcessor(REQ_CANCEL_SCHEDULE).getProcessor().doRequest(scheduleId);
    }

    /**
     * 获取任务信息
     */

    public void asyncGetScheduleReq(String scheduleId) {
        MTCmd.sendProcessor(REQ_GET_SCHEDULE_INFO).getProcessor().doRequest(scheduleId);
    }

    /**
     * 删除任务
     */
    public void asyncDeleteScheduleReq(String scheduleId) {
        MTCmd.sendProcessor(REQ_DELETE_SCHEDULE).getProcessor().doRequest(scheduleId);
    }

    public void inviteUserJoinGroup(InviteJoinGroupData data) {
        MTCmd.sendProcessor(REQ_INVITE_USER_JOIN_GROUP).getProcessor().doRequest(data);
    }

    public void joinGroup(JoinGroupData data) {
        MTCmd.sendProcessor(REQ_JOIN_GROUP).getProcessor().doRequest(data);
    }

    /**
     * The greeting is wrapped as JSON under the key message and sent as the ext string. A
     * JSONException is only printed, and the request still goes out with whatever the object
     * holds. With a null msg, org.json's put removes the key, so ext becomes an empty object.
     */
    public void asyncAddFriend(String userId, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AddFriendData addFriendData = new AddFriendData();
        addFriendData.setTargetFriendUserId(userId);
        addFriendData.setExt(json.toString());
        MTCmd.sendProcessor(REQ_ADD_FRIEND).getProcessor().doRequest(addFriendData);
    }

    public void asyncKeyboardInputReq(String friUid) {
        MTCmd.sendProcessor(MESSAGE_KEYBOARDINPUT).getProcessor().doRequest(friUid);
    }

    public void asyncGroupUserIds(String groupId) {
        MTCmd.sendProcessor(REQ_GROUPUSER_IDS).getProcessor().doRequest(groupId);
    }

    public void asyncChangeFacePandentReq(String uid, int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("type", type);
        MTCmd.sendProcessor(REQ_CHANGE_HEAD_PENDANT).getProcessor().doRequest(param);
    }

    public void asyncSendRtcRoomMessage(MessageInfo data) {
        MTCmd.sendProcessor(RTC_ROOM_MESSAGE).getProcessor().doRequest(data);
    }

    /**
     * type is sent as answerCode and uid as friUid, alongside uuid.
     */
    public void asyncAddedFriend(String uid, int type, String uuid) {
        Map<String, Object> param = new HashMap<>();
        param.put("friUid", uid);
        param.put("answerCode", type);
        param.put("uuid", uuid);
        MTCmd.sendProcessor(REQ_ADDED_FRIEND).getProcessor().doRequest(param);
    }


    /**
     * recentType is sent as type, next to the message id and timestamp.
     */
    public void asyncRevokeMsgReq(String svrMsgId, int recentType, long timestamp) {
        Map<String, Object> param = new HashMap<>();
        param.put("svrMsgId", svrMsgId);
        param.put("type", recentType);
        param.put("timestamp", timestamp);
        MTCmd.sendProcessor(REQ_REVOKEMESSAGE).getProcessor().doRequest(param);
    }

    /**
     * targerUserId goes out as userId. The request carries no message-id list, unlike
     * asyncMessageReadReq.
     */
    public void asyncMergeMsgReadReq(String targerUserId, String targetId) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", targerUserId);
        param.put("targetId", targetId);
        MTCmd.sendProcessor(VISIT_REQ_MESSAGE_READ).getProcessor().doRequest(param);
    }

    /**
     * The message id goes out under the lower-case key svrmsgId.
     */
    public void asyncScheduleTipHasReadReq(String scheduleId, String svrMsgId) {
        Map<String, Object> param = new HashMap<>();
        param.put("scheduleId", scheduleId);
        param.put("svrmsgId", svrMsgId);
        MTCmd.sendProcessor(REQ_MESSAGE_SCHEDULE_TIP_HAS_READ).getProcessor().doRequest(param);
    }

    /**
     * The id list is put by reference under svrMsgIds, with recentType sent as contactType.
     */
    public void asyncMessageReadReq(int recentType, List<String> svrMsgId, String targetId) {
        Map<String, Object> param = new HashMap<>();
        param.put("contactType", recentType);
        param.put("svrMsgIds", svrMsgId);
        param.put("targetId", targetId);
        MTCmd.sendProcessor(REQ_MESSAGE_READ).getProcessor().doRequest(param);
    }

    /**
     * isNoDisturb is sent as the boxed Boolean noDisturbSetting.
     */
    public void asyncUpdateFriendNoDisturbReq(String friUid, boolean isNoDisturb) {
        Map<String, Object> param = new HashMap<>();
        param.put("friUid", friUid);
        param.put("noDisturbSetting", isNoDisturb);
        MTCmd.sendProcessor(REQ_FRIEND_NO_DISTURB).getProcessor().doRequest(param);
    }

    public void asyncUpdateGroupUserSetting(GroupSetting groupSetting) {
        // toString is called for the verbose log before dispatch, so a null groupSetting throws
        // here.
        logger.verbose(groupSetting.toString());
        MTCmd
                .sendProcessor(REQ_UpdateGroupUserSetting)
                .getProcessor()
                .doRequest(groupSetting);
    }

    /**
     * Uses the same keys as the merge-read request plus svrMsgIds, sent to
     * ASSIGN_REQ_MESSAGE_READ; targerGroupId becomes targetId.
     */
    public void asyncAssignMessageReadReq(List<String> svrMsgId, String targerUserId, String targerGroupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", targerUserId);
        param.put("svrMsgIds", svrMsgId);
        param.put("targetId", targerGroupId);
        MTCmd.sendProcessor(ASSIGN_REQ_MESSAGE_READ).getProcessor().doRequest(param);
    }

    /**
     * The msgId argument is stored as draftMsg, targetId as chatId and recentType as chatType.
     * Dispatch goes through CmdWorker, straight from the MTCmd constant.
     */
    public void asyncSaveDraftMsg(int recentType, String targetId, String msgId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("chatType", recentType);
        hashMap.put("chatId", targetId);
        hashMap.put("draftMsg", msgId);
        CmdWorker.doRequest(
                LOCAL_SAVE_DRAFT_MESSAGE.getProcessor(), hashMap);
    }

    public void asyncUpLoadLog(Map<String, String> params) {
        // The caller's map is forwarded as is, with no copy, to UP_LOAD_LOG.
        sendProcessor(UP_LOAD_LOG).getProcessor().doRequest(params);
    }

    //更新联系人的公司名称
    public void asyncUpdateContactCompanyName(Map<String, String> params) {
        sendProcessor(LOCAL_UPDADTE_USER_COMPANY_INFO).getProcessor().doRequest(params);
    }

    public void asyncUpdateGroupInfo(GroupInfoReqData testData) {
    }

    public void asyncUpdateGroupRemark(String groupId, String userId, String remark) {
    }

    public void asyncUpdateGroupNickName(String groupId, String userId, String nickName) {
    }

    public void asyncUpdateGroupSign(String groupId, String userId, String signature) {
    }

    /**
     * recentType is sent as sourceType and the id list as msgIds.
     */
    public void asyncFetchMsgByIdReq(int recentType, List<String> svrMsgIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("sourceType", recentType);
        param.put("msgIds", svrMsgIds);
        MTCmd.sendProcessor(REQ_FETCH_MESSAGE_BY_ID).getProcessor().doRequest(param);
    }

    /**
     * A single id is still wrapped in a map, under msgId.
     */
    public void asyncFetchAssignedMsgByIdReq(String svrMsgId) {
        Map<String, Object> param = new HashMap<>();
        param.put("msgId", svrMsgId);
        MTCmd.sendProcessor(REQ_FETCH_ASSIGN_MESSAGE_BY_ID).getProcessor().doRequest(param);
    }


    /**
     * updateGroupName and updateGroupSignature build the same three-entry map for
     * REQ_UPDATE_GROUP_INFO, so each call sends the name and the signature together.
     */
    public void updateGroupName(String groupId, String groupName, String groupSignature) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("groupName", groupName);
        param.put("groupSignature", groupSignature);
        MTCmd.sendProcessor(REQ_UPDATE_GROUP_INFO).getProcessor().doRequest(param);
    }

    public void updateGroupSignature(String groupId, String groupName, String groupSignature) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("groupName", groupName);
        param.put("groupSignature", groupSignature);
        MTCmd.sendProcessor(REQ_UPDATE_GROUP_INFO).getProcessor().doRequest(param);
    }

    /**
     * newNickName travels as groupNickName.
     */
    public void updateGroupNickname(String groupId, String newNickName) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("groupNickName", newNickName);
        MTCmd.sendProcessor(REQ_UpdateGroupNickName).getProcessor().doRequest(param);
    }

    /**
     * newRemark keeps its name as the key, next to groupId.
     */
    public void updateGroupRemark(String groupId, String newRemark) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("newRemark", newRemark);
        MTCmd.sendProcessor(REQ_UPDATE_GROUP_REMARK).getProcessor().doRequest(param);
    }

    /**
     * newLanguage is sent as langCode.
     */
    public void updateLocalLanguageReq(String newLanguage) {
        Map<String, Object> param = new HashMap<>();
        param.put("langCode", newLanguage);
        MTCmd.sendProcessor(REQ_UPDATE_LANGCODE).getProcessor().doRequest(param);
    }

    public void addGroupDivide(String newDivideName) {
    }

    public void updateGroupDivideName(String groupDivideId, String newDivideName) {
    }

    public void deleteGroupDivide(String groupDivideId) {
    }

    public void updateGroupDiviedOrder(List<String> divideIds) {
    }

    public void disableGroup(String groupId) {
    }

    public void exitGroup(String groupId) {
    }

    /**
     * The DeleteGroupUserData object is forwarded unchanged to REQ_DELETE_GROUP_USER.
     */
    public void deleteGroupUsers(DeleteGroupUserData deleteGroupUsers) {
        MTCmd.sendProcessor(REQ_DELETE_GROUP_USER).getProcessor().doRequest(deleteGroupUsers);
    }

    public void asyncUpdateGroupName(String groupId, String groupName, String groupSignature) {
    }

    /**
     * All three domain fields are sent as given, null values included.
     */
    public void asyncReqUserInfoByDomainInfo(String domain, String domainUserId, String domainUserName) {
        Map<String, Object> param = new HashMap<>();
        param.put("domain", domain);
        param.put("domainUserId", domainUserId);
        param.put("domainUserName", domainUserName);
        MTCmd.sendProcessor(REQ_DOMAIN_USER_INFO)
                .getProcessor()
                .doRequest(param);
    }

    /**
     * newFriendGroupId travels under the key newFriendGourpId, next to friUid.
     */
    public void asyncMoveFriendToBlackListReq(String friUid, String newFriendGroupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("friUid", friUid);
        params.put("newFriendGourpId", newFriendGroupId);
        MTCmd.sendProcessor(REQ_MOVE_FRIEND_TO).getProcessor().doRequest(params);
    }

    /**
     * 请求AI回答
     */
    public void getAIAnswerReq(String keyKords, String reasonId, List<String> id, boolean isBriteVik,
                               String productId) {
        // keyKords is sent as domainUserId, reasonId as question and id as svrMsgIds. productId is
        // added only when TextUtils finds it non-empty, so both null and an empty string leave it
        // out.
        Map<String, Object> param = new HashMap<>();
        param.put("domainUserId", keyKords);
        param.put("question", reasonId);
        param.put("svrMsgIds", id);
        if (!TextUtils.isEmpty(productId)) {
            param.put("productId", productId);
        }
        // The flag sent is the negation of isBriteVik: passing true sends fromBritevikPage=false.
        param.put("fromBritevikPage", !isBriteVik);
        MTCmd.sendProcessor(REQ_GetAIAnswer).getProcessor().doRequest(param);
    }

    public void getAIWelcomeMessageReq(String keyKords) {
        // The keyKords string alone is the payload for the welcome-message request.
        MTCmd.sendProcessor(REQ_GetAIWelcomeMessage).getProcessor().doRequest(keyKords);
    }

    public void asyncUpdateGroupCategory(int type, String groupId, String userId) {
        DBHelper.getDefault().getGroupService().get(groupId, userId);
    }


    /**
     * The userId string alone is the payload for REQ_QueryLatestProductCard.
     */
    public void queryLatestProductCardReq(String userId) {
        MTCmd.sendProcessor(REQ_QueryLatestProductCard).getProcessor().doRequest(userId);
    }

    public void getPendReplyUserList() {
        // The pending-reply list takes no argument, so an empty string stands as the payload
        // passed through CmdWorker.
        CmdWorker.doRequest(
                (AbstractProcessor<String, Object>) MTCmd.sendProcessor(MTCmd.REQ_PENDING_REPLY_LIST)
                        .getProcessor(),
                "");
    }

    public void deletePendReplyUser(String currentId) {
        MTCmd.sendProcessor(REQ_DELETE_PENDING_REPLY).getProcessor().doRequest(currentId);
    }

    /**
     * isFou is sent as foreground, boxed as a Boolean.
     */
    public void sendAppForegroundStatus(boolean isFou) {
        Map<String, Object> param = new HashMap<>();
        param.put("foreground", isFou);
        MTCmd.sendProcessor(FOREGROUND_STATUS_REQ).getProcessor().doRequest(param);
    }

    public void queryAiSettingReq(String keyKords) {
        Map<String, Object> param = new HashMap<>();
        param.put("domainUserId", keyKords);
        // tmUserId is read from MTCoreData, so it reflects whichever user is stored there at call
        // time; queryAiFlagMsgReq sends the same command with an explicit id instead.
        param.put("tmUserId", MTCoreData.getDefault().getUserid());
        MTCmd.sendProcessor(REQ_GetAIFlag).getProcessor()
                .doRequest(param);
    }

    public void queryAiFlagMsgReq(String keyKords, String tmUserid) {
        Map<String, Object> param = new HashMap<>();
        param.put("domainUserId", keyKords);
        param.put("tmUserId", tmUserid);
        MTCmd.sendProcessor(REQ_GetAIFlag).getProcessor().doRequest(param);
    }

    
    /**
     * The caller's map is forwarded without a copy.
     */
    public void queryTradeGuideEntryReq(Map<String, String> param) {
        MTCmd.sendProcessor(REQ_TradeGuideEntry).getProcessor().doRequest(param);
    }

    /**
     * keyKords goes out as domainUserId and isFlag as the boxed Boolean flag.
     */
    public void setAiSettingFlagReq(String keyKords, boolean isFlag) {
        Map<String, Object> param = new HashMap<>();
        param.put("domainUserId", keyKords);
        param.put("flag", isFlag);
        MTCmd.sendProcessor(REQ_SetAIFlag).getProcessor().doRequest(param);
    }

    /**
     * 按分组查询联系人
     *
     * @param tagId 分组ID
     */
    public void listContactsByTag(String tagId, long lastTimestamp, int count, boolean isLoadMore) {
        // All four paging values are stored boxed and sent through CmdWorker; the one-argument
        // overload below fills them with defaults.
        Map<String, Object> params = new HashMap<>();
        params.put("tagId", tagId);
        params.put("lastTimestamp", lastTimestamp);
        params.put("count", count);
        params.put("isLoadMore", isLoadMore);
        CmdWorker.doRequest(
                (AbstractProcessor<Map<String, Object>, Object>)
                        MTCmd.sendProcessor(REQ_LIST_CONTACTS_BY_TAG).getProcessor(),
                params);
    }

    /**
     * 查询联系人
     */
    public void listContactsByTag(String tagId) {
        // Starts from timestamp 0 with count 0 and isLoadMore false.
        listContactsByTag(tagId, 0, 0, false);
    }

    /**
     * MTSDKCore must already hold the app context, since registerReceiver is called on it. The
     * steps run in this order: register the screen receiver, initialise AppConfig2, post
     * SDKInitResult(true) on BizRxBus, start the AsynTimeoutChecker timer. Last, it ends the
     * MTSDKCoreInitTime track timer, so the measured span covers every earlier step. Each call
     * registers the receiver again.
     */
    public void initSDK() {
        logger.verbose("MTSDKService constructor");
        Context mContext = MTSDKCore.getDefault().getAppContext();
        // 注册亮屏、灭屏广播
        IntentFilter screenOnFilter =
                new IntentFilter("android.intent.action.SCREEN_ON");
        // One receiver instance serves both filters; onReceive tells the two actions apart.
        mContext.registerReceiver(mScreenOReceiver, screenOnFilter);

        IntentFilter screenOffFilter =
                new IntentFilter("android.intent.action.SCREEN_OFF");
        mContext.registerReceiver(mScreenOReceiver, screenOffFilter);
        AppConfig2.getInstance().init();

        // 消息通知
        BizRxBus.getDefault().post(new SDKInitResult(true));

        // 启动定时器
        AsynTimeoutChecker.getDefault().startTimer();

        TmTrackReporter.endTrackTimer(TrackEventName.MTSDKCoreInitTime.eventName);
    }

    /**
     * Created together with the instance, so it already exists when initSDK registers it. On
     * screen-on it tells the TCP service and posts a BizMtNotice carrying MessageModel(1035). On
     * screen-off it only tells the TCP service. A missing TCP service is skipped, not treated as
     * an error.
     */
    private BroadcastReceiver mScreenOReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is handed to the Sensors Analytics push auto-track helper before any
            // handling of its own.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Looked up on every broadcast, so a TCP service created or replaced after initSDK is
            // still reached.
            INioListener nioListener = MTCoreService.getService().getTcpService();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                logger.verbose("MTSDKService —— SCREEN_ON ——");
                if (nioListener != null) {
                    nioListener.onScreenStatus(true);
                }
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                        new MessageModel(1035)));
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                logger.verbose("MTSDKService —— SCREEN_OFF ——");
                if (nioListener != null) {
                    nioListener.onScreenStatus(false);
                }
            }
        }
    };
}
