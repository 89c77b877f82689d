/*
 * Handles a server response carrying a page of official-account messages. It parses the protobuf
 * body, and unless the page is a pull-down sync it saves the last message's timestamp and, when
 * more remain and the user is logged in, requests the next page. Each message becomes a database
 * entity and a MessageInfo, the account's last message moves forward when an incoming one is not
 * older, and the conversation is refreshed with a notice if its window is closed. Sync pages are
 * published as a pull-down result instead. The finally block stores whatever entities were built,
 * acknowledges new ones and may record the fetch time.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.local.LocalFetchMessageMonitorProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchOfficialMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;
import greendao.gen.OfficialAccountMsg;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

public class RspFetchOfficialAccountMsgProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {

        // These are declared outside the try so the finally block can still persist them when
        // parsing or conversion throws part-way; an empty account id returns early with the list
        // still empty.
        List<OfficialAccountMsg> officialAccountMsgs = new ArrayList<>();
        String officialAccountId = "";
		boolean hasMore = false;
		boolean syncFlag = false;
        try {
            Messages.FetchOfficialAccountMessageRsp fetchOfficialAccountMessageRsp = Messages.FetchOfficialAccountMessageRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), fetchOfficialAccountMessageRsp);
			hasMore = fetchOfficialAccountMessageRsp.getHasMore();

            officialAccountId = fetchOfficialAccountMessageRsp.getOfficialAccountId();
			if (StringUtils2.isEmpty(officialAccountId)) {
				return;
			}
			// Sync is true only when the flag is present and set, so a response without the flag
			// counts as an ordinary fetch.
			syncFlag = fetchOfficialAccountMessageRsp.hasSyncFlag() && fetchOfficialAccountMessageRsp.getSyncFlag();

			if (fetchOfficialAccountMessageRsp.getMessageCount() > 0) {
				// The final element's timestamp, as the response lists it, is handed to the
				// request processor as this account's cursor for the next fetch.
				long lastFetchMissingMsgTid = fetchOfficialAccountMessageRsp.getMessage(fetchOfficialAccountMessageRsp.getMessageCount() - 1).getTimestamp();
				if (!syncFlag) { // 非下拉同步时更新本地时间戳并继续拉取
					if (hasMore) {
						((ReqFetchOfficialMessageProcessor) MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT.getProcessor()).updateOfficialFetchBeforeTimestamp(officialAccountId, lastFetchMissingMsgTid);
						MessageConverter.markHasMore(officialAccountId, 3);
					}
					// This reads hasMore again from the response, which is the same value as the
					// local flag, and it also needs a login status of at least 1 before the next
					// page is requested.
					if (fetchOfficialAccountMessageRsp.getHasMore() &&
								MTDtManager.getDefault().getLoginStatus() >= 1)
						CmdWorker.doRequest(
								MTCmd.sendProcessor(MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT).getProcessor(),
								officialAccountId);
				}

				/** 解析消息体 */
				boolean b= false;
				// Every message is added to the persist list, including those skipped below for
				// being older than the stored last message.
				for (Messages.OfficialAccountMessage message : fetchOfficialAccountMessageRsp.getMessageList()) {
					OfficialAccountMsg officialAccountMsg = new OfficialAccountMsg();
					Pb2DbBean.toOfficialAccountMsg(officialAccountMsg, message);
					officialAccountMsg.setUserId(getUserId());
					officialAccountMsg.setStatus("1");
					officialAccountMsgs.add(officialAccountMsg);
					MessageInfo messageInfo = new MessageInfo();
					messageInfo.parseFrom(officialAccountMsg);
					// The latest message is looked up again on each pass, so a message set earlier
					// in this loop is compared against later ones.
					final MessageInfo lastest = MTDtManager.getDefault().lastestMessage(officialAccountId,
							3);
					// Equal timestamps are not skipped, so a message with the same time replaces
					// the stored last message.
					if (lastest != null && lastest.getTimestamp() > messageInfo.getTimestamp()) {
						continue;
					}
					// b keeps only the result of the most recent setLastMsg call that ran, not
					// whether any call succeeded.
					b = MTDtManager.getDefault().setLastMsg(officialAccountMsg.getOfficialAccountId(), messageInfo,
							3);
				}
				// The conversation update and notice are skipped entirely while a login is in
				// progress.
				if (b && !MTDtManager.getDefault().isInLogining()) {
					final ConversationInfoModel info = updateConversation(
							MTDtManager.getDefault().lastestMessage(officialAccountId,
									3),
							true);
					if (StringUtils2.isNotNull(info) && !info.isWindowOpend()) {
						// 如果没有打开窗口,通知新消息（消息中心列表及总未读消息）
						BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
					}
				}
			}

			if (syncFlag) {
				notifyPullDownResult(officialAccountId, officialAccountMsgs);
			}
        } catch (Exception ex) {

            ex.printStackTrace();
            logger.error(ex);

        } finally {
            logger.debug("asynDump2Db" + officialAccountId);
            // hasMore or syncFlag is passed as isPullUpToRefresh, so only a final, non-sync page
            // records the fetch time.
            asynDump2Db(officialAccountMsgs, hasMore || syncFlag, officialAccountId);
        }
    }

    private void notifyPullDownResult(String officialAccountId, List<OfficialAccountMsg> officialAccountMsgs) {
		List<MessageInfo> msgList = new ArrayList<>();
		// The loop walks backwards, so listeners receive the messages in reverse of the response
		// order.
		for (int index = officialAccountMsgs.size() - 1; index >= 0; index--) {
			OfficialAccountMsg entity = officialAccountMsgs.get(index);
			MessageInfo msg = new MessageInfo();
			msg.parseFrom(entity);
			msgList.add(msg);
		}
		Map<String, List<MessageInfo>> pulldownSet = new HashMap<>();
		pulldownSet.put(officialAccountId, msgList);
		MessageModel model = new MessageModel(pulldownSet, 801);
		// The model is stored in MTCoreData as well as posted on the bus.
		MTCoreData.getDefault().setMessageModel(model);
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, model));
	}

    private void asynDump2Db(List<OfficialAccountMsg> officialAccountMsgs, boolean isPullUpToRefresh, String officialAccountId) {
		// This is the stored timestamp of type 3 for this user and account. Only newly inserted
		// messages later than it are acknowledged; for example, with a stored value of 1000, a
		// message at 1200 is acknowledged and one at 900 is not.
		long lastUpdateTime = lastTimestampDb().getDataTimestamp(getUserId(), officialAccountId,
				3L);
		List<Messages.ReceivedOfficialMsg> receivedOfficialMsgs = new ArrayList<>();
		for (OfficialAccountMsg officialAccountMsg : officialAccountMsgs) {
			// A false insert is treated as a duplicate, so that message is neither acknowledged
			// nor counted further.
			boolean insertSucc = officialMsgDb().insert(officialAccountMsg);
			if (!insertSucc) {
				logger.info("插入公众号离线消息时候发现重复");
				continue;
			}
			if (officialAccountMsg.getTimestamp() > lastUpdateTime) {
				Messages.ReceivedOfficialMsg.Builder builder = Messages.ReceivedOfficialMsg.newBuilder();
				builder.setOfficialId(officialAccountMsg.getOfficialAccountId());
				builder.setSendId(officialAccountMsg.getSendId());
				receivedOfficialMsgs.add(builder.build());
			}
		}
		logger.debug("插入群离线消息" + officialAccountId);
		((LocalFetchMessageMonitorProcessor) MTCmd.LOCAL_FETCHMESSAGEMONITOR.getProcessor())
				.onFetchResp(Messages.RecentContactType.OFFICIAL_ACCOUNT, officialAccountId, isPullUpToRefresh);
		// The acknowledgement request is sent only when at least one new message qualified.
		if (StringUtils2.isNotNull(receivedOfficialMsgs) && receivedOfficialMsgs.size() > 0) {
			MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MSG_RECEIVE).getProcessor()
					.doRequest(receivedOfficialMsgs);
		}
		// 更新获取离线消息最新记录
		if (!isPullUpToRefresh) {
			// Current time, not the newest message time, is what gets recorded.
			updateFetchOfficialMessageTimestamp(TimeUtil.currentTimeMillis(), officialAccountId);
		}
	}

	/**
	 * Writes a LastTimestamp of type 10102 for this user and contact; any Throwable is logged as a
	 * warning instead of propagating, so a failed write does not break the dump.
	 */
	private void updateFetchOfficialMessageTimestamp(long timestamp, String contactId) {
		try {
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setContactId(contactId);
            lastTimestamp.setTimestamp(timestamp);
            lastTimestamp.setUserId(getUserId());
            lastTimestamp.setType(10102L);
            lastTimestampDb().addOrUpdate(lastTimestamp);

            AllConversationInfoModel all = MTCoreData.getDefault().getAllConversationInfoModel();
			if (StringUtils2.isNull(all)) {
				return;
			}
			StringUtils2.isNull(all.getConversationList());
		} catch (Throwable e) {
			e.printStackTrace();
			logger.warn(String.valueOf(e));
		}
	}
}
