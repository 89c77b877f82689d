/*
 * Sends an official-account HTTP request built from three string entries of a parameter map, then
 * registers that map with the shared timeout checker under the key "OfficialHttpReq". If no reply
 * arrives, onTimeout posts a notice with model code 804 on the bus. Errors while building or
 * sending are logged and swallowed, and doRequest then returns the base implementation's result.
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
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqSendHttpProcessor extends AbstractProcessor<Map<String, Object>, Void> {

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	@Override
	public Void doRequest(Map<String, Object> paramsMap) {
		// These casts sit outside the try block, so a non-String value under any of the three keys
		// throws to the caller instead of being logged.
		String officialAccountId = (String) paramsMap.get("officialAccountId");
		String svrMsgId = (String) paramsMap.get("svrMsgId");
		String url = (String) paramsMap.get("url");

		try {
			Messages.OfficialHttpReq.Builder request = Messages.OfficialHttpReq.newBuilder();
			// A missing key gives null, and the protobuf setter rejects it with
			// NullPointerException, which the catch below logs; in that case nothing is sent and
			// no timeout is registered.
			request.setOfficialAccountId(officialAccountId);
			request.setSvrMsgId(svrMsgId);
			request.setUrl(url);

			String cmd = MTCmd.REQ_OFFICIAL_HTTP_REQ.getValue();
			asynSend(cmd, request.build());

			// The timeout context is added only after asynSend returns without throwing, and it
			// carries the same map that onTimeout will receive.
			AsynContent content = new AsynContent<>(cmd, 30, 30, 1, paramsMap);
			AsynTimeoutChecker.getDefault().addAsynContent("OfficialHttpReq", content);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}

		return super.doRequest(paramsMap);
	}

	@Override
	public void onTimeout(Map<String, Object> object) {
		// The notice is posted before the base onTimeout runs.
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(804)));
		super.onTimeout(object);
	}
}
