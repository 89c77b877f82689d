/*
 * Forwards messages from the Android phone to the user's PC (contact type 4) over the TCP
 * connection, first uploading any attached media or link cover image over HTTP. doRequest
 * dispatches by message type. Text and offline-file messages are stored through getSendDeviceMsg
 * and sent at once. Multimedia messages are stored, queued per user in map in timestamp order and
 * uploaded, and the upload callbacks decide when each one can be sent; media that finishes ahead
 * of an older pending upload waits in map_ready. onReceipt, onTimeout and notifyMessageSendFail
 * settle the send status, write it to the device-message table and post UI notices.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.DeviceMessage;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import json.JsonUtils;

import upload.UploadCallback;

import commonutil.StringUtils2;

/**
 * 多媒体文件上传成功回调后再发送设备消息到PC端
 */

public class ReqSendDeviceMessageProcessor extends
		AbstractHttpOperationSupportProcessor<MessageInfo, Void> {

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
	/**
	 * Scratch reference to the current user's pending list in map. doRequest reassigns it on every
	 * multimedia request, so it only holds that list right after that assignment.
	 */
	private List<MessageInfo> list_upLoadFileTime_device;
	/**
	 * Scratch reference to the current user's ready list from map_ready; uploadSuccess and
	 * notifyMessageSendFail reassign it before each use.
	 */
	private List<MessageInfo> list_upLoadFileTime_ready_device;
	/**
	 * Shared scratch holder for the last converted message; each send path overwrites it just
	 * before calling sendDeviceMsg.
	 */
	private DeviceMessage deviceMessage_file = new DeviceMessage();
	/**
	 * Orders MessageInfo by ascending timestamp; the lists in map and map_ready are re-sorted with
	 * it after changes.
	 */
	private MessageVMComparator msgComparator = new MessageVMComparator();

	/**
	 * Per user id, multimedia messages whose upload has started but which have not been sent yet,
	 * sorted oldest first. The head is the oldest message still outstanding.
	 */
	private  Map<String, List<MessageInfo> > map = new ConcurrentHashMap<>();
	/**
	 * Per user id, multimedia messages whose upload finished but which are held back while older
	 * ones in map are still pending.
	 */
	private  Map<String, List<MessageInfo> > map_ready = new ConcurrentHashMap<>();

	/**
	 * Sets status 0. For PC messages it drops the message from the pending queue, so if it was the
	 * last pending entry the held ready messages are released. It then persists the message and
	 * notifies the UI with model code 104.
	 */
	private void notifyMessageSendFail(MessageInfo messageInfo) {
		Integer chat_type = messageInfo.getContactType();
		messageInfo.setSendStatus(0);

		if (chat_type.equals(4)) {//改变发送状态值，更新数据库和UI
			List<MessageInfo> list = null;
			if (getUserId() != null) {
				list = map.get(getUserId());
			}

			if (list != null) {
				// Removes every pending entry that has the same server message id as the failed
				// message.
				for (Iterator<MessageInfo> iterator = list.iterator(); iterator.hasNext();) {
					MessageInfo s = iterator.next();
					if (s.getSvrMsgId().equals(messageInfo.getSvrMsgId())) {
						iterator.remove();
					}
				}
				map.remove(getUserId());
				map.put(getUserId(),list);
				
				// With nothing left uploading for this user, the held ready messages are converted
				// and sent in stored order.
				if (list.size() == 0) {
					if (map_ready.containsKey(getUserId())) {
						list_upLoadFileTime_ready_device = map_ready
								.remove(getUserId());
						if (list_upLoadFileTime_ready_device != null
								&& list_upLoadFileTime_ready_device.size() > 0) {
							for (MessageInfo l : list_upLoadFileTime_ready_device) {
								deviceMessage_file = getDeviceMessageModel(l);
								sendDeviceMsg(l, deviceMessage_file, false);
								try {
									// Pauses one second between consecutive sends on the calling
									// thread, so flushing n messages blocks for about n seconds.
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							map_ready.remove(getUserId());
						}
					}
				}
			}
			// Persists the failed state through Pb2DbBean and updates the conversation and
			// last-message summary for the PC contact.
			DeviceMessage deviceMessage = Pb2DbBean.messageToDeviceDb(messageInfo);
			updateConversation(messageInfo, false);
			MTDtManager.getDefault().setLastMsg(getUserId(), messageInfo, 4);
			DBHelper.getDefault().getDeviceMessageService().addOrUpdate(deviceMessage);
		}

		// Posted for every contact type, including requests refused in doRequest because the
		// connection was down.
		MTCoreData.getDefault().setMessageModel(new MessageModel(104, messageInfo));
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
	}

	/**
	 * Sends the stored message to the PC and returns the request id, or -1. A first send
	 * (redo=false) registers an AsynContent carrying messageInfo, so onReceipt and onTimeout can
	 * find it. redoRequest passes true and re-keys the existing content itself.
	 */
	private int sendDeviceMsg(MessageInfo messageInfo,DeviceMessage deviceMessage,boolean redo){
		try {

			// Any exception from building or sending, such as a builder setter rejecting a null
			// field, is caught below, reported through notifyMessageSendFail and turned into -1.
			Messages.DeviceMessage.Builder deviceMessageBuilder = Messages.DeviceMessage.newBuilder();
			deviceMessageBuilder.setMsg(deviceMessage.getMsg());
			deviceMessageBuilder.setMsgMeta(deviceMessage.getMeta());
			deviceMessageBuilder.setMsgType(Messages.MessageType.valueOf(deviceMessage.getMsgType()));
			deviceMessageBuilder.setTimestamp(deviceMessage.getTimestamp());
			deviceMessageBuilder.setSvrMsgId(deviceMessage.getSvrMsgId());
			deviceMessageBuilder.setFromEquipment(Messages.Equipment.MOBILE_ANDROID);
			deviceMessageBuilder.setToEquipment(Messages.Equipment.PC);

			String cmd = MTCmd.REQ_SEND_DEVICE_MESSAGES.getValue();
			int reqId;
			// messageInfo becomes content.parameter, which onReceipt casts back to MessageInfo.
			if (!redo) {
				// 30s响应
				reqId = asynSend(cmd, deviceMessageBuilder.build(), new AsynContent(cmd, 30, 30, 1, messageInfo));
			} else {
				reqId = asynSend(cmd, deviceMessageBuilder.build());
			}
			return reqId;
		} catch (Exception e) {
			// 发送失败
			notifyMessageSendFail(messageInfo);
			e.printStackTrace();
			logger.error(e);
			return -1;
		}
	}

	/**
	 * Uploads the file from the message's local mediaUrl, using the first multimedia descriptor's
	 * upload file type as the field. Success goes to uploadSuccess. Cancellation, failure or an
	 * exception thrown while queuing goes to notifyMessageSendFail. When called from doRequest,
	 * messageInfo and message are the same object.
	 */
	private void upLoad2HttpFileSrv(MessageInfo messageInfo, final String msgId,final MessageInfo message) {
		MessageMeta.MultiMediaDescriptor mediaDescriptor = messageInfo.getMsgMeta().getCustomMeta()
				.getMultiMedias().get(0);
		// A missing descriptor counts as an upload failure, so the message still leaves the
		// pending queue.
		if (StringUtils2.isNull(mediaDescriptor)) {
			logger.info("mediaDescriptor is null");
			uploadFailed(message);
			return;
		}
		String field = mediaDescriptor.getUploadFileType();

		try {
			addUploadTask(messageInfo.getMediaUrl(), field, new UploadCallback() {
				@Override
				public void onSuccessful(String taskId, String fileId) {
					logger.info("taskId :"+taskId );
					uploadSuccess(taskId, fileId,msgId,message);
				}
				// onProcess and onError leave the message untouched; only onCanceled, onFailure or
				// a thrown exception marks it failed.
				@Override
				public void onProcess(String uoloadId, long total, long count) {
				}
				@Override
				public void onCanceled(String taskId) {
					logger.info("taskId 音频上传取消:"+taskId );
					uploadCanceled(taskId,message);
				}
				@Override
				public void onError(String taskId, int errorCode, String message) {
				}
				@Override
				public void onFailure(String taskId, Throwable throwable) {
					logger.info("taskId 音频上传失败:"+taskId );
					uploadFailed(message);
				}
			});
		} catch (Exception e) {
			logger.info("音频上传有异常:");
			uploadFailed(message);
			e.printStackTrace();
			logger.error(e);
		}
	}


	/**
	 * Uploads a link message's cover image: the descriptor's field holds the local image path,
	 * uploaded as type picture. Link messages are not queued in map, so on success they are sent
	 * immediately, with no ordering against media messages.
	 */
	private void upLoadLinkUrl(MessageInfo messageInfo, final String msgId,final MessageInfo message) {
		MessageMeta.LinkUrlDescriptor linkUrlDescriptor = messageInfo.getMsgMeta().getCustomMeta()
				.getMultiLinkUrl();
		if (StringUtils2.isNull(linkUrlDescriptor)) {
			logger.info("linkUrlDescriptor is null");
			uploadLinkUrlFailed(message);
			return;
		}
		String field = linkUrlDescriptor.getField();

		try {
			addUploadTask(field, "picture", new UploadCallback() {
				@Override
				public void onSuccessful(String taskId, String fileId) {
					logger.info("linkUrl taskId :"+taskId );
					upLoadLinkUrlSuccess(taskId, fileId,msgId,message);
				}
				@Override
				public void onProcess(String uoloadId, long total, long count) {

				}
				@Override
				public void onCanceled(String taskId) {
					logger.info("linkUrl taskId 上传取消:"+taskId );
					uploadLinkUrlCanceled(taskId, message);
				}
				@Override
				public void onError(String taskId, int errorCode, String message) {

				}
				@Override
				public void onFailure(String taskId, Throwable throwable) {
					logger.info("linkUrl taskId 上传失败:"+taskId );
					uploadLinkUrlFailed(message);
				}
			});
		} catch (Exception e) {
			logger.info("linkUrl上传有异常:");
			uploadLinkUrlFailed(message);
			e.printStackTrace();
			logger.error(e);
		}
	}

	private void upLoadLinkUrlSuccess(String uploadId, String fileId,String msgId,MessageInfo messageInfo) {
		logger.info("upLoadLinkUrlSuccess taskId:"+uploadId +"\t fileId :"+fileId);
		MessageMeta.LinkUrlDescriptor linkUrlDescriptor = messageInfo.getMsgMeta().getCustomMeta()
				.getMultiLinkUrl();
		// A missing descriptor returns without sending and without marking failure.
		if (StringUtils2.isNull(linkUrlDescriptor)) {
			return;
		}

		// Changes the descriptor inside messageInfo's meta in place, so getDeviceMessageModel
		// serializes the uploaded file id instead of the local path.
		linkUrlDescriptor.setField(fileId);
		Integer chat_type = messageInfo.getContactType();

			if (chat_type.equals(4)) {
				deviceMessage_file = getDeviceMessageModel(messageInfo);
				sendDeviceMsg(messageInfo, deviceMessage_file, false);
			}
	}

	/**
	 * Runs when a media upload finishes. A PC message is sent only if nothing older is still
	 * uploading; otherwise it moves to map_ready. Example: A (t=1) and B (t=2) are pending and B
	 * finishes first. B is not the head, so it moves to ready and pending becomes [A]. When A
	 * finishes, it is the head and the only entry, so it joins ready as [A, B]. A and B are then
	 * sent one second apart, and both maps are cleared for the user.
	 */
	private void uploadSuccess(String uploadId, String fileId,String msgId,MessageInfo messageInfo) {
		logger.info("uploadSuccess taskId:"+uploadId +"\t fileId :"+fileId);

		MessageMeta.MultiMediaDescriptor mediaDescriptor = messageInfo.getMsgMeta().getCustomMeta()
				.getMultiMedias().get(0);
		if (StringUtils2.isNull(mediaDescriptor)) {
			return;
		}
		// Changes the descriptor inside the message's meta, so the later conversion carries the
		// uploaded file id.
		mediaDescriptor.setFileId(fileId);
		
		Integer chat_type = messageInfo.getContactType();

		if (chat_type.equals(4)){
			// Relies on doRequest having queued this message under the same user id, so that the
			// list exists.
			List<MessageInfo> list = map.get(getUserId());
			// Replaces the stored entry that has the same server id with this instance and re-sorts
			// the list, so the identity checks below compare against this object.
			for (Iterator<MessageInfo> iterator = list.iterator(); iterator.hasNext();) {
				MessageInfo s = iterator.next();
				if (s.getSvrMsgId().equals(messageInfo.getSvrMsgId())) {
					iterator.remove();
					break;
				}
			}
			list.add(messageInfo);
			Collections.sort(list,msgComparator);
		}
		
		if (chat_type.equals(4)){
			List<MessageInfo> list = map.get(getUserId());

			if (map_ready.containsKey(getUserId())){
				list_upLoadFileTime_ready_device = map_ready.get(getUserId());
			}else{
				list_upLoadFileTime_ready_device = new ArrayList<>();
			}
			
			// Identity comparison: after the replacement above, this instance is in the list, so
			// this tests whether it is the oldest pending message.
			if (messageInfo != list.get(0)){
				list.remove(messageInfo);
				list_upLoadFileTime_ready_device.add(messageInfo);

				Collections.sort(list,msgComparator);
				Collections.sort(list_upLoadFileTime_ready_device,msgComparator);
				if (map.containsKey(getUserId())){
					map.remove(getUserId());
				}
				map.put(getUserId(),list);

				if (map_ready.containsKey(getUserId())){
					map_ready.remove(getUserId());
				}
				map_ready.put(getUserId(),list_upLoadFileTime_ready_device);
				
				// Flushes the whole ready list once no upload is pending for the user.
				if (list.size() == 0){
					for (MessageInfo l : list_upLoadFileTime_ready_device){
						deviceMessage_file = getDeviceMessageModel(l);
						sendDeviceMsg(l, deviceMessage_file, false);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					map_ready.remove(getUserId());
				}else{
					// Compares the ready head and the pending head by identity. When they are the
					// same object, the ready head is sent and removed from ready, and the pending
					// list is left as is.
					if (list_upLoadFileTime_ready_device.get(0) == list.get(0)){
						String user_id = getUserId();
						deviceMessage_file = getDeviceMessageModel(list_upLoadFileTime_ready_device.get(0));
						sendDeviceMsg(list_upLoadFileTime_ready_device.get(0), deviceMessage_file, false);
						list_upLoadFileTime_ready_device.remove(0);
						map_ready.remove(user_id);
						map_ready.put(user_id,list_upLoadFileTime_ready_device);
					}
				}
			}else{
				// The head finished while newer uploads are still pending. It is sent at once and
				// dropped from the queue, and the ready list waits for a later completion or
				// failure to flush it.
				if (list.size() > 1){
					list.remove(messageInfo);
					deviceMessage_file = getDeviceMessageModel(messageInfo);
					sendDeviceMsg(messageInfo, deviceMessage_file, false);
					map.remove(getUserId());
					map.put(getUserId(),list);
					return;
				}else if(list.size() == 1){
					// The last pending upload finished, so it joins the ready list and everything
					// held is sent below in timestamp order.
					list.remove(messageInfo);
					list_upLoadFileTime_ready_device.add(messageInfo);
				}
			
				Collections.sort(list_upLoadFileTime_ready_device,msgComparator);
				// 发送ready集合中的消息
				for (MessageInfo l : list_upLoadFileTime_ready_device){
					deviceMessage_file = getDeviceMessageModel(l);
					sendDeviceMsg(l, deviceMessage_file, false);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Clearing both entries lets the next multimedia request start fresh lists for
				// this user.
				map_ready.remove(getUserId());
				map.remove(getUserId());
			}
		}
	}

	private void uploadCanceled(String uploadCancelId,MessageInfo messageInfo){
		logger.info("uploadCanceled taskId:"+uploadCancelId);
		uploadFailed(messageInfo);
	}

	private void uploadFailed(MessageInfo messageInfo){
		notifyMessageSendFail(messageInfo);
	}

	private void uploadLinkUrlCanceled(String taskId,MessageInfo messageInfo){
		logger.info("uploadCanceled taskId:"+taskId);
		uploadLinkUrlFailed(messageInfo);
	}

	private void uploadLinkUrlFailed(MessageInfo messageInfo){
		notifyMessageSendFail(messageInfo);
	}

	/**
	 * Handles the PC's response. It looks up the AsynContent registered by sendDeviceMsg by the
	 * response's client sequence id; its parameter is the MessageInfo that was sent. A response
	 * with no registered content goes straight to the base class.
	 */
	@Override
	public boolean onReceipt(TMProtocol protocol) {

		// 更新消息发送状态、更新UI、更新DB
		logger.info("onReceipt  getCliSeqId:"+ IdGenerator.toKey(protocol.getHead().getCliSeqId()));
		// 通过流水号获取内容
		AsynContent content = AsynTimeoutChecker.getDefault().findContent(IdGenerator.toKey(protocol.getHead().getCliSeqId()));
		if (content==null){
			logger.info("content == null");
			return super.onReceipt(protocol);
		}
		MessageInfo messageInfo = (MessageInfo)content.parameter;
		if (messageInfo==null){
			logger.info("message1 == null");
		}
		// Status 1 means sent; the 104 model notice lets the UI refresh this message.
		messageInfo.setSendStatus(1);
		MTCoreData.getDefault().setMessageModel(new MessageModel(104, messageInfo));
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));

		Integer chat_type = messageInfo.getContactType();
		if (chat_type.equals(4)) {
			DeviceMessage deviceMessage = Pb2DbBean.messageToDeviceDb(messageInfo);
			deviceMessage.setSendStatus(true);// 发送状态：0|false，未发送，1|true，已发送
			DBHelper.getDefault().getDeviceMessageService().addOrUpdate(deviceMessage);
			logger.info("time:" + deviceMessage.getTimestamp() + ";msg：" + deviceMessage.getMsg());
			// The last-timestamp record, stored under key 10105, is advanced only when no login is
			// in progress.
			if (!MTDtManager.getDefault().isInLogining()) {
				// 消息发送成功，更新lstimestamp
				lastTimestampDb().addOrUpdate(getUserId(), getUserId(), 10105L,
						messageInfo.getTimestamp());
			}
			// Refreshes the PC conversation summary and posts a 1065 notice for this user, the
			// same pair that onTimeout posts on failure.
			MTDtManager.getDefault().updateLastMsg(getUserId(), messageInfo, 4);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(getUserId(),1065)));
		}
		return super.onReceipt(protocol);
	}

	/**
	 * 转换MessageInfo为数据库DeviceMessage
	 */
	public DeviceMessage getDeviceMessageModel(MessageInfo messageInfo){
		// Pure conversion used for sends and resends. Unlike getSendDeviceMsg, it sets no chat
		// type and writes nothing to the database. An exception in any setter is only logged, so
		// the returned bean may be partly filled.
		DeviceMessage deviceMessage = new DeviceMessage();
		try {
				deviceMessage.setTimestamp(messageInfo.getTimestamp());
				deviceMessage.setUserId(getUserId());
				deviceMessage.setSvrMsgId(messageInfo.getSvrMsgId());
			if (StringUtils2.isNotNull(messageInfo.getResend())){
				deviceMessage.setResend(messageInfo.getResend());
			}
				// Literal equipment codes, from 4 and to 1; getSendDeviceMsg writes
				// MOBILE_ANDROID's number as the sender instead.
				deviceMessage.setFromEquipment(4);
				deviceMessage.setToequipment(1);
				deviceMessage.setPlay(false);
				deviceMessage.setLocalFile(messageInfo.getMediaUrl());
				deviceMessage.setMsg(messageInfo.getMessage());
				deviceMessage.setMeta(JsonUtils.toJson(MessageMeta.class, messageInfo.getMsgMeta()));
				deviceMessage.setMsgType(messageInfo.getMsgType().value());
			    // Any positive send status maps to true.
			    deviceMessage.setSendStatus(messageInfo.getSendStatus() > 0);
		}catch (Exception e){
			logger.warn("getDeviceMessageModel failed "+e);
		}
		return deviceMessage;
	}

	/**
	 * 转换MessageInfo为数据库DeviceMessage，并更新会话和数据库
	 */
	public DeviceMessage getSendDeviceMsg(MessageInfo messageInfo) {
		// Same conversion as getDeviceMessageModel, plus the chat type. It also updates the
		// conversation and last message and writes the row before the network send, so the message
		// appears locally even if the send then fails.
		DeviceMessage deviceMessage = new DeviceMessage();
		try {
				deviceMessage.setTimestamp(messageInfo.getTimestamp());
				deviceMessage.setUserId(getUserId());
				deviceMessage.setSvrMsgId(messageInfo.getSvrMsgId());
				if (StringUtils2.isNotNull(messageInfo.getResend())){
					deviceMessage.setResend(messageInfo.getResend());
				}
				deviceMessage.setFromEquipment(Messages.Equipment.MOBILE_ANDROID.getNumber());
				deviceMessage.setToequipment(1);
				deviceMessage.setPlay(false);
				deviceMessage.setLocalFile(messageInfo.getMediaUrl());
				deviceMessage.setMsg(messageInfo.getMessage());
				deviceMessage.setMeta(JsonUtils.toJson(MessageMeta.class, messageInfo.getMsgMeta()));
				deviceMessage.setMsgType(messageInfo.getMsgType().value());
			    deviceMessage.setChatType(messageInfo.getContactType());
			    deviceMessage.setSendStatus(messageInfo.getSendStatus() > 0);

			updateConversation(messageInfo, false);
			MTDtManager.getDefault().setLastMsg(getUserId(), messageInfo, 4);
			DBHelper.getDefault().getDeviceMessageService().addOrUpdate(deviceMessage);
		} catch (Exception e) {
			// An exception in any step skips the remaining ones, including the database write, and
			// still returns the partly filled bean.
			logger.error(e);
		}
		return deviceMessage;
	}


	@Override
	public Void doRequest(MessageInfo request) {
		// Sending needs both a live TCP connection and a completed reconnect; otherwise the
		// message is marked failed at once.
		if (tcpService().isConnected()&&(MTCoreService.isReconnectSuccess())) {
			Integer chat_type;
			chat_type = request.getContactType();
			// Only contact type 4 is handled. For other contact types, and for message types other
			// than text, multimedia and offline file, a connected request is neither sent nor
			// marked failed.
			if (chat_type.equals(4)) {
				if(request.getMsgType().equals(MTMessageType.TEXT)){
					// 判断是否是URL消息
					MessageMeta messageMeta =request.getMsgMeta();
					if (messageMeta != null && messageMeta.isLinkUrl()) {
						// Reads the link descriptor from a converted copy of the meta;
						// upLoadLinkUrl later reads and updates the descriptor on the request's
						// own meta.
						MessageMeta msg_Meta = JsonUtils.convert(messageMeta,MessageMeta.class);
						MessageMeta.LinkUrlDescriptor linkUrlDescriptor = msg_Meta.getCustomMeta().getMultiLinkUrl();
						// An empty field means no cover image. A field containing .jpg is uploaded
						// first as a cover image, and any other value is sent as it is.
						if (!StringUtils2.isNotEmpty(linkUrlDescriptor.getField())) {
							// 文字、链接发送到PC端
							sendDeviceMsg(request, getSendDeviceMsg(request), false);
						} else if (linkUrlDescriptor.getField().contains(".jpg")) { // 增加封面图片上传处理
							upLoadLinkUrl(request,request.getSvrMsgId(),request);
						} else {
							// 文字发送到PC端
							sendDeviceMsg(request, getSendDeviceMsg(request), false);
						}
					} else {
						sendDeviceMsg(request, getSendDeviceMsg(request), false);
					}
				}else if (request.getMsgType().equals(MTMessageType.MULTI_MEDIA)){
					MessageInfo message = request;
					// Stores the message and updates the conversation before the upload starts.
					deviceMessage_file = getSendDeviceMsg(message);
					// Appends to this user's pending queue and re-sorts it by timestamp before
					// uploading, so uploadSuccess can tell whether older media is still
					// outstanding.
					if (map.containsKey(getUserId())){
						list_upLoadFileTime_device = map.get(getUserId());
					}else{
						list_upLoadFileTime_device = new ArrayList<>();
					}
					list_upLoadFileTime_device.add(message);
					
					Collections.sort(list_upLoadFileTime_device,msgComparator);
					map.put(getUserId(),list_upLoadFileTime_device);
				
					upLoad2HttpFileSrv(message,message.getSvrMsgId(),message);
				}else if(request.getMsgType().equals(MTMessageType.OFFLINE_FILE)){
					sendDeviceMsg(request, getSendDeviceMsg(request), false);
				}
			}
		} else {
			// 发送失败
			MessageInfo message = request;
			notifyMessageSendFail(message);
		}
		return null;
	}


	@Override
	public void onTimeout(MessageInfo request) {
		MessageInfo messageInfo = request;
		// Runs when the 30 s window registered in sendDeviceMsg elapses with no response. The row
		// is stored as unsent, but the pending and ready queues are not touched.
		messageInfo.setSendStatus(0);
		Integer chat_type = messageInfo.getContactType();
		if (chat_type.equals(4)) {
			DeviceMessage deviceMessage = Pb2DbBean.messageToDeviceDb(messageInfo);
			deviceMessage.setSendStatus(false);// 发送状态：0|false，未发送，1|true，已发送

			DBHelper.getDefault().getDeviceMessageService().addOrUpdate(deviceMessage);

			MTDtManager.getDefault().updateLastMsg(getUserId(), messageInfo, 4);
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(getUserId(),1065)));

		}
		MTCoreData.getDefault().setMessageModel(new MessageModel(104, messageInfo));
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
		super.onTimeout(request);
	}

	/**
	 * Resends without registering a new AsynContent. If the send succeeds, the existing content
	 * moves from the old key to the new request id's key, so the later receipt or timeout still
	 * finds the original message. A non-PC contact type or a failed send leaves reqId at -1 and
	 * the old key in place.
	 */
	@Override
	public void redoRequest(String key, MessageInfo request) {
		MessageInfo messageInfo = request;
		int reqId = -1;
		// 发送消息
		Integer chat_type = messageInfo.getContactType();
		if (chat_type.equals(4)) {// 如果是保存到PC
			reqId = sendDeviceMsg(messageInfo, getDeviceMessageModel(messageInfo), true);
		}
		if (reqId != -1) {
			// 原key
			AsynContent content = AsynTimeoutChecker.getDefault().removeContent(key);
			AsynTimeoutChecker.getDefault().addAsynContent(IdGenerator.toKey(reqId), content);
			logger.info("resent message，and update content old key:"+key +" to new key :"+reqId);
		}
	}

	/** 发送的时间序列 */
	public class MessageVMComparator implements Comparator{

		/**
		 * Ascending by timestamp. A null argument or equal timestamps compare as 0, and a
		 * non-MessageInfo argument throws ClassCastException.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			MessageInfo user0=(MessageInfo)arg0;
			MessageInfo user1=(MessageInfo)arg1;
			if ((user0!=null)&&(user1!=null)){
				if(user0.getTimestamp()>user1.getTimestamp()){
					return 1;
				}else if(user0.getTimestamp()<user1.getTimestamp()){
					return -1;
				}
			}
			return 0;
		}
	}

}
