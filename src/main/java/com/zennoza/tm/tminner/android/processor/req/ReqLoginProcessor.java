/*
 * Drives login over the TCP connection. doRequest stores the LoginData and calls the synchronized
 * doLogin. doLogin returns early if a login entry is already pending, the reconnect has already
 * succeeded, or a credential is empty. Otherwise it resets sync state, may check for an account
 * switch on a worker thread, builds and sends LoginReq, and registers a pending entry under
 * reqName. While disconnected it retries every 5 seconds through a Timer. A receipt clears the
 * pending entry; a timeout clears it, moves to the next domain, posts failure and lost-connection
 * events and retries after 3 seconds.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.req.LoginData;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.CodeDefine;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.ReLoginProxy;
import com.zennoza.tm.tminner.android.processor.local.LocalAccountProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import com.prirator.frame.common.util.Logger2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import commonutil.StringUtils2;

public class ReqLoginProcessor extends AbstractProcessor<LoginData, Void> {
    /**
     * Key of the pending login entry in AsynTimeoutChecker. Its presence makes doLogin treat a
     * login as in progress, and onReceipt and onTimeout both remove it.
     */
    public static final String reqName="LoginReq";
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Set by doRequest; the retry paths pass their own LoginData parameter rather than reading
     * this field.
     */
    private LoginData reqData;

    /**
     * Synchronized on the processor, so the Timer thread, the CmdWorker retry and direct callers
     * cannot interleave the pending-entry check with its registration.
     */
    private synchronized void doLogin(final LoginData req) {
        // Set before the connection check, so the flag is raised even when the attempt is only
        // deferred.
        MTDtManager.getDefault().isSendLoginReq = true;
        if(tcpService().isConnected() ) {
            logger.verbose("ReqLoginProcessor-->login");
            // Duplicate guard: a still-registered entry means an earlier LoginReq has neither been
            // answered nor timed out.
            if (AsynTimeoutChecker.getDefault().findContent(reqName) != null)  {
                logger.info("one login asyn operation was in process !");
                return;
            }

            // Once the reconnect has succeeded, no further LoginReq is sent.
            if( MTCoreService.isReconnectSuccess() ) {
                logger.info("RspLoginProcessor is success !");
                return;
            }

            // If StringUtils2 reports the LoginData, its user name or its password as empty, the
            // attempt ends here with no retry scheduled.
            if( StringUtils2.isEmpty(req) || StringUtils2.isEmpty(req.getUserName())) {
                logger.info("RspLoginProcessor LoginData is null !");
                return;
            }

            if( StringUtils2.isEmpty(req) || StringUtils2.isEmpty(req.getPasswd())) {
                logger.info("RspLoginProcessor LoginData is null !");
                return;
            }
            logger.verbose("ReqLoginProcessor-->loginsyncing" + MTCoreService.getService().getTcpService().syncing );
            // Clears the TCP service's syncing flag before the new login starts.
            if( MTCoreService.getService().getTcpService().syncing ) {
                MTCoreService.getService().getTcpService().syncing = false;
                logger.verbose("ReqLoginProcessor-->syncing" + MTCoreService.getService().getTcpService().syncing );
            }
            if( !MTCoreService.getService().isDoneSyncForReconnect() ) {
                MTCoreService.getService().setDoneSyncForReconnect(true);
            }
            // The account check runs asynchronously on CmdWorker and is skipped during a switch
            // login or when ContactTypes.skipAccountCheck is set. The LoginReq below is sent
            // without waiting for it.
            final LocalAccountProcessor accountProcessor = (LocalAccountProcessor) MTCmd.LOCAL_ACTIVATEACCOUNT.getProcessor();
            //判断登录的用户数据和本地的账号信息是否一致
            if( StringUtils2.isNotEmpty(accountProcessor) && ! MTCoreData.getDefault().isSwitchLogin && !ContactTypes.skipAccountCheck) {
                CmdWorker.runnable(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        accountProcessor.checkChangeAccount(req.getUserName(), req.getPasswd(), "");
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            }
            //---------Here is the beginning which login should do-----------
            MessageConverter.prepareLogin();
            // Resets the TCP service's sync state before the new LoginReq is built and sent.
            MTCoreService.getService().getTcpService().resetSync();
            Messages.LoginReq.Builder builder;
            // With a non-empty short message, the request carries it as safetyVerifyCode; the
            // other branch sets lgSite instead. Both branches set the same equipment, credentials,
            // role, locale, identity code and needIdentify.
            if (!StringUtils2.isEmptyText(req.getShortMsg())) {
                builder = Messages.LoginReq.newBuilder()
                        .setEquipment(Messages.Equipment.MOBILE_ANDROID)
                        .setEquipmentInfo(req.getEquipmentInfo())
                        .setUserName(req.getUserName())
                        .setUserPassword(req.getPasswd())
                        .setRole(Messages.Role.valueOf(req.getRole()))
                        .setLocale(req.getLocale())
                        .setSafetyVerifyCode(req.getShortMsg())
                        .setIdentityCode(req.getIdentityCode())
                        .setNeedIdentify(req.isNeedIdentify());
            } else {
                builder = Messages.LoginReq.newBuilder()
                        .setEquipment(Messages.Equipment.MOBILE_ANDROID)
                        .setEquipmentInfo(req.getEquipmentInfo())
                        .setUserName(req.getUserName())
                        .setUserPassword(req.getPasswd())
                        .setRole(Messages.Role.valueOf(req.getRole()))
                        .setLocale(req.getLocale())
                        .setIdentityCode(req.getIdentityCode())
                        .setLgSite(req.getLgSite())
                        .setNeedIdentify(req.isNeedIdentify());
            }
            // The language code comes from the SDK config locale when
            // AppConfig2.useConfiguredLanguage() is true, and is the fixed value zh otherwise.
            if(AppConfig2.useConfiguredLanguage()){
                String lang = ContextUtils.getLangCode(MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage());
                builder.setLangCode(lang);
            } else {
                builder.setLangCode("zh");
            }
            // Device token and pid are set only when non-empty; otherwise those fields stay unset.
            if (StringUtils2.isNotEmptyText(req.getDeviceToken())) {
                builder.setDeviceToken(req.getDeviceToken());
            }
            if(StringUtils2.isNotEmptyText(DeviceIdHelper.getDeviceId())){
                builder.setPid(DeviceIdHelper.getDeviceId());
            }

            String cmd = MTCmd.REQ_LOGIN.getValue();
            asynSend(cmd, builder.build());
            // The login time is stamped on the LoginData after sending, and that LoginData is
            // handed to the pending entry.
            req.setLoginTime(com.zennoza.tm.tminner.utility.TimeUtil.now());
            AsynContent content = new AsynContent(cmd, 10, 15, 1, req);
            AsynTimeoutChecker.getDefault().addAsynContent(reqName, content);
            logger.verbose("setInLogining true");
            // After registration, login status is set to 0, token login and active logout are
            // cleared, and CONNECT_START is posted. lastConnectTime then records the attempt.
            MTDtManager.getDefault().setLoginStatus(0);
            MTDtManager.getDefault().setLoginWithToken(false);
            MTDtManager.getDefault().setActiveLogout(false);
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_START));
            TmTrackReporter.lastConnectTime = TimeUtil.now();
        } else {
            // While disconnected, the attempt is deferred rather than dropped.
            delayNextLogin(req);
        }
    }

    /**
     * Each deferral increments the login request count and schedules one doLogin after 5000 ms on
     * a new Timer thread, which cancels itself after that run. If the connection is still down
     * then, doLogin defers again, so retries repeat every 5 seconds until connected.
     */
    public void delayNextLogin(final LoginData parameter) {
        logger.verbose("reqLogin delayNextLogin");
        MTDtManager.getDefault().updateReqLoginCount();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                doLogin(parameter);
                timer.cancel();
            }
        }, 5000);
    }

    @Override
    public boolean onReceipt(TMProtocol protocol)
    {
        // Any login reply clears the pending entry, so a later doLogin is no longer blocked by the
        // duplicate guard.
        AsynTimeoutChecker.getDefault().removeContent(reqName);
        return super.onReceipt(protocol);
    }

    @Override
    public Void doRequest(LoginData inputData)
    {
        reqData = inputData;
        doLogin(inputData);
        return super.doRequest(inputData);
    }

    @Override
    public void onTimeout(LoginData parameter)
    {
        super.onTimeout(parameter);
        logger.verbose("timeout reqLogin");
        // Removing the entry here lets the retry scheduled below pass the duplicate guard in
        // doLogin.
        AsynTimeoutChecker.getDefault().removeContent(reqName);
        //先连接下一域名，再发起登陆
        ReLoginProxy.INSTANCE.setReLoginData(parameter);
        MTSDKCore.getDefault().connectNextDomain("ReqLoginProcessor onTimeout");
        //设置登录状态为失败，标记失败原因为超时
        UserInfoModel userInfo = new UserInfoModel();
        // The failure carries the timeout code, so RSP_LOGIN_FAIL subscribers receive the timeout
        // reason in the same UserInfoModel that the 3007 event carries.
        userInfo.setCode(CodeDefine.LOGIN_ERROR_CODE_TIMEOUT.getCode());
        userInfo.setCodeInfo("Login Timeout");
        //登录失败
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.RSP_LOGIN_FAIL, userInfo));
        //-----further processing reLogin--------
        //失去连接
        BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.LOST_CONNECT));
        //通知前端
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3007, userInfo)));
        //继续登录
        logger.verbose("reqLogin again");
        // Retries on CmdWorker after 3 seconds with the same LoginData. At that point doLogin may
        // send again, defer through delayNextLogin, or return early if the reconnect has
        // succeeded.
        CmdWorker.runnableAfter(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                doLogin(parameter);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 3, TimeUnit.SECONDS);
    }
}
