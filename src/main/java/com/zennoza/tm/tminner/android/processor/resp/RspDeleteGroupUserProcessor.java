/*
 * Handles the server's reply to removing users from a group. After parsing on the calling path,
 * the work is queued on CmdWorker as a Runnable. If the current user is among the removed ids, the
 * group is marked kicked, event 118 is posted, the cached group is refreshed, the group leaves its
 * divide with a 2001 notice, and the handler returns. Otherwise it reports department-member or
 * admin failures as 903 or 904. It also deletes removed members from storage, posts 406 when the
 * reply answers the tracked request, and always ends with events 208 and 209.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Group;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

/**
 * 
 * 描述：［RspDeleteGroupUser］
 * 
 */

public class RspDeleteGroupUserProcessor extends AbstractProcessor {


	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	@Override
	public void onMessage(final TMProtocol message) throws Throwable {
		try {
			final Messages.DeleteGroupUserRsp rsp = Messages.DeleteGroupUserRsp
					.parseFrom(message.getBody());
			printReceived(message.getHead(), rsp);
			// The current user id and both lists are captured before the Runnable is queued. The
			// Runnable reads these captured values rather than re-reading them later.
			final String userId = getUserId();
			final List<Messages.DeleteFailedGroupUser> deleteFailedGroupUserList = rsp.getGroupUsersList();
			final List<String> idList = rsp.getUserIdsList();

			CmdWorker.runnable(new Runnable() {
				@Override
				public void run() {
					final String groupId = rsp.getGroupId();

					//如果该用户被踢出了群组，改变对应他的群组状态
					for(String str:rsp.getUserIdsList()){
						// The first match with the current user takes the kicked branch, and none
						// of the other ids are processed.
						if(str.equals(userId)){
							groupDb().updateGroupStatusOfMine(userId, rsp.getGroupId(), Messages.MyGroupStatus.GROUP_KICKED.name());

							// The group is read back after the status update, so the cached copy
							// carries the kicked status.
							Group group = groupDb().get(getUserId(), rsp.getGroupId());
							BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(
									rsp.getGroupId(), 118)));

							MTDtManager.getDefault().putGroupInfo(group);

							Group group1 = DBHelper.getDefault().getGroupService().get(getUserId(), groupId);
							AllGroupDivideModel allGroupDividesvm = MTCoreData.getDefault().getAllGroupDivideModel();
							//判断群分组是否存在
							if(allGroupDividesvm.isExistGroupDivide(group1.getGroupDivideId())){

								//从群分组中移除该群
								allGroupDividesvm.removeGroup(rsp.getGroupId(), group1.getGroupDivideId());
								IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
								if (midBizNotice != null) {
									midBizNotice.onPostAllGroupDivide(allGroupDividesvm);
								}

								BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(
										2001, allGroupDividesvm)));

								logger.info("RspDeleteGroupUserProcessor is post all data" + rsp.getGroupId());
							}
							// Returning here skips deleting the other removed members and the
							// 208/209 events.
							return;
						}
					}

					//部门群成员退群失败处理
					if(StringUtils2.isNotNull(deleteFailedGroupUserList)){
						// Only the first failure entry is checked, and only when no user id was
						// removed. For example, a reply with two removed ids and one failure entry
						// posts neither 903 nor 904.
						if(deleteFailedGroupUserList.size()>0 && StringUtils2.isNotNull(idList)){
							if(idList.size()==0){
								Messages.DeleteFailedGroupUser deleteFailedGroupUser = deleteFailedGroupUserList.get(0);
								if (deleteFailedGroupUser.getCode()== Messages.DeleteGroupUserFailCode.DEL_FAIL_DEPT_MEMBER) {
									BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupId, 903)));
								}else if(deleteFailedGroupUser.getCode()==Messages.DeleteGroupUserFailCode.DEL_FAIL_ADMIN){
									BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupId, 904)));
								}
							}
						}
					}

					// Members are deleted from storage whenever at least one id was removed,
					// whether or not failure entries are present.
					if(StringUtils2.isNotNull(idList)){
						if(idList.size()>0){
							groupDb().deleteGroupUser(userId, rsp.getGroupId(), rsp.getUserIdsList());

							// The reply's client sequence id is compared with the value stored
							// under "DeleteGroupUserCliId". On a match, 406 is posted and the
							// stored value is reset to 0, so a later reply with the same sequence
							// id does not post 406 again.
							if(PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "DeleteGroupUserCliId") == message.getHead().getCliSeqId()){
								BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(groupId,406)));
								PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "DeleteGroupUserCliId",0);
							}
						}
					}
					// These two events are posted on every path that is not the kicked one,
					// including replies with no removed ids.
					BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(208)));
					BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(209)));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
	}
}
