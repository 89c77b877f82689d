/*
 * Handles the server's reply to a group-divide rename. It parses the protobuf body and finds the
 * matching divide in the shared in-memory AllGroupDivideModel held by MTCoreData. It changes that
 * divide's name in place and saves it through groupDivideDb(). It then pushes the whole model to
 * the optional IMidBizNotice listener and onto BizRxBus. onMessage decodes the body and hands the
 * reply to dealwithProcessor; any exception in either step is caught and logged rather than
 * thrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.group.AllGroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupDivideModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupDivide;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

public class RspUpdateGroupDivideNameProcessor extends AbstractMessageProcessor {

	private final Logger2 logger =  new Logger2(getClass().getSimpleName());

	/**
	 * The new name is set on the cached entity itself, so anything holding the same
	 * AllGroupDivideModel sees the change without reloading. Returns early, posting nothing, when
	 * StringUtils2.isEmpty reports the model or its divide list empty.
	 */
	private void dealwithProcessor(Messages.UpdateGroupDivideNameRsp rsp) {

		AllGroupDivideModel model = MTCoreData.getDefault().getAllGroupDivideModel();
		List<GroupDivideModel> divideModels = model.getDivideModels();

		if(StringUtils2.isEmpty(model)) {
			return;
		}

		if(StringUtils2.isEmpty(divideModels)) {
			return;
		}

		// Stops at the first divide whose id equals the reply's id. If none matches, nothing is
		// saved, but the listener and the bus still receive the unchanged model.
		for(GroupDivideModel item : divideModels) {
			GroupDivide groupDivide = item.getGroupDivide();

			if(groupDivide.getGroupDivideId().equals(rsp.getGroupDivideId())) {
				groupDivide.setGroupDivideName(rsp.getNewGroupDivideName());
				groupDivideDb().addGroupDivide(groupDivide);
				break;
			}
		}

		IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
		if(midBizNotice!=null) {
			midBizNotice.onPostAllGroupDivide(model);
		}

		// Posts the full model as a DataModel with code 2001 under MTBIZTYPE.UNKNOWN, the same
		// code the other group-divide handlers here post.
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, model)));
		logger.info("RspUpdateGroupDivideNameProcessor is post all data" + rsp.getGroupDivideId());
	}


	@Override
	public void onMessage(TMProtocol pro) throws Throwable {
		try {
			Messages.UpdateGroupDivideNameRsp rsp = Messages.UpdateGroupDivideNameRsp.parseFrom(pro.getBody());
			printReceived(pro.getHead(), rsp);

			dealwithProcessor(rsp);

		} catch (Exception e) {
			e.printStackTrace();
			logger.logException(e);
		}
	}
}
