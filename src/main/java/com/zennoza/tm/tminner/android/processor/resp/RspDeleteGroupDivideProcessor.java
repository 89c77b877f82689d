/*
 * Handles the server's reply to deleting a group divide, meaning a grouping of chat groups. If the
 * id exists in the cached divide model, the divide is removed from the cache and listeners are
 * notified with code 2001. The stored row is deleted only after that.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 
 * 描述：［RspDeleteGroupDivide］
 * 
 */

public class RspDeleteGroupDivideProcessor extends AbstractMessageProcessor {


	private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

	/**
	 * An id that is not in the cached model is ignored entirely, so no notice is sent and no
	 * stored row is deleted.
	 */
	private void dealwithProcessor(Messages.DeleteGroupDivideRsp rsp) {
		AllGroupDivideModel allGroupDividesvm = MTCoreData.getDefault().getAllGroupDivideModel();

		//判断群分组是否存在
		if(allGroupDividesvm.isExistGroupDivide(rsp.getGroupDivideId())){
			//删除群分组
			allGroupDividesvm.deleteGroupDivide(rsp.getGroupDivideId());

			// Listeners are notified before the database delete, so they see the updated cache
			// while the stored row still exists.
			IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
			if (midBizNotice != null) {
				midBizNotice.onPostAllGroupDivide(allGroupDividesvm);
			}

			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(
					2001, allGroupDividesvm)));

			//更新数据库
			groupDivideDb().delete(getUserId(),rsp.getGroupDivideId());

			// This log follows the database delete and is reached only for existing divides.
			logger.info("allGroupDividesvm DeleteGroupDivide is post all data" + rsp.getGroupDivideId());
		}
	}

	@Override
	public void onMessage(TMProtocol message) throws Throwable {

		try {

			Messages.DeleteGroupDivideRsp rsp = Messages.DeleteGroupDivideRsp
					.parseFrom(message.getBody());
			printReceived(message.getHead(), rsp);
			// Any Exception from parsing or handling is caught and logged here.
			dealwithProcessor(rsp);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}

	}

}
