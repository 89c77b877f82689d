/*
 * Requests a QR code for an identity code, but only while the TCP connection is up and the core
 * service reports a successful reconnect; otherwise it posts a notice with model code 9132 and
 * sends nothing. After a send, the identity code is registered with the shared timeout checker
 * under "MicKeyQrCodeReq", and a timeout posts 9131. Exceptions are logged and not rethrown.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqSendMicKeyQrCodeProcessor extends AbstractProcessor<String, Void> {

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	@Override
	public Void doRequest(String identityCode) {

		try {
			// Both checks must pass, so a connected socket whose reconnect has not succeeded is
			// treated as offline.
			if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
				Messages.MicKeyQrCodeReq.Builder request = Messages.MicKeyQrCodeReq.newBuilder();
				request.setIdentityCode(identityCode);

				String cmd = MTCmd.REQ_SEND_MICKEY_QRCODE.getValue();
				asynSend(cmd, request.build());

				// Registration follows a send that did not throw, so a failed send leaves nothing
				// for the checker to expire.
				AsynContent content = new AsynContent<>(cmd, 30, 30, 1, identityCode);
				AsynTimeoutChecker.getDefault().addAsynContent("MicKeyQrCodeReq", content);

			} else {
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(9132)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}

		return super.doRequest(identityCode);
	}

	@Override
	public void onTimeout(String object) {
		// Here the base handler runs first and the 9131 notice is posted after it.
		super.onTimeout(object);
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(9131)));
	}
}
