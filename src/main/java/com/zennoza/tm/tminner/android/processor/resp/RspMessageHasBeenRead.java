/*
 * Handles the message-has-been-read response. It decodes a MessageHasBeenReadRsp from the body and
 * logs it with its header, changing no state. Parse errors are printed and logged, not rethrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 消息已读
 */
public class RspMessageHasBeenRead extends AbstractMessageProcessor {

	private final Logger2 logger = new Logger2(getClass().getSimpleName());

	/**
	 * 解析数据
	 */
	@Override
	public void onMessage(TMProtocol request) throws Throwable {
		try {
			Messages.MessageHasBeenReadRsp rsp = Messages.MessageHasBeenReadRsp.parseFrom(request.getBody());
			printReceived(request.getHead(), rsp);
		} catch (Exception e) {
			e.printStackTrace();
			logger.logException(e);
		}
	}
}
