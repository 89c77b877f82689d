/*
 * Sends a token login request over the core TCP service and tracks it so a second attempt cannot
 * start while one is pending. doRequest stores the data and calls doLogin. doLogin returns early
 * if an async entry named reqName already exists. Otherwise it resets sync state and builds a
 * LoginReq protobuf, adding the safety verify code when shortMsg is non-empty. It then sends the
 * request, registers an AsynContent under reqName and updates the MTDtManager login flags. On
 * timeout, a login-fail notice and a separate event are posted on BizRxBus; the state involved
 * lives in the MTDtManager and MTCoreService singletons.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.LoginData;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.CodeDefine;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * @usage 调用sdk接口发起的token登录，token里面只包括token，或者token+shortMsg
 */
public class ReqLoginWithTokenProcessor extends AbstractProcessor<LoginData, Void> {

    /**
     * Key for the pending-login entry in AsynTimeoutChecker. ReqLogoutProcessor removes the entry
     * by this same key.
     */
    public static final String reqName = "LoginReq";

    private static final Logger2 logger = new Logger2(ReqLoginWithTokenProcessor.class.getSimpleName());

    private LoginData reqData;

    @Override
    public Void doRequest(LoginData data) {
        this.reqData = data;
        // The login is sent before the base request handling runs, and the base result is returned
        // unchanged.
        doLogin(data);
        return super.doRequest(data);
    }

    @Override
    public void onTimeout(LoginData data) {
        super.onTimeout(data);
        logger.warn("timeout reqLogin");

        // Both notices carry this model, so listeners receive the timeout code and "Login Timeout"
        // text in the same shape as a server-side failure.
        UserInfoModel user = new UserInfoModel();
        user.setCode(CodeDefine.LOGIN_ERROR_CODE_TIMEOUT.getCode());
        user.setCodeInfo("Login Timeout");

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.RSP_LOGIN_FAIL, user));

        //timeout event
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3007, user)));
    }

    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }

    /**
     * Synchronized on this processor, so two calls on the same instance cannot both pass the
     * pending check before one registers its entry.
     */
    private synchronized void doLogin(LoginData data) {
        // Set before the pending check, so it is true even when this call returns early.
        MTDtManager.getDefault().isSendLoginReq = true;
        AsynContent asynE = AsynTimeoutChecker.getDefault().findContent(reqName);
        // A login is already in flight, so this call sends nothing and registers no new timeout
        // entry.
        if (asynE != null) {
            logger.info("one login with token asyn operation was in process !");
            return;
        }
        logger.v("ReqLoginProcessor-->loginsyncing" + MTCoreService.getService().getTcpService().syncing);
        // Any sync in progress is cancelled and the reconnect sync is marked done, so the new
        // login does not wait on an earlier sync.
        if (MTCoreService.getService().getTcpService().syncing) {
            MTCoreService.getService().getTcpService().syncing = false;
            logger.v("ReqLoginProcessor-->syncing" + MTCoreService.getService().getTcpService().syncing);
        }
        if (!MTCoreService.getService().isDoneSyncForReconnect()) {
            MTCoreService.getService().setDoneSyncForReconnect(true);
        }
        MessageConverter.reset();
        MTCoreService.getService().getTcpService().resetSync();

        Messages.LoginReq.Builder request = Messages.LoginReq.newBuilder();
        // The two branches differ only in that an empty shortMsg sets lgSite, while a non-empty
        // one sets safetyVerifyCode in its place.
        if (StringUtils2.isEmpty(data.getShortMsg())) {//Full login without secondary authentication
            request.setEquipment(Messages.Equipment.MOBILE_ANDROID)
                    .setEquipmentInfo(data.getEquipmentInfo()).setToken(data.getToken())
                    .setRole(Messages.Role.valueOf(data.getRole()))
                    .setLocale(data.getLocale())
                    .setDeviceToken(data.getDeviceToken())
                    .setIdentityCode(data.getIdentityCode())
                    .setLgSite(data.getLgSite())
                    .setNeedIdentify(data.isNeedIdentify());
        } else {    //With secondary authentication code to login
            request.setEquipment(Messages.Equipment.MOBILE_ANDROID)
                    .setEquipmentInfo(data.getEquipmentInfo()).setToken(data.getToken())
                    .setRole(Messages.Role.valueOf(data.getRole()))
                    .setLocale(data.getLocale())
                    .setSafetyVerifyCode(data.getShortMsg())
                    .setDeviceToken(data.getDeviceToken())
                    .setIdentityCode(data.getIdentityCode())
                    .setNeedIdentify(data.isNeedIdentify());
        }
        // With multi-language on, the code is derived from the SDK config locale's language;
        // otherwise it is fixed to "zh".
        if (AppConfig2.isMultiLanguage()) {
            request.setLangCode(ContextUtils.getLangCode(
                    MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage()));
        } else {
            request.setLangCode("zh");
        }
        // The pid field is set only when a device id is available.
        if (StringUtils2.isNotEmpty(DeviceIdHelper.getDeviceId())) {
            request.setPid(DeviceIdHelper.getDeviceId());
        }
        // If a reconnect already succeeded, the built request is dropped. Nothing is sent, no
        // timeout entry is added and the login flags below stay unchanged.
        if (MTCoreService.isReconnectSuccess()) {//重连成功 return
            logger.info("RspLoginProcessor is success !");
            return;
        }

        String cmd = MTCmd.REQ_LOGIN_WITH_TOKEN.getValue();
        asynSend(cmd, request.build());
        // The send time is stamped on data, which becomes the payload of the tracked entry.
        data.setLoginTime(TimeUtil.now());
        AsynContent content = new AsynContent<>(cmd, 30, 15, 1,
                data);
        // Registering under reqName is what makes the pending check in later calls reject
        // duplicate logins.
        AsynTimeoutChecker.getDefault().addAsynContent(reqName, content);
        logger.v("setInLogining true");
        // Login status is reset, token login is flagged and active logout is cleared before
        // CONNECT_START is posted to listeners.
        MTDtManager.getDefault().setLoginStatus(0);
        MTDtManager.getDefault().setLoginWithToken(true);
        MTDtManager.getDefault().setActiveLogout(false);
        BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_START));
    }
}
