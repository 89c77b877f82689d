/*
 * Handles the server's reply to a user's per-group setting change. dealwithProcessor builds a new
 * GroupSetting from the reply and the current user id, saves it with groupDb() and puts it in
 * MTDtManager. It then posts the shared AllGroupDivideModel to the optional IMidBizNotice listener
 * and BizRxBus, and finally posts a conversation notice. onMessage only decodes, logs and
 * delegates, catching and logging any exception.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupSetting;

import com.prirator.frame.common.util.Logger2;

public class RspUpdateGroupUserSettingProcessor extends AbstractProcessor {

	private final Logger2 logger =  new Logger2(getClass().getSimpleName());

	private void dealwithProcessor(Messages.UpdateGroupUserSettingRsp rsp) {

		// A new object is filled rather than an existing one loaded, so the user id, group id,
		// message setting and new setting are the fields this handler sets.
		GroupSetting groupSetting = new GroupSetting();
		groupSetting.setUserId(getUserId());
		groupSetting.setGroupId(rsp.getGroupId());
		// The message setting is stored as its protobuf enum number, not the enum itself.
		groupSetting.setMessageSetting(rsp.getMessageSetting().getNumber());
		groupSetting.setNewSetting(rsp.getNewSetting());
		groupDb().addOrUpdateGroupSetting(getUserId(), groupSetting);
		MTDtManager.getDefault().putGroupSetting(groupSetting);
		//做通知 去更新

		AllGroupDivideModel allGroupDivideModel = MTCoreData.getDefault().getAllGroupDivideModel();
		IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
		if(midBizNotice!=null) {
			midBizNotice.onPostAllGroupDivide(allGroupDivideModel);
		}
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDivideModel)));

		////////////////////// 下面是会话相关的
		MTCoreData.getDefault().getAllConversationInfoModel();
		// Code 301 carries no id, only the code, and is posted after the group divide notices.
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(301)));
	}


	@Override
	public void onMessage(TMProtocol pro) throws Throwable {
		try {
			Messages.UpdateGroupUserSettingRsp rsp = Messages.UpdateGroupUserSettingRsp.parseFrom(pro.getBody());
			printReceived(pro.getHead(), rsp);

			dealwithProcessor(rsp);

		} catch (Exception e) {
			e.printStackTrace();
			logger.logException(e);
		}
	}
}
