/*
 * Handles the server's reply to reordering group divides. It rebuilds the divide list of the
 * shared AllGroupDivideModel in the order of the ids the reply carries and stores that list back
 * on the model. It then notifies the optional IMidBizNotice listener and BizRxBus subscribers with
 * the whole model. Nothing is written to a database here; only the in-memory model changes.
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

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

public class RspUpdateGroupDivideOrderProcessor extends AbstractMessageProcessor {

	private final Logger2 logger =  new Logger2(getClass().getSimpleName());

	private void dealwithProcessor(Messages.UpdateGroupDivideOrderRsp rsp) {
		AllGroupDivideModel model = MTCoreData.getDefault().getAllGroupDivideModel();
		List<GroupDivideModel> divideModels = model.getDivideModels();

		if(StringUtils2.isEmpty(model)) {
			return;
		}

		if(StringUtils2.isEmpty(divideModels)) {
			return;
		}

		// Built in the reply's id order: for each id, the first cached divide with that id is
		// appended. Example: cached [A, B, C] and ids [C, A] give [C, A]. B is dropped because the
		// reply did not list it, an id with no cached divide is skipped, and a repeated id adds
		// the same divide twice.
		List<GroupDivideModel> list = new ArrayList<>();

		for(String id : rsp.getNewGroupDivideIdsList()) {
			for(GroupDivideModel divideModel : divideModels) {
				// Entries whose GroupDivide is empty are passed over, so the id comparison is only
				// made on a present entity.
				if(!StringUtils2.isEmpty(divideModel.getGroupDivide()) && divideModel.getGroupDivide().getGroupDivideId().equals(id)) {
					list.add(divideModel);
					break;
				}
			}
		}

		// Replaces the old list wholesale, so the reply's id list decides both order and
		// membership.
		model.setDivideModels(list);

		IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
		if(midBizNotice!=null) {
			midBizNotice.onPostAllGroupDivide(model);
		}
		BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, model)));
		logger.info("RspUpdateGroupDivideOrderProcessor is post all data");
	}

	@Override
	public void onMessage(TMProtocol pro) throws Throwable {
		try {
			Messages.UpdateGroupDivideOrderRsp rsp = Messages.UpdateGroupDivideOrderRsp.parseFrom(pro.getBody());
			printReceived(pro.getHead(), rsp);

			dealwithProcessor(rsp);
		} catch (Exception e) {
			e.printStackTrace();
			logger.logException(e);
		}
	}
}
