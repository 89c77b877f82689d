/*
 * Applies a message-refresh push by writing the new meta string onto the stored personal message
 * matched by server message id for the current user. No bus notice is posted, and failures are
 * only logged.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class NtyMessageRefreshProcessor extends AbstractMessageProcessor{
	
	private final Logger2 logger = new Logger2(getClass().getSimpleName());
	
	@Override
	public void onMessage(TMProtocol tmProtocol) throws Throwable {
		try {
			//服务器返回svrId和meta，将该消息meta同步更新
			Messages.MessageRefreshNty msg = Messages.MessageRefreshNty.parseFrom(tmProtocol.getBody());
			
			printReceived(tmProtocol.getHead(), msg);
		
			String svrMsgId = msg.getSvrMsgId();
			String msgMeta = msg.getMsgMeta();
			
			

			DBHelper.getDefault().getPersonMessagService().updateMsgMeta(getUserId(), svrMsgId, msgMeta);

		} catch (Exception e) {
			e.printStackTrace();
			logger.exception(e);
		}
	}

}
