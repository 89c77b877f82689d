/*
 * Handles the server's reconnect response. onMessage posts the current network state and parses
 * ReconnectRsp. When the user id matches, it copies the response's code, message and plant data
 * onto the self user info. It then sets the header channel id on the TCP service and passes
 * control to processCode, which branches on the result code. Success marks the reconnect done and
 * successful, posts network events, issues the follow-up requests, sets login status 2 and stores
 * the new channel id. Kickout, relogin and overdue-online codes mark the reconnect done and reset
 * sync. The too-quick code reports a lost connection and schedules a retry five seconds later.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.account.KickoutModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkenum.DeviceType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.CodeDefine;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.network.receiver.NetUtil;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Account;

import com.prirator.frame.common.util.Logger2;

import java.util.concurrent.TimeUnit;

import commonutil.StringUtils2;

public class RspReconnectProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    //接收服务器返回的重连状态信息,并做出相应的处理
    private void processCode(Messages.ReconnectRsp rsp, String channelId) {
        // A code that matches no branch falls through with no action, so setDoneSyncForReconnect
        // is not called for it.
        int code = rsp.getCode();
        logger.verbose("processCode code:" + code + " information:" + CodeDefine.parseCodeInfomation(code));
        if (code == CodeDefine.RECON_SUCCESS.getCode()) {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3005)));

            // 重连成功此时链路已建立,标示链路状态为为"可用"
            MTCoreService.getService().setDoneSyncForReconnect(true);
            // Success calls resetSyncForRsp, while the error branches call resetSync. Only this
            // branch sets the static reconnect-success flag to true, and only the too-quick branch
            // sets it to false.
            MTCoreService.setIsReconnectSuccess(true);
            MTCoreService.getService().getTcpService().resetSyncForRsp();
            // 网络状态
            NetworkEvent ne = NetUtil.getNetworkState(MTSDKCore.getDefault().getAppContext());
            logger.verbose("network connected: " + ne.getEventType().name());
            BizRxBus.getDefault().post(ne);
            MTCmd.sendProcessor(MTCmd.REQ_GET_SYS_NTY).getProcessor().doRequest(0L);
            MTCmd.sendProcessor(MTCmd.REQ_GETLASTCHATTIME).getProcessor().doRequest(getUserId());
            MTCmd.sendProcessor(MTCmd.REQ_GET_OFFICIAL_LASTCHATTIME).getProcessor().doRequest(getUserId());
            // Login status 2 is set after the notice and last-chat-time requests are issued, and
            // CONNECT_FETCH_END is posted after that.
            MTDtManager.getDefault().setLoginStatus(2);
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_FETCH_END));

            // 更新服务器channelId
            UserInfoModel userInfoModel = MTCoreData.getDefault().getSelfInfo();
            // The channel id is saved to the account only when the response is for the signed-in
            // user; a response for any other user id leaves the stored account unchanged.
            if (userInfoModel.getAccount().getUserId().equals(rsp.getUserId())) {
                Account account = userInfoModel.getAccount();
                account.setChannelId(channelId);
                DBHelper.getDefault().getAccountService().addOrUpdate(account);
                logger.verbose("processCode channelId2:" + channelId);
            }
            MTCmd.sendProcessor(MTCmd.FindDcReq).getProcessor().doRequest("");
        } else if (code == CodeDefine.RECON_ERROR_CODE_KINCKOUT.getCode()) { // 重连失败,被踢出
            MTCoreService.getService().setDoneSyncForReconnect(true);
            MTCoreService.getService().getTcpService().resetSync();
            // The kicking device type is the response's equipment number. When StringUtils2
            // reports the equipment null, the type defaults to MOBILE_IOS.
            int type = 0;
            if (StringUtils2.isNotNull(rsp.getEquipment())) {
                type = rsp.getEquipment().getNumber();
            } else {
                type = DeviceType.MOBILE_IOS.getValue();
            }

            // Two separate KickoutModel instances are posted: one directly on the bus and one
            // wrapped in a BizMtNotice with event 3006. A MessageModel 1025 notice follows them.
            BizRxBus.getDefault().post(new KickoutModel(rsp.getUserId(), type, channelId)); //发出KICKOUT事件
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3006, new KickoutModel(rsp.getUserId(), type, channelId))));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1025)));
        } else if (code == CodeDefine.RECON_ERROR_CODE_RELOGIN.getCode()) {
            // The relogin and overdue-online codes only end the reconnect wait and reset sync;
            // they post no events.
            MTCoreService.getService().setDoneSyncForReconnect(true);
            MTCoreService.getService().getTcpService().resetSync();
        } else if (code == CodeDefine.RECON_ERROR_CODE_OVERDUN_LOGICONLINE.getCode()) {
            MTCoreService.getService().setDoneSyncForReconnect(true);
            MTCoreService.getService().getTcpService().resetSync();
        } else if (code == CodeDefine.RECON_ERROR_CODE_TOOQUICK.getCode()) {
            // The reconnect is marked done but unsuccessful before a new REQ_RECONNECT is
            // scheduled on CmdWorker five seconds later. Each too-quick response schedules one
            // more retry.
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.LOST_CONNECT));
            MTCoreService.getService().setDoneSyncForReconnect(true);
            MTCoreService.setIsReconnectSuccess(false);
            logger.verbose("当前重连太快，暂停5秒 ");
            CmdWorker.runnableAfter(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    MTCmd.sendProcessor(MTCmd.REQ_RECONNECT).getProcessor().doRequest(null);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }, 5, TimeUnit.SECONDS);
        }
    }


    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            // The network state is posted before parsing, so listeners receive it even when the
            // body fails to parse.
            NetworkEvent ne = NetUtil.getNetworkState(MTSDKCore.getDefault().getAppContext());
            BizRxBus.getDefault().post(ne);
            Messages.ReconnectRsp rsp = Messages.ReconnectRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), rsp);
            UserInfoModel userInfoModel = MTCoreData.getDefault().getSelfInfo();
            if (userInfoModel.getAccount().getUserId().equals(rsp.getUserId())) {
                userInfoModel.setCode(rsp.getCode());
                userInfoModel.setCodeInfo(rsp.getMessage());
                userInfoModel.setPlantData(rsp.getPlantData());
            }
            // setSelfInfo runs even when the user id did not match; in that case it writes back
            // the same model untouched.
            MTCoreData.getDefault().setSelfInfo(userInfoModel);

            // The header channel id is set on the TCP service before processCode runs, and
            // processCode receives the same id so it can save it to the account.
            MTCoreService.getService().getTcpService().setChannel(data.getHead().getChannelId());
            processCode(rsp, data.getHead().getChannelId());
        } catch (Exception e) {
            // Any exception, including a parse error, is only logged by its message, and
            // processCode is then skipped.
            logger.error(e.getMessage());
        }
    }

    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }

}
