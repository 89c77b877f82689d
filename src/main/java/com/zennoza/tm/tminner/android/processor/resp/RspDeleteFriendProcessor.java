/*
 * Handles the server's reply to deleting a friend. dealwithFriendInfo loads the stored friend and
 * removes it from its group in the cached model. It then clears the friend's group id, remark and
 * no-disturb flag and saves the detail, notifies listeners with code 2000, and requests fresh user
 * info. onMessage afterwards updates the friend's stored status, deletes the relationship row and
 * posts events 402 and 3017 with the friend's id.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * 
 * 描述：［RspDeleteFriend］
 * 
 */

public class RspDeleteFriendProcessor extends AbstractProcessor {

	private final Logger2 logger= new Logger2(this.getClass().getSimpleName());
	
	private void dealwithFriendInfo(String friendUserId) {
		Friend nearlyFriend = DBHelper.getDefault().getFriendDb()
				.getFriend(getUserId(), friendUserId);

		// The group id read here decides which cached group the friend is removed from.
		String friendGroupId = nearlyFriend.getFriendGroupId();

		// A friend without a group id stops here, with no cache change, notice or user-info
		// request. onMessage still goes on to update status and delete the relationship.
		if (StringUtils2.isEmpty(friendGroupId)) {
			logger.warn("friend doesn't got friend group id, friendId:" + friendUserId);
			return;
		}

		AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();

		allFriendGroupsModel.deleteFriend(friendUserId, friendGroupId);

		// Blanking these fields leaves the stored friend with no group, remark or no-disturb
		// setting once the friendship is gone.
		nearlyFriend.setFriendGroupId("");
		nearlyFriend.setRemark("");
		nearlyFriend.setNoDisturb(false);
		MTDtManager.getDefault().addOrUpdateFriendDetail(nearlyFriend);

		IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
		if (midBizNotice != null) {
			midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
		}

		// Code 2000 posts the whole mutated friend-group model, matching the friend-group delete
		// handler.
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(
				2000, allFriendGroupsModel)));

		// 删除好友的时候需要刷新一下该好友信息
		MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(friendUserId);

		// This check only logs and changes nothing.
		if (StringUtils2.isEmpty(allFriendGroupsModel)
				|| StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
			logger.v("friend group is null or list is null");
		}
	}

	@Override
	public void onMessage(TMProtocol msg) throws Throwable {
		try {
			Messages.DeleteFriendRsp rsp = Messages.DeleteFriendRsp
					.parseFrom(msg.getBody());

			printReceived(msg.getHead(), rsp);

			String friendUserId = rsp.getFriendUserId();

			dealwithFriendInfo(friendUserId);

			DBHelper.getDefault().getFriendDb().getFriend(getUserId(),friendUserId);

			// This runs after dealwithFriendInfo, so the friend's detail has already been saved
			// with its group cleared before the status update.
			friendDb().updateFriendStatus(getUserId(),friendUserId);

			// The relationship is deleted using the user id held by MTCoreData rather than
			// getUserId().
			friendRelationshipDb().deleteRelationship(MTCoreData.getDefault().getUserid(),rsp.getFriendUserId());

			// Two separate events, 402 and 3017, are posted for the same friend id, one after the
			// other.
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getFriendUserId(),402)));

			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getFriendUserId(),3017)));
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
	}

}
