package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.FileInfo;
import greendao.gen.LastPersonMessage;
import greendao.gen.LastTimestamp;
import greendao.gen.PersonMessage;
import greendao.gen.PersonalFileInfo;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;
import json.JsonUtils;

/**
 * Handles fetch-missing-message responses for person messages. Messages are gathered into a list
 * during parsing and written to the database in dump2Db.
 */
public class RspFetchMissingMsgProcessor extends AbstractMessageProcessor{
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    /**
     * Holds the result of the most recent setLastMsg call in dealwithFetchMsg. dump2Db reads it to
     * decide whether to refresh the conversation list.
     */
    boolean notDeplicate = false;
    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {

        List<PersonMessage> dumpingPersonMsg = new ArrayList<>();

        try {
            Messages.FetchMissingMessageRsp fetchMissingMessageRsp = Messages.FetchMissingMessageRsp
                    .parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), fetchMissingMessageRsp);
            // Only responses with reqId 0 are processed. For any other reqId the list stays empty
            // and nothing is stored.
            if (fetchMissingMessageRsp.getReqId() == 0){   // 一般模式
                dealwithFetchMsg(dumpingPersonMsg, fetchMissingMessageRsp);
                onSensorsData(fetchMissingMessageRsp);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            logger.error(ex);

        } finally {
            logger.v("RxBusManager  asynDump2Db PersonMessage ");
            // This runs in finally so messages collected before an exception are still persisted.
            // It also runs with an empty list.
            dump2Db(dumpingPersonMsg);
        }
    }

    public void onSensorsData(Messages.FetchMissingMessageRsp fetchMissingMessageRsp){

        if (!TmTrackReporter.isConnectedFlag) {
            return;
        }


        if (fetchMissingMessageRsp.getMessageCount() > 0) {
            for (Messages.Message message: fetchMissingMessageRsp.getMessageList()) {

                // Only messages with processFlag set are reported, the same filter used when
                // storing.
                if (message.getProcessFlag()){

                    // Calling equals on the message id tolerates a null session id. The emptiness
                    // check stops an empty id from matching.
                    if (message.getSvrMsgId().equals(TmTrackReporter.currentSessionId)
                            && StringUtils2.isNotEmpty(TmTrackReporter.currentSessionId)){

                        onSensorsPushClick(message);

                    }

                    TmTrackReporter.reportMsgReceive(message, "2");
                }
            }
        }
    }

    public void onSensorsPushClick(Messages.Message message){


        String messageParams = MTDtManager.getDefault().messageParams;

        if (!StringUtils2.isNotEmpty(TmTrackReporter.currentSessionId) ||
                !StringUtils2.isNotEmpty(messageParams)){

            return;
        }

        TmTrackReporter.reportPushClickResult(message);


        // Clearing the session id means the push-click result is reported at most once per id.
        TmTrackReporter.currentSessionId = "";

    }

    /**
     * The id map is used as a set. Only the keys matter, and the values are stored as null.
     */
    public boolean isExist(String svrMsgId) {
        return MTDtManager.getDefault().getPersonMsgIds().containsKey(svrMsgId);
    }

    private void processPushMsg(PersonMessage message) {
    	String onClickPushMsgId = MTDtManager.getDefault().onClickPushMsgId;
        // Posts 3077 only for the push the user opened. Clearing the id stops later fetches from
        // posting it again.
        if (StringUtils2.isNotEmpty(onClickPushMsgId) && onClickPushMsgId.equals(message.getSvrMsgId())) {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(onClickPushMsgId, 3077)));
        	MTDtManager.getDefault().onClickPushMsgId = "";
        }
    }
    
    /**
	 * 处理当本地已经存在了此消息
	 */
	private void processRepeatMsg(PersonMessage message) {
		// Does nothing when the message has no stored row.
		PersonMessage dbModel = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(), message.getSvrMsgId());
		if (dbModel != null) {
			personMsgDb().addOrUpdate(message);
			
			LastPersonMessage lastTemp = MessageConverter.toLastPersonMessage(message);
			lastPersonMessageDb().addOrUpdate(lastTemp);
			
			final MessageInfo messageInfo = new MessageInfo();
			messageInfo.parseFrom(message);
			MessageDecoder.handleMessageInfo(getUserId(), messageInfo);
			// The conversation key is the friend uid. If that is empty or equals this user's id,
			// the recipient id is used instead.
			String key = message.getFriendUid();
			if (StringUtils2.isEmpty(key) || key.equals(getUserId())) {
				key = message.getToUserId();
			}
			MessageInfo lastest = MTDtManager.getDefault().lastestMessage(key, 0);
			// When the message is older than the cached latest one, it is stored but the last
			// message and the conversation are left unchanged.
			if (lastest != null && lastest.getTimestamp() > messageInfo.getTimestamp()) {
				return;
			}
			final boolean flag = MTDtManager.getDefault().setLastMsg(key, messageInfo, 0);
			// The conversation update and the unread notice are suppressed while logging in.
			if (flag && !MTDtManager.getDefault().isInLogining()) {
				final ConversationInfoModel info = updateConversation(messageInfo, true);
				if (StringUtils2.isNotNull(info) && !info.isWindowOpend()) {
					// 如果没有打开窗口,通知新消息（消息中心列表及总未读消息）
					BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
				}
			}
		}
	}
    
    private boolean isSendMsg(MessageInfo msg) {
		if (msg != null) {
			String fromUserId = msg.getFromUserId();
			if (StringUtils2.isNotEmpty(fromUserId) && StringUtils2.isNotEmpty(getUserId()) && fromUserId.equals(getUserId())) {
				return true;
			}
		}
		return false;
	}

	private void processOfflineFile(String svrMsgId, MessageMeta.MultiMediaDescriptor descriptor, boolean sendComplete) {
		if (descriptor.getFileId() == null) {
			return;
		}
		// Skipping when a row already exists keeps a repeated fetch from resetting a file's
		// status.
		if (fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), descriptor.getFileId(), svrMsgId)) {
			return;
		}
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileExt("");
		fileInfo.setFileId(descriptor.getFileId());
		fileInfo.setUserId(getUserId());
		fileInfo.setFileName(descriptor.getFileName());
		fileInfo.setFileSize(descriptor.getSize().longValue());
		fileInfo.setIndex(svrMsgId);
		// Files sent by this user are marked complete. Received files start as not downloaded.
		if (sendComplete) {
			fileInfo.setFileStatus(FileDowmloadCode.SEND_COMPLETE.getCode() + "");
		} else {
			fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
		}
		fileInfoDb().addOrUpdate(getUserId(), descriptor.getFileId(), fileInfo);
	}

	private void processPersonalFile(MessageMeta.MultiMediaDescriptor descriptor, MessageInfo messageInfo) {
		// Personal file records are kept only when the SDK config enables them.
		if (!MTDtManager.getDefault().getSdkConfig().personalFileEnabled) {
			return;
		}
		if (DBHelper.getDefault().getPersonalFileInfoService().isExitPersonFileInfo(getUserId(), descriptor.getFileId(), messageInfo.getSvrMsgId())) {
			return;
		}
		PersonalFileInfo personalFileInfo = new PersonalFileInfo();
		personalFileInfo.setFileId(descriptor.getFileId());
		personalFileInfo.setUserId(getUserId());
		personalFileInfo.setFileTime(messageInfo.getTimestamp());
		personalFileInfo.setFromUserId(messageInfo.getFromUserId());
		personalFileInfo.setToUserId(messageInfo.getToUserId());
		personalFileInfo.setSvrMsgId(messageInfo.getSvrMsgId());
		DBHelper.getDefault().getPersonalFileInfoService().addOrUpdate(getUserId(), descriptor.getFileId(),
				messageInfo.getSvrMsgId(), personalFileInfo);
	}
    
    /**
     * Message rows are written first, then their ids are cached, then last-message rows are
     * written in one batch, and finally the list is refreshed if notDeplicate is set.
     */
    protected void dump2Db(List<PersonMessage> dumpingPersonMsg) {
        // person message
        personMsgDb().insertOrReplaceTX(dumpingPersonMsg);
		List<LastPersonMessage> lastPersonList = new ArrayList<>();
        for (PersonMessage message : dumpingPersonMsg) {
            MTDtManager.getDefault().getPersonMsgIds().put(message.getSvrMsgId(), null);
            
            LastPersonMessage lastTemp = MessageConverter.toLastPersonMessage(message);
            lastPersonList.add(lastTemp);
            
        	final MessageInfo messageInfo = new MessageInfo();
        	messageInfo.parseFrom(message);
        	// 处理离线文件
    		if (Messages.MessageType.OFFLINE_FILE.getNumber() == messageInfo.getMsgType().value()) {
    			// Only the first multimedia descriptor of an offline-file message is recorded.
    			MessageMeta.CustomMeta meta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class).getCustomMeta();
    			MessageMeta.MultiMediaDescriptor m = null;
    			if (meta != null && meta.getMultiMedias() != null && !meta.getMultiMedias().isEmpty()) {
    				m = meta.getMultiMedias().get(0);
    			}
    			if (m != null) {
    				if (isSendMsg(messageInfo)) {
    					processOfflineFile(messageInfo.getSvrMsgId(), m, true);
    				} else {
    					processOfflineFile(messageInfo.getSvrMsgId(), m, false);
    				}
    				processPersonalFile(m, messageInfo);
    			}
    		}
    		MessageDecoder.handleMessageInfo(getUserId(), messageInfo);
        }
		lastPersonMessageDb().insertOrReplaceTX(lastPersonList);
		if (notDeplicate) {
			showConversationItem(true);
		}
    }
    
	private void dealwithFetchMsg(List<PersonMessage> dumpingPersonMsg, Messages.FetchMissingMessageRsp fetchMissingMessageRsp) throws Exception {
        if (fetchMissingMessageRsp.getMessageCount() > 0) {
		    /** 解析消息体 */
            for (Messages.Message msg : fetchMissingMessageRsp.getMessageList()) {
                PersonMessage personMessage = new PersonMessage();           // 模型转换: Messages.Message ---> PersonMessage
                Pb2DbBean.toFriendMessage(personMessage, msg);
				// 设置消息离线所属用户
				personMessage.setUserId(getUserId());
				// 询盘分配消息：发送方不是自己时好友UID取发送方，否则取接收方
				if (msg.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2N || msg.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2A
						|| msg.getMsgType() == Messages.MessageType.INQUIRY_ASSIGN_B2O) {
					if (!msg.getUserId().equals(getUserId())) {
						personMessage.setFriendUid(msg.getUserId());
					} else {
						personMessage.setFriendUid(msg.getToUserId());
					}
				}
				// Messages without processFlag are neither stored nor cached.
				if (msg.getProcessFlag()) {
					// A message already in the id cache is never added again. The stored row is
					// overwritten only when the incoming copy was sent by this user and is not
					// unread while the stored copy is still unread.
					if (isExist(personMessage.getSvrMsgId())) {
						logger.v("RxBusManager  isExist PersonMessage ");
						// 用于处理，当前消息数据库中存在的过程序
						if (MessageDecoder.isSentByMe(personMessage) && !MessageDecoder.isUnread(personMessage)) {
							PersonMessage dbModel = personMsgDb().findPersonMsgByMsgId(MTCoreData.getDefault().getUserid(),
									personMessage.getSvrMsgId());
							if (MessageDecoder.isUnread(dbModel)) {
								processRepeatMsg(personMessage);
							}
						}
						continue;
					}
					/** 如果有某条消息本人给自己的消息忽略.询盘分配消息除外*/
					if (personMessage.getFriendUid().equals(personMessage.getToUserId())
							&& (personMessage.getMsgType() != MTMessageType.INQUIRY_ASSIGN_B2N.value()
							&& personMessage.getMsgType() != MTMessageType.INQUIRY_ASSIGN_B2O.value()
							&& personMessage.getMsgType() != MTMessageType.INQUIRY_ASSIGN_N2B.value())) {
						logger.v("RxBusManager  isExist 自己发给自己的 PersonMessage ");
						continue;
					}
	
					processPushMsg(personMessage);
					// The id is cached before the dump so that a duplicate later in the same
					// response is caught by isExist.
					MTDtManager.getDefault().getPersonMsgIds().put(personMessage.getSvrMsgId(), null);
					dumpingPersonMsg.add(personMessage);
					/**更新item最后一条信息*/
					final MessageInfo messageInfo = new MessageInfo();
					messageInfo.parseFrom(personMessage);
					String key = personMessage.getFriendUid();
					if (StringUtils2.isEmpty(key) || key.equals(getUserId())) {
						key = personMessage.getToUserId();
					}
					// An older message is still stored because it was already queued, but it does
					// not replace the cached last message.
					final MessageInfo lastest = MTDtManager.getDefault().lastestMessage(key, 0);
					if (lastest != null && lastest.getTimestamp() > messageInfo.getTimestamp()) {
						continue;
					}
	
					// Only the last message that reaches this line sets the flag, so a later false
					// replaces an earlier true from the same response.
					this.notDeplicate = MTDtManager.getDefault().setLastMsg(key, messageInfo, 0);
				}
			}
        }
    }
	
	/**
	 * 显示消息到会话列表
	 */
	private void showConversationItem(boolean notifyList) {
		try {
			final AllConversationInfoModel all = MTCoreData.getDefault().getAllConversationInfoModel();
			if (StringUtils2.isNull(all)) {
				return;
			}
			List<ConversationInfoModel> conversationInfoModels = all.getConversationList();
			// The shared list is locked while unread counts are recomputed.
			synchronized (conversationInfoModels) {
				for (ConversationInfoModel conversationInfoModel : conversationInfoModels) {
					Conversation conversation = conversationInfoModel.getConversation();
					// Type 1 is counted from group messages, 0 from person messages and 3 from
					// official messages. Any other type keeps the model's current unread count.
					Integer contactType = conversation.getRecentContactType();
					long lastUpdateTime = lastTimestampDb().getDataTimestamp(conversation.getUserId(),
							conversation.getRecentId(), contactType);
					int unreadCount = conversationInfoModel.getUnread();
					if (contactType.equals(1)) {
						unreadCount = lastGroupMessageDb().getUnReadMsgCountByGroupId(conversation.getUserId(),
								conversation.getRecentId(), lastUpdateTime);
					} else if (contactType.equals(0)) {
						if (MessageDecoder.isUnreadIgnored(conversation)) {
							unreadCount = 0;
						} else {
							unreadCount = lastPersonMessageDb().getUnreadCountByUserId(conversation.getUserId(),
									conversation.getRecentId(), lastUpdateTime);
						}
					} else if (contactType.equals(3)) {
						unreadCount = officialMsgDb().unreadCount(conversation.getUserId(), conversation.getRecentId(),
								lastUpdateTime);
					}
					conversationInfoModel.setUnread(unreadCount);
					// Posts one 306 notice for each conversation that has unread messages.
					if (unreadCount > 0) {
						BizRxBus.getDefault().post(
								new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(conversation.getRecentId(),
										306)));
					}
				}
			}
			if (notifyList) {
				// The list is sorted before it is handed to the listener, so the listener receives
				// it in final order.
				all.sort(null);
				// 通知列表并获取到最终排序好的列表
				if (this.iMidBizNotice != null) {
					this.iMidBizNotice.onPostAllConversions(all);
				}

				final MessageModel msg = new MessageModel(1053);
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msg));
			}
			final MessageModel msgModel = new MessageModel(302);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, msgModel));
			logger.v("isInLogining set false");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
	}
    
    private void updateFetchFriendTimestamp(long timestamp) {
		try {
			LastTimestamp lastTimestamp = new LastTimestamp();
			lastTimestamp.setContactId(getUserId());
			lastTimestamp.setTimestamp(timestamp);
			lastTimestamp.setUserId(getUserId());
			lastTimestamp.setType(10100L);
			lastTimestampDb().addOrUpdate(lastTimestamp);
		} catch (Throwable e) {
			e.printStackTrace();
			logger.warn(String.valueOf(e));
		}
	}
}
