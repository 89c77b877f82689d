/*
 * Sends a lost-state relief request carrying a token, but only while the TCP connection is up and
 * the core service reports a successful reconnect; otherwise it posts model code 9132. After a
 * send, the token is registered with the shared timeout checker under "MicKeyRelieveLostReq". A
 * timeout posts 9131 before the base handler runs, and exceptions are logged without being
 * rethrown.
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

public class ReqSendRelieveLostProcessor extends AbstractProcessor<String, Void>{

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
	@Override
	public Void doRequest(String token) {
		
		try {
			// A connected socket whose reconnect has not succeeded is treated as offline, so both
			// checks must pass.
			if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
				Messages.MicKeyRelieveLostReq.Builder request = Messages.MicKeyRelieveLostReq.newBuilder();
				// A null token makes the protobuf setter throw NullPointerException, which the
				// catch below logs; nothing is sent or registered in that case.
				request.setMicKeyToken(token);

				String cmd = MTCmd.REQ_SEND_RELIEVE_LOST.getValue();
				asynSend(cmd, request.build());
				
				// The token itself is the timeout parameter, and it is added only after asynSend
				// returns without throwing.
				AsynContent content = new AsynContent<>(cmd, 30, 30, 1, token);
				AsynTimeoutChecker.getDefault().addAsynContent("MicKeyRelieveLostReq", content);

			} else {
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(9132)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
		
		return super.doRequest(token);
	}
	
	@Override
	public void onTimeout(String object) {
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(9131)));
		super.onTimeout(object);
	}

}
