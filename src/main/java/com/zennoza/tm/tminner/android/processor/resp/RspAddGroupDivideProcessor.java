/*
 * Applies an add-group-divide response. It builds a GroupDivide entity from the response and adds
 * it to the AllGroupDivideModel held in MTCoreData. It then calls the mid-layer listener if one is
 * set, posts a 2001 data notice on the bus, and finally writes the entity to the group-divide
 * store. A non-success code, an id already in the model, or a null or empty model leaves both
 * memory and the database unchanged.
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

import commonutil.StringUtils2;

/**
 * add group divide
 *
 */
public class RspAddGroupDivideProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * The checks run in a fixed order: result code, then duplicate id, then the model itself
     * through isNullOrEmpty. Each failing check returns early.
     */
    private void dealwithProcessor(Messages.AddGroupDivideRsp groupDivideRsp) {
        if (!groupDivideRsp.getCode().equals(Messages.GroupOptionCode.SUCCESS)) {
            logger.info("groupOption code is not success, code:" + groupDivideRsp.getCode().getNumber());
            return;
        }
        AllGroupDivideModel allGroupDividesvm = MTCoreData.getDefault().getAllGroupDivideModel();
        // Skipping a known id keeps a repeated response from adding the same divide twice.
        if (allGroupDividesvm != null && allGroupDividesvm.isExistGroupDivide(groupDivideRsp.getGroupDivideId())) {
            logger.info("allGroupDividesvm is isExits groupDivideId" + groupDivideRsp.getGroupDivideId());
            return;
        }
        GroupDivide groupDivide = new GroupDivide();
        groupDivide.setGroupDivideName(groupDivideRsp.getGroupDivideName());
        groupDivide.setGroupDivideId(groupDivideRsp.getGroupDivideId());
        groupDivide.setGroupDivideType(groupDivideRsp.getGroupDivideType().getNumber());
        groupDivide.setUserId(getUserId());
        // A null model passes the duplicate check above, so it is caught here, and the entity just
        // built is discarded without being saved.
        if (StringUtils2.isNullOrEmpty(allGroupDividesvm)) {
            logger.info("allGroupDividesvm is null");
            return;
        }
        allGroupDividesvm.addGroupDivide(new GroupDivideModel(groupDivide));
        IMidBizNotice commonUpdate = MTDtManager.getDefault().getMidBizNotice();
        if (commonUpdate != null) {
            commonUpdate.onPostAllGroupDivide(allGroupDividesvm);
        }
        // The in-memory model, the listener and the bus are all updated before the database write.
        // If the write throws, they already show the new divide while the store does not.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2001, allGroupDividesvm)));
        groupDivideDb().addOrUpdateGroupDivide(getUserId(), groupDivide);
        logger.info("allGroupDividesvm is post all data" + groupDivideRsp.getGroupDivideId());

    }

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            Messages.AddGroupDivideRsp groupDivideRsp = Messages.AddGroupDivideRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), groupDivideRsp);
            dealwithProcessor(groupDivideRsp);

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
