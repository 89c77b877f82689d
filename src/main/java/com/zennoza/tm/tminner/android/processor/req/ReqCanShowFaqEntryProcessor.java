/*
 * Asks the server whether the FAQ entry can be shown for a target user, sending only while
 * connected and reconnected.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 检查在线时能否显示 FAQ 按钮
 */
public class ReqCanShowFaqEntryProcessor extends AbstractProcessor<String, Void> {

	@Override
	public Void doRequest(String toUserId) {

		// Offline, nothing is sent and nothing is posted.
		if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {

			Messages.CanShowFaqEntryReq.Builder builder = Messages.CanShowFaqEntryReq.newBuilder().setTargetUserId(toUserId);
			String key = MTCmd.REQ_CanShowFaqEntry.getValue();

			asynSend(key, builder.build());

		}
		// Returns null directly instead of the base doRequest result.
		return null;
	}

	@Override
	public void onTimeout(String request) {
		super.onTimeout(request);
	}
}
