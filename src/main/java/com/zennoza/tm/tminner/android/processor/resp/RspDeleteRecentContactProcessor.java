/*
 * Handles the server's reply to deleting a recent conversation. If the cached conversation list is
 * non-empty, it deletes the stored conversation and removes the first matching cached entry. For
 * that entry it also deletes the row, clears its message cache and draft, and notifies the
 * mid-business listener. Event 302 is posted, the pending-reply entry may be dropped, and event
 * 3101 is posted with the recent id and the contact type's number. With no cached conversations,
 * nothing is deleted and no event is posted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Iterator;

import commonutil.StringUtils2;

/**
 * 
 * 描述：［RspDeleteRecentContact］
 * 
 */

public class RspDeleteRecentContactProcessor extends AbstractMessageProcessor {

	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	/**
	 * Contact type 1 selects the group last-message table and 0 the personal one. Any other value
	 * deletes nothing.
	 */
	private void deleteLastData(String recentId, int contactType) {
		if (contactType == 1) {
			lastGroupMessageDb().deleteLastMsgHasGoneConverstation(MTCoreData.getDefault().getUserid(), recentId);
		} else if (contactType == 0) {
			lastPersonMessageDb().deleteLastMsgHasGoneConverstation(MTCoreData.getDefault().getUserid(), recentId);
		}
	}

	@Override
	public void onMessage(TMProtocol msg) throws Throwable {
		try {
			Messages.DeleteRecentContactRsp rsp = Messages.DeleteRecentContactRsp
					.parseFrom(msg.getBody());

			printReceived(msg.getHead(), rsp);

			//更新内存
			AllConversationInfoModel allConversationInfoModel=MTCoreData.getDefault().getAllConversationInfoModel();

			// The whole cleanup, including the database delete, depends on the cached list being
			// non-empty.
			if(!StringUtils2.isEmpty(allConversationInfoModel)&&!StringUtils2.isEmpty(allConversationInfoModel.getConversationList())){

				// The stored conversation is looked up by user, recent id and the contact type's
				// numeric value, independent of what the cache holds.
				Conversation existConversation= DBHelper.getDefault().getConversationService().isExitChatContact(
						getUserId(),rsp.getRecentId(), rsp.getRecentContactType().getNumber());

				if(StringUtils2.isNotNull(existConversation)){
					conversationDb().deleteOne(existConversation);
				}

				for(Iterator<ConversationInfoModel> it=allConversationInfoModel.getConversationList().iterator();it.hasNext();){

					Conversation conversation=it.next().getConversation();

					// The stored numeric type is turned back into the enum so it can be compared
					// with the reply's type. Both the type and the recent id must match.
					if(Messages.RecentContactType.valueOf(conversation.getRecentContactType())
                            .equals(rsp.getRecentContactType())
                            &&conversation.getRecentId().equals(rsp.getRecentId())){
						conversationDb().deleteOne(conversation);
						it.remove();

						//删除Message缓存
						MTDtManager.getDefault().clearMessageCache(rsp.getRecentId(), rsp.getRecentContactType());

						// The listener comes from the inherited field, not from MTDtManager as in
						// the other handlers.
						IMidBizNotice iMidBizNotice= this.iMidBizNotice;

						if(iMidBizNotice!=null){
							iMidBizNotice.onPostAllConversions(allConversationInfoModel);
						}

						// The draft is deleted only when one exists for the same user, contact
						// type and recent id.
						if(DBHelper.getDefault().getChatDraftMsgService().
								getChatDraftMsg(conversation.getUserId(), conversation.getRecentContactType(),conversation.getRecentId())!=null){
							DBHelper.getDefault().getChatDraftMsgService().deleteDraftMsgById(conversation.getUserId(),
									conversation.getRecentContactType(), conversation.getRecentId());
						}

						// Only the first matching cached entry is removed.
						break;
					}

				}

				//删除会话的时候需要抛出对应的事件
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));

				//将待回复消息中的缓存清理
                if (MTDtManager.getDefault().isInPendReplyList(rsp.getRecentId())
                        && !AppConfig2.isPendReplyKept()) {
                    // The pending-reply user is removed only when the id is in the pending list
                    // and the configuration does not keep pending replies.
                    MTSDKCore.getDefault().deletePendReplyUser(rsp.getRecentId());
                }

				HashMap<String,Object> hashMap = new HashMap<>();
				hashMap.put("recentId",rsp.getRecentId());
				hashMap.put("contactType",rsp.getRecentContactType().getNumber());
				// Event 3101 is posted even if no cached entry matched, as long as the cached list
				// was non-empty.
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(3101,hashMap)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
	}
}
