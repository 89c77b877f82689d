/*
 * Sends a reconnect request built from the stored self account and this device's details. After
 * the send call, it resets the login status and the sync-done flag and posts event 3010 on the
 * bus. A timeout looks up the processor registered for the reconnect command and runs it again
 * through CmdWorker. A receipt is only logged and reported as handled.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.AndroidPhone;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Account;

import com.prirator.frame.common.util.Logger2;

public class ReqReconnectProcessor extends AbstractProcessor<Void, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Only logs the receipt; returning true reports it as handled, and nothing that doRequest set
     * is changed here.
     */
    @Override
    public boolean onReceipt(TMProtocol protocol) {
        logger.info("reconnect receipt");
        return true;
    }

    /**
     * Returns null without calling super.doRequest when self info is missing, when its account is
     * missing, or when any step throws; only a completed send reaches the superclass call.
     */
    @Override
    public Void doRequest(Void aVoid) {
        try {
            // Runs before the null checks, so the converter is prepared for reconnect even when no
            // request ends up being sent.
            MessageConverter.prepareReconnect();
            UserInfoModel info = MTCoreData.getDefault().getSelfInfo();
            if (info == null) {
                return null;
            }
            Messages.ReconnectReq.Builder builder = Messages.ReconnectReq.newBuilder();
            Account account = info.getAccount();
            if (account == null) {
                return null;
            }
            builder.setUserId(account.getUserId());
            builder.setUserName(account.getUserName());
            builder.setToken(account.getLastToken());
            builder.setUserPassword(account.getPassword());
            builder.setEquipment(Messages.Equipment.MOBILE_ANDROID);
            AndroidPhone phone = AndroidPhone.getInstance();
            builder.setEquipmentInfo(phone.info());
            builder.setStatus(Messages.Status.ONLINE);
            builder.setChannelId(account.getChannelId());
            builder.setDeviceUUID(phone.getMyUUID());
            String cmd = MTCmd.REQ_RECONNECT.getValue();
            // The context object carries the command with a null payload, which fits the Void
            // value that onTimeout receives.
            asynSend(cmd, builder.build(), new AsynContent(cmd, null));
            // Login status and the sync-done flag are reset only after the send call returns, so
            // an exception while reading the account or building the request leaves them as they
            // were.
            MTDtManager.getDefault().setLoginStatus(0);
            MTCoreService.getService().setDoneSyncForReconnect(false);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3010)));
            return super.doRequest(aVoid);
        } catch (Exception e) {
            // Only the exception message is logged, and the method then falls through to return
            // null.
            logger.error(e.getMessage());
        }
        return null;
    }

    @Override
    public void onTimeout(Void asynContent) {
        logger.info("reconnect timeout,resent reconnect request");
        // Runs the processor registered for REQ_RECONNECT with a null argument, so each timeout
        // repeats the whole doRequest, including prepareReconnect and the state resets.
        AbstractProcessor processor = MTCmd.sendProcessor(MTCmd.REQ_RECONNECT).getProcessor();
        CmdWorker.doRequest(processor, null);
    }

}
