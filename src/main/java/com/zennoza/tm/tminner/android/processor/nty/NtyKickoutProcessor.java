/*
 * Handles a kick-out push from the server in three cases. A kick sent from this same device,
 * matched by UUID, is ignored. A kick whose register device id matches this device marks the
 * service as kicked out, turns off token login and posts notice 3076 only. Any other kick logs the
 * user out locally: it clears the stored user id, marks the account with the out action, builds a
 * KickoutModel and posts it in several forms, closes and flags the TCP connection, and resets
 * login and foreground state.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.AndroidPhone;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.KickoutModel;
import com.zennoza.tm.tminner.android.pojo.sdkenum.AccountLastAction;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ForegroundState;
import com.zennoza.tm.tminner.util.SpHelper;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Account;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class NtyKickoutProcessor extends AbstractProcessor {
	private final Logger2 logger = new Logger2(getClass().getSimpleName());

	@Override
	public void onMessage(TMProtocol tmProtocol) throws Throwable {
		try {
			Messages.KickoutNty msg = Messages.KickoutNty.parseFrom(tmProtocol.getBody());
			printReceived(tmProtocol.getHead(), msg);

            String deviceToken = msg.getFromDeviceToken();

            String myUUID = AndroidPhone.getInstance().getMyUUID();
            //当前设备自己踢自己，则忽略
            int kickoutType = msg.getKickoutType().getNumber();
            String customTip = msg.getCustomTip();
            if (StringUtils2.isNotEmpty(deviceToken) && deviceToken.equals(myUUID)) {
                logger.verbose("KickoutNty——当前设备自己踢自己");
                return;
            }

            //app注册会员，融合过程中，出现被踢的场景
            String registerDeviceId = msg.getRegisterDeviceId();
            String deviceId = DeviceIdHelper.getDeviceId();
            // The register device id is compared with the hardware device id, not the UUID checked
            // above, and the TCP connection is left open in this branch.
            if (StringUtils2.isNotEmpty(registerDeviceId) && registerDeviceId.equals(deviceId)) {
                MTCoreService.getService().setKickOut(true);
                logger.verbose("KickoutNty——app注册会员，融合过程中，出现被踢的场景");
                MTDtManager.getDefault().setLoginWithToken(false);
                //开始进行提示。
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3076)));
                return;
            }
            /*
			被踢下线
			 */
            SpHelper.putString("loginuser", "userid", "");
            
			// The saved user id under loginuser has just been cleared. The account is taken from
			// in-memory self info, and its last action is saved as ACTION_OUT.
			Account account = MTCoreData.getDefault().getSelfInfo().getAccount();

			account.setLastAction(AccountLastAction.ACTION_OUT.value());
			accountDb().addOrUpdate(account); // 更新用户状态
			
			// The model carries the kicked user id, the equipment type number and the channel the
			// kick came from, plus the kick type and custom tip read earlier.
			KickoutModel modelKickout = new KickoutModel(msg.getUserId(),msg
					.getEquipment().getNumber(), msg.getFromChannelId());
			modelKickout.setKickoutType(kickoutType);
			modelKickout.setCustomTip(customTip);
			// 通过消息队列通知被踢下线
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new TMessageEvent(3004,
					modelKickout)));
			// The connection is closed, the kicked-out flag is set and reconnect state is reset
			// before the bus events below announce the kick, so these flags are already in place
			// when subscribers react.
			MTCoreService.getService().getTcpService().close();
			MTCoreService.getService().setKickOut(true);
			MTCoreService.setIsReconnectSuccess(false);
			MTCoreService.getService().getTcpService().setConnectting(false);
			logger.verbose("KickoutNty——LOST_CONNECT");
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.KICK_OUT));
            BizRxBus.getDefault().post(modelKickout);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(1025)));
			logger.verbose("KickoutNty received");
			// After the notices are posted, the TCP service gets a kick-out call, the
			// login-request flag is cleared and foreground state is set to false.
			MTCoreService.getService().getTcpService().kickoutTcpConnect();
			MTDtManager.getDefault().isSendLoginReq = false;
			ForegroundState.setForeground(false);
		} catch (Exception e) {
			e.printStackTrace();
			logger.exception(e);
		}
	}
}
