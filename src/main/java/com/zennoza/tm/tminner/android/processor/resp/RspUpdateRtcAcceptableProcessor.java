/*
 * Handles the server's reply to an RTC-acceptable update. It clears the pending timeout entry,
 * decodes the reply and posts code 3033 on BizRxBus, without reading any field of the reply.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class RspUpdateRtcAcceptableProcessor extends AbstractProcessor {
	@Override
	public void onMessage(TMProtocol pro) throws Throwable {
		try {
			// Cleared before decoding, so the request stops counting as pending even if parsing
			// fails.
			AsynTimeoutChecker.getDefault().removeContent("UpdateRtcAcceptableReq");

			Messages.UpdateRtcAcceptableRsp rsp = Messages.UpdateRtcAcceptableRsp.parseFrom(pro.getBody());
			printReceived(pro.getHead(), rsp);

			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3033)));
		} catch (Exception e) {
			// Failures are only printed here; unlike the other handlers here, this class has no
			// Logger2 to log them.
			e.printStackTrace();
		}
	}
}
