/*
 * Singleton entry point of the IM SDK. startSDK stores the application context, wrapping it with a
 * locale when that is enabled. It then wires notice forwarding, log-file setup and a group
 * system-notice parser into the config, and creates and initialises the MTSDKService kept in a
 * static field. Most public methods pass their arguments to that service, or pack them into
 * request objects for the service or for MTCmd processors. Login calls check the credential, queue
 * a local account check on CmdWorker and start the service login, while the logout paths clear
 * flags, caches and the stored login id and then force a TCP disconnect. startSDK must run first,
 * because appContext and service stay null until then.
 */
package com.zennoza.tm.tminner.mtcore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.zennoza.tm.tminner.android.pojo.req.AddGroupAdminData;
import com.zennoza.tm.tminner.android.pojo.req.CreateGroupData;
import com.zennoza.tm.tminner.android.pojo.req.DeleteGroupUserData;
import com.zennoza.tm.tminner.android.pojo.req.GroupSingleUserInfoReqData;
import com.zennoza.tm.tminner.android.pojo.req.InviteJoinGroupData;
import com.zennoza.tm.tminner.android.pojo.req.JoinGroupData;
import com.zennoza.tm.tminner.android.pojo.req.TransferToQueryBean;
import com.zennoza.tm.tminner.android.pojo.sdkInterface.GroupSysNoticeParser;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkenum.AccountLastAction;
import com.zennoza.tm.tminner.android.pojo.sdkenum.LoginOutType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.CodeDefine;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.ForwardMsgModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.local.LocalAccountProcessor;
import com.zennoza.tm.tminner.android.processor.req.resend.FailedMessageResendManager;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.greendao.dbInf.IAccountService;
import com.zennoza.tm.tminner.network.TcpService;
import com.zennoza.tm.tminner.network.link.TcpConnAttemptTracker;
import com.zennoza.tm.tminner.network.link.TcpLinkManager;
import com.zennoza.tm.tminner.network.nio.INioListener;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ForegroundState;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.util.decodeMessage.MessageTextFormatter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.utility.PinyinUtils;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Account;
import greendao.gen.GroupSetting;
import greendao.gen.ScheduleInfo;

import storage.FileUtil;

import com.prirator.frame.common.util.Logger2;
import logging.LogFileConfigurer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import commonutil.StringUtils2;

/**
 * Final with a private constructor, so getDefault is the only way to obtain an instance. The
 * static appContext and service fields are shared by every caller of it.
 */
public final class MTSDKCore {

    protected Logger2 logger = new Logger2(MTSDKCore.class.getSimpleName());

    /**
     * Set by startSDK and updateLocalContext and null before either runs. getAppContext,
     * getLogPath, getUploadLogPath and resetMtServer all read it.
     */
    private static Context appContext;
    /**
     * volatile so the double-checked locking in getDefault never hands another thread a reference
     * to a partly constructed instance.
     */
    private static volatile MTSDKCore defaultInstance = null;
    /**
     * Created only in startSDK. Most methods below dereference it without a null check, so calling
     * them before startSDK throws NullPointerException. checkServiceStatus and a few guarded
     * methods are the exceptions.
     */
    private static MTSDKService service = null;

    /** APP 前后台状态迁移的代次（每次前后台变化 +1）。
     *  reStartTcpService(false) 投递的前台任务执行时比对此代次：
     *  只有期间没有新的前后台迁移才真正执行。 */
    private volatile long lifecycleGeneration = 0;

    private MTSDKCore()
    {

    }

    /**
     * Lazy creation with double-checked locking. The unsynchronized first check keeps later calls
     * lock-free. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MTSDKCore getDefault() {

        if (null == defaultInstance) {
            synchronized (MTSDKCore.class) {
                if (null == defaultInstance) {
                    defaultInstance = new MTSDKCore();
                }
            }
        }

        return defaultInstance;
    }





    /**
     * Inner class registered as the BizRxBus subscriber in onConfigSdkOptions. It unwraps each
     * BizMtNotice and reposts only its model on RxBus, so RxBus listeners receive the model
     * object, not the notice wrapper.
     */
    public class MTBizNotice implements IBizNotice {

        @Override
        public void onBizNotice(BizMtNotice notice) {

            RxBus.getDefault().post(notice.getModel());
        }
    }

    /**
     * Returns without any effect beyond logging and the timer when context or config is null, and
     * leaves appContext and service unset in that case. appContext is assigned before
     * onConfigSdkOptions because the log task submitted there calls getLogPath. The service is
     * created and initialised only after the options have been configured.
     */
    public void  startSDK(Context context, SdkConfig config )
    {
        logger.info("MTSDKCore startSDK");
        // The init timer starts before the null checks, so it also starts for calls that then
        // return early.
        TmTrackReporter.startTrackTimer(ReportEventType.MTSDKCoreInitTime.eventName);

        if( context == null )
        {
            return;
        }

        if( config == null  )
        {
            return;
        }

        // When locale support is on, the stored context is the locale-wrapped one. The pinyin
        // table below is still loaded from the unwrapped context that was passed in.
        if (AppConfig2.isLocaleEnabled()) {
            appContext = ContextUtils.wrapLocale(context, config.getLocale());
        }else {

            appContext = context;
        }
        PinyinUtils.loadPinyinTable(context);
        onConfigSdkOptions(config);
        service = new MTSDKService();
        service.initSDK();
    }

    /**
     * Dereferences options with no null check; startSDK filters out null before calling it. The
     * parser created below is written back onto the same options object, so the caller's config is
     * changed in place.
     */
    public void  onConfigSdkOptions(final SdkConfig options )
    {

        if(null != options.getMidBizNotice()) {
            MTDtManager. getDefault().setMidBizNotice(options.getMidBizNotice());
        }


        // The configuration is submitted to the logger's executor, so setting up the file appender
        // and creating the log directory through getLogPath run off the calling thread.
        if (AppConfig2.isLogFileEnabled())
        {
            Logger2.executor.submit(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 配置日志信息
                     */
                    LogFileConfigurer.configure(MTSDKCore.this.getLogPath(), "mic-sdk-log", ch.qos.logback.classic.Level.INFO, 11, "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{35} - %msg%n");
                }
            });

        }

        // Notices posted on BizRxBus, such as the login failure from sendErrorLoginInfo or the
        // clearUnRead notice, reach RxBus only through the MTBizNotice registered here.
        BizRxBus.getDefault().setSubscriber(new MTBizNotice());

        options.setGroupSysNoticeParser(new GroupSysNoticeParser() {
            @Override
            public String parsePicAndText(MessageInfo messageInfo) {
                // Builds the at-mention text first, then replaces emoji tags in that text using
                // the message's custom multimedia entries. messageInfo, its meta and its custom
                // meta are dereferenced without null checks.
                String content = MessageTextFormatter.buildAtMentionText(messageInfo);

                return MessageTextFormatter.replaceEmojiTags(content, messageInfo.getMsgMeta().getCustomMeta().getMultiMedias());
            }

            @Override
            public SpannableString handlerExpression(String content) {

                return MessageDecoder.toExpressionSpan(content,1);
            }

            @Override
            public String parse(MessageInfo messageInfo) {

                return MessageDecoder.parseSysNotice(messageInfo);
            }
        });
    }

    /**
     * Only when locale support is enabled is the context wrapped with newLocale and the language
     * pushed to MTDtManager. Otherwise the plain context is stored and newLocale is ignored.
     */
    public void  updateLocalContext(Context context, Locale newLocale )
    {

        if (AppConfig2.isLocaleEnabled()) {
            appContext = ContextUtils.wrapLocale(context, newLocale);
            MTDtManager.getDefault().setSdkLanguage(newLocale);
        }
        else {

            appContext = context;
        }
    }

    /**
     * True once startSDK has created the service. It says nothing about the connection or login
     * state; use onTcpConnectStatus or checkIsLoginSuccess for those.
     */
    public  boolean checkServiceStatus()
    {
        return !StringUtils2.isNull(service);
    }

    public Context  getAppContext()
    {
        return appContext;
    }


    /**
     * An empty password returns false at once, with no background task and no service call.
     * Otherwise the method queues the local account check and returns the service login result
     * without waiting for that check to run.
     */
    public boolean asyncLogin(final String userName, final String passwd, final String lgSite) {
        // The user name and site are logged, but the password is not.
        logger.info("connect log  asyncLogin: " + "userName" + userName + " lgSite: " + lgSite);
        // Scheduled before the password check, so even a rejected attempt schedules the login
        // check.
        TmTrackReporter.scheduleLoginCheck();
        if (StringUtils2.isEmpty(passwd)) {

            logger.info("connect log  asyncLogin: " + "passwd == null ");
            return false;
        }
        // Read here and captured in a final local, so the background task uses the value from the
        // moment of the call even if domainUserid changes before the task runs.
        final String domainUserId = MTCoreData.getDefault().domainUserid;
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                MTSDKCore.this.loadLocalData(userName, passwd, domainUserId);

            }
        });

        return service.asyncLogin(userName, passwd, lgSite);
    }

    /**
     * Takes the processor registered for LOCAL_ACTIVATEACCOUNT and casts it to
     * LocalAccountProcessor; the cast throws ClassCastException if another type is registered. The
     * account-change check is skipped while isSwitchLogin is set by asyncSwitchLoginOut, so it
     * runs only for ordinary logins.
     */
    public void  loadLocalData(String userName, String passwd, String domainUserId)
    {

        LocalAccountProcessor dbnotice = (LocalAccountProcessor) MTCmd.LOCAL_ACTIVATEACCOUNT.getProcessor();

        if (StringUtils2.isNotNull(dbnotice) && !MTCoreData.getDefault().isSwitchLogin) {

            dbnotice.checkChangeAccount(userName, passwd, domainUserId);

        }
    }

    /**
     * Same flow as the three-argument overload without a login site. This overload's log line does
     * not include the user name.
     */
    public boolean asyncLogin(final String userName, final String passwd) {

        logger.info("connect log  asyncLogin: ");
        TmTrackReporter.scheduleLoginCheck();
        if (StringUtils2.isEmpty(passwd)) {

            logger.info("connect log  asyncLogin: " + "passwd == null ");

            return false;
        }
        final String domainUserId = MTCoreData.getDefault().domainUserid;
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                MTSDKCore.this.loadLocalData(userName, passwd, domainUserId);

            }
        });
        return service.asyncLogin(userName, passwd);
    }


    /**
     * An empty token does not just return false: sendErrorLoginInfo also posts a login-failure
     * notice, so listeners waiting for a login result still get one. The local account check runs
     * with empty user name and password, because only the token is known here.
     */
    public boolean asyncLoginWithToken(final String token, String lgSite) {

        // 不把 token 明文写入日志
        logger.info("connect log  asyncLoginWithToken: " + "token---" + (token == null ? "null" : "***") +  " lgSite: " + lgSite);
        TmTrackReporter.scheduleLoginCheck();
        if (StringUtils2.isEmpty(token)) {

            sendErrorLoginInfo();

            return false;
        }
        final String domainUserId = MTCoreData.getDefault().domainUserid;
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                MTSDKCore.this.loadLocalData("", "", domainUserId);

            }
        });
        return service.asyncLoginWithToken(token, lgSite);
    }


    /**
     * Same flow as the overload above, calling the service without a login site.
     */
    public boolean asyncLoginWithToken(final String token) {

        // 不把 token 明文写入日志
        logger.info("connect log  asyncLoginWithToken: " + "token---" + (token == null ? "null" : "***"));
        TmTrackReporter.scheduleLoginCheck();
        if (StringUtils2.isEmpty(token)) {

            sendErrorLoginInfo();

            return false;
        }
        final String domainUserId = MTCoreData.getDefault().domainUserid;
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                MTSDKCore.this.loadLocalData("", "", domainUserId);

            }
        });
        return service.asyncLoginWithToken(token);
    }

    /**
     * The failure is posted on the main looper 500 ms later, not synchronously inside the login
     * call. The model carries CodeDefine.UNKNOWN and a fixed text and is wrapped as RSP_LOGIN_FAIL
     * on BizRxBus, from which MTBizNotice reposts the model on RxBus.
     */
    public  void sendErrorLoginInfo()
    {
        logger.info("connect log  sendErrorLoginInfo: " + "token == null ");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                UserInfoModel model = new UserInfoModel();

                model.setCode(CodeDefine.UNKNOWN.getCode());
                model.setCodeInfo("LoginWithToken token is null");
                BizMtNotice notice = new BizMtNotice(MTBIZTYPE.RSP_LOGIN_FAIL, model);
                BizRxBus.getDefault().post(notice);
            }
        }, 500);
    }

    /**
     * Starts service.asyncAutoLogin for the given user and returns its result; no local login
     * state is read here.
     */
    public boolean checkLogined(String userName)
    {
        return service.asyncAutoLogin(userName);
    }

    /**
    * 发送短信校验码请求
    */
    public  void asycnSendShortMsgReq(String phone)
    {

        service.asycnSendShortMsgReq(phone);

    }

    /**
    * 通过短信登录请求
    *
    * @param phone 手机号
    * @param code  短信验证码
    */
    public  void asyncLoginWithShortMsgReq(String phone, String code, String token)
    {
        service.asyncLoginWithShortMsg(phone, code,token);
    }


    /**
    * 发送重置密码短信校验码请求
    */
    public  void sendResetPwdShortMsgReq(String phone, String token)
    {
        service.sendResetPwdShortMsgReq(phone, token);
    }


    /**
     * 重置密码请求
     */
    public void asynResetPwdReq(final String loginId, final String pwd)
    {
        service.asynResetPwdReq(loginId, pwd);
    }


    public void  asyncLoginOut()
    {
        service.asyncLoginOut();
    }

    public void asynVaildateReq(final String loginId, final String type){
        service.asynVaildateReq(loginId, type);

    }

    public void asyncGetFriendRule(String userId ){

        service.asyncGetFriendRule(userId);

    }

    /**
     * Exceptions from the service call are caught and printed, so the caller never sees a failure.
     * The same holds for asyncReqUserInfoByDomainInfo below; most other delegating methods let
     * exceptions propagate.
     */
    public void asyncUpdateContactCompanyName(Map<String, String> map  ){

        try {

            service.asyncUpdateContactCompanyName(map);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void asyncReqUserInfoByDomainInfo(final String userId, final String domain, final String mode){

        try {
            service.asyncReqUserInfoByDomainInfo(userId, domain,mode);

        }catch (Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     *21 更新手机好友备注
     */
    public void updateFriendRemark(final String employeeId, final String remarkName ){
        service.updateFriendRemark(employeeId, remarkName);
    }

    /**
    * updateMySignature(更新我自己的签名)
    */
    public void  asyncUpdateMySignature(String sign)
    {
        service.asyncUpdateMySignature(sign);
    }

    /**
    * 更新用户头像
    */
    public void  updateHeadImg(String headKey)
    {
        service.asyncUpdateHeadImg(headKey);
    }

    public void  asyncUpLoadLog(Map<String, String> m)
    {
        service.asyncUpLoadLog(m);
    }

    /**
    * 审批请求（w/addFriend操作）
    *
    * @param receiverUserId 审批请求对象userId(请求移除好友则传当前的好友的userId)
    * @param approvalType   审批请求类型
    * @param msg            审批请求信息(申请原因)
    */
    public void asyncAddedFriend(String receiverUserId, int approvalType, final String msg)
    {

        service.asyncAddedFriend(receiverUserId, approvalType, msg);

    }

    public void asyncDelfriend(String userId)
    {
        service.asyncDelFriend(userId);
    }


    /**
    * 更新群签名
    */
    public void updateGroupSignature(String groupId, String signature, String entryType)
    {

        service.updateGroupSignature(groupId, signature, entryType);
    }


    /**
     * 将Friend 移入黑名单
     */
    public void asyncMoveFriendToBlackListReq(final String employeeId, final String remarkName ){
        service.asyncMoveFriendToBlackListReq(employeeId, remarkName);
    }

    /**
    * 更新群备注
    */
    public void updateGroupRemark(String groupId, String remark)
    {
        service.updateGroupRemark(groupId, remark);
    }


    /**
    * 更新用户昵称
    */
    public void updateGroupNickname(String groupId, String nickName)
    {
        service.updateGroupNickname(groupId, nickName);
    }


    public void updateGroupName(String groupId, String groupName, final String operationType)
    {
        service.updateGroupName(groupId, groupName, operationType);
    }


    /**
     * 即时信息通道 关闭会话-取消窗口置顶
     */
    public boolean asynDeleteConversation(final Integer messageType, final String messageNotifyId)
    {

        // Forwards to the service method spelled asynDeleteConverstaion and returns its result
        // unchanged.
        return service.asynDeleteConverstaion(messageType, messageNotifyId);
    }

    /**
    * 即时信息通道 更新会话
    */
    public void asynChangeTopList(final Integer messageType, final String messageNotifyId, int status){

        service.asynChangeTopList(messageType, messageNotifyId, status);
    }

    /**
    * 用户已读会话消息请求
    */
    public boolean conversationOpenOrClosed(Integer messageType, String id, boolean reset)
    {

        return service.conversationOpenOrClosed(messageType, id, reset);
    }

    public void asyncUpdateGroupUserSetting(GroupSetting groupSetting) {
        service.asyncUpdateGroupUserSetting(groupSetting);
    }

    /**
    * 创建群组
    */
    public  void createGroup(String groupName, List<String> ownerIds, String employeeId, Messages.GroupCategory groupCategory)
    {
        CreateGroupData  createGroupData = new CreateGroupData();
        createGroupData.setGroupName(groupName);
        createGroupData.setGroupCategory(groupCategory);
        createGroupData.setList(ownerIds);
        createGroupData.setGroupDiviedId(employeeId);
        service.createGroup(createGroupData);
    }

    /**
     * 修改群OWNER
     */

    public  void asynTransGroupReq(String userId, String groupId, long timeStamp)
    {
      service.asynTransGroupReq(userId, groupId,timeStamp );
    }

    public void asynAddGroupAdminReq(AddGroupAdminData addGroupAdminData)
    {
        service.asynAddGroupAdminReq(addGroupAdminData);
    }

    public  void asyncAssignMessageReadReq(List<String> msgList, String recentId, String recentType)
    {
        service.asyncAssignMessageReadReq(msgList, recentId, recentType );
    }

    public  void asyncMergeMsgReadReq(String recentId, String recentType)
    {
        service.asyncMergeMsgReadReq(recentId, recentType);
    }

    public void asyncMessageReadReq(int recentType, List<String> msgIds, String recentId)
    {
        service.asyncMessageReadReq(recentType, msgIds, recentId);
    }


    /**
     * Wraps the group id and user ids in an InviteJoinGroupData for the service.
     */
    public  void inviteUserJoinGroup(String groupId, List<String> userIds)
    {
        InviteJoinGroupData  inviteJoinGroupData = new InviteJoinGroupData();
        inviteJoinGroupData.setGroupId(groupId);
        inviteJoinGroupData.setUserIds(userIds);
        service.inviteUserJoinGroup(inviteJoinGroupData);
    }


    /**
     * Does not go through the service: the request is handed straight to the processor that
     * MTCmd.sendProcessor returns for REQ_JOIN_GROUP. The timestamp is taken when the method is
     * called.
     */
    public  void joinGroup(String groupId) {

        JoinGroupData  joinGroupData = new JoinGroupData();
        joinGroupData.setGroupId(groupId);
        joinGroupData.setTimestamp(TimeUtil.now());
        MTCmd.sendProcessor(MTCmd.REQ_JOIN_GROUP).getProcessor().doRequest(joinGroupData);

    }

    /**
     * Like joinGroup, this goes straight to the processor for REQ_DELETE_GROUP_USER instead of
     * through the service.
     */
    public  void deleteGroupUsers(String groupId, List<String> userIds)
    {
        DeleteGroupUserData  deleteGroupUserData = new DeleteGroupUserData(groupId, userIds);
        MTCmd.sendProcessor(MTCmd.REQ_DELETE_GROUP_USER).getProcessor().doRequest(deleteGroupUserData);
    }




    /**
     * Packs the group id and user id into a GroupSingleUserInfoReqData for a single-member lookup.
     */
    public  void    asycnSingleGroupUser(String  groupId, String  uId)
    {
        GroupSingleUserInfoReqData groupSingleUserInfoReqData = new GroupSingleUserInfoReqData(groupId,uId);

        service.asycnSingleGroupUser(groupSingleUserInfoReqData);
    }


    public  void    getGroupUserById(String  groupId)
    {
        service.asynGetGroupUserById(groupId);
    }


    /**
     * 申请离开群组
     */
    public void asynExitGroupReq(final String groupId, long getTimeStamp)
    {
        service.asynExitGroupReq(groupId,getTimeStamp);
    }

    /**
     * 申请解散群组
     */
    public void asynDisableGroupReq(final String groupId)
    {
        service.asynDisableGroupReq(groupId);
    }



    /**
     * A message with a non-empty server id is registered with FailedMessageResendManager as an
     * external send, unless isInternalDispatch reports that id. Any exception from this
     * bookkeeping is swallowed, so it never stops the send. A null messageInfo skips registration
     * and is still passed to the service.
     */
    public  boolean asyncsendUpdateFileMsg(MessageInfo messageInfo)
    {
        // Auto-register critical resend mapping for file finish message
        try {
            if (messageInfo != null && messageInfo.getSvrMsgId() != null && messageInfo.getSvrMsgId().length() > 0) {
                String svrId = messageInfo.getSvrMsgId();
                FailedMessageResendManager mgr = FailedMessageResendManager.getDefault();
                if (!mgr.isInternalDispatch(svrId)) {
                    mgr.onExternalSend(svrId);
                }
            }
        } catch (Exception ignore) {}

        return service.asyncsendUpdateFileMsg(messageInfo);
    }

    /**
     * The failure notice for a file goes straight to the service, with no resend registration.
     */
    public boolean asyncsendUpdateFileFailMsg(MessageInfo messageInfo)
    {
        return service.asyncsendUpdateFileFailMsg(messageInfo);
    }

    /**
     * Despite the sync prefix, this calls the service's asyncSaveDraftMsg and returns without a
     * result.
     */
    public void syncSaveChatDraftMsgReq(int recentType, String recentId, String contentText)
    {

        service.asyncSaveDraftMsg(recentType, recentId, contentText);
    }


    public void asynUpdateUserSetting(final  Messages.UpdateUserSettingReq message)
    {

        service.asynUpdateUserSetting(message);
    }


    public void  asyncUserSetting(String setting)
    {

        service.asyncUserSetting(setting);
    }





    public void asyncNotifyFileDownLoad(String md5, String fileId)
    {

        service.asyncNotifyFileDownload(md5, fileId);
    }

    /**
     * Needs both a fully established session (onTcpConnectStatus) and loaded self info. A
     * connected socket whose self info has not arrived yet still counts as not logged in.
     */
    public boolean checkIsLoginSuccess()
    {

        return  MTSDKCore.getDefault().onTcpConnectStatus() && null != MTCoreData.getDefault().getSelfInfo();
    }

    public void  syncGetOfflineFileCompleteReq(String groupIdLongId, String fileIdLong, String sourceId, String sourceType, long recentTime)
    {


        service.syncGetOfflineFileCompleteReq(groupIdLongId, fileIdLong, sourceId, sourceType, recentTime);
    }

    public  void    asyncGroupFileOperateReq(String groupId,  int operatType,  String fileIdLong)
    {

        service.asyncGroupFileOperateReq(groupId, operatType, fileIdLong );

    }


    public void asynGetUserSafePhone(String employeeId){

        service.asynGetUserSafePhone(employeeId);
    }

    public void asyncGeoLocationReportReq(String latitude, String longitude)
    {

        service.asyncGeoLocationReportReq(latitude, longitude);
    }



    public boolean asyncloadEarlyMessage(final String recentId)
    {
        return service.asyncloadEarlyMessage(recentId);

    }

    /**
    * 后台已退出断开链接 还需要重新手动登录
    */
    public boolean onTcpConnectStatus()
    {

        return  ( null != MTCoreService.getService().getTcpService()) && MTCoreService.getService().getTcpService().isConnected()&& MTCoreService.isReconnectSuccess();
    }



    /**
    * 后台退出未断开 IM维持着登陆状态
    */
    public boolean onCheckTcpConnect()
    {

        return  ( null != MTCoreService.getService().getTcpService()) && MTCoreService.getService().getTcpService().isConnected();
    }


    /**
     * With no TcpService it returns true. With one, it returns false if the service is flagged
     * isonDisconnected, is not connected, or reconnect has not succeeded. Example: a connected
     * socket with isReconnectSuccess false gives false.
     */
    public boolean onTcpDisConnectStatus()
    {

        TcpService t = MTCoreService.getService().getTcpService();
        if( null != t)
        {

            if(t.isonDisconnected)
            {

                return false;
            }

            if(( !t.isConnected() || !MTCoreService.isReconnectSuccess()))
            {

                return false;
            }
        }



        return  true;
    }


    public void  asyncRevokeMsgReq(String todoMessgaeInstanceId, int mode, long timeMillis)
    {

        service.asyncRevokeMsgReq(todoMessgaeInstanceId, mode,timeMillis);
    }


    /**
     * An empty address removes the appTmConnectAddr preference and a non-empty one stores it; a
     * null address throws at isEmpty. Only the preference changes here; no reconnect is started.
     */
    public  void resetMtServer(String tmServerAddr)
    {


        if (tmServerAddr.isEmpty()) {

            PrefsCompat.remove(getDefault().getAppContext(), "appTmConnectAddr");

        } else {


            PrefsCompat.putString(getDefault().getAppContext(), "appTmConnectAddr", tmServerAddr);

        }
    }


    public void updateLocalLanguageReq(String language){
         service.updateLocalLanguageReq(language);
    }


    public void syncQueryLocalTime(String employeeId){
         service.syncQueryLocalTime(employeeId);
    }


    /**
     * 发送文本消息
     *  @param messageInfo 待发送的信息
     */
    public boolean asyncSendMessage(MessageInfo messageInfo) {
        // Auto-register critical resend mapping for outbound send
        try {
            if (messageInfo != null && messageInfo.getSvrMsgId() != null && messageInfo.getSvrMsgId().length() > 0) {
                String svrId = messageInfo.getSvrMsgId();
                FailedMessageResendManager mgr = FailedMessageResendManager.getDefault();
                if (!mgr.isInternalDispatch(svrId)) {
                    mgr.onExternalSend(svrId);
                }
            }
        } catch (Exception ignore) {}
        return service.asyncSendMessage(messageInfo);
    }

    /**
     * Forwarded file messages and the official, device and RTC room message sends below go to the
     * service without resend registration.
     */
    public boolean asyncSendForwardFileMessage(ForwardMsgModel messageInfo){

        return service.asyncSendForwardFileMessage(messageInfo);
    }


    public boolean asyncSendOfficialMessage(MessageInfo messageInfo){

        return    service.asyncSendOfficialMessage(messageInfo);

    }

    public void officialMsgStatusReportReq(String officialId, String msgId, int status)
    {
        service.officialMsgStatusReportReq(officialId, msgId, status);
    }


    /**公众号消息*/
    public void  asycnSendOfficialHttp(String arg0, String arg1,  String json, List<String> receiverList)
    {
         service.asycnSendOfficialHttp(arg0, arg1, json, receiverList);

    }

    public void  asycnSendOfficialHttpContent(String url,String httpMethod,String header,String content, String ctEx )
    {
        service.asycnSendOfficialHttpContent(url, httpMethod, header, content, ctEx);

    }

    /**
     * 发送设备消息
     *  @param messageInfo 待发送的信息
     */
    public boolean asyncSendDeviceMessage(MessageInfo messageInfo){

        return service.asyncSendDeviceMessage(messageInfo);
    }


    public boolean  asyncloadEarlyMsgFromSever(final String recentId)
    {
        return service.asyncloadEarlyMsgFromSever(recentId);
    }

    /**
     * Returns false before startSDK instead of throwing; asyncLoadSearchMsgContext below does the
     * same.
     */
    public boolean  asyncLoadSearchMsgFromServer(final Map<String, Object> map)
    {

        if( null == service)
        {

            return false;
        }
        return service.asyncLoadSearchMsgFromServer(map);
    }

    public boolean  asyncLoadSearchMsgContext(final Map<String, Object> map)
    {

        if( null == service)
        {

            return false;
        }
        return service.asyncLoadSearchMsgContext(map);
    }

    /**
     * Calls the service's asyncloadSearchMessages without the null guard used by the two search
     * methods above.
     */
    public boolean  asyncLoadSearchMessage(final String recentId)
    {

        return service.asyncloadSearchMessages(recentId);
    }

    /**
     * Returns false only when no conversation model is loaded. Otherwise it returns true, even
     * when the loop throws, because the catch only prints. The list is copied first, so the loop
     * walks a snapshot and changes made to the live list meanwhile do not affect it.
     */
    public boolean clearUnRead() {
        final AllConversationInfoModel allConversation = MTCoreData.getDefault().getAllConversationInfoModel();
        if (allConversation == null) {
            return false;
        }
        try {
            List<ConversationInfoModel> conversions = new ArrayList<>(allConversation.getConversationList());
            for (ConversationInfoModel conversationInfoModel : conversions) {

                // Conversations of the excluded contact type are skipped, and only conversations
                // with an unread count above zero send a has-read request.
                if (conversationInfoModel.getConversation().getRecentContactType().intValue() == ContactTypes.CLEAR_UNREAD_EXCLUDED)
                    continue;

                if (conversationInfoModel.getUnread() > 0) {
                    int messageType = conversationInfoModel.getConversation().getRecentContactType();
                    String messageNotifyId = conversationInfoModel.getConversation().getRecentId();
                    service.asynMessageHasRead(messageType, messageNotifyId);
                }

            }


            // One second later, on the main looper, a notice goes to BizRxBus and the mid-layer
            // sink, if one is set, receives the whole conversation model. The delay is fixed and
            // does not wait for the has-read requests to finish.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302));

                    BizRxBus.getDefault().post(notice);
                    final IMidBizNotice sink = MTDtManager.getDefault().getMidBizNotice();

                    if (null != sink) {
                        sink.onPostAllConversions(allConversation);
                    }

                }
            }, 1000);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return true;
    }

    /**
     * 快速双击TAB 主动请求本地的conversion 更新分组信息
     */
    public  void getLazyLoadConversation(long t,  int cnt){

         service.getLazyLoadConversation(t, cnt);

    }


    /** 加入RTC会议*/
    public void asyncJoinRtcRoomReq(String uId){

        service.asyncJoinRtcRoomReq(uId);
    }

    public void  asynGetRtcToken(String groupId){
        service.asynGetRtcToken(groupId);
    }

    public void  asynUpdateRtcAcceptableReq(boolean accpeptable,String roomId,String reason){

        service.asynUpdateRtcAcceptableReq(accpeptable, roomId,reason);
    }

    public void asynRtcAcceptableReq(String roomId){

        service.asynRtcAcceptableReq(roomId);
    }

    public void asynRtcReqWithRoomId(String roomId, String sourceId, int sourceType, String userName){

        service.asynRtcReqWithRoomId(roomId, sourceId, sourceType, userName);
    }

    public void asynRtcOverReq(String roomId,String reasonCode,String reason, String userId,int userState){

        service.asynRtcOverReq(roomId, reasonCode,reason, userId,userState);
    }

    /**
     * 在获取扫码登录的二维码信息后 通知服务器登录状态
     */
    public void asyncActivateKeyAndTokenReq(String tempPassword, boolean uid)
    {
        service.asyncActivateKeyAndTokenReq( tempPassword, uid);
    }

    public void asycnEnableMicKeyTokenReq(String tempPassword, String uid)
    {
        service.asycnEnableMicKeyTokenReq(tempPassword, uid);
    }


    public void asyncGetMicKeyQrCodeReq(String requestId)
    {

        service.asyncGetMicKeyQrCodeReq(requestId);
    }


    public void  asycnMicKeyRelieveLostReq(String  req)
    {
        service.asycnMicKeyRelieveLostReq(req);
    }

    public void  asyncFetchMsgByIdReq(int mode,List<String> msgIds)
    {
        service.asyncFetchMsgByIdReq(mode, msgIds);
    }


    public void  asyncFetchAssignedMsgByIdReq(String msgId)
    {
        service.asyncFetchAssignedMsgByIdReq(msgId);
    }

    public void  asyncKeyboardMsgReq(String recentId)
    {
        service.asyncKeyboardInputReq(recentId);
    }


    /**
     * Returns true when the permission is granted and false otherwise.
     */
    public boolean checkLacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public  void asyncSendRtcRoomMessage(MessageInfo messageInfo){

        service.asyncSendRtcRoomMessage(messageInfo);
    }


    public void  asyncGroupUserIds(String groupId){

        service.asyncGroupUserIds(groupId);
    }


    /**
     * 手动触发IM的退出，标记为用户主动退出
     */
    public void   asyncRemoveActionOutAccount()
    {
        // The token-login flag, the pending LoginReq timeout and the reconnect-success flag are
        // cleared first, so onTcpConnectStatus already reads false before the socket is dropped at
        // the end.
        MTDtManager.getDefault().setLoginWithToken(false);
        AsynTimeoutChecker.getDefault().removeContent("LoginReq");
        MTCoreService.setIsReconnectSuccess(false);

        // Blanks the stored login user id, so later reads of loginuser/userid return an empty
        // string.
        SpHelper.putString("loginuser", "userid", "");
        TcpConnAttemptTracker.reset();


        // The ACTION_OUT write runs later on the DB worker. This method does not wait for it, so
        // the cache reset and disconnect below may happen before the write.
        CmdWorker.runnableOnDb(new Runnable() {
            @Override
            public void run() {

                IAccountService mService = DBHelper.getDefault().getAccountService();


                Account currAccount = mService.getActivateAccount();
                if (StringUtils2.isNotNull(currAccount)) {
                    mService.updateLastAction(currAccount.getUserId(), AccountLastAction.ACTION_OUT.value());
                }


            }
        });

        // In-memory and store caches are cleared and active logout is marked before the
        // disconnect. ForegroundState is also set to background.
        MTCoreData.getDefault().resetAllCache();
        MTDtManager.getDefault().resetAllStroeCache();
        MTDtManager.getDefault().setActiveLogout(true);
        ForegroundState.setForeground(false);
        // Passing true makes reSetConnectStatus disconnect even while a connection or login
        // exchange is in progress.
        MTSDKCore.getDefault().reSetConnectStatus(true, "asyncRemoveActionOutAccount");


    }


    /**
     * Same teardown as asyncRemoveActionOutAccount, with two additions. It sets isSwitchLogin,
     * which makes loadLocalData skip its account-change check. It also posts a LOGOUT_SUCCESS
     * LoginoutModel for the last known user.
     */
    public  void asyncSwitchLoginOut(){



        MTDtManager.getDefault().setLoginWithToken(false);
        AsynTimeoutChecker.getDefault().removeContent("LoginReq");
        MTCoreData.getDefault().isSwitchLogin = true;
        MTCoreService.setIsReconnectSuccess(false);
        // Read before the put on the next line blanks it. The in-memory self account, when
        // present, then takes precedence over this stored id.
        String last_loginId = SpHelper.getString("loginuser", "userid", "");
        SpHelper.putString("loginuser", "userid", "");
        TcpConnAttemptTracker.reset();
        UserInfoModel userInfo = MTCoreData.getDefault().getSelfInfo();

        // A null self info gives a null account, so the stored id is kept.
        Account currAccount = StringUtils2.isNull(userInfo) ? null : userInfo.peekAccount();

        if (StringUtils2.isNotNull(currAccount)) {

            last_loginId = currAccount.getUserId();
        }

        // With no known user, no logout notice is posted and no DB update runs, but the caches are
        // still reset and the connection is still dropped.
        if(StringUtils2.isNotEmpty(last_loginId)) {

            BizRxBus.getDefault().post(new LoginoutModel(LoginOutType.LOGOUT_SUCCESS.getValue(), last_loginId));


            // last_loginId is reassigned above, so the anonymous class cannot capture it; it
            // captures this separate local instead.
            String uid = last_loginId.toString();

            CmdWorker.runnableOnDb(new Runnable() {
                @Override
                public void run() {

                    IAccountService mService = DBHelper.getDefault().getAccountService();
                    // If no account row exists for that id, the currently active account is marked
                    // ACTION_OUT instead.
                    Account currAccount = mService.getAccount(uid);
                    if (StringUtils2.isNotNull(currAccount)) {
                        mService.updateLastAction(uid, AccountLastAction.ACTION_OUT.value());

                    }else {
                        Account  accountCret = mService.getActivateAccount();
                        if (StringUtils2.isNotNull(accountCret)) {
                            mService.updateLastAction(accountCret.getUserId(), AccountLastAction.ACTION_OUT.value());

                        }
                    }
                }
            });
        }

        MTCoreData.getDefault().resetAllCache();
        MTDtManager.getDefault().resetAllStroeCache();
        MTDtManager.getDefault().setActiveLogout(true);
        ForegroundState.setForeground(false);
        MTSDKCore.getDefault().reSetConnectStatus(true, "asyncSwitchLoginOut");

    }


    /**
     * Does nothing before startSDK. With isNeedContinue true it always disconnects. With false it
     * is skipped while a connection or login exchange is pending. Example: false with
     * isConnectting false and isLoginPending true skips and reports reSetConnectStatus_login.
     */
    public void reSetConnectStatus(boolean isNeedContinue, final String from) {

        logger.info("connect log  reSetConnectStatus 1: " + from);
        if (StringUtils2.isNotNull(service)) {
            //未要求强制断开且连接正在建立或登录协议交换中时，跳过软断开
            boolean isConnectting = TcpService.isConnectting;
            if (!isNeedContinue && (isConnectting || TcpService.isLoginPending())) {
                //细分跳过路径：登录协议交换中(loginPhase) vs 正在建连(connecting)，埋点区分
                boolean inProtocolExchangePending = !isConnectting;
                logger.info("connect log  reSetConnectStatus: skip soft disconnect, session establishing, loginPhase=" + inProtocolExchangePending + ", fromEntry=" + from);
                TmTrackReporter.reportTcpConnectGuard(inProtocolExchangePending ? "reSetConnectStatus_login" : "reSetConnectStatus_soft", from, "");
                return;
            }
            logger.info("connect log  reSetConnectStatus 2: " );
            MTCoreService.getService().getTcpService().onDisconnected("sdk auto disconnect"+from );
        }

    }


    /**
     * Ignored while a connection is being established; the guard is reported under
     * connectNextDomain. The steps then run in order: clear reconnect success, flag
     * isonDisconnected, close the channel, reset the status and start the next server. Flagging
     * before the close makes onTcpDisConnectStatus return false throughout the teardown.
     */
    public void  connectNextDomain(String fromEntry){
        logger.info("connect log  connectNextDomain 1: " + fromEntry);

        if (TcpService.isConnectting) {
            logger.info("connect log  connectNextDomain: skip, connecting in progress, fromEntry=" + fromEntry);
            TmTrackReporter.reportTcpConnectGuard("connectNextDomain",fromEntry, "");
            return;
        }

        if(StringUtils2.isNotNull(service)){

            logger.info("connect log  connectNextDomain 2: " + fromEntry);

            //强制断线场景：清零 reconnect 成功标志，使 onTcpConnectStatus 暂时为 false
            MTCoreService.setIsReconnectSuccess(false);

            MTCoreService.getService().getTcpService().isonDisconnected = true;
            MTCoreService.getService().getTcpService().tcpChannelClose();
            MTCoreService.getService().getTcpService().reSetConnectStatus();
            MTCoreService.getService().getTcpService().startNextServer();
        }

    }


    /**
     * 前后台切换时通知TCP服务；回到前台时先请求最优链路，再置前台态
     */
    public  void  reStartTcpService(boolean isBack)
    {
        // Does nothing before startSDK. Every transition increments lifecycleGeneration. Going to
        // the background notifies the listener at once on the calling thread; returning to the
        // foreground is deferred to a CmdWorker task.
        if(StringUtils2.isNotNull(service)){


            // The listener is read when the transition happens, so a deferred task notifies this
            // instance even if another TcpService exists by the time it runs.
            final INioListener  nioListener = MTCoreService.getService().getTcpService();

            if(isBack) {
                lifecycleGeneration++;
                logger.info("reStartTcpService app 退到后台: " );
                if(null != nioListener){
                    nioListener.onAppRunInBackground(true);

                }


            }
            else {
                // Pre-increment captures this transition's number. Example: returning to the
                // foreground sets 5 and queues a task. If the app goes back before the task runs,
                // that call makes it 6, the task sees 5 != 6 and drops out, and the newer
                // background state stands.
                final long myGeneration = ++lifecycleGeneration;

                CmdWorker.runnable(new Runnable() {
                    @Override
                    public void run() {

                        // 代次已过期（期间又发生前后台迁移）：放弃本次任务
                        if (myGeneration != lifecycleGeneration) {
                            logger.info("reStartTcpService 前台任务已过期，丢弃: " + myGeneration);
                            return;
                        }

                        logger.info("reStartTcpService 后台返回前台: " );
                        // Runs inside the CmdWorker task, so the link probe does not block the
                        // lifecycle callback. The second generation check below covers transitions
                        // that happen while it runs.
                        TcpLinkManager.getInstance().requestBestLink();

                        // 测速期间代次若再次变化：不置前台态
                        if (myGeneration != lifecycleGeneration) {
                            logger.info("reStartTcpService 测速后代次已变，放弃置前台态: " + myGeneration);
                            return;
                        }

                        if(null != nioListener){
                            nioListener.onAppRunInBackground(false);
                        }
                    }
                });


            }


        }

    }

    /**
     * Builds log_new under FileUtil's root for appContext and returns whatever ensureDir returns.
     * It relies on startSDK having set appContext.
     */
    public String getLogPath() {
        String logPath = FileUtil.getRootPath(appContext) + File.separator + "log_new" + File.separator;
        return FileUtil.ensureDir(logPath);
    }


    /**
     * Same as getLogPath, but for the upload directory.
     */
    public String getUploadLogPath() {
        String logPath = FileUtil.getRootPath(appContext) + File.separator + "upload" + File.separator;
        return FileUtil.ensureDir(logPath);
    }


    /**
     * Packs start time, source type, source id and target user into a TransferToQueryBean for the
     * service.
     */
    public void  asynTransferToQueryReq(long startTime, String sourceType, String sourceId, String toUserId){

        TransferToQueryBean transferToQueryBean = new TransferToQueryBean();
        transferToQueryBean.setSourceId(sourceId);
        transferToQueryBean.setStartTime(startTime);
        transferToQueryBean.setSourceType(sourceType);
        transferToQueryBean.setToUserId(toUserId);
        service.asynTransferToQueryReq(transferToQueryBean);
    }


    public void  asyncChangeFacePandentReq(final String fp,int credit){

        service.asyncChangeFacePandentReq(fp, credit);
    }

    public void  asynGetRtcToken(final String  roomId, String sourceId){

        service.asynGetRtcToken(roomId, sourceId);
    }

    public void  asynGetEmployeeIdForQrCode(final String employeeIds){

        service.asynGetEmployeeIdForQrCode(employeeIds);
    }

    /**
     * Null-guarded, so a foreground status sent before startSDK is dropped silently instead of
     * throwing.
     */
    public void sendAppForegroundStatus(boolean  bool)
    {
        if (service != null) service.sendAppForegroundStatus(bool);
    }

    public void  asyncUpdateFriendNoDisturbReq(String receiver,boolean bool){

        service.asyncUpdateFriendNoDisturbReq(receiver, bool);
    }

    public void setVoiceMessagePlay(String waveId,int amrType){

        service.setVoiceMessagePlay(waveId, amrType);
    }


    public  void getAIAnswerReq(String senderId,String recentId,List<String> question, boolean appendRecent, String entryName){

        service.getAIAnswerReq(senderId, recentId, question, appendRecent, entryName);

    }


    /**
     * This method and the next three do nothing before startSDK rather than throwing.
     */
    public void getPendReplyUserList(){
        if (service != null) service.getPendReplyUserList();
    }

    public void deletePendReplyUser(String userId){

        if (service != null) service.deletePendReplyUser(userId);

    }

    public void listContactsByTag(String tagId){

        if (service != null) service.listContactsByTag(tagId);

    }

    /**
     * Overload that also passes an employee paging context, a count and a force flag through to
     * the service.
     */
    public void listContactsByTag(final String  tagId, final long  employeeContext, final int count, final boolean force){

        if (service != null) service.listContactsByTag(tagId, employeeContext, count, force);

    }

    /**
     * Unguarded, unlike the contact-tag calls just above; it throws before startSDK.
     */
    public void canShowFaqEntryReq(String employeeId){

         service.canShowFaqEntryReq(employeeId);
    }

    public void         setAiSettingFlagReq(String employeeId, boolean open){

        service.setAiSettingFlagReq(employeeId, open);
    }

    public void         queryAiSettingReq(String employeeId){
        service.queryAiSettingReq(employeeId);
    }

    public void         showFaqListReq(String employeeId, boolean isFaqAll, String entrance){
        service.showFaqListReq(employeeId, isFaqAll, entrance);
    }
    public void         queryLatestProductCardReq(String employeeId){
        service.queryLatestProductCardReq(employeeId);
    }

    public void         asyncAddFriend(String contactId, String verifyMsg){
        service.asyncAddFriend(contactId, verifyMsg);
    }

    /**
     * Guarded through the static field, so a friend-info lookup before startSDK is ignored.
     */
    public void asyncGetFriendInfo(String contactId){
        if (MTSDKCore.service == null) {
            return;
        }
        service.asyncGetFriendInfo(contactId);
    }

    public void  queryAiFlagMsgReq(String msgId,String correlationId){
        service.queryAiFlagMsgReq(msgId, correlationId);
    }

    public void queryTradeGuideEntryReq(Map<String, String> body){

        service.queryTradeGuideEntryReq(body);
    }

    public void        getAIWelcomeMessageReq(String id){

        service.getAIWelcomeMessageReq(id);
    }

    /**
     * The create and update calls pass the ScheduleInfo and user id list straight to the service.
     * Like the other schedule calls below, they have no null guard and need startSDK to have run.
     */
    public void asyncCreateScheduleReq(ScheduleInfo scheduleInfo, List<String> userIds){

        service.asyncCreateScheduleReq(scheduleInfo, userIds);
    }

    public void asyncUpdateScheduleReq(ScheduleInfo scheduleInfo, List<String> userIds){

        service.asyncUpdateScheduleReq(scheduleInfo, userIds);
    }

    public void asyncGetScheduleReq(String scheduleId){

        service.asyncGetScheduleReq(scheduleId);
    }

    public void asyncCancelScheduleReq(String scheduleId){

        service.asyncCancelScheduleReq(scheduleId);
    }

    public void asyncCompleteScheduleReq(String scheduleId){

        service.asyncCompleteScheduleReq(scheduleId);
    }

    public void asyncDeleteScheduleReq(String scheduleId){

        service.asyncDeleteScheduleReq(scheduleId);
    }

    public void asyncScheduleTipHasReadReq(String scheduleId, String tipId){

        service.asyncScheduleTipHasReadReq(scheduleId, tipId);
    }
}
