/*
 * Handles the server's reply to changing a group's remark, in one pass. It clears the pending
 * timeout entry, decodes the reply and sets the remark on the cached Group from MTDtManager. It
 * rebuilds that group's GroupInfoModel inside the shared AllGroupDivideModel and notifies the
 * IMidBizNotice listener and several BizRxBus subscribers. The group is put back into MTDtManager
 * and saved with groupDb() as the last step; any exception stops the remaining steps and is
 * logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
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

import commonutil.StringUtils2;

public class RspUpdateGroupRemarkProcessor extends AbstractProcessor {
	
	private final Logger2 logger =  new Logger2(getClass().getSimpleName());

	@Override
	public void onMessage(TMProtocol pro) throws Throwable {
		try {
			// Clearing the timeout entry first means the request counts as answered even when the
			// later steps fail.
			AsynTimeoutChecker.getDefault().removeContent("UpdateGroupRemarkReq");
			Messages.UpdateGroupRemarkRsp rsp = Messages.UpdateGroupRemarkRsp.parseFrom(pro.getBody());
			printReceived(pro.getHead(), rsp);

			//群信息缓存备注
			Group group = MTDtManager.getDefault().findGroupInfoById(rsp.getGroupId());
			// When StringUtils2.isEmptyText reports the new remark empty, "" is stored instead of
			// the reply's value.
			group.setGroupRemark(StringUtils2.isEmptyText(rsp.getNewGroupRemark()) ? "" : rsp.getNewGroupRemark());

			/** ui通知更新 */
			BizRxBus.getDefault().post(new MessageModel(rsp.getGroupId(), 125));
			//群信息
			AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
			// A fresh GroupInfoModel is built from the updated Group and placed under the group's
			// divide id, so the divide model carries the new remark.
			GroupInfoModel groupInfoModel = new GroupInfoModel(group);
			groupInfoModel.setGroupId(group.getGroupId());
			allGroupDivideModel.updateGroupInfo(group.getGroupDivideId(), rsp.getGroupId(), groupInfoModel);
			IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
			if(midBizNotice!=null) {
				midBizNotice.onPostAllGroupDivide(allGroupDivideModel);
			}
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDivideModel)));
			MTDtManager.getDefault().putGroupInfo(group);
			// Code 1061 is posted only after putGroupInfo has stored the updated group.
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(group.getGroupId(), 1061)));
			//SDK接口回调
			if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "UpdateGroupRemarkReqCliId") == pro.getHead().getCliSeqId()) {
				BizRxBus.getDefault().post(new MessageModel(rsp.getGroupId(), 1074));
			}

			// Saved last, so a failure anywhere earlier in the block leaves the database row
			// unchanged.
			groupDb().addOrUpdateGroup(group);
		} catch (Exception e) {
			e.printStackTrace();
			logger.logException(e);
		}
	}
}
