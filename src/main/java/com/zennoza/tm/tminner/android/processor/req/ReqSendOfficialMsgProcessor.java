/*
 * Sends a user's message to an official account and keeps the local store, conversation list and
 * UI in step with its outcome. When online, doRequest converts the view model to a database row
 * and sends it. When offline, or if building or sending throws, the message is marked unsent,
 * saved, and announced with model code 803. The MessageInfo travels in the AsynContent given to
 * asynSend; onReceipt recovers it by the packet's client sequence id, marks it sent and stores
 * status "1", while onTimeout stores status "0". Only contact type 3 is sent or persisted.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.OfficialAccountMsg;

import com.prirator.frame.common.util.Logger2;

import java.util.concurrent.TimeUnit;

public class ReqSendOfficialMsgProcessor extends AbstractHttpOperationSupportProcessor<MessageInfo, Void> {

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	/**
	 * Send status 0 is set for any contact type, but the store, conversation and notice work runs
	 * only for type 3; a null contact type throws NullPointerException.
	 */
	private void notifyMessageSendFail(MessageInfo message) {
		Integer contactType = message.getContactType();

		message.setSendStatus(0);
		if (contactType.equals(3)) {
			OfficialAccountMsg db = paraseMsgToDb(message);
			// paraseMsgToDb has already updated the conversation and last message, so both steps
			// run twice on this path.
			updateConversation(message, false);
			MTDtManager.getDefault().setLastMsg(message.getOfficialAccountId(), message, 3);
			officialMsgDb().addOrUpdate(db);
			// The model is stored in MTCoreData and then read back for the post, so the shared
			// core data keeps the latest model.
			MTCoreData.getDefault().setMessageModel(new MessageModel(803, message));
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
		}

	}

	/**
	 * Returns asynSend's value, or -1 after any exception, in which case the message has already
	 * gone through notifyMessageSendFail.
	 */
	private int sendOfficialMsg(MessageInfo msgInfo, OfficialAccountMsg msg, boolean isTimeOut) {
		int result = 0;
		try {
			long officialLastTime = lastTimestampDb().getDataTimestamp(getUserId(), msgInfo.getOfficialAccountId(), msgInfo.getContactType().intValue());
			// with a local clock close to server time the message's own timestamp is used,
			// otherwise the second latest message time of the conversation
			long createTime;
			// 1800000 ms is 30 minutes; for example, a local clock 10 minutes off (600000 ms) uses
			// the message timestamp minus one, while a clock an hour off uses the conversation's
			// second message time.
			if (Math.abs(System.currentTimeMillis() - TimeUtil.getServerTime()) < 1800000L) {
				createTime = msg.getTimestamp() - 1L;
			} else {
				createTime = MTDtManager.getDefault().getSecondMessageTime(msgInfo.getOfficialAccountId(), msgInfo.getContactType());
			}

			boolean noReadNum = false;
			// Only a createTime strictly later than the stored conversation timestamp schedules
			// the open-conversation call; an equal time does not.
			if (createTime > officialLastTime) {
				noReadNum = true;
			}
			if (noReadNum) {
				sendHasRead(msgInfo.getContactType(), msgInfo.getOfficialAccountId(), true);
			}
			Messages.OfficialAccountMessage.Builder request = Messages.OfficialAccountMessage.newBuilder();
			request.setFromType(Messages.OfficialMsgFromType.MSG_FROM_CLI_MSG);
			request.setFromUserId(msg.getFromUserId());
			request.setMeta(msg.getMeta());
			request.setMsg(msg.getMsg());
			request.setOfficialAccountId(msg.getOfficialAccountId());
			request.setSendId(msg.getSendId());
			request.setShowType(Messages.OfficialMsgShowType.OFFICIAL_MSG_SHOW_MSG);
			request.setSvrMsgId(msg.getSvrMsgId());
			request.setTimestamp(msg.getTimestamp());
			request.setTitle(msg.getTitle());
			String cmd = MTCmd.OFFICIAL_ACCOUNT_MESSAGE.getValue();
			// With isTimeOut true no AsynContent is attached, so this send lacks the context that
			// onReceipt and onTimeout use to recover the message.
			if (isTimeOut) {
				result = asynSend(cmd, request.build());
			} else {
				result = asynSend(cmd, request.build(), new AsynContent<>(cmd, 30, 30, 1, msgInfo));
			}
		} catch (Exception e) {
			result = -1;
			notifyMessageSendFail(msgInfo);
			e.printStackTrace();
			logger.error(e);
		}

		return result;
	}

	@Override
	public boolean onReceipt(TMProtocol packet) {
		logger.info("onReceipt  getCliSeqId:" + IdGenerator.toKey(packet.getHead().getCliSeqId()));

		// The receipt is matched by the client sequence id converted with IdGenerator.toKey; if
		// nothing matches, message stays null, the miss is only logged, and control goes straight
		// to the base handler.
		AsynContent content = AsynTimeoutChecker.getDefault().findContent(IdGenerator.toKey(packet.getHead().getCliSeqId()));
		if (content == null) {
			logger.info("content == null");
		}
		MessageInfo message = content == null ? null : (MessageInfo) content.parameter;
		if (message == null) {
			logger.info("message1 == null");
		}
		if (message != null) {
			// Status 1 and the 803 notice apply to every contact type; only type 3 also writes the
			// store and the last-message data.
			message.setSendStatus(1);
			// UI刷新消息
			MessageModel entity = new MessageModel(803, message);
			MTCoreData.getDefault().setMessageModel(entity);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
			if (message.getContactType().equals(3)) {
				// 更新数据库
				OfficialAccountMsg msg = paraseMsgToDb(message);
				msg.setStatus("1");
				officialMsgDb().addOrUpdate(msg);
				logger.info("Official_time:" + msg.getTimestamp() + ";Official_msg：" + msg.getMsg());
				// 更新时间戳表中最后一条消息的时间戳

				if (!MTDtManager.getDefault().isInLogining()) {
					lastTimestampDb().addOrUpdate(getUserId(), message.getOfficialAccountId(), 10102L, message.getTimestamp());
				}
				MTDtManager.getDefault().updateLastMsg(message.getOfficialAccountId(), message, 3);
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(message.getOfficialAccountId(), 1066)));
			}
		}

		return super.onReceipt(packet);
	}

	@Override
	public Void doRequest(MessageInfo msgInfo) {
		// When online, a message whose contact type is not 3 is neither sent nor marked failed,
		// and null is returned either way.
		if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
			if (msgInfo.getContactType().equals(3)) {

				OfficialAccountMsg msg = paraseMsgToDb(msgInfo);
				sendOfficialMsg(msgInfo, msg, false);
			}
		} else {
			notifyMessageSendFail(msgInfo);
		}
		return null;
	}

	@Override
	public void onTimeout(MessageInfo object) {
		// Status 0 is set for any contact type; for type 3 the row is stored as "0", the last
		// message is updated, and the 1066 and 803 notices are posted before the base handler
		// runs.
		object.setSendStatus(0);
		if (object.getContactType().equals(3)) {

			OfficialAccountMsg msg = paraseMsgToDb(object);
			msg.setStatus("0");
			officialMsgDb().addOrUpdate(msg);
			MTDtManager.getDefault().updateLastMsg(object.getOfficialAccountId(), object, 3);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(object.getOfficialAccountId(), 1066)));
			MessageModel entity = new MessageModel(803, object);
			MTCoreData.getDefault().setMessageModel(entity);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
		}
		super.onTimeout(object);
	}

	/**
	 * Besides building the row, this updates the conversation and last message, so every caller
	 * that only needs the row also changes the conversation list.
	 */
	public OfficialAccountMsg paraseMsgToDb(MessageInfo message) {
		OfficialAccountMsg msg = Pb2DbBean.messageVmToOfficialDb(getUserId(), message);
		updateConversation(message, false);
		MTDtManager.getDefault().setLastMsg(message.getOfficialAccountId(), message, 3);
		return msg;
	}

	/**
	 * Schedules the conversation open or close call through CmdWorker to run 100 milliseconds
	 * later, with the arguments captured as finals.
	 */
	public void sendHasRead(final int contactType, final String accountId, final boolean isOpen) {
		CmdWorker.runnableAfter(new Runnable() {

			@Override
			public void run() {
				MTSDKCore.getDefault().conversationOpenOrClosed(contactType, accountId, isOpen);
			}
		}, 100, TimeUnit.MILLISECONDS);
	}
}
