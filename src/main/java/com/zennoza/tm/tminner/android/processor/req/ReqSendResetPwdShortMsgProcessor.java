/*
 * Asks the server to send a password-reset verification code to a mobile phone and user id taken
 * from the parameter map. Only the TCP connection state is checked, not the reconnect flag. Going
 * offline, an exception while building or sending, or a timeout each post a notice with model code
 * 1094. Nothing here registers a timeout context with the checker.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqSendResetPwdShortMsgProcessor extends AbstractProcessor<Map<String, Object>, Void> {

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	@Override
	public Void doRequest(Map<String, Object> paramsMap) {

		if (tcpService().isConnected()) {
			try {
				Messages.VerificationCodeReq.Builder builder = Messages.VerificationCodeReq.newBuilder();
				// The casts sit inside the try block, so a non-String value, or a missing key
				// rejected by the protobuf setter with NullPointerException, ends in the 1094
				// notice rather than an exception for the caller.
				String mobilePhone = (String) paramsMap.get("mobilePhone");
				String userId = (String) paramsMap.get("userId");
				builder.setMobilePhone(mobilePhone);
				builder.setUserId(userId);
				String cmd = MTCmd.REQ_SEND_RESET_PWD_SHORT_MSG.getValue();
				asynSend(cmd, builder.build());
			} catch (Exception e) {
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1094)));
				e.printStackTrace();
				logger.error(e);
			}
		} else {
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1094)));
		}

		return super.doRequest(paramsMap);
	}

	@Override
	public void onTimeout(Map<String, Object> object) {
		super.onTimeout(object);
		// The base handler runs before the 1094 notice is posted.
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1094)));
	}

}
