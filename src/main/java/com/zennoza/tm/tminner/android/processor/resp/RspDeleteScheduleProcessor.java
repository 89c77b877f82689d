/*
 * Handles the server's reply to deleting a schedule. The pending timeout check is cleared first,
 * then the result is examined. Result 0 marks the stored schedule as deleted, removes its show
 * dates and posts 1019, plus 1004 when the equipment number is 4. Result 1 posts only 1007, and
 * only for equipment 4.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.ScheduleTypeEnum;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 
 * 描述：［RspDeleteSchedule］
 * 
 */

public class RspDeleteScheduleProcessor extends AbstractProcessor {

	/**
	 * 处理数据
	 * @param id
	 * @param type
     */
	private void processData(String id , String type){
		// 更新数据库中该日程的type
		DBHelper.getDefault().getScheduleInfoService().UpdateSchedule(MTCoreData.getDefault().getUserid(), id, type);

		// 删除数据库中该日程的showDate
		DBHelper.getDefault().getScheduleShowDateService().
				deleteScheduleShowDateById(MTCoreData.getDefault().getUserid(), id);
	}
	@Override
	public void onMessage(TMProtocol msg) throws Throwable {
		// This handler has no try/catch, so a parse failure is thrown out of onMessage to the
		// caller.
		Messages.DeleteScheduleRsp rsp = Messages.DeleteScheduleRsp
				.parseFrom(msg.getBody());
		printReceived(msg.getHead(), rsp);
		// The timeout entry is removed before the result is checked, so success, failure and any
		// other result all stop the "deleteScheduleReqCheck" check.
		AsynTimeoutChecker.getDefault().removeContent("deleteScheduleReqCheck");
		
		String id = rsp.getId();
		Messages.Equipment equipment = rsp.getEquipment();
		int result = rsp.getResult().getNumber();
		// Only results 0 and 1 are handled; any other value leaves storage untouched and posts
		// nothing.
		if (result == 0) {
			// processData rewrites the schedule's type to the delete value and removes its show
			// dates. The schedule row itself is kept.
			processData(id,String.valueOf(ScheduleTypeEnum.TypeDelete.value()));
			if (equipment.getNumber() == 4) {
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(id, 1004)));
			}

			// Event 1019 is posted on every successful delete, whatever the equipment.
			BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(1019)));
		}
		else if (result == 1){
			if (equipment.getNumber() == 4) {
				BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(id, 1007)));
			}
		}
		
	}
}
