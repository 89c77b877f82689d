/*
 * Handles the server's reply to changing a member's nickname in a group. onMessage clears the
 * pending timeout entry for the request, decodes the reply and hands the rest to CmdWorker as a
 * Runnable. That Runnable updates the member's stored nickname, then scans the group's members to
 * post two UI notices. Its body is bracketed by NBSRunnableInstrumentation pre and suf calls.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.GroupUser;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

public class RspUpdateGroupNickNameProcessor extends AbstractProcessor {
	
	private final Logger2 logger =  new Logger2(getClass().getSimpleName());

	@Override
	public void onMessage(TMProtocol pro) throws Throwable {
		try {
			// Removes the "UpdateGroupNickNameReq" entry first, so the timeout checker stops
			// waiting for this request once a reply arrives, even if decoding then fails.
			AsynTimeoutChecker.getDefault().removeContent("UpdateGroupNickNameReq");
			Messages.UpdateGroupNickNameRsp rsp = Messages.UpdateGroupNickNameRsp.parseFrom(pro.getBody());
			printReceived(pro.getHead(), rsp);

			CmdWorker.runnable(new Runnable() {
				public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

				@Override
				public void run() {
					NBSRunnableInstrumentation.preRunMethod(this);
					//更新群用户DB
					String userId = getUserId();
					// Looks up the row by the current user, the group and the member from the
					// reply, then writes it back with the new nickname.
					GroupUser groupUser = groupDb().getGroupUser(userId, rsp.getGroupId(), rsp.getUserId());
					groupUser.setGroupNickName(rsp.getNewGroupNickName());
					groupDb().addOrUpdateGroupUser(groupUser);

					//通知ui更新
					List<GroupUser> groupUsers = groupDb().getAllGroupUsers(userId, rsp.getGroupId());

					// Only when the member is found among the group's users are two notices
					// posted: code 1071 with the member's id and 1070 with the group id. The loop
					// ends after the first match.
					for(GroupUser item : groupUsers) {
						if(item.getFriendUserId().equals(rsp.getUserId())) {
							BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(item.getFriendUserId(), 1071)));
							BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getGroupId(), 1070)));
							break;
						}
					}
					NBSRunnableInstrumentation.sufRunMethod(this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			logger.logError(e.getMessage());
		}
	}
}
