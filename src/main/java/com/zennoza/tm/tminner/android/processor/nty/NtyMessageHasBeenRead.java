/*
 * Applies a read-receipt push. It builds a Conversation from the target id, type and timestamp in
 * the notification's LastChatTime, then zeroes that conversation's unread count and saves the
 * last-read timestamp for the current user. Finally it posts notice 302, and a 3002 model carrying
 * the conversation so the conversation list can update.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;

import com.prirator.frame.common.util.Logger2;

public class NtyMessageHasBeenRead extends AbstractMessageProcessor {

	private final Logger2 logger = new Logger2(getClass().getSimpleName());
	
	@Override
	public void onMessage(TMProtocol tmProtocol) throws Throwable {
		try {
			Messages.MessageHasBeenReadNty msg = Messages.MessageHasBeenReadNty.parseFrom(tmProtocol.getBody());
			
			printReceived(tmProtocol.getHead(), msg);
			
			// 消息已读,收到推送
			Conversation conversationDB = new Conversation();
			Messages.LastChatTime lastChatTime = msg.getLastChatTime();
			
			conversationDB.setRecentId(lastChatTime.getTargetId());
			conversationDB.setRecentContactType(lastChatTime.getType().getNumber());
			conversationDB.setTimestamp(lastChatTime.getTimestamp());
			conversationDB.setUserId(getUserId());
			
			setUnread2Zero(conversationDB, false); // 更新会话消息未读为0
			// 更新最后已读时间戳
			lastTimestampDb().addOrUpdate(getUserId(), lastChatTime.getTargetId(), lastChatTime.getType().getNumber(), lastChatTime.getTimestamp());
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(302)));
			// 更新会话列表
			MessageModel modelSession = new MessageModel(3002);
			modelSession.setConversation(conversationDB);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, modelSession));
		} catch (Exception e) {
			e.printStackTrace();
			logger.exception(e);
		}
	}
}
